/*
 * Builds one chat row for a message, in one of three layouts. A message whose userID matches the
 * current user gets a right-aligned avatar, with the name, time and a green bubble placed to its
 * left. A type 3 message is shown as centred full-width text with no avatar or name. Any other
 * message gets a left avatar that loads asynchronously, with the name and a yellow bubble to its
 * right. In the bubble layouts, a message carrying a card is rendered from the card's JSON into a
 * CardLayout, and a message without one is shown as HTML text. Except for type 3, tapping the row
 * calls item_click, which shows the sender's profile or offers to message them.
 */
package listview;

import activity.ChatActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import entity.User;

import entity_display.MLearningfeed;
import entity_display.MMessage;

import java.util.Date;

import others.AvatarLoaderDropbox;
import others.MyFunc;

import drasavik.CardLayout;

public class ChatAdapterView extends RelativeLayout {
    /**
     * Fixed view id for the avatar, used as the anchor of the LEFT_OF and RIGHT_OF rules.
     * RelativeLayout resolves these anchors among its own children, so every row can reuse the
     * same id.
     */
    public static final int AVATAR_ID=1234;
    private final Context context;
    private TextView tvUserName;
    private TextView tvContent;
    /**
     * Also read by item_click, which takes the avatar's bitmap for the profile dialog.
     */
    protected ImageView imAvatar;

    public ChatAdapterView(final Context context, final MMessage message){
        super(context);
        this.context=context;

        // message sent by the current user
            if(message.userID.equals(MyGlobal.user_id)){
                imAvatar=new ImageView(context);
                // The cached avatar bitmap is used when present. Otherwise a default avatar
                // resource is chosen from the user ID.
                if(MyGlobal.bmAvatar64!=null)
                    imAvatar.setImageBitmap(MyGlobal.bmAvatar64);
                else
                    imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(message.userID));
                imAvatar.setId(AVATAR_ID);
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(MyGlobal.dimension64,MyGlobal.dimension64);
                Params.setMargins(MyGlobal.fivedp, MyGlobal.fivedp, 0, MyGlobal.fivedp);
                // Pins the avatar to the right edge. The other views are placed LEFT_OF it, so own
                // messages line up on the right.
                Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                addView(imAvatar, Params);

                tvUserName=new TextView(context);
                // Fixed id so that the content view can use a BELOW rule against the name line.
                tvUserName.setId(54321);
                Date d1 = new Date();
                // A Time of 0 means no timestamp, so only the bold name is shown.
                if (message.Time != 0) {
                    d1.setTime(message.Time);
                    // Relative span at one-second resolution in abbreviated form. The exact text
                    // "0 secs ago" is swapped for "just now", and any other output is kept as it
                    // is.
                    String time_ago=(String)DateUtils.getRelativeTimeSpanString(d1.getTime(), (new Date()).getTime(), 1000L, DateUtils.FORMAT_ABBREV_RELATIVE);
                    if(time_ago.trim().equals("0 secs ago"))
                        time_ago="just now";
                    // The user name is HTML-encoded before it is put between bold tags, so markup
                    // in the name is shown as text instead of being parsed. The own row shows the
                    // global user name, not the name stored in the message.
                    tvUserName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(String.valueOf(MyGlobal.user_name)) + "</b> ("+time_ago+")"));
                } else
                    tvUserName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(String.valueOf(MyGlobal.user_name)) + "</b>"));

                // Converts the default size from pixels to scaled sp. The content is shown at this
                // size and the name at three quarters of it, for example 14sp content with a
                // 10.5sp name.
                float font_size = tvUserName.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale;
                tvUserName.setTextSize(0.75f * font_size);
                RelativeLayout.LayoutParams Params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Params1.addRule(RelativeLayout.LEFT_OF, imAvatar.getId());
                addView(tvUserName, Params1);


        //content of message is card
        if(message.card!=null&&!message.card.equals("")){

            // Unlike the other-user branch, this parse is not inside a try block.
            MLearningfeed mLearningfeed = new Gson().fromJson(message.card, MLearningfeed.class);

            // chat display mode
            mLearningfeed.displayOn = 2;
            // The card's own Time is kept when the message has no timestamp, and own marks the
            // card as the current user's.
            if(message.Time!=0)
                mLearningfeed.Time=message.Time;
            mLearningfeed.own=true;
            CardLayout myCustomView = (new MyFunc(context)).createCard(mLearningfeed,null);

            // A non-blank share message is added inside the card, below its content, as a padded
            // text line.
            if (mLearningfeed.shareMessage != null && !mLearningfeed.shareMessage.trim().equals("")) {
                TextView textView = new TextView(context);
                textView.setTextSize(font_size);
                textView.setPadding(0,MyGlobal.fivedp,0,0);

                textView.setText(mLearningfeed.shareMessage);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                myCustomView.addView(textView, layoutParams);

                // Colours depend on whether the current user is "siteadmin": white text on the
                // admin bubble, or dark grey text on the normal one.
                if(MyGlobal.user_id.equals("siteadmin"))
                    textView.setTextColor(Color.WHITE);
                else
                    textView.setTextColor(Color.DKGRAY);
            }
                // Card bubbles get a fixed width from cardWidth and sit left of the avatar, under
                // the name line.
                RelativeLayout.LayoutParams Params2 = new RelativeLayout.LayoutParams(MyGlobal.cardWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
            Params2.addRule(RelativeLayout.LEFT_OF, imAvatar.getId());
            Params2.addRule(RelativeLayout.BELOW,tvUserName.getId());


            if(MyGlobal.user_id.equals("siteadmin"))
                myCustomView.setBackgroundResource(R.drawable.bubble_green_admin);
            else
                myCustomView.setBackgroundResource(R.drawable.bubble_green);

            addView(myCustomView, Params2);
        }// end if content of message is card
        // only text content of message
        else{
            tvContent=new TextView(context);

            if(MyGlobal.user_id.equals("siteadmin")){
                tvContent.setBackgroundResource(R.drawable.bubble_green_admin);
                tvContent.setTextColor(Color.WHITE);
            }else{
                tvContent.setBackgroundResource(R.drawable.bubble_green);
                tvContent.setTextColor(Color.DKGRAY);
            }

            // The message content is read as HTML, so its markup becomes styled text.
            tvContent.setText(Html.fromHtml(message.content));
            tvContent.setTextSize(font_size);
            ( new MyFunc(context)).setToolforTextView(tvContent);
            RelativeLayout.LayoutParams Params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            Params2.addRule(RelativeLayout.LEFT_OF, imAvatar.getId());
            Params2.addRule(RelativeLayout.BELOW,tvUserName.getId());
            addView(tvContent, Params2);
        }

            }//end if message is of current user
            else if(message.type==3){
                tvContent=new TextView(context);
                tvContent.setText(Html.fromHtml(message.content));
                float font_size = tvContent.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale;
                tvContent.setTextSize(font_size);
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Side margins of eight times fivedp narrow the centred text. This layout creates
                // no avatar, so imAvatar stays null.
                Params.setMargins(MyGlobal.fivedp*8,MyGlobal.fivedp,MyGlobal.fivedp*8,MyGlobal.fivedp);
                tvContent.setGravity(Gravity.CENTER);
                addView(tvContent,Params);
            }
            else{
                imAvatar=new ImageView(context);
                // The default avatar is set first so that something is shown while the loader
                // fetches the image keyed by the user ID plus "64".
                imAvatar.setImageResource((new MyFunc(context)).getDefaultAvatar(message.userID));
                (new AvatarLoaderDropbox(context,false,false)).DisplayImage(message.userID + "64", imAvatar);
                imAvatar.setId(AVATAR_ID);
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(MyGlobal.dimension64,MyGlobal.dimension64);
                Params.setMargins(MyGlobal.fivedp, MyGlobal.fivedp, 0, MyGlobal.fivedp);
                // Without an ALIGN_PARENT_RIGHT rule the avatar stays at the left edge, and the
                // name and bubble are placed RIGHT_OF it.
                addView(imAvatar, Params);

                // username of the avatar
                tvUserName=new TextView(context);
                tvUserName.setId(54321);
                // The base size is read before any text is set, and the content and share text
                // also use it.
                float font_size = tvUserName.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale;
                Date d1 = new Date();
                if (message.Time != 0) {
                    d1.setTime(message.Time);
                    String time_ago=(String)DateUtils.getRelativeTimeSpanString(d1.getTime(), (new Date()).getTime(), 1000L, DateUtils.FORMAT_ABBREV_RELATIVE);
                    if(time_ago.trim().equals("0 secs ago"))
                        time_ago="just now";
                    // For other users the shown name is the one stored in the message,
                    // HTML-encoded like the own name.
                    tvUserName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(String.valueOf(message.userName)) + "</b> ("+time_ago+")"));
                } else {

                    tvUserName.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(String.valueOf(message.userName)) + "</b>"));
                }
                tvUserName.setTextSize(0.75f * font_size);
                RelativeLayout.LayoutParams Params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Params1.addRule(RelativeLayout.RIGHT_OF, imAvatar.getId());
                Params1.setMargins(MyGlobal.fivedp,MyGlobal.fivedp,MyGlobal.fivedp,0);
                addView(tvUserName, Params1);

                // A card that is missing or fails to parse leaves the feed null, and the message
                // is shown as text instead.
                   MLearningfeed mLearningfeed=null;
                    try{
                    mLearningfeed = new Gson().fromJson(message.card, MLearningfeed.class);
                    }catch (Exception ex){
                        String m=ex.getMessage();
                    }
                if (mLearningfeed != null) {
                    // chat display mode
                    mLearningfeed.displayOn = 2;
                    // Time is copied even when it is 0, and own is not set, unlike the own-message
                    // branch.
                    mLearningfeed.Time=message.Time;
                    CardLayout myCustomView =(new MyFunc(context)).createCard(mLearningfeed,null);

                    if (mLearningfeed.shareMessage != null && !mLearningfeed.shareMessage.trim().equals("")) {
                        TextView textView = new TextView(context);
                        textView.setPadding(0,MyGlobal.fivedp,0,0);
                        textView.setTextSize(font_size);

                        textView.setText(mLearningfeed.shareMessage);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        myCustomView.addView(textView, layoutParams);

                        // The admin check here uses the sender's ID, not the current user's, so
                        // messages from "siteadmin" get white text and the admin bubble.
                        if(message.userID.equals("siteadmin"))
                            textView.setTextColor(Color.WHITE);
                        else
                            textView.setTextColor(Color.DKGRAY);
                    }

                    // The card sits right of the avatar and under the name, at the fixed card
                    // width.
                    RelativeLayout.LayoutParams Params2 = new RelativeLayout.LayoutParams(MyGlobal.cardWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
                    Params2.addRule(RelativeLayout.RIGHT_OF, imAvatar.getId());
                    Params2.addRule(RelativeLayout.BELOW,tvUserName.getId());
                    // This background is replaced right away by the sender check below, which
                    // picks the admin bubble or the yellow one.
                    myCustomView.setBackgroundResource(R.drawable.bubble_yellow);
                    if(message.userID.equals("siteadmin"))
                        myCustomView.setBackgroundResource(R.drawable.bubble_yellow_admin);
                    else
                        myCustomView.setBackgroundResource(R.drawable.bubble_yellow);
                    addView(myCustomView, Params2);
                }
                else{
                    tvContent=new TextView(context);

                    if(message.userID.equals("siteadmin")){
                        tvContent.setBackgroundResource(R.drawable.bubble_yellow_admin);
                        tvContent.setTextColor(Color.WHITE);
                    }else{
                        tvContent.setBackgroundResource(R.drawable.bubble_yellow);
                        tvContent.setTextColor(Color.DKGRAY);
                    }

                    // Text fallback, used when no card was parsed. It is styled the same way as
                    // the card, with the sender ID choosing the admin colours.
                    tvContent.setText(Html.fromHtml(message.content));
                    tvContent.setTextSize(font_size);
                    ( new MyFunc(context)).setToolforTextView(tvContent);
                    RelativeLayout.LayoutParams Params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    Params2.addRule(RelativeLayout.RIGHT_OF, imAvatar.getId());
                    Params2.addRule(RelativeLayout.BELOW,tvUserName.getId());
                    Params2.setMargins(0,0,MyGlobal.fivedp,MyGlobal.fivedp);
                    addView(tvContent, Params2);

                    // Registering a listener makes the text clickable, so taps on the bubble text
                    // are consumed here and do not reach the row listener set below.
                    tvContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }


        // Type 3 rows get no row listener. item_click needs imAvatar, which the type 3 layout
        // never creates.
        if(message.type!=3) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    item_click(message);
                }
            });
        }
    }
    /**
     * Builds a User from the message and picks an action from who the sender is. For the current
     * user, and for senders with a null fcmtoken or the token "botchat", it goes straight to the
     * profile dialog. For anyone else it offers "View profile" or "Send message". Every path that
     * shows a profile casts the avatar's drawable to BitmapDrawable.
     */
    public void item_click(final MMessage message){
        final User user= MyFunc.messsage2User(message);

        if(user.userID.equals(MyGlobal.user_id)){
            new MyFunc(context).ShowDialogUserInformation(((BitmapDrawable) imAvatar.getDrawable()).getBitmap(),context, user);
        }
        else{
            if(user.fcmtoken==null||user.fcmtoken.equals("botchat"))
                new MyFunc(context).ShowDialogUserInformation(((BitmapDrawable) imAvatar.getDrawable()).getBitmap(),context, user);
            else {
                // The click handler matches these exact labels, so a renamed item must be renamed
                // in both places.
                final CharSequence[]  items={"View profile","Send message"};
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        if(items[position].equals("View profile")){
                            new MyFunc(context).ShowDialogUserInformation(((BitmapDrawable) imAvatar.getDrawable()).getBitmap(),context, user);
                        }

                        else if(items[position].equals("Send message")){
                            (( ChatActivity) context).sentPrivateMessage(user);
                        }
                    }
                });
                // The "Send message" choice casts the context to ChatActivity, so this dialog path
                // needs the row to be built with a ChatActivity context.
                builder.create().show();
            }
        }
    }
}
