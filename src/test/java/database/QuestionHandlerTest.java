package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import controlvariable.MyGlobal;

import entity.Choice;
import entity.Question;

import entity_display.MChoice;
import entity_display.MQuestion;

import json.PackJson;

import others.MyFunc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionHandlerTest {
    private static final String PACK = """
            {"pack": {"ID": "test-german-1", "Name": "Grammar", "Description1": "", "Description2": "", "AuthorName": "A", "Type1": 0},
             "mQuizHandler": [
               {"ID": "q-single", "Name": "Single", "Description1": "Single Question", "AuthorName": "A"},
               {"ID": "q-read", "Name": "Reading", "Description1": "Anna wohnt in Berlin.", "AuthorName": "A"}],
             "mQuestionHandler": [
               {"ID": "test-german-1-1", "Name": "___ Haus", "Description1": "", "QuizID": "q-single", "PackID": "test-german-1",
                "Choice1": "Der", "Correct1": 0, "Choice2": "Das", "Correct2": 1, "Choice3": "", "Correct3": 0},
               {"ID": "test-german-1-2", "Name": "Wo wohnt Anna?", "Description1": "", "QuizID": "q-read", "PackID": "test-german-1",
                "Choice1": "In Berlin", "Correct1": 1, "Choice2": "In Bonn", "Correct2": 0},
               {"ID": "test-german-1-3", "Name": "Wer wohnt in Berlin?", "Description1": "", "QuizID": "q-read", "PackID": "test-german-1",
                "Choice1": "Anna", "Correct1": 1},
               {"ID": "test-german-1-4", "Name": "___ Katze", "Description1": "", "QuizID": "q-single", "PackID": "test-german-1",
                "Choice1": "Die", "Correct1": 1}]}""";

    private Context context;

    @Before
    public void importPack() {
        MyGlobal.end_name = "german";
        context = RuntimeEnvironment.getApplication();
        // as Starting's DBTask stores a pack file
        PackJson packJson = new Gson().fromJson(PACK, PackJson.class);
        ArrayList<Choice> choices = new ArrayList<>();
        ArrayList<Question> questions = new ArrayList<>();
        for (json.Question q : packJson.mQuestionHandler) {
            String[] names = {q.getChoice1(), q.getChoice2(), q.getChoice3(), q.getChoice4(), q.getChoice5()};
            int[] correct = {q.getCorrect1(), q.getCorrect2(), q.getCorrect3(), q.getCorrect4(), q.getCorrect5()};
            for (int n = 0; n < 5; n++)
                if (names[n] != null && !names[n].equals(""))
                    choices.add(new Choice(q.getID() + "-" + (n + 1), names[n], "", correct[n], q.getID(), null, packJson.pack.getID()));
            questions.add(new Question(q.getID(), q.getName(), q.getDescription1(), q.getQuizID(), q.getMedia1(), q.getPackID()));
        }
        new ChoiceHandler(context).addlist(choices);
        new QuestionHandler(context).addlist(questions);
        for (json.Quiz quiz : packJson.mQuizHandler)
            new QuizHandler(context).add(new entity.Quiz(quiz.getName(), quiz.getID(), quiz.getDescription1(), packJson.pack.getID(), quiz.getAuthorName()));
    }

    @Test
    public void importedQuestionsHaveNoAnswersYet() {
        QuestionHandler handler = new QuestionHandler(context);
        assertEquals(4, handler.getAllMQuestionBy("Box=?", new String[]{"-1"}, null).size());
        // the learning feed's "often missed" tier stays empty after an import
        assertTrue(handler.getAllMQuestionBy("Mark=? and Box=?", new String[]{"0", "0"}, null).isEmpty());
    }

    @Test
    public void packTestKeepsQuizBlocksTogether() {
        List<MQuestion> test = new QuestionHandler(context).getByRandom_Question_Complex("test-german-1", 4);
        assertEquals(4, test.size());
        List<MQuestion> block = new ArrayList<>();
        for (MQuestion q : test) {
            if (q.QuizName.equals("Single"))
                assertTrue(q.start && q.end);
            else
                block.add(q);
        }
        assertEquals("Anna wohnt in Berlin.", block.get(0).getQuizDescription());
        assertTrue(block.get(0).start && !block.get(0).end);
        assertTrue(!block.get(1).start && block.get(1).end);
    }

    @Test
    public void choicesComeBackInOrderWithTheRightOneMarked() {
        List<String> shown = new ArrayList<>();
        for (Choice c : new ChoiceHandler(context).getAllBy("QuestionID=?", new String[]{"test-german-1-1"}, "ChoiceID asc")) {
            MChoice m = new MChoice(c.getChoiceID(), c.getChoiceName(), c.getDescription(), c.getIsCorrect(), c.getQuestionID(), "");
            shown.add(m.getChoiceName() + m.isCorrect());
        }
        assertEquals(List.of("Der0", "Das1"), shown);
    }

    @Test
    public void aWrongAnswerMovesTheBoxButKeepsTheTimeOfTheLastRightOne() {
        QuestionHandler handler = new QuestionHandler(context);
        new MyFunc(context).answer(true, "test-german-1-1", 0);
        long right = handler.getByID("test-german-1-1").latestCorrect;
        new MyFunc(context).answer(false, "test-german-1-1", 0);

        assertTrue(right > 0);
        assertEquals(right, handler.getByID("test-german-1-1").latestCorrect);
        assertEquals(1, handler.getByID("test-german-1-1").box);
    }
}
