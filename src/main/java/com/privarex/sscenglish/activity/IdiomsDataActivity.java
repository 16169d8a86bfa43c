/*
 * Loads one category's idioms from a JSON asset and shows them in a searchable RecyclerView.
 * onCreate reads the category from the starting intent and uses it for the title and the asset
 * path. It then attaches IdiomAdapter over the activity's list and calls parseList, which refills
 * that list and notifies the adapter. Once the options menu exists, each search query goes to the
 * adapter's filter.
 */
package com.privarex.sscenglish.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.base.BaseActivity;
import com.privarex.sscenglish.adapter.IdiomAdapter;
import com.privarex.sscenglish.models.IdiomsHelper;
import com.privarex.sscenglish.utility.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the idioms of one category from idioms/<IDIOM>.json. A toolbar search box filters the
 * list.
 */
public class IdiomsDataActivity extends BaseActivity implements MaterialSearchView.SearchViewListener,
        MaterialSearchView.OnQueryTextListener, IdiomAdapter.IdiomClickListener {

    MaterialSearchView searchView;
    private IdiomAdapter idiomAdapter;
    private RecyclerView recyclerView;
    /**
     * Set once in onCreate from the intent; used for both the title and the asset path.
     */
    private String CATEGORY;
    private List<IdiomsHelper> idiomsHelpers = new ArrayList<>();
    private Toolbar toolbar;
    private MenuItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_data);
        // Requires the intent to carry extras with KEY_IDIOM, as IdiomsCategoryActivity sends
        // them.
        CATEGORY = getIntent().getExtras().getString(Constants.KEY_IDIOM);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // capitalize upper-cases only the first character, so "common" gives the title "Common
        // Idioms".
        getSupportActionBar().setTitle(StringUtils.capitalize(CATEGORY) + " Idioms");

        recyclerView = findViewById(R.id.recycler_view);
        idiomAdapter = new IdiomAdapter(this, idiomsHelpers, this);
        searchView = findViewById(R.id.search_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(idiomAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // For the category "common" this reads "idioms/common.json".
        parseList(loadJSON("idioms/" + CATEGORY + ".json"));
    }

    /**
     * The file is an array of objects with "idiom", "meaning" and "usage".
     */
    private void parseList(String json) {
        // Cleared first so a repeated call does not append to the old rows.
        idiomsHelpers.clear();
        try {
            JSONArray lists = new JSONArray(json);
            for (int i = 0; i < lists.length(); i++) {
                JSONObject object = lists.getJSONObject(i);
                // getString throws JSONException if an entry lacks any of the three keys, and that
                // ends the loop at that entry.
                idiomsHelpers.add(new IdiomsHelper(object.getString("idiom"), object.getString("meaning"),
                        object.getString("usage")));
            }
        } catch (JSONException e) {
            // Entries parsed before the failing one stay in the list and are still shown, because
            // the notify below runs after the catch; the toast shows the exception text.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
        idiomAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIdiomSelected(IdiomsHelper idiomsHelper) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        item = menu.findItem(R.id.action_search);
        // Depends on searchView having been found in onCreate, which runs before the menu is
        // created.
        searchView.setMenuItem(item);
        searchView.setOnSearchViewListener(this);
        searchView.setSubmitOnClick(true);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves MaterialSearchView its default submit handling.
        idiomAdapter.getFilter().filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every change, empty text included, is filtered at once so the list follows typing.
        idiomAdapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public void onSearchViewShown() {

    }

    @Override
    public void onSearchViewClosed() {

    }
}
