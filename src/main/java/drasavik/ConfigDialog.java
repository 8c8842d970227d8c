package drasavik;

import android.content.Context;

/**
 * The Review screen's editor of one card type's settings: CustomizeDialogFragment's getDialog,
 * built on the given context instead of the fragment's activity.
 */
public class ConfigDialog extends CustomizeDialogFragment {

    public ConfigDialog(Context context) {
        // Fills the inherited context field that getDialog builds on.
        this.context = context;
    }
}
