/*
 * Builds one row of a result list: a bold "Q<n>: " label inside a RelativeLayout, with the
 * question's HTML text placed to its right. Both text views get their size from the same base
 * value. When the result's media names an .mp3 file, the text gains a red underlined Play Audio
 * link. A click anywhere on the row then opens an audio dialog, which is built on the first click
 * and kept in audio_dialog for later clicks.
 */
package listview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import controlvariable.MyGlobal;

import entity_display.MQuestion_Result;

import others.AppDialog;
import others.MyImageGetter;

public class ResultGroupAdapterView extends LinearLayout {
    Context mContext;
    /**
     * Base text size in sp for both text views; each view rescales it by MyGlobal.ScreenScale
     * right after setting it.
     */
    public final int QUESTION_INDEX = 15;
    /**
     * Id of the label, so the question text can be placed RIGHT_OF it; the label must carry this
     * id before the second view's rule is resolved.
     */
    public final int QUESTION_INDEX_ID = 1001;
    private RelativeLayout rl;
    private Dialog audio_dialog;
    public ResultGroupAdapterView(final Context context, final MQuestion_Result result) {
        super(context);
        mContext = context;

        rl = new RelativeLayout(context);

        TextView tvText = new TextView(context);
        tvText.setText("Q" + result.getIndex() + ": ");
        tvText.setTypeface(null, Typeface.BOLD);
        tvText.setTextSize(QUESTION_INDEX);
        tvText.setId(QUESTION_INDEX_ID);
        // setTextSize(float) takes sp while getTextSize returns pixels, so dividing by
        // scaledDensity turns the value back into sp before scaling. For example, 15 sp at
        // scaledDensity 2 reads as 30 px; 30 / 2 = 15, and times a ScreenScale of 1.2 that gives
        // 18 sp.
        tvText.setTextSize(tvText.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);

        RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Params.setMargins(MyGlobal.fivedp, 4 * MyGlobal.fivedp, 0, 0);
        rl.addView(tvText, Params);

        tvText = new TextView(context);
        tvText.setTypeface(null, Typeface.BOLD);


        // Null media, empty media and media not ending in .mp3 all fall back to plain HTML text
        // with no click handler.
        if (result.getMedia() != null && !result.getMedia().equals("")) {
            String media = result.getMedia();
            if (media.endsWith(".mp3")) {
                Spanned my_html = Html.fromHtml(result.getItemName() + "<br><font color='#aa0000'>(<u>Play Audio</u>)</font>", new MyImageGetter(-2f, result.PackID, context), null);
                tvText.setText(my_html);
                // The listener goes on the whole row, not only on the link text, so tapping the
                // label also plays the audio.
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (audio_dialog == null) {
                            // The path takes its pack folder from MyGlobal.doingPackID, while the
                            // image getter above uses result.PackID.
                            String mp3_path = "/" + MyGlobal.end_name + "/mp3/" + MyGlobal.doingPackID + "/" + result.getMedia();
                            audio_dialog = new AppDialog(mContext).ShowDialogAudio(mp3_path, result.getMedia());
                        }
                        audio_dialog.show();

                    }
                });
            } else {
                Spanned my_html = Html.fromHtml(result.getItemName(), new MyImageGetter(-2f, result.PackID, context), null);
                tvText.setText(my_html);
            }
        } else {
            Spanned my_html = Html.fromHtml(result.getItemName(), new MyImageGetter(-2f, result.PackID, context), null);
            tvText.setText(my_html);
        }
        tvText.setTextSize(QUESTION_INDEX);
        tvText.setTextSize(tvText.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);


        RelativeLayout.LayoutParams Params1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Params1.addRule(RelativeLayout.RIGHT_OF, QUESTION_INDEX_ID);
        Params1.setMargins(0, 4 * MyGlobal.fivedp, 4 * MyGlobal.fivedp, 0);
        rl.addView(tvText, Params1);

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(rl, lParams);


    }

}
