package com.jalnelin.app;

import static com.jalnelin.app.DartSide.PHONES;
import static com.jalnelin.app.DartSide.call;
import static com.jalnelin.app.DartSide.contacts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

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
public class MainActivityTest {
   private static final String READ_CONTACTS = "android.permission.READ_CONTACTS";
   private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

   /** Answers the last permission request as the system would, after checking what was asked. */
   private void answerPermission(String permission, int... grantResults) {
      ShadowActivity.PermissionsRequest request = shadowOf(this.activity).getLastRequestedPermission();
      assertEquals(List.of(4212, permission), List.of(request.requestCode, request.requestedPermissions[0]));
      // The system's dispatch ends the pending request, so that the next one is not cancelled.
      ReflectionHelpers.setField(Activity.class, this.activity, "mHasCurrentPermissionsRequest", false);
      this.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grantResults);
   }

   @Test
   public void startRegistersTheChannel() throws Exception {
      assertEquals("notImplemented", call(this.activity, "unknownMethod").answer);
   }

   @Test
   public void pickContactAnswersThePickedRowOrNullWhenCancelled() throws Exception {
      DartSide picked = call(this.activity, "pickContact");
      Intent started = shadowOf(this.activity).getNextStartedActivityForResult().intent;
      assertTrue(new Intent(Intent.ACTION_PICK, PHONES).filterEquals(started));
      Uri row = Uri.withAppendedPath(PHONES, "1");
      contacts(row, new Object[]{"Anna", "+7 912 123-45-67"});
      shadowOf(this.activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(row));
      assertEquals(Map.of("name", "Anna", "phones", List.of("+7 912 123-45-67")), picked.answer);

      DartSide cancelled = call(this.activity, "pickContact");
      shadowOf(this.activity).receiveResult(started, Activity.RESULT_CANCELED, null);
      assertEquals(null, cancelled.answer);
   }

   @Test
   public void searchContactsAnswersRowsMatchedByName() throws Exception {
      contacts(PHONES, new Object[]{" Anna ", "+7 (912) 123-45-67"}, new Object[]{"Boris", "79990000000"});
      assertEquals(List.of(Map.of("name", "Anna", "phone", "79121234567")), call(this.activity, "searchContacts", "query", "ANN").answer);
   }

   @Test
   public void searchContactsRules() throws Exception {
      // The query's digits "912" match every row but the last: only an 11-digit number starting
      // with 7, under a name, and not seen before, is kept.
      contacts(PHONES, new Object[]{"Ten", "9121234567"}, new Object[]{"Eight", "89121234567"}, new Object[]{"Kept", "+7 912 555 00 00"},
              new Object[]{"Again", "79125550000"}, new Object[]{"", "79125551111"}, new Object[]{"Other", "79990000000"});
      assertEquals(List.of(Map.of("name", "Kept", "phone", "79125550000")), call(this.activity, "searchContacts", "query", "(912)").answer);

      Object[][] many = new Object[25][];
      for (int index = 0; index < many.length; ++index) {
         many[index] = new Object[]{"Name", "791200010" + (10 + index)};
      }
      contacts(PHONES, many);
      assertEquals(20, ((List) call(this.activity, "searchContacts", "query", "name").answer).size());

      // A provider that fails, as it does without READ_CONTACTS, answers an error.
      shadowOf(this.activity.getContentResolver()).setCursor(PHONES, new BaseCursor());
      assertEquals("error searchContacts", call(this.activity, "searchContacts", "query", "a").answer);
   }

   @Test
   public void hasContactAsksForReadContactsThenScans() throws Exception {
      DartSide asked = call(this.activity, "hasContact", "phone", "+7 912 123 45 67");
      contacts(PHONES, new Object[]{"Anna", "7 (912) 1234567"});
      this.answerPermission(READ_CONTACTS, 0);
      assertEquals(true, asked.answer);

      shadowOf(this.activity.getApplication()).grantPermissions(READ_CONTACTS);
      contacts(PHONES, new Object[]{"Boris", "79990000000"}, new Object[]{"Anna", "79121234567"});
      assertEquals(true, call(this.activity, "hasContact", "phone", "+7 912 123-45-67").answer);
   }

   @Test
   public void requestPermissionAnswersTheGrant() throws Exception {
      String camera = "android.permission.CAMERA";
      DartSide granted = call(this.activity, "requestPermission", "permission", camera);
      this.answerPermission(camera, 0);
      DartSide denied = call(this.activity, "requestPermission", "permission", camera);
      this.answerPermission(camera, -1);
      DartSide interrupted = call(this.activity, "requestPermission", "permission", camera);
      this.answerPermission(camera);
      assertEquals(List.of(true, false, false), List.of(granted.answer, denied.answer, interrupted.answer));

      shadowOf(this.activity.getApplication()).grantPermissions(camera);
      assertEquals(true, call(this.activity, "requestPermission", "permission", camera).answer);
   }

   @Test
   public void aPendingRequestPermissionAnswersBeforeTheContactsFlow() throws Exception {
      DartSide contactsFlow = call(this.activity, "hasContact", "phone", "79121234567");
      // Android cancels a second request while one is pending, with an empty result on the
      // shared code: it reaches the pending requestPermission and leaves the contacts flow waiting.
      DartSide permissionFlow = call(this.activity, "requestPermission", "permission", READ_CONTACTS);
      assertEquals(List.of(false, "no answer"), List.of(permissionFlow.answer, contactsFlow.answer));
      contacts(PHONES, new Object[]{"Anna", "79121234567"});
      this.answerPermission(READ_CONTACTS, 0);
      assertEquals(true, contactsFlow.answer);
   }
}
