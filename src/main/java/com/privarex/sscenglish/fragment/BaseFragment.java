/*
 * Base for the app's fragments. It sets a log TAG from the runtime class name and creates a
 * progress dialog in onCreate. It forwards JSON loading, fragment stacking, tab clicks, URL calls,
 * permission checks and the HTTP client to the host activity. The host must be a BaseActivity, or
 * each forwarding cast throws.
 */
package com.privarex.sscenglish.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.privarex.sscenglish.activity.base.BaseActivity;
import com.privarex.sscenglish.models.HomeHelper;
import com.privarex.sscenglish.utility.CustomProgressBar;

import okhttp3.OkHttpClient;

public class BaseFragment extends Fragment {
    protected String TAG;
    protected CustomProgressBar customProgressBar;

    public BaseFragment() {
        // getClass() returns the subclass, so each fragment logs under its own name.
        TAG = getClass().getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in the constructor because getContext() is null before
        // attachment. showProgress and cancelProgress need onCreate to have run first.
        customProgressBar = new CustomProgressBar(getContext());
    }

    protected void showProgress() {
        customProgressBar.show();
    }

    protected void cancelProgress() {
        customProgressBar.cancel();
    }

    public String loadJSON(String url) {
        return ((BaseActivity) getActivity()).loadJSON(url);
    }

    protected void addFragmentFromBottom(int ContainerID, Fragment fragmentItem) {
        ((BaseActivity) getActivity()).addFragmentFromBottom(ContainerID, fragmentItem);
    }

    public void removeFragmentFromBottom(Fragment fragmentItem) {
        ((BaseActivity) getActivity()).removeFragmentFromBottom(fragmentItem);
    }

    protected void onClickTab(HomeHelper model) {
        ((BaseActivity) getActivity()).onClickTab(model);
    }

    protected void callURL(String url) {
        ((BaseActivity) getActivity()).callURL(url);
    }

    protected void askPermission() {
        ((BaseActivity) getActivity()).askPermission();
    }

    protected Boolean isPermissionGranted() {
        return ((BaseActivity) getActivity()).isPermissionGranted();
    }

    /**
     * Gives minutes and seconds only and drops hours: 3725 seconds gives m = 62 % 60 = 2 and s =
     * 5, so "02:05".
     */
    protected static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        return String.format("%02d:%02d", m, s);
    }

    protected OkHttpClient getRESTClient(){
        return ((BaseActivity)getActivity()).getRESTClient();
    }

}
