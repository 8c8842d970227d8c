/*
 * Robolectric tests of the repeating reminder alarm and the service it starts. alarm fires the
 * next scheduled alarm's PendingIntent, lets the broadcast start the service, and then runs
 * SchedulingService from that started intent. Because the alarm is only peeked, each call fires
 * the same repeating alarm again. The tests check that the alarm is armed at start and check the
 * card reminder's notification, badge, wake lock and actions. They also check a snackbar instead
 * of a notification while a screen is in front, and nothing while the daily test is open. A
 * reminder raised after static state is cleared must still reach the daily test through
 * StartActivity.
 */
package service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.mellatro.StartActivity;
import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import activity.DailyTestActivity;
import activity.DrasaVikActivity;
import activity.MainActivity;
import activity.MyApplication;
import controlvariable.MyGlobal;
import database.QuestionHandler;
import entity.Question;
import host.Screens;
import others.MyFunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchedulingServiceTest {

    /** The alarm goes off: its broadcast starts the service, which the system then runs. */
    static void alarm() throws PendingIntent.CanceledException {
        AlarmManager alarms = (AlarmManager) Screens.app().getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm leaves the alarm scheduled, so the same daily alarm can be fired
        // again and again.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        Screens.idle(100);
        // Robolectric does not run a started service on its own, so the recorded service intent is
        // run here through create, one start command and destroy.
        Robolectric.buildIntentService(SchedulingService.class, shadowOf(Screens.app()).getNextStartedService())
                .create().startCommand(0, 1).destroy();
        Screens.idle(100);
    }

    /** While today's test is open the reminder is the test or the cards at random, and no card is due: alarms until one shows. */
    static void alarmUntil(BooleanSupplier shown, Runnable before) throws PendingIntent.CanceledException {
        // At most 30 alarms, since the kind of reminder is picked at random; before runs ahead of
        // each alarm so it can reset state each time.
        for (int i = 0; i < 30 && !shown.getAsBoolean(); i++) {
            before.run();
            alarm();
        }
    }

    static List<Notification> notifications() {
        // All notifications currently posted, so a cancelled one no longer appears.
        return shadowOf((NotificationManager) Screens.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void theAlarmArmedAtStartRemindsOfTheCardsDueByANotificationWithReviewNowAndLaterAndTheLauncherBadge() throws Exception {
        Activity home = Screens.startApp();
        ShadowAlarmManager.ScheduledAlarm armed = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        // The armed alarm repeats every day, fires at hour 19 local time and lies in the future.
        at.setTimeInMillis(armed.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, armed.interval);
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(armed.triggerAtTime > System.currentTimeMillis());

        QuestionHandler questions = new QuestionHandler(home);
        Question question = questions.getByID("test-german-1-1");
        // With this single question's mark set to 1, the reminder expected below counts 1 card.
        question.mark = 1;
        questions.update(question);
        // The key is "todayQuiz" plus today's date in MyFunc's format, so the stored count only
        // applies to the current day.
        PreferenceManager.getDefaultSharedPreferences(home).edit()
                .putInt("todayQuiz" + MyFunc.getDateFormat().format(new Date()), 15).commit();
        // Pausing and stopping MainActivity leaves no screen in front, so the reminder comes as a
        // notification rather than a snackbar.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();

        alarm();
        Notification reminder = notifications().get(0);
        assertEquals("Time to review", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("1 card are waiting for reviewing", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Takes the last BADGE_COUNT_UPDATE broadcast, because reduce keeping b leaves the latest
        // one.
        Intent badge = shadowOf(Screens.app()).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(1, badge.getIntExtra("badge_count", -1));
        assertEquals("com.mellatro.german", badge.getStringExtra("badge_count_package_name"));
        assertEquals(StartActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
        // Whatever wake lock the service took must be released by the time it is done.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("Review now", reminder.actions[0].title.toString());
        reminder.actions[0].actionIntent.send();
        // Review now opens an activity that in turn starts DrasaVikActivity, which is the intent
        // checked next.
        Screens.open(Screens.nextStarted());
        assertEquals(DrasaVikActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        assertEquals("Later", reminder.actions[1].title.toString());
        // The Later action only cancels the reminder, leaving no notification and starting
        // nothing.
        reminder.actions[1].actionIntent.send();
        Screens.idle(100);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aScreenInFrontShowsTheDailyTestReminderAsASnackbarButTheTestItselfIsLeftAlone() throws Exception {
        Activity home = Screens.startApp();
        // Home stays in front, so the loop alarms until the reminder shows as a snackbar on it.
        alarmUntil(() -> home.findViewById(R.id.snackbar_text) != null, () -> { });
        View decor = home.getWindow().getDecorView();
        assertTrue(Screens.texts(decor).contains("You haven't done the Daily Test "));
        Screens.click(decor, "Do it now");
        // button1 is the positive button of the confirm dialog that "Do it now" opens.
        Screens.dialog().findViewById(android.R.id.button1).performClick();
        Activity test = Screens.open(Screens.nextStarted());
        assertTrue(test instanceof DailyTestActivity);

        // Five alarms with the daily test in front must neither show a snackbar over it nor post a
        // notification.
        for (int i = 0; i < 5; i++) {
            alarm();
        }
        assertNull(test.findViewById(R.id.snackbar_text));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aReminderTappedInAProcessStartedByTheAlarmOpensTheDailyTestThroughTheLauncher() throws Exception {
        Activity home = Screens.startApp();
        // the process ends, and each alarm starts a new one: no screen, none of StartActivity's settings
        alarmUntil(() -> !notifications().isEmpty(), () -> {
            // Clearing these statics before each alarm stands for a new process that has no screen
            // and has not run StartActivity's setup.
            MyApplication.context = null;
            MyGlobal.end_name = null;
            MyGlobal.pack_list = null;
            MyGlobal.cate_icon = null;
            MyGlobal.ScreenScale = null;
        });
        Notification reminder = notifications().get(0);
        assertEquals("Daily Test", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        reminder.contentIntent.send();
        Screens.open(Screens.nextStarted());
        // The recorded launcher intent is opened as StartActivity, and follow waits up to 60
        // seconds for the next screen, which must be MainActivity.
        Activity main = Screens.follow(Robolectric.buildActivity(StartActivity.class, Screens.nextStarted()).setup(), 60000);
        assertTrue(main instanceof MainActivity);
        assertEquals(DailyTestActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // The end_name setting is stored again as "german", although the process state was
        // cleared.
        assertEquals("german", PreferenceManager.getDefaultSharedPreferences(home).getString("end_name", null));
    }
}
