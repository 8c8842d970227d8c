/*
 * Shows a leaderboard for one of five categories, kept as a Dropbox folder in which each entry's
 * file name joins score, user ID, user name and push token with "$$$". onCreateView sets up the
 * list and, when online, starts a background task. The task lists the folder, or seeds it with
 * twenty generated entries if the listing throws, then merges in the current user's own score. It
 * keeps the board at twenty by swapping the user into the last place when earned, and deletes the
 * user's outdated file. Loaded rows reach the screen through publishProgress, where they are
 * appended to the adapter's list.
 */
package fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import database.NoteHandler;
import database.QuestionHandler;
import database.TermsHandler;

import entity_display.MHighScore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import listview.HighScoreAdapter;

import others.DropboxClientFactory;
import others.MyFunc;

public class HighScoreFragment extends Fragment {
    private Context context;
    /**
     * Backing list shared with the adapter; it is filled only on the UI thread, in
     * onProgressUpdate.
     */
    private ArrayList<MHighScore> m_Objects;
    private ListView lv_highscore;
    private HighScoreAdapter lvAdapter_highscore;
    private SharedPreferences preferences;
    /**
     * Selects the category: 0 Recall (the default), 1 Practice, 2 Create, 3 Share, 4 Chat; the
     * background task reads it, so it must be set before the view is created.
     */
    public int position;
    private SwipeRefreshLayout swipeRefreshLayout;


    public HighScoreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootview = inflater.inflate(R.layout.fragment_highscore, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        lv_highscore = (ListView) rootview.findViewById(R.id.list_highscore);
        m_Objects = new ArrayList<>();
        swipeRefreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.mau_teal));
        // The spinner shows at once while the first load runs; pulling to refresh only stops the
        // spinner and does not start another load.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        lvAdapter_highscore = new HighScoreAdapter(context, m_Objects);
        lv_highscore.setAdapter(lvAdapter_highscore);
        // The task runs on the thread pool executor, so it does not wait behind other AsyncTasks.
        if(new MyFunc(context).isOnline())
            new getHighScore().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else {
            Toast.makeText(context, "Error, Please check your internet connection", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
        return rootview;
    }
    /**
     * Puts the user into the board's last place: uploads a file named from the user's current
     * values, deletes the file named after mHighScore, drops the list's last element, and deletes
     * the user's earlier file if one was found. Callers pass the list's last element as
     * mHighScore.
     */
    public void replace(String myFileFullPath, ArrayList<MHighScore> listHighScore, DbxClientV2 mDbxClient, String path, MHighScore me, MHighScore mHighScore) throws IOException, DbxException {

            new MyFunc(context).uploadTexttoDropbox("", "/"+MyGlobal.end_name+"/HighScores/" + path + "/" + me.score + "$$$" + me.userId + "$$$" + me.userName + "$$$" + me.fcm);
            mDbxClient.files().delete("/"+MyGlobal.end_name+"/HighScores/" + path + "/" + mHighScore.score + "$$$" + mHighScore.userId + "$$$" + mHighScore.userName + "$$$" + mHighScore.fcm);
            listHighScore.remove(listHighScore.size() - 1);
            if (myFileFullPath != null)
                mDbxClient.files().delete(myFileFullPath);


    }

    /**
     * All Dropbox and database work happens here, off the UI thread; rows collect in loaded and
     * only reach the UI list in onProgressUpdate.
     */
    private class getHighScore extends AsyncTask<Integer, Integer, Integer> {
        private final ArrayList<MHighScore> loaded = new ArrayList<>();

        @Override
        protected Integer doInBackground(Integer... params) {

            try {
                // Folder name per position; any value other than 1 to 4 falls back to Recall.
                String path = "Recall";
                if (position == 1)
                    path = "Practice";
                else if (position == 2)
                    path = "Create";
                else if (position == 3)
                    path = "Share";
                else if (position == 4)
                    path = "Chat";
                ListFolderResult list = null;
                DbxClientV2 mDbxClient = DropboxClientFactory.getClient();
                try {
                    // If listing throws ListFolderErrorException (for example, a missing folder),
                    // list stays null, so the merge below is skipped and only the seeded rows are
                    // shown.
                    list = mDbxClient.files().listFolder("/"+MyGlobal.end_name+"/HighScores/" + path);
                }catch (ListFolderErrorException e){
                    // folder missing: seed it with generated scores
                    ArrayList<MHighScore> listHighscore = new ArrayList<>();
                    for (int i=1;i<=20;i++){
                        MHighScore mHighScore = new MHighScore();
                        // substring(0, 3) below needs a generated ID of at least three characters.
                        mHighScore.userId = MyFunc.shuffle(MyGlobal.user_id);
                        mHighScore.userName = MyFunc.getDefaultAvatarString(mHighScore.userId) + mHighScore.userId.substring(0, 3);
                        // Seeded score ranges per category, from MyFunc.randInt: Recall 66–400,
                        // Practice 200–1200, Create 3–20, Share 6–40, Chat 100–600.
                        if (position == 0)
                            mHighScore.score = MyFunc.randInt(66, 400);
                        else if (position == 1)
                            mHighScore.score = MyFunc.randInt(200, 1200);
                        else if (position == 2)
                            mHighScore.score = MyFunc.randInt(3, 20);
                        else if (position == 3)
                            mHighScore.score = MyFunc.randInt(6, 40);
                        else if (position == 4)
                            mHighScore.score = MyFunc.randInt(100, 600);
                        listHighscore.add(mHighScore);
                    }
                    // Sorts by score, highest first.
                    Collections.sort(listHighscore, new Comparator<MHighScore>() {
                        @Override
                        public int compare(final MHighScore lhs, MHighScore rhs) {
                            return rhs.score > lhs.score ? 1 : -1;
                        }
                    });
                    loaded.addAll(listHighscore);

                    // Each seeded entry becomes a file on Dropbox, so the next load finds the
                    // folder filled.
                    for (MHighScore mHighScore: listHighscore){
                        new MyFunc(context).uploadTexttoDropbox("","/"+MyGlobal.end_name+"/HighScores/" + path + "/" + mHighScore.score +"$$$"+mHighScore.userId+"$$$" + mHighScore.userName + "$$$" + mHighScore.fcm);
                    }

                }
                // An empty or failed listing skips the merge, and nothing is written for the user
                // on that run.
                if (list != null&&list.getEntries().size()>0) {
                    MHighScore me = new MHighScore();
                    me.userId = MyGlobal.user_id;
                    me.userName = MyGlobal.user_name;
                    // The user's score for the category comes from local preferences, except
                    // Create, which adds notes, user-created questions and user-created terms
                    // together.
                    if (position == 0)
                        me.score = preferences.getInt(MyPref.pref_recall_times, 0);
                    else if (position == 1)
                        me.score = preferences.getInt(MyPref.pref_review_times, 0);
                    else if (position == 2)
                        me.score = new NoteHandler(context).getCount(null, null) + new QuestionHandler(context).getCount("QuizID=? and PackID=?",new String[]{"0",MyGlobal.user_create_question_packid}) + new TermsHandler(context).getUserCreateCount();
                    else if (position == 3)
                        me.score = preferences.getInt(MyPref.pref_share_times, 0);
                    else if (position == 4)
                        me.score = preferences.getInt(MyPref.pref_chat_times, 0);
                    me.fcm = MyGlobal.fcmtoken;
                    // xoa counts entries whose names cannot be parsed; only the first two of them
                    // are deleted in one run.
                    int xoa = 0;
                    String myFileFullPath = null;
                    ArrayList<MHighScore> listHighScore = new ArrayList<>();
                    for (Metadata metadata : list.getEntries()){
                        try {
                            String filename = metadata.getName().toString();
                            // Split on the escaped "$$$": for example "250$$$abc$$$Name$$$tok"
                            // gives four parts, while any other count or a non-numeric score goes
                            // to the catch.
                            String[] arr = filename.split("\\$\\$\\$");
                            if(arr.length!=4)
                                throw (new Exception());
                            MHighScore mHighScore = new MHighScore();
                            mHighScore.score = Integer.parseInt(arr[0]);
                            mHighScore.userId = arr[1];
                            mHighScore.userName = arr[2];
                            // A token field reading "null", which string concatenation produces
                            // from a null fcm, leaves fcm unset.
                            if(!arr[3].equals("null")){
                                mHighScore.fcm = arr[3];
                            }
                            // The user's own entries stay out of listHighScore, since the user is
                            // added once as me below; myFileFullPath keeps the last outdated own
                            // file found.
                            if (mHighScore.userId.equals(MyGlobal.user_id)) {
                                // an unchanged file is written again under its own name, so it is kept
                                if (!filename.equals(me.score + "$$$" + me.userId + "$$$" + me.userName + "$$$" + me.fcm))
                                    myFileFullPath = metadata.getPathDisplay();
                            } else
                                listHighScore.add(mHighScore);
                        }catch (Exception e){
                            xoa++;
                            if(xoa<3)
                                mDbxClient.files().delete(metadata.getPathDisplay());
                        }
                    }
                    // The user is always added, so the list holds the other players plus one row
                    // for the user before sorting.
                    listHighScore.add(me);
                    Collections.sort(listHighScore, new Comparator<MHighScore>() {
                        @Override
                        public int compare(final MHighScore lhs, MHighScore rhs) {
                            return rhs.score > lhs.score ? 1 : -1;
                        }
                    });
                    // uploat to dropbox neu chua day
                    if(listHighScore.size()<=20){
                        new MyFunc(context).uploadTexttoDropbox("","/"+MyGlobal.end_name+"/HighScores/" + path + "/" + me.score +"$$$"+me.userId+"$$$"+me.userName+"$$$" + me.fcm);

                    }
                    // After sorting, the last row holds the lowest score; whether it belongs to
                    // the user decides between calling replace and only removing the outdated
                    // file.
                    MHighScore mHighScore = listHighScore.get(listHighScore.size()-1);
                    if (mHighScore.userId.equals(MyGlobal.user_id)) {
                        if(mHighScore.score==me.score&&mHighScore.userName==me.userName&&mHighScore.fcm==me.fcm){
                            if(myFileFullPath!=null)
                                mDbxClient.files().delete(myFileFullPath);
                        }else{
                            replace(myFileFullPath,listHighScore,mDbxClient,path,me,mHighScore);
                        }
                    } else {
                        // On a full board this user takes the last place only with a strictly higher score.
                        if (listHighScore.size() > 20 && me.score > mHighScore.score) {
                                replace(myFileFullPath,listHighScore,mDbxClient,path,me,mHighScore);
                        }else{
                            // The user is not swapped in, so only the outdated own file, if any,
                            // is removed.
                            if(myFileFullPath!=null)
                                mDbxClient.files().delete(myFileFullPath);
                        }
                    }
                    // loaded gets the sorted list, after replace, if it ran, has dropped the last
                    // row.
                    loaded.addAll(listHighScore);
                }
            } catch (Exception e) {
                // Any failure publishes 0, which shows the error toast on the UI thread.
                publishProgress(0);
            }
            // 1 is published on every path, so whatever rows were loaded are appended even after
            // an error.
            publishProgress(1);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread. The rows read in the background are listed and redrawn here.
            swipeRefreshLayout.setRefreshing(false);
            // 0 marks a failure; any other value appends the loaded rows.
            if (values[0] == 0)
                Toast.makeText(context, "There was a Problem connecting to the Server", Toast.LENGTH_LONG).show();
            else {
                m_Objects.addAll(loaded);
                lvAdapter_highscore.notifyDataSetChanged();
            }
            super.onProgressUpdate(values);
        }
    }



}
