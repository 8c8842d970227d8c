/*
 * Runs a two-player true/false round over one set's cards. onCreate loads the unmastered cards in
 * random order and binds four buttons through setChoice. Each press scores the card, records the
 * answer, advances index and calls showCard. showCard either shows the next prompt or calls
 * endGame. index, score and currentAnswer are the shared state, and showCard must set
 * currentAnswer before any press is judged.
 */
package activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyPref;

import database.SetsHandler;
import database.TermsHandler;
import database.UserActivityHandler;

import entity.Set;
import entity.UserActivity;

import entity_display.MTerms;

import java.util.ArrayList;
import java.util.Random;

import others.MyFunc;

/**
 * True/False with a set's cards for two players on one device, facing each other. Each card is
 * shown once with a term that is its own or another card's; the first player to answer wins the
 * card if right, else the other player wins it.
 */
public class FlashcardTrueFalseGame2Player extends ParentActivity {
    private Set cardset;
    private ArrayList<MTerms> list;
    private int index = 0, numMissed = 0;
    private final int[] score = new int[2];
    private boolean currentAnswer;
    private TextView tvDef, tvTerm;
    private final TextView[] tvScore = new TextView[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twoplayer);
        cardset = new SetsHandler(context).getByID(getIntent().getIntExtra(MyPref.viewingSetsID, 0));
        setTitle(cardset.getItemName());
        // Mark<=1 leaves out mastered cards, and ordering by Random() shuffles the cards for each
        // game.
        list = new TermsHandler(context).getAllBy("SetsID=? and Mark<=?", new String[]{cardset.ItemID, "1"}, "Random()");
        tvDef = (TextView) findViewById(R.id.tvDef);
        tvTerm = (TextView) findViewById(R.id.tvTerm);
        tvScore[0] = (TextView) findViewById(R.id.tvScore1);
        tvScore[1] = (TextView) findViewById(R.id.tvScore2);
        setChoice(R.id.btnTrue1, 0, true);
        setChoice(R.id.btnFalse1, 0, false);
        setChoice(R.id.btnTrue2, 1, true);
        setChoice(R.id.btnFalse2, 1, false);
        showCard();
    }

    private void setChoice(int id, final int player, final boolean choose) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Presses after the last card do nothing, since endGame only hides the buttons.
                if (index >= list.size()) return;
                boolean correct = choose == currentAnswer;
                // Every answer, right or wrong, is recorded against the card shown.
                new MyFunc(context).answer(correct, list.get(index).ItemID, 4);
                if (correct) {
                    score[player]++;
                } else {
                    score[1 - player]++;
                    numMissed++;
                }
                index++;
                showCard();
            }
        });
    }

    private void showCard() {
        for (int p = 0; p < 2; p++)
            tvScore[p].setText("Player " + (p + 1) + ": " + score[p]);
        if (index >= list.size()) {
            endGame();
            return;
        }
        MTerms term = list.get(index);
        tvDef.setText(term.getDefinition().trim().equals("") ? "[Image]" : term.getDefinition());
        // half of the cards show the term of a random card, which is false unless it is this one
        int shown = index;
        if (new Random().nextBoolean())
            shown = new Random().nextInt(list.size());
        currentAnswer = list.get(shown).getTerm().equals(term.getTerm());
        tvTerm.setText(list.get(shown).getTerm());
    }

    private void endGame() {
        findViewById(R.id.btnTrue1).setVisibility(View.INVISIBLE);
        findViewById(R.id.btnFalse1).setVisibility(View.INVISIBLE);
        findViewById(R.id.btnTrue2).setVisibility(View.INVISIBLE);
        findViewById(R.id.btnFalse2).setVisibility(View.INVISIBLE);
        // Equal scores, including 0 to 0 on an empty set, show a draw.
        tvDef.setText(score[0] == score[1] ? "Draw" : "Player " + (score[0] > score[1] ? 1 : 2) + " wins");
        tvTerm.setText("Player 1: " + score[0] + "\nPlayer 2: " + score[1]);
        // The stored value is misses as a percent of all cards; for example, 3 misses out of 12
        // gives 25. The size check keeps an empty set from dividing by zero.
        if (list.size() > 0)
            new UserActivityHandler(context).add(new UserActivity(UserActivity.TWO_PLAYER_GAME, cardset.ItemID,
                    numMissed * 100 / list.size(), cardset.getItemName()));
    }
}
