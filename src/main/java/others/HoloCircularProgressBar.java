package others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.mellatro.corequiz.R;

/**
 * Circular loading indicator shown while a card image downloads: an arc that turns once per
 * period given to start_run, on a faint ring.
 */
public class HoloCircularProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int period = 0;

    public HoloCircularProgressBar(Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * A period of 0 or less shows only the faint ring.
     */
    public void start_run(int ms) {
        period = ms;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is one twelfth of the smaller side, at least 2 px: a 120 px view gets a 10 px
        // stroke.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        // The stroke is centred on the oval, so it is inset by half the stroke to stay in the
        // view; 120 px gives a 110 px oval.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);

        paint.setColor(0x22000000);
        canvas.drawArc(oval, 0, 360, false, paint);
        if (period > 0) {
            // Drawing only happens while the view is shown, so the turning stops once it is hidden.
            paint.setColor(getResources().getColor(R.color.mau_blue));
            // The -90 starts the quarter arc at the top. With a 1000 ms period at phase 250 ms it
            // starts at 0°, the right side.
            canvas.drawArc(oval, 360f * (SystemClock.uptimeMillis() % period) / period - 90, 90, false, paint);
            postInvalidateOnAnimation();
        }
    }
}
