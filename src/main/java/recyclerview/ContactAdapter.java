/*
 * Shows a list of User entries as view_contact rows and reacts to taps on them. onCreateViewHolder
 * inflates a row into a ContactAdapterView, and onBindViewHolder fills it with a short ID tag, the
 * name, an avatar and a background chosen by user.type. Tapping a row opens a two-item menu that
 * either starts ChatActivity or shows a UserDialogFragment, whose dismissal callback recolours
 * that same row. The caller's list is kept by reference, so binding and getItemCount read its
 * current contents.
 */
package recyclerview;

import activity.ChatActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import entity.User;

import fragment.UserDialogFragment;

import java.util.ArrayList;

import others.AvatarLoaderDropbox;
import others.MyFunc;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapterView> {

    /**
     * Rows in adapter-position order; the caller's list itself is stored, not a copy.
     */
    private ArrayList<User> list;
    /**
     * Used for MyFunc, the avatar loader, the menu dialog, intents and the FragmentActivity cast,
     * not for inflation.
     */
    private Context context;

    public ContactAdapter(Context context, ArrayList<User> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ContactAdapterView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_contact, parent, false);
        return new ContactAdapterView(view);
    }

    @Override
    public void onBindViewHolder(ContactAdapterView holder, int position) {
        final User user = list.get(position);
        // Only the first six characters of userID are shown, so userID needs at least six;
        // "abcdef123" renders as a small "(User_abcdef)".
        holder.tvUserID.setText(Html.fromHtml("<small>(User_" + user.userID.substring(0, 6) + ")</small>"));
        holder.tvUserName.setText(user.name);
        // The default avatar for this userID goes in first, so the view holds an image before
        // DisplayImage runs and possibly replaces it.
        holder.imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(user.userID));
        // Each bind sets a square of MyGlobal.dimension64 with fivedp margins on every side but
        // the right.
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(MyGlobal.dimension64, MyGlobal.dimension64);
        Params.setMargins(MyGlobal.fivedp, MyGlobal.fivedp, 0, MyGlobal.fivedp);
        holder.imAvatar.setLayoutParams(Params);
        AvatarLoaderDropbox avatarLoaderDropbox = new AvatarLoaderDropbox(context, false, false);
        // The requested key is the userID with "64" appended, so "abc123" asks for "abc12364".
        avatarLoaderDropbox.DisplayImage(user.userID + "64", holder.imAvatar);
        // Type 2 gets cd_red and every other user the row's own cd_white, at full alpha, so a
        // recycled row never keeps the look of an earlier user.
        if (user.type == 2) {
            holder.rootView.setBackgroundResource(R.drawable.cd_red);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.cd_white);
        }
        holder.rootView.setAlpha(1f);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 opens chat and index 1 the profile dialog; the handler below depends on
                // this order.
                final String[] items = new String[]{"Send message", "View profile"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        if (user != null) {
                            if (position == 0) {
                                Intent intent = new Intent(context, ChatActivity.class);
                                // The chat room is identified by the user's fcmtoken and titled
                                // with the user's name.
                                intent.putExtra(MyPref.extra_roomid, user.fcmtoken);
                                intent.putExtra(MyPref.extra_roomName, user.name);
                                context.startActivity(intent);
                            } else if (position == 1) {
                                // context must be a FragmentActivity, or this cast throws
                                // ClassCastException.
                                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                                UserDialogFragment mUserDialogFragment = new UserDialogFragment();
                                // Passes the bitmap currently shown in the avatar view, which must
                                // be a BitmapDrawable at this moment or the cast throws.
                                mUserDialogFragment.bmAvatar64 = ((BitmapDrawable) holder.imAvatar.getDrawable()).getBitmap();
                                mUserDialogFragment.user = user;
                                // Restyles only this holder: type 0 gives cd_darkgray at 0.4
                                // alpha, 1 gives cd_blue and 2 gives cd_red at full alpha; any
                                // other value leaves the row unchanged.
                                mUserDialogFragment.mCallback = new UserDialogFragment.Callback() {
                                    @Override
                                    public void onDismissUserDialogFragment(int type) {
                                        if (type == 0) {
                                            holder.rootView.setBackgroundResource(R.drawable.cd_darkgray);
                                            holder.rootView.setAlpha((float) 0.4);
                                        } else if (type == 1) {
                                            holder.rootView.setBackgroundResource(R.drawable.cd_blue);
                                            holder.rootView.setAlpha((float) 1);
                                        } else if (type == 2) {
                                            holder.rootView.setBackgroundResource(R.drawable.cd_red);
                                            holder.rootView.setAlpha((float) 1);
                                        }
                                    }
                                };
                                mUserDialogFragment.show(fm, "");
                            }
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
