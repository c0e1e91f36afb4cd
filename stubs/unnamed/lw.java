package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for AndroidX core's NotificationCompat.Builder (an AAR, which Maven puts on no class
 * path). It builds through android.app.Notification.Builder; G carries the icon and flags.
 */
public final class lw {
   public final Notification G = new Notification();
   public CharSequence e;
   public CharSequence f;
   public PendingIntent g;
   private final Context context;
   private final String channelId;

   public lw(Context context, String channelId) {
      this.context = context;
      this.channelId = channelId;
   }

   // Title and text are capped at 5120 characters, as NotificationCompat caps them.
   public static CharSequence b(CharSequence text) {
      return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
   }

   public void c(int flag, boolean on) {
      if (on) {
         this.G.flags |= flag;
      } else {
         this.G.flags &= ~flag;
      }
   }

   public Notification a() {
      Notification notification = new Notification.Builder(this.context, this.channelId)
              .setSmallIcon(this.G.icon)
              .setContentTitle(this.e)
              .setContentText(this.f)
              .setContentIntent(this.g)
              .build();
      notification.flags |= this.G.flags;
      return notification;
   }
}
