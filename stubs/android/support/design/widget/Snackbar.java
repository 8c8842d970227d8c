// Stands in for android.support.design.widget.Snackbar: a bar with a message and an action at the bottom of the screen's content, dismissed after its duration.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_LONG = 0;
    // only one bar shows at a time, as with the real SnackbarManager
    private static Snackbar sCurrent;

    private final ViewGroup mParent;
    private final LinearLayout mView;
    private final Button mAction;
    private final int mDuration;
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        mParent = parent;
        mDuration = duration;
        Context context = parent.getContext();
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        mView = new LinearLayout(context);
        mView.setBackgroundColor(0xFF323232);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        TextView message = new TextView(context);
        // the app defines the id snackbar_text, which callers look the message up by
        message.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        message.setTextColor(Color.WHITE);
        message.setPadding(pad * 2, pad, pad, pad);
        message.setText(text);
        mView.addView(message, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mAction = new Button(context, null, android.R.attr.borderlessButtonStyle);
        mAction.setVisibility(View.GONE);
        mView.addView(mAction);
    }

    /** Finds the screen's content frame (or the outermost frame) above view to show the bar in. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup fallback = null;
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v instanceof FrameLayout) {
                fallback = (ViewGroup) v;
                if (((View) v).getId() == android.R.id.content) break;
            }
        }
        // Without a frame above view, the parent is null and the constructor throws
        // NullPointerException; the real make throws IllegalArgumentException.
        return new Snackbar(fallback, text, duration);
    }

    /**
     * The real one hides the action for empty text or a null listener; this one shows it
     * regardless.
     */
    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        mAction.setText(text);
        mAction.setVisibility(View.VISIBLE);
        mAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        mAction.setTextColor(color);
        return this;
    }

    public View getView() {
        return mView;
    }

    /** Callable from any thread: the bar shows on the main thread, as the real SnackbarManager does it. */
    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sCurrent != null) sCurrent.dismiss();
                sCurrent = Snackbar.this;
                mParent.addView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                if (mDuration == LENGTH_LONG) mView.postDelayed(mTimeout, 2750);
            }
        });
    }

    public boolean isShown() {
        return mView.getParent() != null;
    }

    public void dismiss() {
        mView.removeCallbacks(mTimeout);
        mParent.removeView(mView);
        if (sCurrent == this) sCurrent = null;
    }
}
