package others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * A drawing note: finger strokes, each kept as an HV in hv_list. Points are stored as fractions
 * of the view's width and height, so the JSON of hv_list draws the same picture on the note
 * dialog and on a card of any size.
 */
public class DrawNote extends View {
    /**
     * When false, touches pass through and the note is read-only.
     */
    public boolean enable = true;
    public int color = Color.BLACK;
    /**
     * Each HV keeps x and y at the same length, because a point always adds to both together.
     */
    public ArrayList<HV> hv_list = new ArrayList<HV>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * One stroke (hình vẽ): its colour and its points (x[i], y[i]).
     */
    public static class HV {
        public int color;
        public ArrayList<Float> x = new ArrayList<Float>();
        public ArrayList<Float> y = new ArrayList<Float>();
    }

    public DrawNote(Context context) {
        this(context, null);
    }

    public DrawNote(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke is 4 dp wide whatever the view size, so only the points scale with the view.
        paint.setStrokeWidth(new MyFunc(context).convertDpToPixel(4));
    }

    public void setPenColor(int color) {
        this.color = color;
    }

    public void setDraw(String json) {
        ArrayList<HV> list = new Gson().fromJson(json, new TypeToken<ArrayList<HV>>() {
        }.getType());
        // A null or "null" JSON gives an empty drawing instead of a null list.
        hv_list = list == null ? new ArrayList<HV>() : list;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero size would divide by zero below. Returning false refuses the gesture, so the rest
        // of it is not sent here.
        if (!enable || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            // No break, on purpose: the down point also falls through to become the first point of
            // the new stroke.
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                HV hv = new HV();
                hv.color = color;
                hv_list.add(hv);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                HV last = hv_list.get(hv_list.size() - 1);
                // Stored as a fraction, so x 150 on a 300 px wide view is kept as 0.5.
                last.x.add(event.getX() / getWidth());
                last.y.add(event.getY() / getHeight());
                invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (HV hv : hv_list) {
            if (hv.x.isEmpty()) continue;
            paint.setColor(hv.color);
            Path path = new Path();
            path.moveTo(hv.x.get(0) * getWidth(), hv.y.get(0) * getHeight());
            // A tap is a stroke of one point, drawn as a dot.
            path.lineTo(hv.x.get(0) * getWidth() + 0.1f, hv.y.get(0) * getHeight());
            for (int i = 1; i < hv.x.size(); i++) {
                path.lineTo(hv.x.get(i) * getWidth(), hv.y.get(i) * getHeight());
            }
            canvas.drawPath(path, paint);
        }
    }
}
