/*
 * Checks that the first three preference rows of the settings screen switch the FCM topics link,
 * post and poll, and that the screen shows the version name. The test reads the FirebaseMessaging
 * stub's live topic set, so changes the screen makes appear in topics without fetching it again.
 */
package com.privarex.sscenglish;

import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.privarex.sscenglish.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    @Test
    public void switchesFollowTopicsAndVersionShows() throws Exception {
        signIn(GOOGLE_TOKEN);
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        String[] names = {"link", "post", "poll"};
        // All three topics start subscribed, so the first click on each row must unsubscribe it.
        for (String name : names)
            FirebaseMessaging.getInstance().subscribeToTopic(name);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs the queued main-thread work so the version text is filled in before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("v1.856.4.1259", ((TextView) activity.findViewById(R.id.tvversionnumber)).getText().toString());

        RecyclerView list = ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.flsetting)).getListView();
        // Rows 0 to 2 match names in order. Each row gets three clicks (off, on, off), so every
        // topic ends unsubscribed and the set ends empty.
        for (int i = 0; i < 3; i++) {
            list.getChildAt(i).performClick();
            assertFalse(topics.contains(names[i]));
            list.getChildAt(i).performClick();
            assertTrue(topics.contains(names[i]));
            list.getChildAt(i).performClick();
        }
        assertTrue(topics.isEmpty());
    }
}
