/*
 * Lists exams from the exam API and opens a test-series screen for the one tapped. A load is
 * requested each time the view is created, with a loader message shown while it runs. A failure or
 * a non-200 status swaps the loader for a refresh row, and tapping that row requests the list
 * again. A 200 response is parsed as a JSON array, and each exam is appended to the list the
 * adapter draws. Exam taps arrive through ExamClickListener and are passed to the host
 * DashboardActivity.
 */
package com.privarex.sscenglish.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.adapter.ExamsAdapter;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;
import com.privarex.sscenglish.listeners.ExamClickListener;
import com.privarex.sscenglish.models.ExamModel;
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

public class ExamFragment extends BaseFragment implements ExamClickListener {
    private View view;
    private RecyclerView rvExams;
    private ExamsAdapter examsAdapter;
    private LinearLayout llloadermessage, llrefresh;
    /**
     * Handed to the adapter in init; parseData appends to it and notifies the adapter.
     */
    private List<ExamModel> examModelList = new ArrayList<>();

    private TestSeriesFragment testSeriesFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exam, container, false);
        init();
        setListener();
        return view;
    }

    private void init() {
        rvExams = view.findViewById(R.id.rvexams);

        rvExams.setLayoutManager(new LinearLayoutManager(getContext()));
        examsAdapter = new ExamsAdapter(examModelList, this);
        rvExams.setAdapter(examsAdapter);

        llloadermessage = view.findViewById(R.id.llloadermessage);
        llrefresh = view.findViewById(R.id.llrefresh);

        // Called from init, so every newly created view starts its own request.
        getExams();

    }

    private void setListener() {
        llrefresh.setOnClickListener(clickListener);
    }

    /**
     * true shows only the loader message; false hides both the loader and the refresh row.
     */
    private void enableDisableLoaders(boolean flag) {
        if (flag) {
            llloadermessage.setVisibility(View.VISIBLE);
            llrefresh.setVisibility(View.GONE);
        } else {
            llloadermessage.setVisibility(View.GONE);
            llrefresh.setVisibility(View.GONE);
        }
    }

    private void getExams() {
        // Hiding the refresh row here stops a retry from showing both rows at once.
        enableDisableLoaders(true);
        Request request = new Request.Builder()
                .url(ApiConstants.API_EXAMS)
                .addHeader("user_id", SharedPreferencesHelper.getUserID())
                .addHeader("token", SharedPreferencesHelper.getAuthToken())
                .get()
                .build();

        getRESTClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Request Failure - " + e.toString());
                // Failure swaps the loader for the refresh row. A detached fragment skips the UI
                // update.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            llloadermessage.setVisibility(View.GONE);
                            llrefresh.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String message = response.body().string();
                Log.e(TAG, "Request Success - " + message + " - " + response.code());

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both rows are hidden first; a non-200 status then shows the refresh
                            // row so the user can retry.
                            enableDisableLoaders(false);

                            if (response.code() == 200) {
                                parseData(message);
                            } else {
                                llloadermessage.setVisibility(View.GONE);
                                llrefresh.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Expects a JSON array of objects with exam_id, exam_name, exam_icon and num_series, all read
     * as strings. A body that is not an array, or a missing key, stops parsing there and keeps the
     * items already added.
     */
    private void parseData(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                examModelList.add(getExamModel(jsonObject.getString("exam_id"),
                        jsonObject.getString("exam_name"), jsonObject.getString("exam_icon"),
                        jsonObject.getString("num_series")
                ));
                examsAdapter.notifyItemInserted(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ExamModel getExamModel(String exam_id, String exam_name, String exam_icon, String num_series) {
        return new ExamModel(exam_id, exam_name, exam_icon, num_series);
    }

    /**
     * Only the refresh row is wired to this listener, and its tap repeats getExams.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llrefresh:
                    getExams();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The cast requires the host to be a DashboardActivity, which opens the test series for this
     * exam.
     */
    @Override
    public void onExamClick(ExamModel examModel) {
        ((DashboardActivity) getActivity()).addTestSeriesFragment(examModel);
    }
}
