/*
 * Feeds leaderboard entries to a ListView and gives each row its display rank.
 */
package listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import entity_display.MHighScore;

import java.util.ArrayList;

/**
 * Leaderboard rows (list held by reference, best first); the rank shown starts at 1.
 */
public class HighScoreAdapter extends ArrayAdapter<MHighScore> {
    private Context context;

    public HighScoreAdapter(Context context, ArrayList<MHighScore> list) {
        super(context, 0, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The rank is position + 1, so the first entry shows 1. convertView is not reused, so each
        // row is a new view.
        return new HighScoreAdapterView(context, getItem(position), position + 1);
    }
}
