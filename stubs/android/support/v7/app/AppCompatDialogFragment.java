// Stands in for android.support.v7.app.AppCompatDialogFragment: the r7 DialogFragment (its subclasses build their own dialog).
package android.support.v7.app;

import android.support.v4.app.DialogFragment;

public class AppCompatDialogFragment extends DialogFragment {
}
