package app.media.ui;

import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Picks one image (MediaPicker's plumbing) and hands a file Uri of a copy of it in the app's cache
 * (the hosts read it as a file), with the tag it was shown under, to the parent fragment or
 * activity through whichever listener interface that host implements.
 */
public class ImagePicker extends MediaPicker {

    private static final int REQUEST_PICK_IMAGE = 2301;

    /** Loads a thumbnail of a picked image into a view; hosts implement it with their image loader. */
    public interface ImageLoader {
        void loadImage(File imageFile, ImageView imageView);
    }

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri, String tag);
    }

    public interface ImageSelectListener {
        void onImageSelected(Uri uri, String tag);
    }

    public interface OnImagePickedListener {
        void onImagePicked(Uri uri, String tag);
    }

    public interface OnImagesPickedListener {
        void onImagesPicked(List<Uri> uris, String tag);
    }

    private boolean cameraEnabled;
    private boolean croppingEnabled;

    public ImagePicker() {
        super(REQUEST_PICK_IMAGE, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    }

    @Override
    protected void deliver(Object host, Uri picked, String tag) {
        Uri uri = copyToCache(picked);
        if (host instanceof OnImageSelectedListener) ((OnImageSelectedListener) host).onImageSelected(uri, tag);
        if (host instanceof ImageSelectListener) ((ImageSelectListener) host).onImageSelected(uri, tag);
        if (host instanceof OnImagePickedListener) ((OnImagePickedListener) host).onImagePicked(uri, tag);
        if (host instanceof OnImagesPickedListener) ((OnImagesPickedListener) host).onImagesPicked(Collections.singletonList(uri), tag);
    }

    /** A copy of the picked image in the cache, as a file Uri; the picked Uri if it can't be read. */
    private Uri copyToCache(Uri picked) {
        File file = new File(requireContext().getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = requireContext().getContentResolver().openInputStream(picked);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return picked;
        }
        return Uri.fromFile(file);
    }

    public static class Builder extends MediaPicker.Builder<Builder, ImagePicker> {

        private boolean cameraEnabled;
        private boolean croppingEnabled;

        /** The authority of the app's FileProvider, for images taken with the camera. */
        public Builder(String providerAuthority) {
            super(providerAuthority);
        }

        public Builder setMaxHeight(int maxHeight) {
            return setPeekHeight(maxHeight);
        }

        public Builder enableCamera() {
            cameraEnabled = true;
            return this;
        }

        public Builder enableCropping() {
            croppingEnabled = true;
            return this;
        }

        public ImagePicker build() {
            ImagePicker picker = build(new ImagePicker());
            picker.cameraEnabled = cameraEnabled;
            picker.croppingEnabled = croppingEnabled;
            return picker;
        }
    }
}
