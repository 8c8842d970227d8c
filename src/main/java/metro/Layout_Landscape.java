/*
 * Builds a horizontally scrolling home screen of SquareLayout tiles, all sized from the height
 * passed in. First comes a grid of quiz tiles, two per column of width height/2, then fixed
 * columns for chat room and study, then four quarter-size tiles above a note tile. A final column
 * twice as wide holds daily test, four half-width tiles and quiz world. Columns are added left to
 * right into one horizontal LinearLayout, the scroll view's only child. A touch listener resets
 * tile alpha each time a touch ends, without consuming the touch.
 */
package metro;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import controlvariable.MyGlobal;

import others.MyFunc;

public class Layout_Landscape extends HorizontalScrollView {
    /**
     * Reference to this view, so the anonymous touch listener can pass it to ResetAlpha.
     */
    Layout_Landscape me;

    public Layout_Landscape(final Context context, int height) {
        super(context);
        this.setHorizontalScrollBarEnabled(false);
        this.setFadingEdgeLength(0);
        me = this;
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP triggers the reset. Returning false leaves every event to
                // HorizontalScrollView, so scrolling and flinging keep working.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    new MyFunc(context).ResetAlpha(me, "rlSquare");

                }
                return false;
            }
        });
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(Color.parseColor("#eeeeee"));

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The number of quiz tiles equals the length of MyGlobal.pack_list.
        int cate_number = MyGlobal.pack_list.length;
        // When index 21 of MyGlobal.cate_icon is zero, the per-pack loop is skipped; a single
        // column with a plain DOQUIZ tile above a FLASHCARD tile is shown instead.
        if (MyGlobal.cate_icon[21] != 0) {
            // i steps 1, 3, 5, so each column holds tiles DOQUIZ+i and DOQUIZ+i+1. With 3 packs,
            // column one gets +1 and +2, and column two gets +3 above FLASHCARD, because i equals
            // cate_number there.
            for (int i = 1; i <= cate_number; i = i + 2) {
                //cot
                LinearLayout col = new LinearLayout(context);
                col.setOrientation(LinearLayout.VERTICAL);
                //hang tren
                SquareLayout row = new SquareLayout(context, i + SquareLayout.DOQUIZ, height / 2, height / 2);
                LinearLayout.LayoutParams lparamr = new LinearLayout.LayoutParams(height / 2, height / 2);
                col.addView(row, lparamr);
                LinearLayout.LayoutParams lparamc;
                // i < cate_number means a second pack remains for the lower cell. Otherwise the
                // count is odd and the lower cell of the last column becomes the flashcard tile.
                if (i < cate_number) {
                    row = new SquareLayout(context, i + SquareLayout.DOQUIZ + 1, height / 2, height / 2);
                    lparamr = new LinearLayout.LayoutParams(height / 2, height / 2);
                    col.addView(row, lparamr);
                    lparamc = new LinearLayout.LayoutParams(height / 2, height);
                } else {
                    row = new SquareLayout(context, SquareLayout.FLASHCARD, height / 2, height / 2);
                    lparamr = new LinearLayout.LayoutParams(height / 2, height / 2);
                    col.addView(row, lparamr);
                    lparamc = new LinearLayout.LayoutParams(height / 2, height);
                }

                linearLayout.addView(col, lparamc);

            }
            // With an even count every lower cell was used, so the flashcard tile gets its own
            // full-height column. For example, 4 packs give columns (+1,+2) and (+3,+4), then
            // FLASHCARD at height/2 by height. A count of zero also ends up here, leaving only the
            // flashcard column.
            if (cate_number % 2 == 0) {
                SquareLayout col = new SquareLayout(context, SquareLayout.FLASHCARD, height / 2, height);
                LinearLayout.LayoutParams lparamc = new LinearLayout.LayoutParams(height / 2, height);
                linearLayout.addView(col, lparamc);
            }
        } else {
            LinearLayout col = new LinearLayout(context);
            col.setOrientation(LinearLayout.VERTICAL);
            SquareLayout row = new SquareLayout(context, SquareLayout.DOQUIZ, height / 2, height / 2);
            LinearLayout.LayoutParams lparamr = new LinearLayout.LayoutParams(height / 2, height / 2);
            col.addView(row, lparamr);
            row = new SquareLayout(context, SquareLayout.FLASHCARD, height / 2, height / 2);
            lparamr = new LinearLayout.LayoutParams(height / 2, height / 2);
            col.addView(row, lparamr);

            LinearLayout.LayoutParams lparamc = new LinearLayout.LayoutParams(height / 2, height);
            linearLayout.addView(col, lparamc);
        }


        {
            LinearLayout col = new LinearLayout(context);
            col.setOrientation(LinearLayout.VERTICAL);
            // This chat room and study column is added in both branches above. Because height/2
            // uses integer division, a height of 401 gives two 200 px cells filling 400 px.
            SquareLayout row = new SquareLayout(context, SquareLayout.CHATROOM, height / 2, height / 2);
            LinearLayout.LayoutParams lparamr = new LinearLayout.LayoutParams(height / 2, height / 2);
            col.addView(row, lparamr);
            row = new SquareLayout(context, SquareLayout.STUDY, height / 2, height / 2);
            lparamr = new LinearLayout.LayoutParams(height / 2, height / 2);
            col.addView(row, lparamr);

            LinearLayout.LayoutParams lparamc = new LinearLayout.LayoutParams(height / 2, height);
            linearLayout.addView(col, lparamc);
        }
        {
            LinearLayout col = new LinearLayout(context);
            col.setOrientation(LinearLayout.VERTICAL);
            LinearLayout row = new LinearLayout(context);
            // Four quarter tiles, two per row and each height/4 square, fill the top half of a
            // height/2 column; the note tile takes the bottom half. With a height of 400, that is
            // four 100×100 tiles above one 200×200 tile.
            SquareLayout smallest = new SquareLayout(context, SquareLayout.STATISTICS, height / 4, height / 4);
            LinearLayout.LayoutParams lparamc = new LinearLayout.LayoutParams(height / 4, height / 4);
            row.addView(smallest, lparamc);
            smallest = new SquareLayout(context, SquareLayout.SETTING, height / 4, height / 4);
            lparamc = new LinearLayout.LayoutParams(height / 4, height / 4);
            row.addView(smallest, lparamc);
            LinearLayout.LayoutParams lparamr = new LinearLayout.LayoutParams(height / 2, height / 4);
            col.addView(row, lparamr);

            row = new LinearLayout(context);
            smallest = new SquareLayout(context, SquareLayout.HIGHSCORE, height / 4, height / 4);
            lparamc = new LinearLayout.LayoutParams(height / 4, height / 4);
            row.addView(smallest, lparamc);
            smallest = new SquareLayout(context, SquareLayout.PROFILE, height / 4, height / 4);
            lparamc = new LinearLayout.LayoutParams(height / 4, height / 4);
            row.addView(smallest, lparamc);
            lparamr = new LinearLayout.LayoutParams(height / 2, height / 4);
            col.addView(row, lparamr);

            SquareLayout rrow = new SquareLayout(context, SquareLayout.NOTE, height / 2, height / 2);
            lparamc = new LinearLayout.LayoutParams(height / 2, height / 2);
            col.addView(rrow, lparamc);

            LinearLayout.LayoutParams lparamc1 = new LinearLayout.LayoutParams(height / 2, height);
            linearLayout.addView(col, lparamc1);
        }
        {
            LinearLayout col = new LinearLayout(context);
            col.setOrientation(LinearLayout.VERTICAL);
            // The final column is height wide and holds four rows of height/4 each: a full-width
            // DAILYTEST, two rows of two half-width tiles, then a full-width QUIZWORLD.
            SquareLayout row1 = new SquareLayout(context, SquareLayout.DAILYTEST, height, height / 4);
            LinearLayout.LayoutParams lparamr1 = new LinearLayout.LayoutParams(height, height / 4);
            col.addView(row1, lparamr1);

            LinearLayout row = new LinearLayout(context);
            SquareLayout smallest = new SquareLayout(context, SquareLayout.CARDSPAGE, height / 2, height / 4);
            LinearLayout.LayoutParams lparamr = new LinearLayout.LayoutParams(height / 2, height / 4);
            row.addView(smallest, lparamr);
            smallest = new SquareLayout(context, SquareLayout.FEATURE3, height / 2, height / 4);
            lparamr = new LinearLayout.LayoutParams(height / 2, height / 4);
            row.addView(smallest, lparamr);

            lparamr1 = new LinearLayout.LayoutParams(height, height / 4);
            col.addView(row, lparamr1);
            row = new LinearLayout(context);
            smallest = new SquareLayout(context, SquareLayout.FEATURE4, height / 2, height / 4);
            lparamr = new LinearLayout.LayoutParams(height / 2, height / 4);
            row.addView(smallest, lparamr);
            smallest = new SquareLayout(context, SquareLayout.NEWS, height / 2, height / 4);
            lparamr = new LinearLayout.LayoutParams(height / 2, height / 4);
            row.addView(smallest, lparamr);
            lparamr1 = new LinearLayout.LayoutParams(height, height / 4);
            col.addView(row, lparamr1);
            row1 = new SquareLayout(context, SquareLayout.QUIZWORLD, height, height / 4);
            lparamr1 = new LinearLayout.LayoutParams(height, height / 4);
            col.addView(row1, lparamr1);

            LinearLayout.LayoutParams lparamc2 = new LinearLayout.LayoutParams(height, height);
            linearLayout.addView(col, lparamc2);
        }
        // HorizontalScrollView extends FrameLayout, so its single child takes FrameLayout
        // parameters.
        FrameLayout.LayoutParams sparam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        this.addView(linearLayout, sparam);
    }
}
