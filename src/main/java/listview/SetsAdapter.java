package listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import entity.Set;

import flashcard.Lang;

import java.util.ArrayList;

/**
 * Flashcard sets (list held by reference), one new SetsAdapterView per row. The language names
 * are looked up in one Lang map built here.
 */
public class SetsAdapter extends ArrayAdapter<Set> {
    private Context context;
    private Lang lang;

    public SetsAdapter(Context context, ArrayList<Set> list) {
        super(context, 0, list);
        this.context = context;
        // Built once here and shared by every row instead of being rebuilt for each one.
        lang = new Lang();
        lang.initLanguageMap();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every row is built anew.
        return new SetsAdapterView(context, getItem(position), lang);
    }
}
