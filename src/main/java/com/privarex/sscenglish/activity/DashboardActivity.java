/*
 * Main screen with a four-page ViewPager kept in step with a bottom navigation bar, plus an
 * overlay container (flcontainer) that holds one of three reused fragments: comments, test series,
 * or test series info. Public add methods put these fragments into flcontainer, and onBackPressed
 * removes whichever one is showing. When the container is empty, back works as a two-press exit
 * from the first page. processResult shows a score on a result card that fades in, and the card
 * fades out on page change or when close is tapped. onCreate sets the layout and rating prompt,
 * and view wiring waits for onPostCreate.
 */
package com.privarex.sscenglish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.base.BaseActivity;
import com.privarex.sscenglish.adapter.HomePagerAdapter;
import com.privarex.sscenglish.fragment.CommentFragment;
import com.privarex.sscenglish.fragment.TestSeriesFragment;
import com.privarex.sscenglish.fragment.TestSeriesInfoFragment;
import com.privarex.sscenglish.models.ExamModel;
import com.privarex.sscenglish.models.FeedsModel;
import com.privarex.sscenglish.models.TestSeriesModel;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the result card's close label; other views use the inline listener fields
 * below.
 */
public class DashboardActivity extends BaseActivity implements View.OnClickListener
{
    private BottomNavigationView bottomNavigationView;

    private Toolbar toolbar;
    private CardView cardSnack;
    private TextView tvresult,tvclose;
    private ViewPager viewPager;
    private HomePagerAdapter homePagerAdapter;
    private CommentFragment commentFragment;
    private TestSeriesFragment testSeriesFragment;
    private TestSeriesInfoFragment testSeriesInfoFragment;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press always shows the toast.
     */
    private Long closeAppMilliseconds = Long.valueOf(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // monitor() records this launch with the rating library, so the following show call can
        // compare launch count and days against the thresholds set here.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        Log.d(TAG, Integer.toString(which));
                    }
                })
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Back from page 0 needs two presses within 2000 ms to exit. Back from any other page returns
     * to page 0 instead. Example: a press at 10000 ms stores 10000 and shows the toast; a press at
     * 11500 gives 1500 < 2000 and exits, while a press at 12500 gives 2500 and only restarts the
     * window.
     */
    protected void callForCloseApp() {
        if (viewPager.getCurrentItem() == 0) {
            if (System.currentTimeMillis() - closeAppMilliseconds < 2000L) {
                closeApp();
            } else {
                closeAppMilliseconds = Long.valueOf(System.currentTimeMillis());
                Toast.makeText(this, getResources().getString(R.string.close_app_confirmation), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            viewPager.setCurrentItem(0);
            return;
        }
    }

    /**
     * Calls the superclass back handling directly, because this class overrides onBackPressed with
     * its own fragment logic.
     */
    private void closeApp() {
        super.onBackPressed();
    }

    /**
     * The views are wired here rather than in onCreate, so init must run before fadeOutCard and
     * checkIntentData, which use cardSnack and the action bar.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        init();
        fadeOutCard();
        checkIntentData();
    }

    /**
     * The url extra is optional; without it nothing is opened.
     */
    private void checkIntentData() {

        if (getIntent().hasExtra("url")) {
            callURL(getIntent().getExtras().getString("url"));
        }
    }

    private void init() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.website);

        tvresult = findViewById(R.id.tvresult);
        tvclose = findViewById(R.id.tvclose);

        viewPager = findViewById(R.id.viewPager);
        cardSnack = findViewById(R.id.cardSnack);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);

        viewPager.addOnPageChangeListener(onPageChangeListener);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Four pages, indexes 0 to 3. These must match the nav-item mapping in both listeners
        // below.
        homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), 4);
        viewPager.setAdapter(homePagerAdapter);

        setListeners();
    }

    private void setListeners() {
        tvclose.setOnClickListener(this);
    }

    /**
     * Reuses one CommentFragment instance, replacing its arguments each time so it shows the given
     * feed's id.
     */
    public void addCommentFragment(FeedsModel mdl) {

        if (commentFragment == null)
            commentFragment = new CommentFragment();

        commentFragment.setArguments(getBundleForComment(mdl.getFeed_id()));

        replaceFragmentFromBottom(R.id.flcontainer, commentFragment);
    }

    /**
     * Reuses one TestSeriesFragment and passes the whole ExamModel as a Serializable under
     * "exammodel".
     */
    public void addTestSeriesFragment(ExamModel mdl)
    {
        if (testSeriesFragment == null)
            testSeriesFragment = new TestSeriesFragment();

        testSeriesFragment.setArguments(getBundleForTestSeries(mdl));

        replaceFragmentFromRight(R.id.flcontainer, testSeriesFragment);

    }

    private Bundle getBundleForComment(String feed_id) {
        Bundle bundle = new Bundle();
        bundle.putString("feed_id", feed_id);
        return bundle;
    }

    private Bundle getBundleForTestSeries(ExamModel mdl)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("exammodel", mdl);
        return bundle;
    }

    /**
     * Only page selection matters here; the scroll callbacks are deliberately empty.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position)
        {
            // The result card is only left visible on page 0, the page that produced it.
            if (position != 0)
                fadeOutCard();

            // Mirrors the page index back onto the bottom bar so swiping highlights the matching
            // tab. An index outside 0 to 3 changes no tab.
            if (position == 0) {
                bottomNavigationView.setSelectedItemId(R.id.nav_feed);
            } else if (position == 1) {
                bottomNavigationView.setSelectedItemId(R.id.nav_practice);
            } else if (position == 2) {
                bottomNavigationView.setSelectedItemId(R.id.nav_vocab);
            } else if (position == 3) {
                bottomNavigationView.setSelectedItemId(R.id.nav_updates);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Tab taps move the pager. Returning true marks the item as selected; unknown ids return false
     * and the tab is not selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId())
            {
                case R.id.nav_feed:
                    viewPager.setCurrentItem(0);
                    return true;

                case R.id.nav_practice:
                    viewPager.setCurrentItem(1);
                    return true;

                case R.id.nav_vocab:
                    viewPager.setCurrentItem(2);
                    return true;

                case R.id.nav_updates:
                    viewPager.setCurrentItem(3);
                    return true;
            }

            return false;
        }
    };

    /**
     * Back first closes whichever cached fragment fills flcontainer, and only falls through to the
     * exit logic when the container is empty. A fragment in the container that is none of the
     * three cached ones makes back do nothing.
     */
    @Override
    public void onBackPressed() {

        if (getSupportFragmentManager().findFragmentById(R.id.flcontainer) == null) {

            callForCloseApp();

        }else if (getSupportFragmentManager().findFragmentById(R.id.flcontainer).equals(commentFragment)) {

            removeCommentFragment();

        }else if (getSupportFragmentManager().findFragmentById(R.id.flcontainer).equals(testSeriesFragment)){

            removeTestSeriesFragment();

        }else if (getSupportFragmentManager().findFragmentById(R.id.flcontainer).equals(testSeriesInfoFragment)){

            removeTestSeriesInfoFragment();
        }
    }

    public void removeCommentFragment()
    {
        removeFragmentFromBottom(commentFragment);
    }

    public void removeTestSeriesFragment()
    {
        removeFragmentFromRight(testSeriesFragment);
    }

    public void removeTestSeriesInfoFragment()
    {
        removeFragmentFromRight(testSeriesInfoFragment);
    }

    /**
     * Swaps the test series list out of flcontainer, then adds the info fragment on top. The info
     * fragment is added rather than replaced, unlike the other two.
     */
    public void addTestSeriesInfoFragment(TestSeriesModel mdl)
    {
        removeFragmentFromLeft(testSeriesFragment);

        if (testSeriesInfoFragment == null)
            testSeriesInfoFragment = new TestSeriesInfoFragment();

        testSeriesInfoFragment.setArguments(getBundleForInfoFragment(mdl));

        addFragmentFromRight(R.id.flcontainer, testSeriesInfoFragment);
    }

    /**
     * The TestSeriesModel travels as a Serializable under "seriesmodel", the key the info fragment
     * reads.
     */
    private Bundle getBundleForInfoFragment(TestSeriesModel mdl)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("seriesmodel", mdl);
        return bundle;
    }

    /**
     * Expects JSON with string-readable "correct" and "total" fields; for example
     * {"correct":7,"total":10} shows "Correct - 7/10" and fades the card in. A parse failure is
     * only logged, and the card keeps its current alpha.
     */
    public void processResult(String result) {
        JSONObject object = null;
        try {
            object = new JSONObject(result);
            tvresult.setText("Correct - "+object.getString("correct")+"/"+object.getString("total"));
            fadeInCard();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only alpha is animated, so the card keeps its place in the layout while invisible.
     */
    private void fadeInCard() {
        cardSnack.animate().alpha(1);
    }

    private void fadeOutCard() {
        cardSnack.animate().alpha(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    /**
     * The settings item opens SettingsActivity; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_settings)
        {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tvclose)
            fadeOutCard();
    }
}
