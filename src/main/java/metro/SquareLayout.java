/*
 * Builds one square tile of a metro-style menu and opens the matching screen or dialog when the
 * tile is tapped. The constructor takes a tile code, sets up a full-size text view that carries
 * the label and the click handler, and for most codes adds a centred icon and a background colour
 * or drawable. A single click listener branches on the stored code: most codes open an activity,
 * and some first show a choice dialog. Shared state in MyGlobal (end_name, doingPackID, pack lists
 * and cate_icon) and the daily "todayQuiz" preference drive both how a tile looks and where a tap
 * leads.
 */
package metro;

import activity.AdminToolsActivity;
import activity.ArticleActivity;
import activity.ChatActivity;
import activity.CollectionActivity;
import activity.DailyTestActivity;
import activity.DoQuizActivity;
import activity.FeedbackActivity;
import activity.HelpActivity;
import activity.HighScoreActivity;
import activity.MainActivity;
import activity.NewsActivity;
import activity.NoteActivity;
import activity.DrasaVikActivity;
import activity.ProfileActivity;
import activity.SetListActivity;
import activity.SettingActivity;
import activity.StatisticsActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import database.PackHandler;

import entity.Pack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import others.MyFunc;

/**
 * This class is used to create metro tile.
 * @param Context mycontext: get the context of the activity in which SquareLayout object is created
 * @param int icon: get the icon (tile code, one of the constants of this class)
 * @param int width: pixel width in screen of the tile.
 * @param int height: pixel height in screen of the tile.
 */

public class SquareLayout extends RelativeLayout {
    /**
     * Tile code passed to the constructor; the click listener branches on it later, so it must
     * keep the value the tile was built with.
     */
    private int Icon = 0;
    public static final int FEATURE1 = 0;
    public static final int FEATURE2 = 1;
    public static final int FEATURE3 = 2;
    public static final int FEATURE4 = 3;
    public static final int PROFILE = 4;
    public static final int FEEDBACK = 5;
    public static final int CARDSPAGE = 6; // review
    public static final int STUDY = 7;
    public static final int NEWS = 8;
    public static final int MANAGEMENT = 9;
    public static final int NOTE = 10;
    public static final int FLASHCARD = 11;
    public static final int QUIZWORLD = 12;
    public static final int HELP = 13;
    public static final int SHARE = 14;
    public static final int DAILYTEST = 15;
    public static final int CHATROOM = 16;
    public static final int STATISTICS = 17;
    public static final int HIGHSCORE = 18;
    public static final int SETTING = 19;
    public static final int DOQUIZ = 20;
    /**
     * Fixed view ids given to the badge text views of the review tile and the daily test tile.
     */
    public static int TV_DRASAVIK = 751232;
    public static int TV_DAILYTEST = 851232;

    private Context context;
    private AppCompatImageView imgIcon;
    private TextView textView;
    /**
     * Badge view, created only for the CARDSPAGE and DAILYTEST codes; for every other code it
     * stays null.
     */
    private TextView tvBadget;

    private View.OnTouchListener touch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dimming to half alpha on press and restoring it on release. FillAfter keeps each end
            // state. A cancelled press is restored like a release, so the tile never stays dimmed.
            switch (event.getAction()) {
                // The press animation always starts from full opacity and does not read the
                // current alpha, so a quick second press jumps back to 1.0 before dimming.
                case MotionEvent.ACTION_DOWN: {
                    AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.5F);
                    alpha.setDuration(100);
                    alpha.setFillAfter(true); // Tell it to persist after the animation ends
                    SquareLayout.this.startAnimation(alpha);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    AlphaAnimation alpha = new AlphaAnimation(0.5F, 1.0F);
                    alpha.setDuration(100);
                    alpha.setFillAfter(true); // Tell it to persist after the animation ends
                    SquareLayout.this.startAnimation(alpha);
                }
            }
            // Returning false leaves the event unconsumed, so the click listener on the same view
            // still gets the tap.
            return false;
        }
    };
    /**
     * Set on the text view, which fills the whole tile, so a tap anywhere on the tile reaches this
     * handler.
     */
    private View.OnClickListener click = new View.OnClickListener() {

        public void onClick(View v) {
            // In admin mode the high score tile opens the admin tools instead of the score list.
            if (Icon == HIGHSCORE) {
                if (MyGlobal.admin_mode)
                    context.startActivity(new Intent(context, AdminToolsActivity.class));
                else
                    context.startActivity(new Intent(context, HighScoreActivity.class));
            } else if (Icon == SETTING) {
                context.startActivity(new Intent(context, SettingActivity.class));
            } else if (Icon == STATISTICS) {
                context.startActivity(new Intent(context, StatisticsActivity.class));
            } else if (Icon == PROFILE) {
                context.startActivity(new Intent(context, ProfileActivity.class));
            } else if (Icon == FEEDBACK) {
                context.startActivity(new Intent(context, FeedbackActivity.class));
            } else if (Icon == NEWS) {
                context.startActivity(new Intent(context, NewsActivity.class));
            } else if (Icon == CARDSPAGE) {
                // When end_name is "eq" the review tile does nothing on tap.
                if (!MyGlobal.end_name.equals("eq"))
                    context.startActivity(new Intent(context, DrasaVikActivity.class));
            } else if (Icon == STUDY) {
                context.startActivity(new Intent(context, ArticleActivity.class));
            } else if (Icon == MANAGEMENT) {
                context.startActivity(new Intent(context, CollectionActivity.class));
            } else if (Icon == NOTE) {
                context.startActivity(new Intent(context, NoteActivity.class));
            } else if (Icon == FLASHCARD) {
                // With exactly one flashcard keyword there is no choice to make, so pack id "0" is
                // used directly; otherwise the user picks from a dialog.
                if (MyGlobal.flashcard_keyword.length == 1) {
                    MyGlobal.doingPackID = "0";
                    context.startActivity(new Intent(context, SetListActivity.class));
                } else {
                    // The list has one more slot than there are keywords, and the last slot holds
                    // the user-created entry; with 3 keywords the array has 4 items and index 3 is
                    // the user entry.
                    final CharSequence[] items = new CharSequence[MyGlobal.flashcard_keyword.length + 1];
                    for (int i = 0; i < MyGlobal.flashcard_keyword.length; i++)
                        items[i] = MyGlobal.flashcard_keyword_show[i];
                    items[items.length - 1] = MyGlobal.user_create_flashcard_keyword;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int position) {
                            // The last row selects the user's own flashcards: the pack id becomes
                            // "-1" and createUserPackID is called before SetListActivity opens.
                            if (position == items.length - 1) {
                                MyGlobal.doingPackID = "-1";
                                new MyFunc(context).createUserPackID(MyGlobal.user_create_flashcard_packid, context);
                                context.startActivity(new Intent(context, SetListActivity.class));
                            } else {
                                // For any other row the row position itself, as text, becomes the
                                // pack id, so row 2 sets doingPackID to "2".
                                MyGlobal.doingPackID = "" + position;
                                context.startActivity(new Intent(context, SetListActivity.class));
                            }
                        }
                    });
                    builder.create().show();
                }

            } else if (Icon == QUIZWORLD) {
                // Builds the about dialog from the app label, the current calendar year and the
                // installed version name.
                Calendar c = Calendar.getInstance();
                int Year = c.get(Calendar.YEAR);
                String app_name = context.getString(context.getApplicationInfo().labelRes);
                String version = "2.0";
                // If the package lookup fails, the version shown falls back to "2.0".
                try {
                    version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                new AlertDialog.Builder(context).setTitle("About").setMessage(
                        app_name + " " +
                                Year + " Ver " + version + " - Copyright  The Quizworld System - All rights reserved")
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();

            } else if (Icon == HELP) {
                Intent i = new Intent(context, HelpActivity.class);
                context.startActivity(new Intent(i));
            } else if (Icon == SHARE) {
                // Sends the store link as plain text through the system chooser, so the user picks
                // the app to share with.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                context.startActivity(Intent.createChooser(intent, "Share via"));
            } else if (Icon == DAILYTEST) {
                // As with the review tile, the daily test does nothing when end_name is "eq".
                if (!MyGlobal.end_name.equals("eq")) {
                    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    MyFunc func = new MyFunc(context);
                    // The score for today is stored under "todayQuiz" plus today's formatted date,
                    // and -1 is the default used when nothing is stored, meaning the test is not
                    // done yet.
                    int todayquiz_score = preferences.getInt("todayQuiz" + MyFunc.getDateFormat().format(new Date()), -1);
                    // A missing score shows the intro dialog with an option to start; a stored
                    // score only shows the "come back tomorrow" message.
                    if (todayquiz_score == -1) {
                        new AlertDialog.Builder(context).setTitle("Daily Test").setMessage("Daily Test is combined of 20 questions that you might be interested in. The quiz is provided every day to help you easily review what you have learned recently.")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        context.startActivity(new Intent(context, DailyTestActivity.class));
                                        // Lowers the badge count by one as the test is started.
                                        new MyFunc(context).updateBadge(-1);
                                        // The Handler is created on the thread that runs this
                                        // click, and after 3000 ms it clears the badge text and
                                        // swaps in the check icon, so the tile shows the test as
                                        // taken without being rebuilt.
                                        new android.os.Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvBadget.setText("");
                                                tvBadget.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_check));
                                            }
                                        }, 3000);
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    } else {
                        new AlertDialog.Builder(context).setTitle("Daily Test").setMessage("You already completed. Please come back tomorrow!")
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                }
            } else if (Icon == CHATROOM) {
                // English, TOEIC and TOEFL variants get a choice of four rooms; every other
                // end_name goes straight to room 1.
                if (MyGlobal.end_name.equals("english") || MyGlobal.end_name.contains("toeic") || MyGlobal.end_name.contains("toefl")) {
                    final CharSequence[] items = {"English Room 1", "English Room 2", "English Room 3", "Non English Room"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int position) {
                            Intent intent = new Intent(context, ChatActivity.class);
                            if (MyGlobal.end_name.contains("toeic") || MyGlobal.end_name.contains("toefl") || MyGlobal.end_name.equals("english")) {
                                // Row position maps to room number plus one, so row 0 gives
                                // end_name + "_room1" and row 3 gives end_name + "_room4".
                                if (position == 0) intent.putExtra(MyPref.extra_roomid, MyGlobal.end_name + "_room1");
                                else if (position == 1)
                                    intent.putExtra(MyPref.extra_roomid, MyGlobal.end_name + "_room2");
                                else if (position == 2)
                                    intent.putExtra(MyPref.extra_roomid, MyGlobal.end_name + "_room3");
                                else if (position == 3)
                                    intent.putExtra(MyPref.extra_roomid, MyGlobal.end_name + "_room4");
                            }
                            // The room name passed on is the label of the chosen row.
                            intent.putExtra(MyPref.extra_roomName, items[position]);
                            context.startActivity(intent);
                        }
                    });
                    builder.create().show();
                } else {
                    // Single-room case: always room 1, named "Chat rooms".
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra(MyPref.extra_roomid, MyGlobal.end_name + "_room1");
                    intent.putExtra(MyPref.extra_roomName, "Chat rooms");
                    context.startActivity(intent);
                }

            } else if (Icon == DOQUIZ) {
                // Loads every pack whose PackType is "0" to decide whether a choice dialog is
                // needed.
                PackHandler mPackHandler = new PackHandler(context);
                final ArrayList<Pack> packList = mPackHandler.getAllBy("PackType=?", new String[]{"0"}, null);
                // With exactly one pack the quiz opens at once; with zero or several the dialog is
                // shown, and with zero it lists only the user-created entry.
                if (packList.size() == 1) {
                    MyGlobal.doingPackID = packList.get(0).ID;
                    context.startActivity(new Intent(context, DoQuizActivity.class));
                } else {
                    // As in the flashcard case, the extra last slot is the user's own question
                    // pack; with 4 packs, index 4 is the user entry.
                    final CharSequence[] items = new CharSequence[packList.size() + 1];
                    for (int i = 0; i < packList.size(); i++)
                        items[i] = packList.get(i).Name;
                    items[items.length - 1] = MyGlobal.user_create_question_packname;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int position) {
                            // The user entry uses the user question pack id and creates it first;
                            // any other row uses the ID of the pack at that same position in
                            // packList.
                            if (position == items.length - 1) {
                                MyGlobal.doingPackID = MyGlobal.user_create_question_packid;
                                new MyFunc(context).createUserPackID(MyGlobal.user_create_question_packid, context);
                            } else {
                                MyGlobal.doingPackID = packList.get(position).ID;
                            }
                            context.startActivity(new Intent(context, DoQuizActivity.class));
                        }
                    });
                    builder.create().show();
                }
            } else if (Icon > DOQUIZ) {
                // Codes above DOQUIZ map to pack_list by offset: code 21 reads index 0 and code 25
                // reads index 4.
                MyGlobal.doingPackID = MyGlobal.pack_list[Icon - SquareLayout.DOQUIZ - 1];
                context.startActivity(new Intent(context, DoQuizActivity.class));
            }
        }
    };

    /**
     * Builds the tile at the given pixel size for the given code; the text view is added first, so
     * any icon added after it is drawn on top.
     */
    @SuppressLint("NewApi")
    public SquareLayout(Context mycontext, int icon, int width, int height) {
        super(mycontext);
        // Tags every tile with the same string, so tiles can be found by tag in a view tree.
        this.setTag("rlSquare");
        this.Icon = icon;
        this.context = mycontext;
        imgIcon = new AppCompatImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        textView.setTextColor(Color.WHITE);
        // Bottom padding of one seventh of the height keeps the label off the edge: a 280 px tall
        // tile gets 40 px.
        textView.setPadding(0, 0, 0, height / 7);
        // The text view spans the full width and height, so it receives all taps on the tile.
        textView.setOnClickListener(click);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(width, height);
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(textView, rlParams);
        // The press dimming only applies when the tile sits in MainActivity; in other hosts taps
        // still work but give no press feedback.
        if (mycontext instanceof MainActivity) {
            textView.setOnTouchListener(touch);
        }
        if (icon == HIGHSCORE) {
            textView.setText(Html.fromHtml("<small>High scores</small>"));
            imgIcon.setImageResource(R.drawable.ic_metro_highscore);
            // This is the same params object already given to the text view, so the centring rule
            // is added to both views, and both share the full tile size.
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, SquareLayout.TRUE);
            addView(imgIcon, rlParams);
            this.setBackgroundColor(getResources().getColor(R.color.mau_teal));
        } else if (icon == SETTING) {
            textView.setText(Html.fromHtml("<small>Settings</small>"));
            this.setBackgroundColor(0xFF546E7A);
            imgIcon.setImageResource(R.drawable.ic_metro_settings);
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, SquareLayout.TRUE);
            addView(imgIcon, rlParams);
        } else if (icon == STATISTICS) {
            imgIcon.setImageResource(R.drawable.ic_metro_statistics);
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, SquareLayout.TRUE);
            addView(imgIcon, rlParams);
            textView.setText(Html.fromHtml("<small>Statistics</small>"));
            this.setBackgroundColor(getResources().getColor(R.color.mau_sky));
        } else if (icon == PROFILE) {
            textView.setText(Html.fromHtml("<small>Profile</small>"));
            this.setBackgroundColor(0xFFFF8918);
            imgIcon.setImageResource(R.drawable.ic_metro_profile);
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, SquareLayout.TRUE);
            addView(imgIcon, rlParams);
        } else if (icon == NEWS) {
            // News and review use a smaller icon half the tile height, placed below a top margin
            // of one seventh: for a 280 px tile that is a 140 px square 40 px from the top.
            RelativeLayout.LayoutParams rlParams1 = new RelativeLayout.LayoutParams((int) (height * 0.5), (int) (height * 0.5));
            rlParams1.setMargins(0, height / 7, 0, 0);
            imgIcon.setImageResource(R.drawable.ic_news);
            rlParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, SquareLayout.TRUE);
            addView(imgIcon, rlParams1);
            this.setBackgroundColor(getResources().getColor(R.color.mau_pink));
            textView.setText(MyGlobal.News_Name);
        } else if (icon == CARDSPAGE) {
            RelativeLayout.LayoutParams rlParams1 = new RelativeLayout.LayoutParams((int) (height * 0.5), (int) (height * 0.5));
            rlParams1.setMargins(0, height / 7, 0, 0);
            imgIcon.setImageResource(R.drawable.ic_target);
            rlParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, SquareLayout.TRUE);
            addView(imgIcon, rlParams1);
            this.setBackgroundColor(getResources().getColor(R.color.mau_indio));
            // Only this tile and the daily test tile create a badge; here it is added hidden and
            // left for other code to fill and show.
            tvBadget = new TextView(context);
            tvBadget.setId(TV_DRASAVIK);
            tvBadget.setMaxLines(1);
            tvBadget.setGravity(Gravity.CENTER);
            tvBadget.setTextColor(Color.WHITE);
            // A new params object is used so the badge is not tied to the text view's layout; a
            // 320 px wide tile gives a 40 px badge with 20 px margins from the top right.
            rlParams = new RelativeLayout.LayoutParams(width / 8, width / 8);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlParams.setMargins(0, width / 16, width / 16, 0);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(tvBadget, rlParams);
            tvBadget.setVisibility(INVISIBLE);
            textView.setText("Review");
        } else if (icon == CHATROOM) {
            textView.setText("Chat rooms");
            // Background comes from the second entry of cate_icon, so that array must have at
            // least two entries for a chat tile to be built.
            this.setBackgroundResource(MyGlobal.cate_icon[1]);
            imgIcon.setImageResource(R.drawable.metro_chatroom);

            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, SquareLayout.TRUE);
            addView(imgIcon, rlParams);
            textView.setTextAppearance(context, R.style.ShadowText);
        } else if (icon == MANAGEMENT) {
            this.setBackgroundColor(0xFFA57C6A);
        } else if (icon == NOTE) {
            textView.setText("Notes");
            this.setBackgroundColor(getResources().getColor(R.color.mau_violet));
            imgIcon.setImageResource(R.drawable.ic_metro_notes);

            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, SquareLayout.TRUE);
            addView(imgIcon, rlParams);
        } else if (icon == FLASHCARD) {
            this.setBackgroundColor(getResources().getColor(R.color.mau_red));
            textView.setText("Flashcards");
            imgIcon.setImageResource(R.drawable.ic_metro_flashcard);

            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, SquareLayout.TRUE);
            addView(imgIcon, rlParams);
            // On a tile taller than wide the label is pushed up by height / 3.1; a 310 px tall
            // tile gets 100 px of bottom padding instead of the usual 44.
            if (width < height)
                textView.setPadding(0, 0, 0, (int) (height / 3.1F));
        } else if (icon == QUIZWORLD) {
            this.setBackgroundColor(0xFFBBBBBB);
            textView.setBackgroundResource(R.drawable.metro_quizworld);
        } else if (icon == HELP) {
            this.setBackgroundColor(0xFFAB4269);
        } else if (icon == SHARE) {
            this.setBackgroundColor(0xFFE18126);
        } else if (icon == DAILYTEST) {
            textView.setTextAppearance(context, R.style.ShadowText);
            // Daily test uses the first cate_icon entry as its background, with the date as the
            // label.
            this.setBackgroundResource(MyGlobal.cate_icon[0]);
            textView.setBackgroundResource(R.drawable.metro_dailytest);
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            textView.setText(MyFunc.getDateFormat2().format(new Date()));
            tvBadget = new TextView(context);
            tvBadget.setId(TV_DAILYTEST);
            // This badge is a sixteenth of the width: 20 px on a 320 px tile, with margins of
            // twice fivedp from the top right.
            rlParams = new RelativeLayout.LayoutParams(width / 16, width / 16);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlParams.setMargins(0, MyGlobal.fivedp * 2, MyGlobal.fivedp * 2, 0);
            addView(tvBadget, rlParams);

            MyFunc func = new MyFunc(context);
            // Same preference key as in the click handler, so both agree on whether today's test
            // is done.
            int todayquiz_score = preferences.getInt("todayQuiz" + MyFunc.getDateFormat().format(new Date()), -1);
            // Not done yet: the badge shows a red circle with "20", the question count named in
            // the intro dialog.
            if (todayquiz_score == -1) {
                tvBadget.setGravity(Gravity.CENTER);
                tvBadget.setTextColor(Color.WHITE);
                tvBadget.setText("20");
                tvBadget.setMaxLines(1);
                tvBadget.setBackgroundResource(R.drawable.shape_circle_red);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)//android api lv 21+
                    tvBadget.setElevation(2);
            } else {
                // Done: the label adds the stored score out of 20 and the badge becomes a check
                // icon, which matches what the click handler sets 3000 ms after starting a test.
                textView.setText(MyFunc.getDateFormat2().format(new Date()) + " (Done, correct: " + todayquiz_score + "/20)");
                tvBadget.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_check));
            }
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        } else if (icon == STUDY) {
            imgIcon.setImageResource(R.drawable.ic_metro_study);
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, SquareLayout.TRUE);
            addView(imgIcon, rlParams);
            textView.setText(MyGlobal.article_name);
            this.setBackgroundColor(getResources().getColor(R.color.mau_green));
        } else if (icon == DOQUIZ) {
            textView.setText("Quizzes");
            imgIcon.setImageResource(R.drawable.ic_metro_quiz);
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, SquareLayout.TRUE);
            addView(imgIcon, rlParams);
            this.setBackgroundColor(getResources().getColor(R.color.mau_blue));

        } else if (icon == FEATURE1) {
            // The four feature codes 0 to 3 use their own code as the index into cate_icon.
            this.setBackgroundResource(MyGlobal.cate_icon[icon]);
        } else if (icon == FEATURE2) {
            this.setBackgroundResource(MyGlobal.cate_icon[icon]);
        } else if (icon == FEATURE3) {
            this.setBackgroundResource(MyGlobal.cate_icon[icon]);
            // Features 3 and 4 also give the text view a blank drawable, so the tile background is
            // hidden behind it.
            textView.setBackgroundResource(R.drawable.metro_blank);
        } else if (icon == FEATURE4) {
            this.setBackgroundResource(MyGlobal.cate_icon[icon]);
            textView.setBackgroundResource(R.drawable.metro_blank);
        } else if (icon > DOQUIZ) {
            // Pack tiles index cate_icon by the full code, so cate_icon must be longer than the
            // largest code in use, for example at least 26 entries for code 25.
            textView.setBackgroundResource(MyGlobal.cate_icon[icon]);
            // text: pack name
            if (MyGlobal.metro_type == 0) {
                // Only metro_type 0 shows the pack name; the name comes from the same offset used
                // on click, so code 21 shows pack_list_name[0].
                textView.setText(MyGlobal.pack_list_name[icon - DOQUIZ - 1]);
            }
            // color background
            this.setBackgroundColor(getResources().getColor(R.color.mau_blue));
            // With six or fewer packs only codes 22, 23, 26 and 27 turn dark blue; every other
            // pack tile keeps the plain blue set just above.
            if (MyGlobal.pack_list_name.length <= 6) {
                if (icon == 22 || icon == 23 || icon == 26 || icon == 27) {
                    this.setBackgroundColor(getResources().getColor(R.color.mau_blue_metro_dark));
                }
            } else {
                // With more than six packs only metro_type 2 gets a colour per code from 22 to 41;
                // code 21, codes above 41 and other metro types keep the plain blue.
                if (MyGlobal.metro_type == 2) {
                    if (icon == 22) {
                        this.setBackgroundColor(getResources().getColor(R.color.mau_blue_metro_dark));
                    } else if (icon == 23) {
                        this.setBackgroundColor(0xFFE86123);
                    } else if (icon == 24) {
                        this.setBackgroundColor(0xFF00AE42);
                    } else if (icon == 25) {
                        this.setBackgroundColor(0xFF90A2A4);
                    } else if (icon == 26) {
                        this.setBackgroundColor(0xFFBE6DA2);
                    } else if (icon == 27) {
                        this.setBackgroundColor(0xFFAE8877);
                    } else if (icon == 28) {
                        this.setBackgroundColor(0xFF753100);
                    } else if (icon == 29) {
                        this.setBackgroundColor(0xFFAFC630);
                    } else if (icon == 30) {
                        this.setBackgroundColor(0xFF0964BA);
                    } else if (icon == 31) {
                        this.setBackgroundColor(0xFFBA1F3C);
                    } else if (icon == 32) {
                        this.setBackgroundColor(0xFFE86123);
                    } else if (icon == 33) {
                        this.setBackgroundColor(0xFF00AE42);
                    } else if (icon == 34) {
                        this.setBackgroundColor(0xFF90A2A4);
                    } else if (icon == 35) {
                        this.setBackgroundColor(0xFFBE6DA2);
                    } else if (icon == 36) {
                        this.setBackgroundColor(0xFFAE8877);
                    } else if (icon == 37) {
                        this.setBackgroundColor(0xFF753100);
                    } else if (icon == 38) {
                        this.setBackgroundColor(0xFFAFC630);
                    } else if (icon == 39) {
                        this.setBackgroundColor(0xFF0964BA);
                    } else if (icon == 40) {
                        this.setBackgroundColor(0xFFBA1F3C);
                    } else if (icon == 41) {
                        this.setBackgroundColor(0xFFE86123);
                    }
                }
            }
        }
    }
}
