package listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import entity_display.MChoice;
import entity_display.MQuestion;

import fragment.QuestionFragment;

import java.util.ArrayList;

/**
 * Rows of one question page (list held by reference). Each ChoiceAdapterView gets its position,
 * which a tap hands back to the fragment.
 */
public class ChoiceAdapter extends ArrayAdapter<MChoice> {
    private Context context;
    private MQuestion question;
    private QuestionFragment questionFragment;

    /**
     * One question is shared by all rows, and the fragment receives the taps.
     */
    public ChoiceAdapter(Context context, ArrayList<MChoice> list, MQuestion question, QuestionFragment questionFragment) {
        super(context, 0, list);
        this.context = context;
        this.question = question;
        this.questionFragment = questionFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position is the index in the shared list, so the fragment can find the tapped row
        // there.
        return new ChoiceAdapterView(context, getItem(position), question, questionFragment, position);
    }
}
