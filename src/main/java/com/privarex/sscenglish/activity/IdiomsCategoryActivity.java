/*
 * Shows a searchable list of idiom category names and opens IdiomsDataActivity for the one the
 * user picks. onCreate builds the adapter over the activity's own list, and parseList then fills
 * that list from the names listAssetFiles returns and notifies the adapter. The search view is
 * wired up only in onCreateOptionsMenu; from then on each typed or submitted query goes to the
 * adapter's filter.
 */
package com.privarex.sscenglish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.base.BaseActivity;
import com.privarex.sscenglish.adapter.IdiomsCategoryAdapter;
import com.privarex.sscenglish.models.IdiomsCategoryHelper;
import com.privarex.sscenglish.utility.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the idiom categories, one per file under assets/idioms, with a toolbar search box.
 */
public class IdiomsCategoryActivity extends BaseActivity implements MaterialSearchView.SearchViewListener,
        MaterialSearchView.OnQueryTextListener, IdiomsCategoryAdapter.ContactsAdapterListener {

    MaterialSearchView searchView;
    private IdiomsCategoryAdapter idiomsCategoryAdapter;
    private RecyclerView recyclerView;
    /**
     * Given to the adapter at construction and refilled in place by parseList; it is never
     * reassigned.
     */
    private List<IdiomsCategoryHelper> idiomsCategoryHelpers = new ArrayList<>();
    private Toolbar toolbar;
    private MenuItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_data);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Idioms");

        recyclerView = findViewById(R.id.recycler_view);
        idiomsCategoryAdapter = new IdiomsCategoryAdapter(this, idiomsCategoryHelpers, this);
        searchView = findViewById(R.id.search_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(idiomsCategoryAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // Runs last, after the adapter is attached, so the notify in parseList reaches a
        // RecyclerView that already shows it.
        parseList(listAssetFiles("idioms"));
    }

    private void parseList(String[] lists) {
        // Clearing first keeps a second call from doubling the rows.
        idiomsCategoryHelpers.clear();
        for (int i = 0; i < lists.length; i++) {
            // The name minus ".json" becomes the category, so "common.json" gives "common";
            // replace drops every ".json" in the name, not just a trailing one.
            idiomsCategoryHelpers.add(new IdiomsCategoryHelper(lists[i].replace(".json", "")));
        }
        idiomsCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onContactSelected(IdiomsCategoryHelper idiomsCategoryHelper) {
        // Sends the bare category name under KEY_IDIOM, and IdiomsDataActivity rebuilds the asset
        // path from it.
        startActivity(new Intent(this, IdiomsDataActivity.class)
                .putExtra(Constants.KEY_IDIOM, idiomsCategoryHelper.getCategory()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        item = menu.findItem(R.id.action_search);
        // Uses the searchView found in onCreate, which runs before the options menu is created.
        searchView.setMenuItem(item);
        searchView.setOnSearchViewListener(this);
        searchView.setSubmitOnClick(true);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // The search item is consumed here and not passed on to the base class.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        idiomsCategoryAdapter.getFilter().filter(query);
        // Returning false leaves MaterialSearchView its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every change is filtered, an empty string included, so the list keeps pace with typing
        // without a submit.
        idiomsCategoryAdapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public void onSearchViewShown() {

    }

    @Override
    public void onSearchViewClosed() {

    }
}
