package ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Vertical list whose scroll to an item stops with that item at the top (the news item being
 * read aloud), not just somewhere on the screen.
 */
public class SnappingLinearLayoutManager extends LinearLayoutManager {

    public SnappingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Jumps straight to the item with offset 0, so it lands at the top, without animation.
        scrollToPositionWithOffset(position, 0);
    }
}
