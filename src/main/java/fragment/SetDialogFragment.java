/*
 * Builds an AlertDialog that creates a new flashcard set or edits or deletes an existing one,
 * depending on whether the caller filled in itemID before the dialog was built. onCreateDialog
 * inflates the form, prefills it from SetsHandler in edit mode, and wires the save and delete
 * buttons. Those handlers write through SetsHandler and then tell the hosting activity, or a
 * DrasavikFragment, so it can refresh its list. The public fields are read when the dialog is
 * created and again in the click handlers, so they must be set before the fragment is shown.
 */
package fragment;

import activity.CardListActivity;
import activity.SetListActivity;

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

import database.SetsHandler;

import entity.Set;

import drasavik.DrasavikFragment;

public class SetDialogFragment extends DialogFragment {


    private EditText etSet, etDescription, etLanguage;

    private SetsHandler mSetsHandler;
    private Context context;
    /**
     * A null value selects create mode; any other value must parse as an int, because it is used
     * both as the lookup ID and as the delete argument.
     */
    public String itemID;
    /**
     * Copied onto new sets only; edits leave the stored keyword untouched.
     */
    public String keyword;
    /**
     * Told about a newly created set only when the host is not a SetListActivity.
     */
    public DrasavikFragment mDrasavikFragment;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();

        mSetsHandler = new SetsHandler(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootView;
        rootView = View.inflate(context, R.layout.dialog_set, null);
        ImageView btSave = (ImageView) rootView.findViewById(R.id.btSave);
        ImageView btDelete = (ImageView) rootView.findViewById(R.id.btDelete);
        etSet = (EditText) rootView.findViewById(R.id.etSet);
        etLanguage = (EditText) rootView.findViewById(R.id.etLanguage);
        etDescription = (EditText) rootView.findViewById(R.id.etDescription);


        // The delete button is hidden on the set list when its list view is missing; the edit-mode
        // block below sets it visible again, so this only affects create mode.
        if (context instanceof SetListActivity) {
            if (((SetListActivity) context).lv == null) {
                btDelete.setVisibility(View.GONE);
            }
        }


        if (itemID != null) {
            btSave.setEnabled(true);
            TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            tvTitle.setText("Edit set");
            btDelete.setVisibility(View.VISIBLE);
            // A non-numeric itemID throws NumberFormatException here, before the dialog exists.
            Set set = mSetsHandler.getByID(Integer.parseInt(itemID));
            etSet.setText(set.getItemName().trim());
            etDescription.setText(set.ItemDescription);
            // Shows the language pair as terms-definitions, e.g. "en-en"; the save handler never
            // reads this field back.
            etLanguage.setText(set.getLang_terms() + "-" + set.getLang_definitions());
        }

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                boolean pass = true;


                etSet.setError(null);

                // The check uses the trimmed text, so "   " is rejected, but the name is stored
                // untrimmed on save.
                if (etSet.getText().toString().trim().equals("")) {
                    etSet.setError("Cannot be blank");
                    pass = false;
                }


                int nof = 0;

                if (pass) {
                    if (itemID == null) {
                        Set set = new Set();
                        // The new ID is the current time in whole seconds, e.g. 1700000000123 ms
                        // becomes "1700000000".
                        set.ItemID = (System.currentTimeMillis() / 1000) + "";
                        set.ItemName = etSet.getText().toString();
                        set.ItemDescription = etDescription.getText().toString();
                        set.setKeyword(keyword);
                        set.source = MyGlobal.user_id;
                        set.PackID = MyGlobal.user_create_flashcard_packid;
                        // New sets always get English for both sides, type 1 and a term count of
                        // zero.
                        set.setLang_definitions("en");
                        set.setLang_terms("en");
                        set.type = 1;
                        set.setTerm_count(nof);

                        mSetsHandler.add(set);


                        // Only one listener is notified: the set list screen if it is the host,
                        // otherwise the embedding DrasavikFragment if one was given.
                        if (context instanceof SetListActivity) {
                            ((SetListActivity) context).updateListViewAfterAdd(set);
                        } else if (mDrasavikFragment != null) {
                            mDrasavikFragment.addCreatedItem(1, set.ItemID);
                        }


                        getDialog().dismiss();

                    } else {

                        // Reloads the stored set, so only the name and description change and
                        // every other column keeps its saved value.
                        Set set = mSetsHandler.getByID(Integer.parseInt(itemID));
                        set.ItemName = etSet.getText().toString();
                        set.ItemDescription = etDescription.getText().toString();

                        mSetsHandler.update(set);

                        if (context instanceof CardListActivity) {
                            ((CardListActivity) context).updateListViewAfterEditSet(set.ItemName);

                        }
                        getDialog().dismiss();

                    }
                }
            }

        });


        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("Delete?")
                        .setMessage("Are you sure you want to delete this?")

                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rows are matched on the SetsID column using the itemID string.
                                mSetsHandler.deleteBy("SetsID = ?", new String[]{itemID});

                                if (context instanceof CardListActivity) {
                                    ((CardListActivity) context).updateListViewAfterDeleteSet();
                                }

                                // This dismisses the fragment's own edit dialog; the confirmation
                                // dialog closes by itself when a button is pressed.
                                getDialog().dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // do nothing
                            }
                        })
                        .show();
            }
        });

        builder.setView(rootView);
        AlertDialog dialog = builder.create();
        // In edit mode the keyboard starts hidden; in create mode the window resizes so the form
        // stays visible above the keyboard.
        if (itemID != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;

    }
}
