package activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import controlvariable.MyGlobal;
import controlvariable.MyPref;
import controlvariable.UActivity;

import fragment.MainCenterFragment;

import others.AppDialog;
import others.MyFunc;

/**
 * Home screen with the tiles. A notification opens it with extra_goto naming the screen to show,
 * which gets the same extras.
 */
public class MainActivity extends ParentActivity {
    private MainCenterFragment mMainCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a notification tapped in a fresh process: the launcher sets the app up, then opens this with the extras
        if (MyGlobal.pack_list == null) {
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()).putExtras(getIntent()));
            finish();
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean("fullscreen", true))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // read back when a push starts the process without StartActivity
        preferences_edit.putString("end_name", MyGlobal.end_name).commit();
        mMainCenterFragment = new MainCenterFragment();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mMainCenterFragment).commit();
        go(getIntent());
    }

    /**
     * Tiles are built again on return, so the daily test tile and the review count are current.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mMainCenterFragment.display_metro();
    }

    @Override
    public void onBackPressed() {
        new AppDialog(this).showDialogExitApp();
    }

    private void go(Intent intent) {
        String extra_goto = intent.getStringExtra(MyPref.extra_goto);
        if (extra_goto == null) return;
        Intent i = new Intent().putExtras(intent);
        if (extra_goto.equals(DailyTestActivity.class.getSimpleName())) {
            i.setClass(this, DailyTestActivity.class);
            MyFunc.writeUserLog(this, UActivity.CLICK_ON_NOTIFICATION_DAILYTEST);
        } else if (extra_goto.equals(DrasaVikActivity.class.getSimpleName())) {
            i.setClass(this, DrasaVikActivity.class);
            MyFunc.writeUserLog(this, UActivity.CLICK_ON_NOTIFICATION_DRASAVIK);
        } else if (extra_goto.equals(ChatActivity.class.getSimpleName())) {
            i.setClass(this, ChatActivity.class);
            MyFunc.writeUserLog(this, UActivity.CLICK_ON_NOTIFICATION_CHAT);
        } else if (extra_goto.equals(ItemDetailActivity.class.getSimpleName())) {
            i.setClass(this, ItemDetailActivity.class);
            MyFunc.writeUserLog(this, UActivity.CLICK_ON_NOTIFICATION_COMMENT);
        } else return;
        i.removeExtra(MyPref.extra_goto);
        startActivity(i);
    }
}
