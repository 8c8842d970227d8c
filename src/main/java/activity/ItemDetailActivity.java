/*
 * Opens a single item, chosen by the prefix of its id, in either a one-page question pager or a
 * web view. Each branch sets mItem, which stays null if the lookup finds nothing; a null mItem
 * closes the screen at once. The mark icon, the menu and the dialogs all work on mItem. The item's
 * type and source decide which menu entries show.
 */
package activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import database.ArticleHandler;
import database.QuestionHandler;
import database.TermsHandler;

import entity.Article;
import entity.MItem;

import entity_display.MQuestion;
import entity_display.MTerms;

import fragment.ArticleDialogFragment;
import fragment.CommentDialogFragment;

import java.util.ArrayList;

import others.AppDialog;
import others.MyFunc;

import viewPager.QuestionSliderAdapter;

/**
 * One item by its id (extra_itemdetailID): "test..." a question to answer, "article..." a lesson,
 * any other id a flashcard. The toolbar marks it; the menu opens its comments, and edits or
 * deletes an own lesson.
 */
public class ItemDetailActivity extends AbsViewPagerActivity {
    private static final int MENU_COMMENTS = 1, MENU_EDIT = 2, MENU_DELETE = 3;
    private MItem mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itemdetail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String itemID = getIntent().getStringExtra(MyPref.extra_itemdetailID);
        WebView webView = (WebView) findViewById(R.id.web_view);
        if (itemID.startsWith("test")) {
            MQuestion question = new QuestionHandler(context).getQuestion_WithQuiz_ByID(itemID);
            if (question != null) {
                setTitle("Question");
                // The question becomes a one-item lstQuestion, which the pager adapter reads like
                // a quiz.
                lstQuestion = new ArrayList<>();
                lstQuestion.add(question);
                mPager = (ViewPager) findViewById(R.id.pager);
                mPager.setVisibility(View.VISIBLE);
                QuestionSliderAdapter mPagerAdapter = new QuestionSliderAdapter(getSupportFragmentManager());
                mPagerAdapter.context = this;
                mPager.setAdapter(mPagerAdapter);
                // Each branch sets the type here: 0 for a question and 4 for a card. The lesson
                // branch keeps the type as loaded, which the Edit/Delete check compares with 2.
                question.type = 0;
            }
            mItem = question;
        } else if (itemID.startsWith("article")) {
            Article article = new ArticleHandler(context).getByID(itemID);
            if (article != null) {
                setTitle(article.getItemName());
                webView.setVisibility(View.VISIBLE);
                // as the review feed shows it: own text is kept in the row, bundled lessons are asset pages
                if (article.getDescription().equals("text") || article.getDescription().equals("s"))
                    webView.loadData(article.getBaseUrl(), "text/html; charset=UTF-8", null);
                else
                    webView.loadUrl("file:///android_asset/articles/" + article.getDescription().replace(" ", "_")
                            + "/" + article.getItemName().replace(" ", "_") + ".html");
            }
            mItem = article;
        } else {
            // a news item's comments are keyed by its title, which is no term id
            MTerms term = TextUtils.isDigitsOnly(itemID) ? new TermsHandler(context).getByID(Long.parseLong(itemID)) : null;
            if (term != null) {
                setTitle("Flashcard");
                webView.setVisibility(View.VISIBLE);
                // The image is added only when the term has an image with a non-null url.
                String image = term.getImage() != null && term.getImage().getUrl() != null ? "<p><img src='" + term.getImage().getUrl() + "'/>" : "";
                // Term and definition are HTML-encoded, because loadData renders its input as
                // markup.
                webView.loadData("<h2>" + TextUtils.htmlEncode(term.getTerm()) + "</h2><p>" + TextUtils.htmlEncode(term.getDefinition()) + image,
                        "text/html; charset=UTF-8", null);
                term.type = 4;
            }
            mItem = term;
        }
        // Any branch whose lookup failed ends here. The return stops the mark icon from being set
        // up for a null item.
        if (mItem == null) {
            Toast.makeText(context, "This item is no longer on your device", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        final ImageView imMark = (ImageView) findViewById(R.id.imMark);
        imMark.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_mark, null));
        // Mark 1 shows yellow, mark 2 dark slate gray, and any other value silver.
        MyFunc.changeTintColor(imMark, getResources().getColor(mItem.mark == 1 ? R.color.mau_yellow
                : mItem.mark == 2 ? R.color.mau_darkslategray : R.color.mau_silver));
        imMark.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AppDialog(context).mark_click_dialog(mItem, imMark);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is built for an item that was not found, since the screen is already finishing.
        if (mItem == null) return false;
        menu.add(0, MENU_COMMENTS, 0, "Comments");
        // Edit and Delete appear only for type 2 items whose source equals this user's id.
        if (mItem.type == 2 && MyGlobal.user_id.equals(mItem.source)) {
            menu.add(0, MENU_EDIT, 0, "Edit");
            menu.add(0, MENU_DELETE, 0, "Delete");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_COMMENTS) {
            CommentDialogFragment mCommentDialogFragment = new CommentDialogFragment();
            mCommentDialogFragment.mItem = mItem;
            mCommentDialogFragment.type = 0;
            mCommentDialogFragment.show(getSupportFragmentManager(), "");
        } else if (item.getItemId() == MENU_EDIT) {
            ArticleDialogFragment mArticleDialogFragment = new ArticleDialogFragment();
            // The dialog is given only the lesson's id.
            mArticleDialogFragment.itemID = mItem.ItemID;
            mArticleDialogFragment.show(getSupportFragmentManager(), "");
        } else if (item.getItemId() == MENU_DELETE) {
            new AlertDialog.Builder(context).setTitle("Delete?")
                    .setMessage("Are you sure you want to delete this " + MyGlobal.article_name_s + "?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The lesson row is deleted by its id, and only after the user
                            // confirms; the screen then closes.
                            new ArticleHandler(context).deleteBy("ArticleID = ?", new String[]{mItem.ItemID});
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
