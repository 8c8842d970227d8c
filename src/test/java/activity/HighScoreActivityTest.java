/*
 * Robolectric tests of the high score screen reached from the home screen. The board is a folder
 * of empty files under the path in the 'dropbox.folder' system property; each file name joins
 * score, user ID, name and token with '$$$'. One test seeds a full board and checks how the user's
 * recall score is merged. The other checks the offline toast and, in admin mode, the redirect to
 * the admin tools.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import controlvariable.MyGlobal;
import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HighScoreActivityTest {

    @Test
    public void aFullBoardTakesTheUsersScoreAndKeepsTwentyOnEveryVisit() throws Exception {
        Activity home = Screens.startApp();
        File board = new File(System.getProperty("dropbox.folder"), "german/HighScores/Recall");
        board.mkdirs();
        // Twenty entries scoring 100 to 2000 fill the board.
        for (int i = 1; i <= 20; i++) {
            new File(board, (100 * i) + "$$$user" + i + "abc$$$Spieler" + i + "$$$null").createNewFile();
        }
        // The user's 1950 beats every seeded score but 2000, so it must rank second and push out
        // the 100 entry to keep twenty.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("pref_recall_times", 1950).commit();
        String mine = "1950$$$" + MyGlobal.user_id + "$$$" + MyGlobal.user_name + "$$$" + MyGlobal.fcmtoken;

        // Both visits must find twenty files that include the user's entry, so a second visit
        // changes nothing.
        for (int visit = 0; visit < 2; visit++) {
            Screens.click(home.getWindow().getDecorView(), "High scores");
            Activity scores = Screens.open(Screens.nextStarted());
            ListView list = (ListView) scores.findViewById(R.id.list_highscore);
            // Waits up to 10000 ms for the list to show any text, then idles so the remaining rows
            // are laid out.
            Screens.waitFor(() -> !Screens.texts(list).isEmpty(), 10000);
            Screens.idle(200);
            List<String> names = Arrays.asList(board.list());
            assertEquals(20, names.size());
            assertTrue(names.contains(mine));
            assertFalse(names.contains("100$$$user1abc$$$Spieler1$$$null"));
            List<String> texts = Screens.texts(list);
            assertEquals(Arrays.asList("1.", "Spieler20", "2000"), texts.subList(0, 3));
            assertTrue(texts.containsAll(Arrays.asList("2.", "YOU", "1950")));
            scores.finish();
        }
        Screens.settle();
    }

    @Test
    public void offlineSaysSoAndAdminModeOpensTheAdminTools() {
        Activity home = Screens.startApp();
        // A null active network makes the screen report a connection error in a toast.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Screens.click(home.getWindow().getDecorView(), "High scores");
        Screens.open(Screens.nextStarted());
        assertEquals("Error, Please check your internet connection", ShadowToast.getTextOfLatestToast());

        // In admin mode the same button starts the admin tools screen instead of the board.
        MyGlobal.admin_mode = true;
        Screens.click(home.getWindow().getDecorView(), "High scores");
        assertEquals(AdminToolsActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
