/*
 * Robolectric tests of the Review feed in DrasaVikActivity and of a voice note card shared in a
 * chat room. Helpers write seeded data straight through the handlers: questions get a mark, box,
 * last-correct time and a bookmark time an hour before NOW, flashcards go into one user set, and
 * notes get mark 1. openFeed clears the static MyGlobal.cards and builds the activity, and each
 * check waits for the "Create your own" card before reading texts through Screens and card(). The
 * tests cover reasons and due counts, answering each card kind, swiping, pull-to-refresh, random
 * cards and scoring, creating and editing items, and the Customize dialog.
 */
package drasavik;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import activity.DrasaVikActivity;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.mellatro.corequiz.R;
import controlvariable.MyGlobal;
import database.ArticleHandler;
import database.ChoiceHandler;
import database.NoteHandler;
import database.QuestionHandler;
import database.TermsHandler;
import database.TestHandler;
import database.UserActivityHandler;
import entity.Article;
import entity.Choice;
import entity.Message;
import entity.Note;
import entity.Question;
import entity.UserActivity;
import entity_display.MLearningfeed;
import entity_display.MTerms;
import host.Screens;
import others.DrawNote;
import others.MyFunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrasavikFragmentTest {
    /**
     * Seconds since the epoch, read once when the class loads. Every seeded time is an offset from
     * it; for example, NOW - 30 * 3600 is thirty hours earlier.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;

    /** Gives the n-th bundled question a mark, a box and the time of its last correct answer; returns it. */
    private static Question question(Context c, int n, int mark, int box, long latestCorrect) {
        QuestionHandler questions = new QuestionHandler(c);
        // Rows are ordered by QuestionID, so n picks the same bundled question in every test. The
        // row is then loaded again by its ItemID before its fields are changed.
        Question question = questions.getByID(questions.getAllBy(null, null, "QuestionID").get(n).ItemID);
        question.mark = mark;
        question.box = box;
        question.latestCorrect = latestCorrect;
        // The bookmark time is always one hour before NOW, which gives the "(1 hr. ago)" that the
        // first test expects.
        question.bookmarkTime = NOW - 3600;
        questions.update(question);
        return question;
    }

    /** The text of the question's right (1) or a wrong (0) choice. */
    private static String choice(Context c, Question question, int isCorrect) {
        for (Choice choice : new ChoiceHandler(c).getAllBy("QuestionID=?", new String[]{question.ItemID}, null)) {
            if (choice.getIsCorrect() == isCorrect) return choice.getChoiceName();
        }
        // Reached only when the question has no choice with the requested isCorrect value.
        throw new AssertionError();
    }

    /** A flashcard in the user's set. */
    private static void term(Context c, long id, String def, int mark, int box) {
        // The user set 30161983 is created before the term is added to it. The box is set before
        // add, while mark and bookmark time are written by the update that follows.
        new MyFunc(c).createUserSetID(30161983, c);
        MTerms term = new MTerms();
        term.ItemID = "" + id;
        term.setTerm("Wort " + id);
        term.setDefinition(def);
        term.setSetsID(30161983);
        term.box = box;
        TermsHandler terms = new TermsHandler(c);
        terms.add(term);
        term.mark = mark;
        term.bookmarkTime = NOW;
        terms.update(term);
    }

    /** A bookmarked note. */
    private static void note(Context c, String id, int type, String content) {
        Note note = new Note();
        note.ItemID = id;
        note.ItemName = "Note " + id;
        note.setNoteType(type);
        note.setNoteContent(content);
        note.mark = 1;
        new NoteHandler(c).add(note);
    }

    /** The Review screen as its tile starts it, once the feed's last card is shown. */
    private static ActivityController<DrasaVikActivity> openFeed(Activity home) {
        // the home's count was built before the test's data went in
        MyGlobal.cards = null;
        // setup() takes the activity through create, start and resume before the wait for its last
        // card.
        ActivityController<DrasaVikActivity> feed = Robolectric.buildActivity(DrasaVikActivity.class,
                new Intent(home, DrasaVikActivity.class)).setup();
        waitForFeed(feed.get().getWindow().getDecorView());
        return feed;
    }

    private static void waitForFeed(View root) {
        // The feed counts as built once the "Create your own" text appears, within 20 s.
        Screens.waitFor(() -> Screens.find(root, "Create your own") != null, 20000);
    }

    /** The feed card (with its header and tools) showing this text. */
    private static View card(View root, String text) {
        View view = Screens.find(root, text);
        assertNotNull(text, view);
        while (view.findViewById(R.id.tvReason) == null) view = (View) view.getParent();
        return view;
    }


    @Test
    public void reviewTileCountsDueCardsAndTheFeedShowsEachWithItsReason() {
        Activity home = Screens.startApp();
        // Question 0 is bookmarked (mark 1, box -1). Questions 1 to 5 are unmarked, with boxes 0
        // to 3 and last correct answers 30, 50 or 1 hours ago.
        question(home, 0, 1, -1, 0);
        String often = question(home, 1, 0, 0, 0).ItemName;
        String sometimes = question(home, 2, 0, 1, NOW - 30 * 3600).ItemName;
        String seldom = question(home, 3, 0, 2, NOW - 50 * 3600).ItemName;
        String never = question(home, 4, 0, 3, NOW - 50 * 3600).ItemName;
        String recent = question(home, 5, 0, 3, NOW - 3600).ItemName;
        term(home, 1, "the dog", 1, -1);
        term(home, 2, "the cat", 0, 0);
        note(home, "n1", 0, "Haus, Baum, Auto");

        // Starting the app again makes the home tiles count the data just seeded.
        home = Screens.startApp();
        View tiles = home.getWindow().getDecorView();
        // Expected due count: the bookmarked question, the four missed ones (not the box-3
        // question answered an hour ago), both terms and the note, so 1 + 4 + 2 + 1 = 8.
        Screens.waitFor(() -> Screens.find(tiles, " 8 ") != null, 20000);
        Screens.click(tiles, "Review");
        Activity feed = Screens.open(Screens.nextStarted());
        View root = feed.getWindow().getDecorView();
        waitForFeed(root);

        List<String> texts = Screens.texts(root);
        // A card's second text is its reason: boxes 0 to 3 read Often, Sometimes, Seldom and Never
        // missed, and a bookmarked card says how long ago it was bookmarked.
        assertTrue(texts.contains("It has been bookmarked (1 hr. ago)"));
        assertEquals("Often missed", Screens.texts(card(root, often)).get(1));
        assertEquals("Sometimes missed", Screens.texts(card(root, sometimes)).get(1));
        assertEquals("Seldom missed", Screens.texts(card(root, seldom)).get(1));
        assertEquals("Never missed", Screens.texts(card(root, never)).get(1));
        assertFalse(texts.contains(recent));
        assertEquals("Often missed", Screens.texts(card(root, "the cat")).get(1));
        assertTrue(Screens.texts(card(root, "the dog")).get(1).startsWith("It has been bookmarked"));
        assertTrue(texts.contains("Haus, Baum, Auto"));
        // The end-of-feed text must appear exactly once.
        assertEquals(1, Collections.frequency(texts, "No more cards to review right now."));
    }

    @Test
    public void eachCardKindTakesItsAnswerOrShowsItsContent() throws Exception {
        Activity home = Screens.startApp();
        Question question = question(home, 1, 0, 0, 0);
        term(home, 1, "the dog", 0, 0);
        ArticleHandler articles = new ArticleHandler(home);
        Article lesson = null;
        // The lesson is found by name among all articles and reloaded by id. Giving it mark 1 is
        // expected to put a lesson card in the feed.
        for (Article article : articles.getAllBy(null, null, null)) {
            if (article.ItemName.equals("At the bakery")) lesson = articles.getByID(article.ItemID);
        }
        lesson.mark = 1;
        articles.update(lesson);
        note(home, "n0", 0, "Haus, Baum, Auto");
        // A drawing note whose content is a JSON array with one element. The test expects exactly
        // one entry in the card's DrawNote.hv_list.
        note(home, "n1", 1, "[{\"color\":-16777216,\"x\":[0.1,0.9],\"y\":[0.1,0.9]}]");
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40×30 JPEG in the image folder backs the image note, so the bitmap the card shows must
        // be 40 pixels wide.
        try (FileOutputStream out = new FileOutputStream(MyGlobal.image_folder + "photo.jpg")) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        note(home, "n2", 2, "photo.jpg");
        // Robolectric is told the voice file lasts 2000 ms with no preparation delay. After 2500
        // ms of idling, playback has ended and the time line is hidden again.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MyGlobal.record_folder + "voice.3gp"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        note(home, "n3", 3, "voice.3gp");
        View root = openFeed(home).get().getWindow().getDecorView();

        View questionCard = card(root, question.ItemName);
        String right = choice(home, question, 1);
        // Tapping the right choice must label it "(Correct)" and move the question from box 0 to
        // box 1.
        Screens.click(questionCard, right);
        assertTrue(Screens.texts(questionCard).contains(right + " (Correct)"));
        assertEquals(1, new QuestionHandler(home).getByID(question.ItemID).box);

        View flashcard = card(root, "the dog");
        flashcard.findViewById(R.id.btnFlip).performClick();
        Screens.idle(1000);
        Screens.click(flashcard, "I knew it");
        assertTrue(Screens.texts(flashcard).contains("GOT IT"));
        assertEquals(1, new TermsHandler(home).getByID(1L).box);

        MyWebView web = Screens.first(card(root, "Lesson: \"At the bakery\""), MyWebView.class);
        // The web view must have been given exactly the asset's HTML through loadDataWithBaseURL.
        String html = new String(home.getAssets().open("articles/basics/At_the_bakery.html").readAllBytes());
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Scrolling the lesson to y 400 must stamp its lastRead with a time no earlier than NOW.
        web.onScrollChanged(0, 400, 0, 0);
        assertTrue(articles.getByID(lesson.ItemID).lastRead >= NOW);

        assertTrue(Screens.texts(root).contains("Haus, Baum, Auto"));
        assertEquals(1, Screens.first(card(root, "note: \"Note n1\""), DrawNote.class).hv_list.size());
        ImageView image = Screens.first(card(root, "note: \"Note n2\""), ImageView.class);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        View voice = card(root, "note: \"Note n3\"");
        Screens.first(voice, ImageButton.class).performClick();
        ProgressBar timeLine = Screens.first(voice, ProgressBar.class);
        assertEquals(View.VISIBLE, timeLine.getVisibility());
        Screens.idle(2500);
        assertEquals(View.INVISIBLE, timeLine.getVisibility());
    }

    @Test
    public void swipePullRandomCardsAndLeavingScoreTheFeed() {
        Activity home = Screens.startApp();
        QuestionHandler questions = new QuestionHandler(home);
        // Every question first gets mark 2, so the three seeded below are the only ones with other
        // marks.
        for (Question q : questions.getAllBy(null, null, null)) {
            Question mastered = questions.getByID(q.ItemID);
            mastered.mark = 2;
            questions.update(mastered);
        }
        Question bookmarked = question(home, 0, 1, -1, 0);
        Question missed1 = question(home, 1, 0, 0, 0);
        Question missed2 = question(home, 2, 0, 0, 0);
        // Four new flashcards with box -1 and mark 0. The test expects them to appear only after
        // "Add 10 random cards".
        for (int i = 1; i <= 4; i++) term(home, i, "new word " + i, 0, -1);
        ActivityController<DrasaVikActivity> feed = openFeed(home);
        View root = feed.get().getWindow().getDecorView();

        // The bookmarked card is answered, then the list is swiped leftward from 90% to 10% of its
        // width. This must clear the card's mark and remove it from the feed.
        Screens.click(card(root, bookmarked.ItemName), choice(home, bookmarked, 1));
        View list = root.findViewById(R.id.my_recycler_view);
        Screens.drag(list, list.getWidth() * 0.9f, 100, list.getWidth() * 0.1f, 110);
        Screens.idle(600);
        assertEquals(0, questions.getByID(bookmarked.ItemID).mark);
        assertFalse(Screens.texts(root).contains(bookmarked.ItemName));
        // One missed question is answered right and the other wrong before the pull-down from y 10
        // to 400 refreshes the feed.
        Screens.click(card(root, missed1.ItemName), choice(home, missed1, 1));
        Screens.click(card(root, missed2.ItemName), choice(home, missed2, 0));

        Screens.drag(root.findViewById(R.id.swipeRefreshLayout), 100, 10, 100, 400);
        waitForFeed(root);
        // answered right just now: back in 48 hours (bookmarked) or 24 hours (missed1)
        List<String> texts = Screens.texts(list);
        // After the refresh, only the wrongly answered question is still due.
        assertTrue(texts.contains(missed2.ItemName));
        assertFalse(texts.contains(bookmarked.ItemName) || texts.contains(missed1.ItemName));

        Screens.click(root, "Add 10 random cards");
        Screens.waitFor(() -> Screens.find(root, "new word 4") != null, 20000);
        texts = Screens.texts(root);
        // Random cards bring back both answered questions and the new words, while the still-due
        // question appears only once.
        assertEquals(1, Collections.frequency(texts, missed2.ItemName));
        assertTrue(texts.containsAll(Arrays.asList(bookmarked.ItemName, missed1.ItemName, "new word 1")));

        // A second refresh keeps missed2, which is answered right just before the activity is
        // paused, stopped and destroyed.
        Screens.drag(root.findViewById(R.id.swipeRefreshLayout), 100, 10, 100, 400);
        waitForFeed(root);
        assertTrue(Screens.texts(root).contains(missed2.ItemName));
        Screens.click(card(root, missed2.ItemName), choice(home, missed2, 1));
        feed.pause().stop().destroy();

        List<String> history = new ArrayList<>();
        // Rows of ActivityType 13, read in id order. The expected scores follow the answers: "1
        // out of 2" for missed1 right and missed2 wrong before the first refresh, and "1 out of 1"
        // for missed2 right before leaving.
        for (UserActivity activity : new UserActivityHandler(home).getAllBy("ActivityType=?", new String[]{"13"}, "ActivityID")) {
            history.add(activity.String_Related);
        }
        assertEquals(Arrays.asList("1 out of 2", "1 out of 1"), history);
        assertEquals(2, new TestHandler(home).getAllBy(null, null, null).size());
    }

    /** Fills the dialog shown last (field id, text, ...) and taps its save button. */
    private static void save(Object... fieldsAndTexts) {
        View dialog = Screens.dialog();
        // Arguments alternate a field id (Integer) and its text (String), so their count must be
        // even. Fields that are not named keep their text.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) dialog.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        dialog.findViewById(R.id.btSave).performClick();
        Screens.idle(300);
    }

    private static void create(View root, String... choices) {
        Screens.click(root, "Create your own");
        // Each further choice is tapped in whichever dialog is current, so "Note", "Text" steps
        // through two dialogs.
        for (String choice : choices) Screens.click(Screens.dialog(), choice);
    }

    @Test
    public void itemsCreatedFromTheLastCardJoinTheFeedAndEditsAndDeletesUpdateIt() {
        Activity home = Screens.startApp();
        Activity feed = openFeed(home).get();
        View root = feed.getWindow().getDecorView();
        View list = root.findViewById(R.id.my_recycler_view);

        create(root, "Question");
        // Each create-and-save adds one item, and all four card labels must then show in the list.
        save(R.id.etQuestion, "Wie heißt du?", R.id.etCorrect, "Ich heiße Max.", R.id.etWrong1, "Ich bin Max.");
        create(root, "Flashcard");
        save(R.id.etTerm, "die Katze", R.id.etDef, "the cat");
        create(root, "Lesson");
        save(R.id.etTitle, "Farben", R.id.etContent, "rot, blau, grün");
        create(root, "Note", "Text");
        save(R.id.etTitle, "Farben", R.id.etContent, "rot, blau, grün");
        List<String> texts = Screens.texts(list);
        assertTrue(texts.containsAll(Arrays.asList("question in \"[Your] Quizzes\"", "flashcard in  \"Set\"",
                "Lesson: \"Farben\"", "note: \"Farben\"")));
        assertEquals("No more cards to review right now.", texts.get(texts.size() - 3));

        // The edit saves only the question field, and the same card must then show the new text.
        card(root, "question in \"[Your] Quizzes\"").findViewById(R.id.btnEdit).performClick();
        Screens.idle(300);
        save(R.id.etQuestion, "Wie heißen Sie?");
        assertTrue(Screens.texts(card(root, "question in \"[Your] Quizzes\"")).contains("Wie heißen Sie?"));
        card(root, "flashcard in  \"Set\"").findViewById(R.id.btnEdit).performClick();
        Screens.idle(300);
        // Delete opens a confirmation whose positive button (android.R.id.button1) is tapped.
        // Afterwards the card is gone and no terms remain, since this was the only one.
        Screens.dialog().findViewById(R.id.btDelete).performClick();
        Screens.idle(300);
        Screens.dialog().findViewById(android.R.id.button1).performClick();
        Screens.idle(300);
        assertFalse(Screens.texts(list).contains("flashcard in  \"Set\""));
        assertEquals(0, new TermsHandler(home).getCount(null, null));

        // a voice note waits for the storage permission it asks for
        create(root, "Note", "Voice");
        // Before the permission is granted, no dialog opens. Granting it and delivering the result
        // for request code 1 must open the "New note" dialog.
        assertNull(Screens.dialog());
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        feed.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.idle(300);
        assertTrue(Screens.texts(Screens.dialog()).contains("New note"));
    }

    @Test
    public void customizeChangesWhatTheFeedShows() {
        Activity home = Screens.startApp();
        // Questions 1 to 3 are unmarked with box 0, giving three "Often missed" cards.
        for (int i = 1; i <= 3; i++) question(home, i, 0, 0, 0);
        note(home, "n1", 0, "Haus, Baum, Auto");
        Activity feed = openFeed(home).get();
        View root = feed.getWindow().getDecorView();
        assertEquals(3, Collections.frequency(Screens.texts(root), "Often missed"));

        // Turning off "Show on the Review screen" for Notes must drop the note from the rebuilt
        // feed.
        Screens.menu(feed, "Customize review");
        Screens.click(Screens.dialog(), "Notes");
        Screens.click(Screens.dialog(), "Show on the Review screen");
        Screens.click(Screens.dialog(), "Back");
        waitForFeed(root);
        assertFalse(Screens.texts(root).contains("Haus, Baum, Auto"));

        Screens.menu(feed, "Customize review");
        Screens.click(Screens.dialog(), "Questions");
        View dialog = Screens.dialog();
        // the Often/Sometimes missed spinner, set to "1 question"
        ((Spinner) ((ViewGroup) Screens.first(dialog, Spinner.class).getParent()).getChildAt(3)).setSelection(1);
        Screens.click(dialog, "Back");
        waitForFeed(root);
        // With the spinner at its second entry, only one "Often missed" card remains.
        assertEquals(1, Collections.frequency(Screens.texts(root), "Often missed"));
    }

    @Test
    public void aVoiceNoteSharedInTheChatRoomPlaysOnlyUntilStopped() throws Exception {
        // Each MediaPlayer's shadow is collected in creation order, and every data source reports
        // a 2000 ms duration.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity home = Screens.startApp();
        MLearningfeed voice = new MLearningfeed();
        // The chat message's card is a Gson-serialized MLearningfeed with type 5 and noteType 3.
        // The room is emptied first, so it holds only this message, keyed by the send time.
        voice.type = 5;
        voice.noteType = 3;
        Message message = new Message();
        message.userID = "ben45678";
        message.userName = "Ben";
        message.card = new Gson().toJson(voice);
        long time = System.currentTimeMillis();
        FirebaseDatabase.getInstance().getReference("chat/german_room1").removeValue();
        FirebaseDatabase.getInstance().getReference("chat/german_room1").child("" + time).setValue(message);
        Screens.click(home.getWindow().getDecorView(), "Chat rooms");
        LFNote note = Screens.first(Screens.open(Screens.nextStarted()).findViewById(R.id.listShoutbox), LFNote.class);

        // the recording is not on the server: the card goes back to play
        note.btnRecord.performClick();
        Screens.waitFor(() -> note.timeLine.getVisibility() == View.INVISIBLE, 5000);

        // The file the note fetches is named after the message key, time. Three bytes are enough,
        // because the media info provider supplies the duration.
        File served = new File(System.getProperty("dropbox.folder"), "german/Records/" + time + ".3gp");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), new byte[]{1, 2, 3});
        // stopped while it downloads: nothing plays
        note.btnRecord.performClick();
        // A second tap while the download runs stops it, so the player made for it (index 1) stays
        // PREPARED and is never started.
        note.btnRecord.performClick();
        Screens.waitFor(() -> note.timeLine.getVisibility() == View.INVISIBLE, 5000);
        assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(1).getState());

        note.btnRecord.performClick();
        // Tapping again must start a third player, with the earlier one released to END.
        Screens.waitFor(() -> players.get(2).getState() == ShadowMediaPlayer.State.STARTED, 5000);
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        // The third player is switched to EMULATE invalid-state handling before the stop tap. The
        // stop must then leave it STOPPED and hide the time line.
        players.get(2).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        note.btnRecord.performClick();
        Screens.idle(300);
        assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(2).getState());
        assertEquals(View.INVISIBLE, note.timeLine.getVisibility());
    }
}
