/*
 * Receives Firebase data messages whose "message" entry holds an MMessage as JSON, and acts only
 * on those whose roomId equals this device's own token. Type 2 messages are comments on subscribed
 * items: the commenter is stored as a user, a comment row goes to the notify table, and the text
 * is shown as a snackbar over the activity held in the static context field or as a system
 * notification. Other messages are private chats, handled only when roomId is longer than 32
 * characters: they are stored, shown in the open ChatActivity, a snackbar or a notification, then
 * recorded as a notify row. MyGlobal fields are read and filled from shared preferences when
 * unset.
 */
package service;

import activity.ChatActivity;
import activity.ItemDetailActivity;
import activity.MainActivity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;
import controlvariable.UActivity;

import database.MessageHandler;
import database.NotifyHandler;
import database.UserHandler;

import entity.Notify;
import entity.User;

import entity_display.MMessage;

import others.MyFunc;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Values written to Notify.type and passed to sendNotification to pick the target screen; they
     * are separate from MMessage.type, where 2 marks a comment.
     */
    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_COMMENT = 1;
    /**
     * A fixed id, so each notification posted here replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Loaded at the start of each onMessageReceived; read for the token, end_name, the article
     * name and the notification switch.
     */
    private SharedPreferences preferences;
    /**
     * Read to choose between an in-app snackbar and a system notification; this class never
     * assigns it, so it stays null unless other code sets it, and null means a notification is
     * used.
     */
    public static Context context;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The payload's "message" data entry carries the whole message as JSON.
        final String strMessage = remoteMessage.getData().get("message");
        Log.d("debug", strMessage);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // Fills end_name from preferences when the global has not been set in this process; a
        // missing preference gives an empty string.
        if (MyGlobal.end_name == null) {
            MyGlobal.end_name = preferences.getString("end_name", "");
        }
        final MMessage message = new Gson().fromJson(strMessage, MMessage.class);

        // Falls back to the saved token; if none was saved the result is an empty string, which
        // fails the check below so the message is dropped.
        if (MyGlobal.fcmtoken == null) {
            MyGlobal.fcmtoken=preferences.getString("fcmtoken", "");
        }

        // Only messages addressed to this device are handled: roomId must equal the device's own
        // non-empty token, otherwise the method returns without storing or showing anything.
        if (MyGlobal.fcmtoken != null
                && !MyGlobal.fcmtoken.equals("") && MyGlobal.fcmtoken.equals(message.roomId)) {
            try {
                if (message.type==2) {// comment message
                    // The commenter is saved as a user so the id, name and token are known
                    // locally.
                    UserHandler mUserHandler=new UserHandler(getApplicationContext());

                    final User user=new User();
                    user.userID=message.userID;
                    user.name=message.userName;
                    user.fcmtoken=message.fcmtoken;

                    mUserHandler.insert(user);

                    NotifyHandler mNotifyHandler=new NotifyHandler(getApplicationContext());
                    final Notify notify=new Notify();
                    // refid holds the commenter id and refname the id of the commented item; time
                    // is in whole seconds since the epoch.
                    notify.refid=message.userID;
                    notify.refname=message.card;
                    notify.time=System.currentTimeMillis()/1000;
                    notify.content=message.content;
                    notify.type=TYPE_COMMENT;

                    mNotifyHandler.insert(notify);
                    final String strType;
                    // The label comes from the item id prefix: "article…" gives the lowercased
                    // article name (default "Lesson", so "lesson"), "test…" gives "question",
                    // anything else "flashcard". For example, card "test42" yields "question".
                    if (notify.refname.startsWith("article")) {
                        if (MyGlobal.article_name_s == null) {
                            MyGlobal.article_name_s = preferences.getString(MyPref.article_name_s, "Lesson");
                        }
                        strType = MyGlobal.article_name_s.toLowerCase();
                    }
                    else {
                        if (notify.refname.startsWith("test")) strType="question";
                        else strType="flashcard";
                    }
                    // Built from the avatar string for the commenter, the first three characters
                    // of their id and the comment text; for id "abc123", an article item and
                    // content "Nice" the tail reads: abc commented on your subscribed lesson:
                    // "Nice". An id shorter than three characters throws
                    // StringIndexOutOfBoundsException, which the catch below reports.
                    final String show=MyFunc.getDefaultAvatarString(notify.refid)+notify.refid.substring(0,3)+" commented on your subscribed "+strType+": \""+notify.content+"\"";

                    // A snackbar is used only when context is an Activity; a null or non-Activity
                    // context falls through to the notification path.
                    if (context!=null && context instanceof Activity)
                    {
                        // Initialize Snackbar
                        final Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content),
                                show, Snackbar.LENGTH_LONG);
                        // The action opens ItemDetailActivity for the commented item, passing the
                        // room id and commenter name, and logs the click.
                        snackbar.setAction("Show "+strType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ItemDetailActivity.class);
                                intent.putExtra(MyPref.extra_itemdetailID, notify.refname);
                                MyFunc.writeUserLog(context, UActivity.CLICK_ON_SNACKBAR_COMMENT);
                                intent.putExtra(MyPref.extra_roomid, message.roomId);
                                intent.putExtra(MyPref.extra_roomName, message.userName);
                                context.startActivity(intent);
                            }
                        });
                        // Changing message text color
                        View view = snackbar.getView();
                        // snackbar_text is the support library's own text view inside the snackbar
                        // layout.
                        TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                        tv.setTextColor(Color.WHITE);
                        // Changing action button text color
                        snackbar.setActionTextColor(Color.GREEN);
                        MyFunc.writeUserLog(context, UActivity.SHOW_SNACKBAR_COMMENT);
                        snackbar.show();
                    }
                    else {
                        // The notification switch defaults to on when the preference was never
                        // set; when off, only a log entry is written.
                        if (preferences
                                .getBoolean(MyPref.notification, true)) {
                            // The item id goes in as extra, which the comment branch of
                            // sendNotification puts into the item detail extra; the roomId
                            // argument receives the display text and is not used by that branch.
                            sendNotification("New comment",show,
                                    message.card,notify.refid,show,
                                    TYPE_COMMENT,"View "+strType);
                        } else {
                            MyFunc.writeUserLog(getApplicationContext(), UActivity.SEND_NOFITICATION_OFF);
                        }
                    }

                } else {// private message
                    // roomId equals the device token here because of the check above; a roomId of
                    // 32 characters or fewer leaves the private message unprocessed.
                    if (message.roomId.length()>32)
                    {
                        // roomId is replaced by the sender's token, so the stored message and the
                        // chat intents below refer to the conversation with the sender rather than
                        // to this device.
                        message.roomId=message.fcmtoken;
                        MessageHandler mMessageHandler = new MessageHandler(getApplicationContext());
                        // A non-blank card turns the message into a shared card: the card id
                        // becomes the content and type becomes 1, which later makes the notify row
                        // read "A card".
                        if (message.card!=null && !message.card.trim().equals(""))
                        {
                            message.content=message.card;
                            message.type = 1;
                        }

                        UserHandler mUserHandler = new UserHandler(getApplicationContext());
                        // The existing record is read before the sender is inserted again below,
                        // so a stored type 2 is still seen.
                        User us = mUserHandler.getByID(message.userID);
                        // A user already stored with type 2 (blocked) stops processing here,
                        // before the message is saved and before any snackbar, notification or
                        // notify row.
                        if (us!=null && us.type==2) return;
                        // The message is stored with the rewritten roomId.
                        mMessageHandler.insert(message);

                        User user = new User();
                        user.userID=message.userID;
                        user.name=message.userName;
                        user.fcmtoken=message.fcmtoken;

                        // The sender is stored with the name and token carried by this message.
                        mUserHandler.insert(user);
                        //show snackbar or notification
                        final TextView tv1;
                        // A null context leads to a system notification instead of any in-app
                        // display.
                        if (context != null) {

                            // if you are on the chatbox window
                            if (context instanceof ChatActivity) {
                                //update the chatbox unless the message was sent by yourself
                                if (!message.userID.equals(MyGlobal.user_id)) {
                                    final ChatActivity chatActivity = (ChatActivity) context;
                                    // update receives the message with the rewritten roomId; no
                                    // snackbar or notification is shown in this case.
                                    chatActivity.update(message);
                                }
                            } else {
                                ///---show snackbar---///

                                // Initialize Snackbar
                                final Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content),
                                        "You have a new message from " + message.userName, Snackbar.LENGTH_LONG);
                                // The action opens ChatActivity for the sender's room, using the
                                // rewritten roomId and the sender name, and logs the click.
                                snackbar.setAction("Show", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, ChatActivity.class);
                                        MyFunc.writeUserLog(context, UActivity.CLICK_ON_SNACKBAR_CHAT);
                                        intent.putExtra(MyPref.extra_roomid, message.roomId);
                                        intent.putExtra(MyPref.extra_roomName, message.userName);
                                        context.startActivity(intent);
                                    }
                                });
                                // Changing message text color
                                View view = snackbar.getView();
                                tv1 = (TextView) view.findViewById(R.id.snackbar_text);
                                tv1.setTextColor(Color.WHITE);
                                // Changing action button text color
                                snackbar.setActionTextColor(Color.GREEN);
                                MyFunc.writeUserLog(context, UActivity.SHOW_SNACKBAR_CHAT);

                                snackbar.show();
                            }
                        } else {
                            if (preferences
                                    .getBoolean(MyPref.notification, true)) {
                                // The sender name goes in as extra, which the message branch of
                                // sendNotification uses as the room name; roomId is the sender's
                                // token.
                                sendNotification("New message", message.userName + " sent a private message",
                                        message.userName, message.userID, message.roomId,
                                        TYPE_MESSAGE,"Reply");
                            } else {
                                MyFunc.writeUserLog(getApplicationContext(), UActivity.SEND_NOFITICATION_OFF);
                            }
                        }

                        //insert the notification into the notify db
                        NotifyHandler mNotifyHandler = new NotifyHandler(getApplicationContext());
                        // The notify row is written for every processed private message, whether
                        // it was shown in chat, as a snackbar, as a notification or not at all.
                        final Notify notify = new Notify();
                        // Shared cards store "A card" instead of the card id as the notify
                        // content.
                        if (message.type==1)
                            notify.content="A card";
                        else notify.content=message.content;
                        notify.refid = message.userID;
                        notify.refname = message.userName;
                        notify.time = System.currentTimeMillis()/1000;
                        notify.type =TYPE_MESSAGE; //private message type
                        mNotifyHandler.insert(notify);
                    }
                }


            } catch (final Exception ex) {
                // onMessageReceived runs off the main thread, so the toast is posted through
                // runOnUiThread when an Activity is available; otherwise only the exception
                // message is logged.
                if (context instanceof Activity) ((Activity)context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Error "+ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                else
                    Log.d("debug",ex.getMessage());
            }
        }
    }

    // Put the message into a notification and send it.
    private void sendNotification(final String title, final String msg, final String extra,final String userID, final String roomId, final int type,final String actionTitle) {

        ///get group information
        if (MyGlobal.user_id==null) {
            // When no user id is known yet, the device's ANDROID_ID is used and kept in
            // MyGlobal.user_id for later calls.
            MyGlobal.user_id = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        // The group, computed from the user id with 20 as second argument, gates the notification:
        // 0 and 10 get none, values above 10 get sound and vibration, and other values a silent
        // one. For example, group 12 rings and vibrates, group 5 is silent.
        int group = MyFunc.getUserGroup(MyGlobal.user_id,20);
        if (group==0 || group==10) return;

        final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Every notification opens MainActivity, carrying the target screen's simple class name in
        // extra_goto along with the ids that screen needs.
        Intent intent = new Intent(this, MainActivity.class);

        if (type == TYPE_MESSAGE) {
            intent.putExtra(MyPref.extra_goto,ChatActivity.class.getSimpleName());
            intent.putExtra(MyPref.extra_roomid, roomId);
            intent.putExtra(MyPref.extra_roomName, extra);
            MyFunc.writeUserLog(this,UActivity.SHOW_NOTIFICATION_CHAT);
        }
        else if (type==TYPE_COMMENT)
        {
            intent.putExtra(MyPref.extra_goto, ItemDetailActivity.class.getSimpleName());
            intent.putExtra(MyPref.extra_itemdetailID, extra);
            MyFunc.writeUserLog(this,UActivity.SHOW_NOTIFICATION_COMMENT);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest ones.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // add icon according to the user id
        int bitmap_ava = new MyFunc(getApplicationContext())
                .getDefaultAvatar(userID);

        // The small icon is the avatar resource picked for the sender id.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(bitmap_ava)
                        .setContentTitle(title)
                        .setContentText(msg);

        // The action button and a tap on the notification body fire the same intent.
        mBuilder.addAction(R.drawable.notification_do_it_now, actionTitle, contentIntent);

        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);

        if (group>=10) {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        }

        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
