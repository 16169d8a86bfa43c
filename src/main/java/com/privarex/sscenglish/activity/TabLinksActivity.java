/*
 * Fetches the links of one tab from the server, lists them, and opens a tapped link in a Custom
 * Tab. onCreate reads TABID and TABNAME from the intent, then setUpMainRecyclerView builds the
 * toolbar, the pull-to-refresh layout and the list, and starts the first fetch. getAllTabLinks
 * sends an authenticated GET on OkHttp's background thread. A 200 reply is handed to parseHome on
 * the UI thread, which refills the list shared with the adapter. Pulling to refresh repeats the
 * same fetch.
 */
package com.privarex.sscenglish.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.base.BaseActivity;
import com.privarex.sscenglish.adapter.LatestTabLinkAdapter;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;
import com.privarex.sscenglish.listeners.LatestTabLinkClickListener;
import com.privarex.sscenglish.models.LatestTabLinkModel;
import com.privarex.sscenglish.utility.ApiConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabLinksActivity extends BaseActivity implements LatestTabLinkClickListener, SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    private RecyclerView rVhome;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<LatestTabLinkModel> latestTabLinkModelList = new ArrayList<>();
    private LatestTabLinkAdapter latestTabLinkAdapter;
    /**
     * Both are read once in onCreate from the intent extras, so the extras must be present.
     */
    private String TABID, TABNAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_links);

        TABID = getIntent().getExtras().getString("TABID");
        TABNAME = getIntent().getExtras().getString("TABNAME");

        // Must run after setContentView, because it looks up views in that layout.
        setUpMainRecyclerView();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like the back key, which goes through
        // BaseActivity.onBackPressed.
        onBackPressed();
        return true;
    }

    private void setUpMainRecyclerView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(TABNAME);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        rVhome = findViewById(R.id.rvhome);
        rVhome.setLayoutManager(new LinearLayoutManager(this));
        latestTabLinkAdapter = new LatestTabLinkAdapter(this, latestTabLinkModelList, this);
        rVhome.setAdapter(latestTabLinkAdapter);
        rVhome.setNestedScrollingEnabled(false);

        // Called last, after swipeRefreshLayout and the adapter exist, because the fetch and its
        // callbacks use both.
        getAllTabLinks();
    }

    private void getAllTabLinks() {
        // Shows the spinner for both the first load and pull-to-refresh; each callback turns it
        // off again.
        swipeRefreshLayout.setRefreshing(true);
        OkHttpClient client = getRESTClient();
        // The tab id is appended to the endpoint, so TABID "7" requests API_TAB_LINKS + "7". The
        // saved user id and token are sent as headers.
        Request request = new Request.Builder()
                .url(ApiConstants.API_TAB_LINKS + TABID)
                .addHeader("user_id", SharedPreferencesHelper.getUserID())
                .addHeader("token", SharedPreferencesHelper.getAuthToken())
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the current list is kept and only the spinner stops.
                Log.e(TAG, "Request Failure - " + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, on OkHttp's background thread, because reading it does
                // I/O and it can be read only once. The resulting string is then passed to the UI
                // thread.
                final String responseBody = response.body().string();
                Log.e(TAG, "Request Success - " + responseBody + " - " + response.code());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        // A non-200 reply leaves the current list unchanged.
                        if (response.code() == 200) {
                            parseHome(responseBody);
                        }
                    }
                });
            }
        });
    }

    /**
     * Expects a top-level JSON array of objects with "link_id", "link_name" and "link". A bad
     * entry ends parsing; the adapter is still told, so it shows the entries read before it.
     */
    private void parseHome(String responseBody) {
        latestTabLinkModelList.clear();
        try {
            JSONArray jsonArray = new JSONArray(responseBody);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                String link_id = jsonObject.getString("link_id");
                String link_name = jsonObject.getString("link_name");
                String link = jsonObject.getString("link");

                latestTabLinkModelList.add(getTabModel(link_id, link_name, link));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so rows read before a bad entry are still shown.
        latestTabLinkAdapter.notifyDataSetChanged();
    }

    private LatestTabLinkModel getTabModel(String tabID, String tabName, String url) {
        return new LatestTabLinkModel(tabID, tabName, url);
    }

    @Override
    public void onTabClick(LatestTabLinkModel latestTabLinkModel) {
        // Opens the stored link through BaseActivity.callURL.
        callURL(latestTabLinkModel.getLink());
    }

    @Override
    public void onRefresh() {
        // Sends the same request as the first load. parseHome clears the list first, so new
        // results replace the old ones instead of accumulating.
        getAllTabLinks();
    }
}
