/*
 * Robolectric tests of private chat. Outgoing messages are read from the push sends recorded in
 * StandIns.fcmSends. Incoming ones are simulated by running SendMessageAsyncTask with this
 * device's token as the room. One test follows a sent message into the push body, the
 * MessageHandler table and the list, then follows incoming messages into the open list and, once
 * the chat is stopped, into a notification that reopens it. The other checks that messages from a
 * stored User of type 2 are neither stored, notified nor shown.
 */
package fragment;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import activity.ChatActivity;
import controlvariable.MyGlobal;
import database.MessageHandler;
import database.NotifyHandler;
import database.UserHandler;
import entity.User;
import entity_display.MMessage;
import host.Screens;
import others.SendMessageAsyncTask;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    /**
     * Serves as both the sender's fcmtoken in fromAnna and the room id the chat is opened with.
     */
    private static final String ANNA = ShoutboxFragmentTest.token("anna1234");

    /** Anna's device sends this one a private message through the FCM stand-in; waits until it is handled. */
    public static void fromAnna(String text) {
        MMessage message = new MMessage();
        message.userID = "anna1234";
        message.userName = "Anna";
        message.fcmtoken = ANNA;
        // The room id is this device's token, which addresses the message here.
        message.roomId = MyGlobal.fcmtoken;
        message.content = text;
        message.card = "";
        message.Time = System.currentTimeMillis();
        final AsyncTask task = new SendMessageAsyncTask().execute(message);
        // Blocks up to 10 s until the task reports FINISHED, so callers can check its results
        // right after.
        Screens.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED, 10000);
        Screens.idle(100);
    }

    static ActivityController<ChatActivity> openChatWithAnna(Context context) {
        Intent intent = new Intent(context, ChatActivity.class).putExtra("extra_roomid", ANNA).putExtra("extra_roomName", "Anna");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        Screens.idle(100);
        return controller;
    }

    private static List<String> shown(Activity chat) {
        return Screens.texts(chat.findViewById(R.id.listShoutbox));
    }

    @Test
    public void privateMessagesAreSentStoredShownAndNotified() {
        Activity home = Screens.startApp();
        StandIns standIns = StandIns.start(home);
        // The send count before the click, so only pushes made by this click are read.
        int sends = standIns.fcmSends.size();
        ActivityController<ChatActivity> controller = openChatWithAnna(home);
        ChatActivity chat = controller.get();
        ((EditText) chat.findViewById(R.id.etMessage)).setText("Hallo Anna");
        chat.findViewById(R.id.btnSend).performClick();
        Screens.waitFor(() -> standIns.fcmSends.size() > sends, 10000);

        // The recorded push is JSON whose "to" is the recipient token and whose data.message holds
        // the MMessage as a JSON string, hence the second parse.
        JsonObject sent = JsonParser.parseString(standIns.fcmSends.get(sends)).getAsJsonObject();
        assertEquals(ANNA, sent.get("to").getAsString());
        MMessage posted = new Gson().fromJson(sent.getAsJsonObject("data").get("message").getAsString(), MMessage.class);
        assertEquals("Hallo Anna", posted.content);
        assertEquals(MyGlobal.fcmtoken, posted.fcmtoken);
        // The sent message must be the first stored row, filed under the chat's room id.
        MMessage stored = new MessageHandler(home).getAllBy("", "").get(0);
        assertEquals("Hallo Anna", stored.content);
        assertEquals(ANNA, stored.roomId);
        Screens.waitFor(() -> shown(chat).contains("Hallo Anna"), 5000);

        fromAnna("Hallo du!");
        assertTrue(shown(chat).contains("Hallo du!"));

        // Pausing and stopping puts the chat in the background, where the next incoming message is
        // expected to raise a system notification.
        controller.pause().stop();
        fromAnna("Bist du da?");
        List<Notification> notifications = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        // Two stored notify rows, one per incoming message, but only one system notification: the
        // one received while the chat was stopped.
        assertEquals(2, new NotifyHandler(home).getAllBy("", "").size());
        // Opening the notification's saved intent starts the chat again, which must show its title
        // and all three messages in sent order.
        Screens.open(shadowOf(notifications.get(0).contentIntent).getSavedIntent());
        Activity reopened = Screens.open(Screens.nextStarted());
        List<String> texts = shown(reopened);
        assertEquals("Anna", reopened.getTitle());
        assertTrue(texts.toString(), texts.indexOf("Hallo Anna") < texts.indexOf("Hallo du!") && texts.indexOf("Hallo du!") < texts.indexOf("Bist du da?"));
    }

    @Test
    public void aBlockedUsersMessagesAreDropped() {
        Activity home = Screens.startApp();
        User anna = new User();
        anna.userID = "anna1234";
        anna.name = "Anna";
        anna.fcmtoken = ANNA;
        // The sender is stored as a local User of type 2 before the message arrives. The test then
        // expects nothing stored, notified or shown.
        anna.type = 2;
        new UserHandler(home).insert(anna);
        ChatActivity chat = openChatWithAnna(home).get();

        fromAnna("Hallo du!");

        assertEquals(0, new MessageHandler(home).getAllBy("", "").size());
        assertEquals(0, new NotifyHandler(home).getAllBy("", "").size());
        assertTrue(!shown(chat).contains("Hallo du!"));
    }
}
