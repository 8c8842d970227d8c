/*
 * Feeds the user's activity entries to a ListView, with ArrayAdapter handling the count and item
 * lookup.
 */
package listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import entity.UserActivity;

import java.util.ArrayList;

/**
 * Activity timeline (list held by reference), one new HistoryAdapterView per row.
 */
public class HistoryAdapter extends ArrayAdapter<UserActivity> {
    private Context context;

    public HistoryAdapter(Context context, ArrayList<UserActivity> list) {
        super(context, 0, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so scrolling creates a new HistoryAdapterView for the entry at
        // each position.
        return new HistoryAdapterView(context, getItem(position));
    }
}
