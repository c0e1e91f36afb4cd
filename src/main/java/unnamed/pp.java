/*
 * Keeps two fixed sets of push types, with every type in a also in b, and a helper that reduces
 * phone text to its bare digits in their order. For example, "+7 912 123-45-67" becomes
 * "79121234567", and "+ -" gives null.
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;

/** The app's phone and push-type rules, shared by MainActivity and the messaging service. */
public final class pp {
   // The push types that the contacts policy restricts.
   public static final LinkedHashSet a = new LinkedHashSet(Arrays.asList("new_invoice"));
   // The push types that may notify at all.
   public static final LinkedHashSet b = new LinkedHashSet(Arrays.asList("new_invoice", "invoice_paid"));

   // The text's digits alone, or null when it has none. A leading 8 stays an 8.
   public static String a(String text) {
      if (text == null) {
         return null;
      }

      StringBuilder digits = new StringBuilder();
      int length = text.length();
      for (int index = 0; index < length; ++index) {
         char ch = text.charAt(index);
         // Character.isDigit also accepts Unicode digits outside ASCII, and they are appended
         // unchanged rather than converted.
         if (Character.isDigit(ch)) {
            digits.append(ch);
         }
      }
      return digits.length() == 0 ? null : digits.toString();
   }
}
