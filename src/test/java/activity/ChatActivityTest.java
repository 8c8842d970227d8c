/*
 * Exercises the chat screen and its Notifications and Contacts pages, which options-menu items
 * swap into fragment_container. Tests seed users, notifications and messages straight into the
 * database through the handler classes. ShoutboxFragmentTest.token(userID) serves both as a user's
 * fcmtoken and as the room id. The tests then check what is listed, which dialog options appear,
 * and which activity or toast each tap leads to. A started activity is checked only through the
 * extra_roomid of the intent it received.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import database.MessageHandler;
import database.NotifyHandler;
import database.UserHandler;
import entity.Notify;
import entity.User;
import entity_display.MMessage;
import fragment.ChatFragmentTest;
import fragment.ShoutboxFragmentTest;
import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Stores a user whose fcmtoken is the token the chat uses as that user's room id, so Reply and
     * Send message can be checked by comparing extra_roomid with token(userID).
     */
    private static void store(Activity activity, String userID, String name, int type) {
        User user = new User();
        user.userID = userID;
        user.name = name;
        user.fcmtoken = ShoutboxFragmentTest.token(userID);
        user.type = type;
        new UserHandler(activity).insert(user);
    }

    /**
     * Selects every options-menu item with the given title (none if no title matches), waits 200
     * ms for the fragment to be placed, and returns the container holding it.
     */
    private static View choose(Activity chat, String title) {
        Menu menu = shadowOf(chat).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(title)) {
                chat.onOptionsItemSelected(menu.getItem(i));
            }
        }
        Screens.idle(200);
        return chat.findViewById(R.id.fragment_container);
    }

    @Test
    public void aMessageNoticedOnAnotherScreenLeadsToTheChatItsNotificationsAndContacts() {
        Activity home = Screens.startApp();
        // Users of type 1 and 2 are expected in Contacts, and the type-0 user Carl is expected to
        // be absent.
        store(home, "anna1234", "Anna", 1);
        store(home, "ben45678", "Ben", 2);
        store(home, "carl9012", "Carl", 0);

        // A message from Anna arriving while the home screen is shown offers a Show action, which
        // opens the chat titled with her name.
        ChatFragmentTest.fromAnna("Wie geht's?");
        Screens.click(home.getWindow().getDecorView(), "Show");
        Activity chat = Screens.open(Screens.nextStarted());
        assertEquals("Anna", chat.getTitle());
        assertTrue(Screens.texts(chat.findViewById(R.id.listShoutbox)).contains("Wie geht's?"));

        View notifications = choose(chat, "Notifications");
        assertTrue(Screens.texts(notifications).get(0).startsWith("New Message from Anna: \"Wie geht's?\""));
        // Tapping the notification offers Reply, which starts a chat whose room id is Anna's
        // token.
        Screens.click(notifications, Screens.texts(notifications).get(0));
        Screens.click(Screens.dialog(), "Reply");
        assertEquals(ShoutboxFragmentTest.token("anna1234"), Screens.nextStarted().getStringExtra("extra_roomid"));
        // The floating button deletes all notifications once the positive button confirms;
        // afterwards both the table and the list are empty.
        notifications.findViewById(R.id.fab).performClick();
        Screens.dialog().findViewById(android.R.id.button1).performClick();
        Screens.idle(100);
        assertEquals("Deleted all", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new NotifyHandler(chat).getAllBy("", "").size());
        assertTrue(Screens.texts(notifications).isEmpty());
        // Back leaves the Notifications page and shows the chat list again, with the earlier
        // message.
        chat.onBackPressed();
        Screens.idle(200);
        assertTrue(Screens.texts(chat.findViewById(R.id.listShoutbox)).contains("Wie geht's?"));

        View contacts = choose(chat, "Contacts");
        assertTrue(Screens.texts(contacts).containsAll(java.util.Arrays.asList("Anna", "Ben")));
        assertFalse(Screens.texts(contacts).contains("Carl"));
        Screens.click(contacts, "Anna");
        Screens.click(Screens.dialog(), "Send message");
        assertEquals(ShoutboxFragmentTest.token("anna1234"), Screens.nextStarted().getStringExtra("extra_roomid"));
    }

    /**
     * Opens the chat directly on Anna's room, passing the room id and the name the screen shows.
     */
    private static Activity chatWithAnna(Activity home) {
        return Screens.open(new Intent(home, ChatActivity.class).putExtra("extra_roomid", ShoutboxFragmentTest.token("anna1234")).putExtra("extra_roomName", "Anna"));
    }

    @Test
    public void aNotificationOfAnotherTypeOrFromAnUnknownSenderOffersOnlyWhatItCanDo() {
        Activity home = Screens.startApp();
        store(home, "anna1234", "Anna", 1);
        // Dora is never stored as a user, so her message notification has a sender unknown on the
        // device; the second notification is from Anna and has type 2.
        Notify message = new Notify();
        message.refid = "dora5678";
        message.refname = "Dora";
        message.content = "Hallo";
        new NotifyHandler(home).insert(message);
        Notify news = new Notify();
        news.refid = "anna1234";
        news.content = "Neue Karten";
        news.type = 2;
        new NotifyHandler(home).insert(news);
        View notifications = choose(chatWithAnna(home), "Notifications");

        Screens.click(notifications, "Neue Karten");
        // The type-2 notification's dialog offers a single option: View profile is the only child
        // of its button group.
        assertEquals(1, ((android.view.ViewGroup) Screens.find(Screens.dialog(), "View profile").getParent()).getChildCount());
        Screens.click(Screens.dialog(), "View profile");
        // The profile for user anna1234 is expected to show the text (User_anna12).
        assertTrue(Screens.texts(Screens.dialog()).contains("(User_anna12)"));
        // Closes the profile before the next notification is tapped.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // Picks Dora's notification by its text prefix; Reply for an unknown sender shows a toast
        // and starts nothing.
        Screens.click(notifications, Screens.texts(notifications).stream().filter(t -> t.startsWith("New Message from Dora")).findFirst().get());
        Screens.click(Screens.dialog(), "Reply");
        assertEquals("This user is no longer on your device", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void aMessageWithAnUnreadableCardStillShowsTheChat() {
        Activity home = Screens.startApp();
        store(home, "anna1234", "Anna", 1);
        // Stores one message with a malformed card value and one with an empty card value; the
        // chat list must still show their text.
        for (String card : new String[]{"{kaputt", ""}) {
            MMessage message = new MMessage();
            message.userID = "anna1234";
            message.roomId = ShoutboxFragmentTest.token("anna1234");
            message.card = card;
            message.content = "Bis bald";
            message.Time = System.currentTimeMillis();
            new MessageHandler(home).insert(message);
        }
        assertTrue(Screens.texts(chatWithAnna(home).findViewById(R.id.listShoutbox)).contains("Bis bald"));
    }
}
