/*
 * Shows the report for one exam attempt as a web page. onCreate inflates the layout and calls
 * init, which appends the attempt id from the launching intent to the report endpoint and loads
 * that page in a WebView with JavaScript on. It also gives the toolbar a close icon that finishes
 * the activity.
 */
package com.privarex.sscenglish.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.base.BaseActivity;
import com.privarex.sscenglish.utility.ApiConstants;

public class ExamAttemptReportActivity extends BaseActivity {

    private WebView webView;
    private String ATTEMPT_ID;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_attempt_report);
        init();
    }

    private void init() {
        webView = findViewById(R.id.webView);
        // The id comes from the intent's attempt_id string extra and is joined to the endpoint
        // with no separator added here.
        ATTEMPT_ID = getIntent().getExtras().getString("attempt_id");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(ApiConstants.API_EXAMS_REPORT + ATTEMPT_ID);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Test Report");
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_close_inverted);
        toolbar.setNavigationOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
}
