/*
 * Plays the daily test end to end from its home-screen tile. open() goes through the explanation
 * dialog, and answer() picks a right or wrong choice on a question page. When a set has cards in a
 * box, match() and the flashcard round loop solve the games that follow the questions. Scores are
 * checked on the result panel, in the todayQuiz preference keyed by today's date, in a type-21
 * UserActivity row, and on the home tile. Other tests seed question and card rows to steer what
 * appears, and use the MediaPlayer shadow and the menu's clock to watch players and timing.
 */
package activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;
import android.widget.ViewAnimator;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import database.ChoiceHandler;
import database.QuestionHandler;
import database.TermsHandler;
import database.TestHandler;
import database.UserActivityHandler;
import entity.Choice;
import entity.Question;
import entity.UserActivity;
import entity_display.MQuestion;
import entity_display.MTerms;
import host.Screens;
import others.MyFunc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyTestActivityTest {
    /**
     * Today's date in the tile's format; the tile's label begins with it, so open() taps the tile
     * by this text.
     */
    private static final String TODAY = MyFunc.getDateFormat2().format(new Date());

    @Test
    public void twentyQuestionsAreScoredStoredAndTheTileThenReadsDone() {
        Activity home = Screens.startApp();
        DailyTestActivity test = open(home);
        // With no card in a box the test has 20 questions, and the clock must change over 3 s of
        // idle time.
        assertEquals(20, test.lstQuestion.size());
        String clock = timer(test);
        Screens.idle(3000);
        assertNotEquals(clock, timer(test));

        // The first 13 answers are right and the other 7 wrong, for a score of 13.
        for (int i = 0; i < 20; i++)
            answer(test, i, i < 13);
        Screens.click(decor(test), "Finish");

        assertEquals(View.VISIBLE, test.findViewById(R.id.llResult).getVisibility());
        assertEquals("Finish\nYour score: 13", ((TextView) test.findViewById(R.id.tvScore)).getText().toString());
        // The score is kept in the todayQuiz preference keyed by the getDateFormat() date, and in
        // a type-21 row whose String_Related is the score and Number_Related is the test's id.
        assertEquals(13, PreferenceManager.getDefaultSharedPreferences(test).getInt("todayQuiz" + MyFunc.getDateFormat().format(new Date()), -1));
        UserActivity row = new UserActivityHandler(test).getAllBy("ActivityType=?", new String[]{"21"}, null).get(0);
        assertEquals("13", row.String_Related);
        assertEquals(test.doingTestID, row.Number_Related);
        // The test's activity text reaches Done in the background, so it is polled for up to 5000
        // ms; once the test is finished, the clock stands still over 3 s.
        Screens.waitFor(() -> new TestHandler(test).getActivity(test.doingTestID).contains("Done"), 5000);
        clock = timer(test);
        Screens.idle(3000);
        assertEquals(clock, timer(test));

        Screens.click(decor(test), "Back to home");
        assertTrue(test.isFinishing());
        // Restarting the home screen makes its tile show the result; tapping the tile then only
        // reports that today's test is done.
        ShadowInstrumentation.getInstrumentation().callActivityOnRestart(home);
        Screens.click(decor(home), TODAY + " (Done, correct: 13/20)");
        assertTrue(Screens.texts(Screens.dialog()).contains("You already completed. Please come back tomorrow!"));
    }

    @Test
    public void flashcardRoundsFollowTenQuestionsWhenASetHasCardsInABox() {
        Activity home = Screens.startApp();
        // One boxed card turns the test into 10 questions plus 10 flashcard rounds numbered 11 to
        // 20; four matched pairs cover rounds 11 to 14.
        TermsHandler terms = boxOneElementaryCard(home);

        DailyTestActivity test = open(home);
        assertEquals(10, test.lstQuestion.size());
        for (int i = 0; i < 10; i++)
            answer(test, i, i < 7);
        Screens.click(decor(test), "Next");
        assertEquals("11-14. Matching flashcards", title(test));
        ViewGroup games = (ViewGroup) test.findViewById(R.id.fragment_container);
        match(games, 4);
        String[] titles = {"15. Flashcard true/false", "16. Flashcard true/false", "17. Flashcard multichoice",
                "18. Flashcard multichoice", "19. Flashcard written", "20. Flashcard written"};
        for (int round = 0; round < 6; round++) {
            Screens.idle(100);
            assertEquals(titles[round], title(test));
            View game = games.getChildAt(games.getChildCount() - 1);
            String term = null;
            // Finds the term whose definition the game card shows; the round type decides how that
            // term is given.
            for (MTerms t : terms.getAllBy("SetsID=?", new String[]{"41000101"}, null))
                if (t.getDefinition().equals(((TextView) game.findViewById(R.id.tvDef)).getText().toString())) term = t.getTerm();
            // Rounds 0 and 1 are true/false: True is answered only when tvTerm2 shows that
            // definition's term. Rounds 2 and 3 tap the term among the choices, and rounds 4 and 5
            // type it.
            if (round < 2) {
                boolean shown = term.equals(((TextView) game.findViewById(R.id.tvTerm2)).getText().toString());
                game.findViewById(shown ? R.id.btnTrue : R.id.btnFalse).performClick();
            } else if (round < 4) {
                Screens.click(game, term);
            } else {
                ((EditText) game.findViewById(R.id.etAnswer)).setText(term);
                game.findViewById(R.id.btnAnswer).performClick();
            }
            // flip runs the card's turn so the result face with CORRECT shows; tapping rlResult
            // moves on to the next round.
            flip(game);
            assertTrue(Screens.texts(game).contains("CORRECT"));
            game.findViewById(R.id.rlResult).performClick();
        }

        // 7 right questions + 4 matches + 6 right rounds = 17.
        assertEquals("Finish\nYour score: 17", ((TextView) test.findViewById(R.id.tvScore)).getText().toString());
        assertEquals("17", new UserActivityHandler(test).getAllBy("ActivityType=?", new String[]{"21"}, null).get(0).String_Related);
    }

    @Test
    public void aSetWithTwoOpenCardsMatchesTwoAndGoesOnToTrueFalse() {
        Activity home = Screens.startApp();
        downloadElementarySets(home);
        TermsHandler terms = new TermsHandler(home);
        for (MTerms card : terms.getAllBy("SetsID=?", new String[]{"41000101"}, null)) {
            card.box = 0;
            // Counts the set's mark-0 cards before each update. With eight cards all at 0, cards
            // one to six see 8 down to 3 and get mark 2, while the last two see 2 and keep 0,
            // leaving two open cards.
            card.mark = terms.getCount("SetsID=41000101 and Mark=0", null) > 2 ? 2 : 0;
            terms.update(card);
        }
        DailyTestActivity test = open(home);
        for (int i = 0; i < 10; i++)
            answer(test, i, true);
        Screens.click(decor(test), "Next");
        ViewGroup games = (ViewGroup) test.findViewById(R.id.fragment_container);
        // Only two pairs are dealt, so matching takes rounds 11 and 12 and the next round is
        // numbered 13.
        match(games, 2);
        Screens.idle(100);
        assertEquals("13. Flashcard true/false", title(test));
    }

    @Test
    public void homeOrBackMidTestAsksFirst() {
        DailyTestActivity test = open(Screens.startApp());
        answer(test, 0, true);

        // Home mid-test asks before quitting, and Cancel keeps the test open.
        shadowOf(test).clickMenuItem(android.R.id.home);
        assertTrue(Screens.texts(Screens.dialog()).contains("You haven't finished yet, Are you sure want to quit?"));
        Screens.click(Screens.dialog(), "Cancel");
        // Back, sent as a key press, asks the same question; Yes then closes the test and stores
        // the score so far, 1.
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(test.isFinishing());
        Screens.click(Screens.dialog(), "Yes");

        assertTrue(test.isFinishing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(test).getInt("todayQuiz" + MyFunc.getDateFormat().format(new Date()), -1));
    }

    @Test
    public void audioQuestionFetchesItsMp3ThroughDropbox() throws Exception {
        Activity home = Screens.startApp();
        QuestionHandler questions = new QuestionHandler(home);
        // Reloads the first question by id, gives it a media file and puts it in box 0; it is then
        // expected to be the test's first question.
        Question listening = questions.getByID(questions.getAllBy(null, null, null).get(0).ItemID);
        listening.setMedia("hoeren.mp3");
        listening.box = 0;
        questions.update(listening);
        // Places a ten-byte file under the folder named by the dropbox.folder system property, at
        // german/mp3/<PackID>/hoeren.mp3, where the audio fetch is expected to find it.
        byte[] mp3 = {73, 68, 51, 4, 0, 0, 0, 0, 0, 0};
        File served = new File(System.getProperty("dropbox.folder"), "german/mp3/" + listening.PackID + "/hoeren.mp3");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), mp3);
        // Gives every media source a 4000 ms duration so the shadow player can prepare and play
        // it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));

        DailyTestActivity test = open(home);
        ImageView play = (ImageView) test.findViewById(R.id.ButtonPlayStop);
        // The play button's tag turns to Pause once playback starts; it is polled for up to 10000
        // ms.
        Screens.waitFor(() -> "Pause".equals(play.getTag()), 10000);

        assertEquals(listening.ItemID, test.lstQuestion.get(0).ItemID);
        assertEquals(View.VISIBLE, test.findViewById(R.id.rlPlayer).getVisibility());
        // The copy in the app's download file must hold the same bytes.
        assertArrayEquals(mp3, Files.readAllBytes(new MyFunc(test).createFile("download", "hoeren.mp3", false).toPath()));
    }

    @Test
    public void answerSoundsAreReleasedAndAnUnplayableOneDoesNotCrash() {
        // Uncaught exceptions from threads without their own handler are collected instead of
        // ending the run, so a crash in a player callback lands in crashes.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        DailyTestActivity test = open(Screens.startApp());
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Each MediaPlayer created from here on adds its shadow, one per answer sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        answer(test, 0, true);
        Screens.waitFor(() -> sounds.size() == 1, 5000);
        Screens.idle(200);
        // From here on, sources get a 300 ms duration, so the second answer's sound ends well
        // inside the 1000 ms idle below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        answer(test, 1, false);
        Screens.waitFor(() -> sounds.size() == 2, 5000);
        Screens.idle(1000);
        // The old handler is restored before asserting, so a failed assertion cannot leave the
        // collecting handler installed.
        Thread.setDefaultUncaughtExceptionHandler(old);
        // The second sound's player must be released (END), and no exception may have been caught.
        assertEquals(ShadowMediaPlayer.State.END, sounds.get(1).getState());
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void aBlockClosesBeforeASingleQuestion() {
        Activity home = Screens.startApp();
        QuestionHandler questions = new QuestionHandler(home);
        // Puts five questions in box 0; the pager titles then read 1 2 (3 4) 5, with parentheses
        // grouping pages 3 and 4.
        for (String id : new String[]{"test-german-3-8", "test-german-3-9", "test-german-3-3", "test-german-3-4", "test-german-2-1"}) {
            Question boxed = questions.getByID(id);
            boxed.box = 0;
            questions.update(boxed);
        }
        DailyTestActivity test = open(home);
        PagerAdapter pages = ((ViewPager) test.findViewById(R.id.pager)).getAdapter();
        String titles = "";
        // Joins the first five page titles, each followed by a space.
        for (int i = 0; i < 5; i++)
            titles += pages.getPageTitle(i) + " ";
        assertEquals("1 2 (3 4) 5 ", titles);
    }

    @Test
    public void anEmptyQuestionTableOpensNoQuestionsAndBackStillAsks() {
        Activity home = Screens.startApp();
        boxOneElementaryCard(home);
        // With the question table emptied and one card boxed, the test opens with no questions,
        // yet Back still asks before quitting.
        new QuestionHandler(home).DeleteAllRecords();

        DailyTestActivity test = open(home);
        assertEquals(0, test.lstQuestion.size());
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Screens.texts(Screens.dialog()).contains("You haven't finished yet, Are you sure want to quit?"));
    }

    @Test
    public void theClockGoesOnWhenTheTestComesBackAndClosingItReleasesThePlayers() {
        Activity home = Screens.startApp();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        DailyTestActivity test = open(home);
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Stop, restart and start, as when the screen is left and comes back; the clock must keep
        // running afterwards.
        instrumentation.callActivityOnStop(test);
        instrumentation.callActivityOnRestart(test);
        instrumentation.callActivityOnStart(test);
        String clock = timer(test);
        Screens.idle(3000);
        assertNotEquals(clock, timer(test));

        // Stopping and destroying must release the first two players created.
        instrumentation.callActivityOnStop(test);
        instrumentation.callActivityOnDestroy(test);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Downloads the Elementary group's flashcard sets through the Flashcards tile. */
    private static void downloadElementarySets(Activity home) {
        // Opens the Elementary set list, waits up to 10000 ms for the Familie row to arrive, then
        // finishes that list.
        Screens.click(decor(home), "Flashcards");
        Screens.click(Screens.dialog(), "Elementary");
        Activity sets = Screens.open(Screens.nextStarted());
        Screens.waitFor(() -> Screens.find(decor(sets), "Familie") != null, 10000);
        sets.finish();
    }

    /** Downloads the Elementary sets and puts one card of the first into a box, so that today's test has flashcard rounds. */
    private static TermsHandler boxOneElementaryCard(Activity home) {
        downloadElementarySets(home);
        TermsHandler terms = new TermsHandler(home);
        // The first card of set 41000101 is put in box 0.
        MTerms card = terms.getAllBy("SetsID=?", new String[]{"41000101"}, null).get(0);
        card.box = 0;
        terms.update(card);
        return terms;
    }

    /** Matches each of the first n dealt terms with its definition in the match game. */
    private static void match(ViewGroup games, int n) {
        // Paired term and definition views carry equal tags. For each of the first n terms, it
        // taps the term, then the first definition with the same tag, and stops looking for that
        // term.
        int[] termIds = {R.id.term1, R.id.term2, R.id.term3, R.id.term4};
        int[] defIds = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4};
        for (int t = 0; t < n; t++)
            for (int d = 0; d < n; d++)
                if (games.findViewById(termIds[t]).getTag().equals(games.findViewById(defIds[d]).getTag())) {
                    games.findViewById(termIds[t]).performClick();
                    games.findViewById(defIds[d]).performClick();
                    break;
                }
    }

    /** Opens today's test from its tile through the explanation dialog. */
    private static DailyTestActivity open(Activity home) {
        // The tile opens a dialog explaining the test; Ok starts the test activity, which is
        // opened and returned.
        Screens.click(decor(home), TODAY);
        assertTrue(Screens.texts(Screens.dialog()).get(1).startsWith("Daily Test is combined of 20 questions"));
        Screens.click(Screens.dialog(), "Ok");
        return Screens.open(Screens.nextStarted());
    }

    private static String title(DailyTestActivity test) {
        return ((Toolbar) test.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The time left as the menu shows it. */
    private static String timer(DailyTestActivity test) {
        // Returns the first text shaped like minutes:seconds, for example 9:58 or 10:00, or null
        // if none is shown.
        for (String text : Screens.texts(decor(test)))
            if (text.matches("\\d+:\\d\\d")) return text;
        return null;
    }

    /** Robolectric's ViewAnimator turns to the next face without its animation: runs it there as the real one does. */
    private static void flip(View game) {
        ViewAnimator card = (ViewAnimator) game.findViewById(R.id.viewFlipper);
        card.getCurrentView().startAnimation(card.getInAnimation());
        Screens.idle(600);
    }

    /** Picks a right or a wrong choice on the page of question i. */
    private static void answer(DailyTestActivity test, int i, boolean right) {
        // Shows page i and waits 100 ms so its view is laid out.
        ViewPager pager = (ViewPager) test.findViewById(R.id.pager);
        pager.setCurrentItem(i);
        Screens.idle(100);
        MQuestion question = test.lstQuestion.get(i);
        String pick = null;
        // Keeps the last choice whose correctness equals right.
        for (Choice choice : new ChoiceHandler(test).getAllBy("QuestionID=?", new String[]{question.ItemID}, null))
            if ((choice.getIsCorrect() == 1) == right) pick = choice.getChoiceName();
        // The pager holds neighbouring pages too; only the page showing this question's text gets
        // the click.
        for (int k = 0; k < pager.getChildCount(); k++)
            if (Screens.find(pager.getChildAt(k), question.getItemName()) != null)
                Screens.click(pager.getChildAt(k), pick);
    }
}
