/*
 * Loading screen for the German edition. onCreate fills MyGlobal's static settings, saves the
 * launcher icon id to default preferences, applies the fullscreen preference and then calls
 * Starting.start with the loading layout. The globals are assigned before that call, so anything
 * it runs sees them. onStop finishes the activity, so it is closed as soon as it is hidden.
 */
package com.mellatro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.mellatro.german.R;

import controlvariable.MyGlobal;
import controlvariable.MyPref;

import others.Starting;

public class StartActivity extends AppCompatActivity {
    /**
     * Pixels of display height not covered by the content view, set in onWindowFocusChanged; it
     * keeps its default 0 until that runs, and it is passed to Starting by value.
     */
    private int chenhlech;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        context=this;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the icon id is stored before the rest of startup
        // continues.
        preferences.edit().putInt(MyPref.pref_icon, R.drawable.icon192).commit();
        MyGlobal.google_play=true;
        MyGlobal.show_airpush=false;
        MyGlobal.show_admob=true;
        MyGlobal.hasPro=true;
        MyGlobal.hasArticle=true;

        MyGlobal.end_name = "german";

        MyGlobal.Search="German";
        MyGlobal.Search_news = " ";
        MyGlobal.News_Name = "Learn with the News";
        MyGlobal.News_language = "de";

        MyGlobal.PHIENBAN="PHIENBAN_100";
        MyGlobal.Ad_ID_B = "YOUR_AD_UNIT_ID";
        MyGlobal.Ad_ID_I = "YOUR_AD_UNIT_ID";
        MyGlobal.quizlet_key="YOUR_QUIZLET_KEY";
        MyGlobal.isShowNews=false;
        MyGlobal.metro_type=0;
        // Has 31 slots, but only the first four are filled here; the rest stay 0.
        MyGlobal.cate_icon=new int[31];
        MyGlobal.cate_icon[0]=R.drawable.feature1;
        MyGlobal.cate_icon[1]=R.drawable.feature2;
        MyGlobal.cate_icon[2]=R.drawable.feature3;
        MyGlobal.cate_icon[3]=R.drawable.feature4;

        MyGlobal.pack_list = new String[]{"test-german-1", "test-german-2", "test-german-3"};
        // Parallel to flashcard_keyword_show: entry i of one is labelled by entry i of the other.
        MyGlobal.flashcard_keyword=new String[]{"1668533", "1668534", "1668535"};
        MyGlobal.flashcard_keyword_show=new String[]{"Elementary", "Intermediate", "Advanced"};

        // A missing fullscreen preference counts as true.
        if (preferences.getBoolean("fullscreen", true)) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else  getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        new Starting().start(context,findViewById(R.id.llLoading), chenhlech);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        View v = getWindow().findViewById(android.R.id.content);
        int height_without=v.getHeight();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int height=display.getHeight();
        // Example: a display height of 1920 and a content height of 1776 give 144.
        chenhlech=height-height_without;

        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    protected void onStop() {
        super.onStop();
        finish();

    }

}
