// Stands in for android.support.v7.widget.LinearLayoutManager: lays the items out one after another.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;
    private final int mOrientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * reverseLayout is ignored, so items always go in adapter order, unlike the real manager,
     * which reverses them when it is true.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
    }

    @Override
    void addViews(LinearLayout content, ArrayList<RecyclerView.ViewHolder> holders) {
        content.setOrientation(mOrientation);
        for (RecyclerView.ViewHolder holder : holders) content.addView(holder.itemView);
    }

    /** Scrolls so that the item at position shows offset pixels below the top. */
    public void scrollToPositionWithOffset(final int position, final int offset) {
        mRecyclerView.scrollAfterLayout(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < mRecyclerView.mHolders.size())
                    mRecyclerView.scrollTo(0, mRecyclerView.topOf(mRecyclerView.mHolders.get(position).itemView) - offset);
            }
        });
    }

    public int findFirstVisibleItemPosition() {
        for (int i = 0; i < mRecyclerView.mHolders.size(); i++) {
            if (mRecyclerView.mHolders.get(i).itemView.getBottom() > mRecyclerView.getScrollY()) return i;
        }
        return RecyclerView.NO_POSITION;
    }
}
