/*
 * Decides whether an incoming push message becomes a system notification for an invoice. The data
 * passes a chain of gates: message.c() must be null, this process must not be in the foreground,
 * the type must pass o6.S against notifyTypes, invoiceId must be present, and the stored userId
 * must equal recipientUserId. For types that pass o6.S against pp.a, with contactsOnly or the
 * stored enabled flag set, it also needs a saved policy and a device contact whose number maps
 * through pp.a to the seller's. It reads the kopi_plati_policy preferences that MainActivity
 * writes in savePolicy.
 */
package com.jalnelin.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.ContactsContract;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import unnamed.bj;
import unnamed.hh0;
import unnamed.hp;
import unnamed.jx;
import unnamed.lw;
import unnamed.n90;
import unnamed.o6;
import unnamed.pp;
import unnamed.t30;

public final class InvoiceFirebaseMessagingService extends bj {
   /**
    * The message's type is checked against this set through o6.S before any other data is read.
    */
   public static final LinkedHashSet notifyTypes = pp.b;

   @Override
   public final void c(t30 message) {
      Map<String, String> data = message.a();
      if (message.c() != null) {
         return;
      }

      // Finds this process's entry by pid; if the list is null or has no entry for it, processInfo
      // stays null and the foreground check lets the message through.
      List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = this.getSystemService(ActivityManager.class).getRunningAppProcesses();
      ActivityManager.RunningAppProcessInfo processInfo = null;
      if (runningAppProcesses != null) {
         for (ActivityManager.RunningAppProcessInfo candidate : runningAppProcesses) {
            if (candidate.pid == Process.myPid()) {
               processInfo = candidate;
               break;
            }
         }
      }

      // No notification while the app is in the foreground
      if (processInfo != null && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
         return;
      }
      if (!o6.S(notifyTypes, data.get("type"))) {
         return;
      }

      String invoiceId = data.get("invoiceId");
      // invoiceId is needed below for the deep link, the PendingIntent request code and the
      // notification id.
      if (invoiceId == null || n90.V(invoiceId)) {
         return;
      }

      // Until savePolicy has run, the flags read false and userId reads null.
      SharedPreferences policy = this.getSharedPreferences("kopi_plati_policy", Context.MODE_PRIVATE);
      boolean synced = policy.getBoolean("synced", false);
      boolean enabled = policy.getBoolean("enabled", false);
      String userId = policy.getString("userId", null);
      String recipientUserId = data.get("recipientUserId");
      // With no saved userId, or a push meant for another recipient, nothing is shown.
      if (userId == null || n90.V(userId) || !userId.equals(recipientUserId)) {
         return;
      }

      // Either contactsOnly from the push or the stored enabled flag turns on the contact check,
      // but only for types that pass o6.S against pp.a.
      boolean contactsOnly = hp.a(data.get("contactsOnly"), "true");
      boolean policyType = o6.S(pp.a, data.get("type"));
      if (policyType && (contactsOnly || enabled)) {
         // Restricted: only notify when the seller is one of the user's contacts
         String sellerPhone = data.get("sellerPhone");
         if (sellerPhone == null) {
            // An absent sellerPhone becomes the empty string, so pp.a gets a non-null argument.
            sellerPhone = "";
         }

         boolean sellerInContacts = false;
         // Without READ_CONTACTS, sellerInContacts stays false, so every
         // restricted push is dropped.
         if (this.checkSelfPermission("android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
            String normalizedSeller = pp.a(sellerPhone);
            // When pp.a yields null for the seller, the contacts are not read and sellerInContacts
            // stays false.
            if (normalizedSeller != null) {
               // Queries every phone row; column data1 holds the number. A row counts when hp.a
               // accepts its pp.a result together with the seller's.
               Cursor cursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                       new String[]{"data1"}, null, null, null);
               if (cursor != null) {
                  try {
                     int columnIndex = cursor.getColumnIndex("data1");
                     while (cursor.moveToNext()) {
                        if (columnIndex >= 0 && hp.a(pp.a(cursor.getString(columnIndex)), normalizedSeller)) {
                           sellerInContacts = true;
                           break;
                        }
                     }
                  } catch (Throwable e) {
                     // On a failure the cursor and the error go to hh0.f, and the error is
                     // rethrown; close below runs only on the normal path.
                     hh0.f(cursor, e);
                     throw e;
                  }
                  cursor.close();
               }
            }
         }

         // synced is set only by savePolicy, so a restricted push needs both a saved policy and a
         // matching contact.
         if (!synced || !sellerInContacts) {
            return;
         }
      }

      String title = data.get("title");
      String body = data.get("body");
      // A push missing title or body shows nothing.
      if (title != null && body != null) {
         // Creating a channel that already exists is allowed on Android, so this can run on each
         // push.
         this.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("kopi_plati_default", "Копи Плати", NotificationManager.IMPORTANCE_HIGH));
         // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
         // check.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                 || this.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String type = data.get("type");
            // A null type is sent as an empty value. Both parts are URL-encoded.
            intent.setData(Uri.parse("https://app.example/push?invoiceId=" + Uri.encode(invoiceId) + "&type=" + Uri.encode(type != null ? type : "")));
            // invoiceId.hashCode() is the request code here and the notification id passed to
            // jx.b. A repeat push for one invoice therefore reuses the same id, for example 65 for
            // invoiceId "A". Two different invoices can also share a hashCode.
            PendingIntent contentIntent = PendingIntent.getActivity(this, invoiceId.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            lw builder = new lw(this, "kopi_plati_default");
            builder.G.icon = R.mipmap.ic_launcher;
            builder.e = lw.b(title);
            builder.f = lw.b(body);
            builder.g = contentIntent;
            builder.c(Notification.FLAG_AUTO_CANCEL, true);
            Notification notification = builder.a();
            jx notificationManager = new jx(this);
            notificationManager.b(null, invoiceId.hashCode(), notification);
         }
      }
   }
}
