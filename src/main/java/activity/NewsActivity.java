package activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import fragment.NewsFragment;

/**
 * The news list, with the newscaster that reads it aloud once items are listed.
 */
public class NewsActivity extends ParentActivity {
    private static final int MENU_NEWSCASTER = 1;
    private NewsFragment mNewsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(MyGlobal.News_Name);
        mNewsFragment = new NewsFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mNewsFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mNewsFragment.readyforNewsCaster && mNewsFragment.tts_supported) {
            MenuItemCompat.setShowAsAction(menu.add(0, MENU_NEWSCASTER, 0,
                    mNewsFragment.isSpeaking ? "Stop reading" : "Read the news"), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_NEWSCASTER) {
            if (mNewsFragment.isSpeaking)
                mNewsFragment.forceStopSpeak();
            else
                mNewsFragment.startSpeak();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
