/*
 * Checks what StartActivity shows at launch. With a signed-in Google token it shows the splash,
 * then opens the dashboard and finishes itself. With no token, or with a token the backend is
 * expected to reject, it stays on the login screen and starts nothing.
 */
package com.privarex.sscenglish;

import android.content.Intent;
import android.widget.TextView;

import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.activity.StartActivity;
import com.privarex.sscenglish.fragment.LoginFragment;
import com.privarex.sscenglish.fragment.SplashScreenFragment;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void storedValidTokenShowsSplashThenDashboard() throws Exception {
        signIn(GOOGLE_TOKEN);
        // The activity stops short of resume here, so the splash fragment can be checked before
        // the activity moves on.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).create().start();
        StartActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flsplash) instanceof SplashScreenFragment);
        controller.resume().visible();
        // Moving to the dashboard does not happen at once, so this waits until some activity has
        // been started.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noTokenOrStaleTokenShowsLogin() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flsplash) instanceof LoginFragment);
        assertTrue(((TextView) activity.findViewById(R.id.terms)).getText().toString().contains("Terms"));

        // Stores a token that signIn never produced, with made-up user fields. The screen must
        // still end on LoginFragment, which the test waits for, and must start no activity.
        SharedPreferencesHelper.storeUserDataInSharedPref("stale-token", "101", "Ananya Sharma", "", "");
        StartActivity stale = Robolectric.buildActivity(StartActivity.class).setup().get();
        idleUntil(() -> stale.getSupportFragmentManager().findFragmentById(R.id.flsplash) instanceof LoginFragment);
        assertTrue(stale.findViewById(R.id.googleSignInButton).isShown());
        assertNull(shadowOf(stale).getNextStartedActivity());
    }
}
