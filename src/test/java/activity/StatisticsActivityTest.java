/*
 * Sets marks and boxes on four questions and one article, opens Statistics, and checks the HTML
 * loaded into its WebView. The checks cover the pie data arrays for quizzes and lessons, the
 * article and notes sections, and which charts are drawn.
 */
package activity;

import android.app.Activity;
import android.webkit.WebView;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import controlvariable.MyGlobal;
import database.ArticleHandler;
import database.QuestionHandler;
import entity.Article;
import entity.Question;
import host.Screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    @Test
    public void thePiesShowTheCountsByBoxAndMark() {
        Activity home = Screens.startApp();
        QuestionHandler questions = new QuestionHandler(home);
        List<Question> all = questions.getAllBy(null, null, null);
        // Worked: question 0 with mark 1 and question 3 with mark 2 give Bookmarked 1 and Mastered
        // 1. Questions 1 and 2 in box 2 give Seldom missed 2.
        all.get(0).mark = 1;
        all.get(1).box = 2;
        all.get(2).box = 2;
        all.get(3).mark = 2;
        for (int i = 0; i < 4; i++) questions.update(all.get(i));
        ArticleHandler articles = new ArticleHandler(home);
        Article lesson = articles.getAllBy(null, null, null).get(0);
        lesson.mark = 1;
        // The article with mark 1 gives Bookmarked 1 and Mastered 0 in the lessons pie.
        articles.update(lesson);

        Screens.click(home.getWindow().getDecorView(), "Statistics");
        Activity statistics = Screens.open(Screens.nextStarted());
        // The page is the data of the WebView's last loadDataWithBaseURL call.
        String page = shadowOf((WebView) statistics.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("var quizzes = [['Type', 'Number'],['Bookmarked',1],['Mastered',1],['Never missed',0],['Seldom missed',2],"
                + "['Sometimes missed',0],['Often missed', 0]];"));
        assertTrue(page.contains("var lessons = [['Type', 'Number'],['Bookmarked',1],['Mastered', 0]];"));
        assertTrue(page.contains("<h3>" + MyGlobal.article_name + ":</h3>\n<p class=\"err\"></p>"));
        // With no notes stored, the notes section says data is not available and its chart is not
        // drawn.
        assertTrue(page.contains("<h3>Notes:</h3>\n<p class=\"err\">Data is not yet available</p>"));
        assertTrue(page.contains("chart.draw(quizzes, options_quiz);"));
        assertFalse(page.contains("chart.draw(notes, options_note);"));
    }
}
