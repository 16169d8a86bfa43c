/*
 * Shows the phrases for one letter and lets the user filter them. onCreate reads the PHRASE extra,
 * uses it in the toolbar title and in the asset name phrases/<PHRASE>.json, and parses that file's
 * phrases array into PhrasesDataHelper rows held in the list the adapter shares. The search view
 * is wired to the toolbar's search item in onCreateOptionsMenu, and both typing and submitting
 * pass the query text to the adapter's Filter.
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
import com.privarex.sscenglish.adapter.PhrasesDataAdapter;
import com.privarex.sscenglish.models.PhrasesDataHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhraseDataActivity extends BaseActivity implements MaterialSearchView.SearchViewListener,
        MaterialSearchView.OnQueryTextListener{

    private static final String TAG = PhraseDataActivity.class.getSimpleName();
    MaterialSearchView searchView;
    private PhrasesDataAdapter phrasesDataAdapter;
    private RecyclerView recyclerView;
    private String ALPHABET;
    private List<PhrasesDataHelper> phrasesDataHelpers = new ArrayList<>();
    private JSONObject jsonObject;
    private Toolbar toolbar;
    private Bundle bundle;
    private MenuItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_data);
        bundle = getIntent().getExtras();
        // For example, a PHRASE of A gives the title A Phrases and loads phrases/A.json.
        ALPHABET = bundle.getString("PHRASE");

        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar is called, or
        // that call returns null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(ALPHABET+" Phrases");

        recyclerView = findViewById(R.id.recycler_view);
        phrasesDataAdapter = new PhrasesDataAdapter(this,phrasesDataHelpers);
        searchView = findViewById(R.id.search_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(phrasesDataAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        parseList(loadJSON("phrases/"+ALPHABET+".json"));
    }

    private void parseList(String json) {
        phrasesDataHelpers.clear();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray lists = object.getJSONArray("phrases");
            for (int i=0;i<lists.length();i++) {
                jsonObject = lists.getJSONObject(i);
                // Each entry needs phrase, meaning and usage, and usage is passed as the example
                // argument. A missing key stops the loop with a toast of the exception, but the
                // rows parsed so far are still shown because the notify runs after the catch.
                phrasesDataHelpers.add(getModel(jsonObject.getString("phrase"),jsonObject.getString("meaning"),
                        jsonObject.getString("usage")));
            }
        } catch (JSONException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
        phrasesDataAdapter.notifyDataSetChanged();
    }

    public PhrasesDataHelper getModel(String phrases, String meaning, String example) {
        return new PhrasesDataHelper(phrases,meaning, example);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        item = menu.findItem(R.id.action_search);
        // Binding the search view to the inflated action item links it to the toolbar's search
        // button; searchView was found in onCreate, which runs before the menu is built.
        searchView.setMenuItem(item);
        searchView.setOnSearchViewListener(this);
        searchView.setSubmitOnClick(true);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // Consumes the search item's click here so it is not handed on to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        phrasesDataAdapter.getFilter().filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        phrasesDataAdapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public void onSearchViewShown() {

    }

    @Override
    public void onSearchViewClosed() {

    }
}
