/*
 * Robolectric tests of the dashboard after a sign-in done before every test. They cover the four
 * pages and the bottom navigation moving each other, back returning to the first page before a
 * timed double press exits, the settings menu, the result card opening and closing, and a rate
 * prompt on the third launch. launch builds the activity through setup and drains the main looper
 * so work posted during creation has run.
 */
package com.privarex.sscenglish;

import android.app.AlertDialog;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTest {

    @Before
    public void signedIn() throws Exception {
        signIn(GOOGLE_TOKEN);
    }

    private DashboardActivity launch() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pagesAndBottomNavigationStayInStep() {
        DashboardActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        BottomNavigationView nav = activity.findViewById(R.id.bottomNavigationView);
        // The item ids are in page order, so items[page] belongs to that page; stepping down from
        // page 3 makes each click after the first pick a page other than the one shown.
        int[] items = {R.id.nav_feed, R.id.nav_practice, R.id.nav_vocab, R.id.nav_updates};
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 3; page >= 0; page--) {
            activity.findViewById(items[page]).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        // The reverse direction: moving the pager selects the matching navigation item.
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            assertEquals(items[page], nav.getSelectedItemId());
        }
    }

    @Test
    public void backGoesToFirstPageThenClosesOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        DashboardActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, ShadowToast.shownToastCount());

        // On the first page the first back only warns. After 2.1 seconds, past the two-second
        // window, the next back warns again (two toasts in all) instead of exiting; only an
        // immediate further press finishes.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsMenuOpensSettingsAndResultCardCloses() {
        DashboardActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // processResult takes a JSON object with correct and total. Idling a second lets the
        // card's alpha reach 1, and the close button brings it back to 0.
        activity.processResult("{\"correct\":7,\"total\":10}");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Correct - 7/10", ((TextView) activity.findViewById(R.id.tvresult)).getText().toString());
        assertEquals(1f, activity.findViewById(R.id.cardSnack).getAlpha(), 0f);
        activity.findViewById(R.id.tvclose).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, activity.findViewById(R.id.cardSnack).getAlpha(), 0f);
    }

    @Test
    public void rateAppPromptShowsOnTheThirdLaunch() {
        // Each launch builds a new activity, so the launch count outlives any one activity: there
        // is no dialog after two launches and one shows after the third.
        launch();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }
}
