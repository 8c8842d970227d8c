/*
 * Hosts the review feed fragment under a toolbar and adds one menu entry that asks that fragment
 * to customize the feed.
 */
package activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mellatro.corequiz.R;

import drasavik.DrasavikFragment;

/**
 * The review feed.
 */
public class DrasaVikActivity extends ParentActivity {
    private static final int MENU_CUSTOMIZE = 1;
    /**
     * Kept so the menu handler can reach the same fragment instance that onCreate added.
     */
    private DrasavikFragment mDrasavikFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Review");
        mDrasavikFragment = new DrasavikFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mDrasavikFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_CUSTOMIZE, 0, "Customize review");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the customize entry is handled here; home and any other item go to the parent.
        if (item.getItemId() == MENU_CUSTOMIZE) {
            mDrasavikFragment.customize();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
