package app.media.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.FileUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks one image from a bottom sheet (MediaPicker's plumbing), as tall as the builder's max
 * height. Its grid (MediaAdapter) leads with a capture tile, when the camera is enabled and
 * allowed, which takes a photo through the app's FileProvider, and a gallery tile, which opens the
 * system picker; the recent photos follow, drawn by the host's ImageLoader, and a tap picks one.
 * With cropping enabled the picture is shown in the cropper and goes on once cropped. The host gets
 * a file Uri of a copy in the app's cache (the hosts read it as a file), with the tag the sheet was
 * shown under, through whichever listener interface it implements.
 */
public class ImagePicker extends MediaPicker {

    private static final int REQUEST_PICK_IMAGE = 2301;
    private static final int REQUEST_CAPTURE_IMAGE = 2303;
    private static final String STATE_CAMERA_ENABLED = "image_picker_camera_enabled";
    private static final String STATE_CROPPING_ENABLED = "image_picker_cropping_enabled";
    private static final String STATE_PEEK_HEIGHT = "image_picker_peek_height";
    private static final String STATE_PROVIDER_AUTHORITY = "image_picker_provider_authority";
    private static final String STATE_CAPTURED = "image_picker_captured";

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
    /** The file the camera was asked to write. */
    private File captured;
    private CropImageView cropImageView;

    public ImagePicker() {
        super(REQUEST_PICK_IMAGE, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraEnabled = savedInstanceState.getBoolean(STATE_CAMERA_ENABLED);
            croppingEnabled = savedInstanceState.getBoolean(STATE_CROPPING_ENABLED);
            peekHeight = savedInstanceState.getInt(STATE_PEEK_HEIGHT);
            providerAuthority = savedInstanceState.getString(STATE_PROVIDER_AUTHORITY);
            String capturedPath = savedInstanceState.getString(STATE_CAPTURED);
            if (capturedPath != null) {
                captured = new File(capturedPath);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_CAMERA_ENABLED, cameraEnabled);
        outState.putBoolean(STATE_CROPPING_ENABLED, croppingEnabled);
        outState.putInt(STATE_PEEK_HEIGHT, peekHeight);
        outState.putString(STATE_PROVIDER_AUTHORITY, providerAuthority);
        if (captured != null) {
            outState.putString(STATE_CAPTURED, captured.getPath());
        }
    }

    @Override
    protected boolean hasSheet() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View sheet = inflater.inflate(R.layout.layout_bottom_sheet_image_picker, container, false);
        if (peekHeight > 0) {
            sheet.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, peekHeight));
        }
        // The gallery tile is always there: the system picker needs no permission.
        MediaAdapter adapter = new MediaAdapter(requireContext(), (ImageLoader) host(), false,
                cameraEnabled && PermissionUtils.hasCameraPermission(requireContext()), true);
        adapter.setCaptureListener(v -> capture());
        adapter.setGalleryListener(v -> openSystemPicker());
        adapter.setItemClickListener(v -> onPicked((Uri) v.getTag()));
        adapter.setPhotos(recentPhotos());
        RecyclerView grid = sheet.findViewById(R.id.recyclerView);
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        grid.setAdapter(adapter);
        cropImageView = sheet.findViewById(R.id.cropImageView);
        cropImageView.setOnCropImageCompleteListener((view, result) -> {
            if (result.isSuccessful()) {
                super.onPicked(save(result.getBitmap()));
            }
        });
        sheet.findViewById(R.id.btnCrop).setOnClickListener(v -> cropImageView.getCroppedImageAsync());
        return sheet;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (peekHeight > 0) {
            ((BottomSheetDialog) getDialog()).getBehavior().setPeekHeight(peekHeight);
        }
    }

    /** The photos on the device, newest first; none without the permission to read them. */
    private List<File> recentPhotos() {
        List<File> photos = new ArrayList<>();
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                photos.add(new File(cursor.getString(0)));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return photos;
    }

    /** Asks the camera for a photo, written through the app's FileProvider to a file in the cache. */
    private void capture() {
        captured = new File(requireContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(requireContext(), providerAuthority, captured))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
            onPicked(Uri.fromFile(captured));
        }
    }

    /** With cropping enabled the picture goes to the cropper first, whose result is handed on. */
    @Override
    protected void onPicked(Uri uri) {
        if (!croppingEnabled) {
            super.onPicked(uri);
            return;
        }
        requireView().findViewById(R.id.recyclerView).setVisibility(View.GONE);
        requireView().findViewById(R.id.layCrop).setVisibility(View.VISIBLE);
        cropImageView.setImageUriAsync(uri);
    }

    /** The cropped picture as a JPEG file in the cache. */
    private Uri save(Bitmap bitmap) {
        File file = new File(requireContext().getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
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
        return FileUtils.copyToFile(requireContext(), picked, file) ? Uri.fromFile(file) : picked;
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
