/*
 * Drives the signed-in dashboard's latest-updates page under Robolectric. The first test waits for
 * the update fragment's tab list and forces a refresh. It then opens a tab into TabLinksActivity
 * and taps a numbered link, checking each intent the app starts. The second test stops the backend
 * and checks that the refresh spinner stays on while the failing request is pending. The spinner
 * goes off only once the main looper runs. The pull helper reaches the SwipeRefreshLayout's
 * private mListener field by reflection.
 */
package com.privarex.sscenglish;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.activity.TabLinksActivity;
import com.privarex.sscenglish.fragment.LatestUpdateFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LatestUpdatesTest extends AppTest {

    /**
     * The found view is cast to TextView, so the id must name a TextView inside the row; an id
     * absent from the row gives a NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Reloads as a finished pull does: the layout hands the pull to its listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // No swipe gesture is simulated; onRefresh is called on the stored listener directly. The
        // assertion after it shows that the listener itself turns the spinner on.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        assertTrue(layout.isRefreshing());
    }

    @Test
    public void tabsOpenNumberedLinksThatOpenInACustomTab() throws Exception {
        signIn(GOOGLE_TOKEN);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.nav_updates).performClick();
        // The fragment appears only after the nav click is handled, so the lookup below runs once
        // it exists and has a view; otherwise findFirst().get() would throw on an empty Optional.
        idleUntil(() -> dashboard.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LatestUpdateFragment && f.getView() != null));
        View page = dashboard.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LatestUpdateFragment).findFirst().get().getView();
        RecyclerView tabs = page.findViewById(R.id.rvhome);
        idleUntil(() -> tabs.getChildCount() == 3);
        assertEquals("SSC CHSL", text(tabs.getChildAt(1), R.id.tabname));
        // The fragment's root view is itself the SwipeRefreshLayout. The wait after the pull also
        // requires exactly three rows again, so a reload that appended rows instead of replacing
        // them would never satisfy it.
        pull((SwipeRefreshLayout) page);
        idleUntil(() -> !((SwipeRefreshLayout) page).isRefreshing() && tabs.getChildCount() == 3);

        tabs.getChildAt(0).performClick();
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TabLinksActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric only records started activities, so the test builds TabLinksActivity itself
        // from the captured intent.
        TabLinksActivity links = Robolectric.buildActivity(TabLinksActivity.class, opened).setup().get();
        assertEquals("SSC CGL", links.getSupportActionBar().getTitle());
        RecyclerView list = links.findViewById(R.id.rvhome);
        idleUntil(() -> list.getChildCount() == 3);
        // The row at position 1 shows count "2", so link numbering starts at 1.
        assertEquals("2", text(list.getChildAt(1), R.id.tvcount));
        assertEquals("CGL Tier I English syllabus", text(list.getChildAt(1), R.id.tabname));
        pull(links.findViewById(R.id.swiperefresh));
        idleUntil(() -> !((SwipeRefreshLayout) links.findViewById(R.id.swiperefresh)).isRefreshing());

        list.getChildAt(1).performClick();
        assertEquals("https://news.testprep.example/cgl-english-syllabus",
                shadowOf(links).getNextStartedActivity().getDataString());
    }

    @Test
    public void failedLinksLoadStopsTheSpinnerOnTheUiThread() throws Exception {
        signIn(GOOGLE_TOKEN);
        stopBackend();
        Intent intent = new Intent().putExtra("TABID", "1").putExtra("TABNAME", "SSC CGL");
        TabLinksActivity links = Robolectric.buildActivity(TabLinksActivity.class, intent).setup().get();
        SwipeRefreshLayout spinner = links.findViewById(R.id.swiperefresh);
        // Setup already triggers a load that fails against the stopped backend; the spinner must
        // be off before the manual pull so the next checks see only that pull.
        idleUntil(() -> !spinner.isRefreshing());
        pull(spinner);
        // The main looper is not idled during the sleep. The spinner still refreshing afterwards
        // shows that the failure handler does not turn it off from the request's own thread; it
        // posts that work to the UI thread, which the wait below then runs.
        Thread.sleep(1000); // the request fails meanwhile; the UI thread runs nothing
        assertTrue(spinner.isRefreshing());
        idleUntil(() -> !spinner.isRefreshing());
    }
}
