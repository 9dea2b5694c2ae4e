package com.bralevia.matrubharti.extras;

import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import app.media.ui.MediaPicker;

import java.io.File;

/**
 * Picks one video (MediaPicker's plumbing) and hands the chosen Uri, with the tag it was shown
 * under, to the parent fragment or activity when that host implements OnVideoSelectedListener.
 */
public class VideoPicker extends MediaPicker {

    /**
     * Request code MediaPicker uses for the pick result. It must not collide with other request
     * codes the host handles.
     */
    private static final int REQUEST_PICK_VIDEO = 2302;

    /** Loads a thumbnail of a video file into a view; hosts implement it with their image loader. */
    public interface VideoLoader {
        void loadVideoThumbnail(File videoFile, ImageView imageView);
    }

    public interface OnVideoSelectedListener {
        void onVideoSelected(Uri uri, String tag);
    }

    private int maxDisplayed;

    public VideoPicker() {
        super(REQUEST_PICK_VIDEO, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
    }

    @Override
    protected void deliver(Object host, Uri uri, String tag) {
        if (host instanceof OnVideoSelectedListener) {
            ((OnVideoSelectedListener) host).onVideoSelected(uri, tag);
        }
    }

    public static class Builder extends MediaPicker.Builder<Builder, VideoPicker> {

        private int maxDisplayed;

        /** The authority of the app's FileProvider, for videos recorded with the camera. */
        public Builder(String providerAuthority) {
            super(providerAuthority);
        }

        public Builder setMaxDisplayed(int maxDisplayed) {
            this.maxDisplayed = maxDisplayed;
            return this;
        }

        public VideoPicker build() {
            // The base builder configures the new picker before this builder's own value is copied
            // in.
            VideoPicker picker = build(new VideoPicker());
            picker.maxDisplayed = maxDisplayed;
            return picker;
        }
    }
}
