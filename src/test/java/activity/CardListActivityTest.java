/*
 * Drives the flashcard set screen through the running app under Robolectric. Each test reaches a
 * CardListActivity either by downloading the Elementary sets and tapping a set row, or by creating
 * an own set, and then acts through its rows, dialogs and menu. Results are checked against the
 * database through TermsHandler and SetsHandler, so each assertion confirms that the screen stored
 * what it showed. Card fields such as box and mark are sometimes written straight to the database,
 * and the screen is then reopened from its own intent so the list reflects them.
 */
package activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import database.SetsHandler;
import database.TermsHandler;
import entity.MItem;
import entity_display.MTerms;
import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1000dp-tall screen lets more list rows be laid out as child views; clickRow only scans
 * laid-out children, so rows further down would otherwise be reported as missing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CardListActivityTest {
    static final String FAMILIE = "41000101";

    /** Starts the app, opens the Elementary sets (downloading them) and then the set with this title. */
    static CardListActivity openSet(String title) {
        Activity home = Screens.startApp();
        Screens.click(home.getWindow().getDecorView(), "Flashcards");
        Screens.click(Screens.dialog(), "Elementary");
        SetListActivity sets = (SetListActivity) Screens.open(Screens.nextStarted());
        // The sets arrive by download, so the list is polled for up to 20000 ms until a row shows
        // the title.
        Screens.waitFor(() -> Screens.texts(sets.lv).contains(title), 20000);
        clickRow(sets.lv, title);
        return (CardListActivity) Screens.open(Screens.nextStarted());
    }

    /**
     * Taps the first laid-out row containing the text. Child indices count from the first visible
     * row, so the adapter position is getFirstVisiblePosition() + i; for example, child 2 with row
     * 5 at the top is position 7. Fails with an AssertionError when no laid-out row matches.
     */
    static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.find(list.getChildAt(i), text) != null) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                // Gives the click's queued work 100 ms to run before the caller looks for the
                // dialog or activity it opens.
                Screens.idle(100);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Reads back the first stored card whose CardTerm equals term; get(0) throws when none
     * matches, so a deleted card is checked with getCount instead.
     */
    private static MTerms card(Activity activity, String term) {
        return new TermsHandler(activity).getAllBy("CardTerm=?", new String[]{term}, null).get(0);
    }

    @Test
    public void cardsAreListedByBoxAndAddedEditedDeletedAndMarked() {
        CardListActivity cards = openSet("Familie");
        TermsHandler terms = new TermsHandler(cards);
        // Box 0 and box 3 put these two cards under the OFTEN MISSED and NEVER MISSED headers,
        // while the other six stay under NO ANSWERS YET.
        MTerms missed = card(cards, "der Sohn");
        missed.box = 0;
        terms.update(missed);
        MTerms known = card(cards, "die Mutter");
        known.box = 3;
        terms.update(known);
        cards = Screens.open(cards.getIntent());
        ListView list = cards.findViewById(R.id.cardList);
        List<String> rows = new ArrayList<>();
        // Header items have type -1 and are recorded by name; every other item becomes "card". The
        // loop stops one short of getCount(), leaving the final item out. Expected: one missed,
        // one never-missed and six unanswered cards, eight in all.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            rows.add(((MItem) list.getAdapter().getItem(i)).type == -1 ? ((MItem) list.getAdapter().getItem(i)).ItemName : "card");
        }
        assertEquals(Arrays.asList("OFTEN MISSED", "card", "NEVER MISSED", "card", "NO ANSWERS YET",
                "card", "card", "card", "card", "card", "card"), rows);

        View root = cards.getWindow().getDecorView();
        Screens.click(root, "+ Add new");
        ((TextView) Screens.dialog().findViewById(R.id.etTerm)).setText("der Onkel");
        ((TextView) Screens.dialog().findViewById(R.id.etDef)).setText("uncle");
        Screens.dialog().findViewById(R.id.btSave).performClick();
        // Adding a card raises the stored term count from 8 to 9, and the new card starts with
        // mark 1.
        assertEquals(9, new SetsHandler(cards).getByID(41000101).getTerm_count());
        assertEquals(1, card(cards, "der Onkel").mark);

        clickRow(list, "der Sohn");
        Screens.dialog().findViewById(R.id.btnEnableEdit).performClick();
        ((TextView) Screens.dialog().findViewById(R.id.etDef)).setText("the son");
        Screens.dialog().findViewById(R.id.btSave).performClick();
        assertEquals("the son", card(cards, "der Sohn").getDefinition());

        clickRow(list, "die Mutter");
        Screens.dialog().findViewById(R.id.btDelete).performClick();
        // Delete asks again in a second dialog; after 100 ms it is the latest one, and button1 is
        // its positive button.
        Screens.idle(100);
        Screens.dialog().findViewById(android.R.id.button1).performClick();
        assertEquals(0, terms.getCount("CardTerm=?", new String[]{"die Mutter"}));
        // The deletion brings the term count back to 8.
        assertEquals(8, new SetsHandler(cards).getByID(41000101).getTerm_count());

        // Climbs two parents from the matching text to reach its row; the row's last child opens
        // the mark dialog, where Bookmark stores mark 1.
        ViewGroup row = (ViewGroup) Screens.find(list, "der Sohn").getParent().getParent();
        row.getChildAt(row.getChildCount() - 1).performClick();
        Screens.idle(100);
        Screens.click(Screens.dialog(), "Bookmark");
        assertEquals(1, card(cards, "der Sohn").mark);
    }

    @Test
    public void gamesNeedEnoughCardsThatAreNotMastered() {
        CardListActivity cards = openSet("Familie");
        // Marks every card of set 41000101 with 2, then resets two cards to 0, leaving exactly two
        // cards that are not mastered.
        new TermsHandler(cards).setMarkAll(2, 41000101);
        MTerms[] open = {card(cards, "der Sohn"), card(cards, "die Tochter")};
        for (MTerms term : open) {
            term.mark = 0;
            new TermsHandler(cards).update(term);
        }
        cards = Screens.open(cards.getIntent());
        View root = cards.getWindow().getDecorView();

        Screens.click(root, "Matching");
        // Matching needs four such cards, so two only earn a toast and start nothing. True/False
        // accepts them, and its intent carries 36 under flashcardGame.
        assertEquals("You need at least 4 flashcards in this set for this mode.", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());
        Screens.click(root, "True/False");
        assertEquals(36, Screens.nextStarted().getIntExtra("flashcardGame", 0));
    }

    @Test
    public void anOwnSetIsRenamedAndDeletedFromItsMenu() {
        Activity home = Screens.startApp();
        Screens.click(home.getWindow().getDecorView(), "Flashcards");
        // Creates an own set from the [Your] Sets list; its row then shows the typed title with
        // the [Your] prefix.
        Screens.click(Screens.dialog(), "[Your] Sets");
        SetListActivity sets = (SetListActivity) Screens.open(Screens.nextStarted());
        Screens.click(sets.getWindow().getDecorView(), "+ Add new");
        ((TextView) Screens.dialog().findViewById(R.id.etSet)).setText("Farben");
        Screens.dialog().findViewById(R.id.btSave).performClick();
        Screens.idle(100);
        clickRow(sets.lv, "[Your] Farben");
        CardListActivity cards = (CardListActivity) Screens.open(Screens.nextStarted());

        // Menu item 0 opens the set dialog, used here both to rename (btSave) and, later, to
        // delete (btDelete).
        shadowOf(cards).clickMenuItem(0);
        Screens.idle(100);
        ((TextView) Screens.dialog().findViewById(R.id.etSet)).setText("Die Farben");
        Screens.dialog().findViewById(R.id.btSave).performClick();
        Screens.idle(100);
        assertTrue(Screens.texts(cards.findViewById(R.id.toolbar)).contains("Die Farben"));
        // Exactly one set carries the new title, so the rename changed the row instead of adding
        // one.
        assertEquals(1, new SetsHandler(cards).getAllBy("SetTitle=?", new String[]{"Die Farben"}, null).size());

        shadowOf(cards).clickMenuItem(0);
        Screens.idle(100);
        Screens.dialog().findViewById(R.id.btDelete).performClick();
        Screens.idle(100);
        Screens.dialog().findViewById(android.R.id.button1).performClick();
        // After the confirmed deletion the screen finishes and no set remains under the [Your]
        // Sets keyword.
        assertTrue(cards.isFinishing());
        assertEquals(0, new SetsHandler(cards).getAllBy("SetKeyword=?", new String[]{"[Your] Sets"}, null).size());
    }
}
