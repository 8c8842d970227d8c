/*
 * Builds one list row for an item. When item.type is -1 the row is a header; otherwise it shows
 * either a term with its definition (for MTerms) or a single title, plus a mark icon on the right.
 * The icon's tint reflects item.mark, and tapping it opens a marking dialog. The content is placed
 * to the left of the icon through the fixed id MARK_ID, and the row can play a one-time fade-in
 * controlled by item.tween.
 */
package listview;

import android.content.Context;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import entity.MItem;

import entity_display.MTerms;

import others.AppDialog;
import others.MyFunc;

public class ItemAdapterView<T extends MItem> extends RelativeLayout {
    Context context;
    /**
     * Fixed id for the mark icon, used by the LEFT_OF rules so the text never runs under the icon.
     */
    private static final int MARK_ID = 1001;

    /**
     * Kept as a field so the dialog can receive the icon and change it.
     */
    ImageView imMark;

    public ItemAdapterView(final Context context, final T item) {
        super(context);
        this.context = context;
        final TextView tvTerm;
        // The flag is cleared after the animation starts, so rebuilding the row for the same item
        // does not play it again.
        if (item.tween) {
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.tween);
            startAnimation(myFadeInAnimation);
            item.tween = false;
        }
        setBackgroundResource(R.drawable.cd_white);
        // Header rows show the name with the mark value in brackets, in text 1.1 times larger, on
        // a silver background, and have no mark icon.
        if (item.type == -1) {
            TextView tvTT = new TextView(context);
            tvTT = new TextView(context);
            RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            Params.setMargins(MyGlobal.fivedp, 0, MyGlobal.fivedp, 0);
            tvTT.setText(item.getItemName() + " (" + item.mark + ")");
            tvTT.setTextSize(1.1f * MyGlobal.font_size * tvTT.getTextSize()
                    / MyGlobal.scaledDensity * MyGlobal.ScreenScale);

            addView(tvTT, Params);
            setBackgroundColor(getResources().getColor(R.color.mau_silver_light));

        } else {
            if (item instanceof MTerms) {
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                tvTerm = new TextView(context);
                // Zero width with weights 1 and 1.5 splits the row between term and definition in
                // the ratio 2:3.
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                        0, LayoutParams.WRAP_CONTENT);
                llParams.setMargins(MyGlobal.fivedp, 0, MyGlobal.fivedp, 0);
                llParams.weight = 1;
                String term = ((MTerms) item).getTerm();

                tvTerm.setText(term);
                tvTerm.setMaxLines(2);
                tvTerm.setEllipsize(TextUtils.TruncateAt.END);
                tvTerm.setTextSize(MyGlobal.font_size * tvTerm.getTextSize()
                        / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
                ll.addView(tvTerm, llParams);
                final TextView tvDef = new TextView(context);
                llParams = new LinearLayout.LayoutParams(0,
                        LayoutParams.WRAP_CONTENT);
                llParams.setMargins(MyGlobal.fivedp, 0, MyGlobal.fivedp, 0);
                llParams.weight = (float) 1.5;
                llParams.gravity = Gravity.CENTER;
                tvDef.setGravity(Gravity.CENTER);
                tvTerm.setEllipsize(TextUtils.TruncateAt.END);
                // A blank definition (after trimming) is shown as "[Image]".
                if (((MTerms) item).getDefinition().trim().equals("")) {
                    tvDef.setText("[Image]");
                } else {
                    String def = ((MTerms) item).getDefinition();
                    // Definitions longer than 100 characters are cut to 95 and given "...". For
                    // example, a 120-character definition shows as 98 characters.
                    if (def.length() > 100) {
                        def = def.substring(0, 95) + "...";
                    }
                    // The "[image]" marker is added on a new line only when the image object and
                    // its URL are both non-null.
                    if ((((MTerms) item).getImage() != null)
                            && (((MTerms) item).getImage().getUrl() != null)) {
                        tvDef.setText(Html.fromHtml(def + "<br>[image]"));
                    } else {
                        tvDef.setText(def);
                    }
                }
                tvDef.setTextSize(MyGlobal.font_size * tvDef.getTextSize()
                        / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
                ll.addView(tvDef, llParams);

                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // RelativeLayout resolves MARK_ID when it lays out, so this rule works even though
                // the icon is added later.
                Params.addRule(RelativeLayout.LEFT_OF, MARK_ID);
                Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                Params.setMargins(MyGlobal.fivedp, 0, MyGlobal.fivedp, 0);
                Params.addRule(RelativeLayout.CENTER_VERTICAL);
                addView(ll, Params);
            } else {
                final TextView tvTitle;
                tvTitle = new TextView(context);
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                Params.addRule(RelativeLayout.LEFT_OF, MARK_ID);
                Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                Params.setMargins(MyGlobal.fivedp, 0, MyGlobal.fivedp, 0);
                Params.addRule(RelativeLayout.CENTER_VERTICAL);
                // Any opening or closing img tag in the name is replaced with the text "[image]"
                // before the name is rendered as HTML.
                String title = item.getItemName().replaceAll(
                        "[<](/)?img[^>]*[>]", "[image]");
                tvTitle.setText(Html.fromHtml(title));
                // The "[Your]" prefix appears only when source equals the current user id; any
                // other non-null source keeps the plain title set above.
                if (item.source != null) {
                    if (MyGlobal.user_id.equals(item.source)) {
                        tvTitle.setText(Html.fromHtml("[Your] " + title));
                    }
                } else {
                    tvTitle.setText(Html.fromHtml(title));
                }

                tvTitle.setTextSize(MyGlobal.font_size * tvTitle.getTextSize()
                        / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
                addView(tvTitle, Params);
            }

            imMark = new ImageView(context);
            VectorDrawableCompat vMark = VectorDrawableCompat.create(
                    context.getResources(), R.drawable.ic_mark,
                    null);
            imMark.setImageDrawable(vMark);
            // Mark 1 tints the icon yellow and mark 2 dark slate gray; any other value, including
            // 0, tints it silver.
            if (item.mark == 1) {
                MyFunc.changeTintColor(imMark,
                        getResources().getColor(R.color.mau_yellow));
            } else if (item.mark == 2) {
                MyFunc.changeTintColor(imMark,
                        getResources().getColor(R.color.mau_darkslategray));
            } else {
                MyFunc.changeTintColor(imMark,
                        getResources().getColor(R.color.mau_silver));
            }
            imMark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppDialog mAppDialog = new AppDialog(context);
                    mAppDialog.mark_click_dialog(item, imMark);
                }
            });
            // Setting the id here is what the LEFT_OF rules on the text views point to.
            imMark.setId(MARK_ID);
            RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
                    MyGlobal.fivedp * 5,
                    MyGlobal.fivedp * 5);
            Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            Params.setMargins(0, MyGlobal.fivedp, MyGlobal.fivedp, 0);
            addView(imMark, Params);
        }
        // Vertical padding applies to every row kind, headers included.
        setPadding(0, MyGlobal.fivedp * 2, 0, MyGlobal.fivedp * 2);
    }

}
