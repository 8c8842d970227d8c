/*
 * Renders Notify entries as view_notification rows with an avatar and one HTML sentence, and
 * handles taps with a short action menu. Binding picks the sentence by notify.type: 0 is a message
 * line, 1 is a comment line whose subject word comes from the refname prefix, and any other type
 * shows content unchanged. A tap builds a menu matching that type, looks up the sender through
 * UserHandler, and then starts ChatActivity, starts ItemDetailActivity or shows the MyFunc profile
 * dialog.
 */
package recyclerview;

import activity.ChatActivity;
import activity.ItemDetailActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import database.UserHandler;

import entity.Notify;
import entity.User;

import java.util.ArrayList;
import java.util.Date;

import others.AvatarLoaderDropbox;
import others.MyFunc;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapterView> {

    private ArrayList<Notify> list;
    private Context context;

    public NotificationAdapter(Context context, ArrayList<Notify> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public NotificationAdapterView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notification, parent, false);
        return new NotificationAdapterView(view);
    }

    @Override
    public void onBindViewHolder(NotificationAdapterView holder, int position) {
        final Notify notify = list.get(position);

        // Same avatar steps as contact rows: a default image chosen by refid, a square of
        // MyGlobal.dimension64, then a load keyed by refid plus "64".
        holder.imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(notify.refid));
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(MyGlobal.dimension64, MyGlobal.dimension64);
        Params.setMargins(MyGlobal.fivedp, MyGlobal.fivedp, 0, MyGlobal.fivedp);
        holder.imAvatar.setLayoutParams(Params);
        AvatarLoaderDropbox avatarLoaderDropbox = new AvatarLoaderDropbox(context, false, false);
        avatarLoaderDropbox.DisplayImage(notify.refid + "64", holder.imAvatar);
        Date d1 = new Date();
        // notify.time is in seconds; the 1000L factor makes it milliseconds in long arithmetic, so
        // 90 becomes 90000.
        d1.setTime(notify.time * 1000L);
        String time_ago = (String) DateUtils.getRelativeTimeSpanString(d1.getTime(), new Date().getTime(), 1000, DateUtils.FORMAT_ABBREV_RELATIVE);
        String show;
        if (notify.type == 0) {
            // refname and content are inserted into the HTML unchanged, followed by the relative
            // time in parentheses.
            show = "<b>New Message</b> from <font color='#499ff3'>" + notify.refname + "</font>: \"" + notify.content + "\" (" + time_ago + ")";
        } else if (notify.type == 1) {
            String strType;
            // A refname starting with "article" uses the lowercased MyGlobal.article_name_s,
            // "test" gives "question", and anything else "flashcard"; "test_7" gives "question".
            if (notify.refname.startsWith("article")) {
                strType = MyGlobal.article_name_s.toLowerCase();
            } else if (notify.refname.startsWith("test")) {
                strType = "question";
            } else {
                strType = "flashcard";
            }
            // refid needs at least three characters; the sender label is
            // getDefaultAvatarString(refid) followed by those first three characters.
            show = "<font color='#499ff3'>" + MyFunc.getDefaultAvatarString(notify.refid) + notify.refid.substring(0, 3) + "</font> <b>commented</b> on your subscribed " + strType + ": \"" + notify.content + "\" (" + time_ago + ")";
        } else {
            show = notify.content;
        }
        holder.tvNotification.setText(Html.fromHtml(show));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For types other than 0 and 1, items[0] stays null and only "View profile" is listed.
                final CharSequence[] items = new CharSequence[2];
                // The same prefix rule builds the first menu label, so it matches the wording on
                // the row.
                if (notify.type == 0) {
                    items[0] = "Reply";
                } else if (notify.type == 1) {
                    String strType;
                    if (notify.refname.startsWith("article")) {
                        strType = MyGlobal.article_name_s.toLowerCase();
                    } else if (notify.refname.startsWith("test")) {
                        strType = "question";
                    } else {
                        strType = "flashcard";
                    }
                    items[0] = "View " + strType;
                }
                items[1] = "View profile";
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // With items[0] null the dialog lists only "View profile", which then sits at
                // index 0.
                builder.setItems(items[0] == null ? new CharSequence[]{items[1]} : items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // Moves that lone entry to index 1 so the branches below treat it as View
                        // profile.
                        if (items[0] == null) position = 1;
                        UserHandler mUserHandler = new UserHandler(context);
                        // The user comes from the local UserHandler, and getByID can return null;
                        // Reply and View profile need the stored user, so they stop there.
                        User user = mUserHandler.getByID(notify.refid);
                        // Viewing the item of a type 1 notification is the one path that continues
                        // with a null user, since it uses only notify.refname.
                        if (user == null && (position == 1 || notify.type == 0)) {
                            Toast.makeText(context, "This user is no longer on your device", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (position == 0) {
                            if (notify.type==0){
                                Intent intent = new Intent(context, ChatActivity.class);
                                intent.putExtra(MyPref.extra_roomid, user.fcmtoken);
                                intent.putExtra(MyPref.extra_roomName, user.name);
                                context.startActivity(intent);
                            } else if (notify.type==1){
                                Intent intent = new Intent(context, ItemDetailActivity.class);
                                // refname itself is the item-detail ID, the same string whose
                                // prefix chose the label above.
                                intent.putExtra(MyPref.extra_itemdetailID, notify.refname);
                                context.startActivity(intent);
                            }
                        } else if (position==1){
                            // The avatar view must hold a BitmapDrawable; its bitmap and the
                            // stored user go to the MyFunc profile dialog.
                            new MyFunc(context).ShowDialogUserInformation(((BitmapDrawable)holder.imAvatar.getDrawable()).getBitmap(),context,user);
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
