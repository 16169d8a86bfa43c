/*
 * Runs a timed exam attempt identified by the attempt_id, section_id and section_name intent
 * extras. It observes three ViewModel streams: attempt details (title and remaining seconds, which
 * start a countdown), the attempt's sections (a horizontal selector), and the current section's
 * questions. INDEX points at the question on screen; next and previous reuse one
 * QuestionHolderFragment, rebuilding its arguments from ViewModel data at the new index. Answer
 * choices, per-question times, review marks and the timer's remaining seconds are written through
 * to the ViewModel as they change. submitExamAttempt collects the attempt report as JSON and posts
 * it, then opens the report screen when the server replies with 200.
 */
package com.privarex.sscenglish.activity;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.base.BaseActivity;
import com.privarex.sscenglish.adapter.TestSectionAdapter;
import com.privarex.sscenglish.data.TestSeriesViewModel;
import com.privarex.sscenglish.fragment.QuestionHolderFragment;
import com.privarex.sscenglish.fragment.ReportOverviewFragment;
import com.privarex.sscenglish.helper.LogHelper;
import com.privarex.sscenglish.listeners.SectionClickListener;
import com.privarex.sscenglish.models.AttemptDetailModel;
import com.privarex.sscenglish.models.QuestionModel;
import com.privarex.sscenglish.models.SectionalQuestionModel;
import com.privarex.sscenglish.models.TestSectionModel;
import com.privarex.sscenglish.utility.CustomProgressBar;
import com.privarex.sscenglish.utility.ApiConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SectionClickListener so the section adapter, which is given this activity, can report
 * section taps to onTestClick.
 */
public class ExamAttemptActivity extends BaseActivity implements SectionClickListener {

    private ProgressBar timerprogressBar;
    private TextView tvTimer, tvExamTitle, tvexammenu;
    private Button btnNext, btnPrevious;
    private CountDownTimer countDownTimer;
    private TestSeriesViewModel testSeriesViewModel;
    private List<SectionalQuestionModel> sectionalQuestionModelList = new ArrayList<>();
    private ReportOverviewFragment reportOverviewFragment;
    private QuestionHolderFragment questionHolderFragment;
    /**
     * Filled from intent extras in init. SECTION_ID and SECTION_NAME change when another section
     * is picked.
     */
    private String ATTEMPT_ID, SECTION_ID, SECTION_NAME;
    private RecyclerView rvSections;
    private TestSectionAdapter testSectionAdapter;
    private CustomProgressBar customProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_attempt);

        // Must run before init, because init calls testSeriesViewModel and setListener uses the
        // views found here.
        initTheme();

        init();

        setListener();
    }

    private void initTheme() {
        hideStatusBar();
        testSeriesViewModel = ViewModelProviders.of(this).get(TestSeriesViewModel.class);
        tvTimer = findViewById(R.id.tvexamtime);
        tvExamTitle = findViewById(R.id.tvexamname);
        tvexammenu = findViewById(R.id.icexammenu);
        btnNext = findViewById(R.id.btnnext);
        btnPrevious = findViewById(R.id.btnprevious);
        customProgressBar = new CustomProgressBar(this);
        timerprogressBar = findViewById(R.id.circularProgressbar);
    }

    /**
     * Called from the section observer each time a list arrives, so testSectionAdapter exists only
     * after the first emission.
     */
    private void setUpSectionRecyclerView() {
        rvSections = findViewById(R.id.rvsections);
        rvSections.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        testSectionAdapter = new TestSectionAdapter(testSectionModelList, this);
        rvSections.setAdapter(testSectionAdapter);
    }

    private void setListener() {
        btnNext.setOnClickListener(clickListener);
        btnPrevious.setOnClickListener(clickListener);
        tvexammenu.setOnClickListener(clickListener);
        timerprogressBar.setOnClickListener(clickListener);
    }

    private void init() {
        // getExtras() must be non-null and carry all three keys; the launching intent supplies
        // them.
        ATTEMPT_ID = getIntent().getExtras().getString("attempt_id");
        SECTION_ID = getIntent().getExtras().getString("section_id");
        SECTION_NAME = getIntent().getExtras().getString("section_name");

        // Each emission of attempt details starts a countdown, and each emission of sections
        // rebuilds the selector.
        testSeriesViewModel.getExamDetails(ATTEMPT_ID).observe(this, examDetailObserver);
        testSeriesViewModel.getSection(ATTEMPT_ID).observe(this, sectionDetailObserver);

        getSectionalQuestion(SECTION_ID);
    }

    /**
     * Detaches this activity's observers from the returned LiveData, then attaches
     * sectionalQuestionObserver, which resets INDEX and shows the first question whenever a
     * question list is delivered.
     */
    private void getSectionalQuestion(String sectionid) {
        testSeriesViewModel.getSectionalQuestion(ATTEMPT_ID, sectionid).removeObservers(this);
        testSeriesViewModel.getSectionalQuestion(ATTEMPT_ID, sectionid).observe(this, sectionalQuestionObserver);
    }

    private void setTestTitleName(String title) {
        tvExamTitle.setText(title);
    }

    /**
     * Zero-based position in sectionalQuestionModelList of the question on screen; -1 before any
     * question is shown.
     */
    private int INDEX = -1;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnnext:
                    nextQuestionFragment(-1);
                    break;
                case R.id.btnprevious:
                    previousQuestionFragment();
                    break;
                case R.id.icexammenu:
                    showReportFragment();
                    break;
                case R.id.circularProgressbar:
                    callExitConfirmation();
                    break;
                case R.id.fabclose:
                    removeReportFragment();
                    break;
            }
        }
    };

    /**
     * A pos of 0 or more jumps to that index; -1 advances by one. Moving past the end undoes the
     * step and shows a toast. Example with 5 questions: INDEX 4 becomes 5, 5 >= 5, so INDEX
     * returns to 4. With an empty list, -1 becomes 0, which is >= 0, so INDEX returns to -1 and
     * the toast shows at once.
     */
    public void nextQuestionFragment(int pos) {

        if (pos >= 0)
            INDEX = pos;
        else
            INDEX++;

        if (INDEX >= sectionalQuestionModelList.size()) {
            INDEX--;
            Toast.makeText(this, "End of Section!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (questionHolderFragment == null)
            questionHolderFragment = new QuestionHolderFragment();

        questionHolderFragment.setArguments(getArgumentForQuestionFragment(INDEX));

        replaceFragmentFromLeftToRight(R.id.flquestionthread, questionHolderFragment);
    }

    /**
     * At the first question INDEX returns to 0 and nothing changes on screen.
     */
    private void previousQuestionFragment() {
        INDEX = INDEX - 1;
        if (INDEX < 0) {
            INDEX = INDEX + 1;
            return;
        }

        if (questionHolderFragment == null) questionHolderFragment = new QuestionHolderFragment();

        questionHolderFragment.setArguments(getArgumentForQuestionFragment(INDEX));

        replaceFragmentFromRightToLeft(R.id.flquestionthread, questionHolderFragment);
    }

    /**
     * Looks up the full question from the ViewModel by the sectional entry's question id. The
     * question number is one-based, so index 0 is shown as "1".
     */
    private Bundle getArgumentForQuestionFragment(int index) {
        QuestionModel questionModel = testSeriesViewModel.getQuestionData(ATTEMPT_ID, sectionalQuestionModelList.get(index).getQuestion_id());
        Bundle bundle = new Bundle();
        bundle.putSerializable("questionseriesmodel", questionModel);
        bundle.putString("questionnumber", Integer.toString(index + 1));
        return bundle;
    }

    private Observer<AttemptDetailModel> examDetailObserver = new Observer<AttemptDetailModel>() {

        @Override
        public void onChanged(@Nullable AttemptDetailModel attemptDetailModel) {
            // The remaining time arrives as a string of seconds, converted here to milliseconds;
            // "600" gives 600000 ms.
            setTestTitleName(attemptDetailModel.title);

            startTimer(Long.parseLong(attemptDetailModel.duration_in_seconds_left) * 1000);
        }
    };

    private void startTimer(final long totaltime) {

        // Ticks once per second over the remaining time.
        countDownTimer = new CountDownTimer(totaltime, 1000) {
            public void onTick(long millisUntilFinished) {

                int secondsLeft = (int) (millisUntilFinished / 1000);

                // Each tick stores the seconds left through the ViewModel, so a paused attempt can
                // resume with the time still left.
                testSeriesViewModel.updateExamTimes(ATTEMPT_ID, String.valueOf(secondsLeft));

                setRemainingTime(convertSecondsToHMmSs(secondsLeft));

                // progress shows the elapsed share of the total time
                int percentage = 100 - (int)(millisUntilFinished * 100/totaltime);
                timerprogressBar.setProgress(percentage);

            }

            public void onFinish() {
                tvTimer.setText("done!");
            }

        }.start();
    }

    private void setRemainingTime(String seconds) {
        tvTimer.setText(seconds);
    }

    /**
     * Reuses one ReportOverviewFragment and passes it the current attempt and section each time it
     * opens.
     */
    private void showReportFragment() {
        if (reportOverviewFragment == null)
            reportOverviewFragment = new ReportOverviewFragment();

        reportOverviewFragment.setArguments(getArgumentForReportFragment());
        replaceFragmentFromBottom(R.id.flreportview, reportOverviewFragment);
    }

    private Bundle getArgumentForReportFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("attempt_id", ATTEMPT_ID);
        bundle.putString("section_id", SECTION_ID);
        bundle.putString("section_name", SECTION_NAME);
        return bundle;
    }

    public void removeReportFragment() {

        removeFragmentFromBottom(reportOverviewFragment);

    }

    private Observer<List<SectionalQuestionModel>> sectionalQuestionObserver = new Observer<List<SectionalQuestionModel>>() {
        @Override
        public void onChanged(@Nullable List<SectionalQuestionModel> sectionalQuestionModels) {
            // A new question list restarts at the first question: INDEX -1 plus an advance gives
            // index 0.
            INDEX = -1;
            sectionalQuestionModelList = sectionalQuestionModels;
            nextQuestionFragment(-1);
        }
    };

    private List<TestSectionModel> testSectionModelList = new ArrayList<>();

    /**
     * Marks only the section whose id equals sectionid as selected and clears the rest, then
     * redraws the whole bar.
     */
    private void setSelectedSection(String sectionid) {

        for (int i = 0; i < testSectionModelList.size(); i++) {
            if (testSectionModelList.get(i).getSection_id().equals(sectionid)) {
                testSectionModelList.get(i).setSelected(true);
            } else {
                testSectionModelList.get(i).setSelected(false);
            }
        }
        testSectionAdapter.notifyDataSetChanged();
    }

    private Observer<List<TestSectionModel>> sectionDetailObserver = new Observer<List<TestSectionModel>>() {
        @Override
        public void onChanged(@Nullable List<TestSectionModel> testSectionModelList) {
            // The field is replaced by the delivered list, so the adapter built next points at
            // this list.
            ExamAttemptActivity.this.testSectionModelList = testSectionModelList;
            setUpSectionRecyclerView();
        }
    };

    /**
     * Cancelling stops ticks that would keep writing times and touching views after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Back closes the report overview if it fills flreportview. Otherwise it asks whether to pause
     * the exam. Any other fragment there makes back do nothing.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(R.id.flreportview) == null) {
            callForCloseApp();
        }else if (getSupportFragmentManager().findFragmentById(R.id.flreportview) instanceof ReportOverviewFragment) {
            removeReportFragment();
        }
    }

    protected void callForCloseApp() {
        callExitConfirmation();
    }

    /**
     * Goes to the superclass back handling, skipping this class's override that would show the
     * dialog again.
     */
    private void closeApp() {
        super.onBackPressed();
    }

    /**
     * Only YES leaves the screen. NO has an empty handler, so the dialog just closes and the timer
     * keeps running.
     */
    private void callExitConfirmation() {
        android.app.AlertDialog.Builder alertdialog = new android.app.AlertDialog.Builder(this);
        alertdialog.setMessage("Are you sure you want to pause the exam?");
        alertdialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeApp();
            }
        });

        alertdialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertdialog.show();
    }

    /**
     * Tapping the section already shown does nothing. Otherwise the section id and name are
     * updated first, so later report arguments match, then the selection and question list are
     * switched.
     */
    @Override
    public void onTestClick(TestSectionModel testSectionModel) {
        if (!SECTION_ID.equals(testSectionModel.getSection_id())) {
            SECTION_ID = testSectionModel.getSection_id();
            SECTION_NAME = testSectionModel.getSection_name();
            setSelectedSection(testSectionModel.getSection_id());
            getSectionalQuestion(testSectionModel.getSection_id());
        }
    }

    /**
     * Write-through methods that pass answer, time and review changes for a question straight to
     * the ViewModel.
     */
    public void updateClickOptionInDb(String attemptId, String questionId, String optionId) {
        testSeriesViewModel.updateSelectedOptionForQuestion(attemptId, questionId, optionId);
    }

    public void updateQuestionTimeInDb(String attemptId, String questionId, String time) {
        testSeriesViewModel.updateQuestionTimeInDb(attemptId, questionId, time);
    }

    public void setQuestionStatus(String attemptId, String questionId, boolean isReviewSet) {
        testSeriesViewModel.setQuestionMarked(attemptId, questionId, isReviewSet);
    }

    /**
     * The "questions" key holds the ViewModel's report array for the whole attempt. A
     * JSONException is only logged, and the object is sent anyway.
     */
    public void submitExamAttempt()
    {
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i=0;i<sectionalQuestionModelList.size();i++)
            {
                jsonObject.put("questions",testSeriesViewModel.getJsonArrayForSectionReportFromAttemptId(ATTEMPT_ID));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogHelper.verbose(TAG,jsonObject.toString());

        submitExamAttemptToServer(jsonObject.toString());
    }

    /**
     * Posts attempt_id and the JSON text as form fields. OkHttp runs both callbacks off the main
     * thread, so all view work is moved onto it with runOnUiThread.
     */
    private void submitExamAttemptToServer(final String data)
    {
        String url = ApiConstants.API_EXAMS_SUBMIT;

        LogHelper.debug(TAG, "Login url - " + url);

        customProgressBar.show();

        OkHttpClient client = getRESTClient();

        RequestBody formBody = new FormBody.Builder()
                .add("attempt_id", ATTEMPT_ID)
                .add("data", data)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        // The progress dialog shown above is cancelled in both the failure and response paths.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        customProgressBar.cancel();
                        Toast.makeText(ExamAttemptActivity.this, "Please try again! " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // The body is read here, on the callback thread, before switching to the UI
                // thread; only the resulting string is used there.
                final String resultString = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        customProgressBar.cancel();

                        // Only status 200 counts as success. It opens the report for this attempt
                        // and finishes this screen, so back cannot return to it. Any other code
                        // shows the body and code and keeps the exam open.
                        if (response.code() == 200) {

                            startActivity(new Intent(getApplicationContext(), ExamAttemptReportActivity.class).putExtra("attempt_id", ATTEMPT_ID));
                            finish();

                        } else {
                            Toast.makeText(ExamAttemptActivity.this, resultString + " - " + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });


    }
}
