/*
 * Shows a dialog for creating, viewing, editing or deleting one quiz question with its choices,
 * all stored through the question, choice and quiz handlers. onCreateDialog builds the form and,
 * when itemID is set, fills it from the stored question, read-only unless editing is unlocked. The
 * save listener validates the form and then either creates a question or rewrites the stored one;
 * in both cases addChoice writes the choices from the fields. After a change the host
 * DoQuizActivity or mDrasavikFragment is told to refresh its list. itemID and packID survive
 * recreation through the saved-state bundle.
 */
package fragment;

import activity.DoQuizActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.ChoiceHandler;
import database.QuestionHandler;
import database.QuizHandler;

import entity.Choice;
import entity.Question;
import entity.Quiz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import others.MyFunc;
import others.MyImageGetter;

import drasavik.DrasavikFragment;

/**
 * Dialog to add, view or edit one question with a correct answer and up to three wrong ones. A
 * null itemID means a new question saved under packID. Otherwise the question with that ID is
 * loaded. After a save or delete, a DoQuizActivity host is refreshed first, else mDrasavikFragment.
 */
public class QuestionDialogFragment extends DialogFragment {


    private ImageView btSave;

    private QuestionHandler mQuestionHandler;
    private ChoiceHandler mChoiceHandler;
    /**
     * Null for a new question; otherwise the stored question's ID, which switches the dialog into
     * view/edit mode and is the key for update and delete.
     */
    public String itemID;
    private QuizHandler mQuizHandler;


    /**
     * Pack under which a new question and its "Single" quiz are stored.
     */
    public String packID;
    private EditText etQuestion;
    private EditText etCorrect;
    private EditText etWrong1;
    private EditText etWrong2;
    private EditText etExplanation;
    private EditText etWrong3;

    private TextView tvTitle;
    private ImageView btnEnableEdit;

    /**
     * Set by the caller before the dialog is created; onCreateDialog reads it to decide edit
     * rights and delete visibility, and the listeners use it for refresh.
     */
    public DrasavikFragment mDrasavikFragment;


    private Context context;

    /**
     * Choices loaded in view mode, sorted so row 0 is the correct answer; html(EditText, int)
     * compares fields against these rows, and it stays null for a new question.
     */
    private List<Choice> list_choice;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        // Restores the IDs saved by onSaveInstanceState, so a recreated dialog reopens the same
        // question.
        if (savedInstanceState != null) {
            itemID = savedInstanceState.getString("itemID");
            packID = savedInstanceState.getString("packID");
        }
        mQuestionHandler = new QuestionHandler(context);
        mChoiceHandler = new ChoiceHandler(context);
        mQuizHandler = new QuizHandler(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View rootView = View.inflate(context, R.layout.dialog_question, null);
        etQuestion = (EditText) rootView.findViewById(R.id.etQuestion);
        etCorrect = (EditText) rootView.findViewById(R.id.etCorrect);
        etWrong1 = (EditText) rootView.findViewById(R.id.etWrong1);
        etWrong2 = (EditText) rootView.findViewById(R.id.etWrong2);
        etWrong3 = (EditText) rootView.findViewById(R.id.etWrong3);
        etExplanation = (EditText) rootView.findViewById(R.id.etExplanation);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        btSave = (ImageView) rootView.findViewById(R.id.btSave);
        btnEnableEdit = (ImageView) rootView.findViewById(R.id.btnEnableEdit);

        ImageView btDelete = (ImageView) rootView.findViewById(R.id.btDelete);

        // Hides delete when the DoQuizActivity host has no list to update afterwards; in view mode
        // the block below can show it again.
        if (context instanceof DoQuizActivity) {
            DoQuizActivity doQuizActivity = (DoQuizActivity) context;
            if (doQuizActivity.lv == null) {
                btDelete.setVisibility(View.GONE);
            }
        }


        // View mode: fields start disabled and the pencil button unlocks them. For a new question
        // only the hiding above applies to the delete button.
        if (itemID != null) {

            etQuestion.setEnabled(false);
            etCorrect.setEnabled(false);
            etWrong1.setEnabled(false);
            etWrong2.setEnabled(false);
            etWrong3.setEnabled(false);
            etExplanation.setEnabled(false);
            btSave.setVisibility(View.INVISIBLE);
            btnEnableEdit.setVisibility(View.VISIBLE);

            btnEnableEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableEdit();
                }
            });

            if (context instanceof DoQuizActivity) {
                if (((DoQuizActivity) context).lv != null)
                    btDelete.setVisibility(View.VISIBLE);
            }
            if (mDrasavikFragment != null) {
                btDelete.setVisibility(View.VISIBLE);
            }

            tvTitle.setText("View");

            Question question = mQuestionHandler.getByID(itemID);

            // Questions opened from a DrasavikFragment, or whose source is the current user, skip
            // the read-only step.
            if (mDrasavikFragment != null || (question.source != null && question.source.equals(MyGlobal.user_id)))
                enableEdit();

            // Each stored description is "0" for the correct answer and "1".."3" for wrong ones,
            // as addChoice writes them, so sorting by it puts the correct answer at index 0. The
            // code assumes at least two rows exist.
            list_choice = mChoiceHandler.getAllBy("QuestionID=?", new String[]{itemID}
                    , "Description asc");

            etCorrect.setText(Html.fromHtml(list_choice.get(0).getChoiceName()));
            etWrong1.setText(Html.fromHtml(list_choice.get(1).getChoiceName()));

            if (list_choice.size() > 2)
                etWrong2.setText(Html.fromHtml(list_choice.get(2).getChoiceName()));

            if (list_choice.size() > 3)
                etWrong3.setText(Html.fromHtml(list_choice.get(3).getChoiceName()));

            if (!question.getDescription().equals(""))
                etExplanation.setText(Html.fromHtml(question.getDescription()));
            else etExplanation.setText(" ");

            // The question may hold inline HTML images; MyImageGetter resolves them against the
            // question's pack.
            Spanned spanned = Html.fromHtml(question.getItemName(), new MyImageGetter(5, question.PackID, context), null);

            etQuestion.setText(spanned);

        }


        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                InputMethodManager inputManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Clears errors from an earlier attempt so only current problems are marked.
                etQuestion.setError(null);
                etCorrect.setError(null);
                etWrong1.setError(null);
                etWrong2.setError(null);
                etWrong3.setError(null);

                // All three checks run, so every blank required field gets its error; focus ends
                // on the last failing one. Example: question and first wrong answer blank gives
                // two errors and focus on etWrong1.
                boolean pass = true;
                if (etQuestion.getText().toString().equals("")) {
                    etQuestion.setError("The question cannot be blank");
                    etQuestion.requestFocus();
                    pass = false;
                }

                if (etCorrect.getText().toString().equals("")) {
                    etCorrect.setError("Correct answer cannot be blank");

                    etCorrect.requestFocus();
                    pass = false;
                }

                if (etWrong1.getText().toString().equals("")) {
                    etWrong1.setError("You need at least two answers");
                    etWrong1.requestFocus();
                    pass = false;
                }

                if (pass) {
                    if (itemID == null) {// thêm mới
                        // New questions are grouped under a quiz named "Single" in the pack; it is
                        // created on first use, and the question takes whatever QuizID the quiz
                        // object holds ("0" for one built here).
                        Quiz cur_quiz = mQuizHandler.getByQuizNameandPackID("Single", packID);
                        if (cur_quiz == null) {


                            cur_quiz = new Quiz();
                            cur_quiz.QuizID = "0";
                            cur_quiz.QuizName = "Single";
                            cur_quiz.PackID = packID;
                            cur_quiz.Createdate = "";
                            cur_quiz.Description = "";
                            cur_quiz.Media = "";
                            cur_quiz.Noq = 0;
                            mQuizHandler.add(cur_quiz);
                        }
                        Question question = new Question();
                        question.mark = 1;
                        // ID made from the current time in whole seconds after a "test_" prefix.
                        question.ItemID = "test_" + System.currentTimeMillis() / 1000;
                        question.ItemName = etQuestion.getText().toString();


                        question.setQuizID(cur_quiz.QuizID);
                        question.setMedia(null);
                        question.source = MyGlobal.user_id;
                        question.type = 0;
                        question.setDescription(etExplanation.getText().toString().trim());

                        question.PackID = packID;
                        mQuestionHandler.add(question);
                        // add choice
                        addChoice(question);
                        // A DoQuizActivity host is refreshed first; only otherwise is the
                        // DrasavikFragment notified, after the user pack is ensured.
                        if (context instanceof DoQuizActivity) {
                            DoQuizActivity doQuizActivity = (DoQuizActivity) context;
                            doQuizActivity.updateListViewAfterAdd(question);
                        } else if (mDrasavikFragment != null) {
                            MyFunc myFunc = new MyFunc(context);
                            myFunc.createUserPackID(MyGlobal.user_create_question_packid, context);

                            mDrasavikFragment.addCreatedItem(0, question.ItemID);
                        }

                    } else {// update
                        Question question = mQuestionHandler.getByID(itemID);
                        // html keeps the stored HTML when the visible text is unchanged, so
                        // formatting and images are not lost on a plain save.
                        question.ItemName = html(etQuestion, question.ItemName);
                        question.setDescription(html(etExplanation, question.getDescription()));
                        mQuestionHandler.update(question);
                        // Old choices are deleted and recreated rather than updated, so each save
                        // gives them new shuffled IDs.
                        mChoiceHandler.deletebyQuestionID(question.ItemID);
                        addChoice(question);

                        if (context instanceof DoQuizActivity) {
                            DoQuizActivity doQuizActivity = (DoQuizActivity) context;
                            doQuizActivity.updateListViewAfterEdit(etQuestion.getText().toString().trim());

                        } else if (mDrasavikFragment != null) {
                            mDrasavikFragment.updateListViewAfterEdit(0, itemID);

                        }

                    }
                    // Reached only when validation passed; a failed check leaves the dialog open
                    // with its errors.
                    getDialog().dismiss();
                }


            }
        });
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(context)
                        .setTitle("Delete?")
                        .setMessage("Are you sure you want to delete this question?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Yes
                                mQuestionHandler.deleteBy("QuestionID = ?", new String[]{itemID});
                                mChoiceHandler.deletebyQuestionID(itemID);

                                if (context instanceof DoQuizActivity) {
                                    DoQuizActivity doQuizActivity = (DoQuizActivity) context;
                                    doQuizActivity.updateListViewAfterDelete();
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

        AlertDialog dialog = builder.create();

        // Keeps the keyboard hidden while viewing, and lets a new-question form resize around the
        // keyboard.
        if (itemID != null) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

    /**
     * Unlocks every field and shows save; called from the pencil button or directly when the
     * question may be edited at once.
     */
    private void enableEdit() {

        tvTitle.setText("Edit");
        btnEnableEdit.setVisibility(View.GONE);

        etQuestion.setEnabled(true);
        etCorrect.setEnabled(true);
        etWrong1.setEnabled(true);
        etWrong2.setEnabled(true);
        etWrong3.setEnabled(true);
        etExplanation.setEnabled(true);
        btSave.setVisibility(View.VISIBLE);

    }

    /**
     * Stores only itemID and packID; onCreateDialog reads them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("itemID", itemID);
        outState.putString("packID", packID);
    }

    /**
     * The stored HTML while the field still shows its text, so images and formatting are kept;
     * otherwise the typed text.
     */
    private String html(EditText et, String stored) {
        String text = et.getText().toString();
        // Example: stored "<b>Paris</b>" renders as "Paris"; if the field still reads "Paris" the
        // HTML is returned, if it reads "Lyon" then "Lyon" is returned. With stored null the typed
        // text is returned.
        return stored != null && Html.fromHtml(stored).toString().trim().equals(text.trim()) ? stored : text;
    }

    /**
     * The same for the choice field shown from row i of the loaded choices, trimmed.
     */
    private String html(EditText et, int i) {
        // Index i matches the sorted load order: 0 correct, 1..3 wrong. For a new question
        // list_choice is null, so the trimmed typed text is used.
        return html(et, list_choice != null && i < list_choice.size() ? list_choice.get(i).getChoiceName() : null).trim();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    /**
     * Writes one correct and one to three wrong choices from the fields. The third wrong answer is
     * saved only if the second is non-blank, and countWrong counts the same way so there are
     * exactly enough IDs.
     */
    public void addChoice(Question question) {

        int countWrong = 1;

        if (!etWrong2.getText().toString().trim().equals("")) {
            countWrong++;
            if (!etWrong3.getText().toString().trim().equals("")) {
                countWrong++;
            }
        }
        ArrayList<String> listID = new ArrayList<>();

        // IDs are ItemID plus "-1".."-n" with n = countWrong + 1 choices. Example: second wrong
        // filled, third blank: countWrong 2, IDs q-1, q-2, q-3.
        for (int i = 1; i <= countWrong + 1; i++) {
            listID.add(question.ItemID + "-" + i);
        }

        // Shuffling gives each answer a random ID; QuestionFragment lists choices by ChoiceID, so
        // this sets their display order. Example: shuffled [q-3, q-1, q-2] gives correct q-3,
        // wrong q-1, wrong q-2.
        Collections.shuffle(listID);

        int idx = 0;

        // the description orders the choices: correct answer is "0", wrong ones follow
        Choice cur_choice = new Choice(listID.get(idx), html(etCorrect, 0)
                , "0", 1, question.ItemID, "", "0");
        mChoiceHandler.add(cur_choice);
        idx++;

        // idx is 1 here, so this wrong answer gets description "1"; later ones get "2" and "3",
        // keeping the sort used on load.
        cur_choice = new Choice(listID.get(idx), html(etWrong1, 1),
                "" + idx, 0, question.ItemID, "", "0");
        mChoiceHandler.add(cur_choice);
        idx++;

        if (!etWrong2.getText().toString().trim().equals("")) {
            cur_choice = new Choice(listID.get(idx), html(etWrong2, 2),
                    "" + idx, 0, question.ItemID, "", "0");
            mChoiceHandler.add(cur_choice);
            idx++;

            if (!etWrong3.getText().toString().trim().equals("")) {
                cur_choice = new Choice(listID.get(idx), html(etWrong3, 3),
                        "" + idx, 0, question.ItemID, "", "0");
                mChoiceHandler.add(cur_choice);

            }

        }


    }


}
