/*
 * Builds one flashcard dialog from the dialog_flashcard layout. With an item ID it loads the
 * stored term, shows it read-only behind an enable-edit button (unless editing is allowed at
 * once), shows any image and offers delete; without one it opens empty for creating a card. Save
 * checks both fields, then either adds a new term and raises the parent set's term count, or
 * writes the edited text back; delete removes the card and lowers the count by the rows removed.
 * After each change the host list is told, with a CardListActivity host checked before
 * mDrasavikFragment, and the dialog closes.
 */
package fragment;

import activity.CardListActivity;
import activity.SetListActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.SetsHandler;
import database.TermsHandler;

import entity.Set;
import entity.Term;

import entity_display.MTerms;

import others.HoloCircularProgressBar;
import others.ImageLoader;
import others.MyFunc;

import drasavik.DrasavikFragment;

/**
 * Dialog for viewing, editing, creating and deleting one flashcard. Callers set itemID, setID and
 * mDrasavikFragment before it is shown; a null itemID means create mode.
 */
public class FlashcardDialogFragment extends AppCompatDialogFragment {
    /**
     * Both handlers are created from the host activity in onCreateDialog and are used by the load,
     * save and delete paths.
     */
    private TermsHandler mTermsHandler;
    private SetsHandler mSetsHandler;
    /**
     * String form of the stored term's numeric ID; it is read only when the dialog is built, so it
     * must be set before the dialog is shown.
     */
    public String itemID;
    /**
     * Set whose stored term count is raised on add and lowered on delete; the set fetched for it
     * is dereferenced directly, so it must match a stored set.
     */
    public Integer setID;
    /**
     * Told about changes only when the host activity is not a CardListActivity; when non-null, an
     * existing card opens already editable.
     */
    public DrasavikFragment mDrasavikFragment;
    private Context context;
    /**
     * Loaded only in edit mode and null when creating, which the save check uses to require a
     * definition for new cards.
     */
    private Term term;
    /**
     * Disabled in edit mode until enableEdit runs.
     */
    private EditText etTerm, etDef;
    /**
     * btSave and btnEnableEdit trade places: edit mode hides save behind the enable-edit button
     * until editing is switched on.
     */
    private ImageView btSave,btnEnableEdit;

    /**
     * Public no-argument constructor that the fragment framework needs to re-create the dialog;
     * the public fields are plain fields, so a re-created instance starts with them unset.
     */
    public FlashcardDialogFragment() {

    }

    /**
     * Binds every view and listener before the AlertDialog is created; the edit-or-create choice
     * is made once here from itemID, so changing itemID afterwards does not change the layout.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        mTermsHandler = new TermsHandler(context);
        mSetsHandler = new SetsHandler(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View rootView = View.inflate(context, R.layout.dialog_flashcard, null);
        btSave = rootView.findViewById(R.id.btSave);
        ImageView btDelete = rootView.findViewById(R.id.btDelete);
        etTerm = (EditText) rootView.findViewById(R.id.etTerm);
        etDef = (EditText) rootView.findViewById(R.id.etDef);
        btnEnableEdit =(ImageView) rootView.findViewById(R.id.btnEnableEdit);
        // This hide only lasts when creating, because the edit branch below sets the delete button
        // visible again.
        if (context instanceof SetListActivity && ((SetListActivity) context).lv == null )
            btDelete.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the save button's space in the layout while the
        // enable-edit button is shown.
        if (itemID != null) {
            etTerm.setEnabled(false);
            etDef.setEnabled(false);
            btSave.setVisibility(View.INVISIBLE);
            btnEnableEdit.setVisibility(View.VISIBLE);
            btnEnableEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enableEdit();
                }
            });
            ((TextView) rootView.findViewById(R.id.tvTitle)).setText("Edit flashcard");
            // Long.parseLong throws NumberFormatException for a non-numeric itemID, and the
            // returned term is used at once, so the ID must name a stored card.
            term = mTermsHandler.getByID(Long.parseLong(itemID));
            btDelete.setVisibility(View.VISIBLE);
            // The fields get trimmed text, so saving an unchanged edit writes the trimmed values
            // back.
            etTerm.setText(term.getTerm().trim());
            etDef.setText(term.getDefinition().trim());
            ImageView img_card =(ImageView) rootView.findViewById(R.id.img_card);
            // The image view and its circular progress bar are shown only when the term has an
            // image with a URL; the bar is handed to ImageLoader along with the target view.
            if (term.getImage() != null&&term.getImage().getUrl()!=null){
                img_card.setVisibility(View.VISIBLE);
                HoloCircularProgressBar pb = rootView.findViewById(R.id.pb);
                pb.setVisibility(View.VISIBLE);
                pb.start_run(500);
                new ImageLoader(context, pb).DisplayImage(term.getImage().getUrl(), img_card);
            }
            // cards opened from a pack or created by this user are editable right away
            if(mDrasavikFragment!=null||(term.source!=null&&term.source.equals(MyGlobal.user_id))) {
                enableEdit();
            }
        }
        // Hides the keyboard, clears earlier errors, then checks both fields before any write; on
        // failure the dialog stays open showing the errors.
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                etTerm.setError(null);
                etDef.setError(null);
                boolean pass = true;
                if (etTerm.getText().toString().trim().equals("")) {
                    etTerm.setError("Cannot be blank");
                    pass = false;
                }
                // A blank definition passes only when editing a card that has an image URL; when
                // creating, term is null, so a definition is always required.
                if (etDef.getText().toString().trim().equals("")&&(term == null||term.getImage() == null||term.getImage().getUrl()==null)) {
                    etDef.setError("Cannot be blank");
                    pass = false;
                }
                if (pass) {
                    if (itemID == null) {
                        new MyFunc(context).createUserPackID(MyGlobal.user_create_flashcard_packid, context);
                        new MyFunc(context).createUserSetID(MyGlobal.user_create_flashcard_setid, context);
                        MTerms mTerms = new MTerms();
                        // The new item ID is the current epoch time in milliseconds, written as
                        // decimal text.
                        mTerms.ItemID = "" + System.currentTimeMillis();
                        mTerms.setSetsID(setID);
                        mTerms.source = MyGlobal.user_id;
                        mTerms.mark = 1;
                        mTerms.setDefinition(etDef.getText().toString().trim());
                        mTerms.setTerm(etTerm.getText().toString().trim());
                        // The same type value 4 is passed to the fragment callbacks below.
                        mTerms.type = 4;
                        mTermsHandler.add(mTerms);
                        // Read-modify-write of the set's count: adding one card to a set holding
                        // 12 stores 13.
                        Set set = mSetsHandler.getByID(setID);
                        set.setTerm_count(set.getTerm_count() + 1);
                        mSetsHandler.update(set);
                        // A CardListActivity host wins; the fragment callback runs only when the
                        // host is something else and the fragment is set.
                        if (context instanceof CardListActivity) {
                            ((CardListActivity) context).updateListViewAfterAdd(mTerms);
                        } else if (mDrasavikFragment != null) {
                            mDrasavikFragment.addCreatedItem(4, mTerms.ItemID);
                        }
                        getDialog().dismiss();
                    } else {
                        // The edit path saves the field text untrimmed, unlike the create path.
                        MTerms mTerms = mTermsHandler.getByID(Long.parseLong(itemID));
                        mTerms.setTerm(etTerm.getText().toString());
                        mTerms.setDefinition(etDef.getText().toString());
                        mTermsHandler.update(mTerms);
                        if (context instanceof CardListActivity) {
                            ((CardListActivity) context).updateListViewAfterEdit(mTerms.getTerm(), mTerms.getDefinition());
                        } else if (mDrasavikFragment != null) {
                            mDrasavikFragment.updateListViewAfterEdit(4,mTerms.ItemID);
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
                            public void onClick(DialogInterface dialog, int which) {
                                // deleteBy returns how many rows it removed, and that number is
                                // taken off the set's total: a set of 12 with one match becomes
                                // 11, and with no match it stays 12.
                                int c = mTermsHandler.deleteBy("CardID = ?", new String[]{itemID});
                                Set set = mSetsHandler.getByID(setID);
                                set.setTerm_count(set.getTerm_count() - c);
                                mSetsHandler.update(set);
                                if (context instanceof CardListActivity) {
                                    ((CardListActivity) context).updateListViewAfterDelete();
                                } else if (mDrasavikFragment != null) {
                                    mDrasavikFragment.updateListViewAfterDelete();
                                }
                                getDialog().dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .show();
            }
        });

        builder.setView(rootView);

        // The soft-input mode is set on the created dialog's window, before the framework shows
        // it.
        final AppCompatDialog dialogCompat = builder.create();
        // keep the keyboard hidden when editing, resize for it when creating
        if(itemID!=null)
            dialogCompat.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        else
            dialogCompat.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialogCompat;
    }

    /**
     * Called by the enable-edit button or straight from onCreateDialog; it needs the views already
     * bound there.
     */
    private void enableEdit() {
        btnEnableEdit.setVisibility(View.GONE);
        etTerm.setEnabled(true);
        etDef.setEnabled(true);
        btSave.setVisibility(View.VISIBLE);
    }

}
