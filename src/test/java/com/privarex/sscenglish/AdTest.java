package com.privarex.sscenglish;

import android.content.Intent;

import com.google.android.gms.ads.InterstitialAd;
import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.activity.SettingsActivity;
import com.privarex.sscenglish.activity.StartActivity;
import com.privarex.sscenglish.activity.base.BaseActivity;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdTest extends AppTest {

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
        DashboardActivity dashboard = started.postCreate(null).resume().visible().get();
        idleUntil(() -> shows(dashboard) == 1);

        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idleUntil(() -> (Boolean) field(settings, "showOnDestroy"));
        assertEquals(0, shows(settings));
        settings.onBackPressed();
        assertEquals(1, shows(settings));
        assertTrue(settings.isFinishing());

        dashboard.onBackPressed();
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
        assertEquals(1, shows(dashboard));
    }

    @Test
    public void failedAdManagerCallSignsOut() throws Exception {
        signIn(GOOGLE_TOKEN);
        stopBackend();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("NO_TOKEN", SharedPreferencesHelper.getAuthToken());
        assertTrue(settings.isFinishing());
    }
}
