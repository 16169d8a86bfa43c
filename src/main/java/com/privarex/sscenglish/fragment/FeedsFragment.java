/*
 * Shows a paged feed from the server in a RecyclerView inside a NestedScrollView. It also sends
 * likes, reports, poll answers and file downloads for single items. getAllFeeds fetches one page
 * at a time, keyed by the cursor in last, when the fragment is created, when the scroll view
 * reaches its bottom, and on refresh. Each reply is read on OkHttp's background thread and then
 * handled on the UI thread, where a reply that no longer matches feedCall is dropped. A 200 reply
 * may carry a banner and appends its "data" items to feedsModelList. The item callbacks send form
 * POSTs with the same user_id and token headers, and only the poll answer's reply goes back to
 * DashboardActivity.
 */
package com.privarex.sscenglish.fragment;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.adapter.FeedAdapter;
import com.privarex.sscenglish.helper.LogHelper;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;
import com.privarex.sscenglish.listeners.FeedClickListener;
import com.privarex.sscenglish.listeners.SocialButtonClickListner;
import com.privarex.sscenglish.models.FeedsModel;
import com.privarex.sscenglish.utility.ApiConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedsFragment extends BaseFragment implements FeedClickListener,
        SwipeRefreshLayout.OnRefreshListener, SocialButtonClickListner {

    /**
     * Items in display order; only parseFeedsData adds to it and only onRefresh clears it, and
     * each change is followed by the matching adapter notify call so the list and the RecyclerView
     * stay in step.
     */
    private List<FeedsModel> feedsModelList = new ArrayList<>();
    private FeedAdapter feedAdapter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rvFeeds;
    private NestedScrollView nestedScrollView;
    /**
     * Paging cursor appended to ApiConstants.API_FEEDS; "start" asks for the first page, and after
     * that it holds the feed_id of the last item parsed, e.g. a page ending with feed_id "87"
     * makes the next URL API_FEEDS + "87".
     */
    private String last = "start";
    /**
     * Guards against overlapping page requests. getAllFeeds sets it, and each reply to the current
     * request, failed or not, and onRefresh clear it.
     */
    private boolean isLoading = false;
    /** The page request in flight; a reply to any older one is dropped. */
    private Call feedCall;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar pbloader;
    private LinearLayout llloadermessage, llrefresh;

    private CardView cardBanner;
    private ImageView ivBanner, ivBannerClose;

    View view;

    /**
     * Set by loadBanner from the latest reply, and null before any banner arrives and again after
     * onRefresh, so a banner tap then does nothing.
     */
    private String BANNER_URL = null;
    /**
     * Also the key under which a closed banner is remembered, read by loadBanner and written by
     * closeBanner.
     */
    private String BANNER_ID = null;

    /**
     * Sends clicks by view id: the banner card opens its link, the close icon hides the card and
     * remembers it, and the refresh row runs the full onRefresh reload.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.cardBanner:
                    onBannerClicked();
                    break;

                case R.id.ivBannerClose:
                    closeBanner();
                    break;

                case R.id.llrefresh:
                    onRefresh();
                    break;
            }
        }
    };

    // Loads the next page once the scroll view reaches its bottom
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener
            = () -> {

        // The last child holds the scrolled content, and diff is how far its bottom lies below the
        // visible bottom; e.g. bottom 2400, height 800 and scrollY 1600 give 0 and ask for a page,
        // while stopping 1 pixel short gives 1 and does nothing.
        View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
        int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
        // Scroll events keep firing while the view rests at the bottom, and the isLoading check
        // keeps them from starting more requests.
        if (diff == 0 && !isLoading) {
            getAllFeeds();
        }
    };

    /**
     * Fragments need a public no-argument constructor because the platform re-creates them by
     * reflection.
     */
    public FeedsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feeds, container, false);
        // init must run after view is inflated, because it looks every widget up in it, and
        // setListeners needs the widgets init found.
        init();
        setListeners();
        return view;
    }

    private void loadImageIntoView(final ImageView imageView, String url) {

        // thumbnail(0.5f) first shows a half-size version while the full image loads, and
        // DiskCacheStrategy.ALL keeps it on disk so showing the same banner again can skip the
        // network.
        Glide.with(getContext())
                .load(url)
                .thumbnail(0.5f)
                .crossFade()
                .dontAnimate()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    private void getAllFeeds() {

        if (isLoading) {
            return;
        }
        isLoading = true;
        OkHttpClient client = getRESTClient();
        // The cursor goes straight into the path, so a refresh that resets last to "start" fetches
        // the first page again.
        String FEED_URL = ApiConstants.API_FEEDS + last;
        Log.d(TAG, "Feed url - " + FEED_URL);
        Request req = new Request.Builder()
                .url(FEED_URL)
                .addHeader("user_id", SharedPreferencesHelper.getUserID())
                .addHeader("token", SharedPreferencesHelper.getAuthToken())
                .get()
                .build();
        // Stored before enqueue so that both callbacks can compare their own call against it.
        feedCall = client.newCall(req);
        // OkHttp calls back on a background thread, so views are only touched inside
        // runOnUiThread, and a reply that arrives once getActivity() is null (fragment detached)
        // is not shown.
        feedCall.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Request Failure - " + e.toString());
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (call != feedCall) return;
                            // On failure the loader message gives way to the refresh row, so the
                            // user can retry by tapping it.
                            swipeRefreshLayout.setRefreshing(false);
                            isLoading = false;
                            llloadermessage.setVisibility(View.GONE);
                            llrefresh.setVisibility(View.VISIBLE);
                        }
                    });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body from the network stream, so it is done here on the
                // background thread and not inside the UI runnable.
                final String message = response.body().string();
                Log.e(TAG, "Request Success - " + message + " - " + response.code());
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (call != feedCall) return;
                            swipeRefreshLayout.setRefreshing(false);
                            isLoading = false;
                            // Hides the loader message and the refresh row and shows the progress
                            // bar.
                            enableDisableLoaders(false);
                            // Only 200 is parsed; 412 just resets the loaders, and any other code
                            // such as 500 also shows the refresh row.
                            if (response.code() == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(message);
                                    // The banner is optional, but "data" is not: a reply without
                                    // it throws, which adds no items, while a banner read just
                                    // before stays shown.
                                    if (jsonObject.has("banner")) {
                                        loadBanner(jsonObject.getJSONObject("banner"));
                                    }
                                    parseFeedsData(jsonObject.getJSONArray("data"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (response.code() != 412) {
                                llloadermessage.setVisibility(View.GONE);
                                llrefresh.setVisibility(View.VISIBLE);
                            }
                        }
                    });
            }
        });
    }

    /**
     * The id and URL are stored before the check, so the card's click and close work on them. The
     * card is shown only if no close was stored for this id. A missing key throws at that point,
     * leaving the fields read before it set and the card as it was.
     */
    private void loadBanner(JSONObject banner) {
        try {
            BANNER_ID = banner.getString("banner_id");
            BANNER_URL = banner.getString("banner_url");
            if (!SharedPreferencesHelper.getAdStatus(BANNER_ID)) {
                cardBanner.setVisibility(View.VISIBLE);
                loadImageIntoView(ivBanner, banner.getString("banner_image"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up all widgets, hooks the swipe and scroll listeners, sets up the list, then starts
     * the first page request.
     */
    private void init() {
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        pbloader = view.findViewById(R.id.pbloader);
        llloadermessage = view.findViewById(R.id.llloadermessage);
        llrefresh = view.findViewById(R.id.llrefresh);

        cardBanner = view.findViewById(R.id.cardBanner);
        ivBanner = view.findViewById(R.id.ivbanner);
        ivBannerClose = view.findViewById(R.id.ivBannerClose);

        swipeRefreshLayout.setOnRefreshListener(this);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvFeeds = view.findViewById(R.id.tvfeeds);
        // A zero change duration keeps updated rows from animating.
        rvFeeds.getItemAnimator().setChangeDuration(0);
        rvFeeds.setHasFixedSize(false);
        // With nested scrolling off, the NestedScrollView does all the scrolling, which is why
        // paging watches its scroll position and not the RecyclerView's.
        rvFeeds.setNestedScrollingEnabled(false);
        rvFeeds.setLayoutManager(linearLayoutManager);
        // This fragment is passed as both the item click listener and the social button listener.
        feedAdapter = new FeedAdapter(getContext(), feedsModelList, this, this);
        rvFeeds.setAdapter(feedAdapter);

        getAllFeeds();
    }

    private void setListeners() {
        cardBanner.setOnClickListener(clickListener);
        ivBannerClose.setOnClickListener(clickListener);
        llrefresh.setOnClickListener(clickListener);
    }

    private void closeBanner() {
        cardBanner.setVisibility(View.GONE);
        // Remembering the close under BANNER_ID makes later loadBanner calls skip a banner with
        // the same id.
        SharedPreferencesHelper.storeAdCloseStatus(BANNER_ID, true);
    }

    private void onBannerClicked() {
        // Does nothing until a banner has been read, or after a refresh has cleared it.
        if (BANNER_URL != null)
            openURL(BANNER_URL);
    }

    private void parseFeedsData(JSONArray jsonArray) {

        // Each item has its own try, so a bad item is skipped and the rest of the page still
        // loads.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                feedsModelList.add(getFeedModel(jsonObject.getString("feed_id"),
                        jsonObject.getString("post_id"),
                        jsonObject.getString("post_type"),
                        jsonObject.getString("feed_time"),
                        jsonObject.getJSONObject("post"),
                        jsonObject.getString("user_id"),
                        jsonObject.getString("user_name"),
                        jsonObject.getString("user_icon"),
                        jsonObject.getBoolean("is_liked"),
                        jsonObject.getInt("like_count"),
                        jsonObject.getInt("comment_count"),
                        jsonObject.getString("topic"),
                        jsonObject.getJSONObject("best_comment")));

                // The cursor moves only past items that parsed, so the next page starts after the
                // last good one.
                last = jsonObject.getString("feed_id");
                // Notifies the one new position; e.g. a list of 10 grows to 11 and position 10 is
                // inserted.
                feedAdapter.notifyItemInserted(feedsModelList.size() - 1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private FeedsModel getFeedModel(String feed_id, String post_id, String post_type,
                                    String feed_time, JSONObject post,
                                    String user_id, String user_name,
                                    String user_icon, boolean is_liked, int like_count, int comment_count, String topic,
                                    JSONObject best_comment) {
        return new FeedsModel(feed_id, post_id, post_type, feed_time, post, user_id, user_name, user_icon,
                is_liked, like_count, comment_count, topic, best_comment);
    }

    private void openURL(String url) {
        // Opening goes through callURL.
        callURL(url);
    }

    @Override
    public void onRefresh() {
        // Clearing isLoading lets getAllFeeds run even while an older request is pending, whose
        // reply is then dropped, and "start" restarts at the first page.
        enableDisableLoaders(true);
        isLoading = false;
        BANNER_ID = null;
        BANNER_URL = null;
        last = "start";
        cardBanner.setVisibility(View.GONE);
        // Old items are cleared and the adapter told before the new request, so the first page is
        // not appended after them.
        feedsModelList.clear();
        feedAdapter.notifyDataSetChanged();
        // The swipe spinner is stopped because enableDisableLoaders(true) has just shown the
        // loader message.
        swipeRefreshLayout.setRefreshing(false);
        getAllFeeds();
    }

    /**
     * true shows the loader message and hides the progress bar; false does the reverse; both hide
     * the refresh row.
     */
    private void enableDisableLoaders(boolean enable) {
        if (enable) {
            llloadermessage.setVisibility(View.VISIBLE);
            pbloader.setVisibility(View.GONE);
            llrefresh.setVisibility(View.GONE);
        } else {
            llloadermessage.setVisibility(View.GONE);
            pbloader.setVisibility(View.VISIBLE);
            llrefresh.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLikeClickListner(FeedsModel feedsModel, int position) {
        // Sends the model's current isLiked value as like_status; nothing here changes the model
        // or the list.
        addLike(feedsModel.getFeed_id(), feedsModel.isLiked());
    }

    private void addLike(String feed_id, boolean isLiked) {

        OkHttpClient client = getRESTClient();

        FormBody formBody = new FormBody.Builder()
                .add("feed_id", feed_id)
                .add("like_status", Boolean.toString(isLiked))
                .build();

        Request req = new Request.Builder()
                .url(ApiConstants.API_LIKE)
                .addHeader("user_id", SharedPreferencesHelper.getUserID())
                .addHeader("token", SharedPreferencesHelper.getAuthToken())
                .post(formBody)
                .build();
        // Like, report and poll replies are sent in the background, and the like reply is only
        // logged.
        client.newCall(req).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Request Failure - " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String message = response.body().string();
                Log.e(TAG, "Request Success - " + message + " - " + response.code());
            }
        });
    }

    /**
     * Called only from the report dialog's Yes button, with the same headers as the other POSTs.
     */
    private void addReport(String feed_id) {

        OkHttpClient client = getRESTClient();

        FormBody formBody = new FormBody.Builder()
                .add("feed_id", feed_id)
                .build();

        Request req = new Request.Builder()
                .url(ApiConstants.API_FEED_REPORT)
                .addHeader("user_id", SharedPreferencesHelper.getUserID())
                .addHeader("token", SharedPreferencesHelper.getAuthToken())
                .post(formBody)
                .build();
        // The report reply is only logged; the toast has been shown already.
        client.newCall(req).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Request Failure - " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String message = response.body().string();
                Log.e(TAG, "Request Success - " + message + " - " + response.code());
            }
        });
    }

    @Override
    public void onCommentClickListner(FeedsModel feedsModel, int pos) {
        ((DashboardActivity) getActivity()).addCommentFragment(feedsModel);
    }

    @Override
    public void onShareClickListner(FeedsModel feedsModel) {
        // The default text is built from the app's package name; only a "link" post replaces it
        // with its post_link, and if that key is missing the default stays.
        String shareBody = "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
        if (feedsModel.getPost_type().equals("link")) {
            try {
                shareBody = feedsModel.getPost().getString("post_link");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // Sent as an ACTION_SEND plain-text intent for whichever app takes it.
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    @Override
    public void onFeedLinkClickListner(FeedsModel feedsModel) {
        // Posts of any other type ignore the tap.
        if (feedsModel.getPost_type().equals("link")) {
            try {
                String url = feedsModel.getPost().getString("post_link");
                openURL(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFeedMenuClick(FeedsModel feedsModel) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage("Are you sure you want to report this post?");
        alertDialogBuilder.setPositiveButton("Yes",
                (dialog, which) -> {
                    // The toast shows as soon as the request is queued, before any reply.
                    addReport(feedsModel.getFeed_id());
                    Toast.makeText(getContext(), "Post has been reported!", Toast.LENGTH_SHORT).show();
                });
        alertDialogBuilder.setNegativeButton("No",
                (dialog, which) -> {

                });
        alertDialogBuilder.show();
    }

    @Override
    public void onDownloadClick(FeedsModel feedsModel) {
        try {
            // All three keys must be present; a missing one throws and no download starts.
            String url = feedsModel.getPost().getString("document_link");
            String title = feedsModel.getPost().getString("document_title");
            String extension = feedsModel.getPost().getString("document_type");
            useDownloadManager(url, title, extension);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onYoutubeClick(FeedsModel feedsModel) {
        try {
            String youtube_id = feedsModel.getPost().getString("youtube_id");
            // Opens a vnd.youtube: URI for the id and also passes it as the VIDEO_ID extra.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vnd.youtube:" + youtube_id));
            intent.putExtra("VIDEO_ID", youtube_id);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFeedPostImageClick(FeedsModel feedsModel) {
        // Only shows a toast.
        Toast.makeText(getContext(), "Image Clicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFeedOptionClickListner(FeedsModel feedsModel, int choice, int isCorrect) {
        OkHttpClient client = getRESTClient();

        // answer and iscorrect are sent as decimal text of the two ints.
        FormBody formBody = new FormBody.Builder()
                .add("post_id", feedsModel.getPost_id())
                .add("user_id", SharedPreferencesHelper.getUserID())
                .add("answer", Integer.toString(choice))
                .add("iscorrect", Integer.toString(isCorrect))
                .build();

        Request req = new Request.Builder()
                .url(ApiConstants.API_POLL_ANSWER)
                .addHeader("user_id", SharedPreferencesHelper.getUserID())
                .addHeader("token", SharedPreferencesHelper.getAuthToken())
                .post(formBody)
                .build();
        // A failure is only logged; any reply, whatever its status code, goes on the UI thread to
        // DashboardActivity.processResult as the raw body.
        client.newCall(req).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Request Failure - " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String message = response.body().string();
                LogHelper.verbose(TAG, "Request Success - " + message + " - " + response.code());
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((DashboardActivity) getActivity()).processResult(message);
                        }
                    });
            }
        });

    }

    /**
     * Without permission this only asks for it. With permission it queues the file over Wi-Fi or
     * mobile data into app.example in the public Downloads directory, named from the current Date
     * text plus filetype.
     */
    public void useDownloadManager(String url, String title, String filetype) {

        // Without permission nothing is queued; after a grant the user has to tap again.
        if (isPermissionGranted()) {
            DownloadManager downloadManager = (DownloadManager) getContext()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            // A bitmask allowing both Wi-Fi and mobile data.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager
                    .Request.NETWORK_MOBILE);
            request.setTitle(title);
            request.setDescription("Downloading in Progress..");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    "app.example/" + new Date() + "." + filetype);
            // Lets the media scanner index the finished file.
            request.allowScanningByMediaScanner();

            // The id that enqueue returns is not kept, so this class does not track the download.
            downloadManager.enqueue(request);
            Toast.makeText(getContext(), "Downloading...", Toast.LENGTH_SHORT).show();
        } else {
            askPermission();
        }
    }

}
