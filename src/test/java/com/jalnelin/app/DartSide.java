/*
 * Stands in for the Dart caller and the system around MainActivity in the tests. Each DartSide
 * instance is a MethodChannel.Result that records the last answer it got. The static helpers send
 * channel calls through the stubbed executor, load rows into the application's content resolver,
 * set the app's process importance, and feed a push to a newly created
 * InvoiceFirebaseMessagingService. Then they read back what the NotificationManager holds.
 */
package com.jalnelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.Process;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import unnamed.t30;

/** Plays the Dart side of MainActivity's channel, the contacts provider, Firebase and the host. */
final class DartSide implements MethodChannel.Result {
   /**
    * This initial value lets a test tell a call that is still pending from one answered with null.
    */
   public Object answer = "no answer";

   private static HashMap map(HashMap map, Object... keysAndValues) {
      // Pairs are read two at a time; an odd count throws ArrayIndexOutOfBoundsException. A later
      // value replaces an earlier one for the same key, which push relies on to override its
      // defaults.
      for (int index = 0; index < keysAndValues.length; index += 2) {
         map.put(keysAndValues[index], keysAndValues[index + 1]);
      }
      return map;
   }

   /** Calls method with arguments key, value, ...; waits for the executor's answer. */
   public static DartSide call(MainActivity activity, String method, Object... keysAndValues) throws Exception {
      DartSide dart = new DartSide();
      // The stub executor hands the call to the activity's handler synchronously, on this thread.
      activity.getFlutterEngine().getDartExecutor().invokeMethod(activity.contactPickerChannel, new MethodCall(method, map(new HashMap(), keysAndValues)), dart);
      // An empty task is queued on activity.executor and awaited, and then the main looper is
      // idled, so that work the handler has started can finish and post its answer before this
      // returns.
      activity.executor.submit(() -> { }).get();
      shadowOf(Looper.getMainLooper()).idle();
      return dart;
   }

   /** The contacts provider answers the next query with these display_name, data1 rows. */
   public static void contacts(Object[]... rows) {
      RoboCursor cursor = new RoboCursor();
      // display_name and data1 are the names of the ContactsContract columns for the contact name
      // and the phone number.
      cursor.setColumnNames(Arrays.asList("display_name", "data1"));
      cursor.setResults(rows);
      // setCursor answers any query on this resolver with this cursor, whatever the URI.
      shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(cursor);
   }

   /** The host sets the app's importance: 100 is foreground, 400 cached in the background. */
   public static void appIs(int importance) {
      // The entry is named after the app package and uses this process's pid.
      ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.jalnelin.app", Process.myPid(), null);
      process.importance = importance;
      shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(List.of(process));
   }

   /** Plays Firebase: hands the service a push, changed by key, value, ...; answers what it posted. */
   public static Notification push(Object notificationPart, String... keysAndValues) {
      // With these defaults a push passes every rule while the policy is off: it is for user-1,
      // and its seller has the digits 79121234567.
      HashMap data = map(new HashMap(), "type", "new_invoice", "invoiceId", "A-1", "recipientUserId", "user-1",
              "sellerPhone", "+7 912 123-45-67", "title", "New invoice", "body", "Pay 100");
      NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
      // Clearing first makes the result reflect only this push.
      manager.cancelAll();
      // setupService creates the service before c receives the message.
      Robolectric.setupService(InvoiceFirebaseMessagingService.class).c(new t30(map(data, (Object[]) keysAndValues), notificationPart));
      List<Notification> posted = shadowOf(manager).getAllNotifications();
      return posted.isEmpty() ? null : posted.get(0);
   }

   @Override
   public void success(Object result) {
      this.answer = result;
   }

   @Override
   public void error(String errorCode, String errorMessage, Object errorDetails) {
      // Only the code is kept, for example "error searchContacts".
      this.answer = "error " + errorCode;
   }

   @Override
   public void notImplemented() {
      this.answer = "notImplemented";
   }
}
