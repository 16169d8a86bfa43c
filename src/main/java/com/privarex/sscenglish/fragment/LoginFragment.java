/*
 * Shows the login screen, where two sign-in buttons hand the login to the host activity and a
 * terms line opens the terms page through callURL. The host must be a SocialLoginBaseActivity, or
 * a tap on either button throws when its cast runs.
 */
package com.privarex.sscenglish.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.base.SocialLoginBaseActivity;

public class LoginFragment extends BaseFragment {

    private View view;

    private RelativeLayout googleSignInButton;
    private RelativeLayout facebookSignInButton;
    private TextView terms;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches by view id; the fragment only sets this listener on the two buttons and
            // the terms text.
            switch (view.getId()) {
                case R.id.googleSignInButton:
                    ((SocialLoginBaseActivity) getActivity()).callLoginWithGoogle();
                    break;
                case R.id.facebookSignInButton:
                    ((SocialLoginBaseActivity) getActivity()).callLoginWithFacebook();
                    break;
                case R.id.terms:
                    callURL("https://www.example/terms.php");
                    break;
            }
        }
    };

    public LoginFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);
        terms = view.findViewById(R.id.terms);
        googleSignInButton = view.findViewById(R.id.googleSignInButton);
        facebookSignInButton = view.findViewById(R.id.facebookSignInButton);
        googleSignInButton.setOnClickListener(clickListener);
        facebookSignInButton.setOnClickListener(clickListener);
        // The terms string resource holds HTML markup, which Html.fromHtml turns into styled text.
        terms.setText(Html.fromHtml(getActivity().getString(R.string.terms)));
        terms.setOnClickListener(clickListener);
        return view;
    }

}
