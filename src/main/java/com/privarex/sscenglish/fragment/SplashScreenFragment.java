/*
 * Inflates the splash screen layout and returns it as the fragment's whole view; it reads no
 * arguments, starts no work and keeps only that view in a field.
 */
package com.privarex.sscenglish.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privarex.sscenglish.R;

public class SplashScreenFragment extends Fragment {

    View view;

    public SplashScreenFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        return view;
    }
}
