package activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import drasavik.CardAdapter;
import service.MyFirebaseMessagingService;

/**
 * Base of the app's screens: context and preferences_edit are ready when a subclass's onCreate
 * body runs, the up arrow closes the screen, and the screen in front is known to the reminder
 * and push services. mCallBack is a dialog waiting for the storage permission it asked for.
 */
public class ParentActivity extends AppCompatActivity {
    protected Context context;
    protected SharedPreferences.Editor preferences_edit;
    public CardAdapter.CallBack mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        preferences_edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.context = this;
        MyFirebaseMessagingService.context = this;
    }

    @Override
    protected void onPause() {
        MyApplication.context = null;
        MyFirebaseMessagingService.context = null;
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mCallBack != null) {
            mCallBack.permissionGranted();
            mCallBack = null;
        }
    }
}
