/*
 * Builds its content in onCreate: a horizontal row of round swatches for black and five app
 * colours, sized from 32 dp. Each swatch's click calls setPenColor on the DrawNote with that
 * colour and closes the dialog. The colour passed in only decides which swatch gets the grey ring;
 * this dialog never changes it.
 */
package others;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mellatro.corequiz.R;

/**
 * Picks the pen colour of a drawing note from a row of swatches; the current colour is ringed.
 * The chosen colour goes to the DrawNote and the dialog closes.
 */
public class ColorPickerDialog extends Dialog {
    private int color;
    private DrawNote drawNote;

    public ColorPickerDialog(Context context, int color, DrawNote drawNote) {
        super(context);
        this.color = color;
        this.drawNote = drawNote;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a color");
        // This order is the left-to-right order on screen. A colour passed in that is not in this
        // list gets no ring.
        int[] colors = {Color.BLACK, getContext().getResources().getColor(R.color.mau_violet),
                getContext().getResources().getColor(R.color.mau_blue), getContext().getResources().getColor(R.color.mau_green),
                getContext().getResources().getColor(R.color.mau_yellow), getContext().getResources().getColor(R.color.mau_red)};
        // All sizes derive from this value. For example, if 32 dp is 64 px, the padding is 16, the
        // ring 6 and the margins 8, by integer division.
        int size = new MyFunc(getContext()).convertDpToPixel(32);
        LinearLayout row = new LinearLayout(getContext());
        row.setPadding(size / 4, size / 4, size / 4, size / 4);
        // Each listener captures its own c, so a swatch always sends its own colour.
        for (final int c : colors) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(c);
            // An exact int comparison, so the ring shows only for an identical ARGB value.
            if (c == color) swatch.setStroke(size / 10, Color.GRAY);
            View v = new View(getContext());
            v.setBackground(swatch);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawNote.setPenColor(c);
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            row.addView(v, params);
        }
        setContentView(row);
    }
}
