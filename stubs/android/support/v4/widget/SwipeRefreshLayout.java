// Stands in for android.support.v4.widget.SwipeRefreshLayout: pulling its list down past the top asks the listener to refresh, with a spinner while refreshing.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    private final ProgressBar mProgress;
    private final int mSlop;
    // how far (half the finger's way, as the real one pulls) the spinner must come down: 64dp
    private final float mTriggerDistance;
    private OnRefreshListener mListener;
    private float mDownY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mProgress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    /**
     * Only the first colour tints the spinner here; the real layout cycles through all of them.
     */
    public void setColorSchemeColors(int... colors) {
        mProgress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }

    private boolean canPull(MotionEvent e) {
        return mProgress.getVisibility() != VISIBLE && !getChildAt(0).canScrollVertically(-1) && e.getY() - mDownY > mSlop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = e.getY();
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = e.getY();
        // Nothing follows the finger during the pull, unlike the real spinner; the gesture is
        // judged only on release.
        if (e.getActionMasked() == MotionEvent.ACTION_UP && canPull(e) && (e.getY() - mDownY) / 2 > mTriggerDistance) {
            setRefreshing(true);
            if (mListener != null) mListener.onRefresh();
        }
        return true;
    }
}
