/*
 * Turns each incoming Firebase data message into a system notification. The title, the message, an
 * optional url and an optional image come from the data map, and the url rides on the tap intent
 * that opens DashboardActivity. When an image key is present, the notification is posted only
 * after a Volley image request ends: with a big-picture style on success, or plain on error.
 * Without an image it is posted at once. On Android O and later the default channel is created
 * before any post.
 */
package com.privarex.sscenglish.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.application.AppController;

import java.util.Random;

public class FcmMessagingService extends FirebaseMessagingService {
    /**
     * The default notification sound URI, looked up once per service instance and set on every
     * notification.
     */
    private Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    /**
     * The one channel id, used both by the builder and by the channel created on O and later.
     */
    public static final String PRIMARY_CHANNEL = "default";
    private Intent intent = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");

        // Stays null when the key is absent, and that null later decides whether the image request
        // is queued or the notification is posted directly.
        String image = null;
        if (remoteMessage.getData().containsKey("image"))
            image = remoteMessage.getData().get("image");

        // One Random supplies both the pending-intent request code and the notification id, so
        // separate pushes rarely replace one another.
        final Random random = new Random();

        intent = new Intent(this, DashboardActivity.class);
        if (remoteMessage.getData().containsKey("url"))
            intent.putExtra("url", remoteMessage.getData().get("url"));
        // CLEAR_TOP reuses a DashboardActivity already in the task and closes the activities above
        // it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // ONE_SHOT lets the tap intent be sent only once. A request code of its own keeps each
        // notification's tap intent, with its url, apart from those of earlier pushes.
        PendingIntent resultIntent = PendingIntent.getActivity(this, random.nextInt(),
                intent, PendingIntent.FLAG_ONE_SHOT);

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, PRIMARY_CHANNEL);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setContentIntent(resultIntent);
        notificationBuilder.setSound(alarmSound);
        notificationBuilder.setTicker(message);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setAutoCancel(true);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id already exists updates it
        // rather than failing, so doing it on every message is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel(PRIMARY_CHANNEL,
                    getString(R.string.noti_channel_default), NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.setLightColor(Color.GREEN);
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(androidChannel);
        }

        // Built even when there is no image, but only queued when there is one. Max width and
        // height of 0 decode the picture at full size. The builder and manager are final so both
        // callbacks can use them.
        ImageRequest req = new ImageRequest(image, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // The summary text shows the message under the picture when the notification is
                // expanded.
                NotificationCompat.Style style = new NotificationCompat.BigPictureStyle()
                        .bigPicture(response).setSummaryText(message);
                notificationBuilder.setStyle(style);
                notificationManager.notify(random.nextInt(9999), notificationBuilder.build());
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed download still posts the notification, just without the picture.
                notificationManager.notify(random.nextInt(9999), notificationBuilder.build());
            }
        });

        // With an image, the post waits for the download; the callbacks above use ids 0 to 9998.
        if (image != null) {
            AppController.appController.addToRequestQueue(req);
        } else {
            // Without an image the post happens at once, with an id from 0 to 99998.
            notificationManager.notify(random.nextInt(99999), notificationBuilder.build());
        }

    }
}
