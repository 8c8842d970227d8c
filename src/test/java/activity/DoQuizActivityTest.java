/*
 * Robolectric tests drive the quiz screen from start to finish. Each test opens a pack from the
 * home screen's Quizzes chooser with openPack. It then starts a test and picks choices page by
 * page with answer, and finishes or leaves the test. Checks cover what the screen shows and what
 * the handlers read back from the database: the score, the per-question rows, the question boxes
 * and the history row. Own-pack tests also work the add, edit and delete dialogs and check that
 * stored markup survives an edit and a recreate.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import controlvariable.MyGlobal;

import database.ChoiceHandler;
import database.QuestionHandler;
import database.TestHandler;
import database.Test_QuestionHandler;
import database.UserActivityHandler;
import entity.Choice;
import entity.Question;
import entity.Test_Question;
import entity.UserActivity;
import entity_display.MQuestion;
import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoQuizActivityTest {

    @Test
    public void quizFromTheTileIsScoredStoredAndLogged() {
        DoQuizActivity quiz = openPack(Screens.startApp(), "Grammar");
        // Starts a two-question test, with the first page answered by its right choice and the
        // second by a wrong one, so one of two is right.
        answer(quiz, 2, true, false);
        // The strip's first child holds one tab per page, and each tab is already green for a
        // right answer and red for a wrong one before Finish is pressed.
        ViewGroup tabs = (ViewGroup) quiz.pager_tab_strip.getChildAt(0);
        assertEquals(quiz.getResources().getColor(R.color.mau_green), ((ColorDrawable) tabs.getChildAt(0).getBackground()).getColor());
        assertEquals(quiz.getResources().getColor(R.color.mau_red), ((ColorDrawable) tabs.getChildAt(1).getBackground()).getColor());
        Screens.click(decor(quiz), "Finish");

        assertEquals("Correct: 1/2", quiz.getTitle().toString());
        ListView result = (ListView) quiz.findViewById(R.id.elvResult);
        // Selecting the last row and idling lets the list lay out the second question's row. That
        // row shows the question's right choice marked (Correct) even though a wrong one was
        // picked.
        result.setSelection(result.getCount() - 1);
        Screens.idle(50);
        assertTrue(Screens.texts(decor(quiz)).stream().anyMatch(t -> t.endsWith(right(quiz.lstQuestion.get(1)) + " (Correct)")));
        // The stored score matches the title. The per-question rows, ordered by Test_ITEM_ID, hold
        // 1 for the first question and 0 for the second.
        assertEquals(1, new TestHandler(quiz).getbyID(quiz.doingTestID).getScore());
        List<Test_Question> rows = new Test_QuestionHandler(quiz).getAllBy("TestID=?", new String[]{"" + quiz.doingTestID}, "Test_ITEM_ID");
        assertEquals(1, rows.get(0).getIsCorrect());
        assertEquals(0, rows.get(1).getIsCorrect());
        QuestionHandler questions = new QuestionHandler(quiz);
        // The right-answered question moves to box 3 with a positive latestCorrect, while the
        // wrong one drops to box 0.
        assertEquals(3, questions.getByID(rows.get(0).getQuestionID()).box);
        assertTrue(questions.getByID(rows.get(0).getQuestionID()).latestCorrect > 0);
        assertEquals(0, questions.getByID(rows.get(1).getQuestionID()).box);
        // A history row of type 3 links the finished test by its ID and the pack by its name.
        UserActivity history = new UserActivityHandler(quiz).getAllBy("ActivityType=?", new String[]{"3"}, null).get(0);
        assertEquals(quiz.doingTestID, history.Number_Related);
        assertEquals("Grammar", history.String_Related);
    }

    @Test
    public void leavingMidTestAsksFirstAndLeavesItIncomplete() {
        DoQuizActivity quiz = openPack(Screens.startApp(), "Reading");
        // Only the first of two pages is answered, so the test cannot be scored yet.
        answer(quiz, 2, true);

        Screens.click(decor(quiz), "Finish");
        assertEquals("You have not answered all questions!", ShadowToast.getTextOfLatestToast());
        // Back does not close the screen at once; it waits for Yes in the dialog.
        quiz.onBackPressed();
        assertFalse(quiz.isFinishing());
        Screens.click(Screens.dialog(), "Yes");

        assertTrue(quiz.isFinishing());
        // An abandoned test keeps the score -1, and its activity text starts with 'Exit$'.
        assertEquals(-1, new TestHandler(quiz).getbyID(quiz.doingTestID).getScore());
        assertTrue(new TestHandler(quiz).getActivity(quiz.doingTestID).startsWith("Exit$"));
    }

    @Test
    public void historyRowShowsTheFinishedTestWithTheChoicesGiven() {
        Activity home = Screens.startApp();
        DoQuizActivity quiz = openPack(home, "Vocabulary");
        // The first answer is wrong and the second right, which again gives 1/2.
        answer(quiz, 2, false, true);
        Screens.click(decor(quiz), "Finish");
        quiz.finish();

        Activity profile = Screens.open(new Intent(home, ProfileActivity.class));
        android.widget.ListView history = (android.widget.ListView) profile.findViewById(R.id.listActivity);
        // Retries scrolling the profile's history list until a row with this text appears, giving
        // up after 5000 ms.
        Screens.waitFor(() -> Screens.scrollTo(history, "Took Vocabulary quiz (Correct: 1/2) review"), 5000);
        Screens.click(decor(profile), "Took Vocabulary quiz (Correct: 1/2) review");
        // A one-element array holds the started intent because the lambda can only write through a
        // final reference.
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = Screens.nextStarted()) != null, 5000);
        DoQuizActivity review = Screens.open(next[0]);

        assertEquals("Correct: 1/2", review.getTitle().toString());
        List<String> texts = Screens.texts(decor(review));
        // The review shows the same score, question labels such as 'Q1: ' as separate texts, and
        // the question texts themselves.
        assertTrue(texts.contains("Q1: ") && texts.contains(quiz.lstQuestion.get(1).getItemName()));
        List<String> marked = new ArrayList<>();
        // Exactly one text in the review carries the (Correct) suffix, and it is the first
        // question's right choice.
        texts.stream().filter(t -> t.endsWith(" (Correct)")).forEach(marked::add);
        assertEquals(1, marked.size());
        assertTrue(marked.get(0).endsWith(right(quiz.lstQuestion.get(0)) + " (Correct)"));
    }

    @Test
    public void ownQuestionsAreAddedEditedAndDeletedInTheList() {
        DoQuizActivity quiz = openPack(Screens.startApp(), "[Your] Quizzes");
        QuestionHandler questions = new QuestionHandler(quiz);
        Screens.click(decor(quiz), quiz.getString(R.string.add_new));
        View form = Screens.dialog();
        type(form, R.id.etQuestion, "Wie heißt du?");
        // Saving without a right answer sets an error on that field and stores no question under
        // the user's pack ID.
        form.findViewById(R.id.btSave).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.etCorrect)).getError());
        assertEquals(0, questions.getCount("PackID=?", new String[]{MyGlobal.user_create_question_packid}));
        type(form, R.id.etCorrect, "Ich heiße Max.");
        type(form, R.id.etWrong1, "Ich bin müde.");
        form.findViewById(R.id.btSave).performClick();
        Screens.idle(100);
        // After a valid save, the list shows the new question with the '[Your] ' prefix.
        assertTrue(Screens.texts(decor(quiz)).contains("[Your] Wie heißt du?"));

        // Clicking the first row reopens the form filled from the stored question and its choices.
        quiz.lv.performItemClick(quiz.lv.getChildAt(0), 0, 0);
        Screens.idle(100);
        form = Screens.dialog();
        assertEquals("Ich heiße Max.", ((EditText) form.findViewById(R.id.etCorrect)).getText().toString());
        type(form, R.id.etQuestion, "Wie heißen Sie?");
        form.findViewById(R.id.btSave).performClick();
        Screens.idle(100);
        assertTrue(Screens.texts(decor(quiz)).contains("[Your] Wie heißen Sie?"));
        // The edit is stored: the first question in the user's pack now has the new text.
        Question own = questions.getAllBy("PackID=?", new String[]{MyGlobal.user_create_question_packid}, null).get(0);
        assertEquals("Wie heißen Sie?", own.getItemName());

        quiz.lv.performItemClick(quiz.lv.getChildAt(0), 0, 0);
        Screens.idle(100);
        // Deleting takes two dialogs: the form's delete button, then the confirmation's positive
        // button.
        Screens.dialog().findViewById(R.id.btDelete).performClick();
        Screens.dialog().findViewById(android.R.id.button1).performClick();
        Screens.idle(100);
        assertFalse(Screens.texts(decor(quiz)).contains("[Your] Wie heißen Sie?"));
        // The question is removed from the database along with all its choices.
        assertNull(questions.getByID(own.ItemID));
        assertTrue(new ChoiceHandler(quiz).getAllBy("QuestionID=?", new String[]{own.ItemID}, null).isEmpty());
    }

    /**
     * The window's root view, which the Screens calls search for texts to read and click.
     */
    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Opens a pack from the Quizzes tile's chooser. */
    static DoQuizActivity openPack(Activity home, String pack) {
        // The Quizzes tile opens a chooser of packs. Picking one starts the quiz screen, which is
        // then built from the started intent.
        Screens.click(decor(home), "Quizzes");
        Screens.click(Screens.dialog(), pack);
        return Screens.open(Screens.nextStarted());
    }

    /**
     * Reads the question's choices from the database and returns the name of the first with
     * IsCorrect 1, or null if none is marked right.
     */
    private static String right(MQuestion question) {
        for (Choice choice : new ChoiceHandler(Screens.app()).getAllBy("QuestionID=?", new String[]{question.ItemID}, null))
            if (choice.getIsCorrect() == 1) return choice.getChoiceName();
        return null;
    }

    /** Starts a test of the number of questions and picks a right or a wrong choice on the first pages. */
    static void answer(DoQuizActivity quiz, int number, boolean... right) {
        ((EditText) quiz.findViewById(R.id.etNumber)).setText("" + number);
        // The number field sets how many questions the test holds; after Start, lstQuestion gives
        // the question on each page.
        Screens.click(decor(quiz), "Start");
        ViewPager pager = (ViewPager) quiz.findViewById(R.id.pager);
        // Only as many pages as there are flags get answered; the rest stay open, which the
        // leave-early test needs.
        for (int i = 0; i < right.length; i++) {
            pager.setCurrentItem(i);
            // Idling lets the pager create the page before it is searched.
            Screens.idle(100);
            MQuestion question = quiz.lstQuestion.get(i);
            String pick = null;
            // Every choice whose correctness equals the flag overwrites pick, so the last such
            // choice is clicked; with no match, pick stays null.
            for (Choice choice : new ChoiceHandler(quiz).getAllBy("QuestionID=?", new String[]{question.ItemID}, null))
                if ((choice.getIsCorrect() == 1) == right[i]) pick = choice.getChoiceName();
            // The pager also keeps neighbouring pages as children, so only the child showing this
            // question's text gets the click.
            for (int k = 0; k < pager.getChildCount(); k++)
                if (Screens.find(pager.getChildAt(k), question.getItemName()) != null)
                    Screens.click(pager.getChildAt(k), pick);
        }
    }
    @Test
    public void editedOwnQuestionKeepsItsMarkupAndStaysAnEditWhenTheScreenIsRecreated() {
        Activity home = Screens.startApp();
        Screens.click(decor(home), "Quizzes");
        Screens.click(Screens.dialog(), "[Your] Quizzes");
        // The controller is kept so the same screen can be recreated later.
        ActivityController<DoQuizActivity> quiz = Robolectric.buildActivity(DoQuizActivity.class, Screens.nextStarted()).setup();
        Screens.click(decor(quiz.get()), quiz.get().getString(R.string.add_new));
        type(Screens.dialog(), R.id.etQuestion, "Wie heißt du?");
        type(Screens.dialog(), R.id.etCorrect, "Ich heiße Max.");
        type(Screens.dialog(), R.id.etWrong1, "Ich bin müde.");
        Screens.dialog().findViewById(R.id.btSave).performClick();
        Screens.idle(100);
        QuestionHandler questions = new QuestionHandler(home);
        ChoiceHandler choices = new ChoiceHandler(home);
        Question own = questions.getAllBy("PackID=?", new String[]{MyGlobal.user_create_question_packid}, null).get(0);
        // Writes markup straight through the handlers, bypassing the form. The question gets a
        // bold tag and the right choice an italic tag, and the choices are rewritten by deleting
        // and re-adding them.
        own.ItemName = "Wie heißt <b>du</b>?";
        questions.update(own);
        List<Choice> stored = choices.getAllBy("QuestionID=?", new String[]{own.ItemID}, null);
        choices.deletebyQuestionID(own.ItemID);
        for (Choice choice : stored) {
            if (choice.getIsCorrect() == 1) choice.setChoiceName("Ich heiße <i>Max</i>.");
            choices.add(choice);
        }

        // Editing only the wrong answer and saving must leave the tagged question and the tagged
        // right choice exactly as stored.
        quiz.get().lv.performItemClick(quiz.get().lv.getChildAt(0), 0, 0);
        Screens.idle(100);
        type(Screens.dialog(), R.id.etWrong1, "Ich bin Max.");
        Screens.dialog().findViewById(R.id.btSave).performClick();
        Screens.idle(100);
        assertEquals("Wie heißt <b>du</b>?", questions.getByID(own.ItemID).getItemName());
        // Ordered by Description, the right choice comes first and the edited wrong one second.
        List<Choice> saved = choices.getAllBy("QuestionID=?", new String[]{own.ItemID}, "Description asc");
        assertEquals("Ich heiße <i>Max</i>.", saved.get(0).getChoiceName());
        assertEquals("Ich bin Max.", saved.get(1).getChoiceName());

        quiz.get().lv.performItemClick(quiz.get().lv.getChildAt(0), 0, 0);
        Screens.idle(100);
        // With the edit form open, recreating the activity must bring back a dialog that still
        // reads 'Edit'.
        quiz.recreate();
        Screens.idle(100);
        assertTrue(Screens.texts(Screens.dialog()).contains("Edit"));
    }
}
