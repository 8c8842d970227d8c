/*
 * Lists the user's activity history, newest first, loading it twenty rows at a time from
 * UserActivityHandler as the list scrolls. The scroll listener starts the first load and later
 * ones near the bottom. Each background task reads the next page and advances the offset, then on
 * the UI thread appends the rows and clears the loading flag. Loading stops once a page comes back
 * empty.
 */
package fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mellatro.corequiz.R;

import database.UserActivityHandler;

import entity.UserActivity;

import java.util.ArrayList;

import listview.HistoryAdapter;

public class HistoryFragment extends Fragment {
    private ListView listActivity;
    private HistoryAdapter lv_AdapterActivity;
    private ArrayList<UserActivity> m_Objects;
    Context context;
    private UserActivityHandler mActivityHandler;
    /**
     * empty stays true until the first page is delivered; loading keeps tasks from overlapping;
     * boolGetActivity turns false once a page returns no rows.
     */
    private boolean empty = true, loading = false, boolGetActivity = true;
    /**
     * Row offset for the next query, not a page number.
     */
    private int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        mActivityHandler = new UserActivityHandler(context);
        listActivity = (ListView) rootView.findViewById(R.id.listActivity);
        m_Objects = new ArrayList<>();
        lv_AdapterActivity = new HistoryAdapter(context, m_Objects);
        // Resetting paging here makes a re-created view start again from the first page.
        page = 0;
        boolGetActivity = true;
        m_Objects.clear();
        listActivity.setAdapter(lv_AdapterActivity);
        listActivity.setOnScrollListener(new EndlessScrollListener());
        return rootView;
    }

    private class getUserActivity extends AsyncTask<Void, Void, Void> {
        ArrayList<UserActivity> m_Objects_temp;

        @Override
        protected Void doInBackground(Void... params) {
            m_Objects_temp = new ArrayList<>();

            // page holds the number of rows already loaded
            ArrayList<UserActivity> list_activity = mActivityHandler.getAllBy("String_Related!=?", new String[]{"0 out of 0"}, "Time desc limit " + 20 + " offset " + page);
            int count = list_activity.size();
            // An empty page stops all further loads; onPostExecute still clears the loading flag.
            if (count == 0) {
                boolGetActivity = false;
            } else {
                // The offset moves by the rows actually returned, so a short final page of 7 moves
                // it by 7.
                page += list_activity.size();
                m_Objects_temp.addAll(list_activity);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            empty = false;
            loading = false;
            m_Objects.addAll(m_Objects_temp);
            lv_AdapterActivity.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    private class EndlessScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The first load starts from this callback, while empty is still true, rather than
            // from onCreateView.
            if (boolGetActivity)
                if (empty && !loading) {
                    loading = true;
                    new getUserActivity().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                } else {
                    // Loads more when the first visible row is near the end: for 40 rows, 8
                    // visible and first visible 25, 32 <= 35, so the next page is requested.
                    if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 10)) {
                        loading = true;
                        new getUserActivity().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                }
        }
    }
}
