package app.resids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks one picture from the gallery or the camera for the calling activity, in the builder form the
 * screens call (with(activity).galleryOnly().crop().maxResultSize(w, h).start()). The result comes
 * back to the activity's onActivityResult under REQUEST_CODE, and getFile(data) turns it into a
 * JPEG file in the app's cache: cropped to a centred square when crop() was asked, scaled down to
 * the maximum size.
 */
public final class ImagePickerHelper {

    /**
     * The caller's onActivityResult must compare against this code before calling getFile.
     */
    public static final int REQUEST_CODE = 2404;

    /** The settings of the last start(), which the result is processed with. */
    private static Context appContext;
    private static boolean lastCrop;
    private static int lastMaxWidth;
    private static int lastMaxHeight;

    private final Activity activity;
    private boolean camera;
    private boolean crop;
    private int maxWidth;
    private int maxHeight;

    private ImagePickerHelper(Activity activity) {
        this.activity = activity;
    }

    public static ImagePickerHelper with(Activity activity) {
        return new ImagePickerHelper(activity);
    }

    public ImagePickerHelper galleryOnly() {
        camera = false;
        return this;
    }

    public ImagePickerHelper cameraOnly() {
        camera = true;
        return this;
    }

    public ImagePickerHelper crop() {
        crop = true;
        return this;
    }

    public ImagePickerHelper maxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public void start() {
        appContext = activity.getApplicationContext();
        lastCrop = crop;
        lastMaxWidth = maxWidth;
        lastMaxHeight = maxHeight;
        Intent intent;
        if (camera) {
            // Without EXTRA_OUTPUT the camera app returns only a small thumbnail Bitmap in the
            // "data" extra.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The picked picture as a file, or null when there is none. */
    public static File getFile(Intent data) {
        if (data == null || appContext == null) {
            return null;
        }
        Bitmap bitmap = null;
        // The camera thumbnail is checked first; a gallery result carries a content Uri in getData
        // instead.
        Object thumbnail = data.getExtras() != null ? data.getExtras().get("data") : null;
        if (thumbnail instanceof Bitmap) {
            bitmap = (Bitmap) thumbnail;
        } else if (data.getData() != null) {
            try (InputStream in = open(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            return null;
        }
        if (lastCrop) {
            // Example: 4000x3000 gives side 3000, x offset 500 and y offset 0.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        // Scales only when both maxima are positive and a side exceeds them, and never enlarges.
        // Example: 3000x3000 with a maximum of 1080x1920 gives scale min(0.36, 0.64) = 0.36, so
        // 1080x1080.
        if (lastMaxWidth > 0 && lastMaxHeight > 0 && (bitmap.getWidth() > lastMaxWidth || bitmap.getHeight() > lastMaxHeight)) {
            float scale = Math.min((float) lastMaxWidth / bitmap.getWidth(), (float) lastMaxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        // Every call writes a new file; nothing here deletes earlier ones.
        File file = new File(appContext.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /** Same as getFile. */
    public static File getFileFromIntent(Intent data) {
        return getFile(data);
    }

    private static InputStream open(Uri uri) throws IOException {
        InputStream in = appContext.getContentResolver().openInputStream(uri);
        // A null stream becomes an IOException, so it takes the same null-result path as a read
        // error.
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        return in;
    }
}
