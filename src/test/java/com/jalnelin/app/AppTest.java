/*
 * JUnit tests that each get a fresh MainActivity, drive its method channel through DartSide, give
 * the contacts provider rows, answer permission requests and send pushes to the messaging service.
 * They assert on the channel answers and on what was posted. The state they share is the
 * application's granted permissions and the policy that savePolicy stores. Tests that call answer
 * must do so only after the app has asked, because answer reads the last recorded request.
 */
package com.jalnelin.app;

import static com.jalnelin.app.DartSide.appIs;
import static com.jalnelin.app.DartSide.call;
import static com.jalnelin.app.DartSide.contacts;
import static com.jalnelin.app.DartSide.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.provider.ContactsContract;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
   /**
    * JUnit makes a new instance for each test, so every test starts from an activity that has just
    * been through setup.
    */
   private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

   private void grant(String permission) {
      // The grant is made on the application, so both the activity and the messaging service see
      // it.
      shadowOf(this.activity.getApplication()).grantPermissions("android.permission." + permission);
   }

   /** Answers the last permission request as the system would, after checking what was asked. */
   private void answer(String permission, int... grantResults) {
      ShadowActivity.PermissionsRequest request = shadowOf(this.activity).getLastRequestedPermission();
      // Fails the test if the app asked with a code other than 4212 or for a different first
      // permission.
      assertEquals(List.of(4212, "android.permission." + permission), List.of(request.requestCode, request.requestedPermissions[0]));
      // The system's dispatch ends the pending request, so that the next one is not cancelled.
      ReflectionHelpers.setField(Activity.class, this.activity, "mHasCurrentPermissionsRequest", false);
      // A grantResults entry of 0 means granted and -1 means denied.
      this.activity.onRequestPermissionsResult(4212, request.requestedPermissions, grantResults);
   }

   /** Stores the policy through savePolicy and puts the app in the background, where pushes notify. */
   private void storePolicyInTheBackground(boolean enabled) throws Exception {
      call(this.activity, "savePolicy", "userId", "user-1", "enabled", enabled);
      appIs(400);
      // Without this grant every push is dropped, as the last check of
      // aPushIsDroppedWhenTheRulesSaySo shows.
      this.grant("POST_NOTIFICATIONS");
   }

   @Test
   public void startRegistersTheChannel() throws Exception {
      // An unknown method name answers notImplemented, which shows that the handler was registered
      // on the channel when the activity started.
      assertEquals("notImplemented", call(this.activity, "unknownMethod").answer);
   }

   @Test
   public void pickContactAnswersThePickedRowOrNullWhenCancelled() throws Exception {
      DartSide picked = call(this.activity, "pickContact");
      Intent started = shadowOf(this.activity).getNextStartedActivityForResult().intent;
      // filterEquals compares the action, data, type, component and categories but not extras.
      assertTrue(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI).filterEquals(started));
      contacts(new Object[]{"Anna", "+7 912"});
      shadowOf(this.activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(ContactsContract.Data.CONTENT_URI));
      // The phone list holds data1 exactly as stored, not reduced to digits.
      assertEquals(Map.of("name", "Anna", "phones", List.of("+7 912")), picked.answer);

      DartSide cancelled = call(this.activity, "pickContact");
      shadowOf(this.activity).receiveResult(started, Activity.RESULT_CANCELED, null);
      // A cancelled pick with no data answers null rather than leaving "no answer" or reporting an
      // error.
      assertNull(cancelled.answer);
   }

   @Test
   public void searchContactsMatchesByNameOrDigitsWithinItsRules() throws Exception {
      // The digits of "(912)" match every row but the last; only an 11-digit number starting
      // with 7, under a name and not seen before, is kept.
      contacts(new Object[]{"Ten", "9121234567"}, new Object[]{"Eight", "89121234567"}, new Object[]{"Kept", "+7 912 555 00 00"},
              new Object[]{"Again", "79125550000"}, new Object[]{"", "79125551111"}, new Object[]{"Other", "79990000000"});
      // The phone in the answer is the digits "79125550000", not the stored "+7 912 555 00 00".
      assertEquals(List.of(Map.of("name", "Kept", "phone", "79125550000")), call(this.activity, "searchContacts", "query", "(912)").answer);

      Object[][] many = new Object[25][];
      for (int index = 0; index < many.length; ++index) {
         // This gives 25 distinct 11-digit numbers, from 79120001010 to 79120001034, all under a
         // name padded with spaces.
         many[index] = new Object[]{" Name ", "791200010" + (10 + index)};
      }
      contacts(many);
      List found = (List) call(this.activity, "searchContacts", "query", "NAME").answer;
      // "NAME" is expected to find " Name ", the answer is capped at 20 of the 25 rows, and the
      // name comes back trimmed.
      assertEquals(List.of(20, Map.of("name", "Name", "phone", "79120001010")), List.of(found.size(), found.get(0)));

      // A provider that fails, as it does without READ_CONTACTS, answers an error.
      shadowOf(this.activity.getContentResolver()).setCursor(new BaseCursor());
      // The error code is the method name, because DartSide keeps only the code.
      assertEquals("error searchContacts", call(this.activity, "searchContacts", "query", "a").answer);
   }

   @Test
   public void hasContactAsksForReadContactsThenScans() throws Exception {
      // Without READ_CONTACTS the call first asks for the permission, so the rows set on the next
      // line are read only after the grant.
      DartSide asked = call(this.activity, "hasContact", "phone", "+7 912 123 45 67");
      contacts(new Object[]{"Anna", "7 (912) 1234567"});
      this.answer("READ_CONTACTS", 0);
      // "7 (912) 1234567" and "+7 912 123 45 67" have the same digits, 79121234567.
      assertEquals(true, asked.answer);

      this.grant("READ_CONTACTS");
      contacts(new Object[]{"Boris", "79990000000"}, new Object[]{"Anna", "79121234567"});
      // Once the permission is held, the answer comes straight away, with no request.
      assertEquals(true, call(this.activity, "hasContact", "phone", "+7 912 123-45-67").answer);
   }

   @Test
   public void requestPermissionAnswersTheGrant() throws Exception {
      String camera = "android.permission.CAMERA";
      DartSide granted = call(this.activity, "requestPermission", "permission", camera);
      this.answer("CAMERA", 0);
      DartSide denied = call(this.activity, "requestPermission", "permission", camera);
      this.answer("CAMERA", -1);
      // Each request is answered before the next one is made, so Robolectric records them one
      // after another.
      assertEquals(List.of(true, false), List.of(granted.answer, denied.answer));

      this.grant("CAMERA");
      // A permission that is already held answers true without any request.
      assertEquals(true, call(this.activity, "requestPermission", "permission", camera).answer);
   }

   @Test
   public void aPendingRequestPermissionAnswersBeforeTheContactsFlow() throws Exception {
      DartSide contactsFlow = call(this.activity, "hasContact", "phone", "79121234567");
      // Android cancels a second request while one is pending with an empty result, which is a
      // denial: on the shared code it reaches the pending requestPermission, not the contacts flow.
      DartSide permissionFlow = call(this.activity, "requestPermission", "permission", "android.permission.READ_CONTACTS");
      // "no answer" is DartSide's initial value, so the contacts flow is still waiting at this
      // point.
      assertEquals(List.of(false, "no answer"), List.of(permissionFlow.answer, contactsFlow.answer));
      contacts(new Object[]{"Anna", "79121234567"});
      // This answers the READ_CONTACTS request made by hasContact, which then scans the rows and
      // answers.
      this.answer("READ_CONTACTS", 0);
      assertEquals(true, contactsFlow.answer);
   }

   @Test
   public void aPushPostsANotificationThatOpensMainActivity() throws Exception {
      this.storePolicyInTheBackground(false);
      // The "&" in invoiceId should be percent-encoded in the link, as a%26b.
      Notification posted = push(null, "invoiceId", "a&b");
      Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
      // The title and text come from the push's title and body data. FLAG_AUTO_CANCEL must be set,
      // and the intent must target MainActivity.
      assertEquals(List.of("kopi_plati_default", "New invoice", "Pay 100", Notification.FLAG_AUTO_CANCEL, MainActivity.class.getName(),
                      "https://app.example/push?invoiceId=a%26b&type=new_invoice"),
              List.of(posted.getChannelId(), posted.extras.getCharSequence(Notification.EXTRA_TITLE), posted.extras.getCharSequence(Notification.EXTRA_TEXT),
                      posted.flags & Notification.FLAG_AUTO_CANCEL, opens.getComponent().getClassName(), opens.getDataString()));
   }

   @Test
   public void aPushIsDroppedWhenTheRulesSaySo() throws Exception {
      this.storePolicyInTheBackground(false);
      // A push with a notification part is dropped, even though its data would pass.
      assertNull(push("a notification part, which the system shows"));
      // invoice_seen is not in pp.b.
      assertNull(push(null, "type", "invoice_seen"));
      // An invoiceId made of blanks only is dropped.
      assertNull(push(null, "invoiceId", " "));
      // The push is addressed to another user than the stored policy's user-1.
      assertNull(push(null, "recipientUserId", "user-2"));
      appIs(100);
      // Importance 100 is the foreground, where no notification is posted.
      assertNull(push(null));
      appIs(400);
      shadowOf(this.activity.getApplication()).denyPermissions("android.permission.POST_NOTIFICATIONS");
      assertNull(push(null));
   }

   @Test
   public void aRestrictedPushNeedsTheSellerInContactsAndASyncedPolicy() throws Exception {
      this.storePolicyInTheBackground(false);
      // invoice_paid is in pp.b only, so contactsOnly does not restrict it.
      assertNotNull(push(null, "type", "invoice_paid", "contactsOnly", "true"));
      // With the stored policy off, a restricted push marked contactsOnly is still dropped.
      assertNull(push(null, "contactsOnly", "true"));
      this.storePolicyInTheBackground(true);
      this.grant("READ_CONTACTS");
      contacts(new Object[]{"Seller", "79990000000"});
      // The seller's digits, 79121234567, are not among the contacts.
      assertNull(push(null));
      contacts(new Object[]{"Seller", "7 (912) 123-45-67"});
      // The formatted number matches the seller by its digits.
      assertNotNull(push(null));
      // commit writes the flag before the push reads it; with synced false, even a matching seller
      // is dropped.
      this.activity.getSharedPreferences("kopi_plati_policy", 0).edit().putBoolean("synced", false).commit();
      contacts(new Object[]{"Seller", "79121234567"});
      assertNull(push(null));
   }
}
