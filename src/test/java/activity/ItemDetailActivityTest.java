package activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import database.ChoiceHandler;
import database.QuestionHandler;
import database.Test_QuestionHandler;
import entity.Choice;
import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertEquals(choices.size(), texts.stream().filter(t -> choices.stream().anyMatch(c -> c.getChoiceName().equals(t))).count());

        Choice right = choices.stream().filter(c -> c.getIsCorrect() == 1).findFirst().get();
        Screens.click(decor, right.getChoiceName());

        assertTrue(Screens.texts(decor).contains(right.getChoiceName() + " (Correct)"));
        assertTrue(new Test_QuestionHandler(detail).getAllBy(null, null, null).isEmpty());
    }
}
