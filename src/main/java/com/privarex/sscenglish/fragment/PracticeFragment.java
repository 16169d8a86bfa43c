/*
 * Builds a two-column grid of home tiles from a JSON array, taken from the host activity's intent
 * extra "OPTIONS" when present and otherwise from the text loadJSON returns for "home.json".
 * parseHome turns each array element into a HomeHelper, fills the list that HomeAdapter already
 * holds, and then tells the adapter to redraw. Tile taps come back through onTabClick and are
 * handed on to the inherited onClickTab. The grid must be set up before any parsing, because
 * parsing notifies the adapter.
 */
package com.privarex.sscenglish.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.adapter.HomeAdapter;
import com.privarex.sscenglish.listeners.TabClickListener;
import com.privarex.sscenglish.models.HomeHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeFragment extends BaseFragment implements TabClickListener {

    View view;
    /**
     * The same list object is given to HomeAdapter, so it is filled in place and never replaced; a
     * new list would leave the adapter showing the old one.
     */
    private List<HomeHelper> homeHelperList = new ArrayList<>();
    private HomeAdapter homeAdapter;
    private RecyclerView rVhome;
    private GridLayoutManager gridLayoutManager;
    /**
     * Scratch values for the element being parsed; each is set on every pass, so an element
     * without the key never keeps the previous element's value.
     */
    private String extra;
    private JSONArray optionArray;

    public PracticeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_practice, container, false);

        setUpMainRecyclerView();

        // An intent carrying "OPTIONS" replaces the bundled file entirely; the two sources are
        // never merged.
        if (getActivity().getIntent().hasExtra("OPTIONS")) {
            parseHome(getActivity().getIntent().getExtras().getString("OPTIONS"));
        } else {
            parseHome(loadJSON("home.json"));
        }

        return view;
    }

    private void setUpMainRecyclerView() {
        rVhome = view.findViewById(R.id.rvhome);
        // Span count 2: tiles fill rows two at a time, so five tiles give three rows with the last
        // one half full.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        rVhome.setLayoutManager(gridLayoutManager);

        homeAdapter = new HomeAdapter(getContext(), homeHelperList, this);
        rVhome.setAdapter(homeAdapter);
        rVhome.setNestedScrollingEnabled(false);
    }

    private void parseHome(String result) {
        // A recreated view parses again, so the tiles of the last parse go first.
        homeHelperList.clear();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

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

                // Required keys are "name", "image" and an object "type" holding boolean "webview"
                // and string "url"; if any is missing, the JSONException ends parsing at that
                // element, earlier tiles stay in the list and the notify call below is not
                // reached.
                homeHelperList.add(
                        getHomeHelper(
                                object.getString("name"),
                                object.getString("image"),
                                object.getJSONObject("type").getBoolean("webview"),
                                object.getJSONObject("type").getString("url"),
                                extra,
                                optionArray
                        ));
            }
            homeAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private HomeHelper getHomeHelper(String name, String image, boolean isweb, String linkurl, String extra, JSONArray optionArray) {
        return new HomeHelper(name, image, isweb, linkurl, extra, optionArray);
    }

    /**
     * Only forwards the tapped tile to the onClickTab inherited from BaseFragment.
     */
    @Override
    public void onTabClick(HomeHelper item) {
        onClickTab(item);
    }


}
