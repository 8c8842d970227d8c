/*
 * Robolectric tests of the settings screen on a 360x640 dp configuration. Each test flips
 * preferences by tapping list rows through choose, then checks the effect elsewhere: window flags
 * and the home activity on the next start, media players created for answers, the reminder raised
 * by the daily alarm, and what Reset data removes or keeps. choose walks up from a text to its
 * list row, so the same helper serves preference screens and list dialogs. remind fires the
 * scheduled alarm and runs the reminder service synchronously.
 */
package activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import controlvariable.MyGlobal;
import database.ArticleHandler;
import database.NoteHandler;
import database.PackHandler;
import database.QuestionHandler;
import database.UserActivityHandler;
import entity.Note;
import entity.Question;
import entity.UserActivity;
import host.Screens;
import others.MyFunc;
import service.SchedulingService;
import standin.StandIns;

import static activity.DoQuizActivityTest.decor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingActivityTest {

    @Test
    public void fullScreenAndHomeScreenTakeEffectOnTheNextStart() {
        Activity home = Screens.startApp();
        // Full screen is on at first; one tap turns it off, and the change shows only after the
        // app is started again.
        assertTrue(fullScreen(home));
        SettingActivity settings = openSettings(home);
        assertTrue(Screens.texts(decor(settings)).containsAll(Arrays.asList(
                "Full screen", "Home screen", "Menu (tiles)", "Sound", "Notifications", "Reset data")));
        choose(decor(settings), "Full screen");

        home = Screens.startApp();
        // The default home screen is MainActivity, the tile menu.
        assertTrue(home instanceof MainActivity);
        assertFalse(fullScreen(home));
        settings = openSettings(home);
        choose(decor(settings), "Home screen");
        // Picking the card feed updates the preference's shown summary at once, and the next start
        // opens PMainActivity.
        choose(Screens.dialog(), "Card (review feed)");
        assertTrue(Screens.texts(decor(settings)).contains("Card (review feed)"));

        assertTrue(Screens.startApp() instanceof PMainActivity);
    }

    @Test
    public void answersPlayTheirSoundOnlyWithSoundOn() {
        String raw = "android.resource://" + Screens.app().getPackageName() + "/";
        // Both answer sounds are registered with a 500 ms duration so shadow players can prepare
        // and start them.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(raw + R.raw.correct), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(raw + R.raw.wrong), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every player created from here on, so the test can tell whether an answer played
        // anything.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity home = Screens.startApp();
        SettingActivity settings = openSettings(home);

        // The first tap turns Sound off, so a correct answer must create no player.
        choose(decor(settings), "Sound");
        DoQuizActivityTest.answer(DoQuizActivityTest.openPack(home, "Grammar"), 1, true);
        Screens.idle(500);
        assertTrue(players.isEmpty());

        // The second tap turns Sound back on; a wrong answer must create exactly one player that
        // reaches STARTED on R.raw.wrong.
        choose(decor(settings), "Sound");
        DoQuizActivityTest.answer(DoQuizActivityTest.openPack(home, "Grammar"), 1, false);
        Screens.waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED, 5000);
        assertEquals(R.raw.wrong, players.get(0).getSourceResId());
    }

    @Test
    public void theDailyReminderFollowsTheNotificationSetting() {
        Activity home = Screens.startApp();
        QuestionHandler questions = new QuestionHandler(home);
        // Bookmarking one question (mark 1) leaves exactly one card waiting. A todayQuiz entry
        // keyed by today's date is also stored before the settings open.
        Question question = questions.getByID(questions.getAllBy(null, null, null).get(0).ItemID);
        question.mark = 1;
        questions.update(question);
        PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("todayQuiz" + MyFunc.getDateFormat().format(new Date()), 15).commit();
        SettingActivity settings = openSettings(home);

        // With notifications off, firing the alarm must show no "Review now".
        choose(decor(settings), "Notifications");
        remind(home);
        assertFalse(Screens.texts(decor(home)).contains("Review now"));

        // With notifications back on, the reminder names the single waiting card.
        choose(decor(settings), "Notifications");
        remind(home);
        assertTrue(Screens.texts(decor(home)).containsAll(Arrays.asList("1 card are waiting for reviewing", "Review now")));
    }

    @Test
    public void resetDataDeletesTheUsersRowsAndSettingsAndKeepsTheBundledPacks() {
        Activity home = Screens.startApp();
        QuestionHandler questions = new QuestionHandler(home);
        // Changes a bundled question's mark and box and adds user-owned rows of each kind, so the
        // checks below can tell what reset restores, deletes or keeps.
        Question bundled = questions.getByID(questions.getAllBy(null, null, null).get(0).ItemID);
        bundled.mark = 1;
        bundled.box = 3;
        questions.update(bundled);
        new MyFunc(home).createUserPackID(MyGlobal.user_create_question_packid, home);
        Question own = new Question("own1", "Wie heißt du?", "", "", "", MyGlobal.user_create_question_packid);
        own.source = MyGlobal.user_id;
        questions.add(own);
        Note note = new Note();
        note.ItemID = "note1";
        note.ItemName = "Verben";
        new NoteHandler(home).add(note);
        new UserActivityHandler(home).add(new UserActivity(3, "", 1, "Grammar"));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(home);
        preferences.edit().putString("user_name", "Max").putBoolean("sound", false).commit();
        SettingActivity settings = openSettings(home);

        choose(decor(settings), "Reset data");
        Screens.click(Screens.dialog(), "Reset");

        // After reset the bundled content remains: 3 type-0 packs, 30 questions and 3 articles.
        // The bundled question is back to mark 0 and box -1.
        assertEquals(3, new PackHandler(home).getAllBy("PackType=?", new String[]{"0"}, null).size());
        assertEquals(30, questions.getCount(null, null));
        assertEquals(3, new ArticleHandler(home).getCount(null, null));
        assertEquals(0, questions.getByID(bundled.ItemID).mark);
        assertEquals(-1, questions.getByID(bundled.ItemID).box);
        // The user's own question and pack, notes, activity rows and preferences are gone. "sound"
        // now returns its default, true.
        assertNull(questions.getByID(own.ItemID));
        assertFalse(new PackHandler(home).checkIdExist(MyGlobal.user_create_question_packid));
        assertEquals(0, new NoteHandler(home).getCount(null, null));
        assertTrue(new UserActivityHandler(home).getAllBy(null, null, null).isEmpty());
        assertFalse(preferences.contains("user_name"));
        assertTrue(preferences.getBoolean("sound", true));
    }

    @Test
    public void resetDataKeepsThePushToken() {
        // StandIns.start leads to an "fcmtoken" preference, which the test waits up to 5 s for.
        StandIns.start(Screens.app());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Screens.app());
        Screens.waitFor(() -> preferences.contains("fcmtoken"), 5000);
        String token = preferences.getString("fcmtoken", null);
        // The activity is built directly, without going through the home screen.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        choose(decor(settings), "Reset data");
        Screens.click(Screens.dialog(), "Reset");

        // The token must survive the reset unchanged.
        assertEquals(token, preferences.getString("fcmtoken", null));
    }

    private static SettingActivity openSettings(Activity home) {
        Screens.click(decor(home), "Settings");
        return Screens.open(Screens.nextStarted());
    }

    /**
     * True when the FLAG_FULLSCREEN bit is set in the window's flags.
     */
    private static boolean fullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** Taps the row showing this text in a list (a preference, or an entry of a list dialog). */
    private static void choose(View root, String text) {
        View view = Screens.find(root, text);
        // The text must sit inside an AbsListView; otherwise the walk leaves the view tree and the
        // cast fails.
        while (!(view.getParent() instanceof AbsListView))
            view = (View) view.getParent();
        AbsListView list = (AbsListView) view.getParent();
        // Position and id come from the list itself, so the click reaches the adapter as a real
        // tap would.
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        Screens.idle(100);
    }

    /** Fires the daily alarm and runs the reminder service it starts. */
    private static void remind(Activity home) {
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        try {
            // Sends the next scheduled alarm's PendingIntent as if it had fired; a cancelled
            // intent becomes a test failure.
            shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        Screens.idle(100);
        // The alarm must start SchedulingService. Its intent is then handled synchronously so the
        // reminder is posted within the test.
        Intent service = shadowOf(Screens.app()).getNextStartedService();
        assertEquals(SchedulingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(SchedulingService.class, service).create().handleIntent();
        Screens.idle(100);
    }
}
