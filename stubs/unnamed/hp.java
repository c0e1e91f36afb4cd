package unnamed;

/** Stand-in for the Kotlin standard library's renamed Intrinsics: areEqual, null-safe equals. */
public final class hp {
   public static boolean a(Object first, Object second) {
      return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
   }
}
