/*
 * Walks the practice section from the dashboard's vocabulary tab through nested screens: tile
 * grid, vocabulary levels, quizzes, idiom categories, phrase and one-word letter grids, and
 * synonyms. Each screen is reached with tap, which clicks a row by its leading text and builds the
 * activity from the intent the app started. Rows are compared as strings from texts, which joins
 * every non-empty TextView in a row with " | ", so expectations are written as prefixes. search
 * drives the toolbar's search box, after first calling the filter's background step alone. settle
 * and until advance Robolectric's main looper in small steps between short real sleeps, so results
 * posted from other threads get delivered.
 */
package com.privarex.sscenglish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.privarex.sscenglish.activity.DashboardActivity;
import com.privarex.sscenglish.activity.HomeActivity;
import com.privarex.sscenglish.activity.IdiomsCategoryActivity;
import com.privarex.sscenglish.activity.IdiomsDataActivity;
import com.privarex.sscenglish.activity.LevelActivity;
import com.privarex.sscenglish.activity.OneWordDataActivity;
import com.privarex.sscenglish.activity.PhraseDataActivity;
import com.privarex.sscenglish.activity.PhrasesActivity;
import com.privarex.sscenglish.activity.QuizActivity;
import com.privarex.sscenglish.activity.SynonymsActivity;
import com.privarex.sscenglish.fragment.QuizFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 to 21: practice tiles, vocabulary quiz, idioms, phrases, one-word substitutions, synonyms. */
public class PracticeTest extends AppTest {

    @Test
    public void practicePageShowsTilesInTwoColumnsAndOptionsOpenNestedTiles() throws Exception {
        DashboardActivity dashboard = practicePage();
        RecyclerView tiles = dashboard.findViewById(R.id.rvhome);
        // The adapter holds six tiles, but rows reads only attached children, so the four names
        // are the tiles laid out on screen.
        assertEquals(6, tiles.getAdapter().getItemCount());
        assertEquals(asList("Quick Quiz", "Vocabulary Levels", "Idioms", "Phrases"), rows(tiles));
        assertEquals(2, ((GridLayoutManager) tiles.getLayoutManager()).getSpanCount());
        // Tiles 0 and 1 share a top with 1 further right, and tile 2 sits lower, which shows two
        // tiles per row.
        assertEquals(tiles.getChildAt(0).getTop(), tiles.getChildAt(1).getTop());
        assertTrue(tiles.getChildAt(1).getLeft() > tiles.getChildAt(0).getLeft());
        assertTrue(tiles.getChildAt(2).getTop() > tiles.getChildAt(0).getTop());
        ImageView image = tiles.getChildAt(3).findViewById(R.id.bgImage);
        // until returns silently when it runs out of tries, so the assertion after it is what
        // reports an image that never loaded.
        until(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());

        // tap has already asserted the started class, so the cast to HomeActivity holds.
        HomeActivity nested = (HomeActivity) tap(dashboard, tiles, "Vocabulary Levels", HomeActivity.class);
        assertEquals(asList("Beginner", "Advanced"), rows(nested.findViewById(R.id.rvhome)));
    }

    @Test
    public void levelOpensQuizWithMarksNextAndEnd() throws Exception {
        DashboardActivity dashboard = practicePage();
        Activity nested = tap(dashboard, dashboard.findViewById(R.id.rvhome), "Vocabulary Levels", HomeActivity.class);
        Activity levels = tap(nested, nested.findViewById(R.id.rvhome), "Beginner", LevelActivity.class);
        assertEquals(asList("Level 1", "Level 2"), rows(levels.findViewById(R.id.recycler_view)));
        // Level screens list their items in recycler_view, not rvhome.
        QuizActivity quiz = (QuizActivity) tap(levels, levels.findViewById(R.id.recycler_view), "Level 2", QuizActivity.class);

        assertEquals("Meaning of Fragile :-", text(quiz, R.id.question));
        RecyclerView options = quiz.findViewById(R.id.rvoption);
        // Options are displayed numbered from 1, as "1. " through "4. ".
        assertEquals(asList("1. Very strong", "2. Easily broken", "3. Heavy", "4. Expensive"), rows(options));
        // Both the Next button and the example stay hidden until an option is picked.
        assertEquals(View.GONE, quiz.findViewById(R.id.nextBtn).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.example).getVisibility());

        // Picking a wrong option, row 0, marks the correct row 1 with R.drawable.correct and row 0
        // with R.drawable.wrong. Row 2's mark view stays hidden, so mark returns 0 for it.
        options.getChildAt(0).performClick();
        until(() -> mark(options, 1) == R.drawable.correct);
        assertEquals(R.drawable.correct, mark(options, 1));
        assertEquals(R.drawable.wrong, mark(options, 0));
        assertEquals(0, mark(options, 2));
        assertEquals("Example:- Handle the glass vase carefully; it is fragile.", text(quiz, R.id.example));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.example).getVisibility());

        // For the next two words the fourth option is picked each time. Next hides again after
        // every advance until a new pick is made.
        for (String word : new String[]{"Generous", "Hostile"}) {
            quiz.findViewById(R.id.nextBtn).performClick();
            settle();
            assertEquals("Meaning of " + word + " :-", text(quiz, R.id.question));
            assertEquals(View.GONE, quiz.findViewById(R.id.nextBtn).getVisibility());
            RecyclerView next = quiz.findViewById(R.id.rvoption);
            next.getChildAt(3).performClick();
            settle();
        }
        // No toast has been shown earlier in this test. Pressing Next on the last question shows
        // "End of Quiz!" and leaves that question on screen.
        assertNull(ShadowToast.getTextOfLatestToast());
        quiz.findViewById(R.id.nextBtn).performClick();
        assertEquals("End of Quiz!", ShadowToast.getTextOfLatestToast());
        assertEquals("Meaning of Hostile :-", text(quiz, R.id.question));
    }

    @Test
    public void quickQuizTileOpensItsQuizFile() throws Exception {
        DashboardActivity dashboard = practicePage();
        QuizActivity quiz = (QuizActivity) tap(dashboard, dashboard.findViewById(R.id.rvhome), "Quick Quiz", QuizActivity.class);
        assertEquals("Meaning of Abundant :-", text(quiz, R.id.question));
        assertEquals(asList("1. Plentiful", "2. Scarce", "3. Hidden", "4. Tiny"), rows(quiz.findViewById(R.id.rvoption)));
    }

    @Test
    public void answerMatchingNoOptionMarksOnlyThePick() throws Exception {
        DashboardActivity dashboard = practicePage();
        QuizActivity quiz = (QuizActivity) tap(dashboard, dashboard.findViewById(R.id.rvhome), "Quick Quiz", QuizActivity.class);
        Bundle question = new Bundle();
        // In this hand-made question the answer "Peculiar" matches none of its options. Picking
        // "Strange" therefore marks only the picked row as wrong, and no row is marked correct.
        question.putString("QUESTION", "{\"word\": \"Odd\", \"example\": \"-\", \"options\": [\"Even\", \"Strange\"], \"answer\": \"Peculiar\"}");
        QuizFragment fragment = new QuizFragment();
        fragment.setArguments(question);
        // commitNow swaps the quiz's option fragment synchronously, so settle only has to let the
        // list lay out.
        quiz.getSupportFragmentManager().beginTransaction().replace(R.id.quizOptionFrame, fragment).commitNow();
        settle();
        RecyclerView options = quiz.findViewById(R.id.rvoption);
        options.getChildAt(1).performClick();
        until(() -> mark(options, 1) == R.drawable.wrong);
        assertEquals(R.drawable.wrong, mark(options, 1));
        assertEquals(0, mark(options, 0));
    }

    @Test
    public void idiomCategoriesAndIdiomsWithSearch() throws Exception {
        DashboardActivity dashboard = practicePage();
        Activity categories = tap(dashboard, dashboard.findViewById(R.id.rvhome), "Idioms", IdiomsCategoryActivity.class);
        RecyclerView list = categories.findViewById(R.id.recycler_view);
        assertEquals(asList("Animals", "Colours"), rows(list));
        // "col" leaves only Colours, and the empty query then brings back both categories.
        search(categories, list, "col", "Colours");
        search(categories, list, "", "Animals", "Colours");

        Activity idioms = tap(categories, list, "Colours", IdiomsDataActivity.class);
        // The idiom screen's title is the category name followed by " Idioms".
        assertEquals("Colours Idioms", title(idioms));
        RecyclerView rows = idioms.findViewById(R.id.recycler_view);
        // An idiom row reads idiom, meaning, then "Example : " and the sentence, joined by " | ".
        assertEquals("Once in a blue moon | Very rarely | Example : My uncle visits us once in a blue moon.", rows(rows).get(0));
        search(idioms, rows, "envy", "Green with envy | Very jealous | Example : His friends were green with envy when he bought a new bike.");
        search(idioms, rows, "", "Once in a blue moon", "A red-letter day", "Green with envy");
    }

    @Test
    public void phraseLettersAndPhrasesWithSearch() throws Exception {
        DashboardActivity dashboard = practicePage();
        Activity letters = tap(dashboard, dashboard.findViewById(R.id.rvhome), "Phrases", PhrasesActivity.class);
        RecyclerView grid = letters.findViewById(R.id.recycler_view);
        assertEquals(asList("A", "B"), rows(grid));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        Activity phrases = tap(letters, grid, "B", PhraseDataActivity.class);
        assertEquals("B Phrases", title(phrases));
        RecyclerView list = phrases.findViewById(R.id.recycler_view);
        // The B page holds three phrases; only the first is checked by prefix.
        assertEquals(3, rows(list).size());
        assertTrue(rows(list).get(0).startsWith("Back out | "));
        search(phrases, list, "promise", "Back out | To withdraw from a promise or agreement | Example : He backed out of the deal at the last moment.");
        search(phrases, list, "", "Back out", "Break down", "Bring up");
    }

    @Test
    public void oneWordLettersAndWordsWithBothMeaningsAndSearch() throws Exception {
        DashboardActivity dashboard = practicePage();
        // The one-word tile reuses PhrasesActivity for its letter grid but opens
        // OneWordDataActivity for a letter.
        Activity letters = tap(dashboard, dashboard.findViewById(R.id.rvhome), "One Word Substitution", PhrasesActivity.class);
        RecyclerView grid = letters.findViewById(R.id.recycler_view);
        assertEquals(asList("A", "B"), rows(grid));

        Activity words = tap(letters, grid, "A", OneWordDataActivity.class);
        assertEquals("A One Word Substitutions", title(words));
        RecyclerView list = words.findViewById(R.id.recycler_view);
        // Each row carries the word, its English meaning and a Hindi meaning, in that order.
        assertEquals(asList("Autobiography | The life story of a person written by himself | आत्मकथा",
                "Amateur | One who does something for pleasure and not as a profession | शौकिया",
                "Anonymous | Written or done by a person whose name is not known | गुमनाम"), rows(list));
        search(words, list, "pleasure", "Amateur | One who does something for pleasure and not as a profession | शौकिया");
        search(words, list, "", "Autobiography", "Amateur", "Anonymous");
    }

    @Test
    public void synonymLettersAndWordsWithSearch() throws Exception {
        DashboardActivity dashboard = practicePage();
        Activity letters = tap(dashboard, dashboard.findViewById(R.id.rvhome), "Synonyms & Antonyms", PhrasesActivity.class);
        RecyclerView grid = letters.findViewById(R.id.recycler_view);
        assertEquals(asList("A", "B"), rows(grid));

        Activity words = tap(letters, grid, "A", SynonymsActivity.class);
        assertEquals("A Synonyms & Antonyms", title(words));
        // The synonyms screen keeps its rows under recyclerSynonyms, not recycler_view.
        RecyclerView list = words.findViewById(R.id.recyclerSynonyms);
        assertEquals(3, rows(list).size());
        assertEquals("Abandon | त्यागना | Synonym(s) - Desert, Forsake, Leave | Antonym(s) - Keep, Retain, Support", rows(list).get(0));
        search(words, list, "admire", "Admire | प्रशंसा करना | Synonym(s) - Praise, Appreciate, Respect | Antonym(s) - Despise, Scorn, Criticise");
        search(words, list, "", "Abandon", "Abundant", "Admire");
    }

    /** Search ignores case; each screen matches only its own fields; an empty query shows all; no match shows none. */
    @Test
    public void searchRules() throws Exception {
        // The screens below are opened directly with their extras instead of by tapping; the
        // idioms screen gets "IDIOM" with the lowercase value "animals".
        signIn(GOOGLE_TOKEN);
        Activity categories = Robolectric.buildActivity(IdiomsCategoryActivity.class).setup().get();
        RecyclerView list = categories.findViewById(R.id.recycler_view);
        settle();
        search(categories, list, "ANI", "Animals");
        search(categories, list, "", "Animals", "Colours");
        // The empty String[] makes the varargs expectation zero rows. "idioms" matches no category
        // name, and each of the other screens likewise gets a query that matches nothing.
        search(categories, list, "idioms", new String[0]);

        Activity idioms = open(IdiomsDataActivity.class, "IDIOM", "animals");
        list = idioms.findViewById(R.id.recycler_view);
        search(idioms, list, "CROCODILE", "Crocodile tears");
        // "Secret" finds its idiom by the meaning, not by the idiom text.
        search(idioms, list, "Secret", "Let the cat out of the bag");
        search(idioms, list, "rahul", new String[0]);
        search(idioms, list, "", "Let the cat out of the bag", "A white elephant", "Crocodile tears");

        Activity phrases = open(PhraseDataActivity.class, "PHRASE", "A");
        list = phrases.findViewById(R.id.recycler_view);
        search(phrases, list, "ABIDE", "Abide by");
        search(phrases, list, "explanation", "Account for");
        // "CLUB" finds "Abide by" through a field other than the phrase itself.
        search(phrases, list, "CLUB", "Abide by");
        search(phrases, list, "zebra", new String[0]);

        // The one-word and synonym screens take their letter under the key "PHRASE" as well.
        Activity oneWord = open(OneWordDataActivity.class, "PHRASE", "A");
        list = oneWord.findViewById(R.id.recycler_view);
        search(oneWord, list, "AMATEUR", "Amateur");
        search(oneWord, list, "Himself", "Autobiography");
        // The Hindi meaning is searchable too, so a Devanagari query finds "Anonymous".
        search(oneWord, list, "गुमनाम", "Anonymous");

        Activity synonyms = open(SynonymsActivity.class, "PHRASE", "A");
        list = synonyms.findViewById(R.id.recyclerSynonyms);
        search(synonyms, list, "ABANDON", "Abandon");
        search(synonyms, list, "प्रचुर", "Abundant");
        search(synonyms, list, "appreciate", "Admire");
        // "SCARCE" matches an antonym of Abundant, and "synonym" matches nothing, so the
        // "Synonym(s)" label text is not searched.
        search(synonyms, list, "SCARCE", "Abundant");
        search(synonyms, list, "synonym", new String[0]);
    }

    /**
     * Signs in first, then switches the dashboard to its vocabulary tab and lets the tiles load.
     */
    private DashboardActivity practicePage() throws Exception {
        signIn(GOOGLE_TOKEN);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.nav_vocab).performClick();
        settle();
        return dashboard;
    }

    /** Taps the row starting with text (scrolling to it) and starts the activity the app asked for. */
    private static Activity tap(Activity from, RecyclerView list, String text, Class<? extends Activity> expected) throws Exception {
        // Each position is scrolled to and settled before findViewHolderForAdapterPosition, which
        // gives null for a position with no attached row.
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            settle();
            View row = list.findViewHolderForAdapterPosition(pos).itemView;
            // The first row whose joined text starts with the given text wins, so a text that is a
            // prefix of an earlier row's text would pick that row.
            if (texts(row).startsWith(text)) {
                row.performClick();
                Intent intent = shadowOf(from).getNextStartedActivity();
                assertEquals(expected.getName(), intent.getComponent().getClassName());
                Activity next = Robolectric.buildActivity(expected, intent).setup().get();
                settle();
                return next;
            }
        }
        // fail throws an AssertionError, so the return after it is never reached.
        fail("no row " + text);
        return null;
    }

    private static Activity open(Class<? extends Activity> screen, String key, String value) throws Exception {
        // Builds the screen with one string extra and settles so its asynchronous load can finish.
        Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
        settle();
        return activity;
    }

    /**
     * Types the query into the toolbar's search box and waits until the rows start with the expected
     * texts. Filtering, which runs on its own thread, leaves the list the adapter counts to publishing.
     */
    private static void search(Activity screen, RecyclerView list, String query, String... expected) throws Exception {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ViewGroup searchView = screen.findViewById(R.id.search_view);
        // The search box is opened through the menu action only when hidden, so repeated searches
        // on one screen reuse the open box.
        if (searchView.getVisibility() != View.VISIBLE)
            toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(View.VISIBLE, searchView.getVisibility());
        // performFiltering runs on the test thread via reflection, standing in for the filter
        // thread. The item count must stay the same because only publishing may replace the list
        // the adapter counts.
        int shown = list.getAdapter().getItemCount();
        ReflectionHelpers.callInstanceMethod(((Filterable) list.getAdapter()).getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, query)); // the filter thread's part
        assertEquals(shown, list.getAdapter().getItemCount());
        ((EditText) searchView.getChildAt(0)).setText(query);
        until(() -> matches(rows(list), expected));
        // The message shows the rows actually displayed when the expectation fails.
        assertTrue(query + " gave " + rows(list), matches(rows(list), expected));
    }

    private static boolean matches(List<String> rows, String[] expected) {
        // Row count must equal the expected count exactly, while each row only has to start with
        // its expected text.
        if (rows.size() != expected.length)
            return false;
        for (int i = 0; i < rows.size(); i++)
            if (!rows.get(i).startsWith(expected[i]))
                return false;
        return true;
    }

    private static int mark(RecyclerView options, int row) {
        ImageView mark = options.getChildAt(row).findViewById(R.id.answerStatus);
        // Gives the resource id the mark's background was created from, or 0 while the mark is
        // hidden. For example, the correct option's row gives R.drawable.correct once an answer is
        // picked.
        return mark.getVisibility() == View.VISIBLE ? shadowOf(mark.getBackground()).getCreatedFromResId() : 0;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    private static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        StringBuilder s = new StringBuilder();
        // The loop rechecks instanceof on every pass, so a view that is neither a TextView nor a
        // ViewGroup yields "". For example, a row with TextViews "A" and "" gives "A", with no
        // separator.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = texts(((ViewGroup) view).getChildAt(i));
            if (!t.isEmpty())
                s.append(s.length() > 0 ? " | " : "").append(t);
        }
        return s.toString();
    }

    private static void settle() throws Exception {
        // Three rounds advance the looper's clock 150 ms in all. The real 10 ms sleeps give other
        // threads time to post their results between rounds.
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Like idleUntil, but lets the clock run so that layout passes and posted frames happen; the caller asserts. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // At most 100 settles are run, about 15 s of looper time and 1 s of real sleep, after
        // which it returns without failing.
        for (int i = 0; i < 100 && !condition.call(); i++)
            settle();
    }
}
