/*
 * Builds one row view for a quiz choice and picks its content by choice.Type: -2 gives a round
 * "Show" button that opens a web dialog with the choice text, -1 gives plain text, 0 gives HTML
 * text with inline images, and any other value gives a lettered circle beside the choice text. For
 * lettered choices, the colours and the "(Correct)" or "(Wrong)" labels depend on whether the
 * choice was chosen, whether it is correct and whether question.status is non-zero. Every row
 * forwards taps to the fragment's chooseChoice with its position. Sizes come from MyGlobal.fivedp,
 * font_size, scaledDensity and ScreenScale, so those globals must be set before any row is built.
 */
package listview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import entity_display.MChoice;
import entity_display.MQuestion;

import fragment.QuestionFragment;

import others.AppDialog;
import others.MyFunc;
import others.MyImageGetter;

public class ChoiceAdapterView extends RelativeLayout {

    /**
     * Created on the first tap of the "Show" button and reused after that, so repeated taps reopen
     * the same dialog instead of building a new one.
     */
    private AlertDialog show_topic_dialog = null;
    /**
     * View id of the letter circle, which lets the choice text be laid out RIGHT_OF it; it only
     * needs to be unique inside this layout.
     */
    private static final int CHOICE_ID = 1;
    /**
     * Lettered choices map Type 1 to "A" through Type 6 to "F"; a Type above 6 or below -2 indexes
     * outside this array and throws ArrayIndexOutOfBoundsException.
     */
    private final String[] index = new String[]{"A", "B", "C", "D", "E", "F"};
    /**
     * Assigned only in the lettered branch; in the other branches it stays null but is still
     * passed to setToolforTextView by the row click handler.
     */
    private TextView tvChoice;

    /**
     * position is the value handed to questionFragment.chooseChoice when the row is tapped.
     */
    public ChoiceAdapterView(final Context context, MChoice choice, MQuestion question, final QuestionFragment questionFragment, final int position) {
        super(context);

        if (choice.Type == -2) {
            final AppCompatButton tvCircle = new AppCompatButton(context);
            tvCircle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (show_topic_dialog == null) {
                        // The choice name is passed as the dialog content, with the asset folder
                        // as the base location.
                        show_topic_dialog = new AppDialog(context).ShowDialogWeb("Info", choice.getChoiceName(), "file:///android_asset/");
                    }
                    show_topic_dialog.show();
                }
            });
            LayoutParams Params = new LayoutParams(15 * MyGlobal.fivedp, 15 * MyGlobal.fivedp);
            Params.setMargins(0, MyGlobal.fivedp, 0, 0);
            tvCircle.setTextColor(Color.WHITE);
            // getTextSize is in pixels, and dividing by scaledDensity turns it into sp before the
            // global scales apply; for example, 42px at scaledDensity 3 gives 14sp, which stays
            // 14sp with font_size 1 and ScreenScale 1.
            tvCircle.setTextSize(1.0f * MyGlobal.font_size * tvCircle.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
            tvCircle.setBackgroundResource(R.drawable.circle_cd_blue);
            tvCircle.setText(" Show ");
            addView(tvCircle, Params);
            setGravity(Gravity.CENTER);
        } else if (choice.Type == -1) {
            TextView tvText = new TextView(context);
            tvText.setText(choice.getChoiceName());
            // The 1.5 factor enlarges header text, so a 14sp default becomes 21sp when font_size
            // and ScreenScale are 1.
            tvText.setTextSize(1.5f * MyGlobal.font_size * tvText.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
            LayoutParams Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, unlike the fivedp-based margins in the other branches.
            Params.setMargins(6, 6, 0, 0);
            addView(tvText, Params);

        } else if (choice.Type == 0) {
            TextView tvText = new TextView(context);
            new MyFunc(context).setToolforTextView(tvText);

            // Non-empty media that is not an mp3 is treated as an image and adds a red, underlined
            // "Show image" hint; mp3 media or no media shows only the name. MyImageGetter resolves
            // any img tags in the HTML for the choice's pack.
            if (choice.getMedia() != null && !choice.getMedia().equals("")) {
                if (choice.getMedia().endsWith(".mp3")) {
                    Spanned spanned = Html.fromHtml((choice.getChoiceName()), new MyImageGetter(5, choice.getPackID(), context), null);
                    tvText.setText(spanned);
                } else {
                    Spanned spanned = Html.fromHtml((choice.getChoiceName() + "<br><font color='#aa0000'>(<u>Show image</u>)</font>"), new MyImageGetter(5, choice.getPackID(), context), null);
                    tvText.setText(spanned);
                }
            } else {
                Spanned spanned = Html.fromHtml((choice.getChoiceName()), new MyImageGetter(5, choice.getPackID(), context), null);
                tvText.setText(spanned);
            }
            tvText.setTextSize(1.4f * MyGlobal.font_size * tvText.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);

            LayoutParams Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            Params.setMargins(2 * MyGlobal.fivedp, 4 * MyGlobal.fivedp, 0, 3 * MyGlobal.fivedp);
            addView(tvText, Params);

        } else {

            TextView tvCircle = new TextView(context);
            tvChoice = new TextView(context);

            tvCircle.setGravity(Gravity.CENTER);
            tvCircle.setId(CHOICE_ID);
            // Type 1 to 6 selects the letter from index.
            tvCircle.setText(index[choice.Type - 1]);
            tvCircle.setTextSize(30);

            // A chosen correct choice gets a blue circle with a white letter, while a chosen wrong
            // choice keeps a silver circle and the default letter colour.
            if (choice.Choose) {
                if (choice.isCorrect() == 1)
                {
                    tvCircle.setBackgroundResource(R.drawable.shape_circle_blue);
                    tvCircle.setTextColor(Color.WHITE);
                } else {
                    tvCircle.setBackgroundResource(R.drawable.circle_cd_silver);
                }

            } else {
                tvCircle.setBackgroundResource(R.drawable.circle_cd_silver);
                tvCircle.setTextColor(Color.BLACK);

                // A non-zero status marks the question as answered: unchosen circles drop to 0.2
                // alpha, the text fades from 1 to 0.6 over 200 ms and stays faded because of
                // fillAfter, and an unchosen correct choice still turns blue so the right answer
                // is revealed.
                if (question.status != 0) {

                    tvCircle.setAlpha(0.2f);
                    AlphaAnimation alpha = new AlphaAnimation(1f, 0.6f);
                    alpha.setDuration(200);
                    alpha.setFillAfter(true);

                    tvChoice.setAnimation(alpha);

                    if (choice.isCorrect() == 1)
                    {
                        tvCircle.setBackgroundResource(R.drawable.shape_circle_blue);
                        tvCircle.setTextColor(Color.WHITE);
                    }
                }
            }

            // The circle is a square whose side is ten times fivedp.
            LayoutParams Params = new LayoutParams(10 * MyGlobal.fivedp, 10 * MyGlobal.fivedp);
            Params.setMargins(2 * MyGlobal.fivedp, 2 * MyGlobal.fivedp, 0, 0);
            addView(tvCircle, Params);

            tvChoice.setText(Html.fromHtml(choice.getChoiceName()));
            // Once answered, a correct choice is blue and gets "(Correct)" if it was chosen, a
            // chosen wrong choice gets "(Wrong)", and an unchosen wrong choice keeps its plain
            // text.
            if (question.status != 0) {
                if (choice.isCorrect() == 1)
                {
                    if (choice.Choose){
                        tvChoice.setText(Html.fromHtml("<font color='#1565c0'>" + choice.getChoiceName() + " (Correct)" + "</font>"));
                    } else {
                        tvChoice.setText(Html.fromHtml("<font color='#1565c0'>" + choice.getChoiceName() + "</font>"));
                    }
                } else {
                    if (choice.Choose) {
                        tvChoice.setText(Html.fromHtml(choice.getChoiceName() + " (Wrong)"));
                    }
                }
            }

            tvChoice.setTextSize(1.2f * MyGlobal.font_size * tvChoice.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
            tvChoice.setGravity(Gravity.CENTER_VERTICAL);

            LayoutParams Params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            Params1.setMargins(MyGlobal.fivedp, MyGlobal.fivedp, 0, 0);
            // Relies on the circle having been given CHOICE_ID before it was added.
            Params1.addRule(RIGHT_OF, CHOICE_ID);
            Params1.addRule(CENTER_VERTICAL);
            addView(tvChoice, Params1);
        }

        // Every branch shares this listener, so even button and header rows report their position
        // to the fragment.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                questionFragment.chooseChoice(position);

                new MyFunc(context).setToolforTextView(tvChoice);
            }
        });
    }
}
