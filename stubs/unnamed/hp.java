package unnamed;

/** Stand-in for Kotlin's Intrinsics: areEqual, a null-safe equals. */
public final class hp {
   public static boolean a(Object first, Object second) {
      return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
   }
}
