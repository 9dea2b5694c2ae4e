/*
 * Crops the image picked through this activity's launch intent, keeping a fixed aspect ratio. The
 * crop menu item starts an asynchronous crop, and onCropImageComplete saves the result through
 * FileDownloader. It then returns the saved File under the "CropImage" extra with RESULT_OK and
 * closes.
 */
package com.bralevia.matrubharti;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bralevia.matrubharti.common.FileDownloader;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class CropImageActivity extends BaseActivity implements CropImageView.OnCropImageCompleteListener {
    private CropImageView cropImageView;
    private final String tag = getClass().getSimpleName();

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {

        // If the crop fails or yields no bitmap, the activity stays open and no result is set.
        if (result.isSuccessful()) {
            Bitmap bitmap = result.getBitmap();
            Log.e(tag, "f=");

            if (bitmap != null) {
                File f = FileDownloader.saveCroppedBitmap(this, bitmap);
                Log.e(tag, "f=" + f);
                Intent in = new Intent();
                // File is Serializable, so the caller reads it back with
                // getSerializableExtra("CropImage").
                in.putExtra("CropImage", f);
                setResult(RESULT_OK, in);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);

        MatrubhartiApplication application = (MatrubhartiApplication) getApplication();
        Tracker mTracker = ((MatrubhartiApplication) application).getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            ViewCompat.setElevation(toolbar, 10.0F);
            setTitle(getString(R.string.title_crop_profile));
        }

        // The URI is derived from the intent that launched this activity, so the caller must pass
        // the image-pick result in it.
        Uri imageUri = CropImage.getPickImageResultUri(this, getIntent());
        Log.e(tag, "ImageUri2==" + imageUri);
        // The listener has to be registered before getCroppedImageAsync runs, or the crop result
        // would never reach onCropImageComplete.
        cropImageView.setOnCropImageCompleteListener(this);
        cropImageView.setFixedAspectRatio(true);

        Log.e(tag, "imageUri3==" + imageUri);

        cropImageView.setImageUriAsync(imageUri);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_crop, menu);
        // Returning true keeps the crop menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_crop) {
            // Returns immediately; the cropped bitmap arrives later in onCropImageComplete.
            cropImageView.getCroppedImageAsync();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
