/*
 * Robolectric tests of the dialog that opens when a row of the chat room's shoutbox is tapped.
 * Each test starts the app first and then writes the poster's profile file under german/Users in
 * the folder named by the dropbox.folder system property. It then empties the room and posts one
 * message through ShoutboxFragmentTest's helpers, so row 0 is always that message. The first test
 * checks the profile's texts and layout sizes, the Friend and Block buttons as stored by
 * UserHandler, and the private chat that "Send message" starts. The second checks that an empty
 * profile file and a recreated activity still leave the dialog showing the poster's name.
 */
package fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import activity.ChatActivity;
import database.UserHandler;
import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UserDialogFragmentTest {

    @Test
    public void aNameInTheRoomShowsTheProfileStoresFriendOrBlockAndOpensThePrivateChat() throws Exception {
        Activity home = Screens.startApp();
        // The file is named after the userID that the posted message carries, so the profile
        // opened from that row is this one.
        File users = new File(System.getProperty("dropbox.folder"), "german/Users");
        users.mkdirs();
        // The expected score text "150 (~25% correct)" follows from these values: 150 recalls out
        // of 600 reviews is 25%.
        Files.write(new File(users, "anna1234.txt").toPath(), ("{\"userID\":\"anna1234\",\"name\":\"Anna\",\"livingIn\":\"Wien\","
                + "\"about\":\"Ich lerne gern\",\"recall_times\":150,\"review_times\":600}").getBytes("UTF-8"));
        // Clearing the room first makes the post below the only row, which is why getChildAt(0) is
        // that message.
        new ShoutboxFragmentTest().emptyRoom();
        ShoutboxFragmentTest.post(System.currentTimeMillis(), "anna1234", "Anna", "Hallo zusammen", "");
        Screens.click(home.getWindow().getDecorView(), "Chat rooms");
        // nextStarted returns the intent that the "Chat rooms" tap started, and open sets that
        // activity up as the system would.
        Activity chat = Screens.open(Screens.nextStarted());
        ListView list = chat.findViewById(R.id.listShoutbox);

        list.getChildAt(0).performClick();
        Screens.click(Screens.dialog(), "View profile");
        // The profile arrives from background work, so this polls and idles the main looper for up
        // to 10 seconds until the living place shows.
        Screens.waitFor(() -> Screens.texts(Screens.dialog()).contains("Wien"), 10000);
        assertTrue(Screens.texts(Screens.dialog()).containsAll(java.util.Arrays.asList("Anna", "(User_anna12)", "Ich lerne gern", "150 (~25% correct)")));
        // Lets the layout pass run after the profile fills in, so the widths and heights checked
        // below are measured ones.
        Screens.idle(100);
        // the profile arriving must not shrink the dialog: name, place, score and the Friend/Block row keep their room
        for (int id : new int[]{R.id.tvUserName, R.id.tvLivingIn, R.id.tvScore, R.id.llButtons, R.id.tvFollow, R.id.tvBlock}) {
            View view = Screens.dialog().findViewById(id);
            assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        }
        UserHandler userHandler = new UserHandler(chat);
        // Friend stores type 1 and Block stores type 2; a second Block on a blocked user goes back
        // to 0, not to the earlier 1.
        Screens.dialog().findViewById(R.id.btFollow).performClick();
        assertEquals(1, userHandler.getByID("anna1234").type);
        Screens.dialog().findViewById(R.id.btBlock).performClick();
        assertEquals(2, userHandler.getByID("anna1234").type);
        Screens.dialog().findViewById(R.id.btBlock).performClick();
        assertEquals(0, userHandler.getByID("anna1234").type);
        // Closes the profile dialog, so that the dialog found after the next row tap is the new
        // options dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        Screens.idle(100);

        list.getChildAt(0).performClick();
        Screens.click(Screens.dialog(), "Send message");
        Intent intent = Screens.nextStarted();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The private chat is keyed by the other user's stored fcmtoken, passed as the room ID
        // extra.
        assertEquals(userHandler.getByID("anna1234").fcmtoken, intent.getStringExtra("extra_roomid"));
        Activity privateChat = Screens.open(intent);
        assertEquals("Anna", privateChat.getTitle());
        assertTrue(Screens.texts(privateChat.getWindow().getDecorView()).get(1).startsWith("\"Make new friends"));
    }

    @Test
    public void anEmptyProfileAndARotationKeepTheProfileDialog() throws Exception {
        Activity home = Screens.startApp();
        File users = new File(System.getProperty("dropbox.folder"), "german/Users");
        users.mkdirs();
        Files.write(new File(users, "anna1234.txt").toPath(), new byte[0]);
        new ShoutboxFragmentTest().emptyRoom();
        ShoutboxFragmentTest.post(System.currentTimeMillis(), "anna1234", "Anna", "Hallo zusammen", "");
        // Opens the room straight from an intent with a fixed room ID instead of tapping through
        // the home screen; the ActivityController is kept so the activity can be recreated below.
        Intent intent = new Intent(home, ChatActivity.class).putExtra("extra_roomid", "german_room1").putExtra("extra_roomName", "Chat rooms");
        ActivityController<ChatActivity> room = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        Screens.idle(100);
        ((ListView) room.get().findViewById(R.id.listShoutbox)).getChildAt(0).performClick();
        Screens.click(Screens.dialog(), "View profile");
        // Waits until the progress bar is hidden, which marks the end of the load of the empty
        // profile.
        Screens.waitFor(() -> Screens.dialog().findViewById(R.id.pb).getVisibility() == View.INVISIBLE, 10000);

        // Recreating the activity stands for a rotation; the dialog must come back with the name
        // and handle that the message itself carries.
        room.recreate();
        Screens.idle(100);
        assertTrue(Screens.texts(Screens.dialog()).containsAll(java.util.Arrays.asList("Anna", "(User_anna12)")));
    }
}
