/*
 * Checks the collection screen, which lists marked items filtered by kind and mark through
 * options-menu items and paged by a ViewPager. Tests set marks directly with AppDialog.changeMark,
 * or create an own set through the set list, then open CollectionActivity from a plain intent.
 * They pick a kind and a mark, read the rows of the page on show, and tap one to get its detail
 * dialog. Pages are filled in the background, so rows() polls before reading. One test recreates
 * the activity to see the open detail dialog come back.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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

import database.ArticleHandler;
import database.ChoiceHandler;
import database.QuestionHandler;
import database.SetsHandler;
import database.TermsHandler;
import entity.Question;
import entity.Set;
import entity_display.MTerms;
import host.Screens;
import others.AppDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    // menu ids: kinds 10 + (questions, flashcards, lessons, news), marks 20 + (all, bookmarked, mastered)

    @Test
    public void markedItemsByKindAndMarkOpenInTheDetail() {
        Activity home = Screens.startApp();
        Screens.click(decor(home), "Flashcards");
        Screens.click(Screens.dialog(), "Elementary");
        Screens.open(Screens.nextStarted());
        SetsHandler sets = new SetsHandler(home);
        // The two Elementary sets download in the background; the test waits up to 20000 ms for
        // both rows before taking the first by title.
        Screens.waitFor(() -> sets.getAllBy(null, null, null).size() == 2, 20000);
        Set set = sets.getAllBy(null, null, "SetTitle asc").get(0);
        Question question = new QuestionHandler(home).getAllBy("PackID=?", new String[]{"test-german-1"}, null).get(0);
        AppDialog marks = new AppDialog(home);
        // Marks the set 1 (bookmarked), its first card 0, the question 2 (mastered) and the
        // article 1, so each filter below lists exactly one item.
        marks.changeMark(set, 1);
        MTerms first = new TermsHandler(home).getAllBy("SetsID=?", new String[]{set.ItemID}, null).get(0);
        marks.changeMark(first, 0);
        marks.changeMark(question, 2);
        marks.changeMark(new ArticleHandler(home).getByID("article-german-1-1"), 1);

        // the MANAGEMENT tile's intent: no layout places that tile
        CollectionActivity collection = Screens.open(new Intent(home, CollectionActivity.class));
        // Id 22 picks Mastered; the kind stays at its starting value, Questions, as the title
        // shows.
        shadowOf(collection).clickMenuItem(22);
        assertEquals("Questions - Mastered", collection.getTitle().toString());
        assertEquals(List.of(question.getItemName()), rows(collection));
        View detail = tap(collection, question.getItemName());
        // The detail's second text holds the question followed by its choices lettered from A.,
        // and the second stored choice must be among them.
        String shown = Screens.texts(detail).get(1);
        assertTrue(shown.startsWith(question.getItemName() + "\nA. "));
        assertTrue(shown.contains(new ChoiceHandler(home).getAllBy("QuestionID=?", new String[]{question.ItemID}, null).get(1).getChoiceName()));

        // Ids 11 then 21 switch to Flashcards and Bookmarked, where the bookmarked set is the only
        // row.
        shadowOf(collection).clickMenuItem(11);
        shadowOf(collection).clickMenuItem(21);
        assertEquals(List.of(set.getItemName()), rows(collection));
        detail = tap(collection, set.getItemName());
        // The set's detail opens on its first card, counted as 1 of 8.
        assertTrue(Screens.texts(detail).containsAll(List.of(first.getTerm(), first.getDefinition(), "1/8")));
        // Marking the card Mastered from the detail stores mark 2 on it.
        detail.findViewById(R.id.imMark).performClick();
        Screens.click(Screens.dialog(), "Mastered");
        assertEquals(2, new TermsHandler(home).getByID(Long.parseLong(first.ItemID)).mark);

        // Switching only the kind, to 12 (Lessons), keeps the Bookmarked mark, which lists the
        // article.
        shadowOf(collection).clickMenuItem(12);
        assertEquals(List.of("Greetings"), rows(collection));
        WebView page = Screens.first(tap(collection, "Greetings"), WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        // After its first comma, the WebView's last loaded URL holds the URL-encoded base URL of
        // the article.
        assertEquals(new ArticleHandler(home).getByID("article-german-1-1").getBaseUrl(), Uri.decode(url.substring(url.indexOf(',') + 1)));
    }

    @Test
    public void ownSetIsOnTheYourSetsPageAndOpensWithoutCards() {
        Activity home = Screens.startApp();
        Screens.click(decor(home), "Flashcards");
        Screens.click(Screens.dialog(), "[Your] Sets");
        Activity setList = Screens.open(Screens.nextStarted());
        Screens.click(decor(setList), setList.getString(R.string.add_new));
        ((EditText) Screens.dialog().findViewById(R.id.etSet)).setText("Meine Wörter");
        Screens.dialog().findViewById(R.id.btSave).performClick();
        Screens.idle(100);

        CollectionActivity collection = Screens.open(new Intent(home, CollectionActivity.class));
        // With Flashcards chosen, the pager's last page is the [Your] Sets page; setCurrentItem
        // jumps there without smooth scrolling.
        shadowOf(collection).clickMenuItem(11);
        ((ViewPager) collection.findViewById(R.id.pager)).setCurrentItem(collection.items.size() - 1, false);
        Screens.idle(300);
        assertTrue(Screens.texts(decor(collection)).contains("[Your] Sets"));
        assertEquals(List.of("Meine Wörter"), rows(collection));
        View detail = tap(collection, "Meine Wörter");
        // An own set's detail hides the mark control.
        assertFalse(detail.findViewById(R.id.imMark).isShown());
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The rows of the page shown. */
    /** The shown page's rows, once its background load has listed them. */
    private static List<String> rows(CollectionActivity collection) {
        Screens.waitFor(() -> !Screens.texts(current(collection)).isEmpty(), 20000);
        return Screens.texts(current(collection));
    }

    /**
     * The pager keeps neighbouring pages as children; the page on show is the one whose left edge
     * equals the pager's scroll offset. For example, with pages 1080 px wide and page 2 shown,
     * scrollX is 2160 and only that page's left is 2160.
     */
    private static ListView current(CollectionActivity collection) {
        ViewPager pager = (ViewPager) collection.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = Screens.first(pager.getChildAt(i), ListView.class);
            if (list != null && pager.getChildAt(i).getLeft() == pager.getScrollX()) return list;
        }
        throw new AssertionError("no page shown");
    }

    /** Taps the row and returns the detail dialog it opens. */
    private static View tap(CollectionActivity collection, String text) {
        ListView list = current(collection);
        // getPositionForView gives the row's adapter position, and the same number serves as the
        // child index, which holds while the first visible position is 0.
        int position = list.getPositionForView(Screens.find(list, text));
        list.performItemClick(list.getChildAt(position), position, 0);
        // Waits 300 ms for the detail dialog before returning it.
        Screens.idle(300);
        return Screens.dialog();
    }

    @Test
    public void detailIsShownAgainWhenTheScreenIsRecreated() {
        Activity home = Screens.startApp();
        Question question = new QuestionHandler(home).getAllBy("PackID=?", new String[]{"test-german-1"}, null).get(0);
        new AppDialog(home).changeMark(question, 2);
        // setup() takes the activity through create, start and resume so its menu can be clicked;
        // the controller is kept so the activity can be recreated later.
        ActivityController<CollectionActivity> collection = Robolectric.buildActivity(CollectionActivity.class, new Intent(home, CollectionActivity.class)).setup();
        shadowOf(collection.get()).clickMenuItem(22);
        assertEquals(List.of(question.getItemName()), rows(collection.get()));
        tap(collection.get(), question.getItemName());

        // After recreation, the detail dialog must be shown again with the same question.
        collection.recreate();
        Screens.idle(300);
        assertTrue(Screens.texts(Screens.dialog()).get(1).startsWith(question.getItemName() + "\nA. "));
    }
}
