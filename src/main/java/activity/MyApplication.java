package activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import java.io.File;

import others.MyFunc;

import service.AlarmReceiver;

/**
 * Sets the shared state that every screen reads, from the display and the stored preferences, so
 * it is there whichever screen the process starts with, and arms the daily reminder. context is the
 * screen in front, or null.
 */
public class MyApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        MyFunc myFunc = new MyFunc(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        MyGlobal.scaledDensity = metrics.scaledDensity;
        MyGlobal.fivedp = myFunc.convertDpToPixel(5);
        MyGlobal.dimension64 = myFunc.convertDpToPixel(64);
        MyGlobal.screen_width = metrics.widthPixels;
        MyGlobal.mWidthPixels = metrics.widthPixels;
        MyGlobal.mHeightPixels = metrics.heightPixels;
        MyGlobal.sizeInchx10 = (int) (10 * Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi));
        // a square card as wide as the card-first home's tiles
        MyGlobal.cardWidth = (int) (0.9375f * Math.min(metrics.widthPixels, metrics.heightPixels));
        MyGlobal.cardHeight = MyGlobal.cardWidth;
        MyGlobal.font_size = 1f;
        MyGlobal.admin_mode = false;

        MyGlobal.user_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        MyGlobal.user_name = preferences.getString("user_name",
                MyFunc.getDefaultAvatarString(MyGlobal.user_id) + MyGlobal.user_id.substring(0, 3));
        // the avatar that ProfileActivity saves and UploadFileTask uploads
        MyGlobal.bmAvatar64 = BitmapFactory.decodeFile(new File(getDir("imageDir", MODE_PRIVATE), "avatar64.jpg").getPath());
        if (MyGlobal.fcmtoken == null) {
            MyGlobal.fcmtoken = preferences.getString("fcmtoken", null);
        }
        MyGlobal.image_folder = getDir("images", MODE_PRIVATE).getPath() + "/";
        MyGlobal.record_folder = getDir("records", MODE_PRIVATE).getPath() + "/";
        MyGlobal.learning_feed_name = "learning feed";
        MyGlobal.rss_links = new String[0];
        new AlarmReceiver().setAlarm(this);

        onSharedPreferenceChanged(preferences, MyPref.article_name);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * The lesson pack's names are stored by Starting after the first import.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (MyPref.article_name.equals(key) || MyPref.article_name_s.equals(key)) {
            MyGlobal.article_name = preferences.getString(MyPref.article_name, null);
            MyGlobal.article_name_s = preferences.getString(MyPref.article_name_s, "Lesson");
        }
    }
}
