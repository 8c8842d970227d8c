package activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import drasavik.CustomizeDialogFragment;
import drasavik.DrasavikFragment;

import fragment.MainCenterFragment;

import others.AppDialog;

/**
 * Home screen when the setting homepagescreen is Card: the review feed, and the tiles in a panel
 * that the Menu item opens.
 */
public class PMainActivity extends ParentActivity {
    private static final int MENU_TILES = 1, MENU_CUSTOMIZE = 2;
    private DrasavikFragment mDrasavikFragment;
    private MainCenterFragment mMainCenterFragment;
    private View menu_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmain);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // read back when a push starts the process without StartActivity
        preferences_edit.putString("end_name", MyGlobal.end_name).commit();
        menu_container = findViewById(R.id.menu_container);
        mDrasavikFragment = new DrasavikFragment();
        mMainCenterFragment = new MainCenterFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mDrasavikFragment)
                .add(R.id.menu_container, mMainCenterFragment).commit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mMainCenterFragment.display_metro();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItemCompat.setShowAsAction(menu.add(0, MENU_TILES, 0, "Menu"), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, MENU_CUSTOMIZE, 0, "Customize review");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_TILES) {
            menu_container.setVisibility(menu_container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        } else if (item.getItemId() == MENU_CUSTOMIZE) {
            CustomizeDialogFragment mCustomizeDialogFragment = new CustomizeDialogFragment();
            mCustomizeDialogFragment.mDrasavikFragment = mDrasavikFragment;
            mCustomizeDialogFragment.show(getSupportFragmentManager(), "");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (menu_container.getVisibility() == View.VISIBLE)
            menu_container.setVisibility(View.GONE);
        else
            new AppDialog(this).showDialogExitApp();
    }
}
