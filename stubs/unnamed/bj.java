package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for Firebase's FirebaseMessagingService: a Service whose c receives each push. */
public abstract class bj extends Service {
   public void c(t30 message) {
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }
}
