/*
 * Zoomable page image: a pinch scales a Matrix around the pinch point, and a one-finger drag
 * translates it only while zoomed. Both detectors share the matrix and the scale field. The first
 * pinch copies the fitted matrix, so zooming continues from what is on screen.
 */
package apps.samikshaa.scanner.pdfview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Page image that fits the view; pinch zooms it (1x to 4x) and a drag moves the zoomed page.
 * Zooming back out to 1x fits the page again.
 */
public class PDFZoomImageView extends AppCompatImageView {
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;
    private final Matrix matrix = new Matrix();
    /**
     * Total zoom, held between 1 and 4; 1 means the fitted FIT_CENTER view.
     */
    private float scale = 1f;

    public PDFZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Clamps the total, not the step. At scale 3.5 a step of 1.5 would give 5.25, so
                // the step becomes 4 / 3.5 ≈ 1.14 and scale ends at 4.
                float factor = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 4f)) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (scale <= 1f) {
                    scale = 1f;
                    // Back to FIT_CENTER. The next pinch re-reads the fitted matrix because the
                    // scale type is no longer MATRIX.
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    // The scroll distances are the finger's move reversed, so they are negated to
                    // keep the page under the finger.
                    matrix.postTranslate(-dx, -dy);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        // While zoomed or pinching, the pager must not take the gesture as a page swipe.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }
}
