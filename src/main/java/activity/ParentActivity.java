package activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import service.MyFirebaseMessagingService;

/**
 * Base of the app's screens: context and preferences_edit are ready when a subclass's onCreate
 * body runs, the up arrow closes the screen, and the screen in front is known to the reminder
 * and push services.
 */
public class ParentActivity extends AppCompatActivity {
    protected Context context;
    protected SharedPreferences.Editor preferences_edit;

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
}
