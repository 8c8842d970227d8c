// Stands in for android.support.v7.widget.StaggeredGridLayoutManager: deals the items out over spanCount columns.
package android.support.v7.widget;

import android.widget.LinearLayout;

import java.util.ArrayList;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;
    private final int mSpanCount;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mSpanCount = spanCount;
    }

    @Override
    void addViews(LinearLayout content, ArrayList<RecyclerView.ViewHolder> holders) {
        content.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout[] columns = new LinearLayout[mSpanCount];
        for (int i = 0; i < mSpanCount; i++) {
            columns[i] = new LinearLayout(content.getContext());
            columns[i].setOrientation(LinearLayout.VERTICAL);
            content.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        // Item i goes to column i mod spanCount; the library puts each item in the shortest span.
        for (int i = 0; i < holders.size(); i++) columns[i % mSpanCount].addView(holders.get(i).itemView);
    }
}
