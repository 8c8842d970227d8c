/*
 * Robolectric tests of incoming comment messages. commentOn starts the app and leaves MainActivity
 * paused and stopped, so no screen is in front. It then sends a message through
 * SendMessageAsyncTask, addressed to this device's own token, and returns the first posted
 * notification. tap fires the notification's content intent and sets up two started activities in
 * turn. The tests check the stored token, the saved Notify record and the notification's texts,
 * and that a question ID opens its detail while a news headline ends in a toast.
 */
package service;

import android.app.Activity;
import android.app.Notification;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import activity.ItemDetailActivity;
import activity.MainActivity;
import controlvariable.MyGlobal;
import database.NotifyHandler;
import database.QuestionHandler;
import entity.Notify;
import entity_display.MMessage;
import host.Screens;
import others.SendMessageAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** Another subscriber's device comments on the item while this app has no screen in front; returns the notification. */
    static Notification commentOn(String itemID) {
        Screens.startApp();
        // Building MainActivity and then pausing and stopping it leaves no screen resumed, which
        // is what routes the comment to a notification.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        MMessage message = new MMessage();
        message.content = "Gute Frage!";
        message.Time = System.currentTimeMillis() / 1000;
        message.userID = "a1b2c3d4e5f60718";
        message.fcmtoken = "cXk1:APA91bOtherDevice";
        // Using this device's own token as the room ID addresses the message back to this app, so
        // sending it is also receiving it.
        message.roomId = FirebaseInstanceId.getInstance().getToken();
        message.userName = "bear a1b";
        message.card = itemID;
        message.type = 2;
        final AsyncTask task = new SendMessageAsyncTask().execute(message);
        // Waits up to 10 seconds for the send task to finish; the list is then expected to hold
        // this comment's notification first.
        Screens.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED, 10000);
        return SchedulingServiceTest.notifications().get(0);
    }

    /** Taps the notification as the user would: MainActivity opens the screen it names. */
    static Activity tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // The content intent opens MainActivity, which starts the screen it names; that second
        // intent is opened below and returned.
        Screens.open(Screens.nextStarted());
        return Screens.open(Screens.nextStarted());
    }

    @Test
    public void theTokenIsStoredAndACommentOnASubscribedQuestionIsNotifiedAndOpensIt() throws Exception {
        Notification notification = commentOn("test-german-2-3");
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, MyGlobal.fcmtoken);
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(Screens.app()).getString("fcmtoken", null));

        // The first stored Notify record must be the comment, typed 1, with the commented item's
        // ID as refname.
        Notify notify = new NotifyHandler(Screens.app()).getAllBy("", "").get(0);
        assertEquals(1, notify.type);
        assertEquals("test-german-2-3", notify.refname);
        assertEquals("New comment", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .endsWith("a1b commented on your subscribed question: \"Gute Frage!\""));

        Activity detail = tap(notification);
        assertTrue(detail instanceof ItemDetailActivity);
        assertTrue(Screens.texts(detail.getWindow().getDecorView())
                .contains(new QuestionHandler(detail).getByID("test-german-2-3").getItemName()));
    }

    @Test
    public void aCommentOnANewsItemOpensNoDetailAndDoesNotCrash() throws Exception {
        // A news headline is not a question ID, so the detail screen finishes at once and tells
        // the user with a toast instead of crashing.
        Activity detail = tap(commentOn("Konjunktiv II im Alltag: Höflich bitten auf Deutsch"));
        assertTrue(detail.isFinishing());
        assertEquals("This item is no longer on your device", ShadowToast.getTextOfLatestToast());
    }
}
