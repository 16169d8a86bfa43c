/*
 * Fetches a list of tabs from the server when the view is created and again on each swipe refresh,
 * and shows them in a two-column grid. getAllTabs starts the spinner and sends a GET with user_id
 * and token headers. The body is read on OkHttp's background thread and handled on the UI thread,
 * where the spinner always stops and only a 200 reply rebuilds latestTabModels through parseHome.
 * A tapped tab opens TabLinksActivity with its id and name as extras.
 */
package com.privarex.sscenglish.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.TabLinksActivity;
import com.privarex.sscenglish.adapter.LatestTabAdapter;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;
import com.privarex.sscenglish.listeners.LatestTabClickListener;
import com.privarex.sscenglish.models.LatestTabModel;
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

public class LatestUpdateFragment extends BaseFragment implements
        LatestTabClickListener, SwipeRefreshLayout.OnRefreshListener {

    View view;

    private GridLayoutManager gridLayoutManager;
    private RecyclerView rVhome;
    private LatestTabAdapter latestTabAdapter;

    /**
     * Rebuilt in place by parseHome on each 200 reply, then the adapter is told of the change.
     */
    private List<LatestTabModel> latestTabModels = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;

    public LatestUpdateFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_latest_updates, container, false);
        setUpMainRecyclerView();
        return view;
    }

    private void setUpMainRecyclerView() {
        rVhome = view.findViewById(R.id.rvhome);
        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        rVhome.setLayoutManager(gridLayoutManager);
        latestTabAdapter = new LatestTabAdapter(getContext(), latestTabModels, this);
        rVhome.setAdapter(latestTabAdapter);
        rVhome.setNestedScrollingEnabled(false);
        // The first load starts as soon as the grid and the refresh listener are set up.
        getAllTabs();
    }

    private void getAllTabs() {
        // Shows the spinner for the first load too, not only on swipe.
        swipeRefreshLayout.setRefreshing(true);
        OkHttpClient client = getRESTClient();
        Request req = new Request.Builder()
                .url(ApiConstants.API_TAB)
                .addHeader("user_id", SharedPreferencesHelper.getUserID())
                .addHeader("token", SharedPreferencesHelper.getAuthToken())
                .get()
                .build();
        // Each refresh sends a new request; if two overlap, each 200 reply clears and rebuilds the
        // list, so the one handled last is what stays shown.
        client.newCall(req).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Request Failure - " + e.toString());
                // A reply that arrives once the fragment is detached (getActivity() is null) is
                // not shown.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String message = response.body().string();
                Log.e(TAG, "Request Success - " + message + " - " + response.code());
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            // Any other code keeps the tabs already shown.
                            if (response.code() == 200) {
                                parseHome(message);
                            }
                        }
                    });
            }
        });
    }

    private void parseHome(String message) {
        // Cleared first, so a body that is not a JSON array leaves an empty grid.
        latestTabModels.clear();
        try {
            JSONArray jsonArray = new JSONArray(message);
            // Parsing stops at the first entry missing a key, e.g. if the third of five lacks
            // "color", only the first two are kept.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String tab_id = jsonObject.getString("tab_id");
                String tab_name = jsonObject.getString("tab_name");
                String icon = jsonObject.getString("icon");
                String color = jsonObject.getString("color");
                latestTabModels.add(getTabModel(tab_id, tab_name, icon, color));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so rows read before a bad entry are still shown.
        latestTabAdapter.notifyDataSetChanged();
    }

    private LatestTabModel getTabModel(String tab_id, String tab_name, String icon, String color) {
        return new LatestTabModel(tab_id, tab_name, icon, color);
    }


    @Override
    public void onTabClick(LatestTabModel latestTabModel) {
        // The tab id and name go as the "TABID" and "TABNAME" extras.
        startActivity(new Intent(getContext(),
                        TabLinksActivity.class)
                        .putExtra("TABID", latestTabModel.getTab_id())
                        .putExtra("TABNAME", latestTabModel.getTab_name())
        );
    }

    @Override
    public void onRefresh() {
        // Also stops the swipe spinner once the reply arrives.
        getAllTabs();
    }
}
