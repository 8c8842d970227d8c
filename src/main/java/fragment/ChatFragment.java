/*
 * Shows the chat history for one room and appends new messages as they are sent or arrive.
 * onCreateView loads up to 100 stored messages newer than messageid, fills in each sender's name
 * and token from the user table, and reverses them into m_Objects behind a ChatAdapter.
 * sendMessage and refresh both append to that same list and move the selection to the bottom, so
 * onCreateView must run before either is called. messageid is the high-water mark that refresh
 * uses to fetch only newer rows.
 */
package fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import database.MessageHandler;
import database.UserHandler;

import entity.User;

import entity_display.MMessage;

import java.util.ArrayList;
import java.util.Collections;

import listview.ChatAdapter;

import others.SendMessageAsyncTask;

public class ChatFragment extends AbsChatFragment {

    public User user;
    private Context context;
    private MessageHandler mMessageHandler;
    private UserHandler mUserHandler;
    private ChatAdapter lv_Adapter;
    /**
     * Highest message id already loaded; starting at 0 makes the first query match every id above
     * 0.
     */
    public long messageid = 0;
    private boolean isAleardydisplayAd = false;
    private ArrayList<MMessage> m_Objects;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The layout is inflated without a parent, so no container layout params are applied to
        // the root view.
        View rootView = View.inflate(context, R.layout.fragment_shoutbox, null);

        // set up the view id
        setup(rootView);

        swipeRefreshLayout.setRefreshing(false);

        mMessageHandler = new MessageHandler(context);
        mUserHandler = new UserHandler(context);

        m_Objects = new ArrayList<>();
        String where = "WHERE messageid>" + messageid + " AND roomid=" + DatabaseUtils.sqlEscapeString(roomId);
        // Only the first 100 rows in the handler's order are read; they are reversed below before
        // display.
        ArrayList<MMessage> list = mMessageHandler.getAllBy(where, "limit 100 offset 0");
        // The mark is the highest id matching the same filter, so the next refresh starts past
        // these rows.
        messageid = mMessageHandler.getMaxIDBy(where);
        if(list.size()==0) {
            // Placeholder message shown when the room has no history
            MMessage message = new MMessage();
            // A placeholder with type 3 and an empty user id; it is not stored, only shown.
            message.type = 3;
            message.content = "<i>\"Make new friends, but keep the old. One is silver, the other is gold\"<i>";
            message.userID = "";
            m_Objects.add(message);
        }
        else {
            for (MMessage message: list) {
                // Names and tokens come from the local user table; a sender missing there keeps
                // whatever the stored row held.
                User user=mUserHandler.getByID(message.userID);
                if(user!=null) {
                    message.userName = user.name;
                    message.fcmtoken = user.fcmtoken;
                }
            }
            Collections.reverse(list);
            m_Objects.addAll(list);
        }

        lv_Adapter = new ChatAdapter(context, m_Objects);
        listShoutbox.setAdapter(lv_Adapter);

        return rootView;
    }

    @Override
    public void sendMessage(long time, String card, String messageContent, EditText etMessage) {
        if (etMessage != null)
            etMessage.setText("");

        // Rejected only when both text and card are blank, so a card with no text still
        // goes out.
        if (messageContent.trim().equals("") && card.trim().equals("")) {
            Toast.makeText(context, "Message cannot be blank", Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Counts successful send attempts in the default preferences; commit writes
            // synchronously before continuing.
            int countChat = preferences.getInt(MyPref.pref_chat_times, 0);
            countChat++;
            preferences.edit().putInt(MyPref.pref_chat_times, countChat).commit();

            //Cut message
            String s = messageContent;
            // For example, a 250-character message keeps characters 0 to 197 and gains "...",
            // giving 201 characters.
            if (messageContent.length() > 200) {
                s = messageContent.substring(0, 198) + "...";
            }

            MMessage message = new MMessage();
            message.content = s;
            message.Time = System.currentTimeMillis();
            message.userID = MyGlobal.user_id;
            message.card = card;
            message.fcmtoken = MyGlobal.fcmtoken;
            message.roomId = roomId;
            message.userName = MyGlobal.user_name;

            // The network send runs on its own, and the message is shown below without waiting for
            // its result.
            new SendMessageAsyncTask().execute(message);
            // Only rooms whose id is longer than 16 characters get the sent message stored in the
            // local database.
            if(roomId.length()>16)
                mMessageHandler.insert(message);

            m_Objects.add(message);
            lv_Adapter.notifyDataSetChanged();
            listShoutbox.setSelection(listShoutbox.getCount() - 1);

            if (!isAleardydisplayAd) {
                isAleardydisplayAd = true;
            }
        }
    }

    @Override
    public void refresh() {
        // Skipped when the fragment is detached, since context and the views may be unusable then.
        if (!isAdded()) {
            return;
        }

        // Rows from the current user are excluded because sendMessage already appended them
        // locally.
        String where = "WHERE messageid>" + messageid + " AND roomid=" + DatabaseUtils.sqlEscapeString(roomId) + " AND userid!=" + DatabaseUtils.sqlEscapeString(MyGlobal.user_id);
        ArrayList<MMessage> list = mMessageHandler.getAllBy(where, "");
        for (MMessage message : list) {
            User user = mUserHandler.getByID(message.userID);
            if (user != null) {
                message.userName = user.name;
                message.fcmtoken = user.fcmtoken;
            }
        }

        Collections.reverse(list);
        // The new mark is the maximum over all other users' messages in the room, not just the
        // rows fetched above.
        messageid = mMessageHandler.getMaxIDBy("WHERE roomid=" + DatabaseUtils.sqlEscapeString(roomId) + " AND userid!=" + DatabaseUtils.sqlEscapeString(MyGlobal.user_id));
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                m_Objects.addAll(list);
                lv_Adapter.notifyDataSetChanged();
                listShoutbox.setSelection(listShoutbox.getCount() - 1);
            }
        });
    }

    @Override
    public void scrollMyListViewToBottom() {
        // Posting defers the selection until the list has processed pending adapter changes, so
        // the last row exists.
        listShoutbox.post(new Runnable() {
            @Override
            public void run() {
                listShoutbox.setSelection(lv_Adapter.getCount() - 1);
            }
        });
    }

}
