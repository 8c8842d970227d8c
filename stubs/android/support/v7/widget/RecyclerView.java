// Stands in for android.support.v7.widget.RecyclerView: a ScrollView that creates, binds and shows a holder for every adapter item.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {
    public static final int NO_POSITION = -1;

    private final LinearLayout mContent;
    private Adapter mAdapter;
    private LayoutManager mLayout;
    final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final ArrayList<ItemDecoration> mDecorations = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> mTouchListeners = new ArrayList<>();
    private OnItemTouchListener mActiveTouchListener;
    private Runnable mPendingScroll;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new LinearLayout(context);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // app:layoutManager="LinearLayoutManager" (or a full class name) in a layout sets the layout manager
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{context.getResources().getIdentifier("layoutManager", "attr", context.getPackageName())});
        String name = a.getString(0);
        a.recycle();
        if (name != null) {
            try {
                // A name starting with a dot is used as it stands, where the real view prefixes
                // the app's package. Only a constructor taking a Context is tried, not the real
                // one's (Context, AttributeSet, int, int) or no-argument ones.
                setLayoutManager((LayoutManager) Class.forName(name.contains(".") ? name : getClass().getPackage().getName() + "." + name)
                        .getConstructor(Context.class).newInstance(context));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to find layout manager " + name, e);
            }
        }
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // every item is laid out once per change, so a fixed size changes nothing here
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        // A null layout manager throws NullPointerException here; the real view accepts null.
        layout.mRecyclerView = this;
        rebuild();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mRecyclerView = null;
        mAdapter = adapter;
        // A null adapter throws NullPointerException here, where the real view accepts null and
        // shows no items.
        adapter.mRecyclerView = this;
        rebuild();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        // Nothing is laid out or redrawn when a decoration is added; the real view requests a new
        // layout.
        mDecorations.add(decoration);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mTouchListeners.add(listener);
    }

    public void smoothScrollToPosition(int position) {
        if (mLayout != null) mLayout.smoothScrollToPosition(this, new State(), position);
    }

    /** Runs scroll once the items are laid out (after the next layout pass). */
    void scrollAfterLayout(Runnable scroll) {
        mPendingScroll = scroll;
        requestLayout();
    }

    /** The top of the item view in the scrolled content. */
    int topOf(View itemView) {
        int top = itemView.getTop();
        for (View p = (View) itemView.getParent(); p != this; p = (View) p.getParent()) top += p.getTop();
        return top;
    }

    void rebuild() {
        mHolders.clear();
        if (mAdapter != null && mLayout != null) {
            // Each rebuild creates and binds a new holder for every item and reuses none, where
            // the real view binds only items on screen and recycles their holders.
            for (int i = 0; i < mAdapter.getItemCount(); i++) mHolders.add(mAdapter.createAndBind(this, i));
        }
        relayout();
    }

    private void relayout() {
        for (ViewHolder holder : mHolders) {
            if (holder.itemView.getParent() != null) ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
        }
        mContent.removeAllViews();
        if (mLayout != null) mLayout.addViews(mContent, mHolders);
    }

    /** The item view under (x, y) of this view, or null. */
    public View findChildViewUnder(float x, float y) {
        for (ViewHolder holder : mHolders) {
            View v = holder.itemView;
            int left = v.getLeft() - getScrollX(), top = topOf(v) - getScrollY();
            for (View p = (View) v.getParent(); p != this; p = (View) p.getParent()) left += p.getLeft();
            if (x >= left && x < left + v.getWidth() && y >= top && y < top + v.getHeight()) return v;
        }
        return null;
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) return holder;
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Runnable scroll = mPendingScroll;
        mPendingScroll = null;
        if (scroll != null) scroll.run();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : mDecorations) decoration.onDraw(c, this);
    }

    /** Lets an item touch listener (the swipe helper) take over the gesture. */
    private boolean offerToTouchListeners(MotionEvent e) {
        for (OnItemTouchListener listener : mTouchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                mActiveTouchListener = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean scrolling = super.onInterceptTouchEvent(e);
        return offerToTouchListeners(e) || scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mActiveTouchListener == null && !offerToTouchListeners(e)) return super.onTouchEvent(e);
        mActiveTouchListener.onTouchEvent(this, e);
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) mActiveTouchListener = null;
        return true;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        VH createAndBind(RecyclerView parent, int position) {
            VH holder = onCreateViewHolder(parent, getItemViewType(position));
            holder.mOwner = parent;
            onBindViewHolder(holder, position);
            return holder;
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) mRecyclerView.rebuild();
        }

        public final void notifyItemChanged(int position) {
            if (mRecyclerView == null) return;
            // A changed item gets a brand-new holder from onCreateViewHolder here, rather than the
            // real view's rebinding of its existing holder.
            mRecyclerView.mHolders.set(position, createAndBind(mRecyclerView, position));
            mRecyclerView.relayout();
        }

        public final void notifyItemRemoved(int position) {
            if (mRecyclerView == null) return;
            mRecyclerView.mHolders.remove(position);
            mRecyclerView.relayout();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        RecyclerView mOwner;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mOwner == null ? NO_POSITION : mOwner.mHolders.indexOf(this);
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        /** Puts the item views into the content of the scroll view, in adapter order. */
        abstract void addViews(LinearLayout content, ArrayList<ViewHolder> holders);

        public int getItemCount() {
            return mRecyclerView == null || mRecyclerView.mAdapter == null ? 0 : mRecyclerView.mAdapter.getItemCount();
        }

        /** Scrolls just enough to show the item at position (at once, so the host sees where it ends). */
        public void smoothScrollToPosition(final RecyclerView recyclerView, State state, final int position) {
            recyclerView.scrollAfterLayout(new Runnable() {
                @Override
                public void run() {
                    if (position < 0 || position >= recyclerView.mHolders.size()) return;
                    View v = recyclerView.mHolders.get(position).itemView;
                    int top = recyclerView.topOf(v), height = recyclerView.getHeight();
                    if (top < recyclerView.getScrollY()) recyclerView.scrollTo(0, top);
                    else if (top + v.getHeight() > recyclerView.getScrollY() + height) recyclerView.scrollTo(0, top + v.getHeight() - height);
                }
            });
        }
    }

    public static class State {
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ItemDecoration {
        public abstract void onDraw(Canvas c, RecyclerView parent);
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }
}
