package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import controlvariable.MyGlobal;

import entity.Set;

import entity_display.MTerms;

import flashcard.Sets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TermsHandlerTest {
    private static final String GROUP = """
            [{"id": 41000001, "title": "Basic verbs", "description": "Common verbs", "created_by": "demo",
              "term_count": 2, "has_images": true, "lang_terms": "de", "lang_definitions": "en", "creator": {"id": 7},
              "terms": [
                {"id": 900000001, "term": "gehen", "definition": "to go", "image": null},
                {"id": 900000002, "term": "essen", "definition": "to eat",
                 "image": {"url": "http://127.0.0.1/essen.jpg", "width": 240, "height": 180}}]}]""";

    private Context context;

    @Before
    public void setUp() {
        MyGlobal.end_name = "german";
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void quizletSetIsStoredWithItsCardsInNoBox() {
        // as SetListActivity stores a downloaded group
        for (Sets sets : new Gson().fromJson(GROUP, Sets[].class)) {
            Set set = new Set();
            set.ItemName = sets.getTitle();
            set.ItemID = "" + sets.getId();
            set.ItemDescription = sets.getDescription();
            set.setCreated_by(sets.getCreated_by());
            set.setTerm_count(sets.getTerm_count());
            set.setHas_images(sets.getHas_images());
            set.setKeyword("1668533");
            set.PackID = "flashcard-german-1";
            set.type = 1;
            set.setLang_terms(sets.getLang_terms());
            set.setLang_definitions(sets.getLang_definitions());
            new TermsHandler(context).addlist(sets.getTerms(), set);
            new SetsHandler(context).add(set);
        }

        List<Set> stored = new SetsHandler(context).getAllBy("SetKeyword=?", new String[]{"1668533"}, "SetTitle asc");
        assertEquals(1, stored.size());
        Set set = stored.get(0);
        assertEquals("41000001", set.ItemID);
        assertTrue(set.getHas_images());
        assertEquals("de", set.getLang_terms());

        List<MTerms> cards = new TermsHandler(context).getAllBy("SetsID=? and Box=?", new String[]{set.ItemID, "-1"}, "CardTerm asc");
        assertEquals(2, cards.size());
        assertEquals("essen", cards.get(0).getTerm());
        assertEquals("http://127.0.0.1/essen.jpg", cards.get(0).getImage().getUrl());
        assertEquals("240", cards.get(0).getImage().getWidth());
        assertEquals("900000001", cards.get(1).ItemID);
        assertNull(cards.get(1).getImage().getUrl());
    }

    @Test
    public void userMadeCardsAreCounted() {
        // as FlashcardDialogFragment adds a card to the user's own set
        Set set = new Set();
        set.ItemID = "30161983";
        set.setKeyword(MyGlobal.user_create_flashcard_keyword);
        new SetsHandler(context).add(set);
        MTerms card = new MTerms();
        card.ItemID = "1700000000000";
        card.setSetsID(30161983);
        card.setTerm("der Hund");
        card.setDefinition("the dog");
        new TermsHandler(context).add(card);

        assertEquals(1, new TermsHandler(context).getUserCreateCount());
        assertEquals(1, new TermsHandler(context).getAllBy("Box=?", new String[]{"-1"}, null).size());
    }
}
