/*
 * Robolectric test of the two-player True/False game opened from the 'Familie' card list. Player
 * 1's buttons answer all eight cards, and the test checks the winner, both scores, the cards'
 * boxes and the history row.
 */
package activity;

import android.widget.TextView;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import database.TermsHandler;
import database.UserActivityHandler;
import entity.UserActivity;
import host.Screens;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FlashcardTrueFalseGame2PlayerTest {

    private static String text(FlashcardTrueFalseGame2Player game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void twoPlayersAnswerTheSetsCardsUntilEachHasAScore() {
        CardListActivity cards = CardListActivityTest.openSet("Familie");
        Screens.click(cards.getWindow().getDecorView(), "2 players");
        FlashcardTrueFalseGame2Player game = (FlashcardTrueFalseGame2Player) Screens.open(Screens.nextStarted());
        TermsHandler terms = new TermsHandler(game);
        // The truth comes from looking up the shown definition's term. For i = 0, player 1 presses
        // True on a mismatch or False on a match, so the miss goes to player 2; the other seven
        // are answered right.
        for (int i = 0; i < 8; i++) {
            String term = terms.getAllBy("CardDefinition=?", new String[]{text(game, R.id.tvDef)}, null).get(0).getTerm();
            boolean truth = term.equals(text(game, R.id.tvTerm));
            // player 1 answers every card right but the first, which goes to player 2
            game.findViewById(truth == (i > 0) ? R.id.btnTrue1 : R.id.btnFalse1).performClick();
        }

        // Seven right answers give player 1 seven points and the one miss gives player 2 one, so
        // player 1 wins and seven cards reach box 3.
        assertEquals("Player 1 wins", text(game, R.id.tvDef));
        assertEquals("Player 1: 7\nPlayer 2: 1", text(game, R.id.tvTerm));
        assertEquals(7, terms.getCount("Box=3", null));
        List<UserActivity> rows = new UserActivityHandler(game).getAllBy("ActivityType=?", new String[]{"18"}, null);
        assertEquals(12, rows.get(0).Number_Related);
        assertEquals("Familie", rows.get(0).String_Related);
    }
}
