/*
 * Adapts the message list to the chat ListView. The base ArrayAdapter handles the count and item
 * lookup, and getView builds each row.
 */
package listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import entity_display.MMessage;

import java.util.ArrayList;

/**
 * Chat messages (list held by reference), one new ChatAdapterView per row.
 */
public class ChatAdapter extends ArrayAdapter<MMessage> {
    private Context context;

    public ChatAdapter(Context context, ArrayList<MMessage> list) {
        super(context, 0, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each row is built fresh from its message instead of being
        // recycled.
        return new ChatAdapterView(context, getItem(position));
    }
}
