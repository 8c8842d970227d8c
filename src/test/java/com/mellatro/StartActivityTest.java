package com.mellatro;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import activity.MainActivity;
import database.ArticleHandler;
import database.PackHandler;
import database.QuestionHandler;
import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void firstStartImportsThePacksAndShowsTheTiles() {
        Activity home = Screens.startApp();

        assertTrue(home instanceof MainActivity);
        assertEquals(3, new PackHandler(home).getAllBy("PackType=?", new String[]{"0"}, null).size());
        assertEquals(30, new QuestionHandler(home).getCount(null, null));
        assertEquals(3, new ArticleHandler(home).getCount(null, null));
        assertTrue(Screens.texts(home.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("Quizzes", "Flashcards", "Lessons", "Review", "Notes", "Settings")));
    }
}
