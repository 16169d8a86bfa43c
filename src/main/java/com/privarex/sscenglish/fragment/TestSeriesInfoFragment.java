/*
 * Shows a test series' instructions and the user's past attempts, and starts or resumes an attempt
 * on request. onCreateView inflates the layout, init hides the button and texts, and getSeriesInfo
 * loads past attempts over OkHttp; parseData then runs on the UI thread to reveal the button and
 * fill the adapter's list. Pressing the button fetches the question set, whose parsing runs on the
 * OkHttp callback thread and stores exam, sections and questions through the view model before
 * ExamAttemptActivity opens at the first section. The first section's id and name are kept in
 * fields between saving and launching, and the host activity must be a DashboardActivity.
 */
package com.privarex.sscenglish.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.activity.ExamAttemptActivity;
import com.privarex.sscenglish.activity.ExamAttemptReportActivity;
import com.privarex.sscenglish.adapter.AttemptsAdapter;
import com.privarex.sscenglish.data.TestSeriesViewModel;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;
import com.privarex.sscenglish.listeners.AttemptClickListener;
import com.privarex.sscenglish.models.AttemptedModel;
import com.privarex.sscenglish.models.TestSeriesModel;
import com.privarex.sscenglish.utility.CustomProgressBar;
import com.privarex.sscenglish.utility.ApiConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AttemptClickListener so taps on attempt rows reach onAttemptClick.
 */
public class TestSeriesInfoFragment extends BaseFragment implements AttemptClickListener {

    private View view;
    private TestSeriesModel testSeriesModel;
    private TestSeriesViewModel testSeriesViewModel;
    private CustomProgressBar customProgressBar;
    /**
     * Set only from the section at index 0 in saveSectionDetails and read when the attempt screen
     * is launched.
     */
    private String FIRST_SECTION_ID;
    private String FIRST_SECTION_NAME;
    private Toolbar toolbar;
    private TextView tvseriesinfo,tvInstruction;
    private Button btnstarttest;
    private RecyclerView rvAttempts;
    /**
     * Backing list shared with attemptsAdapter; parseData appends to it and onDestroy clears it,
     * and each change needs notifyDataSetChanged before it shows.
     */
    private List<AttemptedModel> attemptedModelList = new ArrayList<>();
    private AttemptsAdapter attemptsAdapter;
    private TextView tvPreviousAttempts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_test_series_info, container,false);

        init();
        setListener();
        // Runs after init because the request URL needs testSeriesModel and the response fills
        // views that init looks up.
        getSeriesInfo();

        return view;
    }

    private void init(){
        if (getActivity() != null) {
            // Arguments must hold a Serializable TestSeriesModel under "seriesmodel"; every
            // request in this class builds its URL from its series id.
            testSeriesModel = (TestSeriesModel) getArguments().getSerializable("seriesmodel");

        }

        // Scoped to this fragment, so the view model lives as long as the fragment rather than the
        // activity.
        testSeriesViewModel = ViewModelProviders.of(this).get(TestSeriesViewModel.class);

        customProgressBar = new CustomProgressBar(getContext());

        toolbar = view.findViewById(R.id.toolbar);

        toolbar.setTitle(testSeriesModel.getSeries_name());
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_close_inverted);
        toolbar.setNavigationOnClickListener(closeClickListener);
        btnstarttest = view.findViewById(R.id.btnstarttest);
        // The button and instruction views stay hidden until parseData reads a valid response, so
        // starting is only offered once the attempts request has answered.
        btnstarttest.setVisibility(View.GONE);
        tvseriesinfo = view.findViewById(R.id.tvseriesinfo);
        tvPreviousAttempts = view.findViewById(R.id.tvPreviousAttempts);
        tvInstruction = view.findViewById(R.id.tvInstruction);
        tvseriesinfo.setVisibility(View.GONE);
        tvInstruction.setVisibility(View.GONE);


        tvPreviousAttempts.setVisibility(View.GONE);
        rvAttempts = view.findViewById(R.id.rvAttempts);
        rvAttempts.setLayoutManager(new LinearLayoutManager(getContext()));

        // Passing this fragment as the listener routes row taps to onAttemptClick.
        attemptsAdapter = new AttemptsAdapter(attemptedModelList, this);
        rvAttempts.setAdapter(attemptsAdapter);

    }

    private void setListener(){
        btnstarttest.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getTestSeriesQuestions(testSeriesModel);
        }
    };

    private View.OnClickListener closeClickListener= new View.OnClickListener() {
        // The cast requires the host to be a DashboardActivity.
        @Override
        public void onClick(View view) {
            (( DashboardActivity)getActivity()).removeTestSeriesInfoFragment();
        }
    };

    private void getSeriesInfo() {

        // Sends the stored user id and token as headers; on failure it only logs, so the start
        // button stays hidden.
        getRESTClient()
                .newCall(new Request.Builder().url(ApiConstants.API_USER_ATTEMPTS +  testSeriesModel.getSeries_id())
                        .addHeader("user_id", SharedPreferencesHelper.getUserID())
                        .addHeader("token", SharedPreferencesHelper.getAuthToken())
                        .get()
                        .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Request Failure - "+ e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread; because views may only be changed
                // on the UI thread, parsing is posted there.
                final String message = response.body().string();
                Log.e(TAG, "Request Success - "+ message + " - "+ response.code());

                // The fragment may already be detached when the response arrives
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseData(message);
                    }
                });
            }
        });
    }

    /**
     * Fetches the full question set and stores it through the view model before the attempt screen
     * opens. The progress bar shown here is closed in removeThisFragment(), or on failure.
     */
    private void getTestSeriesQuestions(final TestSeriesModel model){

        // Shown before the request is queued so the user cannot press the button again while the
        // question set loads.
        customProgressBar.show();
        getRESTClient()
                .newCall(new Request.Builder().url(ApiConstants.API_EXAMS_SERIES_QUESTION + model.getSeries_id())
                        .addHeader("user_id", SharedPreferencesHelper.getUserID())
                        .addHeader("token", SharedPreferencesHelper.getAuthToken())
                        .get()
                        .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Request Failure - "+ e.toString());
                customProgressBar.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String message = response.body().string();
                Log.e(TAG, "Request Success - "+ message + " - "+ response.code());
                // Parsing and storing run here on the OkHttp thread; only the launch in
                // openAttemptActivity is posted to the UI thread.
                prepareDataForTest(message);
            }
        });
    }

    private void parseData(String responseData) {
        try {
            JSONObject dataObject = new JSONObject(responseData);
            JSONArray dataArray = dataObject.getJSONArray("data");
            // The button is shown as soon as the "data" array parses; if "hasPending" is then
            // missing, the exception leaves it visible with whatever label it had.
            btnstarttest.setVisibility(View.VISIBLE);
            // Both labels share one button and one click path; only the text depends on
            // hasPending.
            if(dataObject.getBoolean("hasPending")){
                btnstarttest.setText("RESUME TEST");
            }
            else{
                btnstarttest.setText("START TEST");
            }
            // The instruction heading and text appear only when the response has an "instruction"
            // field, whose value is rendered as HTML.
            if(dataObject.has("instruction")){
                tvInstruction.setVisibility(View.VISIBLE);
                tvseriesinfo.setVisibility(View.VISIBLE);
                tvseriesinfo.setText(Html.fromHtml(dataObject.getString("instruction")));
            }
            for (int i = 0; i < dataArray.length(); i++) {
                // Set inside the loop so the heading shows only when at least one attempt exists;
                // an empty array leaves it hidden.
                tvPreviousAttempts.setVisibility(View.VISIBLE);
                JSONObject attemptObject = dataArray.getJSONObject(i);
                // Each attempt needs all three fields; one missing field ends the loop, keeping
                // the attempts added before it.
                attemptedModelList.add(getAttemptModel(attemptObject.getString("attempt_id"),
                        attemptObject.getString("total_marks"),
                        attemptObject.getString("total_marks_obtained")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so it runs even after a JSON error and attempts parsed before the error
        // are still shown.
        attemptsAdapter.notifyDataSetChanged();
    }

    private AttemptedModel getAttemptModel(String attemptId, String totalMarks, String totalMarksObtained){
        return new AttemptedModel(attemptId,totalMarks,totalMarksObtained);
    }

    @Override
    public void onDestroy() {
        // Clearing the shared list also empties the adapter's data.
        attemptedModelList.clear();
        super.onDestroy();
    }

    @Override
    public void onAttemptClick(AttemptedModel model) {
        // Opens the report for the tapped attempt, identified only by its attempt_id extra.
        startActivity(new Intent(getContext(), ExamAttemptReportActivity.class)
                .putExtra("attempt_id", model.getAttempt_id()));
    }


    /**
     * The response must hold "attempt_id", a "test_details" object and a "section" array. If any
     * of them is missing, nothing is stored, the attempt screen does not open and the progress
     * dialog closes.
     */
    private void prepareDataForTest(String testData){
        try {
            JSONObject dataObject = new JSONObject(testData);
            String attemptId = dataObject.getString("attempt_id");
            JSONObject testDetailsObject = dataObject.getJSONObject("test_details");
            JSONArray sectionArray = dataObject.getJSONArray("section");

            // Exam details are saved before sections, and saveSectionDetails opens the attempt
            // screen itself once every section has been processed.
            saveTestBasicDetails(attemptId, testDetailsObject);
            saveSectionDetails(attemptId,sectionArray);

        } catch (JSONException e) {
            e.printStackTrace();
            customProgressBar.cancel();
        }
    }

    private void saveTestBasicDetails(String attemptId, JSONObject object){

        try {
            // A missing field or a non-boolean "enable_section_wise_timings" skips storing the
            // exam details, yet section saving still goes on.
            testSeriesViewModel.addExamDetails(attemptId, object.getString("exam_id"),
                    object.getString("title"),
                    object.getString("duration_in_seconds"),
                    object.getString("duration_in_seconds"),
                    object.getString("positive_marks"),
                    object.getString("negative_marks"),
                    object.getBoolean("enable_section_wise_timings"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void saveSectionDetails(String attemptId, JSONArray sectionArray){
        // Each section has its own try, so a bad one is skipped and the rest are still saved; e.g.
        // with sections A and B where B lacks "questions", A is stored fully, B's questions and
        // section row are not, and the attempt still opens at A.
        for(int j=0;j<sectionArray.length();j++){
            try {
                JSONObject sectionObject = sectionArray.getJSONObject(j);
                String sectionId = sectionObject.getString("section_id");
                String sectionName = sectionObject.getString("section_name");

                // Only index 0 sets the launch section; if that element fails before its id and
                // name are read, the fields keep their earlier values.
                if(j==0){
                    FIRST_SECTION_ID = sectionId;
                    FIRST_SECTION_NAME = sectionName;
                }
                // Questions are stored before the section row, so a missing "questions" array
                // skips addSectionDetails for that section too.
                saveQuestionsInDb(attemptId, sectionId,sectionObject.getJSONArray("questions"));

                testSeriesViewModel.addSectionDetails(attemptId, sectionId,sectionName);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached whatever happened to the sections, even for an empty array.
        openAttemptActivity(attemptId);
    }

    private void openAttemptActivity(final String attempt_id) {
        if(getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside run because the fragment can detach between posting the
                    // task and its execution.
                    if (getActivity() == null) return;
                    getActivity().startActivity(new Intent(getContext(), ExamAttemptActivity.class)
                            .putExtra("attempt_id", attempt_id)
                            .putExtra("section_id", FIRST_SECTION_ID)
                            .putExtra("section_name", FIRST_SECTION_NAME));
                    // Closing this fragment also cancels the progress dialog shown when the button
                    // was pressed.
                    removeThisFragment();
                }
            });
        }
    }

    private void saveQuestionsInDb(String attempt_id, String sectionId, JSONArray questionsArray){
        for(int i=0;i<questionsArray.length();i++){
            try {
                JSONObject questionObject = questionsArray.getJSONObject(i);
                // Each question starts with the selection "none_selected"; a question with a
                // missing field is skipped on its own while the rest are stored.
                testSeriesViewModel.addQuestionsToSection(attempt_id,sectionId,
                        questionObject.getString("question_id"),
                        questionObject.getString("question"),
                        questionObject.getJSONArray("option"),
                        "none_selected");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void removeThisFragment(){
        // The dialog is cancelled before the cast, which like the close button requires a
        // DashboardActivity host.
        customProgressBar.cancel();
        (( DashboardActivity)getActivity()).removeTestSeriesInfoFragment();
    }
}
