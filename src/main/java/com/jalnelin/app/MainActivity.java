/*
 * Hosts the Flutter UI and serves a MethodChannel that lets Dart pick a contact, search contacts,
 * check whether a phone number is in the contacts, request a permission and save the notification
 * policy. Calls that wait on the user keep their Flutter result in a callback field until
 * onActivityResult or onRequestPermissionsResult answers it. Both permission flows share one
 * request code and are told apart by which callback is set. savePolicy writes the
 * kopi_plati_policy preferences that InvoiceFirebaseMessagingService reads.
 */
package com.jalnelin.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import unnamed.hh0;
import unnamed.hk;
import unnamed.hp;
import unnamed.iy;
import unnamed.n90;
import unnamed.nu;
import unnamed.pp;
import unnamed.xh;

public final class MainActivity extends xh {
   public static final int defaultRequestCode = 0;
   public final String contactPickerChannel = "jalnelin.demda.pro/contact_picker";
   /**
    * Matched in onActivityResult to route the picker's result to pickContactCallback.
    */
   public final int contactPickRequestCode = 4211;
   public hk pickContactCallback;
   /**
    * Shared by requestPermission and hasContact. onRequestPermissionsResult checks
    * permissionCallback first.
    */
   public final int permissionRequestCode = 4212;
   public hk permissionCallback;
   /**
    * Set together with pendingPhone while a hasContact call waits for READ_CONTACTS. Both are
    * cleared when the answer arrives.
    */
   public hk contactsPermissionCallback;
   public String pendingPhone;
   /**
    * A single thread runs contact queries one at a time, off the main thread.
    */
   public final ExecutorService executor = Executors.newSingleThreadExecutor();

   /**
    * Maps phone through pp.a and returns false when that gives null or the query returns no
    * cursor. Otherwise it scans each phone row until hp.a accepts the row's pp.a result with the
    * mapped value. Querying without READ_CONTACTS throws SecurityException.
    */
   public final boolean hasContactWithPhone(String phone) {
      String normalized = pp.a(phone);
      if (normalized == null) {
         return false;
      }
      Cursor cursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
              new String[]{"data1"}, null, null, null);
      if (cursor == null) {
         return false;
      }

      boolean found = false;
      try {
         int columnIndex = cursor.getColumnIndex("data1");
         while (cursor.moveToNext()) {
            if (columnIndex >= 0 && hp.a(pp.a(cursor.getString(columnIndex)), normalized)) {
               found = true;
               break;
            }
         }
      } catch (Throwable e) {
         hh0.f(cursor, e);
         throw e;
      }
      cursor.close();
      return found;
   }

   /**
    * Returns at most 20 contacts in display-name order whose name contains the query or whose
    * number matches its digits. For example, "Anna +7 912" gives lowerQuery "anna +7 912" and
    * queryDigits "7912".
    */
   public final ArrayList searchContacts(String query) throws IOException {
      String lowerQuery = query.toLowerCase(Locale.ROOT);
      StringBuilder digits = new StringBuilder();
      int length = query.length();

      for (int index = 0; index < length; ++index) {
         char ch = query.charAt(index);
         if (Character.isDigit(ch)) {
            digits.append(ch);
         }
      }

      String queryDigits = digits.toString();
      ArrayList results = new ArrayList(20);
      HashSet seenPhones = new HashSet();
      Cursor cursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
              new String[]{"display_name", "data1"}, null, null, "display_name ASC");
      if (cursor != null) {
         try {
            int nameIndex = cursor.getColumnIndex("display_name");
            int phoneIndex = cursor.getColumnIndex("data1");

            // The cap counts results, not rows, so rows that fail the filters do not use it up.
            while (cursor.moveToNext() && results.size() < 20) {
               // If either column is missing, every row is skipped and the list stays empty.
               if (nameIndex < 0 || phoneIndex < 0) {
                  continue;
               }

               String rawName = cursor.getString(nameIndex);
               String name = rawName != null ? n90.X(rawName).toString() : null;
               if (name == null) {
                  name = "";
               }

               String rawPhone = cursor.getString(phoneIndex);
               String phoneText = rawPhone != null ? n90.X(rawPhone).toString() : null;
               if (phoneText == null) {
                  phoneText = "";
               }

               // Only 11-digit numbers starting with 7 are offered
               String normalized = pp.a(phoneText);
               if (normalized == null || normalized.length() != 11 || !normalized.startsWith("7")) {
                  continue;
               }

               boolean nameMatches;
               if (name.length() > 0) {
                  nameMatches = n90.T(name.toLowerCase(Locale.ROOT), lowerQuery);
               } else {
                  nameMatches = false;
               }

               boolean phoneMatches = false;
               // A query without digits, such as "anna", turns phone matching off, so only names
               // can match.
               if (queryDigits.length() > 0) {
                  StringBuilder phoneDigits = new StringBuilder();
                  int phoneLength = normalized.length();

                  for (int index = 0; index < phoneLength; ++index) {
                     char ch = normalized.charAt(index);
                     if (Character.isDigit(ch)) {
                        phoneDigits.append(ch);
                     }
                  }

                  phoneMatches = n90.T(phoneDigits.toString(), queryDigits);
               }

               // Named rows only; a match on the phone alone with an empty name is dropped.
               // seenPhones.add comes last, so only accepted rows claim a number, and the first in
               // name order keeps it.
               if (!nameMatches && !phoneMatches || name.length() == 0 || !seenPhones.add(normalized)) {
                  continue;
               }

               results.add(nu.R(new iy("name", name), new iy("phone", normalized)));
            }
         } catch (Throwable e) {
            hh0.f(cursor, e);
            throw e;
         }
         cursor.close();
      }
      return results;
   }

   /**
    * Flows that wait on the user leave their answer to onActivityResult or
    * onRequestPermissionsResult; contact reads run on executor and answer on the main thread.
    */
   @Override
   public final void configureFlutterEngine(FlutterEngine flutterEngine) {
      super.configureFlutterEngine(flutterEngine);
      new MethodChannel(flutterEngine.getDartExecutor(), this.contactPickerChannel).setMethodCallHandler((call, result) -> {
         switch (call.method) {
            case "pickContact":
               // A later pickContact replaces the stored callback before the earlier picker has
               // answered.
               this.pickContactCallback = result::success;
               this.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), this.contactPickRequestCode);
               break;
            case "searchContacts":
               // A missing query argument makes searchContacts throw NullPointerException at
               // toLowerCase, which comes back as an error result.
               String query = call.argument("query");
               this.executor.execute(() -> {
                  try {
                     ArrayList contacts = this.searchContacts(query);
                     this.runOnUiThread(() -> result.success(contacts));
                  } catch (IOException | RuntimeException e) {
                     // SecurityException, without READ_CONTACTS, is one of these.
                     this.runOnUiThread(() -> result.error("searchContacts", e.toString(), null));
                  }
               });
               break;
            case "hasContact":
               String phone = call.argument("phone");
               // With the permission already granted, the check runs on the executor. Otherwise
               // the phone waits in pendingPhone for the permission answer.
               if (this.checkSelfPermission("android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                  this.executor.execute(() -> {
                     boolean found = this.hasContactWithPhone(phone);
                     this.runOnUiThread(() -> result.success(found));
                  });
               } else {
                  this.contactsPermissionCallback = result::success;
                  this.pendingPhone = phone;
                  this.requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, this.permissionRequestCode);
               }
               break;
            case "requestPermission":
               String permission = call.argument("permission");
               if (this.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                  result.success(true);
               } else {
                  // The answer comes from onRequestPermissionsResult as true only when the first
                  // grant result is PERMISSION_GRANTED.
                  this.permissionCallback = result::success;
                  this.requestPermissions(new String[]{permission}, this.permissionRequestCode);
               }
               break;
            case "savePolicy":
               // InvoiceFirebaseMessagingService reads these to decide which pushes notify.
               Boolean enabled = call.argument("enabled");
               // synced is set to true on every save, which lets restricted pushes through in the
               // messaging service.
               this.getSharedPreferences("kopi_plati_policy", Context.MODE_PRIVATE).edit().putString("userId", call.argument("userId"))
                       .putBoolean("enabled", enabled).putBoolean("synced", true).apply();
               result.success(null);
               break;
            default:
               result.notImplemented();
         }
      });
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      if (requestCode == this.contactPickRequestCode) {
         hk callback = this.pickContactCallback;
         if (callback != null) {
            // Cleared before answering, so each pick gets one reply.
            this.pickContactCallback = null;
            Uri contactUri = intent != null ? intent.getData() : null;

            // A cancelled pick or a missing URI reports null.
            if (resultCode != Activity.RESULT_OK || contactUri == null) {
               callback.c(null);
               return;
            }

            String name = null;
            ArrayList phones = new ArrayList();
            // Only the first row is read, so phones holds at most one number.
            Cursor cursor = this.getContentResolver().query(contactUri, new String[]{"display_name", "data1"}, null, null, null);
            if (cursor != null) {
               try {
                  if (cursor.moveToFirst()) {
                     int nameIndex = cursor.getColumnIndex("display_name");
                     int phoneIndex = cursor.getColumnIndex("data1");
                     if (nameIndex >= 0) {
                        name = cursor.getString(nameIndex);
                     }
                     if (phoneIndex >= 0) {
                        String phone = cursor.getString(phoneIndex);
                        if (phone != null) {
                           phones.add(phone);
                        }
                     }
                  }
               } catch (Throwable e) {
                  hh0.f(cursor, e);
                  throw e;
               }
               cursor.close();
            }

            // name is null when the row or its display_name column is missing.
            callback.c(nu.R(new iy("name", name), new iy("phones", phones)));
         }
      }
   }

   @Override
   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      if (requestCode == this.permissionRequestCode) {
         hk callback = this.permissionCallback;
         if (callback != null) {
            this.permissionCallback = null;
            Integer result;
            // An empty grantResults array, as when the request is interrupted, counts as not
            // granted.
            if (grantResults.length == 0) {
               result = null;
            } else {
               result = grantResults[0];
            }

            callback.c(result != null && result == PackageManager.PERMISSION_GRANTED);
         } else {
            // This branch handles a hasContact request. The phone and callback are taken and
            // cleared before answering.
            callback = this.contactsPermissionCallback;
            String phone = this.pendingPhone;
            this.contactsPermissionCallback = null;
            this.pendingPhone = null;
            if (callback != null) {
               boolean found = false;
               if (phone != null) {
                  Integer result;
                  if (grantResults.length == 0) {
                     result = null;
                  } else {
                     result = grantResults[0];
                  }

                  // Here the contact lookup runs on the main thread, not on the executor.
                  if (result != null && result == PackageManager.PERMISSION_GRANTED && this.hasContactWithPhone(phone)) {
                     found = true;
                  }
               }

               callback.c(found);
            }
         }
      }
   }
}
