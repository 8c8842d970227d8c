/*
 * Runs the splash screen: start() sets global screen-size flags, starts the flare animation,
 * begins loading an interstitial ad, and then picks a path from a boolean in the "phienban"
 * preferences. When that flag is unset, DBTask decrypts a bundled asset into a zip and unpacks it
 * into private files. It then parses each pack's JSON with Gson, fills the database handlers and
 * reports percentage progress on the loading label. When the flag is set, StartActivityTask only
 * reads pack names back and waits. Both paths end in start_activity, called either directly or
 * from the ad-closed callback registered in start.
 */
package others;

import activity.MainActivity;
import activity.PMainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;
import controlvariable.UActivity;

import database.ArticleHandler;
import database.ChoiceHandler;
import database.PackHandler;
import database.QuestionHandler;
import database.QuizHandler;
import database.UserActivityHandler;

import entity.Choice;
import entity.Pack;
import entity.Question;
import entity.UserActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import json.PackArticleJson;
import json.PackJson;
import json.Quiz;

public class Starting {
    /**
     * Created by DBTask on its worker thread; mPackHandler is also recreated by each do_misc call.
     */
    private ArticleHandler mArticleHandler;
    private QuizHandler mQuizHandler;
    private QuestionHandler mQuestionHandler;
    private ChoiceHandler mChoiceHandler;
    private PackHandler mPackHandler;
    private UserActivityHandler mActivityHandler;
    /**
     * Only do_misc opens and commits this editor.
     */
    private SharedPreferences.Editor preferences_edit;
    private TextView tvLoading;
    private ImageView imgIcon, flare;
    /**
     * Must be an Activity, because start_activity casts it to read the launching intent.
     */
    private Context context;
    /**
     * Holds the interstitial; closing it is one of the ways the next screen gets opened.
     */
    private AppDialog mAppDialog;
    private SharedPreferences preferences;


    /**
     * llLoading must contain the tvLoading, imgIcon and flare views; chenhlech is subtracted from
     * the height before the landscape size is converted to dp.
     */
    public void start(Context context, View llLoading, int chenhlech) {
        this.context = context;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        tvLoading = (TextView) llLoading.findViewById(R.id.tvLoading);

        imgIcon = (ImageView) llLoading.findViewById(R.id.imgIcon);
        // The icon is a drawable resource id kept in preferences, with the badge icon as the
        // default.
        imgIcon.setImageResource(preferences.getInt(MyPref.pref_icon, R.drawable.ic_badge_view));

        flare = (ImageView) llLoading.findViewById(R.id.flare);
        // Get the flare drawable.
        Drawable animation = flare.getDrawable();
        // Start the animation if the drawable is animatable.
        if (animation instanceof Animatable) {
            ((Animatable) animation).start();
        }


        mAppDialog = new AppDialog(context);
        // StartActivityTask shows this ad when it has loaded, so in that case start_activity runs
        // from here instead of from the task.
        mAppDialog.loadInterstitialAds(new AppDialog.AdCallBack() {
            @Override
            public void onAdClosed() {
                start_activity();
            }
        });

        float change;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        // Scale grows from the shorter side: the width in portrait, or the height minus chenhlech
        // otherwise. For example, 540 dp gives (540 - 360) / 360 * 0.5 = 0.25, so ScreenScale
        // becomes 1.25; at 360 dp or less change is not positive and the scale stays 1.0.
        if (width < height)
            change = ((new MyFunc(context).convertPixelsToDp(width) - 360) / 360) * 0.5f;
        else
            change = ((new MyFunc(context).convertPixelsToDp(height - chenhlech) - 360) / 360) * 0.5f;
        MyGlobal.ScreenScale = 1.0f;
        if (change > 0) {
            MyGlobal.ScreenScale += change;
        }

        boolean isSmall = false;
        // Small means that same dimension is at most 400 dp; a square display matches neither
        // branch and stays not small.
        if (width < height && (new MyFunc(context).convertPixelsToDp(width) <= 400)) {
            isSmall = true;
        } else if (width > height && (new MyFunc(context).convertPixelsToDp(height - chenhlech) <= 400)) {
            isSmall = true;
        }

        if (isSmall)
            MyGlobal.screen_small = true;
        else
            MyGlobal.screen_small = false;

        // start_activity recomputes cardfirst from the same preference before it picks the next
        // activity, comparing against "Card".
        if (preferences.getString("homepagescreen", "Menu").equals("card")) {
            MyGlobal.cardfirst = true;
        } else {
            MyGlobal.cardfirst = false;
        }

        SharedPreferences phienban = context.getSharedPreferences("phienban", Context.MODE_PRIVATE);

        // The flag is false on the first launch and after a failed import, so the full import
        // runs; otherwise the label shows the app name and the current year.
        if (!phienban.getBoolean(MyGlobal.PHIENBAN, false)) {
            new DBTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            String app_name = context.getString(context.getApplicationInfo().labelRes);
            int Year = Calendar.getInstance().get(Calendar.YEAR);
            tvLoading.setText(app_name + " " + Year);
            new StartActivityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs on a worker thread in both tasks and reads pack rows back into globals. Every ID in
     * pack_list, and the article pack when hasArticle is set, must already exist in the pack
     * table, because the result of getByID is used directly.
     */
    private void do_misc() {
        int i;
        preferences_edit = preferences.edit();
        mPackHandler = new PackHandler(context);

        if (MyGlobal.hasArticle) {
            // The article pack ID has the form "article-<end_name>-1", which matches the article
            // file that DBTask imports.
            Pack pack = mPackHandler.getByID("article-" + MyGlobal.end_name + "-1");
            preferences_edit.putString(MyPref.article_name, pack.Name);
            preferences_edit.putString(MyPref.article_name_s, pack.Description);
            preferences_edit.commit();
        }

        // pack_list_name lines up index by index with pack_list.
        MyGlobal.pack_list_name = new String[MyGlobal.pack_list.length];
        for (i = 0; i < MyGlobal.pack_list.length; i++) {
            Pack pack = mPackHandler.getByID(MyGlobal.pack_list[i]);
            MyGlobal.pack_list_name[i] = pack.Name;
        }
    }

    /**
     * The short path for launches after the import has already completed.
     */
    class StartActivityTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // -------- copy db done, do something ----------
                do_misc();
                // tao hieu ung
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // A progress call with no value moves control to the UI thread, where the ad or the
            // next screen is shown.
            publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // show the ad if it is loaded
            if (mAppDialog.interstitial != null && mAppDialog.interstitial.isLoaded()) {
                mAppDialog.interstitial.show();
            } else {
                start_activity();
            }
        }
    }

    /**
     * The first-run import, with progress and the final result sent as Integer values to
     * onProgressUpdate.
     */
    class DBTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Drops any existing database so the import starts empty; failures are ignored.
                context.deleteDatabase(MyGlobal.end_name + ".db");
            } catch (Exception e) {
            }

            int i, progress = 0;

            // Handlers are created before the first progress value of 0 is published.
            mQuizHandler = new QuizHandler(context);
            mQuestionHandler = new QuestionHandler(context);
            mChoiceHandler = new ChoiceHandler(context);
            mPackHandler = new PackHandler(context);
            mArticleHandler = new ArticleHandler(context);
            mActivityHandler = new UserActivityHandler(context);
            // Start
            publishProgress(progress);
            AssetManager assetManager = context.getAssets();
            String password = "@FileInputStream";
            try {
                // The bundled asset is passed through MyFunc.decrypt with this password and
                // written to a private zip file.
                InputStream iStr = assetManager.open(MyGlobal.end_name + ".png");
                FileOutputStream fOut = context.openFileOutput(MyGlobal.end_name + ".zip", Context.MODE_PRIVATE);
                MyFunc.decrypt(password, iStr, fOut);
                iStr.close();

                byte[] buffer = new byte[1024];

                // Each zip entry becomes a private file named after the entry, which is expected
                // to include one "<pack>.txt" per pack_list entry and the article file.
                FileInputStream fileInputStream = context.openFileInput(MyGlobal.end_name + ".zip");
                ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
                ZipEntry zipEntry;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    FileOutputStream fileOutputStream = context.openFileOutput(zipEntry.getName(), Context.MODE_PRIVATE);
                    int len;
                    while ((len = zipInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.close();
                }

                zipInputStream.close();
                fileInputStream.close();
                // The zip is removed once every entry is extracted.
                context.deleteFile(MyGlobal.end_name + ".zip");
                for (i = 1; i <= MyGlobal.pack_list.length; i++) {
                    StringBuilder buf = new StringBuilder();

                    // Each pack adds (int)(10f/n) three times and then 10/n, 25/n, 25/n and 10/n
                    // with integer division. With n = 1 the total is exactly 100; with n = 3 each
                    // pack adds 3+3+3+3+8+8+3 = 31, so the label stops at 93 until the sentinel
                    // arrives.
                    progress += (int) (10f / MyGlobal.pack_list.length);
                    publishProgress(progress);

                    progress += (int) (10f / MyGlobal.pack_list.length);
                    publishProgress(progress);
                    FileInputStream fileIn = context.openFileInput(MyGlobal.pack_list[i - 1] + ".txt");
                    BufferedReader in = new BufferedReader(new InputStreamReader(fileIn, "UTF-8"));
                    String str;
                    while ((str = in.readLine()) != null) {
                        buf.append(str).append("\n");
                    }
                    in.close();

                    progress += (int) (10f / MyGlobal.pack_list.length);
                    publishProgress(progress);
                    // Each extracted text file is deleted as soon as it has been read.
                    context.deleteFile(MyGlobal.pack_list[i - 1] + ".txt");

                    Gson gson = new Gson();
                    PackJson packJson = gson.fromJson(buf.toString(), PackJson.class);

                    progress += 10 / MyGlobal.pack_list.length;
                    publishProgress(progress);

                    ArrayList<Choice> list_choices = new ArrayList<>();
                    ArrayList<Question> list_questions = new ArrayList<>();

                    // A null parse result, for example from an empty file, skips this pack's
                    // questions, quizzes, pack row and remaining progress steps.
                    if (packJson != null) {
                        for (json.Question question : packJson.mQuestionHandler) {
                            // Choice IDs are "<questionID>-k" for k from 1 to 5; null or empty
                            // choice text is skipped, so a question can have fewer than five
                            // choices.
                            if (question.getChoice1() != null && !question.getChoice1().equals(""))
                                list_choices.add(new Choice(question.getID() + "-1", question.getChoice1(), "", question.getCorrect1(), question.getID(), question.getMediaChoice1(), packJson.pack.getID()));
                            if (question.getChoice2() != null && !question.getChoice2().equals(""))
                                list_choices.add(new Choice(question.getID() + "-2", question.getChoice2(), "", question.getCorrect2(), question.getID(), question.getMediaChoice2(), packJson.pack.getID()));
                            if (question.getChoice3() != null && !question.getChoice3().equals(""))
                                list_choices.add(new Choice(question.getID() + "-3", question.getChoice3(), "", question.getCorrect3(), question.getID(), question.getMediaChoice3(), packJson.pack.getID()));
                            if (question.getChoice4() != null && !question.getChoice4().equals(""))
                                list_choices.add(new Choice(question.getID() + "-4", question.getChoice4(), "", question.getCorrect4(), question.getID(), question.getMediaChoice4(), packJson.pack.getID()));
                            if (question.getChoice5() != null && !question.getChoice5().equals(""))
                                list_choices.add(new Choice(question.getID() + "-5", question.getChoice5(), "", question.getCorrect5(), question.getID(), question.getMediaChoice5(), packJson.pack.getID()));

                            list_questions.add(new Question(question.getID(), question.getName(), question.getDescription1(), question.getQuizID(), question.getMedia1(), question.getPackID()));
                        }

                        progress += 25 / MyGlobal.pack_list.length;
                        publishProgress(progress);
                        // Both lists are written in bulk once the whole pack has been read.
                        mChoiceHandler.addlist(list_choices);
                        mQuestionHandler.addlist(list_questions);

                        progress += 25 / MyGlobal.pack_list.length;
                        publishProgress(progress);
                        for (Quiz quiz : packJson.mQuizHandler) {
                            mQuizHandler.add(new entity.Quiz(quiz.getName(), quiz.getID(), quiz.getDescription1(), packJson.pack.getID(), quiz.getAuthorName()));
                        }

                        progress += 10 / MyGlobal.pack_list.length;
                        publishProgress(progress);

                        Pack newpack = new Pack();
                        newpack.ID = packJson.pack.getID();
                        newpack.Name = packJson.pack.getName();
                        newpack.Description = packJson.pack.getDescription1();
                        newpack.More = packJson.pack.getDescription2();
                        newpack.Type = 0;    //0-pack, 1- card, 2-artile
                        newpack.AuthorName = packJson.pack.getAuthorName();
                        // The item count is the number of questions read for this pack.
                        newpack.NumberOfItems = list_questions.size();
                        mPackHandler.add(newpack);
                    }
                }
                //---------- xử lí pack thẻ ghi nhớ -----------//

                for (i = 0; i < MyGlobal.flashcard_keyword.length; i++) {
                    // One flashcard pack is created per keyword, with a 1-based ID
                    // "flashcard-<end_name>-<i+1>", no items and Type 1; flashcard_keyword_show
                    // must have an entry at every index of flashcard_keyword.
                    Pack newpack = new Pack();
                    newpack.ID = "flashcard-" + MyGlobal.end_name + "-" + (i + 1);
                    newpack.Name = MyGlobal.flashcard_keyword_show[i];
                    newpack.Keyword = MyGlobal.flashcard_keyword[i];
                    newpack.AuthorName = "Demoauthor";
                    newpack.Description = "Flashcard";
                    newpack.NumberOfItems = 0;
                    newpack.Type = 1;
                    mPackHandler.add(newpack);
                }

                if (MyGlobal.isShowNews) {
                }

                //---------- xu ly pack baibao - 1 -------------//
                if (MyGlobal.hasArticle) {
                    // The article file name matches the pack ID that do_misc looks up.
                    StringBuilder buf = new StringBuilder();
                    FileInputStream fileIn = context.openFileInput("article-" + MyGlobal.end_name + "-" + 1 + ".txt");
                    BufferedReader in = new BufferedReader(new InputStreamReader(fileIn, "UTF-8"));
                    String str;
                    while ((str = in.readLine()) != null) {
                        buf.append(str).append("\n");
                    }
                    in.close();
                    context.deleteFile("article-" + MyGlobal.end_name + "-" + 1 + ".txt");

                    Gson gson = new Gson();
                    PackArticleJson packArticleJson = gson.fromJson(buf.toString(), PackArticleJson.class);
                    mArticleHandler.addlist(packArticleJson.mArticleHandler);
                    Pack newpack = new Pack();
                    newpack.ID = packArticleJson.pack.getID();
                    newpack.Name = packArticleJson.pack.getName();
                    newpack.Description = packArticleJson.pack.getDescription1();
                    newpack.More = packArticleJson.pack.getDescription2();
                    newpack.Type = packArticleJson.pack.getType1();    //0-pack, 1- card, 2-artile
                    newpack.AuthorName = packArticleJson.pack.getAuthorName();
                    newpack.NumberOfItems = packArticleJson.mArticleHandler.size();
                    // The stored type ends up as 2 whatever the JSON supplies.
                    newpack.Type = 2;
                    mPackHandler.add(newpack);
                }

                // Runs only after every pack row is added, because it reads them back.
                do_misc();

                // 123321 is a sentinel, not a percentage: onProgressUpdate takes it as the end of
                // the import. Any Throwable before it sends -1 instead, and the splash says the
                // loading failed; the flag stays unset, so the next launch imports again.
                publishProgress(123321);
            } catch (Throwable t) {
                // Any failure lands here, including a missing extracted file, a parse error or a
                // missing pack row in do_misc, and the "phienban" flag stays unset.
                t.printStackTrace();
                publishProgress(-1);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // On the sentinel, the flag is set so the next launch skips the import, the import is
            // logged and recorded as a user activity, and the next screen opens without waiting
            // for the ad.
            if (values[0].equals(123321)) {
                context.getSharedPreferences("phienban", Context.MODE_PRIVATE).edit().putBoolean(MyGlobal.PHIENBAN, true).commit();
                MyFunc.writeUserLog(context, UActivity.IMPORT_DATA_DONE);
                mActivityHandler.add(new UserActivity(UserActivity.STRING, "", 0, "Initialize the database"));
                start_activity();
            } else if (values[0] < 0) {
                // Any negative value means the import threw.
                tvLoading.setText("Loading failed, please restart the app");
            } else {
                // Other values are the running percentage computed in doInBackground.
                tvLoading.setText("Loading " + values[0] + "%");
            }
        }
    }

    /**
     * Chooses PMainActivity when the homepage preference equals "Card", and MainActivity
     * otherwise.
     */
    private void start_activity() {
        if (preferences.getString("homepagescreen", "Menu").equals("Card")) {
            MyGlobal.cardfirst = true;
        } else {
            MyGlobal.cardfirst = false;
        }

        Intent i;
        if (MyGlobal.cardfirst) {
            i = new Intent(context, PMainActivity.class);
        } else {
            i = new Intent(context, MainActivity.class);
        }
        // Forwards the extras of the activity that launched the splash to the next screen.
        i.putExtras(((Activity) context).getIntent());

        context.startActivity(i);
    }
}
