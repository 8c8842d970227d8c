/*
 * Builds a question card. The constructor lays out the topic, the question and one row per choice
 * inside a ScrollView of the fixed card height, then calls showResult. Because the answered state
 * lives on the shared MLearningfeed, a rebuilt card of an answered item comes back already marked.
 * A tap goes to choose, which records the answer once through MyFunc.answer and recolors the rows.
 * getBackSide inflates the back view and keeps its tvInfo; updateBackSide needs that view, and
 * CardAdapter calls it before each flip to the back.
 */
package drasavik;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.QuestionHandler;

import entity.Question;

import entity_display.MChoice;
import entity_display.MLearningfeed;

import java.util.Date;

import others.MyFunc;
import others.MyImageGetter;

/**
 * Question card for the feed: the quiz topic, the question and its lettered choices. The first
 * tap on a choice answers the question; the back side shows the explanation.
 */
public class LFQuestion extends CardLayout {

    private Context context;
    private MLearningfeed mLearningfeed;
    /**
     * Letters for choice Type 1 to 6, read at Type - 1; a Type outside 1..6 throws
     * ArrayIndexOutOfBoundsException.
     */
    private final String[] index = new String[]{"A", "B", "C", "D", "E", "F"};
    /**
     * tvCircles and tvChoices run parallel to list_choice by index; showResult pairs them by that
     * index.
     */
    private TextView[] tvCircles;
    private TextView[] tvChoices;
    /**
     * Assigned only by getBackSide, so updateBackSide must come after it.
     */
    private TextView tvInfo;

    public LFQuestion(final MLearningfeed mLearningfeed, Context context) {
        super(context, mLearningfeed);
        this.context = context;
        this.mLearningfeed = mLearningfeed;

        LinearLayout llQuestion = new LinearLayout(context);
        llQuestion.setOrientation(VERTICAL);
        // Horizontal padding is twice the vertical.
        llQuestion.setPadding(2 * MyGlobal.fivedp, MyGlobal.fivedp, 2 * MyGlobal.fivedp, MyGlobal.fivedp);

        // The quiz name is the topic; Single Question quizzes leave it empty.
        if (!mLearningfeed.more.equals("")) {
            TextView tvTopic = new TextView(context);
            tvTopic.setText(Html.fromHtml("<i>" + mLearningfeed.more + "</i>"));
            llQuestion.addView(tvTopic);
        }

        TextView tvQuestion = new TextView(context);
        tvQuestion.setText(Html.fromHtml(mLearningfeed.questionName, new MyImageGetter(5, mLearningfeed.PackID, context), null));
        if (mLearningfeed.displayOn != 2) {
            // getTextSize is in pixels; dividing by scaledDensity turns it back into sp for
            // setTextSize(float). For example, 28px at scaledDensity 2 with ScreenScale 1 gives 28
            // × 1.2 / 2 = 16.8sp. Items with displayOn 2 keep the default size.
            tvQuestion.setTextSize(tvQuestion.getTextSize() * 1.2f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        }
        llQuestion.addView(tvQuestion);

        // With no choices the arrays are empty and only the topic and question show.
        int n = mLearningfeed.list_choice.size();
        tvCircles = new TextView[n];
        tvChoices = new TextView[n];
        for (int i = 0; i < n; i++) {
            final MChoice choice = mLearningfeed.list_choice.get(i);
            LinearLayout llChoice = new LinearLayout(context);
            llChoice.setGravity(Gravity.CENTER_VERTICAL);

            tvCircles[i] = new TextView(context);
            tvCircles[i].setGravity(Gravity.CENTER);
            tvCircles[i].setText(index[choice.Type - 1]);
            tvCircles[i].setBackgroundResource(R.drawable.circle_cd_silver);
            tvCircles[i].setTextColor(Color.BLACK);
            // Each letter sits in a square circle eight fivedp wide, with a gap to its right and
            // above.
            LayoutParams Params = new LayoutParams(8 * MyGlobal.fivedp, 8 * MyGlobal.fivedp);
            Params.setMargins(0, MyGlobal.fivedp, MyGlobal.fivedp, 0);
            llChoice.addView(tvCircles[i], Params);

            tvChoices[i] = new TextView(context);
            tvChoices[i].setText(Html.fromHtml(choice.getChoiceName()));
            llChoice.addView(tvChoices[i]);

            // The whole row, not just the letter, takes the tap.
            llChoice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(choice);
                }
            });
            llQuestion.addView(llChoice);
        }
        // Restores an answer given before this card was rebuilt; it returns at once for unanswered
        // items.
        showResult();

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(llQuestion);
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The question scrolls inside the card, not the feed.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false still lets the ScrollView handle the touch and scroll.
                return false;
            }
        });

        LayoutParams Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, cardHeight);
        llCard.addView(scrollView, Params);
        if (mLearningfeed.displayOn == 2)
            llCard.setBackgroundColor(Color.WHITE);
        addView(llCard, Params);
    }

    /**
     * Only the first answer counts; it is recorded like a flashcard answer on its back side.
     */
    private void choose(MChoice choice) {
        // Taps after the first answer are ignored.
        if (mLearningfeed.isAnsweredQuestion)
            return;
        choice.Choose = true;
        mLearningfeed.isAnsweredQuestion = true;
        // Counts as correct only when the chosen choice's isCorrect is 1.
        new MyFunc(context).answer(choice.isCorrect() == 1, mLearningfeed.ItemID, 0, false);
        showResult();
    }

    /**
     * Once answered, the correct choice turns blue and the chosen one says Correct or Wrong; the
     * others fade.
     */
    private void showResult() {
        if (!mLearningfeed.isAnsweredQuestion)
            return;
        for (int i = 0; i < tvChoices.length; i++) {
            MChoice choice = mLearningfeed.list_choice.get(i);
            // For example, with A correct and C chosen, A turns blue, C reads "(Wrong)", and B and
            // D fade. Choosing A instead turns it blue with "(Correct)".
            if (choice.isCorrect() == 1) {
                tvCircles[i].setBackgroundResource(R.drawable.shape_circle_blue);
                tvCircles[i].setTextColor(Color.WHITE);
                tvChoices[i].setText(Html.fromHtml("<font color='#1565c0'>" + choice.getChoiceName()
                        + (choice.Choose ? " (Correct)" : "") + "</font>"));
            } else if (choice.Choose) {
                tvChoices[i].setText(Html.fromHtml(choice.getChoiceName() + " (Wrong)"));
            } else {
                tvCircles[i].setAlpha(0.2f);
                tvChoices[i].setAlpha(0.6f);
            }
        }
    }

    @Override
    public View getBackSide() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; CardAdapter adds it to the ViewAnimator. Every call makes a new
        // view and replaces tvInfo.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_drasavik_question_backside, null);
        tvInfo = (TextView) rootView.findViewById(R.id.tvInfo);
        return rootView;
    }

    @Override
    public void updateBackSide() {
        String info = "";
        // hint must not be null; a whitespace-only hint counts as none. Building the explanation
        // marks it as viewed.
        if (!mLearningfeed.hint.trim().equals("")) {
            info = "<big>Explanation:</big><br>" + mLearningfeed.hint + "<br>&nbsp;<br>";
            mLearningfeed.isViewedHint = true;
        }

        // Looked up again on every flip to the back; the result is used without a null check.
        Question question = new QuestionHandler(context).getByID(mLearningfeed.ItemID);
        // createDate is in seconds, hence the × 1000, and 0 skips the line. The span is relative
        // to now and abbreviated, at second granularity.
        if (question.createDate != 0) {
            Date d1 = new Date(question.createDate * 1000L);
            String time_ago = (String) DateUtils.getRelativeTimeSpanString(d1.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            info += "<big>Created:</big><br>" + time_ago + "<br>&nbsp;<br>";
        }
        // With no hint and no date, info stays empty and the back side shows nothing.
        tvInfo.setText(Html.fromHtml(info));
    }

    @Override
    public void setParentView(View rootView) {

    }

    @Override
    public void readCard(MLearningfeed mLearningfeed, ImageView imageView, String text, String lang) {

    }
}
