/*
 * Shows one drawable through an image matrix that fit() sets to the largest centred scale at which
 * the whole picture fits, and records that scale as baseScale. Touch events go to a scale detector
 * and a gesture detector. Pinches and double taps call zoomBy, and drags translate the matrix;
 * both paths end in keepInView, which shifts the picture back to cover the view or to sit centred.
 * Zoom stays between baseScale and MAX_ZOOM times it. A new drawable or view size runs fit() again
 * and drops any zoom.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for viewing one picture: it starts fitted to the view, zooms with two fingers
 * (up to 4 times) or a double tap, and pans while zoomed.
 */
public class PicView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float baseScale = 1f;

    public PicView(Context context) {
        this(context, null);
    }

    public PicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is needed for setImageMatrix to take effect; other types make
        // ImageView compute its own matrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                matrix.postTranslate(-dx, -dy);
                keepInView();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin absorbs float drift, so a picture just back at base scale counts
                // as unzoomed. Example: with base 0.5, a current scale of 0.5 gives target 1.0,
                // and a current scale of 1.3 gives target 0.5.
                float target = currentScale() > baseScale * 1.01f ? baseScale : baseScale * 2;
                zoomBy(target / currentScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed, the parent is told not to take the touch stream, so drags pan the
            // picture; at base scale the parent may intercept.
            getParent().requestDisallowInterceptTouchEvent(currentScale() > baseScale * 1.01f);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Centres the picture and scales it to fit the view.
     */
    private void fit() {
        if (matrix == null) {
            return; // called by ImageView's own constructor, before this view is set up
        }
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Example: a 2000x1000 picture in a 1080x1920 area gives min(0.54, 1.92) = 0.54, so it is
        // drawn 1080x540 and moved down (1920 - 540) / 2 = 690.
        baseScale = Math.min(vw / (float) dw, vh / (float) dh);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((vw - dw * baseScale) / 2f, (vh - dh * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        // Reading only the x scale is enough because the matrix only ever gets uniform scales and
        // translations.
        return v[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float fx, float fy) {
        float scale = currentScale();
        // Example: base 0.5, current 1.8 and factor 1.25 ask for 2.25, which is clamped to 2.0 (4
        // x 0.5); the matrix is then scaled by 2.0 / 1.8 about the focus point, so that point
        // stays under the fingers.
        float target = Math.max(baseScale, Math.min(scale * factor, baseScale * MAX_ZOOM));
        matrix.postScale(target / scale, target / scale, fx, fy);
        keepInView();
    }

    /**
     * Stops the picture from leaving a gap at an edge; a side smaller than the view is centred.
     */
    private void keepInView() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(bounds);
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0, dy = 0;
        // A side no larger than the view is centred, and a larger side moves only when an edge has
        // come inside the view. Example: view width 1080 and bounds 50 to 2210 give dx = -50.
        if (bounds.width() <= vw) {
            dx = (vw - bounds.width()) / 2f - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < vw) {
            dx = vw - bounds.right;
        }
        if (bounds.height() <= vh) {
            dy = (vh - bounds.height()) / 2f - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < vh) {
            dy = vh - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
