// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo, not served here): CropImageView, a
// View that loads an image from a Uri, shows it scaled to fit with a crop window over it (square
// when the aspect ratio is fixed, 80% of the image and centred to start with; a drag moves it) and
// crops the Bitmap to that window. The "async" calls do their work in a message posted to the main
// thread and report through the listener from there.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class CropImageView extends View {

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The outcome of a crop: the cropped Bitmap, or the error that stopped it. */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }
    }

    private OnCropImageCompleteListener listener;
    private boolean fixedAspectRatio;
    private Bitmap bitmap;
    /** The crop window in the bitmap's pixels. */
    private final Rect cropRect = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixedAspectRatio = fixed;
        resetCropRect();
    }

    public void setImageUriAsync(final Uri uri) {
        post(() -> {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                // The image is decoded at full size here, without the library's down-sampling to
                // the view's size.
                Bitmap decoded = BitmapFactory.decodeStream(in);
                if (decoded == null) throw new IllegalArgumentException("Not an image: " + uri);
                bitmap = decoded;
                resetCropRect();
                invalidate();
            } catch (Exception e) {
                Log.e("CropImageView", "Failed to load image " + uri, e);
            }
        });
    }

    /** Crops the loaded image to the crop window; does nothing while no image is loaded. */
    public void getCroppedImageAsync() {
        post(() -> {
            if (bitmap == null) return;
            CropResult result;
            try {
                result = new CropResult(Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top,
                        cropRect.width(), cropRect.height()), null);
            } catch (RuntimeException e) {
                result = new CropResult(null, e);
            }
            if (listener != null) listener.onCropImageComplete(this, result);
        });
    }

    private void resetCropRect() {
        if (bitmap == null) return;
        int w = bitmap.getWidth() * 8 / 10;
        int h = bitmap.getHeight() * 8 / 10;
        if (fixedAspectRatio) w = h = Math.min(w, h);
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        cropRect.set(left, top, left + Math.max(w, 1), top + Math.max(h, 1));
        invalidate();
    }

    /** Scale from bitmap pixels to view pixels, with the image fitted and centred. */
    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float s = scale();
        float dx = (getWidth() - bitmap.getWidth() * s) / 2f;
        float dy = (getHeight() - bitmap.getHeight() * s) / 2f;
        RectF image = new RectF(dx, dy, dx + bitmap.getWidth() * s, dy + bitmap.getHeight() * s);
        canvas.drawBitmap(bitmap, null, image, paint);
        RectF crop = new RectF(dx + cropRect.left * s, dy + cropRect.top * s, dx + cropRect.right * s, dy + cropRect.bottom * s);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(119, 0, 0, 0));
        canvas.drawRect(image.left, image.top, image.right, crop.top, paint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, paint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(crop, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            // Only moving is handled here; the library also resizes the window by dragging its
            // edges and corners.
            case MotionEvent.ACTION_MOVE:
                float s = scale();
                int moveX = Math.round((event.getX() - lastX) / s);
                int moveY = Math.round((event.getY() - lastY) / s);
                moveX = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, moveX));
                moveY = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, moveY));
                cropRect.offset(moveX, moveY);
                lastX += moveX * s;
                lastY += moveY * s;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
