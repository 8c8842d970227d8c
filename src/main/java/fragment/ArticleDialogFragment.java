/*
 * onCreateDialog inflates the form, fills it from the stored Article when itemID is set, and wires
 * the save and delete buttons. Save checks both fields, then inserts a new Article or updates the
 * stored one through ArticleHandler, and tells the host about the change. Delete asks for
 * confirmation, removes the row and refreshes the feed. itemID and mDrasavikFragment must be set
 * before the dialog is shown.
 */
package fragment;

import activity.ArticleActivity;
import activity.ItemDetailActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.ArticleHandler;

import entity.Article;

import drasavik.DrasavikFragment;

/**
 * Dialog to add or edit one own lesson: a title and its text. A null itemID means a new lesson.
 * Its text is kept in the database (Description "text"), so the feed shows it without an asset
 * file. After a save or delete, an ArticleActivity or ItemDetailActivity host is refreshed first,
 * else mDrasavikFragment.
 */
public class ArticleDialogFragment extends DialogFragment {

    public String itemID;
    public DrasavikFragment mDrasavikFragment;

    private ArticleHandler mArticleHandler;
    private Context context;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field because the click listeners use it after this method returns. It is the
        // hosting activity, which the instanceof checks below depend on.
        context = getActivity();
        mArticleHandler = new ArticleHandler(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootView = View.inflate(context, R.layout.dialog_article, null);
        final EditText etTitle = (EditText) rootView.findViewById(R.id.etTitle);
        final EditText etContent = (EditText) rootView.findViewById(R.id.etContent);
        ImageView btSave = (ImageView) rootView.findViewById(R.id.btSave);
        ImageView btDelete = (ImageView) rootView.findViewById(R.id.btDelete);

        if (itemID != null) {
            ((TextView) rootView.findViewById(R.id.tvTitle)).setText("Edit");
            // only the feed has a delete callback
            if (mDrasavikFragment != null)
                btDelete.setVisibility(View.VISIBLE);
            // The lesson text lives in BaseUrl, not Description, so editing reads and writes that
            // field.
            Article article = mArticleHandler.getByID(itemID);
            etTitle.setText(article.getItemName());
            etContent.setText(article.getBaseUrl());
        }

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                etTitle.setError(null);
                etContent.setError(null);

                // Both fields are checked before anything is stored, so each blank field shows its
                // own error at once. A field holding only whitespace counts as blank.
                boolean pass = true;
                if (etTitle.getText().toString().trim().equals("")) {
                    etTitle.setError("Cannot be blank");
                    pass = false;
                }
                if (etContent.getText().toString().trim().equals("")) {
                    etContent.setError("Cannot be blank");
                    pass = false;
                }

                if (pass) {
                    if (itemID == null) {
                        Article article = new Article();
                        // the "article" prefix tells lessons apart from questions and flashcards
                        article.ItemID = "article_" + System.currentTimeMillis() / 1000;
                        // The title is trimmed, but the content is stored exactly as typed,
                        // including leading and trailing whitespace.
                        article.ItemName = etTitle.getText().toString().trim();
                        article.setDescription("text");
                        article.setBaseUrl(etContent.getText().toString());
                        article.setMedia("");
                        // Every own lesson of one end_name gets the same PackID, ending in -1.
                        article.PackID = "article-" + MyGlobal.end_name + "-1";
                        article.source = MyGlobal.user_id;
                        article.type = 2;
                        // bookmarked, so the lesson comes to the Review screen
                        article.mark = 1;
                        mArticleHandler.add(article);

                        // An ArticleActivity host receives the whole Article to append. The feed
                        // receives only type 2 and the new ID.
                        if (context instanceof ArticleActivity) {
                            ((ArticleActivity) context).updateListViewAfterAdd(article);
                        } else if (mDrasavikFragment != null) {
                            mDrasavikFragment.addCreatedItem(2, article.ItemID);
                        }
                    } else {
                        // The stored row is reloaded and only its title and text change, so fields
                        // such as mark and PackID keep their saved values.
                        Article article = mArticleHandler.getByID(itemID);
                        article.ItemName = etTitle.getText().toString().trim();
                        article.setBaseUrl(etContent.getText().toString());
                        mArticleHandler.update(article);

                        if (mDrasavikFragment != null) {
                            mDrasavikFragment.updateListViewAfterEdit(2, itemID);
                        }
                    }
                    getDialog().dismiss();
                    // the detail screen shows the edited lesson anew
                    if (itemID != null && context instanceof ItemDetailActivity)
                        ((ItemDetailActivity) context).recreate();
                }
            }
        });

        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("Delete?")
                        .setMessage("Are you sure you want to delete this " + MyGlobal.article_name_s + "?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the rows whose ArticleID equals itemID, passed as a
                                // bound argument.
                                mArticleHandler.deleteBy("ArticleID = ?", new String[]{itemID});
                                // The delete button is only made visible when mDrasavikFragment is
                                // set, so there is a feed to refresh here.
                                mDrasavikFragment.updateListViewAfterDelete();
                                getDialog().dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        });

        builder.setView(rootView);
        AlertDialog dialog = builder.create();
        // When editing, the dialog opens with the keyboard hidden. For a new lesson, the window
        // resizes when the keyboard appears.
        if (itemID != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }
}
