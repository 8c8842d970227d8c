/*
 * Robolectric tests of the profile screen and of the counters behind it. Saving the form writes
 * the user as JSON under the folder named by the dropbox.folder system property. Picking an image
 * writes two avatar files, and the badge icons are lit or dimmed from counters in the default
 * shared preferences. Notes and the user's own questions add up to the created count that the
 * Create high-score board shows. openProfile and dropbox are the shared helpers; dropbox blocks
 * until its file exists, so a missing upload fails by timeout.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.gson.Gson;
import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import controlvariable.MyGlobal;
import database.NoteHandler;
import entity.Note;
import entity.User;
import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void profileIsSavedUploadedWithTheAvatarAndLogged() throws Exception {
        // Fills the name, living-in and about fields, then saves.
        Activity profile = openProfile(Screens.startApp());
        ((EditText) profile.findViewById(R.id.etName)).setText("Max");
        ((EditText) profile.findViewById(R.id.etLivein)).setText("Wien");
        ((EditText) profile.findViewById(R.id.etAbout)).setText("Ich lerne Deutsch");
        profile.findViewById(R.id.btSave).performClick();
        // The start uploads the profile too: wait for the saved one, not any copy.
        Screens.waitFor(() -> {
            try {
                return dropbox("Users/" + MyGlobal.user_id + ".txt").contains("\"Max\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);
        // Gson maps the uploaded JSON onto User, whose name, livingIn and about fields must echo
        // the form.
        User uploaded = new Gson().fromJson(dropbox("Users/" + MyGlobal.user_id + ".txt"), User.class);
        assertEquals("Max", uploaded.name);
        assertEquals("Wien", uploaded.livingIn);
        assertEquals("Ich lerne Deutsch", uploaded.about);

        // Tapping the avatar must start an ACTION_GET_CONTENT picker for result.
        profile.findViewById(R.id.imAvatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/photo/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 300x200 PNG is registered as the content behind the photo URI so the activity can
        // decode it.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(profile.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Delivering RESULT_OK with the URI runs the activity's result handling. That handling
        // must leave a 64-pixel-wide bitmap in MyGlobal.bmAvatar64.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(64, MyGlobal.bmAvatar64.getWidth());
        // These two calls only wait for both avatar files to exist; their text is unused.
        dropbox("Avatars/" + MyGlobal.user_id + ".jpg");
        dropbox("Avatars/" + MyGlobal.user_id + "64.jpg");

        // A fresh ProfileActivity must load the saved fields back from storage.
        Activity again = Screens.open(new Intent(profile, ProfileActivity.class));
        Screens.idle(500);
        List<String> texts = Screens.texts(again.getWindow().getDecorView());
        assertTrue(texts.contains("Max") && texts.contains("Wien") && texts.contains("Ich lerne Deutsch"));
        // Polls until the activity list can scroll to an "Update profile" entry.
        Screens.waitFor(() -> Screens.scrollTo((ListView) again.findViewById(R.id.listActivity), "Update profile"), 5000);
    }

    @Test
    public void badgesFollowTheCountsAndTellWhatTheyNeed() {
        Activity home = Screens.startApp();
        // With 600 reviews and 199 recalls, the first bronze icon must be fully opaque and the
        // third dimmed to 0.2.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("pref_review_times", 600).putInt("pref_recall_times", 199).commit();
        TableRow bronze = (TableRow) ((TableLayout) openProfile(home).findViewById(R.id.tlBadge)).getChildAt(0);
        assertEquals(1f, bronze.getChildAt(0).getAlpha(), 0);
        assertEquals(0.2f, bronze.getChildAt(2).getAlpha(), 0);

        // Tapping a badge opens a dialog with its title, what it needs and, on a second line,
        // whether it is earned.
        bronze.getChildAt(0).performClick();
        Screens.idle(100);
        List<String> texts = Screens.texts(Screens.dialog());
        assertTrue(texts.contains("Bronze Reviewer"));
        assertTrue(texts.contains("Answer 600 questions or flashcards\nEarned"));
    }

    @Test
    public void ownQuestionsCountAsCreated() throws Exception {
        Activity home = Screens.startApp();
        // Nine notes plus the one question added below make the created count 10, which both the
        // bronze icon and the uploaded profile reflect.
        for (int i = 0; i < 9; i++) {
            Note note = new Note();
            note.ItemID = "note" + i;
            note.ItemName = "Notiz " + i;
            new NoteHandler(home).add(note);
        }
        Screens.click(home.getWindow().getDecorView(), "Quizzes");
        Screens.click(Screens.dialog(), "[Your] Quizzes");
        DoQuizActivity quiz = Screens.open(Screens.nextStarted());
        Screens.click(quiz.getWindow().getDecorView(), quiz.getString(R.string.add_new));
        View form = Screens.dialog();
        ((EditText) form.findViewById(R.id.etQuestion)).setText("Wie heißt du?");
        ((EditText) form.findViewById(R.id.etCorrect)).setText("Ich heiße Max.");
        ((EditText) form.findViewById(R.id.etWrong1)).setText("Ich bin müde.");
        // A question with a correct answer and one wrong answer is enough to save it.
        form.findViewById(R.id.btSave).performClick();

        Activity profile = openProfile(home);
        TableRow bronze = (TableRow) ((TableLayout) profile.findViewById(R.id.tlBadge)).getChildAt(0);
        assertEquals(1f, bronze.getChildAt(1).getAlpha(), 0);
        profile.findViewById(R.id.btSave).performClick();
        // Worked: 9 notes + 1 own question = create_times of 10 in the uploaded JSON.
        assertEquals(10, new Gson().fromJson(dropbox("Users/" + MyGlobal.user_id + ".txt"), User.class).create_times);

        // Places one more entry file in the Create board folder; its name is used exactly as
        // written.
        File board = new File(System.getProperty("dropbox.folder"), "german/HighScores/Create");
        board.mkdirs();
        new File(board, "5$$$anna1234$$$Anna$$$null").createNewFile();
        Screens.click(home.getWindow().getDecorView(), "High scores");
        ViewPager pager = (ViewPager) Screens.open(Screens.nextStarted()).findViewById(R.id.pager);
        // Page 2 of the pager is the Create board. The user's row is labelled "YOU", and the score
        // follows that label.
        pager.setCurrentItem(2);
        Screens.waitFor(() -> Screens.texts(pager).contains("YOU"), 10000);
        List<String> texts = Screens.texts(pager);
        assertEquals("10", texts.get(texts.indexOf("YOU") + 1));
        Screens.settle();
    }

    /**
     * Starts the profile from the given activity's Profile tile and idles 500 ms so it can load
     * its data.
     */
    private static Activity openProfile(Activity from) {
        Screens.click(from.getWindow().getDecorView(), "Profile");
        Activity profile = Screens.open(Screens.nextStarted());
        Screens.idle(500);
        return profile;
    }

    /** Waits for the file the app uploads to the Dropbox stand-in and returns its text. */
    private static String dropbox(String path) throws Exception {
        // Paths are taken relative to german/ inside the folder. The helper waits up to 10 s for
        // the file, idles another 200 ms, then reads it as UTF-8.
        File file = new File(System.getProperty("dropbox.folder"), "german/" + path);
        Screens.waitFor(file::exists, 10000);
        Screens.idle(200);
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
