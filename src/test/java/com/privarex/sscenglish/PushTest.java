/*
 * Checks how FcmMessagingService turns a push's data map into notifications. The title and message
 * become the notification text, an image key adds a big picture, and a url key decides what a tap
 * opens. Each message is delivered by calling onMessageReceived on a service built through
 * Robolectric. The posted notifications are then read back from Robolectric's shadow of the system
 * NotificationManager.
 */
package com.privarex.sscenglish;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.firebase.messaging.RemoteMessage;
import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.fcm.FcmMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    /**
     * Looks the shadow up again on every call, so each read sees the notifications posted up to
     * that moment.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Builds and creates a new service instance for every message, then hands it the map as the
     * message's data payload.
     */
    private static void deliver(Map<String, String> data) {
        Robolectric.buildService(FcmMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void pushWithoutImagePostsTitleAndText() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "New mock test");
        data.put("message", "CGL series 3 is live");
        deliver(data);
        // There is no wait here, so without an image the notification must already be posted when
        // onMessageReceived returns.
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("New mock test", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("CGL series 3 is live", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void eachOfTwoPushesOpensItsOwnUrl() throws Exception {
        // Each push uses its own URL as its title, so the loop below can tell which push a
        // notification belongs to.
        for (String url : new String[]{"https://news.testprep.example/a", "https://news.testprep.example/b"}) {
            Map<String, String> data = new HashMap<>();
            data.put("title", url);
            data.put("url", url);
            deliver(data);
        }
        // Sending contentIntent replays a tap. The activity it starts must carry the URL of the
        // same push, not the URL of the other one.
        for (Notification notification : notifications().getAllNotifications()) {
            notification.contentIntent.send();
            assertEquals(notification.extras.getString(Notification.EXTRA_TITLE),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
        }
        // Two pushes must give two separate notifications, not one notification that the second
        // push replaced.
        assertEquals(2, notifications().size());
    }

    @Test
    public void pushWithImageCarriesBigPictureAndItsTapOpensTheUrl() throws Exception {
        signIn(GOOGLE_TOKEN);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Admit cards out");
        data.put("message", "Download yours");
        // The 160 checked below matches the size BackendServer.png() draws for an image name that
        // does not start with banner, such as push.png.
        data.put("image", host() + "/img/push.png");
        data.put("url", "https://news.testprep.example/ssc-admit-card");
        deliver(data);
        // With an image the notification does not appear at once, so this waits until exactly one
        // is posted.
        idleUntil(() -> notifications().size() == 1);
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("Admit cards out", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(160, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());

        // Replays the tap by launching DashboardActivity with the PendingIntent's saved intent.
        // The dashboard must then pass the push URL on as the data of the next activity it starts.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertEquals("https://news.testprep.example/ssc-admit-card",
                shadowOf(dashboard).getNextStartedActivity().getDataString());
    }
}
