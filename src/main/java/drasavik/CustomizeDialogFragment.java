/*
 * Shows the customization dialog built from dialog_customize, in which four labels each open a
 * second, code-built dialog that sets how many cards of one type appear (0 quizzes, 1 flashcards,
 * 2 for MyGlobal.article_name, 3 notes). Each per-type dialog takes its starting values from
 * CardConfig.loadConfig. Its Back button writes them to the default SharedPreferences under keys
 * made of a MyPref prefix plus the type ID. showDialog snapshots the combined config of all four
 * types before a type dialog opens and compares it again on dismiss, clearing MyGlobal.cards when
 * anything changed. Each getDialog call replaces rl and the spinner fields, so changeViewStatus
 * and the Back handler work on whatever views the latest call built.
 */
package drasavik;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

public class CustomizeDialogFragment extends DialogFragment
{
    /**
     * Set to the host activity in onCreateDialog and used by every later method, so showDialog and
     * getDialog rely on onCreateDialog having run first.
     */
    Context context;

    private ImageView btSave;
    private TextView tvQuestion, tvFlashcard, tvLesson, tvNote;
    private EditText etMax;
    /**
     * Spinners of the type dialog built most recently. getDialog reassigns them, and the Back
     * handler reads the fields when it is clicked, not when the dialog is built. A field stays
     * null until some call creates that spinner.
     */
    private AppCompatSpinner spBookmark, spOftenSometime, spSeldomNever;

    /**
     * Container for the label/spinner rows of the current type dialog. changeViewStatus enables or
     * dims its children.
     */
    private RelativeLayout rl;
    /**
     * Concatenated config of all four types, captured in showDialog just before a type dialog
     * opens and compared with a fresh read when it is dismissed.
     */
    private String currentConfig = "";

    /**
     * View IDs set with setId so that RelativeLayout BELOW rules can point at sibling views. For
     * example, the Often/Sometimes row sits below B_ID1 and the Seldom/Never row below S_ID1, so
     * these values must stay distinct within one layout.
     */
    private static final int CHECKBOX_ID=1000; //Show checkbox
    private static final int RL_ID=1002;     //RelativeLayout Content
    private static final int B_ID1=1003;     //Bookmark
    private static final int S_ID1=1004;     //Sometime missed
    private static final int R_ID1=1006;     //Seldom missed
    private static final int B_ID2=1007;     //Bookmark
    private static final int S_ID2=1008;     //Sometime missed
    private static final int R_ID2=1010;     //Seldom missed

    public DrasavikFragment mDrasavikFragment;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootView = View.inflate(context, R.layout.dialog_customize, null);

        btSave = (ImageView) rootView.findViewById(R.id.btSave);
        tvQuestion = (TextView) rootView.findViewById(R.id.tvQuestion);
        tvFlashcard = (TextView) rootView.findViewById(R.id.tvFlashcard);
        tvLesson = (TextView) rootView.findViewById(R.id.tvLesson);
        tvNote = (TextView) rootView.findViewById(R.id.tvNote);
        etMax = (EditText) rootView.findViewById(R.id.etMax);

        btSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the soft keyboard before the field is checked, so the error marker on
                // etMax is not covered.
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                boolean pass = true;
                etMax.setError(null);

                // Trims before comparing, so a value of only spaces, such as "   ", also counts as
                // blank and gets the "Cannot be blank" error. Clearing the error first means a
                // valid entry removes any earlier marker.
                if(etMax.getText().toString().trim().equals(""))
                {
                    etMax.setError("Cannot be blank");
                    pass = false;
                }
            }
        });
        // Each label opens the editor for one type ID: tvQuestion 0, tvFlashcard 1, tvLesson 2,
        // tvNote 3. getDialog picks its rows and its title from this ID.
        tvQuestion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showDialog(0);
            }
        });
        tvFlashcard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showDialog(1);
            }
        });
        tvLesson.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showDialog(2);
            }
        });
        tvNote.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showDialog(3);
            }
        });

        builder.setView(rootView);
        AlertDialog dialog = builder.create();
        // Keeps the keyboard hidden when the dialog first gets focus, even though etMax can take
        // input.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    void showDialog(int ID)
    {
        // The snapshot has to be taken before the dialog shows, because Back writes new
        // preferences before dismissing. Taking it later would make old and new look the same.
        currentConfig = loadConfigString();
        Dialog d = getDialog(ID);
        d.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Back commits the preferences and only then dismisses, so this read sees the
                // saved values. A dismiss that skips Back leaves the preferences unchanged and the
                // strings equal, so MyGlobal.cards is kept.
                String newConfig = loadConfigString();
                if(!newConfig.equals(currentConfig))
                     MyGlobal.cards = null;
            }
        });
        d.show();
    }
    /**
     * Loads the config of all four types and joins their toString results. A change counts only if
     * it alters one of these strings.
     */
    private String loadConfigString()
    {
        CardConfig cardConfig1 = new CardConfig();
        cardConfig1.loadConfig(context, MyGlobal.TYPE_QUESTION);
        CardConfig cardConfig2 = new CardConfig();
        cardConfig2.loadConfig(context, MyGlobal.TYPE_FLASHCARD);
        CardConfig cardConfig3 = new CardConfig();
        cardConfig3.loadConfig(context, MyGlobal.TYPE_ARTICLE);
        CardConfig cardConfig4 = new CardConfig();
        cardConfig4.loadConfig(context, MyGlobal.TYPE_NOTES);

        return cardConfig1.toString() + cardConfig2.toString() + cardConfig3.toString() + cardConfig4.toString();
    }

    /**
     * Builds, but does not show, the editor for one card type. IDs 0 and 1 get three rows:
     * Bookmarked, Often/Sometimes missed and Seldom/Never missed. IDs 2 and 3 get only the
     * Bookmarked row. Any other ID gets no rows and no title.
     */
    public AlertDialog getDialog(final int ID)
    {
        // Reads the saved values for this type ID, which seed the checkbox state and every spinner
        // position below.
        CardConfig cardConfig = new CardConfig();
        cardConfig.loadConfig(context, ID);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        RelativeLayout rl_parent = new RelativeLayout(context);

        // Final because the Back listener reads its checked state when clicked.
        final AppCompatCheckBox cbShow = new AppCompatCheckBox(context);
        cbShow.setId(CHECKBOX_ID);
        cbShow.setText("Show on the Review screen");
        cbShow.setChecked(cardConfig.isShow);

        RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Side margins are fivedp and the top and bottom margins are twice that, which spaces the
        // checkbox apart from the rows below it.
        Params.setMargins(MyGlobal.fivedp, MyGlobal.fivedp*2, MyGlobal.fivedp, MyGlobal.fivedp*2);
        rl_parent.addView(cbShow, Params);

        // Toggling the checkbox enables or dims the rows at once. The saved value changes only
        // when Back is pressed.
        cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                changeViewStatus(isChecked);
            }
        });

        // A new container is built on every call and replaces the field, which changeViewStatus
        // then acts on.
        rl = new RelativeLayout(context);
        rl.setId(RL_ID);

        if (ID == 0 || ID == 1)
        {
            // Five choices whose list position is the stored setting. For example, picking "5
            // questions" saves 2, and a loaded num_bookmark of 4 selects "Unlimited". setSelection
            // therefore expects stored values between 0 and 4.
            String choices[] = new String[5];
            if (ID == 0)
            {
                dialog.setTitle("Quizzes");
                choices[0] = "None";
                choices[1] = "1 question";
                choices[2] = "5 questions";
                choices[3] = "10 questions";
                choices[4] = "Unlimited";
            }
            else if (ID == 1)
            {
                dialog.setTitle("Flashcards");
                choices[0] = "None";
                choices[1] = "1 flashcard";
                choices[2] = "5 flashcards";
                choices[3] = "10 flashcards";
                choices[4] = "Unlimited";
            }
            TextView tvBookmark1 = new TextView(context);
            spBookmark = new AppCompatSpinner(context);
            tvBookmark1.setId(B_ID1);
            spBookmark.setId(B_ID2);

            tvBookmark1.setText("Bookmarked: ");
            tvBookmark1.setGravity(Gravity.CENTER_VERTICAL);
            // Labels and spinners all use a height of fivedp*8, so that each label lines up with
            // the spinner in its row.
            RelativeLayout.LayoutParams Params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, MyGlobal.fivedp*8);
            Params1.setMargins(MyGlobal.fivedp, 0, MyGlobal.fivedp, MyGlobal.fivedp);
            // The label of the first row is aligned left and its spinner right, both under the
            // checkbox ID, which puts them on the same line.
            Params1.addRule(RelativeLayout.BELOW, cbShow.getId());
            Params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rl.addView(tvBookmark1, Params1);

            ArrayAdapter<String> saa1 = new ArrayAdapter<>(context, R.layout.view_spinner_cards, choices);
            spBookmark.setAdapter(saa1);
            spBookmark.setSelection(cardConfig.num_bookmark);

            Params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, MyGlobal.fivedp*8);
            Params1.setMargins(0, 0, MyGlobal.fivedp, 0);
            Params1.addRule(RelativeLayout.BELOW, cbShow.getId());
            Params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(spBookmark, Params1);

            TextView tvOftenSometime = new TextView(context);
            spOftenSometime = new AppCompatSpinner(context);
            tvOftenSometime.setId(S_ID1);
            spOftenSometime.setId(S_ID2);

            tvOftenSometime.setText("Often/Sometimes missed:");
            tvOftenSometime.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams Params111 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, MyGlobal.fivedp*8);
            Params111.setMargins(MyGlobal.fivedp, 0, MyGlobal.fivedp, MyGlobal.fivedp);
            // Placed below the Bookmarked label (B_ID1) to form the second row. Its spinner on the
            // right uses the same rule.
            Params111.addRule(RelativeLayout.BELOW, B_ID1);
            Params111.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rl.addView(tvOftenSometime, Params111);

            ArrayAdapter<String> saa11 = new ArrayAdapter<>(context, R.layout.view_spinner_cards, choices);
            spOftenSometime.setAdapter(saa11);
            spOftenSometime.setSelection(cardConfig.num_often_sometimes);

            Params111 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, MyGlobal.fivedp*8);
            Params111.setMargins(0, 0, MyGlobal.fivedp, 0);
            Params111.addRule(RelativeLayout.BELOW, B_ID1);
            Params111.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(spOftenSometime, Params111);

            TextView tvSeldomNever = new TextView(context);
            spSeldomNever = new AppCompatSpinner(context);
            tvSeldomNever.setId(R_ID1);
            spSeldomNever.setId(R_ID2);

            tvSeldomNever.setText("Seldom/Never missed:");
            tvSeldomNever.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams Params12 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, MyGlobal.fivedp*8);
            Params12.setMargins(MyGlobal.fivedp, 0, MyGlobal.fivedp, MyGlobal.fivedp);
            // Placed below the Often/Sometimes label (S_ID1) to form the third row.
            Params12.addRule(RelativeLayout.BELOW, S_ID1);
            Params12.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rl.addView(tvSeldomNever, Params12);

            ArrayAdapter<String> saa12 = new ArrayAdapter<>(context, R.layout.view_spinner_cards, choices);
            spSeldomNever.setAdapter(saa12);
            spSeldomNever.setSelection(cardConfig.num_seldom_never);

            Params12 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, MyGlobal.fivedp*8);
            Params12.setMargins(0, 0, MyGlobal.fivedp, 0);
            Params12.addRule(RelativeLayout.BELOW, S_ID1);
            Params12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(spSeldomNever, Params12);
        }
        else if (ID == 3 || ID == 2)
        {
            // Types 3 and 2 get only the Bookmarked row. For type 2, plurals are made by adding
            // "s" to MyGlobal.article_name_s, so a value of "lesson" gives "5 lessons".
            String choices[] = new String[5];
            if (ID == 3)
            {
                dialog.setTitle("Notes");
                choices[0] = "None";
                choices[1] = "1 note";
                choices[2] = "5 notes";
                choices[3] = "10 notes";
                choices[4] = "Unlimited";
            }
            else if (ID == 2)
            {
                dialog.setTitle(MyGlobal.article_name);
                choices[0] = "None";
                choices[1] = "1 " + MyGlobal.article_name_s;
                choices[2] = "5 " + MyGlobal.article_name_s + "s";
                choices[3] = "10 " + MyGlobal.article_name_s + "s";
                choices[4] = "Unlimited";
            }

            TextView tvBookmark1 = new TextView(context);
            spBookmark = new AppCompatSpinner(context);
            tvBookmark1.setId(B_ID1);
            spBookmark.setId(B_ID2);

            tvBookmark1.setText("Bookmarked:");
            tvBookmark1.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams Params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, MyGlobal.fivedp*8);
            Params1.setMargins(MyGlobal.fivedp, 0, MyGlobal.fivedp, MyGlobal.fivedp);
            Params1.addRule(RelativeLayout.BELOW, cbShow.getId());
            Params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rl.addView(tvBookmark1, Params1);

            ArrayAdapter<String> saa1 = new ArrayAdapter<>(context, R.layout.view_spinner_cards, choices);
            spBookmark.setAdapter(saa1);
            spBookmark.setSelection(cardConfig.num_bookmark);

            Params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, MyGlobal.fivedp*8);
            Params1.setMargins(0, 0, MyGlobal.fivedp, 0);
            Params1.addRule(RelativeLayout.BELOW, cbShow.getId());
            Params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(spBookmark, Params1);
        }

        // Puts the rows container under the checkbox at full width, so the rows follow the
        // checkbox in rl_parent.
        RelativeLayout.LayoutParams Params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Params1.addRule(RelativeLayout.BELOW, cbShow.getId());
        rl_parent.addView(rl, Params1);

        AppCompatButton btnOK = new AppCompatButton(context);
        btnOK.setText("Back");

        RelativeLayout.LayoutParams Params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored by RL_ID, so the Back button always sits under the rows, however many rows were
        // added.
        Params2.addRule(RelativeLayout.BELOW, rl.getId());
        Params2.setMargins(MyGlobal.fivedp, MyGlobal.fivedp, MyGlobal.fivedp, MyGlobal.fivedp);
        rl_parent.addView(btnOK, Params2);

        // Applies the saved visibility before the dialog is shown, so a type saved as hidden opens
        // with its rows already disabled and dimmed.
        changeViewStatus(cbShow.isChecked());

        dialog.setView(rl_parent);
        // The dialog is created before the Back listener is attached and held in a final local, so
        // the listener can dismiss this exact dialog.
        final AlertDialog d = dialog.create();

        btnOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor preferences_edit = preferences.edit();

                // Each key is a MyPref prefix with the type ID appended, which keeps the four
                // types apart. Only spinner fields that are not null are written.
                preferences_edit.putBoolean(MyPref.pref_card_config_isShow + ID, cbShow.isChecked());
                if(spBookmark != null)
                    preferences_edit.putInt(MyPref.pref_card_config_num_bookmark + ID, spBookmark.getSelectedItemPosition());
                if(spOftenSometime != null)
                     preferences_edit.putInt(MyPref.pref_card_config_num_often_sometimes + ID, spOftenSometime.getSelectedItemPosition());
                if(spSeldomNever != null)
                     preferences_edit.putInt(MyPref.pref_card_config_num_seldom_never + ID, spSeldomNever.getSelectedItemPosition());
                // commit writes synchronously, so the values are saved before d.dismiss triggers
                // the comparison that showDialog set up.
                preferences_edit.commit();
                d.dismiss();
            }
        });
        return d;
    }
    /**
     * Enables each direct child of rl at full opacity, or disables it at 0.4 alpha. The checkbox
     * lives in rl_parent rather than rl, so it stays usable and can turn the rows back on.
     */
    public void changeViewStatus(boolean isChecked)
    {
        if(isChecked)
        {
            for (int i = 0; i < rl.getChildCount(); i++)
            {
                rl.getChildAt(i).setEnabled(true);
                rl.getChildAt(i).setAlpha(1);
            }
        }
        else
        {
            for (int i = 0; i < rl.getChildCount(); i++)
            {
                rl.getChildAt(i).setEnabled(false);
                rl.getChildAt(i).setAlpha((float)0.4);
            }
        }
    }
}
