package com.privarex.sscenglish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.base.BaseActivity;
import com.privarex.sscenglish.adapter.LevelAdapter;
import com.privarex.sscenglish.listeners.LevelClickListener;
import com.privarex.sscenglish.models.LevelHelper;

import java.util.ArrayList;
import java.util.List;

public class LevelActivity extends BaseActivity implements LevelClickListener {

    private static final String TAG = LevelActivity.class.getSimpleName();
    private LevelAdapter mAdapter;
    private RecyclerView recyclerView;
    private List<LevelHelper> levelHelpers = new ArrayList<>();
    private Bundle bundle;
    private String LEVEL_TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        bundle = getIntent().getExtras();
        // LEVEL names a subfolder of quiz/ in the app's assets and is reused when building each
        // row's PATH.
        LEVEL_TYPE = bundle.getString("LEVEL");

        recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new LevelAdapter(this,levelHelpers,this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        parseList(listAssetFiles("quiz/"+LEVEL_TYPE));
    }

    private void parseList(String[] lists) {
        // Clearing first keeps a repeated call from appending duplicates to the list the adapter
        // shares.
        levelHelpers.clear();
        for (int i = 0; i < lists.length; i++){
            // Labels follow array order, not file names: with two files listed, the rows read
            // Level 1 and Level 2.
            levelHelpers.add(getModel(lists[i], "Level " + (i + 1)));

        }
        mAdapter.notifyDataSetChanged();
    }

    private LevelHelper getModel(String filePath, String level) {
        return new LevelHelper(filePath,level);
    }

    @Override
    public void onLevelClick(LevelHelper levelHelper) {
        startActivity(new Intent(this,QuizActivity.class).putExtra("PATH",LEVEL_TYPE+"/"+levelHelper.getFilePath()));
    }
}
