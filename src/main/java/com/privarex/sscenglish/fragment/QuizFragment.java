/*
 * Shows one quiz question as a numbered list of options, built from the "QUESTION" argument, a
 * JSON object with an "options" array of strings and an "answer" string. isCorrect, shared with
 * QuestionAdapter, holds a verdict for each row: null until judged, true for the right row and
 * false for a wrong pick. onOptionClick sets these verdicts and redraws only the rows it changed,
 * and nothing is stored beyond this fragment.
 */
package com.privarex.sscenglish.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.adapter.QuestionAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizFragment extends Fragment {

    View view;
    private RecyclerView rvOptions;
    private List<String> option = new ArrayList<>();
    private List<Boolean> isCorrect = new ArrayList<>();
    private List<Boolean> isWrong = new ArrayList<>();
    private QuestionAdapter questionAdapter;
    private LinearLayoutManager linearLayoutManager;
    private Bundle bundle;
    private JSONObject questionObject;
    private JSONArray options;
    /**
     * Zero-based index of the option whose text equals "answer", or -1 when none does.
     */
    private int CORRECT_OPTION;

    public QuizFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_quiz, container, false);
        rvOptions = view.findViewById(R.id.rvoption);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvOptions.setLayoutManager(linearLayoutManager);

        questionAdapter = new QuestionAdapter(getActivity(), option, isCorrect);
        rvOptions.setAdapter(questionAdapter);

        bundle = getArguments();
        // A recreated view fills the lists again, so what the last view added goes first.
        option.clear();
        isCorrect.clear();

        try {
            questionObject = new JSONObject(bundle.getString("QUESTION"));

            options = questionObject.getJSONArray("options");
            // For options ["cat","dog"] and answer "dog", the index is 1.
            CORRECT_OPTION = getCorrectIndex(options, questionObject.getString("answer"));

            for (int i = 0; i < options.length(); i++) {
                // Rows show a one-based number, e.g. "1. cat".
                option.add((i + 1) + ". " + options.getString(i));
            }
            setAllNull();
            questionAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * The match is exact and case-sensitive; when option texts repeat, the first one wins.
     */
    private int getCorrectIndex(JSONArray options, String answer) throws JSONException {
        for (int i = 0; i < options.length(); i++) {
            if (options.getString(i).equals(answer)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Always adds five null slots, for positions 0 to 4, whatever the option count; onOptionClick
     * uses set, which needs the slot to exist already.
     */
    private void setAllNull() {
        for (int i = 0; i <= 4; i++) {
            isCorrect.add(null);
        }
    }

    /**
     * position is the zero-based row: with the answer at 1, tapping 0 sets slot 0 to false and
     * slot 1 to true, while tapping 1 sets only slot 1 to true.
     */
    public void onOptionClick(int position) {
        if (CORRECT_OPTION == position) {
            isCorrect.set(position, true);
            questionAdapter.notifyItemChanged(position);
        } else {
            isCorrect.set(position, false);
            questionAdapter.notifyItemChanged(position);
            // With no option equal to the answer (-1) there is no row to reveal.
            if (CORRECT_OPTION >= 0) {
                isCorrect.set(CORRECT_OPTION, true);
                questionAdapter.notifyItemChanged(CORRECT_OPTION);
            }
        }
    }

}
