/*
 * Builds a self-graded flashcard. The front shows the definition and an optional image, and the
 * back shows the term with correct and wrong buttons. The constructor inflates the front and loads
 * the image through ImageLoader with the progress bar. It places the front inside llCard and looks
 * up the card's Set, whose term language the TTS hooks use. choose relies on views bound in
 * getBackSide, so it can run only after getBackSide has inflated the back and attached the button
 * listeners.
 */
package drasavik;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.SetsHandler;

import entity.Set;

import entity_display.MLearningfeed;

import java.util.Locale;

import others.HoloCircularProgressBar;
import others.ImageLoader;
import others.MyFunc;

public class LFFlashcard extends CardLayout {

    private ImageView img_card;
    private HoloCircularProgressBar pb;

    private MLearningfeed mLearningfeed;
    private Context context;

    private View btnCorrect, btnWrong;
    private TextView tvResult;
    Set cardSet;


    /**
     * Status 1 means the user knew the card and 2 means they missed it; any other value changes
     * nothing. Both buttons are hidden, so this view can grade a card only once. The result goes
     * to MyFunc.answer, keyed by the feed item's ItemID.
     */
    private void choose(int status, MLearningfeed mLearningfeed) {


        if (status == 1) {
            btnCorrect.setVisibility(GONE);
            btnWrong.setVisibility(GONE);

        } else if (status == 2) {
            btnCorrect.setVisibility(GONE);
            btnWrong.setVisibility(GONE);
        }

        if (status == 1) {

            tvResult.setText("GOT IT");
            tvResult.setTextColor(getResources().getColor(R.color.mau_red));
            new MyFunc(context).answer(true, mLearningfeed.ItemID, 4, false);


        }
        if (status == 2) {
            tvResult.setText("MISSED");
            new MyFunc(context).answer(false, mLearningfeed.ItemID, 4, false);
        }


    }

    public LFFlashcard(MLearningfeed mLearningfeed, Context context) {

        super(context, mLearningfeed);
        this.mLearningfeed = mLearningfeed;
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_drasavik_flashcard_frontside, null);


        img_card = (ImageView) rootView.findViewById(R.id.img_card);
        pb = (HoloCircularProgressBar) rootView.findViewById(R.id.pb);
        pb.start_run(500);
        TextView tvDef = (TextView) rootView.findViewById(R.id.tvDef);


        tvDef.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (mLearningfeed.displayOn != 2) {
            // getTextSize returns pixels while setTextSize(float) takes sp, so dividing by
            // scaledDensity converts back before the 1.2 growth and the ScreenScale factor. For
            // example, 30 px at scaledDensity 2 and ScreenScale 1 gives 30 * 1.2 / 2 = 18 sp,
            // which renders as 36 px.
            tvDef.setTextSize(tvDef.getTextSize() * 1.2f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        }


        // The image branch is taken only when both the image object and its URL are non-null;
        // ImageLoader receives pb together with the target view.
        if (mLearningfeed.image != null && mLearningfeed.image.getUrl() != null) {

            img_card.setVisibility(View.VISIBLE);
            pb.setVisibility(View.VISIBLE);
            new ImageLoader(context, pb).DisplayImage(mLearningfeed.image.getUrl(), img_card);

            //layout_def
            RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tvDef.setLayoutParams(rParam);
            RelativeLayout.LayoutParams rParam1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tvDef.setLayoutParams(rParam1);


        } else {
            img_card.setVisibility(View.GONE);
        }
        // def must be non-null here since trim is called on it; a blank or whitespace-only
        // definition hides the text view entirely.
        if (mLearningfeed.def.trim().equals("")) {
            tvDef.setVisibility(View.GONE);
        } else {
            tvDef.setText(mLearningfeed.def);
            tvDef.setVisibility(View.VISIBLE);
        }


        // The same params, MATCH_PARENT wide and cardHeight tall, size both the inflated front
        // inside llCard and llCard inside this card.
        LayoutParams Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cardHeight);
        llCard.addView(rootView, Params);

        addView(llCard, Params);


        SetsHandler mSetsHandler = new SetsHandler(context);
        // Kept for setParentView and readCard, which both read the set's term language.
        cardSet = mSetsHandler.getByID(mLearningfeed.setID);
    }

    //Back side
    @Override
    public View getBackSide() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.view_drasavik_flashcard_backside, null);


        btnWrong = rootView.findViewById(R.id.btnWrong);
        btnCorrect = rootView.findViewById(R.id.btnCorrect);


        btnWrong.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                choose(2, mLearningfeed);


            }
        });
        btnCorrect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                choose(1, mLearningfeed);

            }
        });


        tvResult = (TextView) rootView.findViewById(R.id.tvResult);
        tvResult.setTextSize(tvResult.getTextSize() * 1.3f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);


        TextView tvTerm = (TextView) rootView.findViewById(R.id.tvTerm);


        // Asking the grandparent not to intercept lets the scrollable term receive drags instead
        // of the enclosing container taking them. Returning false leaves the event to the
        // TextView's scrolling movement method.
        tvTerm.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().getParent()
                        .requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        if (mLearningfeed.displayOn != 2) {
            tvTerm.setTextSize(tvTerm.getTextSize() * 1.4f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        }


        tvTerm.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvTerm.setText(mLearningfeed.term);

        return rootView;

    }

    @Override
    public void updateBackSide() {

    }

    @Override
    public void setParentView(View rootView) {
        checkTTS(new Locale(cardSet.getLang_terms()), rootView.findViewById(R.id.btnTTS));
    }

    @Override
    public void readCard(MLearningfeed mLearningfeed, ImageView btnTTS, String text, String lang) {
        // The spoken text and language come from this card's term and cardSet, not from the text
        // and lang arguments.
        tts(mLearningfeed, btnTTS, mLearningfeed.term, cardSet.getLang_terms());
    }


}
