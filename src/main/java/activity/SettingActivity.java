package activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mellatro.corequiz.R;

/**
 * The settings the app reads: fullscreen, homepagescreen, sound, notification, and Reset data.
 */
public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Settings");
        addPreferencesFromResource(R.xml.settings);
    }
}
