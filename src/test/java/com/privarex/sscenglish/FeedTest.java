/*
 * Robolectric tests of the dashboard's feed list. They cover the post types on its first page,
 * paging by scroll until no more pages come, the banner, pull-to-refresh, the retry row, likes,
 * reports, shares, link, image and video taps, downloads behind a storage permission, poll answers
 * and the two custom button views. CommentTest also uses the static helpers launch, feed, row,
 * text and click. Most tests start from launch, which signs in and waits for the first five rows,
 * and check outcomes on screen and against the backend's first feed page through backendFeed.
 */
package com.privarex.sscenglish;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.customviews.OptionButton;
import com.privarex.sscenglish.customviews.SocialButton;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;
import com.privarex.sscenglish.models.FeedsModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends AppTest {

    private DashboardActivity activity;

    static RecyclerView feed(DashboardActivity a) {
        return a.findViewById(R.id.tvfeeds);
    }

    /** Signed in, the dashboard shows the feed's first page (5 posts). */
    static DashboardActivity launch() throws Exception {
        signIn(GOOGLE_TOKEN);
        DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The wait needs exactly five laid-out children, the first page's size.
        idleUntil(() -> feed(a) != null && feed(a).getChildCount() == 5);
        return a;
    }

    static View row(DashboardActivity a, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and
        // itemView then throws NullPointerException.
        return feed(a).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(View v) {
        // Draining the main looper runs the work the click posted before the caller checks.
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private View row(int position) {
        return row(activity, position);
    }

    /** Scrolls the feed to its end, as the user's fling does, and waits for the list to settle. */
    private void scrollToEnd(int expectedRows) throws Exception {
        NestedScrollView scroll = activity.findViewById(R.id.nestedScrollView);
        // Scrolls so the content's bottom meets the viewport's bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        // The tree observer's scroll-changed dispatch is called by reflection so listeners on the
        // observer see the new position.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // The wait is for an exact row count, so a scroll that loads nothing must pass the number
        // already shown.
        idleUntil(() -> feed(activity).getChildCount() == expectedRows);
    }

    private JSONObject backendFeed(int index) throws Exception {
        // Reads the backend's first feed page, whose index matches the feed's positions 0 to 4.
        return new JSONObject(get("/v2/feed/start")).getJSONArray("data").getJSONObject(index);
    }

    @Test
    public void feedPagesByCursorUntil412() throws Exception {
        activity = launch();
        // First page order: a link post with its best comment, a four-option poll, a
        // word-of-the-day text post, a document and an ad row.
        assertEquals("SSC CGL Tier I: English section pattern and marking explained", text(row(0), R.id.tvtitle));
        assertEquals("Very useful summary, thank you!", text(row(0), R.id.tvbestcomment));
        assertTrue(text(row(1), R.id.tvtext).contains("EPHEMERAL"));
        assertEquals(4, ((RecyclerView) row(1).findViewById(R.id.rvoptions)).getChildCount());
        assertTrue(text(row(2), R.id.tvposttext).startsWith("Word of the day"));
        assertEquals("Top 100 Idioms and Phrases asked in SSC exams", text(row(3), R.id.tvdocumenttitle));
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.adView).getVisibility());
        // Recording inserted positions shows that the next page is appended as 5 to 9 and does not
        // replace the list.
        List<Integer> inserted = new ArrayList<>();
        feed(activity).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                for (int i = start; i < start + count; i++) inserted.add(i);
            }
        });
        scrollToEnd(10);
        assertEquals(Arrays.asList(5, 6, 7, 8, 9), inserted);
        assertEquals(5, feed(activity).getChildViewHolder(row(5)).getItemViewType());
        assertEquals("Subject-Verb Agreement in 15 minutes: 10 rules for SSC", text(row(5), R.id.tvyoutubetitle));
        // The next page adds two rows, 12 in all. A further scroll at the end, given time for a
        // reply, adds nothing and keeps the retry row hidden.
        scrollToEnd(12);
        assertEquals("Read one editorial every day", text(row(11), R.id.tvposttext).substring(0, 28));
        scrollToEnd(12);
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(12, feed(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.llrefresh).getVisibility());
    }

    @Test
    public void bannerOpensClosesForGoodAndRefreshStartsAgain() throws Exception {
        activity = launch();
        View banner = activity.findViewById(R.id.cardBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner opens its link and its close icon hides it. After a refresh back to the first
        // five rows it stays hidden, with its closed state stored under its id.
        click(banner);
        assertEquals("https://news.testprep.example/free-cgl-english-mock",
                shadowOf(activity).getNextStartedActivity().getDataString());
        click(activity.findViewById(R.id.ivBannerClose));
        assertEquals(View.GONE, banner.getVisibility());
        scrollToEnd(10);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it
        // directly runs the same refresh as a pull.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idleUntil(() -> feed(activity).getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(SharedPreferencesHelper.getAdStatus("b-2024-cgl"));
    }

    @Test
    public void retryRowShowsOnServerFailureAndRetriesOnTap() throws Exception {
        JSONObject user = signIn(GOOGLE_TOKEN);
        // Storing "stale" as the session makes the feed request fail, leaving the list empty and
        // the retry row shown. After signing in again, tapping the row loads five rows and hides
        // it.
        SharedPreferencesHelper.storeUserDataInSharedPref("stale", user.getString("user_id"), "", "", "");
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View retry = activity.findViewById(R.id.llrefresh);
        idleUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(0, feed(activity).getAdapter().getItemCount());
        signIn(GOOGLE_TOKEN);
        click(retry);
        idleUntil(() -> feed(activity).getChildCount() == 5);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void likeAndUnlikeChangeAtOnceAndAreStored() throws Exception {
        activity = launch();
        View like = row(0).findViewById(R.id.likebtn);
        assertEquals("1 Likes", text(row(0), R.id.tvlikecount));
        // A like changes the count and icon at once, before any reply; the waits then check that
        // the backend stored the like and the unlike.
        click(like);
        assertEquals("2 Likes", text(row(0), R.id.tvlikecount));
        assertEquals(R.drawable.ic_thumb_up_blue_24dp, shadowOf(like.findViewById(R.id.btnicon).getBackground()).getCreatedFromResId());
        idleUntil(() -> backendFeed(0).getBoolean("is_liked"));
        assertEquals(2, backendFeed(0).getInt("like_count"));
        click(like);
        assertEquals("1 Likes", text(row(0), R.id.tvlikecount));
        idleUntil(() -> !backendFeed(0).getBoolean("is_liked"));
        click(row(2).findViewById(R.id.likebtn));
        idleUntil(() -> backendFeed(2).getInt("like_count") == 1);
        // A new launch reloads from the backend, so the like on row 2 shows from stored data.
        activity = launch();
        assertEquals("1 Likes", text(row(2), R.id.tvlikecount));
        assertEquals(R.drawable.ic_thumb_up_blue_24dp, shadowOf(row(2).findViewById(R.id.btnicon).getBackground()).getCreatedFromResId());
    }

    /** A post of an unknown type gets a plain row; a like acts on the item at the row's place when tapped. */
    @Test
    public void rowsKeepToTheirItemWhenTheListChanges() throws Exception {
        activity = launch();
        // The adapter's private list is changed directly and only notifyItemInserted is called, so
        // row 1's holder is not rebound before its like is clicked.
        List<FeedsModel> items = ReflectionHelpers.getField(feed(activity).getAdapter(), "feedsModelList");
        FeedsModel first = items.get(0), second = items.get(1);
        boolean firstLiked = first.isLiked(), secondLiked = second.isLiked();
        View like = row(1).findViewById(R.id.likebtn);
        items.add(0, new FeedsModel("900", "900", "quiz", "now", new JSONObject(), "7", "Quiz Bot", "", false, 0, 0, "", new JSONObject()));
        feed(activity).getAdapter().notifyItemInserted(0);
        like.performClick(); // before the rows are laid out again
        // Worked case: the like view came from position 1, where second was. After inserting at 0,
        // first sits at 1 and second at 2, so second toggling while first stays shows the click
        // used the row's current position.
        assertEquals(!secondLiked, second.isLiked());
        assertEquals(firstLiked, first.isLiked());
        shadowOf(getMainLooper()).idle();
        // After layout, the inserted item of type quiz shows as a row with its profile name.
        assertEquals("Quiz Bot", text(row(0), R.id.tvprofilename));
    }

    @Test
    public void buttonsBuiltInCodeOrDeclaredWithoutEveryAttribute() {
        Context context = RuntimeEnvironment.getApplication();
        // Buttons built with only a context, or with an attribute set holding only option, must
        // still work; isCorrect(0) gives the option the wrong colour.
        SocialButton social = new SocialButton(context);
        social.setText("Like");
        social.setIcon(new ColorDrawable(Color.BLUE));
        assertEquals("Like", text(social, R.id.btntext));
        OptionButton option = new OptionButton(context);
        option.setOption("A");
        option.setOptionText("Desert");
        option.isCorrect(0);
        assertEquals("Desert", text(option, R.id.optionText));
        assertEquals(context.getResources().getColor(R.color.wrong), ((ColorDrawable) option.findViewById(R.id.optionBackground).getBackground()).getColor());
        option = new OptionButton(context, Robolectric.buildAttributeSet().addAttribute(R.attr.option, "B").build());
        assertEquals("B", text(option, R.id.option));
    }

    @Test
    public void reportAfterConfirm() throws Exception {
        activity = launch();
        // The report menu asks first; confirming shows a toast, and the backend marks only that
        // post.
        click(row(3).findViewById(R.id.tvmenu));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to report this post?", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Post has been reported!", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> backendFeed(3).getBoolean("is_reported"));
        assertFalse(backendFeed(2).getBoolean("is_reported"));
    }

    @Test
    public void shareSendsPostLinkOrStoreLink() throws Exception {
        activity = launch();
        // A link post shares its own link; the text post on row 2 shares a store link to the app
        // instead.
        click(row(0).findViewById(R.id.sharebtn));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://news.testprep.example/cgl-tier1-english-pattern", share.getStringExtra(Intent.EXTRA_TEXT));
        click(row(2).findViewById(R.id.sharebtn));
        assertEquals("Hey check out my app at: https://play.google.com/store/apps/details?id=com.privarex.sscenglish",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linkYoutubeAndImageTaps() throws Exception {
        activity = launch();
        // A link opens in a custom tab, as the session extra shows, and the image only toasts. The
        // video row, loaded with the second page, opens its vnd.youtube URI.
        click(row(0).findViewById(R.id.linklayout));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://news.testprep.example/cgl-tier1-english-pattern", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        click(row(2).findViewById(R.id.ivpostimage));
        assertEquals("Image Clicked", ShadowToast.getTextOfLatestToast());
        scrollToEnd(10);
        click(row(5).findViewById(R.id.youtubelayout));
        assertEquals("vnd.youtube:Q8tV3mKxL2s", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void documentDownloadAsksPermissionThenQueues() throws Exception {
        activity = launch();
        View download = row(3).findViewById(R.id.ibdownloadbtn);
        // The first tap asks for write storage permission, and a denied result toasts and queues
        // nothing. After granting, a tap queues one request with the document's URL, its title and
        // a path under the app's download folder.
        click(download);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(20, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(download);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(host() + "/docs/top-100-idioms.pdf", shadowOf(request).getUri().toString());
        assertEquals("Top 100 Idioms and Phrases asked in SSC exams", shadowOf(request).getTitle());
        assertTrue(shadowOf(request).getDestination().getPath().contains("/Download/app.example/"));
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pollAnswerColoursOptionsAndShowsCount() throws Exception {
        activity = launch();
        RecyclerView options = row(1).findViewById(R.id.rvoptions);
        // Answering poll row 1 with option 0 gives 0 right of 1 and shows the result card. The
        // chosen option turns wrong, option 1 turns correct, the rest stay gray, and the backend
        // stores answer 0.
        click(options.getChildAt(0));
        TextView result = activity.findViewById(R.id.tvresult);
        idleUntil(() -> result.getText().toString().equals("Correct - 0/1"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, activity.findViewById(R.id.cardSnack).getAlpha(), 0f);
        // The options are looked up again because answering may rebind the row.
        options = row(1).findViewById(R.id.rvoptions);
        int[] colours = {R.color.wrong, R.color.correct, R.color.lightgray, R.color.lightgray};
        for (int i = 0; i < 4; i++)
            assertEquals(activity.getResources().getColor(colours[i]),
                    ((ColorDrawable) options.getChildAt(i).findViewById(R.id.optionBackground).getBackground()).getColor());
        assertEquals(0, backendFeed(1).getJSONObject("post").getInt("user_answer"));
        scrollToEnd(10);
        // A second poll answered right makes the tally 1 of 2, so the counts add up across polls.
        click(((RecyclerView) row(6).findViewById(R.id.rvoptions)).getChildAt(0));
        idleUntil(() -> result.getText().toString().equals("Correct - 1/2"));
    }
}
