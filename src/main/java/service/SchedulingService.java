/*
 * Posts a study reminder each time the service is started with an intent, then hands the intent
 * back to AlarmReceiver.completeWakefulIntent. If today's quiz has no stored score it picks the
 * daily test or the review reminder at random, otherwise always the review reminder; nothing is
 * posted when notifications are switched off. sendNotification counts cards due for review, then
 * shows the reminder as an indefinite snackbar over the activity in MyApplication.context or, when
 * that is not an Activity, as a system notification with a "Later" action. The fields msg, action,
 * numCards and context are written on the worker thread and read later by the snackbar's UI-thread
 * callbacks, and the badge is finally set from numCards.
 */
package service;

import activity.ChatActivity;
import activity.DailyTestActivity;
import activity.MainActivity;
import activity.MyApplication;
import activity.DrasaVikActivity;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;
import controlvariable.UActivity;

import entity_display.MLearningfeed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import others.MyFunc;

import drasavik.DrasavikFragment;

public class SchedulingService extends IntentService {
    private NotificationManager mNotificationManager;
    /**
     * Default small icon, replaced on each intent by the icon saved in preferences.
     */
    private int appIcon=R.drawable.notification_do_it_now;
    /**
     * Reminder kinds passed to sendNotification.
     */
    private final static int DAILYTEST=1;
    private final static int DRASAVIK=2;
    /**
     * Same id value as MyFirebaseMessagingService uses, so a reminder and a chat or comment
     * notification replace each other.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Starts as the application context and is switched to the foreground activity inside the
     * snackbar runnable, so dialogs and activity starts use that activity.
     */
    private Context context;
    /**
     * Button label for both the snackbar and the notification; the review branch changes it to
     * "Review now".
     */
    String action = "Do it now";
    String msg = "";
    /**
     * Number of cards due for review; -1 means no count, which suppresses the review reminder and
     * is also the value the badge receives.
     */
    int numCards=-1;

    public SchedulingService() {
        super("SchedulingService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        context = getApplicationContext();
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        // a process started by the alarm has not run StartActivity
        if (MyGlobal.end_name == null) {
            MyGlobal.end_name = preferences.getString("end_name", "");
        }
        MyFunc myFunc = new MyFunc(context);
        //check today's quiz
        final String todayquiz_key = "todayQuiz"+myFunc.getDateFormat().format(new Date());
        int todayquiz_score = preferences.getInt(todayquiz_key, -1);

        appIcon = preferences.getInt(MyPref.pref_icon, R.drawable.notification_do_it_now);

        // The switch defaults to on; when off, only a log entry is written and no reminder is
        // shown.
        if (preferences
                .getBoolean(MyPref.notification, true)) {
            if (todayquiz_score == -1) //may be test or drasavik
            {
                // nextInt(2) returns 0 or 1, giving each reminder an even chance.
                int r = new Random().nextInt(2);
                if (r == 0) sendNotification(DRASAVIK);
                else sendNotification(DAILYTEST);
            } else { //always drasavik
                sendNotification(DRASAVIK);
            }
        } else {
            MyFunc.writeUserLog(context,UActivity.SEND_NOFITICATION_OFF);
        }
        // Also reached when notifications are off, so the intent is handed back whether or not a
        // reminder was posted.
        AlarmReceiver.completeWakefulIntent(intent);
    }

    /**
     * show the reminder as a snackbar or a notification
     */
    private void sendNotification(int type) {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String title ="";
        // The notification opens MainActivity with extra_goto naming the target screen; the
        // snackbar path builds its own intents instead.
        Intent intent = new Intent(this, MainActivity.class);

        if (type==DAILYTEST)
        {
            msg = "You haven't done the Daily Test ";
            title = "Daily Test";
            intent.putExtra(MyPref.extra_goto, DailyTestActivity.class.getSimpleName());
        } else if (type==DRASAVIK)
        {
            // Reset so a count from an earlier intent on this service instance does not carry into
            // this one.
            numCards = -1;
            try
            {
                // The fragment is used here just to build the due list; buildDbHandle has to run
                // before buildList, which gets false as its second argument.
                DrasavikFragment x = new DrasavikFragment();

                x.buildDbHandle(context);

                ArrayList<MLearningfeed> list = x.buildList(context, false);

                // An empty or null list leaves numCards at -1, and no reminder is shown for
                // DRASAVIK.
                if (list != null && list.size() > 0) numCards = list.size();

                if (numCards > 0) {
                    intent.putExtra(MyPref.extra_goto, DrasaVikActivity.class.getSimpleName());
                    title = "Time to review";
                    action = "Review now";

                    // For example, 3 due cards give "3 cards are waiting for reviewing".
                    if (numCards == 1) msg = numCards + " card are waiting for reviewing";
                    else msg = numCards + " cards are waiting for reviewing";
                }
            }
            catch (final Exception ex)
            {
                // When the failure comes from building the list, numCards stays -1, so this text
                // is not shown and the badge receives -1.
                msg = "Cards are waiting for reviewing";
            }
        }

        // Equivalent to type != DRASAVIK || numCards > 0: the daily test always passes, a review
        // only with at least one due card.
        if (type!=DRASAVIK || (type==DRASAVIK && numCards>0)) {
            // When MyApplication.context is an Activity the reminder goes to a snackbar; if that
            // activity is a DailyTestActivity, DrasaVikActivity or ChatActivity, nothing is shown
            // at all, not even a notification.
            if (MyApplication.context != null &&
                    MyApplication.context instanceof Activity) {
                if (MyApplication.context instanceof Activity
                        && !(MyApplication.context instanceof DailyTestActivity)
                        && !(MyApplication.context instanceof DrasaVikActivity)
                        && !(MyApplication.context instanceof ChatActivity)
                        ) {
                    ((Activity) MyApplication.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because MyApplication.context may
                            // change between posting the runnable and running it.
                            if (MyApplication.context instanceof Activity
                                    && !(MyApplication.context instanceof DailyTestActivity)
                                    && !(MyApplication.context instanceof DrasaVikActivity)
                                    && !(MyApplication.context instanceof ChatActivity)) {
                                // From here the context field holds the activity, so the click
                                // handlers and the dialog use it.
                                context = MyApplication.context;
                                // Initialize Snackbar
                                final Snackbar snackbar = Snackbar.make(((Activity) MyApplication.context).findViewById(android.R.id.content),
                                        msg, Snackbar.LENGTH_INDEFINITE);
                                // The snackbar is indefinite and is closed by the timer below;
                                // type and numCards are read only when the button is pressed.
                                snackbar.setAction(action, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // numCards is the field's value at click time, which a
                                        // later intent on this instance may have changed.
                                        if (type == DRASAVIK && numCards > 0) {
                                            Intent intent = new Intent(context, DrasaVikActivity.class);
                                            context.startActivity(intent);
                                            MyFunc.writeUserLog(context, UActivity.CLICK_ON_SNACKBAR_DRASAVIK);
                                        } else if (type == DAILYTEST) {
                                            // The daily test starts only after the dialog's OK,
                                            // which also calls updateBadge(-1); Cancel does
                                            // nothing.
                                            new AlertDialog.Builder(context)
                                                    .setTitle("Daily Test")
                                                    .setMessage("Daily Test is combined of 20 questions that you might be interested" +
                                                            " in. The quiz is provided every day to help you easily review what you have learned recently.")
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            context.startActivity(new Intent(context, DailyTestActivity.class));
                                                            new MyFunc(context).updateBadge(-1);
                                                        }
                                                    })
                                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    })
                                                    .show();
                                            MyFunc.writeUserLog(context, UActivity.CLICK_ON_SNACKBAR_DAILYTEST);
                                        }
                                    }
                                });

                                // Changing message text color
                                View view = snackbar.getView();
                                TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
                                tv.setTextColor(Color.WHITE);
                                // Changing action button text color
                                snackbar.setActionTextColor(Color.GREEN);
                                snackbar.show();

                                if (type == DAILYTEST) MyFunc.writeUserLog(context, UActivity.SHOW_SNACKBAR_DAILYTEST);
                                if (type == DRASAVIK) MyFunc.writeUserLog(context, UActivity.SHOW_SNACKBAR_DRASAVIK);

                                // Created inside the UI-thread runnable, so its callbacks run on
                                // the main looper; onTick does nothing, and onFinish fires six
                                // seconds later.
                                new CountDownTimer(6000, 6000) {
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    public void onFinish() {
                                        // The check skips a snackbar the user already dismissed or
                                        // that is no longer shown.
                                        if (snackbar != null && snackbar.isShown()) {
                                            snackbar.dismiss();
                                        }
                                    }
                                }.start();
                            }
                        }
                    });
                }
            } else {
                // Reached when MyApplication.context is null or not an Activity.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                        context);
                mBuilder.setSmallIcon(appIcon);
                mBuilder.setContentTitle(title);

                // BigTextStyle shows the full message when expanded, while setContentText gives
                // the collapsed line.
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
                mBuilder.setContentText(msg);

                mBuilder.setAutoCancel(true);

                // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 so the
                // new extras take effect.
                int PASS_FLAGS = PendingIntent.FLAG_CANCEL_CURRENT;

                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                        PASS_FLAGS);
                mBuilder.setContentIntent(contentIntent);

                // The labelled action and a tap on the body share the same intent.
                mBuilder.addAction(R.drawable.notification_do_it_now, action, contentIntent);

                //Intent for later action button
                Intent buttonIntent = new Intent(context, ButtonReceiver.class);
                // The receiver gets the notification id along with the "Later" button press.
                buttonIntent.putExtra("notificationId", NOTIFICATION_ID);
                // Flags 0 return an existing broadcast PendingIntent with the same request code
                // unchanged if one exists.
                PendingIntent btPendingIntent = PendingIntent.getBroadcast(context, 0, buttonIntent, 0);
                mBuilder.addAction(R.drawable.notification_do_it_later, "Later", btPendingIntent);

                //group vibrate
                MyGlobal.user_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                int group = MyFunc.getUserGroup(MyGlobal.user_id, 20);
                // Groups 10 and above get sound and vibration; unlike the messaging service, no
                // group is skipped, so 0 and 10 still get the notification.
                if (group >= 10) {
                    mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                }

                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

                if (type==DRASAVIK) MyFunc.writeUserLog(context, UActivity.SHOW_NOTIFICATION_DRASAVIK);
                else if (type==DAILYTEST) MyFunc.writeUserLog(context, UActivity.SHOW_NOTIFICATION_DAILYTEST);
            }
        }

        // Runs whether or not a reminder was shown: the badge gets -1 for a daily test or when no
        // cards are due, and the due count otherwise.
        new MyFunc(context).updateBadge(numCards);
    }
}
