/*
 * Displays a drawable through its own matrix, first scaled to fit the view and centred, then
 * zoomed by pinch or double tap and moved by dragging. Every change goes through the one matrix
 * field: fit sets the base, zoom and drags post further transforms, and fixBounds then shifts the
 * result so it never leaves empty edges or an off-centre small image. The fitted scale is the
 * lower bound for pinch and four times it the upper bound. While zoomed in, the parent is told not
 * to intercept touches, so it cannot take over panning.
 */
package com.example.chinaunicomwjx.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** ImageView fitted to its size that zooms by pinch or double tap (up to 4x) and pans when zoomed. */
public class ZoomImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    /**
     * Scale that fits the drawable into the view; the zoom limits are measured from it.
     */
    private float baseScale = 1f;
    private float lastX, lastY;
    private int lastPointers;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the requested scale, e.g. base 2 and current 6 pinched by 1.5 gives 9,
                // held to 8.
                float target = Math.max(baseScale, Math.min(baseScale * 4, getScale() * detector.getScaleFactor()));
                zoom(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: when zoomed at all it returns to fit, otherwise it doubles the fit
                // scale around the tap.
                zoom(getScale() > baseScale ? baseScale : baseScale * 2, e.getX(), e.getY());
                return true;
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

    private void fit() {
        Drawable d = getDrawable();
        // Before layout the width is 0; onSizeChanged runs fit again once the view has a size.
        if (d == null || getWidth() == 0) {
            return;
        }
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // For example, view 1080x1920 and image 540x540 give min(2, 3.56) = 2, so the image covers
        // 1080x1080 and is moved 420 down to centre it.
        baseScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        matrix.setScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
        setImageMatrix(matrix);
    }

    private float getScale() {
        matrix.getValues(values);
        // Reads only the x scale, since every transform here scales both axes alike.
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float target, float x, float y) {
        // Ratio to the current scale, because postScale multiplies the existing one.
        float f = target / getScale();
        matrix.postScale(f, f, x, y);
        fixBounds();
    }

    // Keeps the image centred when smaller than the view and without gaps at the edges otherwise.
    private void fixBounds() {
        Drawable d = getDrawable();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        matrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            // The content fits on this axis, so it is moved until both margins match; e.g. size
            // 1080, start 100 and end 700 shift by 140, leaving 240 on each side.
            return (size - end - start) / 2;
        }
        // The content is larger than the view: an edge that has come inside the view is pulled
        // back out, otherwise nothing moves.
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        int n = event.getPointerCount();
        float x = 0, y = 0;
        // Uses the average position of all fingers, so a two-finger drag pans smoothly.
        for (int i = 0; i < n; i++) {
            x += event.getX(i) / n;
            y += event.getY(i) / n;
        }
        // When a finger is added or lifted the average jumps; resetting the last point here keeps
        // that jump from becoming a pan.
        if (n != lastPointers) {
            lastPointers = n;
            lastX = x;
            lastY = y;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            fixBounds();
            lastX = x;
            lastY = y;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastPointers = 0;
        }
        // The 1.01 margin keeps float rounding at base scale from counting as zoomed.
        getParent().requestDisallowInterceptTouchEvent(getScale() > baseScale * 1.01f);
        return true;
    }
}
