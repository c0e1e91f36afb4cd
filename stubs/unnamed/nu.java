package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Kotlin's MapsKt: mapOf, which keeps insertion order. */
public final class nu {
   public static Map R(iy... pairs) {
      // With no pairs this still gives a mutable map, whereas Kotlin returns its immutable empty
      // map.
      Map map = new LinkedHashMap();
      for (iy pair : pairs) {
         map.put(pair.a, pair.b);
      }
      return map;
   }
}
