/*
 * Tests of the flashcard set list. Group sets come from the service that StandIns.start serves, or
 * from the URL in quizlet.url, and are stored through SetsHandler and TermsHandler. A second visit
 * to a group must not duplicate them, and failures reach the user as toasts. The "[Your] Sets"
 * group lets the user add sets and cards, and those cards count as created. openGroup resets the
 * toast record before each visit, so toastAfterLoading sees only that visit's toast.
 */
package activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import controlvariable.MyGlobal;
import database.SetsHandler;
import database.TermsHandler;
import host.Screens;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetListActivityTest {

    private static SetListActivity openGroup(Activity home, String group) {
        // Clears earlier toasts so a toast from a previous visit is not read as this one's.
        ShadowToast.reset();
        Screens.click(home.getWindow().getDecorView(), "Flashcards");
        // A chooser dialog opens only when there are several groups. With the single keyword set
        // in the missing-group test, the list starts directly and group may be null.
        if (Screens.dialog() != null) {
            Screens.click(Screens.dialog(), group);
        }
        return (SetListActivity) Screens.open(Screens.nextStarted());
    }

    private static String toastAfterLoading(SetListActivity sets) {
        // Waits up to 20 s until loading has ended and some toast exists.
        Screens.waitFor(() -> !sets.loading && ShadowToast.getTextOfLatestToast() != null, 20000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void groupSetsAreDownloadedOnceSkippingShortSets() {
        Activity home = Screens.startApp();
        // Builds five term objects with ids 41900001 to 41900005 ("4190000" + i for i = 1..5).
        StringBuilder terms = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            terms.append(i > 1 ? "," : "").append("{\"id\": 4190000").append(i)
                    .append(", \"term\": \"Wort ").append(i).append("\", \"definition\": \"word\", \"image\": null}");
        }
        // Adds the five-term set "Kurz" to group 1668533; the checks below expect it to be skipped
        // as too short.
        StandIns.start(home).addSet("1668533", "{\"id\": 41900000, \"title\": \"Kurz\", \"term_count\": 5, "
                + "\"lang_terms\": \"de\", \"lang_definitions\": \"en\", \"terms\": [" + terms + "]}");

        SetListActivity sets = openGroup(home, "Elementary");
        Screens.waitFor(() -> Screens.texts(sets.lv).contains("Familie"), 20000);
        Screens.waitFor(() -> !sets.loading, 20000);
        // Opening the same group again must reuse the stored sets rather than add copies.
        SetListActivity again = openGroup(home, "Elementary");
        Screens.waitFor(() -> Screens.texts(again.lv).contains("Familie"), 20000);
        Screens.waitFor(() -> !again.loading, 20000);

        List<String> shown = Screens.texts(again.lv);
        // A frequency of 1 for each title proves there are no duplicate rows.
        assertEquals(1, Collections.frequency(shown, "Familie"));
        assertEquals(1, Collections.frequency(shown, "Essen und Trinken"));
        assertFalse(shown.contains("Kurz"));
        // Only two sets are stored for the group, so the short set was not saved, and the term
        // table holds 16 rows.
        assertEquals(2, new SetsHandler(home).getAllBy("SetKeyword=?", new String[]{"1668533"}, null).size());
        assertEquals(16, new TermsHandler(home).getCount(null, null));

        // The row's last child is its menu button. Choosing Mastered there gives the set mark 2
        // and gives all 8 of its terms Mark 2.
        ViewGroup row = (ViewGroup) Screens.find(again.lv, "Familie").getParent();
        row.getChildAt(row.getChildCount() - 1).performClick();
        Screens.idle(100);
        Screens.click(Screens.dialog(), "Mastered");
        assertEquals(2, new SetsHandler(home).getByID(41000101).mark);
        assertEquals(8, new TermsHandler(home).getCount("SetsID=41000101 and Mark=2", null));
    }

    @Test
    public void aMissingGroupAndAnUnreachableServiceAreToldToTheUser() throws Exception {
        Activity home = Screens.startApp();
        // Both globals are saved here and restored in finally, so later tests see the original
        // keywords and URL even if an assertion fails.
        String[] groups = MyGlobal.flashcard_keyword;
        String url = System.getProperty("quizlet.url");
        int closedPort;
        // Binding port 0 yields a free port. Closing the socket leaves nothing listening there, so
        // connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            // A keyword no group matches gives the no-result toast.
            MyGlobal.flashcard_keyword = new String[]{"9999999"};
            assertEquals("No result found, please try again with a different search", toastAfterLoading(openGroup(home, null)));
            MyGlobal.flashcard_keyword = groups;
            // Pointing the service URL at the closed port gives the connection toast.
            System.setProperty("quizlet.url", "https://127.0.0.1:" + closedPort);
            assertEquals("Please check your internet connection", toastAfterLoading(openGroup(home, "Advanced")));
        } finally {
            MyGlobal.flashcard_keyword = groups;
            System.setProperty("quizlet.url", url);
        }
    }

    @Test
    public void yourSetsGetANewSetButNoBlankOneAndShowTheTutorialAndTheirCardsCountAsCreated() {
        SetListActivity sets = openGroup(Screens.startApp(), "[Your] Sets");
        View root = sets.getWindow().getDecorView();
        // The first menu item shows a tutorial dialog titled "Flashcards". Its positive button
        // (button1) dismisses it.
        shadowOf(sets).clickMenuItem(0);
        Screens.idle(100);
        assertEquals("Flashcards", Screens.texts(Screens.dialog()).get(0));
        Screens.dialog().findViewById(android.R.id.button1).performClick();

        Screens.click(root, "+ Add new");
        View dialog = Screens.dialog();
        // Saving an empty set name must set an error on the name field.
        dialog.findViewById(R.id.btSave).performClick();
        assertNotNull(((TextView) dialog.findViewById(R.id.etSet)).getError());
        ((TextView) dialog.findViewById(R.id.etSet)).setText("Farben");
        dialog.findViewById(R.id.btSave).performClick();
        Screens.idle(100);

        // The new set is listed with the "[Your] " prefix. It is stored under the keyword "[Your]
        // Sets", with its source set to the user id.
        assertTrue(Screens.texts(sets.lv).contains("[Your] Farben"));
        assertEquals(1, new SetsHandler(sets).getAllBy("SetKeyword=? and SetTitle=? and source=?",
                new String[]{"[Your] Sets", "Farben", MyGlobal.user_id}, null).size());

        CardListActivityTest.clickRow(sets.lv, "[Your] Farben");
        Activity cards = Screens.open(Screens.nextStarted());
        Screens.click(cards.getWindow().getDecorView(), "+ Add new");
        ((TextView) Screens.dialog().findViewById(R.id.etTerm)).setText("rot");
        ((TextView) Screens.dialog().findViewById(R.id.etDef)).setText("red");
        // Saving one card must raise the user's created-card count to 1.
        Screens.dialog().findViewById(R.id.btSave).performClick();
        // the count the profile's badges and the Create board take
        assertEquals(1, new TermsHandler(cards).getUserCreateCount());
    }
}
