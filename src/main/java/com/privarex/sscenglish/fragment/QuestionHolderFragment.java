/*
 * Shows one question of an exam attempt: its text and number, options the user can pick or unpick,
 * a per-question seconds counter and a star that marks the question for review. The QuestionModel
 * comes from the arguments, and the seconds already spent come from the activity-scoped
 * TestSeriesViewModel. Each choice, each star toggle and the final time are written back through
 * ExamAttemptActivity. When the view is destroyed, the counted time is saved and the option list
 * is emptied, so a recreated view starts again from stored state.
 */
package com.privarex.sscenglish.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.ExamAttemptActivity;
import com.privarex.sscenglish.adapter.OptionAdapter;
import com.privarex.sscenglish.data.TestSeriesViewModel;
import com.privarex.sscenglish.listeners.QuestionOptionClickListener;
import com.privarex.sscenglish.models.QuestionModel;
import com.privarex.sscenglish.models.QuestionOptionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionHolderFragment extends BaseFragment implements QuestionOptionClickListener, View.OnClickListener {

    private View view;
    private TextView tvNumber, tvQuestion, tvreview, tvTimer;
    private RecyclerView rvoptions;
    private OptionAdapter optionAdapter;
    private QuestionModel questionModel;

    /**
     * Built with the looper of the thread that creates the fragment; the counter runnable is
     * posted here and updates tvTimer on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds spent on this question, raised by one each tick and saved as a decimal string when
     * the view goes away.
     */
    private long timer = 0;
    private boolean isMarked = false;

    /**
     * Shared with OptionAdapter; each entry's selected flag mirrors questionModel's selected
     * option id.
     */
    private List<QuestionOptionModel> questionOptionModels = new ArrayList<>();

    public QuestionHolderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_question_holder, container, false);

        // init must run first, because it looks up tvreview, which setListeners attaches to.
        init();
        setListeners();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void init() {
        questionModel = (QuestionModel) getArguments().getSerializable("questionseriesmodel");

        if (questionModel == null) {
            return;
        }

        tvNumber = view.findViewById(R.id.tvquestionnumber);
        tvQuestion = view.findViewById(R.id.tvquestion);
        tvreview = view.findViewById(R.id.tvreview);
        tvTimer = view.findViewById(R.id.tvtimer);

        // Newlines become <br> because Html.fromHtml treats raw newlines as plain whitespace.
        tvQuestion.setText(Html.fromHtml(questionModel.getQuestion().replace("\n", "<br>")));
        tvNumber.setText(getArguments().getString("questionnumber"));

        // The timer resumes from the stored seconds, so the stored time must hold an integer
        // string. For example, "45" makes the first tick show 46. It is read from the database,
        // because the arguments may predate the time the last view of this question saved.
        timer = Integer.parseInt(ViewModelProviders.of(getActivity()).get(TestSeriesViewModel.class)
                .getQuestionData(questionModel.getAttempt_id(), questionModel.getQuestion_id()).getTimespend());
        isMarked = questionModel.isMarked();

        setUpOptionRecyclerView();
        // false only paints the star from the stored mark; it neither toggles it nor reports it to
        // the activity.
        setMarked(false);
    }

    private void setListeners() {
        tvreview.setOnClickListener(this);
    }

    private void setUpOptionRecyclerView() {
        rvoptions = view.findViewById(R.id.rvoptions);
        rvoptions.setNestedScrollingEnabled(false);
        rvoptions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        optionAdapter = new OptionAdapter(questionOptionModels, this);
        rvoptions.setAdapter(optionAdapter);

        parseOptions();
    }

    private void parseOptions() {
        try {
            JSONArray jsonArray = new JSONArray(questionModel.getOptions());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);

                // Each option object needs "option_name", "option_id" and an integer "iscorrect",
                // where 1 means correct; an option shows as selected when its id equals the
                // model's selected id, so a selected "12" flags the option with option_id "12".
                questionOptionModels.add(new QuestionOptionModel(
                        object.getString("option_name"),
                        object.getString("option_id"),
                        object.getInt("iscorrect") == 1,
                        object.getString("option_id").equals(questionModel.getSelected())
                ));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, so any options added before the failure still show.
        optionAdapter.notifyDataSetChanged();

        callCounter();
    }

    private void callCounter() {
        // The first tick comes 100 ms after setup and each later one 1000 ms after the last, so a
        // question resumed at 120 seconds shows 121 after 0.1 s and 122 after 1.1 s.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                timer++;
                tvTimer.setText(convertSecondsToHMmSs(timer));
                // Reposting itself keeps the counter going for as long as the runnable stays
                // queued on the handler.
                mHandler.postDelayed(this, 1000);
            }
        }, 100);
    }


    @Override
    public void onOptionClick(QuestionOptionModel item) {
        // Tapping the option that is already selected unselects it and stores "none_selected",
        // while tapping any other option moves the selection; in both cases the activity is told
        // first, the rows are repainted next, and the model is updated last so the next tap
        // compares against the new choice.
        if (questionModel.getSelected().equals(item.getOption_id())) {
            updateNoneSelectedOptionInDb();
            clearSelectedOption();
            questionModel.setSelected("none_selected");
        } else {
            updateSelectedOptionInDb(item);
            clearSelectedOption();
            // item comes from the list the adapter shows, so indexOf finds its row.
            setSelected(questionOptionModels.indexOf(item));
            questionModel.setSelected(item.getOption_id());
        }
    }

    private void updateNoneSelectedOptionInDb() {
        // Skipped while the fragment is detached; otherwise the host must be an
        // ExamAttemptActivity, or the cast fails.
        if (getActivity() != null) {
            ((ExamAttemptActivity) getActivity()).updateClickOptionInDb(
                    questionModel.getAttempt_id(),
                    questionModel.getQuestion_id(),
                    "none_selected"
            );
        }
    }


    private void updateSelectedOptionInDb(QuestionOptionModel item) {
        if (getActivity() != null) {
            ((ExamAttemptActivity) getActivity()).updateClickOptionInDb(
                    questionModel.getAttempt_id(),
                    questionModel.getQuestion_id(),
                    item.getOption_id()
            );
        }
    }

    private void setSelected(int index) {
        questionOptionModels.get(index).setSelected(true);
        optionAdapter.notifyItemChanged(index);
    }

    private void clearSelectedOption() {
        for (int i = 0; i < questionOptionModels.size(); i++) {
            if (questionOptionModels.get(i).isSelected()) {
                questionOptionModels.get(i).setSelected(false);
                optionAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Saves the count in the decimal form that init reads back with Integer.parseInt.
     */
    private void updateTimeSpendInDb() {
        if(getActivity() != null) {
            ((ExamAttemptActivity) getActivity()).updateQuestionTimeInDb(
                    questionModel.getAttempt_id(),
                    questionModel.getQuestion_id(),
                    Long.toString(timer)
            );
        }
    }

    @Override
    public void onDestroyView() {
        destroyObjects();
        super.onDestroyView();
    }

    private void destroyObjects() {
        // Time is saved before timer is reset, or 0 would be stored; the list is cleared because
        // parseOptions appends without clearing, which would show every option twice on a
        // recreated view.
        updateTimeSpendInDb();
        timer = 0;
        questionOptionModels.clear();
        mHandler.removeMessages(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvreview:
                setMarked(true);
                break;
        }
    }

    /**
     * With shouldToggle true, the mark flips, a toast appears only when the question becomes
     * marked, and the new state goes to the activity; in every case the star is repainted from
     * isMarked.
     */
    private void setMarked(boolean shouldToggle) {
        if(shouldToggle) {
            isMarked = !isMarked;
            if (isMarked) {
                Toast.makeText(getContext(), "Marked for Review!", Toast.LENGTH_SHORT).show();
            }

            ((ExamAttemptActivity) getActivity()).setQuestionStatus(questionModel.getAttempt_id(), questionModel.getQuestion_id(),
                    isMarked);
        }

        tvreview.setText(Html.fromHtml(getString(isMarked ? R.string.star_icon : R.string.star_empty_icon)));
    }


}
