package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** Stand-in for AndroidX's NotificationCompat.Builder; G carries the icon and the flags. */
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

   // NotificationCompat caps title and text at 5120 characters.
   public static CharSequence b(CharSequence text) {
      return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
   }

   public void c(int flag, boolean on) {
      this.G.flags = on ? this.G.flags | flag : this.G.flags & ~flag;
   }

   public Notification a() {
      // Of G, only the icon and flags are used; AndroidX's builder also copies fields such as the
      // delete intent.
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
