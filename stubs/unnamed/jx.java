package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for AndroidX core's NotificationManagerCompat: posts through NotificationManager. */
public final class jx {
   private final Context context;

   public jx(Context context) {
      this.context = context;
   }

   public void b(String tag, int id, Notification notification) {
      this.context.getSystemService(NotificationManager.class).notify(tag, id, notification);
   }
}
