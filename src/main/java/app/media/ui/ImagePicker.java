package app.media.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Picks one image. Shown with show(FragmentManager, tag), it starts the system picker for an image
 * and hands the chosen Uri, with the tag it was shown under, to the parent fragment or activity
 * through whichever listener interface that host implements. It has no window of its own.
 */
public class ImagePicker extends DialogFragment {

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

    private String providerAuthority;
    private boolean singleSelection;
    private boolean cameraEnabled;
    private boolean croppingEnabled;
    private int peekHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
        if (savedInstanceState == null) {
            Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageIntent.setType("image/*");
            startActivityForResult(pickImageIntent, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) return;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Object host = getParentFragment() != null ? getParentFragment() : getActivity();
            deliver(host, data.getData(), getTag());
        }
        dismissAllowingStateLoss();
    }

    private static void deliver(Object host, Uri uri, String tag) {
        if (host instanceof OnImageSelectedListener) ((OnImageSelectedListener) host).onImageSelected(uri, tag);
        if (host instanceof ImageSelectListener) ((ImageSelectListener) host).onImageSelected(uri, tag);
        if (host instanceof OnImagePickedListener) ((OnImagePickedListener) host).onImagePicked(uri, tag);
        if (host instanceof OnImagesPickedListener) ((OnImagesPickedListener) host).onImagesPicked(Collections.singletonList(uri), tag);
    }

    public static class Builder {

        private final String providerAuthority;
        private boolean singleSelection;
        private boolean cameraEnabled;
        private boolean croppingEnabled;
        private int peekHeight;

        /** The authority of the app's FileProvider, for images taken with the camera. */
        public Builder(String providerAuthority) {
            this.providerAuthority = providerAuthority;
        }

        public Builder singleSelection() {
            singleSelection = true;
            return this;
        }

        public Builder setPeekHeight(int peekHeight) {
            this.peekHeight = peekHeight;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.peekHeight = maxHeight;
            return this;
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
            ImagePicker picker = new ImagePicker();
            picker.providerAuthority = providerAuthority;
            picker.singleSelection = singleSelection;
            picker.cameraEnabled = cameraEnabled;
            picker.croppingEnabled = croppingEnabled;
            picker.peekHeight = peekHeight;
            return picker;
        }
    }
}
