/*
 * Runs a matching game: each round deals up to four terms of a card set, and the player pairs each
 * term with its shuffled definition or image. onCreateView loads the eligible terms to size the
 * game, and createGame deals each round. The term and definition click handlers each store a
 * pending pick, and match runs once one of each is held. Matched slots are tagged 0 so that
 * resetSeclect leaves their colours alone. Finishing the last round, or the host's life count
 * dropping to zero or below, leads to endGame, which shows the score and keeps a per-set best in
 * shared preferences, unless the host is a DailyTestActivity, which is given control instead.
 */
package fragment;

import activity.DailyTestActivity;
import activity.FlashcardGameActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import database.TermsHandler;

import entity.Set;

import entity_display.MTerms;

import java.util.ArrayList;
import java.util.Collections;

import others.HoloCircularProgressBar;
import others.ImageLoader;
import others.MyFunc;

/**
 * Keeps shared round state in fields that the click listeners read and write: the slot indexes of
 * the pending picks, the counts of matches and rounds, and four parallel view slots per side.
 */
public class MatchGameFragment extends Fragment {
    /**
     * Must be assigned before the view is created, since onCreateView and createGame read its
     * ItemID to query terms and endGame uses it in the high-score key.
     */
    public Set cardset;
    private Context context;
    private TextView tvEnd;
    private Button btnEnd;
    private LinearLayout llGame;
    private TermsHandler mTermsHandler;
    /**
     * Counts every attempted pair and every mismatch; the replay button clears neither, so the
     * percent figure written in match covers all attempts made in this fragment.
     */
    private int totalTried = 0;
    private int totalMissed = 0;
    /**
     * Slot index of the pending term or definition pick, or -1 when none is held; match resets
     * both to -1 after each attempt.
     */
    private int termSelected = -1, defSelected = -1;
    private ArrayList<MTerms> list = new ArrayList<MTerms>();
    /**
     * Slot i of each array is the same on-screen position; term slots are filled in query order
     * and definition slots after shuffling, so the two sides of slot i usually hold different
     * terms.
     */
    private final TextView[] listTermView = new TextView[4];
    private final TextView[] listDefView = new TextView[4];
    private final ImageView[] listImgView = new ImageView[4];
    private final HoloCircularProgressBar[] listProgressView = new HoloCircularProgressBar[4];
    private final LinearLayout[] listDefLayoutView = new LinearLayout[4];
    /**
     * numCorrect counts matches across all rounds and is only cleared by the replay button; round
     * is advanced by createGame, and totalRound is the number of four-pair rounds the loaded terms
     * fill.
     */
    private int numCorrect = 0, round = 0, totalRound = 0;

    /**
     * Builds the view and deals the first round. Only terms of this set with Mark at most 1 are
     * loaded, and their count sets totalRound to the size divided by four, rounded up: 10 terms
     * give (10 + 3) / 4 = 3 rounds, and 8 terms give 2.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_matchgame, container, false);
        tvEnd = (TextView) rootView.findViewById(R.id.tvEnd);
        btnEnd = (Button) rootView.findViewById(R.id.btnEnd);
        llGame = (LinearLayout) rootView.findViewById(R.id.llGame);
        // Replay starts again from round one with three lives and rebuilds the host's options
        // menu.
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                round = 0;
                numCorrect = 0;
                ((FlashcardGameActivity) context).life = 3;
                createGame();
                llGame.setVisibility(View.VISIBLE);
                ((FlashcardGameActivity) context).supportInvalidateOptionsMenu();
            }
        });

        mTermsHandler = new TermsHandler(context);
        list = mTermsHandler.getAllBy("SetsID=? and Mark<=?",
                new String[]{"" + cardset.ItemID, "1"}, "");
        totalRound = (list.size() + 3) / 4;
        listTermView[0] = (TextView) rootView.findViewById(R.id.term1);
        listTermView[1] = (TextView) rootView.findViewById(R.id.term2);
        listTermView[2] = (TextView) rootView.findViewById(R.id.term3);
        listTermView[3] = (TextView) rootView.findViewById(R.id.term4);
        // getTextSize returns pixels while setTextSize takes sp, so dividing by scaledDensity
        // converts back before the size is enlarged by 1.2 and the global screen scale.
        listTermView[0].setTextSize((listTermView[0].getTextSize() * 1.2f / MyGlobal.scaledDensity) * MyGlobal.ScreenScale);
        listTermView[1].setTextSize((listTermView[1].getTextSize() * 1.2f / MyGlobal.scaledDensity) * MyGlobal.ScreenScale);
        listTermView[2].setTextSize((listTermView[2].getTextSize() * 1.2f / MyGlobal.scaledDensity) * MyGlobal.ScreenScale);
        listTermView[3].setTextSize((listTermView[3].getTextSize() * 1.2f / MyGlobal.scaledDensity) * MyGlobal.ScreenScale);
        listDefView[0] = (TextView) rootView.findViewById(R.id.def1);
        listDefView[1] = (TextView) rootView.findViewById(R.id.def2);
        listDefView[2] = (TextView) rootView.findViewById(R.id.def3);
        listDefView[3] = (TextView) rootView.findViewById(R.id.def4);
        listImgView[0] = (ImageView) rootView.findViewById(R.id.img_card1);
        listImgView[1] = (ImageView) rootView.findViewById(R.id.img_card2);
        listImgView[2] = (ImageView) rootView.findViewById(R.id.img_card3);
        listImgView[3] = (ImageView) rootView.findViewById(R.id.img_card4);
        listProgressView[0] = (HoloCircularProgressBar) rootView.findViewById(R.id.pb1);
        listProgressView[1] = (HoloCircularProgressBar) rootView.findViewById(R.id.pb2);
        listProgressView[2] = (HoloCircularProgressBar) rootView.findViewById(R.id.pb3);
        listProgressView[3] = (HoloCircularProgressBar) rootView.findViewById(R.id.pb4);
        listProgressView[0].start_run(500);
        listProgressView[1].start_run(500);
        listProgressView[2].start_run(500);
        listProgressView[3].start_run(500);
        listDefLayoutView[0] = (LinearLayout) rootView.findViewById(R.id.ll1);
        listDefLayoutView[1] = (LinearLayout) rootView.findViewById(R.id.ll2);
        listDefLayoutView[2] = (LinearLayout) rootView.findViewById(R.id.ll3);
        listDefLayoutView[3] = (LinearLayout) rootView.findViewById(R.id.ll4);

        createGame();
        return rootView;
    }

    /**
     * Deals one round by fetching up to four random eligible terms. Their terms go to the left
     * slots, then the same list is shuffled and its definitions and images go to the right slots,
     * so the two sides are in different orders. Each slot's tag holds the term's ItemID, which is
     * what match compares.
     */
    private void createGame() {
        // round is incremented inside this check, so a host that is not a FlashcardGameActivity
        // never advances it.
        if (context instanceof FlashcardGameActivity) {
            ((FlashcardGameActivity) context).setTitle(++round + "/" + totalRound);
        }
        list = mTermsHandler.getAllBy("SetsID=? and Mark<=?",
                new String[]{"" + cardset.ItemID, "1"}, "Random() Limit 4");

        int i = 0;
        for (MTerms term : list) {
            listTermView[i].setEnabled(true);
            listTermView[i].setText(term.getTerm());
            listTermView[i].setTag(term.ItemID);
            listTermView[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot is found by comparing view ids, so the four term views need
                    // distinct ids; an id that matches none falls back to slot 0.
                    int selected = 0;
                    for (int j = 0; j < 4; j++) {
                        if (v.getId() == listTermView[j].getId()) {
                            selected = j;
                            break;
                        }
                    }
                    termSelected = selected;
                    // A definition already picked completes the pair; otherwise this term becomes
                    // the only highlighted pick, replacing any earlier term pick.
                    if (defSelected != -1) match();
                    else {
                        resetSeclect();
                        v.setBackgroundColor(Color.BLACK);
                        ((TextView) v).setTextColor(Color.WHITE);
                    }
                }
            });
            i++;
        }

        i = 0;
        Collections.shuffle(list);
        for (MTerms term : list) {
            listImgView[i].setVisibility(View.GONE);
            // A blank or missing definition hides its text, so the slot shows only an image if one
            // exists.
            if (term.getDefinition() != null && !term.getDefinition().trim().equals("")) {
                listDefView[i].setText(term.getDefinition());
                listDefView[i].setVisibility(View.VISIBLE);
            } else listDefView[i].setVisibility(View.GONE);
            listDefLayoutView[i].setTag(term.ItemID);
            listDefLayoutView[i].setEnabled(true);

            if (term.getImage() != null && term.getImage().getUrl() != null) {
                listImgView[i].setVisibility(View.VISIBLE);
                listProgressView[i].setVisibility(View.VISIBLE);
                new ImageLoader(context, listProgressView[i]).DisplayImage(term.getImage().getUrl(), listImgView[i]);
            }
            listDefLayoutView[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This black fill is set before match runs; a hit then paints the slot red and
                    // a miss resets it to silver.
                    v.setBackgroundColor(Color.BLACK);
                    int selected = 0;
                    for (int j = 0; j < 4; j++) {
                        if (v.getId() == listDefLayoutView[j].getId()) {
                            selected = j;
                            break;
                        }
                    }
                    defSelected = selected;
                    if (termSelected != -1) match();
                    else {
                        resetSeclect();
                        v.setBackgroundColor(Color.BLACK);
                        listDefView[selected].setTextColor(Color.WHITE);
                    }
                }
            });
            i++;
        }
        // Clears highlights left from the previous round on every slot whose tag is not 0.
        resetSeclect();

    }

    /**
     * Restores the silver border and black text on every slot not yet matched; a tag of 0 marks a
     * matched slot, whose red fill must stay. The definition tag is read without a null check,
     * which relies on both sides of a slot having been tagged in the same round.
     */
    private void resetSeclect() {
        for (int i = 0; i < 4; i++) {
            if (listTermView[i].getTag() != null) {
                if (!listTermView[i].getTag().equals(0)) {
                    listTermView[i].setBackgroundResource(R.drawable.border_topleft_silver);
                    listTermView[i].setTextColor(Color.BLACK);
                }
                if (!listDefLayoutView[i].getTag().equals(0)) {
                    listDefLayoutView[i].setBackgroundResource(R.drawable.border_topleft_silver);
                    listDefView[i].setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Scores the pending pair, where equal tags mean the term and the definition share an ItemID.
     * A hit blanks and disables both slots and tags them 0. A miss clears the highlights and
     * reports the wrong choice to the host, then either ends the game or blinks the two slots.
     */
    private void match() {
        totalTried++;
        if (listTermView[termSelected].getTag().equals(listDefLayoutView[defSelected].getTag())) {
            // The result is reported through MyFunc with the term's ItemID as text; the same call
            // with false is made on a miss.
            new MyFunc(context).answer(true, "" + listTermView[termSelected].getTag(), 4);
            listTermView[termSelected].setBackgroundColor(getResources().getColor(R.color.mau_red));
            listTermView[termSelected].setText("");
            listTermView[termSelected].setEnabled(false);
            listDefLayoutView[defSelected].setBackgroundColor(getResources().getColor(R.color.mau_red));
            listDefView[defSelected].setText("");
            listImgView[defSelected].setVisibility(View.INVISIBLE);
            listDefLayoutView[defSelected].setEnabled(false);
            // Tag 0 removes these slots from resetSeclect, so their red fill survives later
            // resets.
            listTermView[termSelected].setTag(0);
            listDefLayoutView[defSelected].setTag(0);
            numCorrect++;
            if (context instanceof DailyTestActivity)
                ((DailyTestActivity) context).question++;
            // Every round deals the same number of pairs (four, or all of a smaller set), so
            // every list.size()-th correct match ends a round.
            if (numCorrect % list.size() == 0) {
                // A daily-test host takes over after each full round; otherwise a new round is
                // dealt until round reaches totalRound, and then the win screen follows. With 10
                // terms, each round deals four pairs, so the twelfth match wins.
                if (context instanceof DailyTestActivity) {
                    ((DailyTestActivity) context).showGameQuestion();
                } else {
                    if (round < totalRound) createGame();
                    else endGame("You Win");
                }
            }
        } else {
            totalMissed++;
            new MyFunc(context).answer(false, "" + listTermView[termSelected].getTag(), 4);
            resetSeclect();
            ((FlashcardGameActivity) context).chooseWrong();
            if (((FlashcardGameActivity) context).life <= 0) {
                btnEnd.setText("Try Again");
                if (context instanceof DailyTestActivity) {
                    ((DailyTestActivity) context).finishDailyTest();
                } else endGame("Game Over");
            } else {
                listDefLayoutView[defSelected].setAnimation(new MyFunc(context).blinkAnimation());
                listTermView[termSelected].setAnimation(new MyFunc(context).blinkAnimation());
            }
            ((FlashcardGameActivity) context).supportInvalidateOptionsMenu();
        }
        // The miss percentage is only written from the fourth attempt on and uses integer
        // division: 1 miss in 6 tries gives 100 / 6 = 16.
        if (totalTried >= 4)
            ((FlashcardGameActivity) context).percent = totalMissed * 100 / totalTried;
        // Both picks are cleared so the next click starts a new pair.
        termSelected = -1;
        defSelected = -1;
    }

    /**
     * Hides the board and shows the result with the score, comparing numCorrect with the best
     * stored for this set under a key built from its ItemID.
     */
    private void endGame(String result) {
        if (result.equals("Game Over")) btnEnd.setText("Try Again");
        else btnEnd.setText("Play Again");

        llGame.setVisibility(View.INVISIBLE);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int highscore = preferences.getInt("pref_high_score_15_" + cardset.ItemID, 0);

        // A lower score shows the stored best. An equal or higher nonzero score is shown as the
        // best and written back, so a stored 8 and a score of 8 show "(Best)" and store 8 again. A
        // score of 0 is shown alone and nothing is stored.
        if (highscore > numCorrect)
            tvEnd.setText(Html.fromHtml("<big>" + result + "</big><br>&nbsp<br>Score: " + numCorrect + " (Best: " + highscore + ")"));
        else if (numCorrect > 0) {
            tvEnd.setText(Html.fromHtml("<big>" + result + "</big><br>&nbsp<br>Score: " + numCorrect + " (Best)"));
            preferences.edit().putInt("pref_high_score_15_" + cardset.ItemID, numCorrect).commit();
        } else {
            tvEnd.setText(Html.fromHtml("<big>" + result + "</big><br>&nbsp<br>Score: " + numCorrect));
        }
    }
}
