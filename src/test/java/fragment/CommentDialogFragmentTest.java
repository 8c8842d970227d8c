/*
 * Robolectric tests of the comment dialog on news items. Each item's comments and subscribers live
 * in a JSON text file under the folder named by the dropbox.folder system property. The helpers
 * write that file (commented) and read it back (stored, readQuietly), while tests open the dialog
 * from the news screen and wait on the file. The tests cover saving a comment and pushing it to
 * other subscribers, refusing blank and too-early comments, toggling this device's subscription,
 * the notice a subscribed device gets, keeping comments added while the dialog is open, and
 * sending without a push token. Static MyGlobal fields that a test changes are reset in finally
 * blocks.
 */
package fragment;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellatro.corequiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import controlvariable.MyGlobal;
import database.NotifyHandler;
import entity.MItem;
import entity.Notify;
import entity_display.MMessage;
import host.Screens;
import others.SendMessageAsyncTask;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentDialogFragmentTest {
    static final String OTHER = "cXk1:APA91bOtherDevice";

    /** The item's comment file in the Dropbox stand-in's folder. */
    static File items(String title) {
        // The file is named after the item title under german/Items/, and callers create its
        // parent directories before writing.
        return new File(System.getProperty("dropbox.folder"), "german/Items/" + title + ".txt");
    }

    /** The item as another user left it: their comment, and the given devices subscribed. */
    static void commented(String title, String... subscribers) throws IOException {
        // Writes the file as Gson JSON with one comment from another user. Subcribes maps each
        // given device token to that comment's time in seconds.
        MItem item = new MItem(title, null, 0);
        item.type = 3;
        MMessage comment = new MMessage();
        comment.userID = "a1b2c3d4e5f60718";
        comment.userName = "bear a1b";
        comment.content = "Gute Tipps!";
        comment.Time = System.currentTimeMillis() / 1000;
        item.Comments = new ArrayList<>(Collections.singletonList(comment));
        item.Subcribes = new HashMap<>();
        for (String subscriber : subscribers) {
            item.Subcribes.put(subscriber, comment.Time);
        }
        items(title).getParentFile().mkdirs();
        Files.write(items(title).toPath(), new Gson().toJson(item).getBytes(StandardCharsets.UTF_8));
    }

    static MItem stored(String title) {
        return new Gson().fromJson(readQuietly(title), MItem.class);
    }

    static String readQuietly(String title) {
        // Returns an empty string while the file is missing or unreadable, so waitFor conditions
        // can poll it before the first save.
        try {
            return new String(Files.readAllBytes(items(title).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Opens the comments of the news row with this title and waits until they are loaded. */
    static View comments(Activity news, String title) {
        NewsFragmentTest.row(news, title).findViewById(R.id.btnComment).performClick();
        // The idle lets the dialog appear before Screens.dialog() looks it up.
        Screens.idle(200);
        View dialog = Screens.dialog();
        Screens.waitFor(() -> dialog.findViewById(R.id.etMessage).isShown(), 30000);
        return dialog;
    }

    static void send(View dialog, String text) {
        ((EditText) dialog.findViewById(R.id.etMessage)).setText(text);
        dialog.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void aCommentIsSavedWithTheItemAndEveryOtherSubscriberIsNotified() throws IOException {
        String title = "Trennbare Verben einfach erklärt";
        Activity news = NewsFragmentTest.openNews();
        StandIns standIns = StandIns.start(news);
        commented(title, OTHER);
        View dialog = comments(news, title);
        assertTrue(Screens.texts(dialog).contains("Gute Tipps!"));

        send(dialog, "Danke, sehr klar!");
        // Waits until both the saved file and a recorded push carry the new comment.
        Screens.waitFor(() -> readQuietly(title).contains("Danke, sehr klar!")
                && standIns.fcmSends.stream().anyMatch(body -> body.contains("Danke, sehr klar!")), 30000);

        MItem item = stored(title);
        assertEquals(2, item.Comments.size());
        assertEquals("Danke, sehr klar!", item.Comments.get(1).content);
        // After commenting, the subscriber map still holds the other device and now also holds
        // this one, whose token comes from FirebaseInstanceId.
        assertTrue(item.Subcribes.containsKey(OTHER));
        assertTrue(item.Subcribes.containsKey(FirebaseInstanceId.getInstance().getToken()));
        JsonObject sent = standIns.fcmSends.stream().filter(body -> body.contains("Danke, sehr klar!"))
                .map(body -> JsonParser.parseString(body).getAsJsonObject()).findFirst().get();
        // Exactly one push carries the text, and it goes to OTHER rather than this device, with
        // message type 2 and the item title as its card.
        assertEquals(OTHER, sent.get("to").getAsString());
        MMessage message = new Gson().fromJson(sent.getAsJsonObject("data").get("message").getAsString(), MMessage.class);
        assertEquals(2, message.type);
        assertEquals(title, message.card);
        assertEquals(1, standIns.fcmSends.stream().filter(body -> body.contains("Danke, sehr klar!")).count());
    }

    @Test
    public void aBlankCommentAndOneSentTooSoonAreRefused() {
        String title = "Deutsch lernen mit Podcasts: Tipps für Anfänger";
        Activity news = NewsFragmentTest.openNews();
        View dialog = comments(news, title);
        dialog.findViewById(R.id.btnSend).performClick();
        // A blank send is refused: the test expects an animation on the message field and, after a
        // second of idling, still no item file.
        assertNotNull(dialog.findViewById(R.id.etMessage).getAnimation());
        Screens.idle(1000);
        assertFalse(items(title).exists());

        // SEND_MESSAGE_WAIT is shared static state. A nonzero value here makes the second send be
        // refused with a "Please wait" toast, and finally sets it back to 0.
        MyGlobal.SEND_MESSAGE_WAIT = 30;
        try {
            send(dialog, "Sehr nützlich");
            Screens.waitFor(() -> items(title).exists(), 30000);
            send(dialog, "Noch einmal");
            Screens.idle(1000);
        } finally {
            MyGlobal.SEND_MESSAGE_WAIT = 0;
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please wait"));
        // Only the first comment reached the file.
        assertEquals(1, stored(title).Comments.size());
    }

    @Test
    public void theSubscribeBoxUnsubscribesAndSubscribesThisDevice() throws IOException {
        String title = "Goethe-Zertifikat B1: So bereiten Sie sich auf die Prüfung vor";
        Activity news = NewsFragmentTest.openNews();
        String me = FirebaseInstanceId.getInstance().getToken();
        // Both devices start subscribed, so the box opens checked. Unchecking it and dismissing
        // the dialog must rewrite the file with OTHER's token but without this device's.
        commented(title, OTHER, me);
        View dialog = comments(news, title);
        CheckBox subscribe = dialog.findViewById(R.id.cbSubcribe);
        assertTrue(subscribe.isChecked());
        subscribe.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        Screens.waitFor(() -> readQuietly(title).contains(OTHER) && !readQuietly(title).contains(me), 30000);

        // Reopening shows the saved state: the box is unchecked, and checking it adds this device
        // back.
        dialog = comments(news, title);
        subscribe = dialog.findViewById(R.id.cbSubcribe);
        assertFalse(subscribe.isChecked());
        subscribe.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        Screens.waitFor(() -> readQuietly(title).contains(me), 30000);
    }

    @Test
    public void aSubscribedDeviceIsToldOfAnotherUsersComment() {
        Activity home = Screens.startApp();
        String title = "Konjunktiv II im Alltag: Höflich bitten auf Deutsch";
        // what another subscriber's device sends this one when it posts on the item
        MMessage message = new MMessage();
        message.content = "Gute Tipps!";
        message.Time = System.currentTimeMillis() / 1000;
        message.userID = "a1b2c3d4e5f60718";
        message.fcmtoken = OTHER;
        // roomId is this device's token, so the message is addressed here. Type 2 with the item
        // title as card matches the comment push checked in the first test.
        message.roomId = FirebaseInstanceId.getInstance().getToken();
        message.userName = "bear a1b";
        message.card = title;
        message.type = 2;
        new SendMessageAsyncTask().execute(message);

        // The test expects a snackbar on the home screen ending with the given text, and a stored
        // Notify of type 1 that refers to the item title.
        Screens.waitFor(() -> home.findViewById(R.id.snackbar_text) != null, 30000);
        assertTrue(((TextView) home.findViewById(R.id.snackbar_text)).getText().toString()
                .endsWith("a1b commented on your subscribed flashcard: \"Gute Tipps!\""));
        Notify notify = new NotifyHandler(home).getAllBy("", "limit 100 offset 0").get(0);
        assertEquals(1, notify.type);
        assertEquals(title, notify.refname);
    }

    @Test
    public void closingKeepsTheCommentsPostedSinceOpening() throws IOException {
        String title = "Konjunktiv II im Alltag: Höflich bitten auf Deutsch";
        Activity news = NewsFragmentTest.openNews();
        commented(title, OTHER);
        View dialog = comments(news, title);
        // After the dialog has loaded, a reply is written straight into the file, so the file
        // holds two comments while the dialog loaded one.
        MItem item = stored(title);
        MMessage reply = new MMessage();
        reply.userName = "fox 9c2";
        reply.content = "Sehr hilfreich";
        item.Comments.add(reply);
        Files.write(items(title).toPath(), new Gson().toJson(item).getBytes(StandardCharsets.UTF_8));

        ((CheckBox) dialog.findViewById(R.id.cbSubcribe)).performClick();
        // Toggling the box and closing the dialog saves the item. This device's token in the file,
        // together with two comments, shows the save kept the reply.
        ShadowDialog.getLatestDialog().dismiss();
        String me = FirebaseInstanceId.getInstance().getToken();
        Screens.waitFor(() -> readQuietly(title).contains(me), 30000);
        assertEquals(2, stored(title).Comments.size());
    }

    @Test
    public void aCommentWithoutAPushTokenIsListedOnTheUiThreadAndSaved() throws Exception {
        String title = "Weihnachtsmarkt: Wortschatz rund um den Advent";
        Activity news = NewsFragmentTest.openNews();
        commented(title);
        // MyGlobal.fcmtoken is shared static state, so it is blanked only for this test and
        // restored in finally.
        String token = MyGlobal.fcmtoken;
        MyGlobal.fcmtoken = "";
        try {
            View dialog = comments(news, title);
            ListView list = dialog.findViewById(R.id.lvComment);
            send(dialog, "Frohe Weihnachten!");
            // the list is moved and laid out (as by a view above it) before the main looper runs
            // what the send posted
            for (int i = 0; i < 50 && list.getAdapter().getCount() < 2; i++) {
                // Polls the adapter from the test thread with sleeps instead of idling, for at
                // most 50 × 20 ms = 1 s, until it holds both comments. The main looper stays unrun
                // meanwhile.
                Thread.sleep(20);
            }
            list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
            Screens.waitFor(() -> readQuietly(title).contains("Frohe Weihnachten!"), 10000);
            Screens.idle(200);
            assertTrue(Screens.texts(list).contains("Frohe Weihnachten!"));
        } finally {
            MyGlobal.fcmtoken = token;
        }
        // The file ends with the earlier comment plus the new one.
        assertEquals(2, stored(title).Comments.size());
    }
}
