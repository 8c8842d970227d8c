/*
 * Robolectric tests of app start-up. One test starts the app through Screens.startApp and checks
 * the imported pack, question and article counts and the home tiles. The other blocks a pack file
 * from being written and checks that StartActivity reports the failure and starts no next screen.
 */
package com.mellatro;

import android.app.Activity;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import activity.MainActivity;
import database.ArticleHandler;
import database.PackHandler;
import database.QuestionHandler;
import host.Screens;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void firstStartImportsThePacksAndShowsTheTiles() {
        Activity home = Screens.startApp();

        assertTrue(home instanceof MainActivity);
        // The test expects three packs whose PackType is "0", 30 questions and 3 articles.
        assertEquals(3, new PackHandler(home).getAllBy("PackType=?", new String[]{"0"}, null).size());
        assertEquals(30, new QuestionHandler(home).getCount(null, null));
        assertEquals(3, new ArticleHandler(home).getCount(null, null));
        assertTrue(Screens.texts(home.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("Quizzes", "Flashcards", "Lessons", "Review", "Notes", "Settings")));
    }

    @Test
    public void aFailedImportSaysSoInsteadOfLoadingForever() {
        // a pack file that can't be written, as on a full or failing storage
        new File(Screens.app().getFilesDir(), "test-german-2.txt").mkdirs();
        // A directory at the path of test-german-2.txt in the files dir keeps that pack from being
        // written as a file. StandIns.start runs before the activity is built, and the test then
        // waits up to 30 s for the failure text.
        StandIns.start(Screens.app());
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView loading = (TextView) start.findViewById(R.id.tvLoading);
        Screens.waitFor(() -> loading.getText().toString().startsWith("Loading failed"), 30000);
        assertNull(Screens.nextStarted());
    }
}
