// Stands in for android.support.v7.widget.AppCompatImageButton: the framework ImageButton.
package android.support.v7.widget;

import android.content.Context;
import android.widget.ImageButton;

public class AppCompatImageButton extends ImageButton {

    public AppCompatImageButton(Context context) {
        super(context);
    }
}
