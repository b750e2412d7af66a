/*
 * Image view that pans with one finger and pinch-zooms with two, drawing its drawable through its
 * own Matrix. Every touch event goes first to the ScaleGestureDetector, whose ScaleListener scales
 * the matrix around the pinch focus within 1x to 4x, while one-finger moves translate it. After
 * each change fixTranslation shifts the image so a side larger than the view leaves no gap at its
 * edges and a smaller side is centered; onTouchEvent then reapplies the matrix and redraws.
 */
package melnedex.technologies.greetingstoyou;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    private Matrix matrix;
    /**
     * Scratch buffer for Matrix.getValues, reused on every scale event.
     */
    private float[] matrixValues = new float[9];

    // Scale limits: minimum 1x, maximum 4x
    private float minScale = 1f;
    /**
     * Scale 1 is the identity matrix set in init, that is, the drawable at its intrinsic pixel
     * size.
     */
    private float maxScale = 4f;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private int mode = NONE;

    private PointF last = new PointF();
    private PointF start = new PointF();
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        // MATRIX scale type makes the view draw through this matrix, which starts with no scaling
        // or offset.
        setImageMatrix(matrix);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs first on every event so the pinch detector sees all pointers.
        scaleDetector.onTouchEvent(event);

        PointF curr = new PointF(event.getX(), event.getY());

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last.set(curr);
                start.set(last);
                mode = DRAG;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = curr.x - last.x;
                    float dy = curr.y - last.y;
                    matrix.postTranslate(dx, dy);
                    fixTranslation();
                    last.set(curr.x, curr.y);
                }
                break;

            case MotionEvent.ACTION_UP:
                mode = NONE;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // After a second finger lifts, dragging stays off until a new ACTION_DOWN resets
                // last.
                mode = NONE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Any value other than DRAG; while two fingers are down, moves no longer translate
                // and only the detector changes the matrix.
                mode = 2; // scaling mode
                break;
        }

        setImageMatrix(matrix);
        invalidate();
        return true;
    }

    private void fixTranslation() {
        RectF rect = getMatrixRectF();
        float fixTransX = 0f, fixTransY = 0f;

        // Horizontal bounds
        if (rect.width() > getWidth()) {
            // Wider than the view: close a gap on either side; left 30 gives -30 so the left edge
            // meets 0.
            if (rect.left > 0) fixTransX = -rect.left;
            if (rect.right < getWidth()) fixTransX = getWidth() - rect.right;
        } else {
            // Narrower than the view: center it; with view width 1000, image width 800 and left
            // 50, the shift is (1000 - 800) / 2 - 50 = 50, moving left to 100.
            fixTransX = (getWidth() - rect.width()) / 2f - rect.left;
        }

        // Vertical bounds
        if (rect.height() > getHeight()) {
            if (rect.top > 0) fixTransY = -rect.top;
            if (rect.bottom < getHeight()) fixTransY = getHeight() - rect.bottom;
        } else {
            fixTransY = (getHeight() - rect.height()) / 2f - rect.top;
        }

        matrix.postTranslate(fixTransX, fixTransY);
    }

    private RectF getMatrixRectF() {
        RectF rect = new RectF();
        // With no drawable the rect stays empty, so fixTranslation only centers a zero-size area.
        if (getDrawable() != null) {
            rect.set(0, 0,
                    getDrawable().getIntrinsicWidth(),
                    getDrawable().getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    private float getScale() {
        matrix.getValues(matrixValues);
        // Reads the horizontal scale only; postScale here always applies the same factor to both
        // axes.
        return matrixValues[Matrix.MSCALE_X];
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        float lastFocusX;
        float lastFocusY;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float currentScale = getScale();
            float scaleFactor = detector.getScaleFactor();

            // Only scale if the gesture moves toward the allowed range
            if (currentScale < maxScale && scaleFactor > 1f
                    || currentScale > minScale && scaleFactor < 1f) {
                float newScale = currentScale * scaleFactor;

                // Enforce min/max scale limits
                if (newScale > maxScale) {
                    // Clamps the step to land exactly on the limit: at scale 3 with factor 1.5 the
                    // new scale 4.5 exceeds 4, so the factor becomes 4 / 3.
                    scaleFactor = maxScale / currentScale;
                } else if (newScale < minScale) {
                    scaleFactor = minScale / currentScale;
                }

                matrix.postScale(scaleFactor, scaleFactor,
                        detector.getFocusX(), detector.getFocusY());
                fixTranslation();
            }

            return true;
        }
    }
}
