/*
 * Robolectric tests play the single-player flashcard games on the 'Familie' set. Each game is
 * started either from the card list by its label or straight from an intent with a game code
 * through again. The helpers read the definition shown, look up its term through TermsHandler, and
 * press a control that matches it or not, as asked. Checks cover the CORRECT/WRONG result, lives
 * dropping to two on a miss, the end text, the stored best score, the cards' boxes and the history
 * row. Two tests cover games run with only two open cards or none.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import database.TermsHandler;
import database.UserActivityHandler;
import entity.UserActivity;
import entity_display.MTerms;
import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlashcardGameActivityTest {
    /**
     * The four term buttons of the multiple-choice game, also read for the two-card match.
     */
    private static final int[] TERMS = {R.id.term1, R.id.term2, R.id.term3, R.id.term4};

    private static ActivityController<FlashcardGameActivity> play(CardListActivity cards, String game) {
        Screens.click(cards.getWindow().getDecorView(), game);
        // The game is built from the intent the card list started, and its controller is returned
        // for lifecycle calls.
        return Robolectric.buildActivity(FlashcardGameActivity.class, Screens.nextStarted()).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the term of the first stored card with this definition; get(0) throws if no card has
     * it.
     */
    private static String termOf(Activity activity, String definition) {
        return new TermsHandler(activity).getAllBy("CardDefinition=?", new String[]{definition}, null).get(0).getTerm();
    }

    /** Answers the card shown, right or wrong, and turns it as a device does (Robolectric's ViewAnimator skips the flip animation whose end the games wait for). */
    private static void answer(FlashcardGameActivity game, int gameCode, boolean right) {
        String term = termOf(game, text(game, R.id.tvDef));
        // Code 36 (True/False) presses True when "shown term matches" equals the wanted outcome.
        // For example, a matching term with a wrong answer wanted presses False.
        if (gameCode == 36) {
            game.findViewById(term.equals(text(game, R.id.tvTerm2)) == right ? R.id.btnTrue : R.id.btnFalse).performClick();
        } else if (gameCode == 37) {
            for (int id : TERMS) {
                if (term.equals(text(game, id)) == right) {
                    game.findViewById(id).performClick();
                    break;
                }
            }
        } else {
            ((TextView) game.findViewById(R.id.etAnswer)).setText(right ? term : "falsch");
            // Other codes submit the typed term for a right answer, or 'falsch' for a wrong one.
            game.findViewById(R.id.btnAnswer).performClick();
        }
        ViewAnimator card = game.findViewById(R.id.viewFlipper);
        card.getCurrentView().startAnimation(card.getInAnimation());
        Screens.idle(700);
    }

    /**
     * Pairs only the first term slot with the first non-empty definition slot whose term agrees
     * with the wanted outcome, then stops. If no slot qualifies, nothing is clicked.
     */
    private static void match(FlashcardGameActivity game, boolean right) {
        int[] definitions = {R.id.def1, R.id.def2, R.id.def3, R.id.def4};
        int[] slots = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4};
        for (int d = 0; d < 4; d++) {
            String term = text(game, R.id.term1);
            if (!text(game, definitions[d]).isEmpty() && term.equals(termOf(game, text(game, definitions[d]))) == right) {
                game.findViewById(R.id.term1).performClick();
                game.findViewById(slots[d]).performClick();
                return;
            }
        }
    }

    @Test
    public void eachGameTellsARightAnswerFromAWrongOneThatCostsALife() {
        CardListActivity cards = CardListActivityTest.openSet("Familie");
        String[] games = {"True/False", "Multiple choice", "Written"};
        int[] codes = {36, 37, 38};
        for (int g = 0; g < games.length; g++) {
            // Each game starts fresh from the card list. It is answered right once, and wrong once
            // after the result panel is clicked away.
            FlashcardGameActivity game = play(cards, games[g]).get();
            answer(game, codes[g], true);
            assertEquals(games[g], "CORRECT", text(game, R.id.tvResult));
            game.findViewById(R.id.rlResult).performClick();
            answer(game, codes[g], false);
            assertEquals(games[g], "WRONG", text(game, R.id.tvResult));
            assertEquals(2, game.life);
        }
        FlashcardGameActivity game = play(cards, "Matching").get();
        // In Matching a wrong pair also costs a life. A right pair empties the first term slot and
        // keeps the lives.
        match(game, false);
        assertEquals(2, game.life);
        match(game, true);
        assertEquals("", text(game, R.id.term1));
        assertEquals(2, game.life);
    }

    @Test
    public void aWonGameKeepsTheBestScoreMovesTheCardsAndIsRecorded() {
        CardListActivity cards = CardListActivityTest.openSet("Familie");
        ActivityController<FlashcardGameActivity> controller = play(cards, "True/False");
        FlashcardGameActivity game = controller.get();
        // One miss comes first, then right answers until the game layout is hidden at the end.
        answer(game, 36, false);
        while (game.findViewById(R.id.llGame).getVisibility() == View.VISIBLE) {
            game.findViewById(R.id.rlResult).performClick();
            answer(game, 36, true);
        }
        controller.pause().stop();

        // The end text marks 8 as the best score, and 8 is kept under the preference key built
        // from 17 and the set's ID.
        assertEquals("You Win\n\u00a0\nScore: 8 (Best)", text(game, R.id.tvEnd));
        assertEquals(8, PreferenceManager.getDefaultSharedPreferences(game).getInt("pref_high_score_17_" + CardListActivityTest.FAMILIE, 0));
        TermsHandler terms = new TermsHandler(game);
        // After the one miss, seven cards end in box 3 and one in box 1. The type-17 history row
        // then holds 11.
        assertEquals(7, terms.getCount("Box=3", null));
        assertEquals(1, terms.getCount("Box=1", null));
        List<UserActivity> rows = new UserActivityHandler(game).getAllBy("ActivityType=?", new String[]{"17"}, null);
        assertEquals(11, rows.get(0).Number_Related);
    }

    @Test
    public void threeMissesEndTheGameAndTryAgainGivesTheLivesBack() {
        FlashcardGameActivity game = play(CardListActivityTest.openSet("Familie"), "Multiple choice").get();
        // Each round clicks the result panel first, as between answers; three misses end the game
        // with score 0.
        for (int i = 0; i < 3; i++) {
            game.findViewById(R.id.rlResult).performClick();
            answer(game, 37, false);
        }
        assertEquals("Game Over\n\u00a0\nScore: 0", text(game, R.id.tvEnd));

        // Try Again gives back three lives and shows the game layout.
        Screens.click(game.getWindow().getDecorView(), "Try Again");
        assertEquals(3, game.life);
        assertEquals(View.VISIBLE, game.findViewById(R.id.llGame).getVisibility());
    }

    /** As a history row's "try again" starts the game, past the set screen's card count check. */
    private static FlashcardGameActivity again(Activity from, int gameCode) {
        // The set's ID is kept as a string in CardListActivityTest, so it is parsed into the int
        // extra passed with the game code.
        return Screens.open(new Intent(from, FlashcardGameActivity.class)
                .putExtra("viewingSetsID", Integer.parseInt(CardListActivityTest.FAMILIE)).putExtra("flashcardGame", gameCode));
    }

    @Test
    public void twoOpenCardsAreMatchedToTheEndAndDealtWithTwoChoices() {
        CardListActivity cards = CardListActivityTest.openSet("Familie");
        TermsHandler terms = new TermsHandler(cards);
        // After setMarkAll, the two cards with the lowest CardID are reset to mark 0, which leaves
        // just those two open.
        terms.setMarkAll(2, 41000101);
        List<MTerms> open = terms.getAllBy("SetsID=?", new String[]{CardListActivityTest.FAMILIE}, "CardID limit 2");
        for (MTerms term : open) {
            term.mark = 0;
            terms.update(term);
        }
        FlashcardGameActivity game = again(cards, 35);
        int[] definitions = {R.id.def1, R.id.def2};
        int[] slots = {R.id.ll1, R.id.ll2};
        // Each of the two term slots is paired with the definition slot whose stored term it
        // equals, which must win the code-35 game.
        for (int t = 0; t < 2; t++)
            for (int d = 0; d < 2; d++)
                if (!text(game, definitions[d]).isEmpty() && text(game, TERMS[t]).equals(termOf(game, text(game, definitions[d])))) {
                    game.findViewById(TERMS[t]).performClick();
                    game.findViewById(slots[d]).performClick();
                }
        assertTrue(text(game, R.id.tvEnd).startsWith("You Win"));

        // Multiple choice then deals the two open terms and shows just two of its four buttons.
        FlashcardGameActivity choice = again(cards, 37);
        assertTrue(Screens.texts(choice.findViewById(R.id.llGame)).containsAll(List.of(open.get(0).getTerm(), open.get(1).getTerm())));
        assertEquals(2, java.util.Arrays.stream(TERMS).filter(id -> choice.findViewById(id).isShown()).count());
    }

    @Test
    public void noOpenCardsLeaveNoAnswerToGive() {
        CardListActivity cards = CardListActivityTest.openSet("Familie");
        // With every card marked, each game's answer controls are disabled.
        new TermsHandler(cards).setMarkAll(2, 41000101);
        FlashcardGameActivity trueFalse = again(cards, 36);
        assertFalse(trueFalse.findViewById(R.id.btnTrue).isEnabled() || trueFalse.findViewById(R.id.btnFalse).isEnabled());
        FlashcardGameActivity choice = again(cards, 37);
        assertFalse(java.util.Arrays.stream(TERMS).anyMatch(id -> choice.findViewById(id).isEnabled()));
        assertFalse(again(cards, 38).findViewById(R.id.btnAnswer).isEnabled());
    }
}
