/*
 * Checks the Card home screen. With a bookmarked note stored and homepagescreen set to "Card", the
 * next start opens PMainActivity, whose feed shows the note's content in place of the tiles. Its
 * review customization can then filter that note out of the feed. The feed loads asynchronously,
 * so the test polls for texts, and after a filter change it reloads the feed with a
 * pull-to-refresh drag.
 */
package activity;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mellatro.corequiz.R;
import controlvariable.MyGlobal;
import database.NoteHandler;
import entity.Note;
import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PMainActivityTest {

    @Test
    public void cardHomeShowsTheFeedWithTheTilesAndItsCustomizeChangesTheFeed() {
        Activity home = Screens.startApp();
        Note note = new Note();
        note.ItemID = "n1";
        note.ItemName = "Wörter";
        note.setNoteContent("Haus, Baum, Auto");
        // mark 1 is the state that the feed's "Bookmarked" filter covers below.
        note.mark = 1;
        new NoteHandler(home).add(note);
        // commit() writes synchronously, so the next start reads "Card".
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("homepagescreen", "Card").commit();
        // the tile count of the first start was built before the note
        MyGlobal.cards = null;

        Activity card = Screens.startApp();
        View root = card.getWindow().getDecorView();
        // Polls for up to 20 s until the note's content appears in the feed.
        Screens.waitFor(() -> Screens.find(root, "Haus, Baum, Auto") != null, 20000);
        assertTrue(card instanceof PMainActivity);
        assertTrue(Screens.texts(root).contains("No more cards to review right now."));
        // The "Quizzes" tile is absent, so the tile menu is not part of the card home.
        assertEquals(null, Screens.find(root, "Quizzes"));
        Screens.menu(card, "Menu");
        Screens.click(root, "Review");
        // The menu's Review entry must start DrasaVikActivity.
        assertEquals(DrasaVikActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        Screens.menu(card, "Menu");

        Screens.menu(card, "Customize review");
        Screens.click(Screens.dialog(), "Notes");
        View notes = Screens.dialog();
        assertTrue(Screens.texts(notes).contains("Bookmarked:"));
        // the Bookmarked spinner, set to None
        ((Spinner) notes.findViewById(1007)).setSelection(0);
        Screens.click(notes, "Back");
        View list = root.findViewById(R.id.swipeRefreshLayout);
        // Dragging down from y=10 to y=400 fires the swipe refresh, which reloads the feed under
        // the new filter.
        Screens.drag(list, 100, 10, 100, 400);
        Screens.waitFor(() -> Screens.find(root, "Create your own") != null, 20000);
        // With Bookmarked set to None, the bookmarked note no longer appears.
        assertFalse(Screens.texts(root).contains("Haus, Baum, Auto"));
    }
}
