/*
 * Uploads user data to the DbxClientV2 file store in the background, with type selecting the
 * content. Type 0 sends the activity log (english build only) and a JSON profile snapshot, type 1
 * sends both avatar images, and types 2 and 3 send a chat image or recording. Every upload uses
 * overwrite mode to a path built from end_name or the chat folder name and the user id or file
 * name. Any exception makes doInBackground return false, and onPostExecute then shows a connection
 * toast.
 */
package others;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;
import com.google.gson.Gson;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import database.NoteHandler;
import database.QuestionHandler;
import database.TermsHandler;

import entity.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.TimeZone;

public class UploadFileTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Result listener that is handed in through the constructor.
     */
    public interface Callback {
        void onUploadComplete(FileMetadata result);

        void onError(Exception e);
    }

    private final Callback mCallback;
    private final DbxClientV2 mDbxClient;
    private Context context;
    /**
     * 0 = log and profile, 1 = avatars, 2 = chat image, 3 = chat recording; any other value
     * uploads nothing and returns true.
     */
    private int type;
    /**
     * Used only by types 2 and 3, and deleted after a successful upload.
     */
    private File file;

    public UploadFileTask(Context context, DbxClientV2 dbxClient, Callback callback, int type, File file) {
        this.context = context;
        this.mDbxClient = dbxClient;
        mCallback = callback;
        this.type = type;
        this.file = file;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            if (type == 0) {
                // The log is read from the private logDir file "newlog" and stored as
                // "<user_id>_log.txt".
                if (MyGlobal.end_name.equals("english")) {
                    ContextWrapper cw = new ContextWrapper(context);
                    File directory = cw.getDir("logDir", Context.MODE_PRIVATE);
                    File logFile = new File(directory, "newlog");

                    try (FileInputStream fis = new FileInputStream(logFile)) {
                        mDbxClient.files().uploadBuilder("/" + MyGlobal.end_name + "/Logs/" + MyGlobal.user_id + "_log.txt").withMode(WriteMode.OVERWRITE).uploadAndFinish(fis);
                    }
                }

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

                // The profile snapshot combines globals, default preferences and counts taken from
                // local tables.
                User user = new User();
                user.userID = MyGlobal.user_id;
                user.country = new MyFunc(context).getcountryCode(false);
                user.name = MyGlobal.user_name;
                user.group = MyFunc.getUserGroup(MyGlobal.user_id, 20);
                user.mHeightPixels = MyGlobal.mHeightPixels;
                user.mWidthPixels = MyGlobal.mWidthPixels;
                user.sizeInchx10 = MyGlobal.sizeInchx10;
                user.appVer = MyGlobal.Appver;
                user.timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
                // When no place is saved, livingIn defaults to the display name of the country
                // code.
                user.livingIn = preferences.getString("user_livein", new Locale("", new MyFunc(context).getcountryCode(true)).getDisplayCountry());
                user.about = preferences.getString("user_about", "");
                user.review_times = preferences.getInt(MyPref.pref_review_times, 0);
                // Counts the items the user has made: notes, questions in the own pack's quiz "0"
                // (as QuestionDialogFragment stores them), and the terms counted by getUserCreateCount.
                user.create_times = new NoteHandler(context).getCount(null, null) + new QuestionHandler(context).getCount("QuizID=? and PackID=?", new String[]{"0", MyGlobal.user_create_question_packid}) + new TermsHandler(context).getUserCreateCount();

                user.recall_times = preferences.getInt(MyPref.pref_recall_times, 0);
                user.share_times = preferences.getInt(MyPref.pref_share_times, 0);
                user.chat_times = preferences.getInt(MyPref.pref_chat_times, 0);

                Gson gson = new Gson();
                String strInfo = gson.toJson(user);
                // Uploads only when the JSON differs from the copy saved by the last run that
                // reached the save below. For example, an unchanged profile skips the upload but
                // is saved again.
                String strInfoOld = preferences.getString(MyPref.pref_strUserInfo, "");
                if (!strInfo.equals(strInfoOld)) {
                    // The JSON is written to a temporary file so that it can be streamed to
                    // uploadAndFinish, and the file is deleted after the upload.
                    File myFile = new MyFunc(context).createFile("temp", "temp.txt", false);

                    myFile.createNewFile();
                    FileOutputStream fOut = new FileOutputStream(myFile);
                    OutputStreamWriter myOutWriter =
                            new OutputStreamWriter(fOut);
                    myOutWriter.append(strInfo);
                    myOutWriter.close();
                    fOut.close();

                    try (FileInputStream fis = new FileInputStream(myFile)) {
                        mDbxClient.files().uploadBuilder("/" + MyGlobal.end_name + "/Users/" + MyGlobal.user_id + ".txt").withMode(WriteMode.OVERWRITE).uploadAndFinish(fis);
                    }
                    myFile.delete();
                }
                // Reached only if the upload succeeded or was skipped, because an exception jumps
                // to the catch; a failed upload therefore leaves the old JSON in place and it is
                // retried next time.
                preferences.edit().putString(MyPref.pref_strUserInfo, strInfo).commit();

                return true;
            } else if (type == 1) {
                // Two avatar sizes are sent from the private imageDir: avatar.jpg as "<id>.jpg"
                // and avatar64.jpg as "<id>64.jpg".
                ContextWrapper cw = new ContextWrapper(context);
                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File myFile = new File(directory, "avatar.jpg");

                FileInputStream fis = new FileInputStream(myFile);
                mDbxClient.files().uploadBuilder("/" + MyGlobal.end_name + "/Avatars/" + MyGlobal.user_id + ".jpg").withMode(WriteMode.OVERWRITE).uploadAndFinish(fis);

                myFile = new File(directory, "avatar64.jpg");

                fis = new FileInputStream(myFile);
                mDbxClient.files().uploadBuilder("/" + MyGlobal.end_name + "/Avatars/" + MyGlobal.user_id + "64.jpg").withMode(WriteMode.OVERWRITE).uploadAndFinish(fis);
            } else if (type == 2) {
                // Chat media goes under the folder given by MyFunc.getChatEndName, keeping the
                // local file name.
                FileInputStream fis = new FileInputStream(file);
                mDbxClient.files().uploadBuilder("/" + MyFunc.getChatEndName() + "/Images/" + file.getName()).withMode(WriteMode.OVERWRITE).uploadAndFinish(fis);
                file.delete();
            } else if (type == 3) {
                FileInputStream fis = new FileInputStream(file);
                mDbxClient.files().uploadBuilder("/" + MyFunc.getChatEndName() + "/Records/" + file.getName()).withMode(WriteMode.OVERWRITE).uploadAndFinish(fis);
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    @Override
    protected void onPostExecute(Boolean result) {
        // Only failures are reported to the user; success is silent.
        if (!result) {
            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

}
