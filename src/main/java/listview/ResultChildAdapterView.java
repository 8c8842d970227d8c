/*
 * Shows one answer choice of a reviewed question as a lettered line, colored by whether the user
 * picked it and whether it was correct.
 */
package listview;

import android.content.Context;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatro.corequiz.R;

import controlvariable.MyGlobal;

import entity_display.MChoice;

public class ResultChildAdapterView extends LinearLayout {
	/**
	 * Letters for the choices. ArrayIndex counts from 1, so 1 gives "A" and 8 gives "H"; anything
	 * outside 1 to 8 throws an index exception.
	 */
	private String[] index = { "A", "B", "C", "D", "E", "F", "G", "H" };

	public ResultChildAdapterView(Context context, MChoice mchoice,
			String end_name) {
		super(context);
		final TextView tvText = new TextView(context);
		// "(Correct)" marks only a correct choice the user did not pick.
		if ((mchoice.isCorrect() == 1) && (mchoice.UserChoose == 0)) {
			tvText.setText(Html.fromHtml(index[mchoice.ArrayIndex - 1] + ". "
					+ mchoice.getChoiceName() + " (Correct)"));
		} else {
			tvText.setText(Html.fromHtml(index[mchoice.ArrayIndex - 1] + ". "
					+ mchoice.getChoiceName()));
		}

		// A picked choice is blue when correct and red when wrong. An unpicked choice keeps the
		// default color.
		if (mchoice.UserChoose == 1) {
			if (mchoice.isCorrect() == 1) {
				tvText.setTextColor(getResources().getColor(R.color.mau_blue));
			} else {
				tvText.setTextColor(getResources().getColor(R.color.mau_red));
				tvText.setText(Html.fromHtml(index[mchoice.ArrayIndex - 1]
						+ ". " + mchoice.getChoiceName()));
			}
		}
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Params.setMargins(MyGlobal.fivedp * 2, 0, 0, 0);

		addView(tvText, Params);
	}
}
