package com.privarex.sscenglish.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.privarex.sscenglish.fragment.ExamFragment;
import com.privarex.sscenglish.fragment.FeedsFragment;
import com.privarex.sscenglish.fragment.LatestUpdateFragment;
import com.privarex.sscenglish.fragment.PracticeFragment;

/**
 * Supplies the home screen's tab pages; positions 0, 1, 2 and 3 map to feeds, exam, practice and latest
 * updates.
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    /**
     * getCount returns NumOfTabs unchanged, while getItem builds a page only for positions 0 to 3.
     */
    public HomePagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on every call; the pager calls this only when it needs a page
        // instance.
        switch (position) {
            case 0:
                return new FeedsFragment();
            case 1:
                return new ExamFragment();
            case 2:
                return new PracticeFragment();
            case 3:
                return new LatestUpdateFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

}
