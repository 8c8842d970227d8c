package listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import entity_display.MMessage;

import java.util.ArrayList;

/**
 * Comments of an item (list held by reference), one new CommentAdapterView per row.
 */
public class CommentAdapter extends ArrayAdapter<MMessage> {
    private Context context;

    public CommentAdapter(Context context, ArrayList<MMessage> list) {
        // Resource id 0, since getView builds its own view.
        super(context, 0, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every row is built anew.
        return new CommentAdapterView(context, getItem(position));
    }
}
