// Stands in for android.support.graphics.drawable.VectorDrawableCompat: wraps and draws the framework drawable of a resource, with its own tint.
package android.support.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class VectorDrawableCompat extends Drawable {
    private final Drawable mDelegate;

    private VectorDrawableCompat(Drawable delegate) {
        mDelegate = delegate;
    }

    public static VectorDrawableCompat create(Resources res, int resId, Resources.Theme theme) {
        return new VectorDrawableCompat(res.getDrawable(resId, theme).mutate());
    }

    /**
     * Only setTint reaches the wrapped drawable here. setTintList and setTintMode fall to
     * Drawable's empty bodies, unlike the real class, which applies them.
     */
    @Override
    public void setTint(int tintColor) {
        mDelegate.setTint(tintColor);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        mDelegate.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mDelegate.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return mDelegate.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDelegate.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mDelegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDelegate.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return mDelegate.getOpacity();
    }
}
