// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo, not served here): CropImage, only
// the helper that reads the picked image's Uri out of a picker or camera result.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public final class CropImage {
    private CropImage() {
    }

    /**
     * The Uri of the picked image: the data Uri of a gallery result, or, for a camera result (no
     * data, or the capture action), the file the camera was asked to write.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        boolean isCamera = data == null || data.getData() == null
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction());
        return isCamera ? getCaptureImageOutputUri(context) : data.getData();
    }

    /** The file a camera intent writes its picture to: pickImageResult.jpeg in the external cache. */
    public static Uri getCaptureImageOutputUri(Context context) {
        File dir = context.getExternalCacheDir();
        return dir == null ? null : Uri.fromFile(new File(dir, "pickImageResult.jpeg"));
    }
}
