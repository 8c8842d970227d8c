// Stands in for android.support.v7.widget.AppCompatSpinner: the framework Spinner.
package android.support.v7.widget;

import android.content.Context;
import android.widget.Spinner;

public class AppCompatSpinner extends Spinner {

    public AppCompatSpinner(Context context) {
        super(context);
    }
}
