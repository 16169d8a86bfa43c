/*
 * Robolectric tests of the comment sheet that a feed row's comment button opens. They cover older
 * comments paging in on scroll, a new comment showing "posting..." until the server's time
 * replaces it, an empty box posting nothing, closing by the toolbar icon or by back, and replies
 * matched to their rows when posts overlap or fail. Each test first calls openSheet, which
 * launches the signed-in dashboard through FeedTest.launch and stores it in the activity field
 * that post and the fragment lookups read. Results are checked on screen through shown and against
 * the comments the backend stored, fetched with get.
 */
package com.privarex.sscenglish;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.privarex.sscenglish.activity.DashboardActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.privarex.sscenglish.FeedTest.click;
import static com.privarex.sscenglish.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends AppTest {

    private DashboardActivity activity;

    /**
     * feedRow is the adapter position of the feed post whose comments open; the wait ends only
     * when that post has at least one comment.
     */
    private RecyclerView openSheet(int feedRow) throws Exception {
        activity = FeedTest.launch();
        click(FeedTest.row(activity, feedRow).findViewById(R.id.commentbtn));
        RecyclerView list = activity.findViewById(R.id.rvcomment);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The texts the list's adapter binds into its rows, top first. */
    private List<String> shown(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a fresh holder of view type 0 instead of being read from
            // laid-out children, so rows scrolled off screen are included and the order follows
            // adapter positions.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            out.add(text(holder.itemView, id));
        }
        return out;
    }

    /**
     * No idle follows the click, so the caller sees the state right after posting, such as the new
     * row still showing "posting...", before any reply is handled.
     */
    private void post(String comment) {
        ((EditText) activity.findViewById(R.id.commenttextbox)).setText(comment);
        activity.findViewById(R.id.tvpostbutton).performClick();
    }

    @Test
    public void commentsPageInAndPostingTakesServerIdAndTime() throws Exception {
        RecyclerView list = openSheet(0);
        assertEquals(5, list.getAdapter().getItemCount());
        list.scrollToPosition(4);
        shadowOf(getMainLooper()).idle();
        // The comment fragment's private scrollListener is read by reflection and called directly,
        // so the test decides how many scroll events reach the paging code.
        RecyclerView.OnScrollListener scrolls = ReflectionHelpers.getField(
                activity.getSupportFragmentManager().findFragmentById(R.id.flcontainer), "scrollListener");
        for (int i = 0; i < 3; i++)
            scrolls.onScrolled(list, 0, 1); // more scrolls at the bottom before the page arrives
        // The exact seven-row list checked below shows the extra scroll events did not load a page
        // twice: five rows come from the first page and two are paged in. The sleep and the second
        // drain give any duplicate request time to come back before the check.
        idleUntil(() -> list.getAdapter().getItemCount() >= 7);
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("Very useful summary, thank you!", "0.5 marks for every wrong answer.",
                "And the negative marking?", "25 questions, 2 marks each.", "How many questions come from English?",
                "No, the full paper is 60 minutes together.", "Is there sectional timing in Tier I?"), shown(list, R.id.tvcomment));
        post("Thanks, very clear.");
        assertEquals("posting...", shown(list, R.id.tvtime).get(0));
        idleUntil(() -> !shown(list, R.id.tvtime).get(0).equals("posting..."));
        // The backend lists this post's comments newest first, so index 0 is the one just posted;
        // the row must then show the server's comment_time in place of the placeholder.
        JSONArray stored = new JSONArray(get("/v1/comment/112/start"));
        assertEquals("Thanks, very clear.", stored.getJSONObject(0).getString("comment"));
        assertEquals(stored.getJSONObject(0).getString("comment_time"), shown(list, R.id.tvtime).get(0));
        assertEquals("Thanks, very clear.", shown(list, R.id.tvcomment).get(0));
    }

    @Test
    public void emptyBoxPostsNothingAndCloseIconAndBackClose() throws Exception {
        RecyclerView list = openSheet(1);
        View button = activity.findViewById(R.id.tvpostbutton);
        // The post button follows the box: it is disabled when the box is empty, enabled once text
        // is typed, and disabled again when post clears it.
        assertFalse(button.isEnabled());
        ((EditText) activity.findViewById(R.id.commenttextbox)).setText("x");
        assertTrue(button.isEnabled());
        // performClick runs the click listener even on a disabled view, so the unchanged counts on
        // screen and on the server show that an empty text is also refused when clicked.
        post("");
        assertFalse(button.isEnabled());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, new JSONArray(get("/v1/comment/111/start")).length());
        // The close icon is found as the toolbar's ImageButton child, not by id; clicking it must
        // remove the sheet fragment from flcontainer.
        Toolbar toolbar = activity.getSupportFragmentManager().findFragmentById(R.id.flcontainer).getView().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) click(toolbar.getChildAt(i));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.flcontainer));
        click(FeedTest.row(activity, 1).findViewById(R.id.commentbtn));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flcontainer) != null);
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.flcontainer));
    }

    /** Each reply finds its row by reference id; a failed post takes its row out and its text back to the box. */
    @Test
    public void repliesFindTheirRowByReferenceIdAndFailuresTakeItBack() throws Exception {
        RecyclerView list = openSheet(1);
        // Both posts are pending at once; the sleep keeps them from being sent in the same
        // millisecond.
        post("first");
        Thread.sleep(5);
        post("second");
        assertEquals(Arrays.asList("posting...", "posting..."), shown(list, R.id.tvtime).subList(0, 2));
        // With both replies in, "second" is on top on screen and first in the server's list, so
        // each reply updated its own row.
        idleUntil(() -> !shown(list, R.id.tvtime).contains("posting..."));
        assertEquals("second", shown(list, R.id.tvcomment).get(0));
        JSONArray stored = new JSONArray(get("/v1/comment/111/start"));
        assertEquals("second", stored.getJSONObject(0).getString("comment"));
        assertEquals("first", stored.getJSONObject(1).getString("comment"));
        // With the backend stopped, "third" still appears on top at once. When its post fails, its
        // row goes (four remain: two old, two posted), and its text returns to the box with a
        // toast.
        stopBackend();
        post("third");
        assertEquals("third", shown(list, R.id.tvcomment).get(0));
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("second", shown(list, R.id.tvcomment).get(0));
        assertEquals("third", ((EditText) activity.findViewById(R.id.commenttextbox)).getText().toString());
        assertEquals("Please try again!", ShadowToast.getTextOfLatestToast());
    }
}
