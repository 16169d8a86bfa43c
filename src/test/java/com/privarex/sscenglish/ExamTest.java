/*
 * Robolectric tests of taking a mock exam from the dashboard's second page, moving through exam
 * list, series list, series info, the attempt screen with its section tabs, question pane, options
 * and question grid, then submission and the report. The first openSeries of a test creates dash
 * and later calls reuse it, and start sets attempt, so openInfo comes before start and start
 * before the question helpers. Screens are read as lists of shown texts, option and grid states as
 * background resource ids, and times as colon-separated strings that seconds converts, to compare
 * with what TestSeriesViewModel stored and the report page received.
 */
package com.privarex.sscenglish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.activity.ExamAttemptActivity;
import com.privarex.sscenglish.activity.ExamAttemptReportActivity;
import com.privarex.sscenglish.data.DbSettings;
import com.privarex.sscenglish.data.TestSeriesDBHelper;
import com.privarex.sscenglish.data.TestSeriesViewModel;
import com.privarex.sscenglish.helper.SharedPreferencesHelper;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 to 15: exams, series, series info, taking a test, submitting it and its report. */
public class ExamTest extends AppTest {

    /**
     * The attempt id is appended to this path, giving both the URL the report WebView must load
     * and the page fetched through get.
     */
    private static final String REPORT = "/v1/test-series/test-series-report.php?attempt_id=";
    private DashboardActivity dash;
    /**
     * The controller is kept, not only the activity, so tests can drive the lifecycle through
     * pause, stop, destroy and saveInstanceState.
     */
    private ActivityController<ExamAttemptActivity> attempt;

    @Test
    public void examListSeriesListAndInfo() throws Exception {
        signIn(GOOGLE_TOKEN);
        // openSeries returns every shown text in the container: the exam title, then for each
        // series its name, 300, 6, a "-" slot and Start. After an attempt the "-" slot holds the
        // score, as the submit test checks.
        assertEquals(Arrays.asList("SSC CHSL - ENGLISH", "CHSL English Practice 1", "300", "6", "-", "Start",
                "CHSL English Practice 2", "300", "6", "-", "Start"), openSeries(1));
        assertEquals(Arrays.asList("SSC CGL - English", "2", "SSC CHSL - English", "2"), texts(dash.findViewById(R.id.rvexams)));
        close();
        assertNull(dash.getSupportFragmentManager().findFragmentById(R.id.flcontainer));
        // The info sheet for exam 0's second series lists its name, the instructions heading and
        // text, and ends with the start button's label.
        List<String> info = openInfo(0, 1);
        assertEquals("CGL English Mock 2", info.get(0));
        assertEquals("Instructions", info.get(1));
        assertTrue(info.get(2).startsWith("Read the instructions carefully."));
        assertEquals("START TEST", info.get(info.size() - 1));
        close();
        assertNull(dash.getSupportFragmentManager().findFragmentById(R.id.flcontainer));
        openInfo(0, 0);
        // Back closes the info sheet, and separately the series sheet, as the toolbar close does.
        dash.onBackPressed();
        idle();
        assertNull(dash.getSupportFragmentManager().findFragmentById(R.id.flcontainer));
        openSeries(0);
        dash.onBackPressed();
        idle();
        assertNull(dash.getSupportFragmentManager().findFragmentById(R.id.flcontainer));
    }

    @Test
    public void takeTestPauseAndResume() throws Exception {
        signIn(GOOGLE_TOKEN);
        openInfo(0, 0);
        ExamAttemptActivity e = start();
        assertEquals("CGL English Mock 1", text(e, R.id.tvexamname));
        assertEquals(Arrays.asList("Synonyms and Antonyms", "Idioms and One-word Substitution"), texts(e.findViewById(R.id.rvsections)));
        // Index 1 of the pane is the running time-spent text, removed because it changes with the
        // clock; what remains is number, empty star, question text and four numbered options.
        List<String> q = question();
        q.remove(1);
        assertEquals(Arrays.asList("1", "☆", "Choose the word most similar in meaning to ABANDON.",
                "1", "Desert", "2", "Keep", "3", "Adopt", "4", "Cherish"), q);
        // Answering and then marking for review keeps the selection. In the grid, question 1
        // (answered and marked) gets bg_attempted and question 2, only seen, gets bg_unattempted.
        option(0);
        tap(R.id.tvreview);
        assertEquals("Marked for Review!", ShadowToast.getTextOfLatestToast());
        assertTrue(selected(0));
        tap(R.id.btnnext);
        tap(R.id.icexammenu);
        assertEquals(Arrays.asList("SYNONYMS AND ANTONYMS", "1", "Review", "2", "3", "Submit Test"), texts(e.findViewById(R.id.flreportview)));
        assertEquals(R.drawable.bg_attempted, cell(0));
        assertEquals(R.drawable.bg_unattempted, cell(1));
        // A grid cell jumps to its question and closes the grid fragment; index 2 is question 3.
        row(e, R.id.rvreport, 2).performClick();
        idle();
        assertNull(e.getSupportFragmentManager().findFragmentById(R.id.flreportview));
        assertEquals("3", question().get(0));
        idle(5);
        String q3 = question().get(1);
        e.onBackPressed();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Are you sure you want to pause the exam?", dialog.getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(e.isFinishing());
        // The rest of the lifecycle runs before left reads the remaining seconds stored for the
        // attempt.
        attempt.pause().stop().destroy();
        String left = left(), id = e.getIntent().getStringExtra("attempt_id");

        // The paused attempt turns the button into RESUME TEST, and resuming reuses the same
        // attempt id. Question 1 comes back with a filled star and its option selected, and the
        // timer is within a second of the stored time.
        List<String> info = openInfo(0, 0);
        assertEquals("RESUME TEST", info.get(info.size() - 1));
        e = start();
        assertEquals(id, e.getIntent().getStringExtra("attempt_id"));
        assertEquals("★", question().get(2));
        assertTrue(selected(0));
        assertEquals(Integer.parseInt(left), seconds(text(e, R.id.tvexamtime)), 1);
        tap(R.id.btnnext);
        tap(R.id.btnnext);
        assertEquals(seconds(q3) + 1, seconds(question().get(1))); // stored time + the first tick
    }

    @Test
    public void submitScoresAndShowsReport() throws Exception {
        signIn(GOOGLE_TOKEN);
        openInfo(0, 0);
        ExamAttemptActivity e = start();
        option(0); // Desert: right
        tap(R.id.btnnext);
        option(0); // Frank: wrong
        tap(R.id.btnnext);
        option(1); // Painstaking: right
        // Section tab 1 opens the second section at its first question; idle lets the switch
        // finish.
        row(e, R.id.rvsections, 1).performClick();
        idle();
        option(0); // To be defeated: right; two left unanswered
        tap(R.id.icexammenu);
        tap(R.id.btnsubmit);
        // Submit finishes the attempt screen and starts the report activity with the attempt id
        // the backend gave, 9001.
        idleUntil(() -> shadowOf(e).peekNextStartedActivity() != null);
        assertTrue(e.isFinishing());
        Intent report = shadowOf(e).getNextStartedActivity();
        assertEquals("9001", report.getStringExtra("attempt_id"));
        ExamAttemptReportActivity r = Robolectric.buildActivity(ExamAttemptReportActivity.class, report).setup().get();
        assertEquals(host() + REPORT + "9001", shadowOf((WebView) r.findViewById(R.id.webView)).getLastLoadedUrl());
        String page = get(REPORT + "9001");
        // Worked score: each question is worth 2 and a wrong answer costs 0.5. Section one gives 2
        // + 2 - 0.5 = 3.5 of 6, section two gives 2 of 6 with two left blank, and the total is 5.5
        // of 12.
        assertTrue(page.contains("Score: 5.5 / 12"));
        assertTrue(page.contains("<td>Synonyms and Antonyms</td><td>2</td><td>1</td><td>0</td><td>3.5 / 6</td>"));
        assertTrue(page.contains("<td>Idioms and One-word Substitution</td><td>1</td><td>0</td><td>2</td><td>2 / 6</td>"));

        // The series row now shows 5.5 where "-" stood. The info sheet lists the attempt and still
        // offers START TEST, and View opens the report for the same id.
        assertEquals(Arrays.asList("CGL English Mock 1", "360", "6", "5.5"), openSeries(0).subList(1, 5));
        List<String> info = openInfo(0, 0);
        assertEquals(Arrays.asList("Previous Attempts", "Attempt - 1", "View"), info.subList(1, 4));
        assertEquals("START TEST", info.get(info.size() - 1));
        row(dash, R.id.rvAttempts, 0).findViewById(R.id.tvViewAttempt).performClick();
        Intent view = shadowOf(dash).getNextStartedActivity();
        assertEquals(ExamAttemptReportActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("9001", view.getStringExtra("attempt_id"));
    }

    @Test
    public void statusAndTimeOfEachQuestionSentAtSubmit() throws Exception {
        signIn(GOOGLE_TOKEN);
        openInfo(0, 0);
        ExamAttemptActivity e = start();
        option(0);
        idle(2);
        String q1 = question().get(1);
        tap(R.id.btnnext);
        // Question 2 is marked before it is answered, giving marked_answered. Question 3 is only
        // looked at for 3 s, giving skipped with that time.
        tap(R.id.tvreview);
        option(1);
        tap(R.id.btnnext);
        idle(3);
        String q3 = question().get(1);
        row(e, R.id.rvsections, 1).performClick();
        idle();
        tap(R.id.tvreview); // marked and still shown at submit, so no time stored yet
        tap(R.id.icexammenu);
        tap(R.id.btnsubmit);
        idleUntil(() -> shadowOf(e).peekNextStartedActivity() != null);
        // Splitting on "Status: " leaves the page head at index 0, so q[k] is question k in order
        // across both sections, and sent keeps each entry's text up to its </p>.
        String[] q = get(REPORT + "9001").split("Status: ");
        assertEquals("answered &middot; Time spent: " + seconds(q1) + " s", sent(q[1]));
        assertEquals("marked_answered", sent(q[2]).split(" ")[0]);
        assertEquals("skipped &middot; Time spent: " + seconds(q3) + " s", sent(q[3]));
        assertEquals("marked &middot; Time spent: 0 s", sent(q[4]));
        assertEquals("unseen &middot; Time spent: 0 s", sent(q[6]));
    }

    @Test
    public void optionClearAndTimesSaved() throws Exception {
        signIn(GOOGLE_TOKEN);
        openInfo(0, 0);
        ExamAttemptActivity e = start();
        // Choosing option 2 replaces option 1, and tapping the selected option again clears it,
        // which is stored as none_selected for the attempt's question 1111.
        option(1);
        option(2);
        assertFalse(selected(1));
        assertTrue(selected(2));
        option(2);
        assertFalse(selected(2));
        assertEquals("none_selected", new TestSeriesViewModel(e.getApplication()).getQuestionData("9001", "1111").getSelected());
        // After 4 s the stored remaining seconds equal the timer on screen, so the remaining time
        // is written as it counts down.
        idle(4);
        assertEquals(Integer.parseInt(left()), seconds(text(e, R.id.tvexamtime)));
        String spent = question().get(1);
        tap(R.id.btnnext);
        // Leaving the question stores its time as whole seconds, the same value the pane showed.
        assertEquals(String.valueOf(seconds(spent)), new TestSeriesViewModel(e.getApplication()).getQuestionData("9001", "1111").getTimespend());
        tap(R.id.btnprevious); // its 300 ms slide-in covers the first tick, 100 ms in
        assertEquals(seconds(spent) + 1, seconds(question().get(1)));
        // Worked time: spent + 1 on return, + 3 over this idle and + 1 over idle(1) after
        // reopening from the grid gives spent + 5, so reopening the shown question does not reset
        // its clock.
        idle(3);
        tap(R.id.icexammenu);
        row(e, R.id.rvreport, 0).performClick(); // the question shown, opened again
        idle(1);
        assertTrue(seconds(question().get(1)) >= seconds(spent) + 5);
    }

    @Test
    public void nextPreviousBoundsAndSectionSwitch() throws Exception {
        signIn(GOOGLE_TOKEN);
        openInfo(0, 0);
        ExamAttemptActivity e = start();
        // Previous on question 1 stays put. Three nexts stop at question 3, the section's last,
        // with a toast, and previous then goes to 2.
        tap(R.id.btnprevious);
        assertEquals("1", question().get(0));
        tap(R.id.btnnext);
        tap(R.id.btnnext);
        tap(R.id.btnnext);
        assertEquals("End of Section!", ShadowToast.getTextOfLatestToast());
        assertEquals("3", question().get(0));
        tap(R.id.btnprevious);
        assertEquals("2", question().get(0));
        // Pane index 3 is the question text, after number, time and star; the tab indicator shows
        // only on the selected section.
        row(e, R.id.rvsections, 1).performClick();
        idle();
        assertEquals(Arrays.asList("1", "Choose the meaning of the idiom: to bite the dust"), Arrays.asList(question().get(0), question().get(3)));
        assertEquals(View.GONE, row(e, R.id.rvsections, 0).findViewById(R.id.tabindicator).getVisibility());
        assertEquals(View.VISIBLE, row(e, R.id.rvsections, 1).findViewById(R.id.tabindicator).getVisibility());
        tap(R.id.icexammenu);
        assertEquals("IDIOMS AND ONE-WORD SUBSTITUTION", texts(e.findViewById(R.id.flreportview)).get(0));
        tap(R.id.fabclose);
        row(e, R.id.rvsections, 0).performClick();
        idle();
        assertEquals("Choose the word most similar in meaning to ABANDON.", question().get(3));
        // The test has no assertion here: it passes when replacing the fragment after
        // saveInstanceState, and the idle that runs it, raise nothing.
        attempt.saveInstanceState(new Bundle());
        e.replaceFragmentFromRightToLeft(R.id.flquestionthread, new Fragment()); // allowed once the state is saved
        idle();
    }

    /** A start refused for an expired session or failed, and a failed series list, close their progress. */
    @Test
    public void failedRequestsCloseProgress() throws Exception {
        JSONObject user = signIn(GOOGLE_TOKEN);
        openInfo(0, 0);
        // Storing "expired" in place of the session makes the start request refused. Its progress
        // dialog shows, then closes, and no attempt activity starts.
        SharedPreferencesHelper.storeUserDataInSharedPref("expired", user.getString("user_id"), "", "", "");
        dash.findViewById(R.id.btnstarttest).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(dash).getNextStartedActivity());
        // A fresh sign-in with the backend stopped makes the start request fail instead, with the
        // same outcome.
        signIn(GOOGLE_TOKEN);
        stopBackend();
        dash.findViewById(R.id.btnstarttest).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(dash).getNextStartedActivity());
        close();
        // Counting shown dialogs first keeps an earlier closed dialog from ending the wait; the
        // exam row's series request must show a new dialog and close it after failing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        row(dash, R.id.rvexams, 0).performClick();
        idleUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedSubmitClosesProgressAndSaysSo() throws Exception {
        signIn(GOOGLE_TOKEN);
        openInfo(0, 0);
        ExamAttemptActivity e = start();
        option(0);
        stopBackend();
        tap(R.id.icexammenu);
        tap(R.id.btnsubmit);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Please try again!"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(e.isFinishing());
    }

    /** A newer schema version drops the tables and creates them again. */
    @Test
    public void databaseUpgradeRecreatesTables() {
        TestSeriesDBHelper helper = new TestSeriesDBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // queryNumEntries would fail on a missing table, so 0 shows the question table was created
        // again, empty.
        helper.onUpgrade(db, DbSettings.DB_VERSION, DbSettings.DB_VERSION + 1);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, DbSettings.DBEntry.TABLE_QUESTION));
    }

    private List<String> openSeries(int exam) throws Exception {
        // The dashboard is built only on the first call in a test and moved to page 1, the exam
        // list; the waits need at least two exams and two series laid out.
        if (dash == null) {
            dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            ((ViewPager) dash.findViewById(R.id.viewPager)).setCurrentItem(1);
        }
        idleUntil(() -> row(dash, R.id.rvexams, 1) != null);
        row(dash, R.id.rvexams, exam).performClick();
        idleUntil(() -> dash.findViewById(R.id.rvtestseries) != null && row(dash, R.id.rvtestseries, 1) != null);
        return texts(dash.findViewById(R.id.flcontainer));
    }

    private List<String> openInfo(int exam, int series) throws Exception {
        openSeries(exam);
        row(dash, R.id.rvtestseries, series).findViewById(R.id.seriesButton).performClick();
        idleUntil(() -> dash.findViewById(R.id.btnstarttest) != null && dash.findViewById(R.id.btnstarttest).isShown());
        return texts(dash.findViewById(R.id.flcontainer));
    }

    private ExamAttemptActivity start() throws Exception {
        dash.findViewById(R.id.btnstarttest).performClick();
        idleUntil(() -> shadowOf(dash).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the shadow's queue, so a later peek sees
        // only activities started afterwards.
        attempt = Robolectric.buildActivity(ExamAttemptActivity.class, shadowOf(dash).getNextStartedActivity()).setup();
        idle();
        return attempt.get();
    }

    private void close() {
        Toolbar toolbar = dash.findViewById(R.id.flcontainer).findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        idle();
    }

    private List<String> question() {
        // The pane's texts come in this order: number, time spent, star, question text, then each
        // option's number and text.
        return texts(attempt.get().findViewById(R.id.flquestionthread));
    }

    private void tap(int id) {
        attempt.get().findViewById(id).performClick();
        idle();
    }

    private void option(int i) {
        // i is a laid-out child index, which matches the adapter position while every option is on
        // screen.
        row(attempt.get(), R.id.rvoptions, i).performClick();
        idle();
    }

    private boolean selected(int i) {
        return shadowOf(row(attempt.get(), R.id.rvoptions, i).getBackground()).getCreatedFromResId() == R.drawable.border_selected_option;
    }

    private int cell(int i) {
        return shadowOf(row(attempt.get(), R.id.rvreport, i).findViewById(R.id.tvquestionnumber).getBackground()).getCreatedFromResId();
    }

    /** The remaining seconds stored for the attempt. */
    private String left() {
        String id = attempt.get().getIntent().getStringExtra("attempt_id");
        return new TestSeriesViewModel(attempt.get().getApplication()).getExamDetails(id).getValue().duration_in_seconds_left;
    }

    private static String sent(String row) {
        // indexOf returns -1 for a row with no </p>, and substring then throws.
        return row.substring(0, row.indexOf("</p>"));
    }

    private static int seconds(String time) {
        int s = 0;
        // Worked example: "1:05" gives 0*60+1 = 1, then 1*60+5 = 65. Any number of parts works,
        // and a non-numeric part throws NumberFormatException.
        for (String part : time.split(":")) s = s * 60 + Integer.parseInt(part);
        return s;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(Activity a, int list, int i) {
        // getChildAt counts laid-out children, so i is a screen index and a row that is not laid
        // out gives null.
        return ((RecyclerView) a.findViewById(list)).getChildAt(i);
    }

    /** Runs what is due; running animations move the clock by their frames. */
    private static void idle() {
        // Each call moves the looper clock by 20 ms; idle(seconds) moves it by whole seconds when
        // a question needs time spent on it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // The walk is depth-first, parents before children, and keeps only views shown with their
        // ancestors. Buttons count because Button extends TextView, which is how Start and START
        // TEST appear.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
