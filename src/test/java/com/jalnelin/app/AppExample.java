package com.jalnelin.app;

import static com.jalnelin.app.DartSide.PHONES;
import static com.jalnelin.app.DartSide.call;
import static com.jalnelin.app.DartSide.contacts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (mvn -B test -Dtest=AppExample): Robolectric launches MainActivity; this plays the
 * Dart side, the contacts provider, the picker and the permission dialog, and prints the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
   private static final Object[][] ROWS = {{"Anna", "+7 912 123-45-67"}, {"Boris", "8 912 000-00-00"}, {"Vera", "+7 999 555-44-33"}};

   @Test
   public void run() throws Exception {
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      DartSide picked = call(activity, "pickContact");
      Uri row = Uri.withAppendedPath(PHONES, "1");
      contacts(row, ROWS[0]);
      shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(row));
      print("pickContact, the user picks Anna", picked);

      String readContacts = "android.permission.READ_CONTACTS";
      DartSide permission = call(activity, "requestPermission", "permission", readContacts);
      shadowOf(activity.getApplication()).grantPermissions(readContacts);
      activity.onRequestPermissionsResult(4212, new String[]{readContacts}, new int[]{0});
      print("requestPermission READ_CONTACTS, the user allows it", permission);

      contacts(PHONES, ROWS);
      print("searchContacts 912", call(activity, "searchContacts", "query", "912"));
      contacts(PHONES, ROWS);
      print("hasContact 79995554433", call(activity, "hasContact", "phone", "79995554433"));
      print("unknownMethod", call(activity, "unknownMethod"));
   }

   private static void print(String what, DartSide dart) {
      System.out.println(what + " -> " + dart.answer);
   }
}
