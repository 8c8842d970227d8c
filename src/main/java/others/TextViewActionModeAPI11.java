/*
 * Text-selection callback that leaves the system's menu as it is. Returning true from
 * onCreateActionMode lets the mode start. The false results leave the menu unchanged and item
 * clicks to default handling. The constructor keeps none of its arguments.
 */
package others;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Text selection menu of quiz choices and chat messages: the system's own items, nothing added.
 */
public class TextViewActionModeAPI11 implements ActionMode.Callback {

    public TextViewActionModeAPI11(Context context, TextView textview) {
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
