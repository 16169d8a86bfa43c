/*
 * Shows the synonym and antonym entries for one phrase in a searchable list, reading them from a
 * bundled JSON asset. onCreate takes the phrase from the launching intent and attaches an adapter
 * over synonymsHelpers. It then parses the asset into that shared list. The search view is bound
 * once the options menu exists, and it passes every typed or submitted query to the adapter's
 * filter.
 */
package com.privarex.sscenglish.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.base.BaseActivity;
import com.privarex.sscenglish.adapter.SynonymsAdapter;
import com.privarex.sscenglish.listeners.SynonymsClickListener;
import com.privarex.sscenglish.models.SynonymsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SynonymsActivity extends BaseActivity implements MaterialSearchView.SearchViewListener, MaterialSearchView.OnQueryTextListener, SynonymsClickListener {

    private static final String TAG = "SynonymsActivity";
    private RecyclerView recyclerView;
    /**
     * Holds the entry being read in parseList; after parsing it still refers to the last entry
     * read.
     */
    private JSONObject jsonObject;

    /**
     * Shared with the adapter. parseList refills this same instance, so the adapter must be
     * notified after each change rather than handed a new list.
     */
    private List<SynonymsHelper> synonymsHelpers = new ArrayList<>();
    private SynonymsAdapter synonymsAdapter;
    MaterialSearchView searchView;
    private MenuItem item;
    private Toolbar toolbar;
    private Bundle bundle;
    private String phrase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synonyms);

        bundle = getIntent().getExtras();
        // Assumes the intent carries extras with "PHRASE"; the same value builds both the title
        // and the asset path.
        phrase = bundle.getString("PHRASE");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(phrase + " Synonyms & Antonyms");

        recyclerView = findViewById(R.id.recyclerSynonyms);
        synonymsAdapter = new SynonymsAdapter(this, synonymsHelpers, this);
        searchView = findViewById(R.id.search_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(synonymsAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // The phrase names the asset file, so phrase "X" reads "synonymsantonyms/X.json". This
        // runs after the adapter is attached, so notifyDataSetChanged reaches the list.
        parseList(loadJSON("synonymsantonyms/" + phrase + ".json"));

    }

    private void parseList(String jsonFileContent) {
        // Clearing first means a later reparse replaces the entries instead of appending to them.
        synonymsHelpers.clear();
        try {
            // Expects a top-level object whose "words_syn_ant" array holds objects with the four
            // string keys read below. A missing key throws and ends the loop.
            JSONArray jsonArray = new JSONObject(jsonFileContent).getJSONArray("words_syn_ant");
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);

                String word = jsonObject.getString("word");
                String hindi = jsonObject.getString("hindi_meaning");
                String synonyms = jsonObject.getString("synonyms");
                String antonyms = jsonObject.getString("antonyms");

                synonymsHelpers.add(getModel(word, hindi, synonyms, antonyms));
            }//End of for
        } catch (JSONException jsone) {
            // Entries parsed before a malformed one stay in the list.
        }
        // Outside the try, so the list redraws even when parsing stops early.
        synonymsAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        item = menu.findItem(R.id.action_search);
        // Binds the search view to the toolbar item. searchView is found in onCreate, which runs
        // before the menu is created.
        searchView.setMenuItem(item);

        searchView.setOnSearchViewListener(this);
        searchView.setSubmitOnClick(true);
        searchView.setOnQueryTextListener(this);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // The search view opens itself from the bound item, so the click is consumed here.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public SynonymsHelper getModel(String word, String hindi, String synonyms, String antonyms) {
        return new SynonymsHelper(word, hindi, synonyms, antonyms);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting and typing filter the same way. Returning false leaves the default handling
        // to the search view.
        synonymsAdapter.getFilter().filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        synonymsAdapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public void onSearchViewShown() {

    }

    @Override
    public void onSearchViewClosed() {

    }


    @Override
    public void onSynonymsClick(SynonymsHelper synonymsHelper) {

    }
}
