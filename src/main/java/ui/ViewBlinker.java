package ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows and hides a view every given number of milliseconds (the news caster's moving mouth).
 * Both calls may come from any thread; stopBlinking leaves the view as it was before blinking.
 */
public class ViewBlinker {
    /**
     * Every state change runs on the main thread, so blinking and restVisibility need no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View view;
    private final int ms;
    private boolean blinking = false;
    private int restVisibility;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            view.setVisibility(view.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            // Reposts itself; only removeCallbacks in stopBlinking ends the loop.
            handler.postDelayed(this, ms);
        }
    };

    public ViewBlinker(View view, int ms) {
        this.view = view;
        this.ms = ms;
    }

    public void startBlinking() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Calling start again while blinking keeps the first rest state.
                if (!blinking) {
                    blinking = true;
                    restVisibility = view.getVisibility();
                    // The first toggle comes one interval after start, not at once.
                    handler.postDelayed(blink, ms);
                }
            }
        });
    }

    public void stopBlinking() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (blinking) {
                    blinking = false;
                    handler.removeCallbacks(blink);
                    // Restores the visibility from before blinking, whichever phase it stopped in.
                    view.setVisibility(restVisibility);
                }
            }
        });
    }
}
