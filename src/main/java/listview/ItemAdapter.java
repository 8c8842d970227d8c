package listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import entity.MItem;

import java.util.ArrayList;

/**
 * List adapter over the caller's list (held by reference); every row is a new ItemAdapterView.
 */
public class ItemAdapter<T extends MItem> extends ArrayAdapter<T> {
    private Context context;

    public ItemAdapter(Context context, ArrayList<T> list) {
        // Resource id 0, since getView builds its own view.
        super(context, 0, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The diamond takes T from the adapter, so the row view gets the same item type.
        return new ItemAdapterView<>(context, getItem(position));
    }
}
