package activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import database.SetsHandler;
import database.TermsHandler;
import database.UserActivityHandler;

import entity.Set;
import entity.UserActivity;

import entity_display.MTerms;

import java.util.ArrayList;

import others.MyFunc;

/**
 * Studies a set's cards one by one: the card shows its term or its definition first, as the user
 * chose (MyGlobal.showTermFirst), a tap turns it, and know / don't know moves it between boxes.
 */
public class ViewCardActivity extends ParentActivity {
    private Set cardset;
    private ArrayList<MTerms> list;
    private int index = 0, numMissed = 0;
    private boolean front = true;
    private TextView tvCard, tvProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewcard);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cardset = new SetsHandler(context).getByID(getIntent().getIntExtra(MyPref.viewingSetsID, 0));
        setTitle(cardset.getItemName());
        // mastered cards are left out, as in the games
        list = new TermsHandler(context).getAllBy("SetsID=? and Mark<=?", new String[]{cardset.ItemID, "1"}, "Random()");
        tvCard = (TextView) findViewById(R.id.tvCard);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        tvCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (index < list.size()) {
                    front = !front;
                    showCard();
                }
            }
        });
        findViewById(R.id.btnCorrect).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                answer(true);
            }
        });
        findViewById(R.id.btnWrong).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                answer(false);
            }
        });
        showCard();
    }

    private void showCard() {
        if (index >= list.size()) {
            tvProgress.setText("");
            tvCard.setText("Finished: " + (list.size() - numMissed) + " of " + list.size() + " cards known");
            findViewById(R.id.llButtons).setVisibility(View.GONE);
            return;
        }
        tvProgress.setText((index + 1) + "/" + list.size());
        MTerms term = list.get(index);
        String definition = term.getDefinition().trim().equals("") ? "[Image]" : term.getDefinition();
        tvCard.setText(front == MyGlobal.showTermFirst ? term.getTerm() : definition);
    }

    private void answer(boolean correct) {
        if (index >= list.size()) return;
        new MyFunc(context).answer(correct, list.get(index).ItemID, 4);
        if (!correct) numMissed++;
        index++;
        front = true;
        // the whole set is learned: this is the history row "Learned <set> flashcards (n% missed)"
        if (index == list.size()) {
            new UserActivityHandler(context).add(new UserActivity(UserActivity.VIEW_FLASHCARD, cardset.ItemID,
                    numMissed * 100 / list.size(), cardset.getItemName()));
        }
        showCard();
    }
}
