/*
 * Runs one scripted session against MainActivity under Robolectric and prints each answer instead
 * of asserting it. It picks a contact, grants READ_CONTACTS through requestPermission, searches,
 * checks a number, saves an enabled policy for user-1, and then sends two pushes with the app in
 * the background. The contacts provider is given its rows again before each query that reads them.
 */
package com.jalnelin.app;

import static com.jalnelin.app.DartSide.appIs;
import static com.jalnelin.app.DartSide.call;
import static com.jalnelin.app.DartSide.contacts;
import static com.jalnelin.app.DartSide.push;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Robolectric launches MainActivity; this plays the Dart side and the system. */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
   @Test
   public void run() throws Exception {
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      Object[][] rows = {{"Anna", "+7 912 123-45-67"}, {"Boris", "8 912 000-00-00"}, {"Vera", "+7 999 555-44-33"}};
      DartSide picked = call(activity, "pickContact");
      contacts(rows[0]);
      // -1 is Activity.RESULT_OK, and the returned URI is answered by the resolver with Anna's
      // row, set just above.
      shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, -1, new Intent().setData(ContactsContract.Data.CONTENT_URI));
      print("pickContact, picking Anna", picked.answer);

      String readContacts = "android.permission.READ_CONTACTS";
      DartSide permission = call(activity, "requestPermission", "permission", readContacts);
      // Both grants go to the application so that later checks pass; POST_NOTIFICATIONS is needed
      // for the pushes at the end.
      shadowOf(activity.getApplication()).grantPermissions(readContacts, "android.permission.POST_NOTIFICATIONS");
      // 4212 is the request code that AppTest also expects, and 0 is PERMISSION_GRANTED.
      activity.onRequestPermissionsResult(4212, new String[]{readContacts}, new int[]{0});
      print("requestPermission READ_CONTACTS, allowed", permission.answer);
      contacts(rows);
      // Boris's digits start with 8, and the search rules keep only 11-digit numbers starting with
      // 7, so only Anna should be listed.
      print("searchContacts 912", call(activity, "searchContacts", "query", "912").answer);
      contacts(rows);
      // These are the digits of Vera's "+7 999 555-44-33".
      print("hasContact 79995554433", call(activity, "hasContact", "phone", "79995554433").answer);
      print("savePolicy user-1, enabled", call(activity, "savePolicy", "userId", "user-1", "enabled", true).answer);

      appIs(400);
      contacts(rows);
      // The default push is a restricted new_invoice for user-1 whose seller phone has Anna's
      // digits, so with the policy enabled it should post.
      print("push to user-1 from Anna's number", posted(push(null)));
      print("push to user-2", posted(push(null, "recipientUserId", "user-2")));
   }

   private static String posted(Notification posted) {
      // Shows the channel, the title and text, and the data URI of the intent that the
      // notification opens.
      return posted == null ? "no notification" : "on " + posted.getChannelId() + ": " + posted.extras.get(Notification.EXTRA_TITLE) + " / "
              + posted.extras.get(Notification.EXTRA_TEXT) + ", opens " + shadowOf(posted.contentIntent).getSavedIntent().getDataString();
   }

   private static void print(String what, Object answer) {
      System.out.println(what + " -> " + answer);
   }
}
