/*
 * Shows the comments of one feed item and lets the user post new ones. Comments load a page at a
 * time from the comment API, keyed by the feed id and the id of the last comment received,
 * starting from "start". A scroll listener asks for the next page at the list's bottom, guarded by
 * isLoading. A posted comment appears at the top at once as a placeholder tagged with a time-based
 * reference id. The server's reply, matched by that id, fills in the comment id and time; on
 * failure the placeholder is removed and its text restored. All list changes run on the UI thread.
 */
package com.privarex.sscenglish.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.adapter.CommentAdapter;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;
import com.privarex.sscenglish.models.CommentModel;
import com.privarex.sscenglish.utility.ApiConstants;

import java.io.IOException;
import java.util.ArrayList;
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

public class CommentFragment extends BaseFragment implements View.OnClickListener {
    View view;
    private Toolbar toolbar;
    private EditText commentTextBox;
    private Button tvpostbutton;
    private ImageView ivuserIcon;
    private RecyclerView rvcomment;
    private CommentAdapter commentAdapter;
    private ProgressBar progressBar;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Read from the "feed_id" argument and used in both the page URL and the post body.
     */
    private String FEED_ID;

    private List<CommentModel> commentModelList = new ArrayList<>();

    /**
     * True from the moment a page is requested until its response is handled or fails, so the
     * scroll listener does not start a second page request meanwhile.
     */
    private Boolean isLoading = false;
    /**
     * Cursor sent as the last URL segment: "start" for the first page, then the comment_id of the
     * last comment parsed.
     */
    private String last = "start";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comment, container, false);
        init();
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created. It resets the box, the cursor and the button, then
        // loads the first page into the list that destroyObjects emptied.
        commentTextBox.setText("");
        last = "start";
        enableButton(false);
        getComments();
    }

    private void init() {

        // The fragment must be given arguments before it is shown; with none, getArguments()
        // returns null and this line throws.
        FEED_ID = getArguments().getString("feed_id");

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.comment);
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_close);
        toolbar.setNavigationOnClickListener(clickListener);

        // The adapter is given commentModelList, and every change to that list below is followed
        // by the matching notify call.
        commentAdapter = new CommentAdapter(commentModelList);
        rvcomment = view.findViewById(R.id.rvcomment);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rvcomment.setLayoutManager(linearLayoutManager);
        rvcomment.setAdapter(commentAdapter);
        rvcomment.addOnScrollListener(scrollListener);

        ivuserIcon = view.findViewById(R.id.ivprofileicon);

        commentTextBox = view.findViewById(R.id.commenttextbox);
        commentTextBox.addTextChangedListener(textWatcher);
        tvpostbutton = view.findViewById(R.id.tvpostbutton);
        tvpostbutton.setOnClickListener(this);
        // Shows the signed-in user's stored avatar beside the comment box.
        Glide.with(getContext())
                .load(SharedPreferencesHelper.getUserIcon())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivuserIcon);
    }

    /**
     * Disabled and gray, or enabled in the liked color. The text watcher keeps it disabled while
     * the box is empty.
     */
    private void enableButton(boolean flag) {
        if (flag) {
            tvpostbutton.setEnabled(true);
            tvpostbutton.setTextColor(getResources().getColor(R.color.liked));
        } else {
            tvpostbutton.setEnabled(false);
            tvpostbutton.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    // Loads the next page of comments once the list reaches its bottom
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The bottom is reached when the list cannot scroll further down; a scroll event there
            // requests the page after last unless that request is still pending.
            if (!isLoading && !recyclerView.canScrollVertically(1)) {
                getComments();
            }
        }
    };

    private void getComments() {
        // Set before sending, so scroll events during the request do not queue another.
        isLoading = true;
        OkHttpClient client = getRESTClient();
        // With FEED_ID 42 and last "start" the URL ends in /42/start. After a page whose final
        // comment_id is 97, the next one ends in /42/97.
        final String url = ApiConstants.API_COMMENT + "/" + FEED_ID + "/" + last;
        Log.d(TAG, "Get Comments URL - " + url);
        // Each request authenticates with the stored user id and token sent as headers.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("user_id", SharedPreferencesHelper.getUserID())
                .addHeader("token", SharedPreferencesHelper.getAuthToken())
                .get()
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Request Failure - " + e.toString());
                // Clearing the flag on failure lets a later scroll retry the same cursor.
                isLoading = false;
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Reads and closes the whole body on OkHttp's background thread, before any switch
                // to the UI thread.
                final String message = response.body().string();
                Log.e(TAG, "Request Success - " + message);
                // getActivity() is null once the fragment is detached, and the response is then
                // dropped. A page is pending until it is parsed, so no scroll asks for it again.
                if (response.code() == 200 && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isLoading = false;
                            parseData(message);
                        }
                    });
                } else {
                    // A non-200 status or a detached fragment clears the flag without touching the
                    // list. last is unchanged, so the same page can be asked for again.
                    isLoading = false;
                }
            }
        });
    }

    /**
     * Expects a JSON array of comment objects. Each one is appended and moves the cursor to its
     * comment_id, so last ends as the final item's id. An empty array adds nothing and keeps last,
     * so the next bottom scroll re-requests the same cursor. A missing key stops parsing at that
     * item and keeps the items already added.
     */
    private void parseData(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Loaded comments all get one fixed reference id that is not digits, so they never
                // match a pending post's time-based id.
                commentModelList.add(getCommentModel(jsonObject.getString("user_id"),
                        jsonObject.getString("user_name"),
                        jsonObject.getString("user_icon"),
                        jsonObject.getString("comment"),
                        jsonObject.getString("comment_id"),
                        jsonObject.getString("comment_time"),
                        "REFRENCEID"
                ));
                last = jsonObject.getString("comment_id");
                // Each item is announced at the list's end as it is added.
                commentAdapter.notifyItemInserted(commentModelList.size() - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private CommentModel getCommentModel(String user_id, String user_name, String user_icon,
                                         String comment,
                                         String comment_id, String comment_time, String reference_id) {
        return new CommentModel(user_id, user_name, user_icon, comment, comment_id, comment_time, reference_id);
    }

    public String getReferenceId() {
        // The current time in milliseconds as a digit string. updateMessageStatus and
        // removeUnsavedComment both act on the first entry carrying a given id.
        return System.currentTimeMillis() + "";
    }

    private void saveCommentToServer() {

        String message = commentTextBox.getText().toString();
        // Empty text posts nothing. The button is already disabled then, so this only guards the
        // call.
        if (message.equals("") || message == "") return;

        final String REFERENCE_ID = getReferenceId();

        // The placeholder goes in at index 0 with an empty comment id and "posting..." as its time
        // until the server replies.
        commentModelList.add(0,
                getCommentModel(SharedPreferencesHelper.getUserID(),
                        SharedPreferencesHelper.getUserName(),
                        SharedPreferencesHelper.getUserIcon(),
                        message,
                        "",
                        "posting...",
                        REFERENCE_ID
                ));
        rvcomment.smoothScrollToPosition(0);
        commentAdapter.notifyItemInserted(0);
        // Clearing the box also disables the button, because the text watcher fires on setText.
        commentTextBox.setText("");

        OkHttpClient client = getRESTClient();

        // The reference id goes to the server so that its reply can name the placeholder it
        // confirms.
        FormBody formBody = new FormBody.Builder()
                .add("comment", message)
                .add("feed_id", FEED_ID)
                .add("reference_id", REFERENCE_ID)
                .build();

        Request request = new Request.Builder()
                .url(ApiConstants.API_COMMENT)
                .addHeader("user_id", SharedPreferencesHelper.getUserID())
                .addHeader("token", SharedPreferencesHelper.getAuthToken())
                .post(formBody)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Request Failure - " + e.toString());
                // A detached fragment skips the cleanup, since no activity is left to run it on.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeUnsavedComment(REFERENCE_ID);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String message = response.body().string();
                Log.e(TAG, "Request Success - " + message + " - " + response.code());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only status 200 counts as saved; any other status is handled like a
                            // network failure.
                            if (response.code() == 200)
                                updateMessageStatus(message);
                            else
                                removeUnsavedComment(REFERENCE_ID);
                        }
                    });
                }
            }
        });
    }

    /**
     * Expects a JSON object with reference_id, comment_id and comment_time. The first entry with
     * that reference id takes the server's id and time and is redrawn. If none matches, for
     * example because the list was cleared meanwhile, nothing changes.
     */
    private void updateMessageStatus(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            for (int i = 0; i < commentModelList.size(); i++) {
                CommentModel commentModel = commentModelList.get(i);
                if (commentModel.getReference_id().equals(jsonObject.getString("reference_id"))) {
                    commentModel.setComment_id(jsonObject.getString("comment_id"));
                    commentModel.setComment_time(jsonObject.getString("comment_time"));
                    commentAdapter.notifyItemChanged(i);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the placeholder of a comment the server did not save out of the list, puts its text
     * back in the box and asks the user to try again.
     */
    private void removeUnsavedComment(String referenceId) {
        for (int i = 0; i < commentModelList.size(); i++) {
            if (commentModelList.get(i).getReference_id().equals(referenceId)) {
                // Restoring the text replaces anything the user has typed since posting.
                commentTextBox.setText(commentModelList.remove(i).getComment());
                commentAdapter.notifyItemRemoved(i);
                Toast.makeText(getContext(), "Please try again!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * Recomputes the button state on every edit, including programmatic setText calls.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (commentTextBox.getText().toString().equals("") || commentTextBox.getText().toString() == "") {
                enableButton(false);
            } else {
                enableButton(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Handles the toolbar's close icon. The host must be a DashboardActivity, which removes this
     * fragment.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((DashboardActivity) getActivity()).removeCommentFragment();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvpostbutton:
                saveCommentToServer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The list field outlives the view. Without clearing it, the reload from "start" in
        // onViewCreated would append the old comments again.
        destroyObjects();
        super.onDestroyView();
    }

    private void destroyObjects() {
        commentTextBox.setText("");
        commentModelList.clear();
    }


}
