/*
 * Turns each incoming Firebase message into one system notification whose tap target depends on
 * the data payload. onMessageReceived takes the title and body from the notification part and one
 * link key from the data part, then hands all four strings to sendNotification. That method picks
 * the target: a "url" opens PushNotificationActivity with the page also stored in
 * Constants.lastCity, a "playstore" value opens a market page, and anything else opens Splash. A
 * fixed request code and notification id mean each message replaces the one shown before.
 */
package com.melvirex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melvolio.salattime.Splash;
import com.melvolio.salattime.india.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Empty defaults keep sendNotification away from null: equalsIgnoreCase is called on key,
        // and an empty key falls through to the Splash branch.
        String title= "", body="", key="", value="";
        if (remoteMessage.getData().size() > 0) {
            Log.e("tarikul 1", remoteMessage.getData().get("title")+" @ "+
                     remoteMessage.getData().get("body")+" @ "+
                     remoteMessage.getData().get("url"));

            // When both keys are present, "url" wins and "playstore" is ignored.
            if(remoteMessage.getData().get("url")!=null){
                key="url";
                value = remoteMessage.getData().get(key);
            }else if(remoteMessage.getData().get("playstore")!=null){
                key="playstore";
                value = remoteMessage.getData().get(key);
            }

        }

        // A data-only message skips this block, so the notification is posted with an empty title
        // and body.
        if (remoteMessage.getNotification() != null) {
            title= remoteMessage.getNotification().getTitle();
            body= remoteMessage.getNotification().getBody();

            Log.e("tarikul-2", remoteMessage.getNotification().getTitle()+" @ "+
                    remoteMessage.getNotification().getBody() +" @ "+
                    remoteMessage.getNotification().getClickAction());
        }

        sendNotification(title, body, key, value);
    }

    public void sendNotification(String title, String body, String key, String value) {

        Intent intent = null;
        if(key.equalsIgnoreCase("url")){
            // The page address is also kept in the shared Constants.lastCity, where
            // PushNotificationActivity falls back to it when the extra is absent.
            com.utils.Constants.lastCity=value;
            intent = new Intent(this, PushNotificationActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("body", body);
            // The extra is named after the key, so it is always "url" here, which is the name
            // PushNotificationActivity looks up.
            intent.putExtra(""+key, ""+value);
        }else if(key.equalsIgnoreCase("playstore")){
            // The value is used as the package id, so a value of "x.y" opens the market details
            // page for x.y.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+value));
        }else{
            intent = new Intent(this, Splash.class);
        }

        Log.e("tarikul",title+"  "+body+"  "+key+"  "+value);

        // Request code 0 is reused for every message. With FLAG_UPDATE_CURRENT, a new intent for
        // the same target overwrites the extras of the pending one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default")
                .setSmallIcon(R.drawable.notify_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From API 26 a notification shows only on an existing channel: the app's "default" one.
        if (Build.VERSION.SDK_INT >= 26) notificationManager.createNotificationChannel(new NotificationChannel("default", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));

        // Id 0 is fixed, so a newer message replaces the visible notification instead of stacking
        // beside it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
