/*
 * Shows a two-column grid of the asset files in the folder named by the PATH extra, one tile per
 * file with .json removed. The same PATH value also picks the screen a tap opens: phrases, oneword
 * and synonymsantonyms each launch their own data activity with the tile's name as the PHRASE
 * extra, and any other value makes taps do nothing.
 */
package com.privarex.sscenglish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.base.BaseActivity;
import com.privarex.sscenglish.adapter.PhrasesAdapter;
import com.privarex.sscenglish.listeners.PhrasesClickListener;
import com.privarex.sscenglish.models.PhrasesHelper;

import java.util.ArrayList;
import java.util.List;

public class PhrasesActivity extends BaseActivity implements PhrasesClickListener {

    private PhrasesAdapter phrasesAdapter;
    private RecyclerView rVhome;
    private List<PhrasesHelper> phrasesHelpers = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    private String TYPE;
    private Bundle bundle;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrases);

        bundle = getIntent().getExtras();
        TYPE = bundle.getString("PATH");

        rVhome = findViewById(R.id.recycler_view);
        gridLayoutManager = new GridLayoutManager(this, 2);
        rVhome.setLayoutManager(this.gridLayoutManager);
        phrasesAdapter = new PhrasesAdapter(this,phrasesHelpers,this);
        rVhome.setAdapter(this.phrasesAdapter);
        rVhome.setNestedScrollingEnabled(false);
        parseList(listAssetFiles(TYPE));
    }

    private void parseList(String[] lists) {
        // Clearing first keeps the adapter's shared list free of duplicates if this runs again.
        phrasesHelpers.clear();
        for (int i = 0;i<lists.length;i++){
            // String.replace removes every .json in the name, not only a trailing one.
            phrasesHelpers.add(getModel(lists[i].replace(".json","")));

        }
        phrasesAdapter.notifyDataSetChanged();
    }

    private PhrasesHelper getModel(String alphabet) {
        return new PhrasesHelper(alphabet);
    }

    @Override
    public void onPhrasesClick(PhrasesHelper phrasesHelper) {
        // The name round-trips: for PATH phrases, the asset phrases/A.json becomes tile A, and
        // PhraseDataActivity then loads phrases/A.json from it.
        if (TYPE.equals("phrases"))
            startActivity(new Intent(this,PhraseDataActivity.class).putExtra("PHRASE",phrasesHelper.getAlphabet()));
        else if (TYPE.equals("oneword"))
            startActivity(new Intent(this,OneWordDataActivity.class).putExtra("PHRASE",phrasesHelper.getAlphabet()));
        else if (TYPE.equals("synonymsantonyms"))
            startActivity(new Intent(this,SynonymsActivity.class).putExtra("PHRASE",phrasesHelper.getAlphabet()));
    }
}
