/*
 * Checks when BaseActivity's interstitial ad is shown and what a failed ad-manager call does.
 * Private BaseActivity fields are read by reflection, and the show counter comes from the ad
 * object held in mInterstitialAd. Each test builds its activities step by step with Robolectric
 * and idles the main looper until the backend's replies have set the flags the test needs.
 */
package com.privarex.sscenglish;

import android.content.Intent;

import com.google.android.gms.ads.InterstitialAd;
import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.activity.SettingsActivity;
import com.privarex.sscenglish.activity.base.BaseActivity;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdTest extends AppTest {

    /**
     * getDeclaredField on BaseActivity finds only fields declared in that class, which works for
     * any subclass instance such as DashboardActivity or SettingsActivity.
     */
    private static Object field(BaseActivity activity, String name) throws Exception {
        Field field = BaseActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private static int shows(BaseActivity activity) throws Exception {
        return ((InterstitialAd) field(activity, "mInterstitialAd")).getShowCount();
    }

    @Test
    public void interstitialShowsOnStartAndOnBackWhereFlagged() throws Exception {
        signIn(GOOGLE_TOKEN);
        // The ad-manager reply (asked in onStart) lands before the interstitial loads in onPostCreate.
        ActivityController<DashboardActivity> started = Robolectric.buildActivity(DashboardActivity.class).create().start();
        idleUntil(() -> (Boolean) field(started.get(), "showOnStart"));
        // Once the flag is set the remaining lifecycle steps run, and after them the dashboard has
        // to show the ad exactly once.
        DashboardActivity dashboard = started.postCreate(null).resume().visible().get();
        idleUntil(() -> shows(dashboard) == 1);

        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Waits for showOnDestroy before back is pressed; while settings stays open its count has
        // to stay at 0.
        idleUntil(() -> (Boolean) field(settings, "showOnDestroy"));
        assertEquals(0, shows(settings));
        settings.onBackPressed();
        // Back shows the settings ad once and finishes the activity.
        assertEquals(1, shows(settings));
        assertTrue(settings.isFinishing());

        // Two presses are made before the dashboard counts as finishing, and its count stays at 1,
        // so leaving the dashboard adds no show.
        dashboard.onBackPressed();
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
        assertEquals(1, shows(dashboard));
    }

    @Test
    public void failedAdManagerCallKeepsTheUserSignedIn() throws Exception {
        JSONObject user = signIn(GOOGLE_TOKEN);
        // Stopping the backend after sign-in leaves a stored user while every later call fails.
        stopBackend();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Thread.sleep(1000); // the ad-manager request fails meanwhile
        shadowOf(getMainLooper()).idle();
        // The failure has to start no other activity, keep the stored token and leave settings
        // open.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(user.getString("user_token"), SharedPreferencesHelper.getAuthToken());
        assertFalse(settings.isFinishing());
    }
}
