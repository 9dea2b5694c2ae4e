package com.bralevia.matrubharti.extras;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import java.io.File;

/**
 * Picks one video. Shown with show(FragmentManager, tag), it starts the system picker for a video
 * and hands the chosen Uri, with the tag it was shown under, to the parent fragment or activity
 * when that host implements OnVideoSelectedListener. It has no window of its own.
 */
public class VideoPicker extends DialogFragment {

    private static final int REQUEST_PICK_VIDEO = 2302;

    /** Loads a thumbnail of a video file into a view; hosts implement it with their image loader. */
    public interface VideoLoader {
        void loadVideoThumbnail(File videoFile, ImageView imageView);
    }

    public interface OnVideoSelectedListener {
        void onVideoSelected(Uri uri, String tag);
    }

    private String providerAuthority;
    private boolean singleSelection;
    private int peekHeight;
    private int maxDisplayed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
        if (savedInstanceState == null) {
            Intent pickVideoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            pickVideoIntent.setType("video/*");
            startActivityForResult(pickVideoIntent, REQUEST_PICK_VIDEO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_VIDEO) return;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Object host = getParentFragment() != null ? getParentFragment() : getActivity();
            if (host instanceof OnVideoSelectedListener) {
                ((OnVideoSelectedListener) host).onVideoSelected(data.getData(), getTag());
            }
        }
        dismissAllowingStateLoss();
    }

    public static class Builder {

        private final String providerAuthority;
        private boolean singleSelection;
        private int peekHeight;
        private int maxDisplayed;

        /** The authority of the app's FileProvider, for videos recorded with the camera. */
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

        public Builder setMaxDisplayed(int maxDisplayed) {
            this.maxDisplayed = maxDisplayed;
            return this;
        }

        public VideoPicker build() {
            VideoPicker picker = new VideoPicker();
            picker.providerAuthority = providerAuthority;
            picker.singleSelection = singleSelection;
            picker.peekHeight = peekHeight;
            picker.maxDisplayed = maxDisplayed;
            return picker;
        }
    }
}
