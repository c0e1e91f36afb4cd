package unnamed;

/** Stand-in for Kotlin's StringsKt: trim, contains and isBlank. */
public final class n90 {
   public static CharSequence X(CharSequence text) {
      return kotlin.text.StringsKt.trim(text);
   }

   // Case-sensitive, as Kotlin's contains is by default.
   public static boolean T(CharSequence text, CharSequence other) {
      return kotlin.text.StringsKt.contains(text, other, false);
   }

   public static boolean V(CharSequence text) {
      return kotlin.text.StringsKt.isBlank(text);
   }
}
