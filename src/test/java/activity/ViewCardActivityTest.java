/*
 * Studies the "Familie" set with the term side first, answering one card wrong and the rest right.
 * The test then checks the finish text, each card's box and LatestCorrect, and the single activity
 * log row. Finally it checks that the chosen side is remembered for the next study session.
 */
package activity;

import android.widget.RadioButton;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import database.TermsHandler;
import database.UserActivityHandler;
import entity.UserActivity;
import entity_display.MTerms;
import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewCardActivityTest {

    /**
     * The text currently shown on the card view.
     */
    private static String shown(ViewCardActivity view) {
        return ((TextView) view.findViewById(R.id.tvCard)).getText().toString();
    }

    @Test
    public void studyShowsTheChosenSideFirstAndRecordsWhatTheUserKnows() {
        CardListActivity cards = CardListActivityTest.openSet("Familie");
        Screens.click(cards.getWindow().getDecorView(), "Study");
        Screens.click(Screens.dialog(), "Show the term first");
        Screens.dialog().findViewById(android.R.id.button1).performClick();
        ViewCardActivity view = (ViewCardActivity) Screens.open(Screens.nextStarted());
        TermsHandler terms = new TermsHandler(view);
        // The first shown text must be a term (found by CardTerm); tapping the card flips it to
        // that term's definition.
        MTerms first = terms.getAllBy("CardTerm=?", new String[]{shown(view)}, null).get(0);
        view.findViewById(R.id.tvCard).performClick();
        assertEquals(first.getDefinition(), shown(view));

        // One wrong answer, then the loop's i = 1..7 gives seven correct ones, covering all 8
        // cards.
        view.findViewById(R.id.btnWrong).performClick();
        for (int i = 1; i < 8; i++) {
            view.findViewById(R.id.btnCorrect).performClick();
        }

        assertEquals("Finished: 7 of 8 cards known", shown(view));
        // The missed card is in box 0, while the seven known cards are in box 3 with LatestCorrect
        // set.
        assertEquals(0, terms.getByID(Long.parseLong(first.ItemID)).box);
        assertEquals(7, terms.getCount("SetsID=? and Box=3 and LatestCorrect>0", new String[]{CardListActivityTest.FAMILIE}));
        // Exactly one ActivityType 4 row is logged, naming the set.
        List<UserActivity> rows = new UserActivityHandler(view).getAllBy("ActivityType=?", new String[]{"4"}, null);
        assertEquals(1, rows.size());
        assertEquals(12, rows.get(0).Number_Related);
        assertEquals("Familie", rows.get(0).String_Related);

        Screens.click(cards.getWindow().getDecorView(), "Study");
        // The side choice is kept, and the new session opens again on a term, which matches
        // exactly one CardTerm row.
        assertTrue(((RadioButton) Screens.find(Screens.dialog(), "Show the term first")).isChecked());
        Screens.dialog().findViewById(android.R.id.button1).performClick();
        view = (ViewCardActivity) Screens.open(Screens.nextStarted());
        assertEquals(1, terms.getCount("CardTerm=?", new String[]{shown(view)}));
    }
}
