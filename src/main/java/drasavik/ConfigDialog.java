package drasavik;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

/**
 * Editor of one card type's Review-screen settings (type 0 questions, 1 flashcards, 2 articles,
 * 3 notes), the same settings CustomizeDialogFragment edits. "Back" saves them and closes.
 */
public class ConfigDialog {

    private Context context;

    public ConfigDialog(Context context) {
        this.context = context;
    }

    public AlertDialog getDialog(final int type) {
        CardConfig cardConfig = new CardConfig();
        cardConfig.loadConfig(context, type);

        String[] titles = {"Quizzes", "Flashcards", MyGlobal.article_name, "Notes"};
        String[] names = {"question", "flashcard", MyGlobal.article_name_s, "note"};
        // the stored value is the position in this list
        String[] choices = {"None", "1 " + names[type], "5 " + names[type] + "s", "10 " + names[type] + "s", "Unlimited"};

        LinearLayout llParent = new LinearLayout(context);
        llParent.setOrientation(LinearLayout.VERTICAL);
        llParent.setPadding(MyGlobal.fivedp * 2, MyGlobal.fivedp * 2, MyGlobal.fivedp * 2, MyGlobal.fivedp);

        final AppCompatCheckBox cbShow = new AppCompatCheckBox(context);
        cbShow.setText("Show on the Review screen");
        cbShow.setChecked(cardConfig.isShow);
        llParent.addView(cbShow);

        final LinearLayout llRows = new LinearLayout(context);
        llRows.setOrientation(LinearLayout.VERTICAL);
        final AppCompatSpinner spBookmark = addRow(llRows, "Bookmarked:", choices, cardConfig.num_bookmark);
        // articles and notes come to the feed only when bookmarked
        final AppCompatSpinner spOftenSometimes = type <= MyGlobal.TYPE_FLASHCARD
                ? addRow(llRows, "Often/Sometimes missed:", choices, cardConfig.num_often_sometimes) : null;
        final AppCompatSpinner spSeldomNever = type <= MyGlobal.TYPE_FLASHCARD
                ? addRow(llRows, "Seldom/Never missed:", choices, cardConfig.num_seldom_never) : null;
        llParent.addView(llRows);

        cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeViewStatus(llRows, isChecked);
            }
        });
        changeViewStatus(llRows, cbShow.isChecked());

        AppCompatButton btnBack = new AppCompatButton(context);
        btnBack.setText("Back");
        llParent.addView(btnBack);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titles[type]);
        builder.setView(llParent);
        final AlertDialog dialog = builder.create();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor preferences_edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                preferences_edit.putBoolean("pref_card_config_isShow" + type, cbShow.isChecked());
                preferences_edit.putInt("pref_card_config_num_bookmark" + type, spBookmark.getSelectedItemPosition());
                if (spOftenSometimes != null)
                    preferences_edit.putInt("pref_card_config_num_often_sometimes" + type, spOftenSometimes.getSelectedItemPosition());
                if (spSeldomNever != null)
                    preferences_edit.putInt("pref_card_config_num_seldom_never" + type, spSeldomNever.getSelectedItemPosition());
                // committed before dismiss, whose listener compares the saved settings
                preferences_edit.commit();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private AppCompatSpinner addRow(LinearLayout llRows, String label, String[] choices, int position) {
        TextView tvLabel = new TextView(context);
        tvLabel.setText(label);
        llRows.addView(tvLabel);
        AppCompatSpinner spinner = new AppCompatSpinner(context);
        spinner.setAdapter(new ArrayAdapter<>(context, R.layout.view_spinner_cards, choices));
        spinner.setSelection(position);
        llRows.addView(spinner);
        return spinner;
    }

    /**
     * Rows of a hidden card type are disabled and drawn at 40% opacity.
     */
    private void changeViewStatus(LinearLayout llRows, boolean isChecked) {
        for (int i = 0; i < llRows.getChildCount(); i++) {
            llRows.getChildAt(i).setEnabled(isChecked);
            llRows.getChildAt(i).setAlpha(isChecked ? 1 : 0.4f);
        }
    }
}
