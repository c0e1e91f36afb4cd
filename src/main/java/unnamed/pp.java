package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;

/** The app's phone and push-type rules, shared by MainActivity and the messaging service. */
public final class pp {
   // The push types that the contacts policy restricts.
   public static final LinkedHashSet a = new LinkedHashSet(Arrays.asList("new_invoice"));
   // The push types that may notify at all.
   public static final LinkedHashSet b = new LinkedHashSet(Arrays.asList("new_invoice", "invoice_paid"));

   /**
    * Returns the text's digits alone, so "+7 (912) 123-45-67" gives "79121234567", or null when
    * the text is null or has no digit. A leading 8 is kept as it is.
    */
   public static String a(String text) {
      if (text == null) {
         return null;
      }

      StringBuilder digits = new StringBuilder();
      int length = text.length();
      for (int index = 0; index < length; ++index) {
         char ch = text.charAt(index);
         if (Character.isDigit(ch)) {
            digits.append(ch);
         }
      }
      return digits.length() == 0 ? null : digits.toString();
   }
}
