package com.jalnelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import java.util.Arrays;
import java.util.HashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Plays the Dart side of MainActivity's channel, and the contacts provider. */
final class DartSide implements MethodChannel.Result {
   public static final Uri PHONES = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
   public Object answer = "no answer";

   /** Calls method with arguments key, value, ...; waits for what the executor answers. */
   public static DartSide call(MainActivity activity, String method, Object... keysAndValues) throws Exception {
      HashMap arguments = new HashMap();
      for (int index = 0; index < keysAndValues.length; index += 2) {
         arguments.put(keysAndValues[index], keysAndValues[index + 1]);
      }
      DartSide dart = new DartSide();
      activity.getFlutterEngine().getDartExecutor().invokeMethod(activity.contactPickerChannel, new MethodCall(method, arguments), dart);
      activity.executor.submit(() -> { }).get();
      shadowOf(Looper.getMainLooper()).idle();
      return dart;
   }

   /** The provider answers the next query on uri with rows of display_name, data1. */
   public static void contacts(Uri uri, Object[]... rows) {
      RoboCursor cursor = new RoboCursor();
      cursor.setColumnNames(Arrays.asList("display_name", "data1"));
      cursor.setResults(rows);
      shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
   }

   @Override
   public void success(Object result) {
      this.answer = result;
   }

   @Override
   public void error(String errorCode, String errorMessage, Object errorDetails) {
      this.answer = "error " + errorCode;
   }

   @Override
   public void notImplemented() {
      this.answer = "notImplemented";
   }
}
