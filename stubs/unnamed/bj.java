package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Messaging's FirebaseMessagingService (not served here with its
 * dependencies): a Service whose c receives each push. Tests and the example hand it the push.
 */
public abstract class bj extends Service {
   public void c(t30 message) {
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }
}
