/*
 * Shows the high score boards in a pager. Each board is a new HighScoreFragment whose position is
 * its page index, titled from BOARDS.
 */
package activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.mellatro.corequiz.R;

import fragment.HighScoreFragment;

/**
 * The five high score boards, a page each.
 */
public class HighScoreActivity extends ParentActivity {
    // in the order of HighScoreFragment.position
    private static final String[] BOARDS = {"Recall", "Practice", "Create", "Share", "Chat"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("High scores");
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A new fragment is made per call, and the board index is set as a field rather
                // than passed as an argument.
                HighScoreFragment fragment = new HighScoreFragment();
                fragment.position = position;
                return fragment;
            }

            @Override
            public int getCount() {
                // The page count follows BOARDS, so a new board needs an entry there, in the order
                // of position.
                return BOARDS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return BOARDS[position];
            }
        });
    }
}
