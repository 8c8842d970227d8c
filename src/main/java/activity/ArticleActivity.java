/*
 * Lists every article that ArticleHandler returns and opens ItemDetailActivity for the row that is
 * tapped. The tapped position is remembered, so that onResume can reload that one article. If the
 * article can no longer be found, onResume drops the row; otherwise it copies the fresh name and
 * mark into it. The footer row opens an ArticleDialogFragment with a null item ID, and
 * updateListViewAfterAdd appends the result of that dialog to the list.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import database.ArticleHandler;

import entity.Article;

import fragment.ArticleDialogFragment;

import java.util.ArrayList;

import listview.ItemAdapter;

public class ArticleActivity extends ParentActivity {
    private ItemAdapter lvAdapter;
    private Context context;
    private ArrayList<Article> m_Objects;
    private ListView lv;
    private ArticleHandler mArticleHandler;
    /**
     * -1 means that no row is waiting to be refreshed on return; any other value indexes
     * m_Objects.
     */
    public int gPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_articles);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Sets a global pack ID built from MyGlobal.end_name, between "article-" and "-1".
        MyGlobal.doingPackID = "article-" + MyGlobal.end_name + "-1";
        mArticleHandler = new ArticleHandler(context);

        setTitle(MyGlobal.article_name);
        lv = (ListView) this.findViewById(R.id.lv);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with lv as the layout parent but not attached (false), because addFooterView
        // attaches it; the footer's own listener handles its taps.
        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.view_listview_footer_empty, lv, false);
        footer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getArticleDialog(null);
            }
        });
        lv.addFooterView(footer);


        m_Objects = mArticleHandler.getAllBy(null, null, null);
        lvAdapter = new ItemAdapter(context, m_Objects);
        lv.setAdapter(lvAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                Intent intent = new Intent(context,
                        ItemDetailActivity.class);
                intent.putExtra(MyPref.extra_itemdetailID, m_Objects.get(position).ItemID);
                startActivityForResult(intent, 1);
                // Read back in onResume when the detail screen returns, so it must keep matching
                // the row index in m_Objects.
                gPosition = position;
            }
        });


    }

    public void getArticleDialog(String itemID) {
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        ArticleDialogFragment mArticleDialogFragment = new ArticleDialogFragment();
        mArticleDialogFragment.itemID = itemID;
        mArticleDialogFragment.show(fm, "");
    }


    protected void onResume() {

        if (gPosition != -1 && lvAdapter != null) {
            ArticleHandler mArticleHandler = new ArticleHandler(context);
            Article article = mArticleHandler
                    .getByID(m_Objects.get(gPosition).ItemID);
            // A null lookup means that the article no longer exists, so the row is removed and the
            // index cleared. In the else branch the index is kept, so every later resume reloads
            // the same row again.
            if (article == null) {
                m_Objects.remove(gPosition);
                gPosition = -1;
            } else {
                m_Objects.get(gPosition).ItemName = article.ItemName;
                m_Objects.get(gPosition).mark = article.mark;
            }
            lvAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    public void updateListViewAfterAdd(Article p) {

        m_Objects.add(p);
        // Marks the new entry with the tween flag before the adapter redraws it.
        p.tween = true;
        lvAdapter.notifyDataSetChanged();
        // Scrolls to the last adapter row, which is the newly appended article.
        lv.setSelection(lvAdapter.getCount() - 1);

    }

}
