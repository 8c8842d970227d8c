/*
 * Tests the chat room screen against the Firebase Realtime Database path of one room. post writes
 * messages as another device would, room reads the room back once, and emptyRoom clears it before
 * each test, so every test starts with no messages. The tests cover message order and card rows,
 * hearing new posts after the screen is left and resumed, refusing blank or too-soon sends, and
 * capping the room at a hundred shown messages. sendEinsZwei changes the global send wait and
 * always restores it.
 */
package fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.mellatro.corequiz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import activity.ChatActivity;
import controlvariable.MyGlobal;
import drasavik.CardLayout;
import entity.Message;
import entity_display.MMessage;
import entity_display.MLearningfeed;
import host.Screens;
import listview.ChatAdapterView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShoutboxFragmentTest {
    private static final String ROOM = "chat/german_room1";

    /** Another device writes into the room. */
    static void post(long time, String userID, String userName, String content, String card) {
        Message message = new Message();
        message.userID = userID;
        message.userName = userName;
        message.content = content;
        message.card = card;
        message.fcmtoken = token(userID);
        // Each message is keyed by its time as a string, and posting again at the same time
        // replaces that message.
        FirebaseDatabase.getInstance().getReference(ROOM).child("" + time).setValue(message);
    }

    /** A token shaped like an FCM registration token. */
    public static String token(String userID) {
        // The user ID, a fixed marker and 140 filler characters, so each user gets a token of a
        // fixed shape.
        return userID + ":APA91b" + "x".repeat(140);
    }

    private static Map<String, Map<String, Object>> room() {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(ROOM).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Idles so the single-value callback can run before the value is read; the result is the
        // raw map of messages, or null for an empty room.
        Screens.idle(10);
        return (Map<String, Map<String, Object>>) value[0];
    }

    @Before
    public void emptyRoom() {
        // Clears the room before each test so counts and order start from nothing.
        FirebaseDatabase.getInstance().getReference(ROOM).removeValue();
    }

    private static Activity openRoom() {
        Screens.click(Screens.startApp().getWindow().getDecorView(), "Chat rooms");
        return Screens.open(Screens.nextStarted());
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.etMessage)).setText(text);
        chat.findViewById(R.id.btnSend).performClick();
        Screens.idle(100);
    }

    @Test
    public void roomShowsItsMessagesInOrderAndSendsTheUsers() {
        long now = System.currentTimeMillis();
        MLearningfeed card = new MLearningfeed();
        card.type = 4;
        card.term = "der Hund";
        card.def = "the dog";
        card.shareMessage = "Schau mal";
        Activity home = Screens.startApp();
        post(now - 60000, "anna1234", "Anna", "Hallo zusammen", "");
        // Ben's message has empty content and carries a type 4 learning card as JSON, so it is
        // shown as a card.
        post(now - 30000, "ben45678", "Ben", "", new Gson().toJson(card));

        Screens.click(home.getWindow().getDecorView(), "Chat rooms");
        Activity chat = Screens.open(Screens.nextStarted());
        send(chat, "Guten Tag");
        post(System.currentTimeMillis(), "anna1234", "Anna", "Bis bald", "");
        Screens.idle(200);

        assertEquals("Chat rooms", chat.getTitle());
        ListView list = chat.findViewById(R.id.listShoutbox);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            MMessage message = (MMessage) list.getItemAtPosition(i);
            shown.append(message.userName).append(": ").append(message.content).append("; ");
        }
        // Items come out in time order: the two earlier posts, the user's own message under the
        // global user name, then the post made after sending.
        assertEquals("Anna: Hallo zusammen; Ben: ; " + MyGlobal.user_name + ": Guten Tag; Anna: Bis bald; ", shown.toString());
        // With four rows, the third from the end is Ben's card row.
        ViewGroup benRow = (ViewGroup) list.getChildAt(list.getChildCount() - 3);
        // The row's third child is the card layout showing the share message, and the avatar image
        // has a drawable.
        assertTrue(benRow.getChildAt(2) instanceof CardLayout);
        assertTrue(Screens.texts(benRow).contains("Schau mal"));
        assertNotNull(((ImageView) benRow.findViewById(ChatAdapterView.AVATAR_ID)).getDrawable());
        // The third key of the room is read as the user's own message, which was sent between the
        // two earlier posts and the last one.
        Map<String, Object> sent = room().get("" + room().keySet().toArray()[2]);
        assertEquals("Guten Tag", sent.get("content"));
        assertEquals(MyGlobal.user_id, sent.get("userID"));
    }

    @Test
    public void theRoomHearsNewMessagesAfterTheUserComesBack() {
        Activity home = Screens.startApp();
        // Started with an explicit room id and name so the controller can pause, stop, restart and
        // resume the screen.
        Intent intent = new Intent(home, ChatActivity.class).putExtra("extra_roomid", "german_room1").putExtra("extra_roomName", "Chat rooms");
        ActivityController<ChatActivity> room = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        Screens.idle(100);
        room.pause().stop();
        room.restart().resume();
        post(System.currentTimeMillis(), "anna1234", "Anna", "Wieder da?", "");
        Screens.idle(200);
        assertTrue(Screens.texts(room.get().findViewById(R.id.listShoutbox)).contains("Wieder da?"));
    }

    @Test
    public void blankAndTooSoonAreRefused() {
        Activity chat = openRoom();
        send(chat, "   ");
        assertEquals("Your message cannot be blank", ShadowToast.getTextOfLatestToast());
        // A blank message writes nothing, so the room stays empty.
        assertEquals(null, room());

        // With a 30 wait, Eins is sent and Zwei is refused with a wait toast; the room holds one
        // message and the input still holds Zwei.
        sendEinsZwei(chat, 30);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please wait "));
        assertEquals(1, room().size());
        assertEquals("Zwei", ((EditText) chat.findViewById(R.id.etMessage)).getText().toString());
    }

    @Test
    public void aRoomOverAHundredShowsItsNewestAndSendsDeleteOnlyTheOverflow() {
        long start = System.currentTimeMillis() - 200000;
        // 103 posts one step apart, numbered 0 to 102 from oldest to newest.
        for (int i = 0; i < 103; i++) {
            post(start + i * 1000, "anna1234", "Anna", "Nachricht " + i, "");
        }
        Activity chat = openRoom();
        ListView list = chat.findViewById(R.id.listShoutbox);
        // Only the newest hundred show: positions 0 to 99 hold messages 3 to 102.
        assertEquals("Nachricht 3", ((MMessage) list.getItemAtPosition(0)).content);
        assertEquals("Nachricht 102", ((MMessage) list.getItemAtPosition(99)).content);

        sendEinsZwei(chat, 0);
        // With no wait, both sends go through: 103 stored plus 2 sent leaves 102, so the sends
        // remove three entries.
        assertEquals(102, room().size());
    }

    /** Sends "Eins" then "Zwei" with the given wait between messages in force. */
    private static void sendEinsZwei(Activity chat, int waitSeconds) {
        // Saved so the finally block restores the global wait, keeping other tests on the default
        // even when a send fails.
        int wait = MyGlobal.SEND_MESSAGE_WAIT;
        MyGlobal.SEND_MESSAGE_WAIT = waitSeconds;
        try {
            send(chat, "Eins");
            send(chat, "Zwei");
        } finally {
            MyGlobal.SEND_MESSAGE_WAIT = wait;
        }
    }
}
