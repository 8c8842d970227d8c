/*
 * Builds the badge dialog from row, col and imageView, which the caller sets before showing it.
 * row runs 1 to 3 and col 1 to 5, and both are used as 1-based indexes into the fixed tables
 * below. The dialog computes the count needed, shows a copy of the tapped badge at its opacity,
 * and writes the task and the earned state beneath it.
 */
package fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import controlvariable.MyGlobal;

/**
 * Tells what one badge of the profile grid stands for. Columns are review, create, recall, share
 * and chat; row 1 needs the MyGlobal BRONZE_* count, row 2 five times and row 3 twenty times it.
 * imageView is the tapped grid cell; an earned badge is fully opaque there.
 */
public class BadgeDialogFragment extends DialogFragment {

    public int row;
    public int col;
    public ImageView imageView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] levels = {"Bronze", "Silver", "Gold"};
        int[] multipliers = {1, 5, 20};
        String[] names = {"Reviewer", "Creator", "Recaller", "Sharer", "Chatter"};
        int[] bronze = {MyGlobal.BRONZE_REVIEW, MyGlobal.BRONZE_CREATE, MyGlobal.BRONZE_RECALL,
                MyGlobal.BRONZE_SHARE, MyGlobal.BRONZE_CHAT};
        String[] tasks = {"Answer %d questions or flashcards", "Create %d questions, flashcards or notes",
                "Answer %d questions or flashcards correctly", "Share %d cards", "Send %d chat messages"};

        // Example: row 2, col 3 gives BRONZE_RECALL * 5 and the title Silver Recaller. A row or
        // col outside its range throws ArrayIndexOutOfBoundsException.
        int threshold = bronze[col - 1] * multipliers[row - 1];
        // The earned state is read from the grid cell, not recomputed from counts. Any alpha other
        // than exactly 1 shows Not earned yet.
        boolean earned = imageView.getAlpha() == 1f;

        LinearLayout llBadge = new LinearLayout(getActivity());
        llBadge.setOrientation(LinearLayout.VERTICAL);
        llBadge.setGravity(Gravity.CENTER_HORIZONTAL);
        llBadge.setPadding(MyGlobal.fivedp * 2, MyGlobal.fivedp * 2, MyGlobal.fivedp * 2, 0);

        ImageView imBadge = new ImageView(getActivity());
        // A new drawable from the constant state keeps the dialog's image from sharing the grid
        // cell's drawable object.
        imBadge.setImageDrawable(imageView.getDrawable().getConstantState().newDrawable());
        imBadge.setAlpha(imageView.getAlpha());
        llBadge.addView(imBadge, new LinearLayout.LayoutParams(MyGlobal.fivedp * 20, MyGlobal.fivedp * 20));

        TextView tvBadge = new TextView(getActivity());
        tvBadge.setGravity(Gravity.CENTER);
        // Html.fromHtml makes the br and b tags render. String.format fills the %d of the task
        // with the threshold.
        tvBadge.setText(Html.fromHtml(String.format(tasks[col - 1], threshold) + "<br><b>"
                + (earned ? "Earned" : "Not earned yet") + "</b>"));
        llBadge.addView(tvBadge);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(levels[row - 1] + " " + names[col - 1]);
        builder.setView(llBadge);
        builder.setPositiveButton("OK", null);
        return builder.create();
    }
}
