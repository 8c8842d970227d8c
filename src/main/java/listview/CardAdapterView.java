/*
 * Builds one horizontal list row for a quiz term. The row takes one of two layouts, chosen by the
 * item's status. With status -1 it shows a single bold header cell, "term (mark)", on a background
 * colour picked by the item's box. Any other status gives three cells: the shortened term, the
 * shortened definition and a tappable mark icon tinted by the item's mark. Text sizes are scaled
 * from the global font size, the scaled density and the screen scale.
 */
package listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import entity_display.MTerms;

import others.AppDialog;
import others.MyFunc;

// The cardview shows the important information of a cardquiz
public class CardAdapterView extends LinearLayout {
    Context context;

    public CardAdapterView(final Context context, final MTerms item) {
        super(context);
        this.context=context;
        setOrientation(LinearLayout.HORIZONTAL);

        // Status -1 selects the header-style row. Every other status falls through to the term,
        // definition and mark layout below.
        if(item.status==-1) {
            TextView tvEmptyLine=new TextView(context);
            TextView tvTerm=new TextView(context);
            // A width of 0 with weight 1 makes the cell's width come from the weights rather than
            // from its text.
            LayoutParams Params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            Params.setMargins(MyGlobal.fivedp,0, MyGlobal.fivedp,0);
            Params.weight=1.0f;
            tvTerm.setText(item.getTerm()+" ("+item.mark+")");
            tvTerm.setTypeface(null, Typeface.BOLD);
            // getTextSize returns pixels, so dividing by scaledDensity gives sp again before the
            // scaling, because setTextSize(float) reads sp. For example, 28px at scaledDensity 2
            // with font_size 1 and ScreenScale 1 gives 1.2*1*28/2*1 = 16.8sp.
            tvTerm.setTextSize(1.2f*MyGlobal.font_size*tvTerm.getTextSize()/MyGlobal.scaledDensity*MyGlobal.ScreenScale);
            addView(tvTerm,Params);

            // Boxes 0 and 1 use red, boxes 2 and 3 use blue, and box -1 uses dim grey. Any other
            // box value sets neither the text colour nor the row background.
            if(item.box==0){tvTerm.setTextColor(Color.WHITE);  setBackgroundColor(getResources().getColor(R.color.mau_red)); }
            else if(item.box==1){tvTerm.setTextColor(Color.WHITE); setBackgroundColor(getResources().getColor(R.color.mau_red));   }
            else if(item.box==2) {tvTerm.setTextColor(Color.WHITE);setBackgroundColor(getResources().getColor(R.color.mau_blue));   }
            else if(item.box==3) {tvTerm.setTextColor(Color.WHITE); setBackgroundColor(getResources().getColor(R.color.mau_blue));   }
            else if(item.box==-1) {tvTerm.setTextColor(Color.WHITE); setBackgroundColor(getResources().getColor(R.color.mau_dimgrey));   }
        }
        else{
            TextView tvEmptyLine=new TextView(context);
            TextView tvTerm=new TextView(context);
            LayoutParams Params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            Params.setMargins(MyGlobal.fivedp,0, MyGlobal.fivedp,0);
            Params.weight=1.0f;
            String term=item.getTerm();
            // A term longer than 50 characters keeps its first 45 and gets "...", so a
            // 60-character term shows as 48 characters.
            if(term.length()>50)
                term=term.substring(0, 45) + "...";
            tvTerm.setText(term);
            tvTerm.setTextSize(1.1f*MyGlobal.font_size*tvTerm.getTextSize()/MyGlobal.scaledDensity*MyGlobal.ScreenScale);
            addView(tvTerm,Params);

            new TextView(context);
            TextView tvDef=new TextView(context);
            LayoutParams Params1 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            Params1.setMargins(MyGlobal.fivedp,0, MyGlobal.fivedp,0);
            // Weight 2 against the term's weight 1 gives the definition twice the term's width.
            // The two cells share the space left after the wrap-content mark icon.
            Params1.weight=2.0f;
            tvDef.setGravity(Gravity.CENTER_HORIZONTAL);
            // A blank definition (after trim) shows only the "[Image]" placeholder, even when no
            // image is set.
            if(item.getDefinition().trim().equals(""))
                tvDef.setText("[Image]");
            else{
                String def=item.getDefinition();
                // A definition longer than 100 characters is cut to its first 95 plus "...", which
                // makes 98 characters.
                if(def.length()>100)
                    def=def.substring(0, 95) + "...";
                // A second "[image]" line is added only when the item has an image object with a
                // non-null URL.
                if(item.getImage()!=null&&item.getImage().getUrl()!=null)
                    tvDef.setText(def+"\n[image]");
                else
                    tvDef.setText(def)    ;
            }
            tvDef.setTextSize(MyGlobal.font_size * tvDef.getTextSize() / MyGlobal.scaledDensity*MyGlobal.ScreenScale);
            addView(tvDef,Params1);

            final ImageView imMark=new ImageView(context);

            LayoutParams Params2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imMark.setPadding(MyGlobal.fivedp,0,MyGlobal.fivedp*2,0);
            imMark.setImageResource(R.drawable.ic_mark);
            // Mark 1 tints yellow and mark 2 dark slate grey. Any other value, including 0, tints
            // silver.
            if(item.mark==1)
                MyFunc.changeTintColor(imMark,context.getResources().getColor(R.color.mau_yellow));
            else if(item.mark==2)
                MyFunc.changeTintColor(imMark,context.getResources().getColor(R.color.mau_darkslategray));
            else
                MyFunc.changeTintColor(imMark,context.getResources().getColor(R.color.mau_silver));
            imMark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets both the item and this icon view.
                    new AppDialog(context).mark_click_dialog(item,imMark);
                }
            });
            addView(imMark,Params2);

        }

        // Vertical padding of twice fivedp above and below applies to both layouts.
        setPadding(0,MyGlobal.fivedp*2,0,MyGlobal.fivedp*2);
    }
}
