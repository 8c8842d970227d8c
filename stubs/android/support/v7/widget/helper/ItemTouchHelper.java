// Stands in for android.support.v7.widget.helper.ItemTouchHelper: swipes an item sideways, drawing it through the callback, and reports the swipe.
package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int ACTION_STATE_SWIPE = 1;

    private final SimpleCallback mCallback;
    private int mSlop;
    private float mDownX, mDownY, mDx;
    private RecyclerView.ViewHolder mCandidate;
    // the holder being swiped, or let go and still drawn at its final place
    private RecyclerView.ViewHolder mSelected;
    private boolean mActive;

    public ItemTouchHelper(SimpleCallback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        mSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addItemDecoration(this);
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            mCandidate = child == null ? null : rv.getChildViewHolder(child);
            return false;
        }
        float dx = e.getX() - mDownX;
        if (e.getActionMasked() != MotionEvent.ACTION_MOVE || mCandidate == null
                || Math.abs(dx) <= mSlop || Math.abs(dx) <= Math.abs(e.getY() - mDownY)
                || (mCallback.getSwipeDirs(rv, mCandidate) & (dx < 0 ? LEFT : RIGHT)) == 0) return false;
        mSelected = mCandidate;
        mActive = true;
        rv.getParent().requestDisallowInterceptTouchEvent(true);
        onTouchEvent(rv, e);
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mDx = e.getX() - mDownX;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mActive = false;
            int width = mSelected.itemView.getWidth();
            // past half the item's width the item goes off to that side, otherwise it comes back
            if (action == MotionEvent.ACTION_UP && Math.abs(mDx) > width / 2f) {
                // The item jumps straight to the edge, and a failed swipe jumps back, with no
                // animation, and onSwiped runs at once; the library animates first and calls
                // onSwiped when that animation ends.
                mDx = mDx < 0 ? -width : width;
                mCallback.onSwiped(mSelected, mDx < 0 ? LEFT : RIGHT);
            } else {
                mDx = 0;
            }
        }
        rv.invalidate();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mSelected == null) return;
        if (mSelected.getAdapterPosition() == RecyclerView.NO_POSITION) {
            mSelected = null;
            return;
        }
        c.save();
        for (View p = (View) mSelected.itemView.getParent(); p != parent; p = (View) p.getParent()) c.translate(p.getLeft(), p.getTop());
        mCallback.onChildDraw(c, parent, mSelected, mDx, 0, ACTION_STATE_SWIPE, mActive);
        c.restore();
        if (!mActive && mDx == 0) {
            mSelected.itemView.setTranslationX(0);
            mSelected = null;
        }
    }

    public abstract static class SimpleCallback {
        private final int mSwipeDirs;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            // dragDirs is dropped, so no drag ever starts and onMove is never called, unlike the
            // library, which drags after a long press in those directions.
            mSwipeDirs = swipeDirs;
        }

        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return mSwipeDirs;
        }

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }
    }
}
