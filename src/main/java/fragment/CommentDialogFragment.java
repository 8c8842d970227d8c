/*
 * Shows a dialog for reading and posting comments or hints on one quiz item, whose data lives as
 * one JSON file per item in Dropbox. onCreateDialog inflates either a network-error layout or the
 * comment layout. For the comment layout, a worker thread downloads and parses the file into item
 * and hands its messages to the UI thread through mHandler. Sending a message re-downloads the
 * file, appends the message and uploads it, mostly through updateComment, which also messages the
 * other subscribed tokens and records this device's subscription. onDismiss re-uploads only when
 * the subscribe checkbox ends in a different state than the one loaded.
 */
package fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.google.gson.Gson;
import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.UActivity;

import entity.MItem;

import entity_display.MMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import listview.CommentAdapter;

import others.MyFunc;
import others.SendMessageAsyncTask;

import ui.SmoothProgressBar;

/**
 * Callers must set mItem and type before the dialog is created, because the comment branch of
 * onCreateDialog reads mItem.ItemID and mItem.type directly.
 */
public class CommentDialogFragment extends DialogFragment {
    /**
     * Bound to the looper of the thread that constructs the fragment, normally the main thread;
     * worker threads post through it so that views and m_Objects are only changed there.
     */
    private final Handler mHandler = new Handler();
    public MItem mItem;
    public int type;//0:is comment, 1 is userHint


    private ArrayList<MMessage> m_Objects;
    private CommentAdapter lvAdapter;
    private ListView lvComment;
    /**
     * Latest parsed copy of the item's server file. It stays null until a download returns text,
     * and each worker thread may overwrite it, so updateComment always works on whatever was
     * downloaded last.
     */
    private MItem item = null;
    /**
     * True only when the loaded file's Subcribes map holds this device's token; onDismiss compares
     * it with newSubcribed to decide whether an upload is needed.
     */
    private boolean oldSubcribed = false;
    private boolean newSubcribed = false;
    /**
     * While true, typing ticks the subscribe box. CompoundButton fires the listener only on a real
     * state change, including programmatic setChecked calls, so the first tick (typed or loaded)
     * turns this off.
     */
    private boolean autoTurnOn = true;
    private CheckBox cbSubcribe;
    private Context context;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        View rootView;
        // Offline, only the error layout is built and none of the comment wiring runs; the same
        // builder still wraps it.
        if (!new MyFunc(context).isOnline()) {
            rootView =  View.inflate(context, R.layout.dialog_network_error, null);
        }
        else
        {
            rootView = View.inflate(context, R.layout.dialog_comment, null);

            final Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.toolBar);
            final TextView tvIntro = (TextView) rootView.findViewById(R.id.tvIntro);
            final SmoothProgressBar pb = (SmoothProgressBar) rootView.findViewById(R.id.pb);
            final TextView tvType = (TextView) rootView.findViewById(R.id.tvType);
            final Spinner spinner = (Spinner) rootView.findViewById(R.id.spinner);
            final EditText etMessage = (EditText) rootView.findViewById(R.id.etMessage);
            final ImageButton btnSend = (ImageButton) rootView.findViewById(R.id.btnSend);
            final RelativeLayout llBottom2 = (RelativeLayout) rootView.findViewById(R.id.llBottom2);
            final LinearLayout llBottom1 = (LinearLayout) rootView.findViewById(R.id.llBottom1);
            cbSubcribe = (CheckBox) rootView.findViewById(R.id.cbSubcribe);
            cbSubcribe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Records the final checkbox state for onDismiss and stops the automatic
                    // ticking from typing.
                    newSubcribed = isChecked;
                    autoTurnOn = false;
                }
            });

            lvComment = (ListView) rootView.findViewById(R.id.lvComment);

            m_Objects = new ArrayList<MMessage>();

            lvAdapter = new CommentAdapter(context, m_Objects);

            lvComment.setAdapter(lvAdapter);

            tvIntro.setVisibility(View.GONE);
            tvIntro.setPadding(MyGlobal.fivedp, MyGlobal.fivedp,
                    MyGlobal.fivedp, MyGlobal.fivedp);

            etMessage.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    // Called before every edit, so writing a message subscribes the device unless
                    // the box was already changed by hand or by loading; the setChecked call also
                    // sets newSubcribed to true through the listener.
                    if (autoTurnOn){
                        cbSubcribe.setChecked(true);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The token is read lazily from default preferences; a missing key yields "", which
            // all later checks treat the same as having no token.
            if (MyGlobal.fcmtoken == null)
                MyGlobal.fcmtoken = PreferenceManager
                        .getDefaultSharedPreferences(context).getString(
                                "fcmtoken", "");

            if (type == 0) {
                toolbar.setTitle("Comment");
            } else if (type == 1) {
                toolbar.setTitle("Hint/Explanation");
            }

            // The item file is read off the UI thread. The messages read are added to m_Objects on
            // the UI thread, where the adapter is notified.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        MyFunc act = new MyFunc(context);
                        // Same path pattern as in the send thread, onDismiss and updateComment:
                        // "/" + end_name + "/Items/" + ItemID + ".txt".
                        String filename = "/" + MyGlobal.end_name + "/Items/" + mItem.ItemID + ".txt";
                        String json = act.downloadTextfromDropbox(filename);
                        // Messages are collected in a local list here and only added to m_Objects
                        // inside the posted runnable, keeping the adapter's list UI-thread only.
                        final ArrayList<MMessage> loaded = new ArrayList<MMessage>();

                        // A null download leaves item unchanged and loaded empty, so the UI shows
                        // the empty-state intro.
                        if (json != null){
                            item = new Gson().fromJson(json, MItem.class);
                            if (type == 0 && item.Comments != null){
                                loaded.addAll(item.Comments);
                            }
                            else if (type == 1 && item.UserHints != null){
                                loaded.addAll(item.UserHints);
                            }
                            // Subscription is detected by the presence of the token key; the
                            // stored value is only a timestamp and is not read.
                            if (MyGlobal.fcmtoken!=null && !MyGlobal.fcmtoken.equals("") && item.Subcribes != null){
                                Long Time = item.Subcribes.get(MyGlobal.fcmtoken);
                                if (Time != null){
                                    oldSubcribed = true;
                                }
                            }
                        }
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                m_Objects.addAll(loaded);

                                if (oldSubcribed){
                                    // If the box was unchecked this fires the listener, setting
                                    // newSubcribed true as well, so onDismiss sees no change and
                                    // skips the upload.
                                    cbSubcribe.setChecked(true);
                                }

                                String strIntro = "";
                                // m_Objects is never null here; an empty list is the only case
                                // that shows the intro text.
                                if (m_Objects != null && m_Objects.size() != 0) {

                                    lvAdapter.notifyDataSetChanged();

                                } else {
                                    strIntro = "<i>No one has commented yet. Be the first!</i>";
                                    tvIntro.setVisibility(View.VISIBLE);
                                }

                                // The progress bar hides and the input rows appear only after a
                                // successful load, which keeps sending unavailable until then.
                                pb.setVisibility(View.GONE);
                                llBottom2.setVisibility(View.VISIBLE);
                                llBottom1.setVisibility(View.VISIBLE);
                                cbSubcribe.setVisibility(View.VISIBLE);


                                // For hints the intro always gets the fixed request text, but
                                // tvIntro is only made visible when the list is empty.
                                if (type == 0)
                                    tvIntro.setText(Html.fromHtml(strIntro));
                                else if (type == 1)
                                    tvIntro.setText(Html
                                            .fromHtml("This item does not have any \"help\". If you have, would you kindly post them here, It may help a lot of people."));
                            }
                        });
                    } catch (final Exception e) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // The failure path hides the progress bar and sets the error text,
                                // without revealing the input rows that the success path shows.
                                pb.setVisibility(View.GONE);
                                tvIntro.setText("There was a Problem connecting to the Server");
                            }
                        });
                    }

                }
            }).start();



            // Item types 0 and 4 get a label, types 2 and 3 hide it, and any other type leaves the
            // label as inflated.
            if (mItem.type == 0 || mItem.type == 4) {
                if (type == 0)
                    tvType.setText("I see an error:");
                else if (type == 1)
                    tvType.setText("Type:");
            } else if (mItem.type == 2 || mItem.type == 3) {
                tvType.setVisibility(View.GONE);
            }


            // Spinner positions become comment.type when sending, so entry order fixes the stored
            // codes; "Typo/spelling/grammar" is stored as 2 for comments and "Explain the answer"
            // as 1 for hints. For types 2 and 3 the spinner stays empty and hidden, and
            // getSelectedItemPosition then returns AdapterView.INVALID_POSITION, which is -1.
            ArrayList<String> spinnerArray = new ArrayList<String>();
            if (mItem.type == 0 || mItem.type == 4) {
                if (type == 0) {
                    spinnerArray.add("None");
                    spinnerArray.add("This item is out of date");
                    spinnerArray.add("Typo/spelling/grammar");
                    spinnerArray.add("Disputing Answer");

                    MyFunc.writeUserLog(context, UActivity.SHOW_COMMENT);

                } else if (type == 1) {
                    spinnerArray.add("Hint/Clue");
                    spinnerArray.add("Explain the answer");
                    spinnerArray.add("Extra information");

                    MyFunc.writeUserLog(context, UActivity.SHOW_USER_HINT);

                }
            } else if (mItem.type == 2 || mItem.type == 3) {
                spinner.setVisibility(View.GONE);
                MyFunc.writeUserLog(context, UActivity.SHOW_COMMENT);

            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    context, android.R.layout.simple_spinner_item,
                    spinnerArray);
            spinnerArrayAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinner.setAdapter(spinnerArrayAdapter);

            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvIntro.setVisibility(View.GONE);
                    // Only an exactly empty field is rejected with a shake; text made only of
                    // spaces passes.
                    if (etMessage.getText().toString()
                            .equals("")) {
                        etMessage.startAnimation(AnimationUtils.loadAnimation(context,
                                R.anim.shake));
                    } else {

                        final String comment_content = etMessage.getText().toString();
                        // Rate limit in whole seconds across all items, since the key is global in
                        // default preferences. The toast shows the remaining wait plus one; for
                        // example, a last send 10 seconds ago gives SEND_MESSAGE_WAIT - 9.
                        long longNow = System.currentTimeMillis() / 1000;
                        SharedPreferences preferences = PreferenceManager
                                .getDefaultSharedPreferences(context);
                        SharedPreferences.Editor preferences_edit = preferences.edit();

                        long longLastSendMessage = preferences.getLong(
                                "longLastSendMessage", 0);

                        if (longNow - longLastSendMessage < MyGlobal.SEND_MESSAGE_WAIT) {
                            Toast.makeText(
                                    context,
                                    "Please wait " + (MyGlobal.SEND_MESSAGE_WAIT - longNow
                                            + longLastSendMessage + 1) + " seconds",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The send time is committed synchronously before the upload starts,
                            // so a send that later fails still counts toward the wait.
                            preferences_edit.putLong("longLastSendMessage", longNow);
                            preferences_edit.commit();

                            new Thread(new Runnable() {

                            @Override
                            public void run() {

                                try {

                                    MMessage comment = new MMessage();

                                    // The stored content is HTML-escaped, while the raw
                                    // comment_content captured earlier is what updateComment sends
                                    // to subscribers.
                                    comment.content = TextUtils
                                            .htmlEncode(etMessage.getText().toString());
                                    comment.userID = MyGlobal.user_id;
                                    comment.type = spinner.getSelectedItemPosition();
                                    comment.userName = MyGlobal.user_name;

                                    // Times throughout are Unix seconds, matching longNow and
                                    // item.Time.
                                    comment.Time = System.currentTimeMillis()/ 1000;

                                    if (MyGlobal.fcmtoken != null && !MyGlobal.fcmtoken.equals(""))
                                        comment.fcmtoken = MyGlobal.fcmtoken;

                                    // Added optimistically on the UI thread before the upload. On
                                    // failure, the catch removes the last element, which assumes no
                                    // other message was appended in between.
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            m_Objects.add(comment);
                                            lvComment.setSelection(lvComment.getCount() - 1);
                                            if (type == 0) {
                                                MyFunc.writeUserLog(context, UActivity.SENT_COMMENT);
                                            } else {
                                                MyFunc.writeUserLog(context, UActivity.SENT_USER_HINT);
                                            }
                                            lvAdapter.notifyDataSetChanged();
                                            InputMethodManager imm_ = (InputMethodManager) context
                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                                            // Hides the keyboard and clears the field;
                                            // notifyDataSetChanged runs both before and after the
                                            // clear.
                                            imm_.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
                                            etMessage.setText("");
                                            lvAdapter.notifyDataSetChanged();
                                        }
                                    });


                                    //First: Upload file to Dropbox
                                    //Second: Send Notification to others

                                    MyFunc act = new MyFunc(context);

                                    // The file is downloaded again right before writing so that
                                    // messages posted by others since the dialog opened are kept
                                    // in the upload.
                                    String filename = "/" + MyGlobal.end_name + "/Items/" + mItem.ItemID + ".txt";
                                    String json = act.downloadTextfromDropbox(filename);

                                    if (json != null){
                                        item = new Gson().fromJson(json, MItem.class);
                                    }
                                    // item is null only when no file was parsed, either at opening
                                    // or just now. In that case a new item holding only this
                                    // message is built and uploaded directly, without
                                    // updateComment, so no one is messaged, and the token is added
                                    // to Subcribes whatever the checkbox says.
                                    if (item==null){
                                        item = new MItem();
                                        item.type = mItem.type;
                                        item.ItemID = mItem.ItemID;
                                        item.PackID = mItem.PackID;
                                        item.Time = System.currentTimeMillis() / 1000;
                                        ArrayList<MMessage> arr_temp = new ArrayList<>();
                                        arr_temp.add(comment);
                                        if (type==0)
                                            item.Comments = arr_temp;
                                        else
                                            item.UserHints = arr_temp;

                                        if (MyGlobal.fcmtoken!=null && !MyGlobal.fcmtoken.equals("")) {
                                            item.Subcribes = new HashMap<>();
                                            item.Subcribes.put(MyGlobal.fcmtoken, item.Time);
                                        }
                                        new MyFunc(context).uploadTexttoDropbox(new Gson().toJson(item), filename);
                                    }
                                    else {
                                        // For an existing file, the message is appended to the
                                        // list matching type, and updateComment handles the
                                        // upload, the notifications and the subscription update.
                                        item.Time = System.currentTimeMillis() / 1000;
                                        if (type == 0){
                                            if (item.Comments == null)
                                                item.Comments = new ArrayList<>();
                                            item.Comments.add(comment);
                                        }
                                        else if (type == 1){
                                            if (item.UserHints == null)
                                                item.UserHints = new ArrayList<>();
                                            item.UserHints.add(comment);
                                        }
                                        updateComment(true, comment_content);
                                    }

                                } catch (final Exception e) {
                                    // Any exception from the download, parsing, upload or
                                    // notification steps ends here, and the optimistic entry is
                                    // taken back off the list.
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            m_Objects.remove(m_Objects.size() - 1);
                                            lvAdapter.notifyDataSetChanged();
                                            Toast.makeText(
                                                    context,
                                                    "There was a problem connecting to the server",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        }).start();
                        }
                    }
                }
            });
        }
        // Both branches share this builder, so the dialog has no title or buttons of its own
        // beyond the inflated view.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);

        return builder.create();

    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Example: loaded subscribed, then unchecked by the user, gives oldSubcribed true and
        // newSubcribed false, so the token is removed and the file uploaded. With no change in
        // either direction nothing is sent.
        if (oldSubcribed != newSubcribed) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Re-uploads the item with the subscription change only. The file is read
                        // again so posts made since the last download are kept; if no file ever
                        // existed item is null, and the exception is swallowed here.
                        String json = new MyFunc(context).downloadTextfromDropbox("/" + MyGlobal.end_name + "/Items/" + mItem.ItemID + ".txt");
                        if (json != null)
                            item = new Gson().fromJson(json, MItem.class);
                        updateComment(false, "");
                    }
                    catch (Exception e) {
                        // Errors are swallowed with only an adapter refresh, and no message is
                        // shown because the dialog is closing.
                        lvAdapter.notifyDataSetChanged();
                    }
                }
            }).start();
        }

        // The superclass call runs right away; the upload thread keeps running after the dialog is
        // gone.
        super.onDismiss(dialogInterface);
    }

    /**
     * Must run off the UI thread because it uploads. item must already hold the freshly downloaded
     * content. Without a token nothing is sent and only a new comment is uploaded.
     */
    public void updateComment(boolean isInsertComment, String comment_content) throws IOException, DbxException {
        //First: Check Subcribed list - Send Notification to others

        if (MyGlobal.fcmtoken != null && !MyGlobal.fcmtoken.equals("")) {
            // Notifications go out only when a message is inserted: each subscribed token other
            // than this device's gets its own MMessage of type 2, with roomId set to that token
            // and card set to the item ID, sent through a separate SendMessageAsyncTask.
            if (isInsertComment && item.Subcribes!=null && item.Subcribes.size()>0){
                Iterator it = item.Subcribes.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry)it.next();
                    if (!MyGlobal.fcmtoken.equals(pair.getKey().toString())){
                        MMessage message = new MMessage();
                        message.content = comment_content;
                        message.Time = System.currentTimeMillis() / 1000;
                        message.userID = MyGlobal.user_id;
                        message.fcmtoken = MyGlobal.fcmtoken;
                        message.roomId = pair.getKey().toString();
                        message.userName = MyGlobal.user_name;
                        message.card = mItem.ItemID;
                        message.type = 2;
                        SendMessageAsyncTask sendMessageAsyncTask = new SendMessageAsyncTask();
                        sendMessageAsyncTask.execute(message);//Send to others
                    }
                }
            }

            //Second: Update Subcribe to Item
            if (newSubcribed){
                // This also runs on every insert, so posting with the box unchecked removes this
                // device's subscription, while a checked box adds the token or refreshes its
                // timestamp.
                if (item.Subcribes == null)
                    item.Subcribes = new HashMap<>();
                item.Subcribes.put(MyGlobal.fcmtoken, System.currentTimeMillis()/1000);
            }
            else {
                if (item.Subcribes != null)
                    item.Subcribes.remove(MyGlobal.fcmtoken);
            }

            //Third update item to Server side
            new MyFunc(context).uploadTexttoDropbox(new Gson().toJson(item),  "/" + MyGlobal.end_name + "/Items/" + mItem.ItemID + ".txt");
        } else if (isInsertComment)
            new MyFunc(context).uploadTexttoDropbox(new Gson().toJson(item),  "/" + MyGlobal.end_name + "/Items/" + mItem.ItemID + ".txt");
    }
}
