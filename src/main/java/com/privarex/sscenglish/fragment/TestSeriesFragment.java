/*
 * Lists the test series of one exam. The ExamModel comes from the "exammodel" argument and titles
 * the toolbar. The series are then fetched asynchronously with OkHttp from the series endpoint
 * plus the exam id, sending the stored user id and token as headers. The response body is read on
 * the callback thread and parsed on the UI thread, if the fragment is still attached, into
 * TestSeriesModel rows that all carry the exam's icon. The close icon and series taps are passed
 * on to DashboardActivity.
 */
package com.privarex.sscenglish.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.adapter.TestSeriesAdapter;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;
import com.privarex.sscenglish.listeners.TestSeriesClickListener;
import com.privarex.sscenglish.models.ExamModel;
import com.privarex.sscenglish.models.TestSeriesModel;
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

public class TestSeriesFragment extends BaseFragment implements TestSeriesClickListener {

    private View view;
    private Toolbar toolbar;
    private RecyclerView rvSeries;
    private TestSeriesAdapter testSeriesAdapter;
    private ExamModel examModel;

    /**
     * Shared with TestSeriesAdapter, so it is changed in place and the adapter is notified.
     */
    private List<TestSeriesModel> testSeriesModelList = new ArrayList<>();

    public TestSeriesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_test_series, container, false);

        init();

        return view;
    }

    private void init() {
        examModel = (ExamModel) getArguments().getSerializable("exammodel");

        toolbar = view.findViewById(R.id.toolbar);
        // exam_name must be non-null, since toUpperCase is called on it.
        toolbar.setTitle(examModel.getExam_name().toUpperCase());
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_close_inverted);
        toolbar.setNavigationOnClickListener(clickListener);

        rvSeries = view.findViewById(R.id.rvtestseries);
        rvSeries.setLayoutManager(new LinearLayoutManager(getContext()));
        testSeriesAdapter = new TestSeriesAdapter(testSeriesModelList, this);
        rvSeries.setAdapter(testSeriesAdapter);

        // Comes last, because parseData notifies testSeriesAdapter, which must exist by then.
        getExamSeries();
    }

    private void getExamSeries() {
        // Paired with cancelProgress in the failure callback and in the UI-thread step of a
        // response.
        showProgress();

        // The exam id is appended to the endpoint constant as it is, with no separator added.
        getRESTClient()
                .newCall(new Request.Builder()
                        .url(ApiConstants.API_EXAMS_SERIES + examModel.getExam_id())
                        .addHeader("user_id", SharedPreferencesHelper.getUserID())
                        .addHeader("token", SharedPreferencesHelper.getAuthToken())
                        .get()
                        .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network errors and cancelled calls end here: the error is logged,
                        // progress is hidden and the list is left as it was.
                        Log.e(TAG, "Request Failure - " + e.toString());
                        cancelProgress();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // OkHttp calls onResponse for every HTTP status, so an error body also
                        // reaches parseData, where a body that is not a JSON array throws and
                        // leaves the list empty; the body can be read only once, so it is read
                        // here into a string.
                        final String message = response.body().string();

                        Log.e(TAG, "Request Success - " + message + " - " + response.code());

                        // A response that arrives after the fragment has left its activity is
                        // dropped.
                        if (getActivity() != null) {
                            // The list and the adapter are changed on the main thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cancelProgress();
                                    parseData(message);
                                }
                            });
                        }
                    }
                });
    }

    private void parseData(String message) {
        // Cleared first, so a repeated parse replaces the rows instead of adding to them.
        testSeriesModelList.clear();
        try {
            JSONArray jsonArray = new JSONArray(message);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Every key is read with getString, which turns numbers into text, so
                // "positive_marks": 2 becomes "2"; a missing key throws and ends the loop, and the
                // earlier rows are kept.
                testSeriesModelList.add(getTestSeriesModel(
                        object.getString("series_id"),
                        object.getString("series_name"),
                        object.getString("series_description"),
                        object.getString("positive_marks"),
                        object.getString("negative_marks"),
                        object.getString("series_created"),
                        object.getString("series_time_in_seconds"),
                        object.getString("status"),
                        examModel.getExam_icon(),
                        object.getString("question_count"),
                        object.getString("score")
                ));

                // Each row is announced as soon as it is added, at position i.
                testSeriesAdapter.notifyItemInserted(i);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private TestSeriesModel getTestSeriesModel(String series_id, String series_name, String series_description, String pos_marks, String neg_marks, String series_created, String time, String status, String icon, String question_count, String score) {
        return new TestSeriesModel(series_id, series_name, series_description, pos_marks, neg_marks, series_created, time, status, icon, question_count, score);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((DashboardActivity) getActivity()).removeTestSeriesFragment();
        }
    };

    @Override
    public void onDestroyView() {
        destroyObjects();
        super.onDestroyView();
    }

    private void destroyObjects() {
        // Empties the list when the view goes away; a recreated view hands this same list to its
        // new adapter, which therefore starts empty until its own request answers.
        testSeriesModelList.clear();
    }

    @Override
    public void onTestClick(TestSeriesModel item) {
        ((DashboardActivity) getActivity()).addTestSeriesInfoFragment(item);
    }
}
