/*
 * Robolectric tests of the detail screen in two roles. One is a question opened straight by its ID
 * and answered outside any test. The other is a lesson opened from the lesson tile's list. The
 * helpers keep the list's controller alive under the detail screen: openRow pauses and stops it,
 * and back restarts and resumes it so its rows reload. The lesson tests check bookmarking and the
 * full add, edit and delete cycle of an own lesson.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import controlvariable.MyGlobal;
import database.ArticleHandler;
import database.ChoiceHandler;
import database.QuestionHandler;
import database.Test_QuestionHandler;
import entity.Choice;
import entity.MItem;
import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {

    @Test
    public void questionOpenedByIdIsShownAndAnsweredWithoutATest() {
        Activity home = Screens.startApp();
        // as a comment notification's row opens it
        ItemDetailActivity detail = Screens.open(new Intent(home, ItemDetailActivity.class).putExtra("extra_itemdetailID", "test-german-2-3"));
        View decor = detail.getWindow().getDecorView();
        List<Choice> choices = new ChoiceHandler(detail).getAllBy("QuestionID=?", new String[]{"test-german-2-3"}, "ChoiceID asc");
        List<String> texts = Screens.texts(decor);
        assertTrue(texts.contains(new QuestionHandler(detail).getByID("test-german-2-3").getItemName()));
        // Counting texts equal to some choice name and comparing with the number of choices shows
        // each choice once.
        assertEquals(choices.size(), texts.stream().filter(t -> choices.stream().anyMatch(c -> c.getChoiceName().equals(t))).count());

        Choice right = choices.stream().filter(c -> c.getIsCorrect() == 1).findFirst().get();
        // Clicking the right choice marks it (Correct) in place, and no test question rows are
        // written.
        Screens.click(decor, right.getChoiceName());

        assertTrue(Screens.texts(decor).contains(right.getChoiceName() + " (Correct)"));
        assertTrue(new Test_QuestionHandler(detail).getAllBy(null, null, null).isEmpty());
    }

    @Test
    public void lessonFromTheTileIsShownAndTheRowTakesItsNewMark() {
        ActivityController<ArticleActivity> list = lessons();
        // The lesson tile lists the three built-in lessons.
        assertTrue(Screens.texts(decor(list.get())).containsAll(List.of("Greetings", "At the bakery", "Separable verbs")));

        ItemDetailActivity detail = openRow(list, "At the bakery").get();
        assertEquals("At the bakery", detail.getTitle().toString());
        // A built-in lesson loads an HTML asset whose file name is its title with underscores for
        // spaces.
        assertEquals("file:///android_asset/articles/basics/At_the_bakery.html", shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The mark button opens a chooser; after 'Bookmark', both the reloaded row and the stored
        // article hold mark 1.
        detail.findViewById(R.id.imMark).performClick();
        Screens.click(Screens.dialog(), "Bookmark");
        detail.finish();
        back(list);

        assertEquals(1, row(list, "At the bakery").mark);
        assertEquals(1, new ArticleHandler(detail).getByID(row(list, "At the bakery").ItemID).mark);
    }

    @Test
    public void ownLessonIsAddedEditedAndDeleted() {
        ActivityController<ArticleActivity> list = lessons();
        ArticleHandler articles = new ArticleHandler(list.get());
        Screens.click(decor(list.get()), list.get().getString(R.string.add_new));
        View form = Screens.dialog();
        ((EditText) form.findViewById(R.id.etTitle)).setText("Im Zug");
        // A title without content sets an error on the content field and stores nothing, leaving
        // the three built-in lessons.
        form.findViewById(R.id.btSave).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.etContent)).getError());
        assertEquals(3, articles.getAllBy(null, null, null).size());
        ((EditText) form.findViewById(R.id.etContent)).setText("Der Zug fährt um acht Uhr ab.");
        form.findViewById(R.id.btSave).performClick();
        Screens.idle(100);

        ActivityController<ItemDetailActivity> detail = openRow(list, "[Your] Im Zug");
        // An own lesson's text is loaded into the web view as data rather than from an asset.
        assertEquals("Der Zug fährt um acht Uhr ab.", shadowOf((WebView) detail.get().findViewById(R.id.web_view)).getLastLoadData().data);
        // Menu item 2 opens the edit dialog. A saved title renames the open screen at once, and
        // the list row once the list reloads.
        shadowOf(detail.get()).clickMenuItem(2);
        Screens.idle(100);
        ((EditText) Screens.dialog().findViewById(R.id.etTitle)).setText("Im Bus");
        Screens.dialog().findViewById(R.id.btSave).performClick();
        Screens.idle(100);
        assertEquals("Im Bus", detail.get().getTitle().toString());
        detail.get().finish();
        back(list);
        assertTrue(Screens.texts(decor(list.get())).contains("[Your] Im Bus"));

        String id = row(list, "[Your] Im Bus").ItemID;
        ItemDetailActivity again = openRow(list, "[Your] Im Bus").get();
        // Menu item 3 asks for confirmation, and the positive button deletes the lesson and closes
        // the screen.
        shadowOf(again).clickMenuItem(3);
        Screens.dialog().findViewById(android.R.id.button1).performClick();
        assertTrue(again.isFinishing());
        back(list);
        assertFalse(Screens.texts(decor(list.get())).contains("[Your] Im Bus"));
        assertNull(articles.getByID(id));
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The lesson tile's screen, kept under the detail screens it opens. */
    private static ActivityController<ArticleActivity> lessons() {
        // The tile's label is MyGlobal.article_name.
        Screens.click(decor(Screens.startApp()), MyGlobal.article_name);
        return Robolectric.buildActivity(ArticleActivity.class, Screens.nextStarted()).setup();
    }

    /** The lesson the row showing this text stands for. */
    private static MItem row(ActivityController<ArticleActivity> list, String text) {
        ListView lv = (ListView) list.get().findViewById(R.id.lv);
        // Maps the row's view to its adapter position to get the lesson behind it.
        return (MItem) lv.getItemAtPosition(lv.getPositionForView(Screens.find(lv, text)));
    }

    private static ActivityController<ItemDetailActivity> openRow(ActivityController<ArticleActivity> list, String text) {
        ListView lv = (ListView) list.get().findViewById(R.id.lv);
        int position = lv.getPositionForView(Screens.find(lv, text));
        lv.performItemClick(lv.getChildAt(position), position, 0);
        // The list is paused and stopped as it would be under the detail screen, so that back can
        // resume it.
        list.pause().stop();
        return Robolectric.buildActivity(ItemDetailActivity.class, Screens.nextStarted()).setup();
    }

    private static void back(ActivityController<ArticleActivity> list) {
        // Restarting and resuming the list, then idling, lets it reload so its rows reflect
        // changes made on the detail screen.
        list.restart().start().resume();
        Screens.idle(100);
    }
}
