/*
 * Runs a word quiz from the asset quiz/<PATH>, whose words array holds one question per entry. For
 * the current index it writes the word and example into the activity's text views and swaps in a
 * QuizFragment that receives the whole entry as a JSON string. The next button and example stay
 * hidden until onOptionClick reports an answer. That call reveals them and forwards the option to
 * the fragment in quizOptionFrame, and the next button then advances the index.
 */
package com.privarex.sscenglish.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.privarex.sscenglish.R;
import com.privarex.sscenglish.activity.base.BaseActivity;
import com.privarex.sscenglish.fragment.QuizFragment;
import com.privarex.sscenglish.listeners.OptionClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizActivity extends BaseActivity implements View.OnClickListener, OptionClickListener{

    private TextView tvQuestion, tvExample;
    private JSONArray questionArray;
    private JSONObject questionsObject;
    private Bundle bundle;
    private Bundle intentBundle;
    private JSONObject singleQuestion;
    private String FILE_PATH;
    private Button nextButton;
    private final int startIndex = 0;
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        intentBundle = getIntent().getExtras();
        FILE_PATH = intentBundle.getString("PATH");

        nextButton = findViewById(R.id.nextBtn);
        nextButton.setOnClickListener(this);
        tvQuestion = findViewById(R.id.question);
        tvExample = findViewById(R.id.example);
        parseQuestion(loadJSON("quiz/"+FILE_PATH));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void replaceFragmentWithAnimation(int index) {
        // Past the last entry only a toast is shown; currentIndex, the current fragment and the
        // visible next button are left as they are.
        if (questionArray.length() > index){
            this.nextButton.setVisibility(View.GONE);
            this.currentIndex = index;
            bundle = new Bundle();
            // getQuestion both fills the two text views and returns the entry, which is serialized
            // because the fragment receives it through a String argument.
            bundle.putString("QUESTION", getQuestion(index).toString());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            QuizFragment fragment = new QuizFragment();
            fragment.setArguments(bundle);
            transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right,
                    R.anim.enter_from_right,R.anim.exit_to_left);
            transaction.replace(R.id.quizOptionFrame, fragment);
            transaction.commit();
        } else
            Toast.makeText(this, "End of Quiz!", Toast.LENGTH_SHORT).show();
    }

    private void parseQuestion(String json) {
        try {
            questionsObject = new JSONObject(json);
            questionArray = questionsObject.getJSONArray("words");
            // If the file cannot be parsed or lacks words, the exception is swallowed and no
            // question is shown.
            replaceFragmentWithAnimation(startIndex);
        } catch (JSONException e) {

        }
    }

    private JSONObject getQuestion(int index) {
        try {
            singleQuestion = questionArray.getJSONObject(index);
            tvQuestion.setText(getResources().getString(R.string.definitionprefix)+" "+
                    singleQuestion.getString("word")+" :-");
            tvExample.setText("Example:- "+singleQuestion.getString("example"));
            return singleQuestion;
        } catch (JSONException e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    private void getNextQuestion() {
        // The index moves before the bounds check, so with three entries a press at index 2 makes
        // it 3 and shows the end toast, and each further press keeps counting up.
        currentIndex++;
        replaceFragmentWithAnimation(currentIndex);
        // Runs after getQuestion has written the new example, so that example stays hidden until
        // an option is picked.
        tvExample.setVisibility(View.GONE);
    }

    public void finishActivity(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.nextBtn) {
            getNextQuestion();
        }
    }

    @Override
    public void onOptionClick(int option) {
        nextButton.setVisibility(View.VISIBLE);
        this.tvExample.setVisibility(View.VISIBLE);
        QuizFragment fragment = (QuizFragment) getSupportFragmentManager().findFragmentById(R.id.quizOptionFrame);
        if (fragment != null)
            fragment.onOptionClick(option);
    }
}
