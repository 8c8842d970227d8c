/*
 * Runs a chat room that is stored in Firebase Realtime Database under "chat/<roomId>".
 * onCreateView attaches a live child listener for incoming messages and also makes a one-time read
 * that fills the list, collects old entries for deletion and may post an automated message. The
 * oneFinish flag makes the live listener ignore children until that first read has finished.
 * sendMessage goes through sendChat, which first purges the collected old entries, then applies a
 * per-device send interval and writes the message both to Firebase and to the local list.
 */
package fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import database.NewsHandler;

import entity.Message;
import entity.News;

import entity_display.MLearningfeed;
import entity_display.MMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import listview.ChatAdapter;

import others.AppDialog;
import others.DropboxClientFactory;
import others.MyFunc;

public class ShoutboxFragment extends AbsChatFragment {


    private Context context;
    private ChatAdapter lv_Adapter;
    private ArrayList<MMessage> m_Objects;
    private SharedPreferences preferences;
    private DatabaseReference myRef;
    private ChildEventListener mChildEventListener;
    private boolean isAleardydisplayAd = false;
    /**
     * Stays false until the one-time load finishes, so the child events that Firebase replays for
     * existing messages are not added to the list twice.
     */
    private boolean oneFinish = false;


    private AppDialog mAppDialog;

    public ShoutboxFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();


        View rootView = View.inflate(context, R.layout.fragment_shoutbox, null);
        setup(rootView);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mAppDialog = new AppDialog(context);
        mAppDialog.loadInterstitialAds(new AppDialog.AdCallBack() {
            @Override
            public void onAdClosed() {

            }
        });

        m_Objects = new ArrayList<>();
        lv_Adapter = new ChatAdapter(context, m_Objects);
        listShoutbox.setAdapter(lv_Adapter);


        // roomId, listShoutbox and swipeRefreshLayout are inherited from AbsChatFragment and are
        // expected to be set by setup().
        myRef = FirebaseDatabase.getInstance().getReference("chat/" + roomId);

        mChildEventListener = myRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if (oneFinish == true) {
                    MMessage mMessage = data2Message(dataSnapshot);
                    // Messages from this user are skipped because sendChat already adds them
                    // locally when they are sent.
                    if (!mMessage.userID.equals(MyGlobal.user_id)) {
                        m_Objects.add(mMessage);
                        lv_Adapter.notifyDataSetChanged();
                    }

                    scrollMyListViewToBottom();
                }
            }


            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    long i = 0;
                    oldMessageSnapshots = new HashMap<>();
                    // Older children are skipped by position. For example, with 130 children and a
                    // MAXCHAT of 100, the first 30 are skipped. When there are fewer children than
                    // MAXCHAT the difference is negative and nothing is skipped.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // only the newest 100 are shown; createDeleteList takes the older ones
                        if (i++ < dataSnapshot.getChildrenCount() - MyGlobal.MAXCHAT) {
                            continue;
                        }
                        MMessage mMessage = data2Message(snapshot);
                        //a numeric key marks a new message, any other key an old one that is to be deleted
                        if (mMessage.Time != 0 && mMessage.Time < System.currentTimeMillis() + 60000)
                            m_Objects.add(mMessage);

                    }

                    if (dataSnapshot.getChildrenCount() - MyGlobal.MAXCHAT > 0) {
                        // createDeleteList gathers the surplus entries beyond MAXCHAT into
                        // oldMessageSnapshots, which removeOldChat purges on the next send.
                        createDeleteList(dataSnapshot.getChildrenCount() - MyGlobal.MAXCHAT);
                    }

                    try {

                        if (m_Objects.size() > 0) {
                            long lastTime = m_Objects.get(m_Objects.size() - 1).Time;
                            // An automated message is written only when the newest shown message
                            // is more than 8,820,000 ms (147 minutes) old.
                            if (System.currentTimeMillis() - lastTime > 8820000L) {
                                //post a bot message when the room has been quiet for a while
                                Message message = new Message();
                                message.userID = MyFunc.shuffle(MyGlobal.user_id);
                                message.userName = MyFunc.getDefaultAvatarString(message.userID)
                                        + message.userID.substring(0, 3);
                                Random r = new Random();
                                float chance = r.nextFloat();
                                // About 60% of the time the message is a random news headline,
                                // falling back to common chat text when no article exists.
                                if (chance > 0.4) {
                                    News news = new NewsHandler(context).getARandomeArticle();
                                    if (news != null) {
                                        message.content = news.ItemName;
                                    } else {
                                        message.content = MyFunc.getCommonChat();
                                    }
                                } else {
                                    message.content = MyFunc.getCommonChat();
                                }
                                message.card = "";
                                message.fcmtoken = "botchat";
                                Locale locale = new Locale("", new MyFunc(context).getcountryCode(true));
                                message.locale = locale.getDisplayCountry();

                                // The key is the current time in milliseconds, so the live
                                // listener picks up this message once oneFinish is true and shows
                                // it, because its userID differs from the user's own.
                                myRef.child("" + System.currentTimeMillis()).setValue(message);


                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                lv_Adapter.notifyDataSetChanged();
                // Set even when the room is empty, so live messages start appearing after the
                // first read in every case.
                oneFinish = true;
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return rootView;


    }

    /**
     * Copies the message fields from a snapshot. A key that is not a number leaves Time unset and
     * also files the snapshot in oldMessageSnapshots for deletion, which requires that map to
     * exist already.
     */
    private MMessage data2Message(DataSnapshot dataSnapshot) {
        MMessage mMessage = new MMessage();
        mMessage.content = (String) dataSnapshot.child("content").getValue();
        mMessage.userID = (String) dataSnapshot.child("userID").getValue();
        mMessage.userName = (String) dataSnapshot.child("userName").getValue();
        mMessage.fcmtoken = (String) dataSnapshot.child("fcmtoken").getValue();
        mMessage.locale = (String) dataSnapshot.child("locale").getValue();
        mMessage.card = (String) dataSnapshot.child("card").getValue();
        try {
            mMessage.Time = Long.parseLong(dataSnapshot.getKey());

        } catch (Exception e) {
            oldMessageSnapshots.put(dataSnapshot.getKey(), dataSnapshot);

        }
        return mMessage;
    }

    @Override
    public void scrollMyListViewToBottom() {
        // Posting defers the selection until the list has laid out the rows that
        // notifyDataSetChanged just added.
        listShoutbox.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                listShoutbox.setSelection(lv_Adapter.getCount() - 1);
            }
        });
    }

    /**
     * Maps a Firebase key to its snapshot for every entry that is marked for removal.
     */
    HashMap<String, DataSnapshot> oldMessageSnapshots;


    private void removeOldChat() {

        int removedCount = 0;
        if (oldMessageSnapshots != null) {
            Iterator it = oldMessageSnapshots.entrySet().iterator();
            while (it.hasNext()) {
                final Map.Entry pair = (Map.Entry) it.next();
                final MMessage mMessage = data2Message((DataSnapshot) pair.getValue());

                if (mMessage.card != null && !mMessage.card.trim().equals("")) {
                    Gson gson = new Gson();
                    final MLearningfeed mLearningfeed = gson.fromJson(mMessage.card, MLearningfeed.class);


                    // Only learning-feed cards of type 5 have an attached file: note types 1 and 2
                    // map to Images/<key>.jpg and type 3 to Records/<key>.3gp.
                    if (mLearningfeed.type == 5) {
                        //only delete those with image or voice
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mLearningfeed.noteType == 1 || mLearningfeed.noteType == 2) {
                                        DropboxClientFactory.getClient().files().delete("/" + MyGlobal.end_name + "/Images/" + pair.getKey() + ".jpg");
                                    } else if (mLearningfeed.noteType == 3) {
                                        DropboxClientFactory.getClient().files().delete("/" + MyGlobal.end_name + "/Records/" + pair.getKey() + ".3gp");
                                    }
                                } catch (DbxException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }

                }


                // The Firebase entry is removed whether or not it had a card or file.
                myRef.child("" + pair.getKey()).removeValue();

                removedCount++;

            }
        }
    }

    void sendChat(long chatid, String card, String text_message, EditText etMessage) {
        removeOldChat();
        // A message is rejected only when both the text and the card are blank.
        if (text_message.trim().equals("") && card.trim().equals("")) {
            Toast.makeText(context, "Your message cannot be blank", Toast.LENGTH_SHORT).show();
        } else {

            // The rate limit works in seconds. For example, with a wait of 10, a last send at 1000
            // and now at 1004, the toast asks for 10 - 1004 + 1000 + 1 = 7 seconds.
            long longNow = (chatid) / 1000;
            long longLastSendMessage = preferences.getLong("longLastSendMessage", 0);
            if (longNow - longLastSendMessage < MyGlobal.SEND_MESSAGE_WAIT) {
                Toast.makeText(context, "Please wait " + (MyGlobal.SEND_MESSAGE_WAIT - longNow + longLastSendMessage + 1) + " seconds", Toast.LENGTH_SHORT).show();
                //an implausibly long wait resets the chat counter
                if (MyGlobal.SEND_MESSAGE_WAIT - longNow + longLastSendMessage + 1 > 100) {
                    preferences.edit().remove(MyPref.pref_chat_times).commit();
                }

            } else {
                if (etMessage != null) {
                    etMessage.setText("");
                }

                // Counts successful sends; the count is cleared when a computed wait exceeds 100
                // seconds.
                preferences.edit().putInt(MyPref.pref_chat_times, preferences.getInt(MyPref.pref_chat_times, 0) + 1).commit();
                preferences.edit().putLong("longLastSendMessage", longNow).commit();

                MMessage sending_message = new MMessage();

                sending_message.userID = MyGlobal.user_id;
                sending_message.userName = MyGlobal.user_name;
                Locale locale = new Locale("", new MyFunc(context).getcountryCode(true));
                sending_message.locale = locale.getDisplayCountry();
                sending_message.card = card;
                sending_message.fcmtoken = MyGlobal.fcmtoken;
                sending_message.content = text_message;
                sending_message.Time = chatid;
                Message message = new Message();
                message.userID = sending_message.userID;
                message.userName = sending_message.userName;
                message.content = sending_message.content;
                message.card = sending_message.card;
                message.fcmtoken = sending_message.fcmtoken;
                message.locale = sending_message.locale;
                message.card = sending_message.card;
                // servertime asks Firebase to fill in its own server clock, while the key remains
                // the client's chatid.
                message.servertime = ServerValue.TIMESTAMP;


                myRef.child("" + chatid).setValue(message);
                // The message is shown right away from local data instead of waiting for the
                // listener, which filters out this user's own messages.
                m_Objects.add(sending_message);
                lv_Adapter.notifyDataSetChanged();
                scrollMyListViewToBottom();

            }
        }


    }


    @Override
    public void sendMessage(long time, String card, String messageContent, EditText etMessage) {
        if (!isAleardydisplayAd) {
            isAleardydisplayAd = true;
        }
        sendChat(time, card, messageContent, etMessage);
    }

    @Override
    public void refresh() {

    }

    public void createDeleteList(long limit) {
        // Requests the oldest `limit` children ordered by the timestamp child and adds each one to
        // oldMessageSnapshots as it arrives.
        Query q = myRef.orderByChild("timestamp")
                .limitToFirst((int) limit);

        q.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                oldMessageSnapshots.put(dataSnapshot.getKey(), dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // the list is taken once: deleting would pull the next-oldest into the window
                q.removeEventListener(this);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }


        });
    }

    @Override
    public void onDestroyView() {
        if (myRef != null) {
            if (mChildEventListener != null) {
                myRef.removeEventListener(mChildEventListener);
            }
        }
        super.onDestroyView();
    }
}
