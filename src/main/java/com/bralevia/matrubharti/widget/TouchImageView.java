/*
 * Every touch goes to a scale detector, whose listener clamps the running scale and applies the
 * allowed step to a single matrix around the gesture focus, then draws the image through that
 * matrix. The content and title are only stored for callers to read back and take no part in
 * drawing.
 */
package com.bralevia.matrubharti.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The full-screen image view of FullImagePreviewActivity: a pinch zooms the image between 1x and
 * 4x around the fingers, and it keeps the content and title of the image it shows.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix zoomMatrix = new Matrix();
    private float scale = MIN_SCALE;
    private ScaleGestureDetector scaleDetector;
    private String content;
    private String imageTitle;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamping the product and then dividing by the old scale turns the gesture into
                // the step actually allowed; e.g. at 3.5x a factor of 1.5 gives target 4, so the
                // applied factor is 4/3.5, about 1.14.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Back at 1x the matrix is reset, dropping any shift left by zooming around
                // different focus points.
                if (scale == MIN_SCALE) {
                    zoomMatrix.reset();
                }
                // Until the first pinch the view keeps its layout scale type; the matrix only
                // takes effect in MATRIX mode.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true claims every gesture, so the view keeps receiving the move events the
        // detector needs.
        return true;
    }

    public float getCurrentZoom() {
        return scale;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getImageTitle() {
        return imageTitle;
    }
}
