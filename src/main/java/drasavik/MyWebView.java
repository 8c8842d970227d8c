package drasavik;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import entity_display.MLearningfeed;

/**
 * WebView of an article card. Reaching the bottom marks the card read and calls endScroll.
 */
public class MyWebView extends WebView {

    public interface CallBack {
        void endScroll();
    }

    private MLearningfeed mLearningfeed;
    private CallBack mCallBack;

    public MyWebView(Context context, MLearningfeed mLearningfeed, CallBack mCallBack) {
        super(context);
        this.mLearningfeed = mLearningfeed;
        this.mCallBack = mCallBack;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only a downward scroll that reaches the end counts; a page too short to scroll gives no
        // scroll events.
        if (t > oldt && !canScrollVertically(1)) {
            mLearningfeed.isRead = true;
            // mCallBack must be non-null.
            mCallBack.endScroll();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The article scrolls inside the card instead of the feed list scrolling.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
