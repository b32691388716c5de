/*
 * Receives Firebase Cloud Messaging pushes, shows those with a notification payload as system
 * notifications, and records refreshed registration tokens. onMessageReceived passes the title and
 * body to sendNotification, which builds a tap intent, looks up icons by name through
 * getResourceId, creates a channel on Android 8 and later, and posts the notification under a
 * rising static id. onNewToken saves the token both in default shared preferences and in a static
 * field on FcmManager.
 */
package com.almevia;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingService";
    /**
     * Static counter, starting at 0 and shared by every instance in the process, so each
     * notification gets its own id and does not replace an earlier one; it goes back to 0 when the
     * process restarts.
     */
    private static int sNotifyId;

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Log.d("FirebaseMessaging", from);
        // Data-only messages have no notification part, so they are only logged and nothing is
        // shown.
        if (remoteMessage.getNotification() != null) {
            this.sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Looks up a resource by name and type in this app's own package; returns 0 both when the name
     * is not found and when the lookup throws, so callers treat 0 as "missing".
     */
    public int getResourceId(String name, String defType) {
        PackageManager pm = this.getApplicationContext().getPackageManager();
        String pkgName = this.getPackageName();
        try {
            Resources res = pm.getResourcesForApplication(pkgName);
            return res.getIdentifier(name, defType, pkgName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     * @param title FCM message title received.
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody) {
        Intent intent = new Intent();
        intent.setAction("com.almevia.fcm");
        String packName = this.getPackageName();
        // The package name is used as a category, so the implicit intent only resolves to
        // activities whose filter lists both this action and this category.
        intent.addCategory(packName);

        // Android 12+ gets an immutable PendingIntent; older versions update the current one.
        @SuppressLint("WrongConstant") PendingIntent pendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        try {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            // The small icon is set only if the lookup succeeds; a missing icon does not stop the
            // rest of the build.
            int rid = getResourceId("icon_small", "drawable");
            if(rid != 0) {
                notificationBuilder.setSmallIcon(rid);
            }

            // The large icon falls back through four names, and the first non-zero id wins. For
            // example, if only drawable/ic_launcher exists, the first three lookups return 0 and
            // the fourth supplies the id.
            rid = getResourceId("icon", "mipmap");
            if(rid == 0) {
                rid = getResourceId("ic_launcher", "mipmap");
                if(rid == 0) {
                    rid = getResourceId("icon", "drawable");
                    if(rid == 0) {
                        rid = getResourceId("ic_launcher", "drawable");
                    }
                }
            }

            if(rid != 0) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), rid));
            } else {
                Log.e("FirebaseMessaging", "cann't get icon id");
            }

            // Channels are required from Android 8; creating one with an id that already exists is
            // allowed, so repeating this for each message is harmless.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String cid = "channel_1";
                NotificationChannel notificationChannel = new NotificationChannel(cid, "game", NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationBuilder.setChannelId(cid);
            }

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // The post-increment uses the current value before advancing it, so the first
            // notification gets id 0 and the next gets id 1.
            notificationManager.notify(sNotifyId++, notificationBuilder.build());
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.w("MessagingService", "Refreshed token: " + token);
        // Store token to shared preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // apply() writes asynchronously; readers must use the same key in the default preferences.
        prefs.edit().putString(FcmManager.KEY_NOTIFICATION_DEVICE_ID, token).apply();
        // Also set in memory, so code in this process sees the new token at once, without waiting
        // for the asynchronous preference write.
        FcmManager.sNotificationDeviceId = token;
    }
}
