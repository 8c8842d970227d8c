package host;

import android.provider.Settings;

import activity.MyApplication;

/**
 * The device's part of the host: a real device has an ANDROID_ID, which Robolectric leaves unset.
 */
public class DeviceApplication extends MyApplication {
    @Override
    public void onCreate() {
        // Set before super.onCreate() so the app's startup already sees an ID.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07b6e58");
        super.onCreate();
    }
}
