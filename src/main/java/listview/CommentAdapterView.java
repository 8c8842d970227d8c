/*
 * Builds one chat-style comment row from an MMessage and mirrors it by author. A comment by the
 * current user puts the avatar on the right with a green bubble labelled "You"; anyone else's puts
 * it on the left with a yellow bubble, the author's name and an avatar requested through
 * AvatarLoaderDropbox. Both show a relative time computed from comment.Time in seconds. Tapping
 * the row calls item_click, which shows the user information dialog or, for other users that have
 * an fcmtoken, offers a choice between viewing the profile and opening ChatActivity.
 */
package listview;

import activity.ChatActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import entity.User;

import entity_display.MMessage;

import java.util.Date;

import others.AvatarLoaderDropbox;
import others.MyFunc;

public class CommentAdapterView extends RelativeLayout {

    /**
     * Kept for item_click, which runs after construction and needs a context for dialogs and for
     * starting ChatActivity.
     */
    private final Context context;

    /**
     * Shared id for the avatar in both layouts, so the name and bubble can be positioned LEFT_OF
     * or RIGHT_OF it.
     */
    public static final int AVATAR_ID = 1234;

    /**
     * Held as a field because item_click reads its current drawable as a bitmap for the profile
     * dialog.
     */
    protected ImageView imAvatar;

    public CommentAdapterView(Context context, final MMessage comment) {
        super(context);
        this.context = context;

        // comment.userID must be non-null here, since equals is called on it.
        if (comment.userID.equals(MyGlobal.user_id)) {
            imAvatar = new ImageView(context);
            // Uses the cached 64px avatar of the current user when it has been loaded; otherwise
            // uses the default avatar chosen from the user id.
            if (MyGlobal.bmAvatar64 != null) {
                imAvatar.setImageBitmap(MyGlobal.bmAvatar64);
            } else {
                imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(comment.userID));
            }
            imAvatar.setId(AVATAR_ID);

            LayoutParams Params = new LayoutParams(MyGlobal.dimension64, MyGlobal.dimension64);
            Params.setMargins(MyGlobal.fivedp, MyGlobal.fivedp, 0, MyGlobal.fivedp);
            Params.addRule(ALIGN_PARENT_RIGHT);
            addView(imAvatar, Params);

            TextView tvUserName = new TextView(context);
            // Fixed id so the bubble can be placed BELOW the name line.
            tvUserName.setId(54321);

            Date d1 = new Date();
            // Converts seconds to milliseconds; the 1000L literal keeps the product in long
            // arithmetic, so for example 90 becomes 90000 ms without int overflow on large values.
            d1.setTime(comment.Time * 1000L);
            // Produces an abbreviated time relative to now, resolved down to seconds.
            String time_ago = (String) DateUtils.getRelativeTimeSpanString(d1.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);

            tvUserName.setText(Html.fromHtml("<b>" + "You" + "</b> (" + time_ago + ")"));

            // Base size in sp after the screen scale; the name line uses 75% of it and the bubble
            // uses all of it.
            float font_size = tvUserName.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale;
            tvUserName.setTextSize(0.75f * font_size);

            LayoutParams Params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // On the user's own side the avatar is aligned to the parent's right edge, so the name
            // and bubble sit to its left.
            Params1.addRule(LEFT_OF, imAvatar.getId());

            addView(tvUserName, Params1);

            TextView tvContent = new TextView(context);
            tvContent.setBackgroundResource(R.drawable.bubble_green);
            tvContent.setText(Html.fromHtml(comment.content));
            tvContent.setTextSize(font_size);

            LayoutParams Params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            Params2.addRule(LEFT_OF, imAvatar.getId());
            Params2.addRule(BELOW, tvUserName.getId());

            addView(tvContent, Params2);

        } else {

            imAvatar = new ImageView(context);

            final String uid = comment.userID;

            // The default avatar stays visible as a placeholder until the loader supplies the
            // downloaded image.
            imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(comment.userID));
            imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(uid));
            AvatarLoaderDropbox AvatarLoader = new AvatarLoaderDropbox(context, false, false);
            // The loader key is the user id with "64" appended, matching the 64px avatar size used
            // here.
            AvatarLoader.DisplayImage(uid + "64", imAvatar);

            imAvatar.setId(AVATAR_ID);

            LayoutParams Params = new LayoutParams(MyGlobal.dimension64, MyGlobal.dimension64);
            Params.setMargins(MyGlobal.fivedp, MyGlobal.fivedp, 0, MyGlobal.fivedp);
            addView(imAvatar, Params);

            TextView tvUserName = new TextView(context);
            tvUserName.setId(54321);

            float font_size = tvUserName.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale;

            Date d1 = new Date();
            d1.setTime(comment.Time * 1000L);
            String time_ago = (String) DateUtils.getRelativeTimeSpanString(d1.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);

            tvUserName.setText(Html.fromHtml("<b>" + comment.userName + "</b> (" + time_ago + ")"));

            tvUserName.setTextSize(0.75f * font_size);

            LayoutParams Params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            Params1.addRule(RIGHT_OF, imAvatar.getId());
            Params1.setMargins(MyGlobal.fivedp, MyGlobal.fivedp, MyGlobal.fivedp, 0);

            addView(tvUserName, Params1);

            TextView tvContent = new TextView(context);
            tvContent.setBackgroundResource(R.drawable.bubble_yellow);
            tvContent.setText(Html.fromHtml(comment.content));
            tvContent.setTextSize(font_size);

            LayoutParams Params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            Params2.addRule(RIGHT_OF, imAvatar.getId());
            Params2.addRule(BELOW, tvUserName.getId());
            Params2.setMargins(0, 0, MyGlobal.fivedp, MyGlobal.fivedp);

            addView(tvContent, Params2);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                item_click(comment);
            }
        });
    }

    /**
     * Picks the reaction to a tap: the current user always gets their own profile dialog, other
     * users with an fcmtoken get a two-item menu, and the rest get the profile dialog only.
     */
    public void item_click(final MMessage message)
    {
        // The User built from the message supplies the id, name and fcmtoken used in the checks
        // and in the intent.
        final User user = MyFunc.messsage2User(message);

        if (user.userID.equals(MyGlobal.user_id)) {
            // Passes the bitmap that is currently shown, so the dialog displays the same avatar as
            // the row.
            new MyFunc(context).ShowDialogUserInformation(((BitmapDrawable) imAvatar.getDrawable()).getBitmap(), context, user);
        }
        else if (user.fcmtoken != null)
        {
            final CharSequence items[] = new CharSequence[]{"View profile", "Send message"};
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    // Matches on the item text, so these labels must stay identical to the entries
                    // in items.
                    if (items[position].equals("View profile")) {
                        new MyFunc(context).ShowDialogUserInformation(((BitmapDrawable) imAvatar.getDrawable()).getBitmap(), context, user);

                    } else if (items[position].equals("Send message")) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        // The user's fcmtoken serves as the chat room id, and their name as the
                        // room title.
                        intent.putExtra(MyPref.extra_roomid, user.fcmtoken);
                        intent.putExtra(MyPref.extra_roomName, user.name);
                        context.startActivity(intent);
                    }
                }
            });
            builder.create().show();

        } else {
            new MyFunc(context).ShowDialogUserInformation(((BitmapDrawable) imAvatar.getDrawable()).getBitmap(), context, user);
        }
    }

}
