/*
 * Shows one user's profile in a dialog and lets the viewer mark that user as a friend or as
 * blocked. When the dialog is created, the given user is inserted into the local store through
 * UserHandler and read back. The stored type sets the starting highlight, and the follow and block
 * clicks go through changeUserType, which recolours the dialog and writes the new type back. A
 * background thread downloads the user's full profile as JSON, parses it with Gson, and then fills
 * location, about text, score and a three-by-five badge table on the UI thread. The caller sets
 * user, and optionally bmAvatar64 and mCallback, before showing the dialog; on dismiss the last
 * chosen type is reported through Callback.
 */
package fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.UserHandler;

import entity.User;

import others.AvatarLoaderDropbox;
import others.MyFunc;

import ui.SmoothProgressBar;

public class UserDialogFragment extends DialogFragment {
    /**
     * Optional small avatar shown, scaled up, until the avatar loader supplies its own image; null
     * skips that step.
     */
    public Bitmap bmAvatar64;
    /**
     * Must be set before the dialog is created, since onCreateDialog dereferences it at once;
     * after recreation it is restored from the saved JSON.
     */
    public User user;
    /**
     * Receives the final relationship type when the dialog is dismissed; may be null.
     */
    public Callback mCallback;
    private Context context;

    /**
     * Relationship chosen in this dialog: 0 none, 1 friend, 2 blocked. It starts as the incoming
     * user's type, is changed by the two buttons, and is what onDismiss reports.
     */
    private int type = 0;
    private TextView tvBlock;
    private ImageView btBlock;
    private ImageView btFollow;
    private TextView tvFollow;
    private LinearLayout llInfo;
    private TableLayout tlBadge;
    private AlertDialog dialog;
    private UserHandler mUserHandler;
    /**
     * Local row for this user, re-read after each insert; null means the read found no row.
     */
    private User storedUser;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The hosting activity serves as context for every view, toast and database call below,
        // and it must be an Activity for the runOnUiThread casts to work.
        context = getActivity();
        // Recreated after a rotation, the dialog gets its user back from the saved state.
        if (savedInstanceState != null)
            user = new Gson().fromJson(savedInstanceState.getString("user"), User.class);
        final View rootView = View.inflate(context, R.layout.dialog_user, null);

        TextView tvUserID = (TextView) rootView.findViewById(R.id.tvUserID);
        btFollow = (ImageView) rootView.findViewById(R.id.btFollow);
        btBlock = (ImageView) rootView.findViewById(R.id.btBlock);
        tvBlock = (TextView) rootView.findViewById(R.id.tvBlock);
        tvFollow = (TextView) rootView.findViewById(R.id.tvFollow);
        tlBadge = (TableLayout) rootView.findViewById(R.id.tlBadge);

        TextView tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
        tvUserName.setText(user.name);

        final TextView tvLivingIn = (TextView) rootView.findViewById(R.id.tvLivingIn);
        final SmoothProgressBar pb = (SmoothProgressBar) rootView.findViewById(R.id.pb);
        final TextView tvAbout = (TextView) rootView.findViewById(R.id.tvAbout);

        final TextView tvScore = (TextView) rootView.findViewById(R.id.tvScore);

        final ImageView imAvatar = (ImageView) rootView.findViewById(R.id.imAvatar);

        llInfo = (LinearLayout) rootView.findViewById(R.id.llInfo);

        // The relationship buttons are hidden when the profile is the viewer's own, or when the
        // user has no FCM token.
        if ((MyGlobal.user_id.equals(user.userID)) || (user.fcmtoken == null))
            rootView.findViewById(R.id.llButtons).setVisibility(View.GONE);

        mUserHandler = new UserHandler(context);

        type = user.type;
        mUserHandler.insert(user);

        // The stored row is read after the insert, and its type decides the initial highlight. It
        // is kept in a field, so every later click is judged against this same object.
        storedUser = mUserHandler.getByID(user.userID);

        // type 1 = friend, type 2 = blocked
        if (storedUser != null) {
            if (storedUser.type == 1) {
                btFollow.setAlpha(1f);
                tvFollow.setAlpha(1f);
                llInfo.setBackgroundColor(getResources().getColor(R.color.mau_blue));
            } else if (storedUser.type == 2) {
                btBlock.setAlpha(1f);
                tvBlock.setAlpha(1f);
                llInfo.setBackgroundColor(getResources().getColor(R.color.mau_red));
            }
        }

        btFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping follow on a friend clears the relationship; any other state becomes
                // friend. For example, a stored type of 2 becomes 1, so the user moves straight
                // from blocked to friend.
                if ((storedUser != null) && (storedUser.type == 1)) {
                    type = 0;
                    changeUserType(storedUser);
                } else {
                    type = 1;
                    changeUserType(storedUser);
                }
            }
        });

        btBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the follow logic: blocked becomes 0, and any other state, including
                // friend, becomes blocked.
                if ((storedUser != null) && (storedUser.type == 2)) {
                    type = 0;
                    changeUserType(storedUser);
                } else {
                    type = 2;
                    changeUserType(storedUser);
                }
            }
        });

        // Shows the first six characters of the ID, so userID must be at least six characters long
        // or substring throws.
        tvUserID.setText("(User_" + user.userID.substring(0, 6) + ")");
        if (bmAvatar64 != null)
            imAvatar.setImageBitmap(Bitmap.createScaledBitmap(bmAvatar64, 256, 256, false));

        AvatarLoaderDropbox avaloader = new AvatarLoaderDropbox(context, true, false);
        avaloader.DisplayImage(user.userID, imAvatar);

        new Thread(new Runnable() {
            public void run() {
                try {
                    MyFunc myFunc = new MyFunc(context);
                    // The profile text is fetched from the path "/" + end_name + "/Users/" +
                    // userID + ".txt". This network call runs off the UI thread.
                    String rawJson = myFunc.downloadTextfromDropbox("/" + MyGlobal.end_name + "/Users/" + user.userID + ".txt");
                    // This local user shadows the field. The downloaded profile is used only for
                    // display and is never written to the store or to saved state.
                    final User user = (new Gson()).fromJson(rawJson.toString(), User.class);

                    ((Activity) context).runOnUiThread(new Runnable() { //Feedback on UI
                        @Override
                        public void run() {
                            // The progress bar is hidden before the null check, so it disappears
                            // even when there is nothing to show.
                            pb.setVisibility(View.INVISIBLE);
                            // An empty profile file parses to null; nothing more to show then.
                            if (user == null) return;

                            if (user.livingIn != null) tvLivingIn.setText(user.livingIn);
                            if (user.about != null) tvAbout.setText(user.about);

                            // A score is shown only when recall_times is non-zero. The rate uses
                            // integer division: 45 recalls over 60 reviews gives 4500 / 60 = 75,
                            // shown as "45 (~75% correct)".
                            if (user.recall_times != 0) {
                                if ((user.review_times == 0) || (user.review_times == 0)) {
                                    tvScore.setText(user.recall_times + "");
                                } else {
                                    int rate = user.recall_times * 100 / user.review_times;
                                    tvScore.setText(user.recall_times + " (~" + rate + "% correct)");
                                }
                            }
                            // The counters are copied to locals once, and each badge cell below
                            // compares one of them with its threshold.
                            int trueBadge = 0;
                            int review_times = user.review_times;
                            int create_times = user.create_times;
                            int recall_times = user.recall_times;
                            int share_times = user.share_times;
                            int chat_times = user.chat_times;

                            TableLayout.LayoutParams tableRowParams =
                                    new TableLayout.LayoutParams
                                            (TableLayout.LayoutParams.FILL_PARENT,
                                                    TableLayout.LayoutParams.WRAP_CONTENT);

                            TableRow.LayoutParams imageParams =
                                    new TableRow.LayoutParams
                                            (TableRow.LayoutParams.FILL_PARENT,
                                                    TableRow.LayoutParams.WRAP_CONTENT);

                            // Stretching every column spreads the five badges across the full
                            // table width.
                            tlBadge.setStretchAllColumns(true);

                            // Badges not yet earned are shown faded
                            for (int i = 1; i <= 3; i++) {
                                //Number of Rows
                                TableRow tr = new TableRow(context);
                                // Columns are the five counters in order: review, create, recall,
                                // share, chat. Rows are tiers: row 1 uses the BRONZE constants,
                                // and each row-3 threshold is four times the row-2 one, for
                                // example reviews 3000 then 12000.
                                for (int j = 1; j <= 5; j++) {
                                    final AppCompatImageView imageView = new AppCompatImageView(context);
                                    final int finalI = i;
                                    final int finalJ = j;
                                    // Each badge opens BadgeDialogFragment with its 1-based row
                                    // and column and the tapped view. This cast needs the host to
                                    // be an AppCompatActivity.
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                                            BadgeDialogFragment mBadgeDialogFragment = new BadgeDialogFragment();
                                            mBadgeDialogFragment.row = finalI;
                                            mBadgeDialogFragment.col = finalJ;
                                            mBadgeDialogFragment.imageView = (ImageView) v;

                                            mBadgeDialogFragment.imageView = (ImageView) v;
                                            mBadgeDialogFragment.show(fm, "");
                                        }
                                    });

                                    // A counter below the cell's threshold leaves the badge at 0.2
                                    // alpha, and a counter at or above it keeps full opacity. For
                                    // example, 2999 reviews fades badge_06 and 3000 shows it.
                                    if (i == 1) {
                                        if (j == 1) {
                                            imageView.setImageResource(R.drawable.badge_01);
                                            if (review_times < MyGlobal.BRONZE_REVIEW) imageView.setAlpha(0.2f);
                                        } else if (j == 2) {
                                            imageView.setImageResource(R.drawable.badge_02);
                                            if (create_times < MyGlobal.BRONZE_CREATE) imageView.setAlpha(0.2f);
                                        } else if (j == 3) {
                                            imageView.setImageResource(R.drawable.badge_03);
                                            if (recall_times < MyGlobal.BRONZE_RECALL) imageView.setAlpha(0.2f);
                                        } else if (j == 4) {
                                            imageView.setImageResource(R.drawable.badge_04);
                                            if (share_times < MyGlobal.BRONZE_SHARE) imageView.setAlpha(0.2f);
                                        } else if (j == 5) {
                                            imageView.setImageResource(R.drawable.badge_05);
                                            if (chat_times < MyGlobal.BRONZE_CHAT) imageView.setAlpha(0.2f);
                                        }
                                    }
                                    if (i == 2) {
                                        if (j == 1) {
                                            imageView.setImageResource(R.drawable.badge_06);
                                            if (review_times < 3000) imageView.setAlpha(0.2f);
                                        } else if (j == 2) {
                                            imageView.setImageResource(R.drawable.badge_07);
                                            if (create_times < 50) imageView.setAlpha(0.2f);
                                        } else if (j == 3) {
                                            imageView.setImageResource(R.drawable.badge_08);
                                            if (recall_times < 1000) imageView.setAlpha(0.2f);
                                        } else if (j == 4) {
                                            imageView.setImageResource(R.drawable.badge_09);
                                            if (share_times < 100) imageView.setAlpha(0.2f);
                                        } else if (j == 5) {
                                            imageView.setImageResource(R.drawable.badge_10);
                                            if (chat_times < 1500) imageView.setAlpha(0.2f);
                                        }
                                    }
                                    if (i == 3) {
                                        if (j == 1) {
                                            imageView.setImageResource(R.drawable.badge_11);
                                            if (review_times < 12000) imageView.setAlpha(0.2f);
                                        } else if (j == 2) {
                                            imageView.setImageResource(R.drawable.badge_12);
                                            if (create_times < 200) imageView.setAlpha(0.2f);
                                        } else if (j == 3) {
                                            imageView.setImageResource(R.drawable.badge_13);
                                            if (recall_times < 4000) imageView.setAlpha(0.2f);
                                        } else if (j == 4) {
                                            imageView.setImageResource(R.drawable.badge_14);
                                            if (share_times < 400) imageView.setAlpha(0.2f);
                                        } else if (j == 5) {
                                            imageView.setImageResource(R.drawable.badge_15);
                                            if (chat_times < 6000) imageView.setAlpha(0.2f);
                                        }
                                    }

                                    // trueBadge counts cells that got a drawable. The badge table
                                    // and its label become visible only when it is positive.
                                    if (imageView.getDrawable() != null) trueBadge++;

                                    // Rows are appended to tlBadge, so the table is built once per
                                    // inflated view, by this single callback.
                                    tr.addView(imageView, imageParams);
                                }
                                tlBadge.addView(tr, tableRowParams);
                            }
                            ((TableLayout) rootView.findViewById(R.id.table)).setVisibility(View.VISIBLE);

                            if (trueBadge > 0) {
                                tlBadge.setVisibility(View.VISIBLE);
                                ((TextView) rootView.findViewById(R.id.tvBadge)).setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (final Exception e) {
                    ((Activity) context).runOnUiThread(new Runnable() { //Feedback on UI
                        @Override
                        public void run() {
                            // Any failure, whether in the download, a null result or the parse,
                            // ends up here. Only the progress bar is hidden, and the profile
                            // fields and badges keep their layout defaults.
                            pb.setVisibility(View.INVISIBLE);
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();

        // The dialog has no buttons of its own; all interaction goes through the inflated view.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(rootView);

        dialog = builder.create();
        return dialog;
    }

    /**
     * Applies the current type to the UI and the store. With a stored row, it dims both buttons
     * and then lights the chosen one, so the highlights can switch from one to the other. Without
     * a row, it lights only the chosen button, inserts the user with that type, and re-reads the
     * row into the field. The parameter shadows the field, which is why the last line uses this.
     */
    private void changeUserType(User storedUser) {
        if (storedUser != null) {
            // Clearing shows a toast that depends on the type the row held before, then dims both
            // buttons and sets the neutral grey background.
            if (type == 0) {
                if (storedUser.type == 1) {
                    Toast.makeText(context, "Removed from friend list", Toast.LENGTH_SHORT).show();
                } else if (storedUser.type == 2) {
                    Toast.makeText(context, "Removed from block list", Toast.LENGTH_SHORT).show();
                }
                btFollow.setAlpha(0.3f);
                tvFollow.setAlpha(0.3f);
                btBlock.setAlpha(0.3f);
                tvBlock.setAlpha(0.3f);
                llInfo.setBackgroundColor(getResources().getColor(R.color.mau_darkgray));
            } else if (type == 1) {
                Toast.makeText(context, "Added to friend list", Toast.LENGTH_SHORT).show();
                btFollow.setAlpha(1f);
                tvFollow.setAlpha(1f);
                btBlock.setAlpha(0.3f);
                tvBlock.setAlpha(0.3f);
                llInfo.setBackgroundColor(getResources().getColor(R.color.mau_blue));
            } else if (type == 2) {
                Toast.makeText(context, "Added to block list", Toast.LENGTH_SHORT).show();
                btFollow.setAlpha(0.3f);
                tvFollow.setAlpha(0.3f);
                btBlock.setAlpha(1f);
                tvBlock.setAlpha(1f);
                llInfo.setBackgroundColor(getResources().getColor(R.color.mau_red));
            }
            // The shared storedUser object is changed in place, so the next click's check in the
            // listeners sees the new type.
            storedUser.type = type;
            mUserHandler.update(storedUser, true);
        } else {
            // With no row, type 0 cannot reach here from the listeners, because a null storedUser
            // always takes their else branch.
            if (type == 1) {
                btFollow.setAlpha(1f);
                tvFollow.setAlpha(1f);
                Toast.makeText(context, "Added to friend list", Toast.LENGTH_SHORT).show();
                llInfo.setBackgroundColor(getResources().getColor(R.color.mau_blue));
            } else if (type == 2) {
                btBlock.setAlpha(1f);
                tvBlock.setAlpha(1f);
                Toast.makeText(context, "Added to block list", Toast.LENGTH_SHORT).show();
                llInfo.setBackgroundColor(getResources().getColor(R.color.mau_red));
            }
            user.type = type;
            mUserHandler.insert(user);
            // The row now exists, so the next tap toggles it like a stored one.
            this.storedUser = mUserHandler.getByID(user.userID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The user is stored as JSON under the key that onCreateDialog reads back when the dialog
        // is recreated.
        outState.putString("user", new Gson().toJson(user));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // If no button was tapped, this reports the incoming user's type unchanged.
        if (mCallback != null)
            mCallback.onDismissUserDialogFragment(type);
        super.onDismiss(dialog);
    }

    /**
     * Lets the host react once the dialog closes, with type as 0 for none, 1 for friend or 2 for
     * blocked.
     */
    public interface Callback {
        void onDismissUserDialogFragment(int type);
    }
}
