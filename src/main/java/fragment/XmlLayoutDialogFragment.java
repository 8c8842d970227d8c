/*
 * Inflates whatever layout resource id the caller put in xmlLayout and shows it in an alert dialog
 * whose only button, OK, closes it.
 */
package fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Shows the layout xmlLayout (a help or tutorial page) in a dialog.
 */
public class XmlLayoutDialogFragment extends DialogFragment {

    /**
     * Must hold a layout id before the dialog is created.
     */
    public int xmlLayout;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(View.inflate(getActivity(), xmlLayout, null));
        builder.setPositiveButton("OK", null);
        return builder.create();
    }
}
