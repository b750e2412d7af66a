/*
 * Feeds made-up MotionEvents straight into onTouchEvent of a 400×400 TouchImageView that holds a
 * 100×100 bitmap, then reads the scale and translation from its image matrix. touch builds one
 * event from any number of x,y pairs and moves the shared event clock forward. pinch strings
 * together a whole two-finger gesture centred on the view. Each test checks where the matrix
 * settles after its gesture.
 */
package melnedex.technologies.greetingstoyou;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pan and pinch on the card background: scale kept between 1x and 4x, a small image centred. */
@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    private TouchImageView view;
    /**
     * Moved forward 20 ms per event, so successive events carry distinct, rising timestamps.
     */
    private long downTime;

    @Before
    public void setUp() {
        view = new TouchImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // layout sets the bounds directly; the view is four times the image's side on each axis.
        view.layout(0, 0, 400, 400);
        downTime = SystemClock.uptimeMillis();
    }

    private float[] matrix() {
        float[] values = new float[9];
        Matrix m = new Matrix();
        // Copies the image matrix into a new Matrix before reading its nine values.
        m.set(view.getImageMatrix());
        m.getValues(values);
        return values;
    }

    private void touch(int action, float... xy) {
        // xy holds one x,y pair per pointer; a trailing odd value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        downTime += 20;
        // The trailing arguments are meta state, button state, x and y precision of 1, device id,
        // edge flags, source and flags.
        view.onTouchEvent(MotionEvent.obtain(downTime - 1000, downTime, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers from one span apart to another, in steps (spans above the detector's minimum). */
    private void pinch(float from, float to) {
        touch(MotionEvent.ACTION_DOWN, 200 - from / 2, 200);
        // The shifted bits mark pointer index 1 as the finger that just went down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                200 - from / 2, 200, 200 + from / 2, 200);
        for (int step = 1; step <= 10; step++) {
            // The span moves a tenth of the way per step; from 180 to 390 at step 5, half = (180 +
            // 105) / 2 = 142.5, so the fingers sit at 57.5 and 342.5.
            float half = (from + (to - from) * step / 10f) / 2;
            touch(MotionEvent.ACTION_MOVE, 200 - half, 200, 200 + half, 200);
        }
        // Pointer index 1 lifts first, and then ACTION_UP ends the gesture with the remaining
        // finger.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                200 - to / 2, 200, 200 + to / 2, 200);
        touch(MotionEvent.ACTION_UP, 200 - to / 2, 200);
    }

    @Test
    public void aDraggedSmallImageIsCentred() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 60, 90);
        touch(MotionEvent.ACTION_UP, 60, 90);
        // At scale 1 the image is smaller than the view, so the drag of (50, 80) is undone and the
        // image is centred: (400 - 100) / 2 = 150 on each axis.
        assertEquals(150f, matrix()[Matrix.MTRANS_X], 0.01f);
        assertEquals(150f, matrix()[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void zoomStopsAtFourTimesAndAtOneTime() {
        // Each pinch grows the span by 390 / 180 ≈ 2.17, so four pinches would reach about 22x
        // unclamped; reading exactly 4 shows the cap.
        for (int i = 0; i < 4; i++) pinch(180, 390);
        assertEquals(4f, matrix()[Matrix.MSCALE_X], 0.01f);

        for (int i = 0; i < 4; i++) pinch(390, 180);
        assertEquals(1f, matrix()[Matrix.MSCALE_X], 0.01f);
    }
}
