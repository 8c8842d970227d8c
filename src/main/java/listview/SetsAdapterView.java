/*
 * Builds one card-set entry for a list: a white card holding a RelativeLayout with the set name
 * and an optional camera icon to the right of the name. Below them are stacked the card count with
 * mastery percentage, the language pair and an optional description, and a tinted mark icon is
 * pinned to the right edge. Each stacked line is positioned through the id of the line above, so
 * an id must be set before a later view's BELOW rule refers to it. Tapping the mark passes the set
 * and the icon to AppDialog.
 */
package listview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import entity.Set;

import flashcard.Lang;

import others.AppDialog;

public class SetsAdapterView extends LinearLayout {
    /**
     * View ids used only as anchors for the RIGHT_OF and BELOW rules inside rl.
     */
    private final int SETSNAME_ID = 1001;
    private final int QUESTION_NUMBER_ID = 1003;
    private final int LANGUAGE_ID = 1004;
    private final        RelativeLayout rl;
    private final        ImageView      imMark;
    private final        Context        context;

    public SetsAdapterView(final Context mContext, final Set mMCardSet, Lang lang) {
        super(mContext);
        context = mContext;
        rl = new RelativeLayout(context);

        TextView tvText = new TextView(context);
        tvText.setId(0x0007);

        // The fade-in plays only while the set's tween flag is true. Clearing the flag here means
        // a later view built for the same set object appears without the animation.
        if (mMCardSet.tween) {
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.tween);
            this.startAnimation(myFadeInAnimation);
            mMCardSet.tween = false;
        }
        // setup name
        String title = mMCardSet.getItemName();
        // Sets whose source equals the current user id get a "[Your] " prefix; a null source never
        // gets it.
        if (mMCardSet.source != null && mMCardSet.source.equals(MyGlobal.user_id)) {
            title = "[Your] " + title;
        }
        this.setBackgroundResource(R.drawable.cd_white);

        tvText.setText(title);
        // The name is capped at two lines ending in an ellipsis, so a long name cannot push the
        // lines below it further down than two lines.
        tvText.setMaxLines(2);
        tvText.setEllipsize(TextUtils.TruncateAt.END);
        tvText.setTypeface(null, Typeface.BOLD);
        // The default size, read in pixels, is converted back to sp and enlarged. For example, 42
        // px at scaledDensity 3 gives 1.2 × 42 / 3 = 16.8 sp, which is then multiplied by
        // ScreenScale.
        tvText.setTextSize(1.2f * tvText.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        Params.setMargins(0, 0, 5 * MyGlobal.fivedp, 0);
        rl.addView(tvText, Params);

        // The id is changed after the view is added to rl; the camera icon and the count line
        // below find the name through this value.
        tvText.setId(SETSNAME_ID);

        // The icon is a square with sides of five times MyGlobal.fivedp, tinted yellow and placed
        // right of the name.
        if(mMCardSet.getHas_images()) {
            AppCompatImageView imHasImage=new AppCompatImageView(context);
            imHasImage.setImageResource(R.drawable.ic_camera);
            imHasImage.setColorFilter(ContextCompat.getColor(context,R.color.mau_yellow));
            Params = new RelativeLayout.LayoutParams(
                                    MyGlobal.fivedp * 5,
                                    MyGlobal.fivedp * 5
                            );

            Params.addRule(RelativeLayout.RIGHT_OF, SETSNAME_ID);
            Params.setMargins(MyGlobal.fivedp, 0, 0, 0);
            rl.addView(imHasImage,Params);

        }

        //setup number of question
        tvText = new TextView(context);
        tvText.setText("Number of cards:");
        // The percentage appears only when the mastered count is nonzero; otherwise the suffix
        // stays empty. For example, 12 mastered of 40 gives (int)(100 × 12 / 40) = 30, shown as
        // "40 (Mastered 30%)".
        String mastered = "";
        if (mMCardSet.getNum_mastered() != 0)
            mastered = " (Mastered " + (int) (100.0f * mMCardSet.getNum_mastered() / mMCardSet.getTerm_count()) + "%)";


        // Replaces the plain label set just above with HTML whose count and percentage are shown
        // in red.
        tvText.setText(Html.fromHtml("Number of cards: " + "<font color='#c24444'>" + mMCardSet.getTerm_count() + mastered + "</font>"));
        tvText.setTextSize(tvText.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        tvText.setId(QUESTION_NUMBER_ID);
        Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        Params.addRule(RelativeLayout.BELOW, SETSNAME_ID);
        Params.setMargins(0, 2, 0, 0);
        rl.addView(tvText, Params);

        //Setup Language
        tvText = new TextView(context);
        // Both language codes go through lang.codeToLanguage and are joined by a hyphen, terms
        // first and definitions second.
        tvText.setText(Html.fromHtml("Language: " + "<font color='#c24444'>" + lang.codeToLanguage(mMCardSet.getLang_terms()) + "-" + lang.codeToLanguage(mMCardSet.getLang_definitions()) + "</font>"));

        tvText.setTextSize(tvText.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        tvText.setId(LANGUAGE_ID);
        Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        Params.addRule(RelativeLayout.BELOW, QUESTION_NUMBER_ID);
        Params.setMargins(0, 2, 0, 0);
        rl.addView(tvText, Params);
        String des = mMCardSet.ItemDescription;
        // A null description, or one that is blank after trimming, adds no view. The description
        // is the last stacked line, so it needs no id.
        if (des != null && !des.trim().equals("")) {
            tvText = new TextView(context);
            tvText.setMaxLines(1);
            tvText.setEllipsize(TextUtils.TruncateAt.END);
            tvText.setText(Html.fromHtml("Description: " + "<font color='#c24444'>" + des + "</font>"));
            tvText.setTextSize(tvText.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
            Params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            Params.addRule(RelativeLayout.BELOW, LANGUAGE_ID);
            Params.setMargins(0, 2, 0, 0);
            rl.addView(tvText, Params);
        }
        //Setup Mark
        imMark = new ImageView(context);

        // The mark tint depends on mark: 1 gives yellow, 2 gives dark slate gray and any other
        // value gives silver.
        VectorDrawableCompat vMark= VectorDrawableCompat.create(context.getResources(),R.drawable.ic_mark,null);

        if (mMCardSet.mark == 1) vMark.setTint(getResources().getColor(R.color.mau_yellow));
        else if (mMCardSet.mark == 2)
            vMark.setTint(getResources().getColor(R.color.mau_darkslategray));
        else
            vMark.setTint(getResources().getColor(R.color.mau_silver));
        imMark.setImageDrawable(vMark);
        Params = new RelativeLayout.LayoutParams(
                MyGlobal.fivedp * 5,
                MyGlobal.fivedp * 5
        );
        Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        Params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The dialog receives imMark itself along with the set, not a copy of its state.
        imMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppDialog(context).mark_click_dialog(mMCardSet, imMark);
            }
        });
        rl.addView(imMark, Params);
        // The padding set on this view, together with the white card background, frames the whole
        // layout.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(rl, lParams);
        this.setPadding(MyGlobal.fivedp, MyGlobal.fivedp, MyGlobal.fivedp, MyGlobal.fivedp);
    }
}
