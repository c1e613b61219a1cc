/*
 * Drives the app's Firebase messaging service with hand-built messages, then checks the
 * notification it posts and the intent behind that notification's tap. receive builds a
 * RemoteMessage bundle, creates the service, calls onMessageReceived directly and reads back the
 * notification posted under id 0. The page, store and plain cases differ only in the one data key
 * passed in. The last test resolves the instance-ID event to its service, starts Firebase through
 * its init provider, runs the service and counts its log line.
 */
package com.melvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.melvolio.salattime.Splash;
import com.melvolio.salattime.india.R;
import com.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A push message handed in by Firebase becomes a notification whose tap opens the page it
 * names, the store, or the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** Firebase delivers a message with a notification part and the given data. */
    private Notification receive(String key, String value) {
        // The "gcm.n." keys make up the message's notification part, which gives the title and
        // body asserted below; the extra key, when given, becomes the message's data.
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Ramadan");
        message.putString("gcm.n.body", "Timetable updated");
        if (key != null) message.putString(key, value);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        // Each call reads id 0 right after posting, so a second receive in one test sees its own
        // message.
        return shadowOf(notifications).getNotification(0);
    }

    @Test
    public void pageMessageIsShownAndItsTapOpensThePage() {
        // Exactly one service in the app's own package must answer the messaging action, or
        // Firebase would have nowhere to deliver the message.
        assertEquals(1, app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).size());
        Notification shown = receive("url", "http://news.app.example/ramadan");
        assertEquals("Ramadan", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Timetable updated", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel must exist in the manager; on Android 8 and later a notification on an
        // unknown channel is not shown.
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));

        // The tap comes later, when the process that received the message may be gone.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // Static app state is cleared before the page opens, so the page must find its URL in the
        // tap intent alone.
        Constants.lastCity = "";
        PushNotificationActivity page = Robolectric.buildActivity(PushNotificationActivity.class, tap).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The "url" value from the message's data reaches the page's WebView unchanged.
        assertEquals("http://news.app.example/ramadan", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void storeAndPlainMessagesOpenTheStoreAndTheApp() {
        Intent store = shadowOf(receive("playstore", "com.example.quran").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.quran", store.getDataString());
        // With no data key at all, the tap falls back to the launcher screen, Splash.
        Intent plain = shadowOf(receive(null, null).contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), plain.getComponent().getClassName());
    }

    @Test
    public void instanceIdEventRunsTheTokenRefreshWithFirebaseStarted() {
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        // Takes the first matching service; if none matched, get(0) would throw before the
        // assertion.
        String service = app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        assertEquals(FirebaseIDService.class.getName(), service);
        // As its process starts, Android creates the app's providers: FirebaseInitProvider starts Firebase.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".firebaseinitprovider").close();
        // Start flags 0 and start id 1 make this the service's first start command, as for a
        // freshly started service.
        Robolectric.buildService(FirebaseIDService.class, event).create().startCommand(0, 1);
        // Its last step before the (empty) upload logs the token FirebaseInstanceId handed out.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseIDService_DREG").size());
    }
}
