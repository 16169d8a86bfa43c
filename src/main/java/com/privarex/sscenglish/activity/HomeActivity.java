/*
 * Builds the home screen grid from a JSON array, taken from the intent's OPTIONS extra when
 * present and otherwise from the bundled home.json. Each array entry becomes a HomeHelper in
 * homeHelperList, the same list instance the adapter was given, so parseHome adds to it and then
 * notifies the adapter; setUpMainRecyclerView therefore has to run first. Tapping a tile reaches
 * onTabClick, which passes that tile to the inherited onClickTab.
 */
package com.privarex.sscenglish.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.base.BaseActivity;
import com.privarex.sscenglish.adapter.HomeAdapter;
import com.privarex.sscenglish.listeners.TabClickListener;
import com.privarex.sscenglish.models.HomeHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements TabClickListener {

	private RecyclerView rVhome;
	private HomeAdapter homeAdapter;
	private List<HomeHelper> homeHelperList = new ArrayList<>();
	private GridLayoutManager gridLayoutManager;
	/**
	 * Scratch values for the entry being parsed; both are reset on every loop pass, so one entry's
	 * extra or options never carry into the next.
	 */
	private JSONArray optionArray;
	private String extra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		setUpMainRecyclerView();
		if (getIntent().hasExtra("OPTIONS")) {
			parseHome(getIntent().getExtras().getString("OPTIONS"));
		} else {
			parseHome(loadJSON("home.json"));
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}


	private void setUpMainRecyclerView() {
		this.rVhome = findViewById(R.id.rvhome);
		this.gridLayoutManager = new GridLayoutManager(this, 2);
		this.rVhome.setLayoutManager(this.gridLayoutManager);
		this.homeAdapter = new HomeAdapter(this, this.homeHelperList, this);
		this.rVhome.setAdapter(this.homeAdapter);
		this.rVhome.setNestedScrollingEnabled(false);
	}

	private void parseHome(String json) {
		try {
			JSONArray lists = new JSONArray(json);
			for (int i = 0; i < lists.length(); i++) {
				JSONObject object = lists.getJSONObject(i);
				if (object.has("extra")) {
					extra = object.getString("extra");
				} else {
					extra = null;
				}
				if (object.has("options")) {
					optionArray = object.getJSONArray("options");
				} else {
					optionArray = new JSONArray();
				}
				// name, image, type.webview and type.url are required; if any is missing, the
				// JSONException ends the loop, entries added so far stay in the list, and the
				// notify below is skipped.
				homeHelperList.add(getHomeHelper(object.getString("name"),
						object.getString("image"), object.getJSONObject("type")
								.getBoolean("webview"), object.getJSONObject(
								"type").getString("url"), extra, optionArray));
			}
			this.homeAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private HomeHelper getHomeHelper(String name, String image,
			boolean webview, String url, String extra, JSONArray optionArray) {
		return new HomeHelper(name, image, webview, url, extra, optionArray);
	}

	@Override
	public void onTabClick(HomeHelper homeHelper) {
		onClickTab(homeHelper);
	}

}
