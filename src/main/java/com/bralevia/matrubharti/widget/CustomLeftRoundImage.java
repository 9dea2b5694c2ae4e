/*
 * Clips this image view to a rounded-corner outline before the image is drawn. The radius is a
 * static field shared by every instance and is read again on each draw.
 */
package com.bralevia.matrubharti.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomLeftRoundImage extends AppCompatImageView {
    /**
     * Static, so changing it affects all instances, each from its next redraw.
     */
    public static float cornerRadius = 50f;

    public CustomLeftRoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Only the top-right corner gets the radius; the other corners stay square.
    private Path buildRoundPath(float radius) {
        Path path = new Path();
        // Uses the current size on each draw, so the outline follows resizes; before layout the
        // rectangle is 0 by 0.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), new float[]{0,0,radius,radius,0,0, 0, 0}, Path.Direction.CW);
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = buildRoundPath(cornerRadius);
        // The clip must be set before super.onDraw, or the image paints unclipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
