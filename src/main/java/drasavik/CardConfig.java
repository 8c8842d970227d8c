package drasavik;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import controlvariable.MyPref;

/**
 * Review-screen settings of one card type. The num_* fields are spinner positions (None, 1, 5, 10,
 * Unlimited); convertToNumber turns a position into a card count.
 */
public class CardConfig {
    public boolean isShow;
    public int num_bookmark;
    public int num_often_sometimes;
    public int num_seldom_never;

    /**
     * Same keys and defaults as DrasavikFragment.buildList and getSoluong.
     */
    public void loadConfig(Context context, int type) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        isShow = preferences.getBoolean(MyPref.pref_card_config_isShow + type, true);
        // Defaults are spinner positions: 4 is Unlimited, 2 is 5 cards. Each key is the prefix
        // followed by the card type.
        num_bookmark = preferences.getInt(MyPref.pref_card_config_num_bookmark + type, 4);
        num_often_sometimes = preferences.getInt(MyPref.pref_card_config_num_often_sometimes + type, 2);
        num_seldom_never = preferences.getInt(MyPref.pref_card_config_num_seldom_never + type, 2);
    }

    /**
     * Unlimited is the largest int, so "LIMIT n" takes every row and the quota checks never stop
     * early.
     */
    public static int convertToNumber(int position) {
        // Any position above 3, and any negative one, is treated as Unlimited.
        if (position == 0) return 0;
        else if (position == 1) return 1;
        else if (position == 2) return 5;
        else if (position == 3) return 10;
        else return Integer.MAX_VALUE;
    }

    @Override
    public String toString() {
        // Defaults print as "true/4/2/2;".
        return isShow + "/" + num_bookmark + "/" + num_often_sometimes + "/" + num_seldom_never + ";";
    }
}
