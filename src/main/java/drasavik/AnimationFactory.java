package drasavik;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

/**
 * 3D card flip between the children of a ViewAnimator: the shown face turns away to 90 degrees,
 * then the next face turns in from -90 degrees.
 */
public class AnimationFactory {

    public enum FlipDirection {LEFT_RIGHT, RIGHT_LEFT}

    private static final long HALF_FLIP = 250;

    /**
     * Sets fresh in and out animations and shows the next child (after the last comes the first),
     * so getInAnimation() belongs to this flip.
     */
    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection dir) {
        float degrees = dir == FlipDirection.LEFT_RIGHT ? 90 : -90;

        Animation outFlip = new FlipAnimation(0, degrees);
        outFlip.setDuration(HALF_FLIP);
        outFlip.setInterpolator(new AccelerateInterpolator());

        Animation inFlip = new FlipAnimation(-degrees, 0);
        inFlip.setDuration(HALF_FLIP);
        inFlip.setStartOffset(HALF_FLIP);
        inFlip.setInterpolator(new DecelerateInterpolator());

        viewAnimator.setOutAnimation(outFlip);
        viewAnimator.setInAnimation(inFlip);
        viewAnimator.showNext();
    }

    private static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private float centerX;
        private float centerY;
        private Camera camera;

        FlipAnimation(float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            centerX = width / 2f;
            centerY = height / 2f;
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
            camera.save();
            camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
            camera.getMatrix(matrix);
            camera.restore();
            // rotate about the centre of the face
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
