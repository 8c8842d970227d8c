/*
 * Hosts one of four flashcard game fragments for a card set loaded from the database, and keeps
 * the player's lives, penalty and final score. onCreate looks up the set by the ID in the intent,
 * shows the fragment chosen by an integer game extra, and remembers which activity type to log.
 * chooseWrong and the public fields hold the state a running game updates. onStop writes the
 * result to the user-activity store once percent has been set. DailyTestActivity instances keep
 * the superclass setup but skip the set loading, the hearts and the logging.
 */
package activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mellatro.corequiz.R;

import controlvariable.MyPref;
import controlvariable.UActivity;

import database.SetsHandler;
import database.UserActivityHandler;

import entity.Set;
import entity.UserActivity;

import fragment.MatchGameFragment;
import fragment.MultipleChoiceGameFragment;
import fragment.TrueFalseGameFragment;
import fragment.WrittenGameFragment;

public class FlashcardGameActivity extends AbsViewPagerActivity {
    /**
     * life starts at three and is drawn as hearts; percent stays at -1 until a score exists, and
     * onStop uses that to decide whether to log anything.
     */
    public int life = 3, percent = -1;
    public boolean isEnded = false;
    /**
     * Penalty total for daily tests, where each wrong choice adds 30 instead of costing a life.
     */
    public int phat = 0;
    /**
     * Stays 0 if the game extra matches none of the four constants, and in that case no fragment
     * is shown.
     */
    private int userActivityType;
    private Set cardset;
    private SetsHandler mSetsHandler;
    protected float timeLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super so the instanceof checks below test this object's own runtime
        // class.
        this.context = this;
        super.onCreate(savedInstanceState);
        // Daily tests stop here, after the superclass setup, without loading a set or a game
        // fragment.
        if (context instanceof DailyTestActivity) {
            return;
        }
        mSetsHandler = new SetsHandler(context);
        // ID 0 is the fallback when the intent carries no set ID.
        cardset = mSetsHandler.getByID(getIntent().getIntExtra(
                MyPref.viewingSetsID, 0));
        setContentView(R.layout.fragment_container);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Each branch hands the loaded set to its fragment before committing, and the replace
        // drops whatever already occupies the container.
        if (getIntent().getIntExtra(MyPref.flashcardGame, 0) == UActivity.START_PLAY_MATCH_GAME) {
            Fragment fragment = new MatchGameFragment();
            ((MatchGameFragment) fragment).cardset = cardset;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment).commit();
            userActivityType = UserActivity.MATCH_GAME;
        } else if (getIntent().getIntExtra(MyPref.flashcardGame, 0) == UActivity.START_PLAY_TRUEFALSE_GAME) {
            Fragment fragment = new TrueFalseGameFragment();
            ((TrueFalseGameFragment) fragment).cardset = cardset;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment).commit();
            userActivityType = UserActivity.TRUEFALSE_GAME;
        } else if (getIntent().getIntExtra(MyPref.flashcardGame, 0) == UActivity.START_PLAY_MULTIPLECHOICE_GAME) {
            Fragment fragment = new MultipleChoiceGameFragment();
            ((MultipleChoiceGameFragment) fragment).cardset = cardset;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment).commit();
            userActivityType = UserActivity.MULTIPLE_GAME;
        } else if (getIntent().getIntExtra(MyPref.flashcardGame, 0) == UActivity.START_PLAY_WRITTEN_GAME) {
            Fragment fragment = new WrittenGameFragment();
            ((WrittenGameFragment) fragment).cardset = cardset;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment).commit();
            userActivityType = UserActivity.WRITTEN_GAME;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (life > 0 && (!(context instanceof DailyTestActivity))) {
            // One heart per remaining life, e.g. life 2 gives two always-visible items; the count
            // only changes when the menu is rebuilt.
            for (int i = 1; i <= life; i++) {
                menu.add(0, 0, 0, "Life").setIcon(R.drawable.ic_heart)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * life is not clamped, so it can fall below zero; the menu then draws no hearts at all.
     */
    public void chooseWrong() {
        if (context instanceof DailyTestActivity)
            phat += 30;
        else
            life--;
    }

    @Override
    protected void onStop() {
        // Records the game type, the set ID as text, the score and the set name; since percent is
        // not reset, each stop after a score exists adds another record.
        if (percent != -1 & ((context instanceof DailyTestActivity) == false)) {
            UserActivityHandler mActivityHandler = new UserActivityHandler(
                    context);
            mActivityHandler.add(new UserActivity(userActivityType, cardset.ItemID
                    + "", percent, cardset.getItemName()));
        }
        super.onStop();
    }
}
