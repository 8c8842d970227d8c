package activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mellatro.corequiz.R;

import drasavik.CardAdapter;
import drasavik.DrasavikFragment;

/**
 * The review feed. mCallBack is a dialog waiting for the storage permission it asked for.
 */
public class DrasaVikActivity extends ParentActivity {
    private static final int MENU_CUSTOMIZE = 1;
    public CardAdapter.CallBack mCallBack;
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
        if (item.getItemId() == MENU_CUSTOMIZE) {
            mDrasavikFragment.customize();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mCallBack != null) {
            mCallBack.giantPermision();
            mCallBack = null;
        }
    }
}
