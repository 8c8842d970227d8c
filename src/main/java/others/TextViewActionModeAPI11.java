package others;

import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Text selection menu of quiz choices and chat messages: keeps the system items and adds
 * "Translate", which hands the selected words to a translation app.
 */
public class TextViewActionModeAPI11 implements ActionMode.Callback {
    private static final int TRANSLATE = Menu.FIRST;
    private Context context;
    private TextView textview;

    public TextViewActionModeAPI11(Context context, TextView textview) {
        this.context = context;
        this.textview = textview;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(Menu.NONE, TRANSLATE, Menu.NONE, "Translate");
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() != TRANSLATE) {
            return false;
        }
        int start = Math.min(textview.getSelectionStart(), textview.getSelectionEnd());
        int end = Math.max(textview.getSelectionStart(), textview.getSelectionEnd());
        Intent intent = new Intent(Intent.ACTION_TRANSLATE);
        intent.putExtra(Intent.EXTRA_TEXT, textview.getText().subSequence(start, end).toString());
        context.startActivity(Intent.createChooser(intent, "Translate"));
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
