/*
 * Builds and shows the app's dialogs from one Context: quit and rate prompts, a web or HTML
 * viewer, an audio player, exit confirmations for tests and surveys, and a None/Bookmark/Mastered
 * picker that writes the chosen mark back through the database handlers. Interstitial ads come
 * from loadInterstitialAds, which creates the interstitial field that requestNewInterstitial then
 * uses. The audio player shares mediaPlayer, btnPlayAudio and mHandler between a background
 * loading thread, the self-rescheduling progress loop and the button listener, so ShowDialogAudio
 * has to run before startPlayProgressUpdater. The mark picker is kept in the static alert field so
 * that its own choice listener can dismiss it.
 */
package others;

import activity.DailyTestActivity;
import activity.DoQuizActivity;
import activity.ParentActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import database.ArticleHandler;
import database.NewsHandler;
import database.NoteHandler;
import database.QuestionHandler;
import database.SetsHandler;
import database.TermsHandler;
import database.TestHandler;
import database.Test_QuestionHandler;

import entity.Article;
import entity.MItem;
import entity.News;
import entity.Note;
import entity.Question;
import entity.Set;
import entity.Term;
import entity.Test_Question;

import java.io.File;
import java.util.Calendar;

import ui.SmoothProgressBar;

/**
 * One instance can serve several dialogs, but each ShowDialogAudio or ShowDialogWeb call replaces
 * the player, button or progress bar fields that the earlier dialog's callbacks still read.
 */
@SuppressLint("InflateParams")
public class AppDialog {

    /**
     * The button's text is also the player state that the click listener reads: "Play" or "Resume"
     * means paused, anything else means playing, loading or failed.
     */
    TextView btnPlayAudio;
    /**
     * Bound to the looper of the thread that builds this object, normally the UI thread; the
     * loading thread posts its view updates through it and the progress loop reschedules itself on
     * it.
     */
    Handler mHandler = new Handler();
    private final Context context;
    private final SharedPreferences preferences;
    /**
     * One editor is kept for the object's whole life; the rate dialog writes its flag through it.
     */
    private final SharedPreferences.Editor preferences_edit;

    /**
     * Stays null until loadInterstitialAds runs with ads turned on.
     */
    public InterstitialAd interstitial;

    /**
     * Static, so it is shared by every AppDialog instance; a newer mark picker replaces an older
     * one here, and the choice listener dismisses whichever picker is stored at that moment.
     */
    static AlertDialog alert;

    /**
     * Progress bar of the most recent ShowDialogWeb call; the page callbacks show it when a load
     * starts and hide it when the load finishes.
     */
    private SmoothProgressBar pb;

    /**
     * The quit and exit dialogs cast this context to an Activity to finish it, so they need an
     * Activity context.
     */
    public AppDialog(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences_edit = preferences.edit();
    }

    /**
     * Yes finishes the activity; No, the back key and touching outside only close the dialog.
     */
    public void showDialogExitApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setCancelable(true);
        builder.setTitle("Quit");
        builder.setMessage("Are you sure want to quit");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((Activity) context).finish();
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * OK opens the store page for this package and then sets dont_show_again; Remind me later and
     * cancelling store nothing, so the flag stays unset.
     */
    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Rate this app");
        // The application label must be a string resource, because labelRes is what gets resolved
        // here.
        final String app_name = context.getString(context
                .getApplicationInfo().labelRes);
        builder.setMessage("If you enjoy using " + app_name
                + ", please take a moment to rate it. Thanks for your support!");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id="
                                    + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    return;
                }
                // commit() writes synchronously on the UI thread. The flag is written after
                // startActivity, so if no handler for the market: scheme exists, the return skips
                // the write.
                preferences_edit.putBoolean(MyPref.dont_show_again, true);
                preferences_edit.commit();
            }
        });
        builder.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * With MyGlobal.show_admob off nothing happens and interstitial stays null. Otherwise each
     * close of an ad first requests the next one and then hands control to the callback, so a
     * fresh ad is already loading while the caller continues.
     */
    public void loadInterstitialAds(final AdCallBack mAdCallBack) {
        if (MyGlobal.show_admob) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(MyGlobal.Ad_ID_I);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    mAdCallBack.onAdClosed();
                }
            });
            // The first request; every later one comes from onAdClosed.
            requestNewInterstitial();
        }
    }

    /**
     * Needs interstitial to have been created by loadInterstitialAds. The three ids passed to
     * addTestDevice mark those devices as test devices in the request.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8B0935E0DD98CC23658C20C1AF72D63F").addTestDevice("63F32D139683FAA4EAE15CA40F582A0D")
                .addTestDevice("33D184A64DD3F82174BA95193BDB2E48").build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Builds, but does not show, a dialog whose body depends on mTitle: "Image", "Info" and "Help"
     * each have a branch, and any other title loads mContent as a web page. mImages is the base
     * URL that relative paths in the loaded HTML resolve against. The caller shows the returned
     * dialog.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public AlertDialog ShowDialogWeb(String mTitle, String mContent, String mImages) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

        LinearLayout ln = new LinearLayout(this.context);
        ln.setOrientation(LinearLayout.VERTICAL);
        WebView wb = new WebView(this.context);

        pb = new SmoothProgressBar(this.context);
        pb.setIndeterminate(true);
        pb.setSmoothProgressDrawableColors(context.getResources()
                .getIntArray(R.array.colors));

        // Links ending in .mp3 open in an audio dialog instead of the WebView; returning false for
        // every other URL lets the WebView load it itself.
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isHandled = false;
                if (url.endsWith(".mp3")) {
                    isHandled = true;
                    // A separate AppDialog keeps this instance's player, button and handler from
                    // being replaced.
                    AppDialog mAppDialog = new AppDialog(context);
                    mAppDialog.ShowDialogAudio(url, null).show();
                }
                return isHandled;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pb.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
        });

        // Titles are compared exactly and case-sensitively; a title that matches none of the three
        // falls through to the website branch, the only one that enables JavaScript.
        if (mTitle.equals("Image")) {
            // Show image
            if (!MyGlobal.end_name.equals("quizworld")) {
                // The src value is not quoted, so mContent must contain no spaces; for example
                // mContent pic.png gives <img src=pic.png width='100%'>, resolved against mImages.
                String htmlImages = "<img src=" + mContent + " width='100%'>";
                wb.loadDataWithBaseURL(mImages, htmlImages, "text/html", "utf8", "");
            }

            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // The progress bar is added first and sits above the page; in this branch the WebView
            // only wraps its content height.
            ln.addView(pb, Params);

            LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ln.addView(wb, Params1);
            builder.setTitle(mTitle);

        } else if (mTitle.equals("Info")) {
            // Show info extra text
            wb.loadDataWithBaseURL(mImages + MyGlobal.doingPackID + "/", mContent, "text/html", "utf8", "");

            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            ln.addView(pb, Params);

            LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            ln.addView(wb, Params1);
        } else if (mTitle.equals("Help")) {
            TextView tv = new TextView(this.context);
            tv.setText(Html.fromHtml(mContent));
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Capping the view at 20 lines and giving it a scrolling movement method lets long
            // help text scroll inside the dialog instead of stretching it.
            tv.setMaxLines(20);
            tv.setVerticalScrollBarEnabled(true);
            tv.setMovementMethod(ScrollingMovementMethod.getInstance());
            tv.setScrollBarStyle(TextView.SCROLLBARS_INSIDE_INSET);
            ln.setPadding(6, 0, 0, 0);
            ln.addView(tv, Params);
            builder.setTitle(mTitle);
        } else {
            // Show website
            wb.loadUrl(mContent);
            WebSettings webSettings = wb.getSettings();
            webSettings.setJavaScriptEnabled(true);
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            ln.addView(pb, Params);

            LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            ln.addView(wb, Params1);
        }

        builder.setView(ln);
        // A null listener makes Close simply dismiss the dialog.
        builder.setNegativeButton("Close", null);

        return builder.create();
    }

    /**
     * Returns the dialog unshown; the caller looks up and wires the layout's views itself.
     */
    public Dialog ShowDialogLayout(String title, int layoutid) {
        Dialog dialog = new Dialog(this.context);
        dialog.setContentView(layoutid);
        dialog.setTitle(title);
        return dialog;
    }

    /**
     * While the player is playing, this checks it again one second later on mHandler. Once
     * playback has stopped, whether at the end of the track or after a pause, it pauses the
     * player, resets the button to Play and ends the loop. Each Play click starts a new loop, and
     * mediaPlayer must already have been set by ShowDialogAudio.
     */
    public void startPlayProgressUpdater() {
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    startPlayProgressUpdater();
                }
            };
            mHandler.postDelayed(notification, 1000);
        } else {
            mediaPlayer.pause();
            btnPlayAudio.setText("Play");
        }
    }

    /**
     * Shared by the loading thread, the button listener, the cancel listener and the progress
     * loop; each ShowDialogAudio call replaces it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Builds an untitled, top-aligned audio dialog and starts loading the track on a background
     * thread before returning; the caller shows the dialog. A URL starting with http and a null
     * filename is streamed directly, while any other pair is first fetched to a local file through
     * MyFunc.getFilefromDropbox. The button stays disabled until prepare and start have succeeded.
     */
    public Dialog ShowDialogAudio(final String mp3Url, final String filename) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_audio);
        btnPlayAudio = (TextView) dialog.findViewById(R.id.ButtonPlayStop);
        mediaPlayer.pause();

        // This label reflects the connection only at build time; the loading thread replaces it
        // with the real result.
        if (new MyFunc(context).isOnline()) {
            btnPlayAudio.setText("Audio is loading...");
        } else {
            btnPlayAudio.setText("Please check your internet connection");
        }
        btnPlayAudio.setEnabled(false);
        btnPlayAudio.setVisibility(View.VISIBLE);

        // prepare blocks until the source is ready, so it runs off the UI thread, and every view
        // change it leads to is posted back through mHandler.
        new Thread(new Runnable() {
            public void run() {
                try {
                    mediaPlayer.pause();
                    // For example, an http URL with filename null is streamed; the same URL with a
                    // filename, or any path that does not start with http, goes through the file
                    // helper.
                    if (mp3Url.startsWith("http") && filename == null) {
                        mediaPlayer.setDataSource(mp3Url);
                    } else {
                        File file = new MyFunc(context).getFilefromDropbox(mp3Url, filename, true);
                        mediaPlayer.setDataSource(file.getPath());
                    }
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mHandler.post(new Runnable() {
                        public void run() {
                            startPlayProgressUpdater();
                            btnPlayAudio.setText("Pause");
                            btnPlayAudio.setEnabled(true);
                        }
                    });
                } catch (Exception ex) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            // The error label shows the exception message when the device is
                            // online and the connection hint when it is offline. The button stays
                            // disabled, so the listener can never start a player that failed to
                            // prepare.
                            btnPlayAudio.setText(new MyFunc(context).isOnline() ? "Error: " + ex.getMessage() : "Please check your internet connection");
                            btnPlayAudio.setEnabled(false);
                            return;
                        }
                    });
                }
            }
        }).start();

        btnPlayAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play or Resume starts playback and a new progress loop; any other label pauses.
                // Loading and error labels never reach this listener, because the button is
                // disabled in those states.
                if (btnPlayAudio.getText().toString().equals("Play") || btnPlayAudio.getText().toString().equals("Resume")) {
                    btnPlayAudio.setText("Pause");
                    try {
                        mediaPlayer.start();
                        startPlayProgressUpdater();
                    } catch (IllegalStateException e) {
                        mediaPlayer.pause();
                        btnPlayAudio.setText("Error: " + e.getMessage());
                        btnPlayAudio.setEnabled(false);
                    }
                } else {
                    btnPlayAudio.setText("Play");
                    mediaPlayer.pause();
                }
            }
        });

        // Cancelling pauses playback instead of stopping it and labels the button Resume, so the
        // player keeps its position.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mediaPlayer.pause();
                btnPlayAudio.setText("Resume");
            }
        });
        dialog.getWindow().setGravity(Gravity.TOP);

        return dialog;
    }

    // Dialog Exit Test
    public void showDialogExitTest(final int doingTestID,
                                   final String doingQuestionID) {
        // On Yes in a DoQuizActivity, an Exit entry with the current time is written for both the
        // current question of the test and the test itself, and then the activity finishes. In a
        // DailyTestActivity or any other context nothing is recorded and the activity only
        // finishes. The context must be a ParentActivity for the finish cast.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("EXIT");
        builder.setMessage("You haven't finished yet, Are you sure want to quit?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (context instanceof DoQuizActivity) {
                    Test_QuestionHandler mTest_QuestionHandler = new Test_QuestionHandler(
                            context);
                    TestHandler mTestHandler = new TestHandler(context);
                    Test_Question mTest_Question = new Test_Question();
                    mTest_Question.setTestID(doingTestID);
                    mTest_Question.setQuestionID(doingQuestionID);
                    mTest_QuestionHandler.updateActivity(mTest_Question, "Exit",
                            Calendar.getInstance().getTime().toGMTString());
                    mTestHandler.updateActivity(doingTestID, "Exit", Calendar
                            .getInstance().getTime().toGMTString());

                } else if (context instanceof DailyTestActivity) {

                }
                ((ParentActivity) context).finish();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing to do here
            }
        });

        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    // Dialog Exit survey
    public void showDialogExitSurvey() {
        // Same prompt as the test exit, but nothing is recorded; Yes only finishes the context
        // cast to Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("EXIT");
        builder.setMessage("You haven't finished yet, Are you sure want to quit?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ((Activity) context).finish();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing to do here
            }
        });
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Called after an interstitial closes, once the next ad has already been requested.
     */
    public interface AdCallBack {
        void onAdClosed();
    }

    /**
     * Reads the item's current mark from the table chosen by item.type (0 question, 1 set, 2
     * article, 3 news, 4 term, 5 note) and preselects it in the picker; any other type leaves mark
     * at 0, so None is preselected. The mark is also the list index, so it is expected to be 0, 1
     * or 2. Picking an entry saves it through changeMark, updates item.mark, recolors imMark and
     * dismisses the picker.
     */
    public void mark_click_dialog(final MItem item, final ImageView imMark) {
        int mark = 0;
        if (item.type == 0) {
            QuestionHandler mQuestionHandler = new QuestionHandler(context);
            Question question = mQuestionHandler.getByID(item.ItemID);
            mark = question.mark;
        } else if (item.type == 1) {
            SetsHandler mSetsHandler = new SetsHandler(context);
            // Set and term ids are parsed as numbers, so a non-numeric ItemID throws
            // NumberFormatException.
            Set set = mSetsHandler.getByID(Integer.parseInt(item.ItemID));
            mark = set.mark;
        } else if (item.type == 2) {
            ArticleHandler mArticleHandler = new ArticleHandler(context);
            mark = mArticleHandler.getByID((item.ItemID)).mark;
        } else if (item.type == 3) {
            NewsHandler mNewsHandler = new NewsHandler(context);
            mark = mNewsHandler.getByID((item.ItemID)).mark;
        } else if (item.type == 4) {
            TermsHandler mTermsHandler = new TermsHandler(context);
            Term term = mTermsHandler.getByID(Long.parseLong(item.ItemID));
            mark = term.mark;
        } else if (item.type == 5) {
            NoteHandler mNoteHandler = new NoteHandler(context);
            mark = mNoteHandler.getByID((item.ItemID)).mark;
        }
        final CharSequence[] items = new CharSequence[3];
        items[0] = "None";
        items[1] = "Bookmark";
        items[2] = "Mastered";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(items, mark,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        changeMark(item, position);
                        item.mark = position;
                        // News icons are colored with a color filter and every other type through
                        // MyFunc.changeTintColor; in both cases 1 is yellow, 2 dark slate gray and
                        // 0 silver.
                        if (item.type == 3) {
                            if (position == 1) {
                                imMark.setColorFilter(ContextCompat.getColor(context, R.color.mau_yellow));
                            } else {
                                if (position == 2) {
                                    imMark.setColorFilter(ContextCompat.getColor(context, R.color.mau_darkslategray));
                                } else
                                    imMark.setColorFilter(ContextCompat.getColor(context, R.color.mau_silver));
                            }
                        } else {
                            if (position == 1) {
                                MyFunc.changeTintColor(imMark, ContextCompat.getColor(context, R.color.mau_yellow));
                            } else {
                                if (position == 2) {
                                    MyFunc.changeTintColor(imMark, ContextCompat.getColor(context, R.color.mau_darkslategray));
                                } else {
                                    MyFunc.changeTintColor(imMark, ContextCompat.getColor(context, R.color.mau_silver));
                                }
                            }
                        }
                        alert.dismiss();
                    }
                });
        // Stored before being shown, so the choice listener above dismisses this same picker.
        alert = builder.create();
        alert.show();
    }

    /**
     * Writes position as the new mark of the item's row, with the table chosen by item.type as in
     * mark_click_dialog. Questions, articles, terms and notes also get the bookmark time in epoch
     * seconds; news and sets get none, and an unknown type changes nothing.
     */
    public void changeMark(MItem item, int position) {
        if (item.type == 0) {
            QuestionHandler mQuestionHandler = new QuestionHandler(context);
            Question question = mQuestionHandler.getByID(item.ItemID);
            question.mark = position;
            // Questions keep the seconds as a long, while the article, term and note branches cast
            // them to int.
            question.bookmarkTime = System.currentTimeMillis() / 1000L;
            mQuestionHandler.update(question);
        } else if (item.type == 1) {
            TermsHandler mTermsHandler = new TermsHandler(context);
            SetsHandler mSetsHandler = new SetsHandler(context);
            Set set = mSetsHandler.getByID(Integer.parseInt(item.ItemID));
            set.mark = position;
            // A set's mark is also passed, with the set id, to TermsHandler.setMarkAll before the
            // set row itself is updated.
            mTermsHandler.setMarkAll(position, Integer.parseInt(item.ItemID));
            mSetsHandler.update(set);
        } else if (item.type == 2) {
            ArticleHandler mArticleHandler = new ArticleHandler(context);
            Article article = mArticleHandler.getByID((item.ItemID));
            article.mark = position;
            article.bookmarkTime =
                    (int) (System.currentTimeMillis() / 1000L);
            mArticleHandler.update(article);
        } else if (item.type == 3) {
            NewsHandler mNewsHandler = new NewsHandler(context);
            News news = mNewsHandler.getByID((item.ItemID));
            news.mark = position;
            mNewsHandler.update(news);
        } else if (item.type == 4) {
            TermsHandler mTermsHandler = new TermsHandler(context);
            Term term = mTermsHandler.getByID(Long.parseLong(item.ItemID));
            term.mark = position;
            term.bookmarkTime = (int) (System.currentTimeMillis() / 1000L);
            mTermsHandler.update(term);
        } else if (item.type == 5) {
            NoteHandler mNoteHandler = new NoteHandler(context);
            Note note = mNoteHandler.getByID((item.ItemID));
            note.mark = position;
            note.bookmarkTime = (int) (System.currentTimeMillis() / 1000L);
            mNoteHandler.update(note);
        }
    }
}
