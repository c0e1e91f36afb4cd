package unnamed;

import java.util.Map;

/** Stand-in for Firebase Messaging's RemoteMessage: its data map and its notification part. */
public final class t30 {
   private final Map data;
   private final Object notification;

   public t30(Map data, Object notification) {
      this.data = data;
      this.notification = notification;
   }

   public Map a() {
      return this.data;
   }

   // Null for a data-only push.
   public Object c() {
      return this.notification;
   }
}
