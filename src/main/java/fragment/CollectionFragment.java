/*
 * Shows one pack's items as an endless list, loading 30 rows at a time in the background. The host
 * CollectionActivity supplies mark, type and the pack id, which is chosen by this fragment's
 * position. A scroll listener starts getSetTask when the list is empty or near its end. The task
 * queries one of four handlers by type, turns each row into an MItem and advances page. On the UI
 * thread it then appends the items and clears loading. Tapping a row opens an ItemDetailFragment
 * dialog for that item.
 */
package fragment;

import activity.CollectionActivity;
import activity.ParentActivity;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellatro.corequiz.R;

import database.ArticleHandler;
import database.NewsHandler;
import database.QuestionHandler;
import database.SetsHandler;

import entity.Article;
import entity.MItem;
import entity.News;
import entity.Question;
import entity.Set;

import java.util.ArrayList;
import java.util.List;

import listview.ItemAdapter;

public class CollectionFragment extends Fragment {
    /**
     * Argument key that carries this fragment's index into the host activity's items list.
     */
    private static final String ARG_POSITION = "position";
    private String PackID;
    private int position;
    private Context context;

    protected ListView listView;
    private ItemAdapter lvAdapter;
    private QuestionHandler mQuestionHandler;
    private SetsHandler mSetsHandler;
    private ArticleHandler mArticleHandler;
    private NewsHandler mNewsHandler;

    protected ArrayList<MItem> m_Objects;
    protected ArrayList<MItem> m_Objects_temp;

    private int mark=0;
    private int type=0;

    /**
     * Set to false once a page returns fewer than 30 rows, which stops any further loads.
     */
    private boolean boolGetItem = true;

    /**
     * Guards against starting a second load while one is still running; it is set in onScroll and
     * cleared in onPostExecute.
     */
    protected volatile boolean loading;
    /**
     * Stays true until the first non-empty page arrives; while true, any scroll event can start a
     * load.
     */
    protected boolean empty = true;
    protected int page = 1;


    /**
     * Storing position in the arguments Bundle lets it survive fragment recreation; onCreate reads
     * it back.
     */
    public static CollectionFragment newInstance(int position) {
        CollectionFragment f = new CollectionFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment expects arguments from newInstance; without them getArguments returns null
        // here.
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = this.getActivity();

        // The host must be a CollectionActivity, or these casts throw.
        mark=((CollectionActivity)context).mark;
        type=((CollectionActivity)context).type;
        PackID = ((CollectionActivity)context).items.get(position).ItemID;

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_collection, container, false);

        listView=(ListView)rootView.findViewById(R.id.lvItem);
        start_search();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                ItemDetailFragment dialog = new ItemDetailFragment();
                dialog.type=type;
                dialog.mItem=m_Objects.get(position);
                // The host is also cast to ParentActivity to reach its support fragment manager.
                dialog.show(((ParentActivity)context).getSupportFragmentManager(),"ItemDetailFragment");
            }
        });

        return rootView;
    }

    /**
     * Resets paging to page 1 with a fresh list and adapter. Installing a new scroll listener
     * triggers the first load.
     */
    public void start_search() {
        page = 1;
        empty=true;
        boolGetItem = true;
        m_Objects = new ArrayList<>();
        lvAdapter = new ItemAdapter<>(context, m_Objects);
        listView.setAdapter(lvAdapter);
        listView.setOnScrollListener(new EndlessScrollListener());
    }

    private class EndlessScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // For example, with 30 rows, 8 visible and the first visible at 12, 30 - 8 = 22 <= 22,
            // so a load starts.
            if (((empty && !loading)
                    || (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + 10)))) {
                if(boolGetItem) {
                    Log.d("debug", "load load");
                    // Set before the task starts so the next scroll events cannot queue a
                    // duplicate load.
                    loading = true;
                    new getSetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

    public class getSetTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Runs off the UI thread and fills only m_Objects_temp; the shown list is changed in
         * onPostExecute.
         */
        protected Integer doInBackground(Void... params) {
            m_Objects_temp=new ArrayList<>();
            List<MItem> list_item = new ArrayList<>();
            if(type==0) {
                mQuestionHandler = new QuestionHandler(context);
                List<Question> list_question;
                // A mark of 1 or more filters to exactly that mark; otherwise any mark of 0 or
                // more is accepted.
                if(mark>=1) {
                    // The offset is computed from page; for example, page 3 skips (3 - 1) * 30 =
                    // 60 rows.
                    list_question= mQuestionHandler.getAllBy("PackID=? and Mark=?", new String[]{PackID, "" + mark}, "QuestionName asc Limit 30 offset " + (page - 1) * 30);
                }
                else {
                    list_question= mQuestionHandler.getAllBy("PackID=? and Mark>=?", new String[]{PackID, "" + 0}, "QuestionName asc Limit 30 offset " + (page - 1) * 30);
                }

                for(Question question: list_question) {
                    MItem item=new MItem(question.ItemID,question.getItemName(),question.mark);
                    item.type=type;
                    list_item.add(item);
                }
            }
            else if(type==1) {
                mSetsHandler = new SetsHandler(context);
                List<Set> list_set;
                if(mark>=1) {
                    list_set= mSetsHandler.getAllBy("PackID=? and Mark=?", new String[]{PackID, "" + mark}, "SetTitle asc Limit 30 offset " + (page - 1) * 30);
                }
                else {
                    list_set= mSetsHandler.getAllBy("PackID=? and Mark>=?", new String[]{PackID, "" + 0}, "SetTitle asc Limit 30 offset " + (page - 1) * 30);
                }

                for(Set set: list_set) {
                    // Set ids are converted with toString, while the other types pass ItemID
                    // straight to MItem.
                    MItem item=new MItem(set.ItemID.toString(),set.getItemName(),set.mark);
                    item.type=type;
                    list_item.add(item);
                }

            }
            else if(type==2) {
                mArticleHandler = new ArticleHandler(context);
                List<Article> list_article;
                if(mark>=1) {
                    list_article= mArticleHandler.getAllBy("Mark=?", new String[]{"" + mark}, "ArticleID asc Limit 30 offset " + (page - 1) * 30);
                }
                else {
                    list_article= mArticleHandler.getAllBy("Mark>=?", new String[]{"" + 0}, "ArticleID asc Limit 30 offset " + (page - 1) * 30);
                }

                for(Article article: list_article) {
                    MItem item=new MItem(article.ItemID,article.getItemName(),article.mark);
                    // Builds the article address from its base url, description and name, with
                    // spaces turned to underscores; a lesson kept as text ("text" or "s") is a data address.
                    item.ItemDescription=article.getBaseUrl()+"/articles/"+article.getDescription().replace(" ","_")+"/"+article.getItemName().replace(" ","_")+".html";
                    // In this case the address built above is replaced, and the base url value is
                    // Uri-encoded as the data body.
                    if(article.getDescription().equals("text")||article.getDescription().equals("s"))
                        item.ItemDescription="data:text/html;charset=utf-8,"+Uri.encode(article.getBaseUrl());
                    item.type=type;
                    list_item.add(item);
                }

            }
            else if(type==3) {
                mNewsHandler = new NewsHandler(context);
                List<News> list_news;
                if(mark>=1) {
                    list_news= mNewsHandler.getAllBy("Mark=?", new String[]{"" + mark}, "NewsID asc Limit 30 offset " + (page - 1) * 30);
                }
                else {
                    list_news= mNewsHandler.getAllBy("Mark>=?", new String[]{"" + 0}, "NewsID asc Limit 30 offset " + (page - 1) * 30);
                }

                for(News news: list_news) {
                    MItem item=new MItem(news.ItemID,news.getItemName(),news.mark);
                    item.type=type;
                    list_item.add(item);
                }

            }

            // A short page marks the end. Any type other than 0 to 3 also yields no rows, so
            // loading stops.
            if (list_item.size() < 30) {
                boolGetItem = false;
                if (list_item.size() == 0) {
                    // With no rows, page is left unchanged, nothing is appended and empty keeps
                    // its value.
                    return 0;
                }
            }
            // For example, a page of 12 rows still advances page and is shown, but boolGetItem is
            // already false.
            page++;
            m_Objects_temp.addAll(list_item);
            empty=false;
            return 1;
        }

        /**
         * Runs on the UI thread, so m_Objects and the adapter are only changed here.
         */
        protected void onPostExecute(Integer result) {
            if (result==1) {
                m_Objects.addAll(m_Objects_temp);
                lvAdapter.notifyDataSetChanged();
            }
            // Cleared for both results, so the next scroll can start a load while boolGetItem
            // still allows it.
            loading = false;
            super.onPostExecute(result);
        }

    }
}
