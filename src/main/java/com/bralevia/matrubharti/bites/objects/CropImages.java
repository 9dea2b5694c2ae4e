package com.bralevia.matrubharti.bites.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.c_2;

import java.security.MessageDigest;

import t2.h_2;

import v2.v_2;

import w2.e_2;

/**
 * A Glide bitmap transformation that crops the image to a centred circle.
 */
class CropImages implements h_2<Bitmap> {

    private e_2 bitmapPool;

    public CropImages(Context context) {
        this(c_2.c(context).f());
    }

    private CropImages(e_2 pool) {
        this.bitmapPool = pool;
    }

    // Draws the bitmap into a square bitmap clipped to a circle.
    public v_2<Bitmap> transform(v_2<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int size = Math.min(source.getWidth(), source.getHeight());

        // These are the offsets that centre the square crop. For a 300x200 source, size is 200, so
        // the offsets are 50 and 0.
        int width = (source.getWidth() - size) / 2;
        int height = (source.getHeight() - size) / 2;

        // Reuses a bitmap from the pool when one is free and allocates a new one otherwise.
        Bitmap bitmap = bitmapPool.d(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP);
        // Shifts the shader so the centre of the source falls in the square. This is skipped when
        // the source is already square.
        if (width != 0 || height != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(width, height);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        return c3.e_2.d(bitmap, bitmapPool);
    }

    @Override
    public v_2<Bitmap> transform(Context context, v_2<Bitmap> resource, int outWidth, int outHeight) {
        return null;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    public String getId() {
        return "CropImages()";
    }
}
