/*
 * A horizontal indeterminate ProgressBar drawn by a private SmoothDrawable. Because that drawable
 * is Animatable, the ProgressBar calls start and stop on it. While it runs, it reschedules itself
 * about every 16 ms, and each draw places the colour bands from the time elapsed since start.
 * colors must hold at least one value and is set from resources in the constructor before any
 * draw.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.mellatro.corequiz.R;

import others.MyFunc;

/**
 * Thin indeterminate loading bar: bands of the given colours (R.array.colors unless set) slide
 * along it while it is shown.
 */
public class SmoothProgressBar extends ProgressBar {
    private final SmoothDrawable drawable = new SmoothDrawable();

    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style makes the view lay out as a bar rather than a spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        drawable.colors = getResources().getIntArray(R.array.colors);
        // Four dp becomes both the strip height and the drawable's intrinsic height.
        drawable.height = new MyFunc(context).convertDpToPixel(4);
        setIndeterminateDrawable(drawable);
        setIndeterminate(true);
    }

    public void setSmoothProgressDrawableColors(int[] colors) {
        drawable.colors = colors;
        drawable.invalidateSelf();
    }

    private static class SmoothDrawable extends Drawable implements Animatable, Runnable {
        private static final int PERIOD = 2000;
        private final Paint paint = new Paint();
        private int[] colors;
        private int height;
        private long startTime;
        private boolean running;

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            if (colors.length == 0 || b.width() == 0) return;
            // Example: width 300 with 3 colours gives band 100. At 500 ms into the 2000 ms period,
            // shift is 300 × 500 / 2000 = 75, so the bands start at 75, 175 and 275.
            float band = (float) b.width() / colors.length;
            float shift = b.width() * ((SystemClock.uptimeMillis() - startTime) % PERIOD) / (float) PERIOD;
            // The bar is a thin strip across the middle of the view.
            float top = b.exactCenterY() - height / 2f;
            float bottom = top + height;
            for (int i = 0; i < colors.length; i++) {
                paint.setColor(colors[i]);
                // The modulo wraps a band's start back inside the bar once the shift pushes it
                // past the right edge.
                float left = (i * band + shift) % b.width();
                canvas.drawRect(b.left + left, top, b.left + Math.min(left + band, b.width()), bottom, paint);
                // A band that crosses the right edge is drawn in two parts. In the example, the
                // third band covers 275 to 300 and then 0 to 75.
                if (left + band > b.width()) {
                    canvas.drawRect(b.left, top, b.left + left + band - b.width(), bottom, paint);
                }
            }
        }

        @Override
        public void run() {
            invalidateSelf();
            // The run loop lasts only while running is true. stop clears the flag and unschedules
            // the pending run.
            if (running) scheduleSelf(this, SystemClock.uptimeMillis() + 16);
        }

        @Override
        public void start() {
            if (!running) {
                running = true;
                // The start time is reset, so each start begins with the bands unshifted.
                startTime = SystemClock.uptimeMillis();
                scheduleSelf(this, startTime + 16);
            }
        }

        @Override
        public void stop() {
            running = false;
            unscheduleSelf(this);
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
