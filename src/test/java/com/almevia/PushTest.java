/*
 * Tests MyFirebaseMessagingService and the push id MyPlatform reports. A data-only message must
 * post nothing, while one with title and body posts a notification on channel_1 whose tap intent
 * targets the game. The push id must equal Firebase's current token until onNewToken replaces it.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.jdgames.p16snew.googleplay.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends GameTestBase {
    @Test
    public void messagePostsNotificationThatOpensTheGame() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // A data map alone, with no title or body, must not post a notification.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("gift", "1")));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // The four-argument message carries title and body, which must appear as the
        // notification's title and text extras.
        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(), "Gift", "Come back"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Gift", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("channel_1", notification.getChannelId());
        assertEquals(R.drawable.icon_small, notification.getSmallIcon().getResId());
        // The tap intent is matched by action and by a category equal to the package name, not by
        // component.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.almevia.fcm", tap.getAction());
        assertTrue(tap.hasCategory("com.jdgames.p16snew.googleplay"));
    }

    @Test
    public void pushIdIsTheFirebaseToken() {
        // getResult is read without waiting, so the token task must already be complete here.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), MyPlatform.getDevicePushId(null));
    }

    @Test
    public void refreshedTokenReplacesTheCachedOne() {
        // A token delivered to a newly set-up service must become the id returned afterwards.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-x");
        assertEquals("token-x", MyPlatform.getDevicePushId(null));
    }
}
