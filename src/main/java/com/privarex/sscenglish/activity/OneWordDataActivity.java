/*
 * Loads the one-word substitutions for one ALPHABET value from a JSON asset and shows them in a
 * searchable RecyclerView. onCreate reads ALPHABET from the intent and puts it in the title. It
 * then attaches OneWordDataAdapter over the activity's list and calls parseList on the asset text,
 * which refills the list and notifies the adapter. Search queries reach the adapter's filter once
 * the options menu has been created.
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
import com.privarex.sscenglish.adapter.OneWordDataAdapter;
import com.privarex.sscenglish.models.OneWordHelper;
import com.privarex.sscenglish.utility.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the one-word substitutions of one letter from oneword/<PHRASE>.json. A toolbar search box
 * filters the list.
 */
public class OneWordDataActivity extends BaseActivity implements MaterialSearchView.SearchViewListener,
        MaterialSearchView.OnQueryTextListener {

    MaterialSearchView searchView;
    private OneWordDataAdapter oneWordDataAdapter;
    private RecyclerView recyclerView;
    /**
     * Read once from the intent under KEY_PHRASE and used unchanged in both the title and the file
     * name.
     */
    private String ALPHABET;
    private List<OneWordHelper> oneWordHelpers = new ArrayList<>();
    private Toolbar toolbar;
    private MenuItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_data);
        // Requires the starting intent to carry extras with KEY_PHRASE.
        ALPHABET = getIntent().getExtras().getString(Constants.KEY_PHRASE);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // No capitalisation here, so the value appears exactly as passed: "A" gives "A One Word
        // Substitutions".
        getSupportActionBar().setTitle(ALPHABET + " One Word Substitutions");

        recyclerView = findViewById(R.id.recycler_view);
        oneWordDataAdapter = new OneWordDataAdapter(this, oneWordHelpers);
        searchView = findViewById(R.id.search_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(oneWordDataAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // With ALPHABET "A" the path is PATH_ONEWORD, then a slash, then "A.json".
        parseList(loadJSON(Constants.PATH_ONEWORD + "/" + ALPHABET + ".json"));
    }

    /**
     * The file is an array of objects with "word", "hindi_meaning" and "english_meaning".
     */
    private void parseList(String json) {
        // Cleared first so a repeated call does not keep the old rows.
        oneWordHelpers.clear();
        try {
            JSONArray lists = new JSONArray(json);
            for (int i = 0; i < lists.length(); i++) {
                JSONObject object = lists.getJSONObject(i);
                // A missing "word", "hindi_meaning" or "english_meaning" key makes getString
                // throw, which stops the loop at that entry.
                oneWordHelpers.add(new OneWordHelper(object.getString("word"), object.getString("hindi_meaning"),
                        object.getString("english_meaning")));
            }
        } catch (JSONException e) {
            // On a parse error the rows read before it remain and are still displayed, because the
            // notify below runs after the catch.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
        oneWordDataAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        item = menu.findItem(R.id.action_search);
        // searchView comes from onCreate, which the framework runs before it creates the options
        // menu.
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
        oneWordDataAdapter.getFilter().filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change, empty text included, is filtered immediately so results follow typing.
        oneWordDataAdapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public void onSearchViewShown() {

    }

    @Override
    public void onSearchViewClosed() {

    }
}
