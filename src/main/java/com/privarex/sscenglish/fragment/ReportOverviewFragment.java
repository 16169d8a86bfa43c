/*
 * Shows the questions of one section of an exam attempt as a five-column grid, fed by LiveData
 * from TestSeriesViewModel.getSectionReport for the "attempt_id" and "section_id" arguments. Each
 * emission replaces the adapter with a new one built on the new list. The close button asks
 * ExamAttemptActivity to remove this report, and the submit button asks it to submit the attempt.
 * Tapping a question moves to that question and then removes the report.
 */
package com.privarex.sscenglish.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.ExamAttemptActivity;
import com.privarex.sscenglish.adapter.ReportOverviewAdapter;
import com.privarex.sscenglish.data.TestSeriesViewModel;
import com.privarex.sscenglish.listeners.ReportPositionClickListener;
import com.privarex.sscenglish.models.QuestionModel;

import java.util.List;

public class ReportOverviewFragment extends BaseFragment implements ReportPositionClickListener {


    private View view;
    private FloatingActionButton fabclose;
    private Button btnsubmit;
    private String ATTEMPT_ID, SECTION_ID, SECTION_NAME;
    private RecyclerView rvReport;
    private TextView tvsectionname;
    private ReportOverviewAdapter reportOverviewAdapter;

    private TestSeriesViewModel testSeriesViewModel;

    public ReportOverviewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_test_overview, container, false);

        init();
        setUpRecyclerView();
        setListener();

        return view;
    }

    private void init() {
        // Scoped to this fragment, so it is a separate instance from the activity-scoped one that
        // QuestionHolderFragment uses.
        testSeriesViewModel = ViewModelProviders.of(this).get(TestSeriesViewModel.class);

        ATTEMPT_ID = getArguments().getString("attempt_id");
        SECTION_ID = getArguments().getString("section_id");
        SECTION_NAME = getArguments().getString("section_name");

        fabclose = view.findViewById(R.id.fabclose);
        btnsubmit = view.findViewById(R.id.btnsubmit);
        tvsectionname = view.findViewById(R.id.tvsectionname);

        // Registered before rvReport is looked up; LiveData delivers only once the fragment is
        // started, which comes after onCreateView returns, so rvReport is set by then.
        testSeriesViewModel.getSectionReport(ATTEMPT_ID, SECTION_ID).observe(this, questionObserver);

        // The "section_name" argument must be present, since toUpperCase is called on it.
        tvsectionname.setText(SECTION_NAME.toUpperCase());
    }

    private Observer<List<QuestionModel>> questionObserver = new Observer<List<QuestionModel>>() {
        @Override
        public void onChanged(@Nullable List<QuestionModel> questionModels) {
            // The list may be null, as the annotation allows, and is passed to the adapter as it
            // is.
            reportOverviewAdapter = new ReportOverviewAdapter(questionModels, ReportOverviewFragment.this);
            rvReport.setAdapter(reportOverviewAdapter);
        }
    };

    private void submitExamAttempt() {
        ((ExamAttemptActivity) getActivity()).submitExamAttempt();
    }

    private void setListener() {
        fabclose.setOnClickListener(clickListener);
        btnsubmit.setOnClickListener(clickListener);
    }

    private void setUpRecyclerView() {
        rvReport = view.findViewById(R.id.rvreport);
        rvReport.setNestedScrollingEnabled(false);
        // Five columns: 23 questions give five rows, with three in the last.
        rvReport.setLayoutManager(new GridLayoutManager(getContext(), 5));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fabclose:
                    ((ExamAttemptActivity) getActivity()).removeReportFragment();
                    break;
                case R.id.btnsubmit:
                    submitExamAttempt();
                    break;
            }
        }
    };

    /**
     * Moves to the tapped grid position before the report is removed.
     */
    @Override
    public void onPositionClick(QuestionModel item, int index) {
        ((ExamAttemptActivity) getActivity()).nextQuestionFragment(index);
        ((ExamAttemptActivity) getActivity()).removeReportFragment();
    }
}
