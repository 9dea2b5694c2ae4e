/*
 * A Glide bitmap transformation that center-crops a bitmap to a square and paints it as a circle.
 * The source's shorter side sets the square size, and a shader offset centres the longer side. The
 * output bitmap is taken from Glide's bitmap pool when one fits and is created otherwise.
 */
package com.bralevia.matrubharti.bites.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

class CropImages implements Transformation<Bitmap> {

    /**
     * Glide's shared pool, used both to reuse an output bitmap and to wrap the result in a
     * resource.
     */
    private BitmapPool bitmapPool;

    /**
     * Takes the pool from the Glide instance for this context.
     */
    public CropImages(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    private CropImages(BitmapPool pool) {
        this.bitmapPool = pool;
    }

    // Draws the bitmap into a square bitmap clipped to a circle.
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // The square side is the shorter dimension; for a 200x100 source, size is 100.
        int size = Math.min(source.getWidth(), source.getHeight());

        // Offsets that centre the square: for 200x100, width is (200-100)/2 = 50 and height is 0.
        int width = (source.getWidth() - size) / 2;
        int height = (source.getHeight() - size) / 2;

        // Reuses a pooled 100x100 ARGB_8888 bitmap when available; a new one is created only when
        // the pool returns null.
        Bitmap bitmap = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // CLAMP repeats edge pixels, though the circle stays inside the source after the offset.
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP);
        // An already square source needs no offset, so the matrix is skipped.
        if (width != 0 || height != 0) {
            Matrix matrix = new Matrix();
            // Shifting the shader by -50 on x makes the circle sample source columns 50 to 150.
            matrix.setTranslate(-width, -height);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The circle's centre and radius are both half the side, so it touches all four edges.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // Wraps the result with the pool so Glide can return the bitmap to the pool when done.
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        return null;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    public String getId() {
        return "CropImages()";
    }
}
