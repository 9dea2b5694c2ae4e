/*
 * Lets a user compose a text card over a background and publish it as a new post or as an edit of
 * an existing one. onCreate loads card backgrounds from a local cache and refreshes them from the
 * server. It also sets up a PhotoEditor holding one text view and switches between the wallpaper
 * and text-style fragments through two tabs, while the public setters change background, dimming
 * and text style. Sending runs publishPost, then CategoryDialogListener and PhotoSaveCallback,
 * which save the card as a JPEG and hand it to uploadPost. The fields content, categoryId,
 * selectedBgId and backgroundType are shared state that the upload reads at send time.
 */
package com.bralevia.matrubharti.bites;

import app.dialog.LoaderDialog;
import app.dialog.ProgressDialog2;
import dialog.TextEditorDialog;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.callback.CallbackListOfBackgroundCard;
import com.bralevia.matrubharti.bites.objects.CardBackground;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.bites.objects.user_info;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.BitesAPI;
import com.bralevia.matrubharti.ws.ProgressRequestBody;

import app.base.BaseActivity;
import app.bites.db.BiteDatabaseHelper;
import app.fragments.BitesWallpaperFragment;
import app.fragments.TextStyleFragment;
import app.media.ui.ImagePicker;
import app.format.CacheHelper;
import cache.CardCache;
import adapters.CategoryBottomSheet;

import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BitesCardActivity extends BaseActivity implements ImagePicker.ImageLoader, ImagePicker.OnImagePickedListener, ImagePicker.OnImagesPickedListener {
    private final String TAG           = BitesCardActivity.class.getSimpleName();
    /**
     * Once filled, index 0 holds null and the server backgrounds follow from index 1; both
     * fetchCardBackgrounds and onCreate build the list in this shape.
     */
    public        ArrayList<CardBackground> cardBackgrounds = new ArrayList<>();
    /**
     * Id of the server background shown on the card, or empty when the background is a picked
     * image or a plain colour; it is sent as card_background_id.
     */
    public String selectedBgId = "";
    PhotoEditor photoEditor;
    /**
     * Post text sent on upload, taken from the intent extras or from the text editor dialog, where
     * a signature line may be appended.
     */
    String content;
    /**
     * Category used for the upload; CategoryDialogListener overwrites it with the last selected
     * category before the card is saved.
     */
    long categoryId;
    private PhotoEditorView       photoEditorView;
    private BitesWallpaperFragment cardFragment;
    private TextStyleFragment      textFragment;
    private ProgressDialog2 uploadDialog;
    private UserPrefs       userPrefs;
    /**
     * Non-null only when an existing post arrives in the post_data extra; it makes uploadPost call
     * editPost instead of addNewPost.
     */
    private PostList post;
    private BiteDatabaseHelper dbHelper;
    /**
     * Null until onCreateOptionsMenu runs, which is why every use checks for null.
     */
    private MenuItem    sendMenuItem;
    CategoryBottomSheet categoryDialog;
    /**
     * Sent only with editPost; onCreate resets it to 0 for an edited post because the initial
     * setSourceColor call has already set it to 1.
     */
    private int backgroundType = 0;             //1 once the card background has been changed
    /**
     * Counts finished text edits; once it is above 1 the signature is no longer appended, and an
     * edited post passes 1 after its first dialog.
     */
    private int cardCount = 0;
    private LoaderDialog loadingDialog;

    /**
     * Asks before leaving: the positive button finishes the activity without saving anything, and
     * the negative one only closes the dialog.
     */
    private void showPostConfirmDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.msg_dialog_post);
        alertDialog.setPositiveButton(R.string.msg_yes_publish, (dialog, which) -> onExitConfirmed(dialog, which));
        alertDialog.setNegativeButton(R.string.msg_no_publish, BitesCardActivity::onNegativeClick);
        alertDialog.create().show();
    }

    /**
     * This function is used to fetch all card backgrounds
     *
     * @param syncTime     previously sync_time
     * @param showProgress true if need to show the progress; or false if otherwise
     * @param context      Activity reference
     */
    private void fetchCardBackgrounds(final String syncTime, boolean showProgress, Context context) {

        // Offline, only a toast is shown and the cached list stays as it is.
        if (Utils.isNetworkAvailable(this)) {

            BitesAPI apiService = ApiFactory.createBitesApi();
            JSONObject req = new JSONObject();
            try {
                // onCreate passes an empty string when nothing is cached and the cached sync time
                // otherwise.
                req.put("last_sync_date", syncTime);
                req.put("login_user_id", userPrefs.getUserId());
                req.put("device_type", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Building request using retrofit
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(req));
            Call<ResponseBody> call = apiService.getCardBackgrounds(body);
            // The loader appears only for the first fetch with an empty cache, while a refresh
            // over cached data runs silently.
            if (showProgress) {
                loadingDialog.show();
            }

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    e.printStackTrace();

                    // isFinishing keeps the callback from touching the dialog once the activity
                    // has begun closing.
                    if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {

                        //Checking response
                        if (response.isSuccessful()) {

                            // The body stream is read once, and the same string is both parsed and
                            // cached.
                            String jsonString = response.body().string();

                            //Parsing json
                            Gson gson = new Gson();
                            Type listType = new TypeToken<CallbackListOfBackgroundCard>() {
                            }.getType();
                            //pojo variable to utilize json content
                            CallbackListOfBackgroundCard pojo = gson.fromJson(jsonString, CallbackListOfBackgroundCard.class);
                            // An unsuccessful flag or an empty data list leaves the current list
                            // and cache unchanged, and a null parse result throws and is caught
                            // below.
                            if (pojo.isSuccess() && pojo.getData().size() > 0) {
                                // A new list replaces the old one so a refresh never duplicates
                                // entries, and the leading null keeps the layout onCreate builds.
                                cardBackgrounds = new ArrayList<>();
                                cardBackgrounds.add(null);
                                cardBackgrounds.addAll(pojo.getData());
                                //Saving response in its original json format
                                CardCache.setCardBackground(jsonString, context);
                                cardFragment.setupRecyclerView();
                            }
                        } else {
                            ToastUtils.showToast(context, R.string.msg_something_wrong);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs after both the success path and the caught exception, so the loader is
                    // dismissed even when parsing fails.
                    if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            });

        } else {
            ToastUtils.showToast(context, R.string.msg_no_internet);
        }
    }

    /**
     * Used to confirm card activity exit from user
     *
     * @param dialog Instance of {@link DialogInterface}
     * @param which  Value that is selected by user
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }


    /**
     * Used to switch fragment from one to another
     *
     * @param fromFragment source fragment
     * @param toFragment   Destination fragment
     */
    private void switchFragment(Fragment fromFragment, Fragment toFragment) {
        // If the target is already added it is only shown; otherwise it is added to
        // frame_container. On the first tab selection textFragment is not yet added, so nothing is
        // hidden and only cardFragment is added.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (toFragment.isAdded())
            transaction.hide(fromFragment).show(toFragment);
        else {
            if (fromFragment.isAdded())
                transaction.hide(fromFragment);
            transaction.add(R.id.frame_container, toFragment);
        }
        transaction.setTransition(4097);
        transaction.commit();
    }

    /**
     * Used to publish post
     *
     * @param item Click on button item
     */
    private void publishPost(MenuItem item) {

        // The send item stays disabled while the flow runs. It is re-enabled on empty content,
        // when the category sheet is dismissed, or when a save or upload fails. It is null when
        // the flow comes from the permission result.
        if (item != null) {
            item.setEnabled(false);
        }

        // Empty text stops here, before any dialog is shown.
        if (content == null || (content != null && content.length() == 0)) {
            ToastUtils.showToast(BitesCardActivity.this, R.string.msg_content);
            if (item != null) {
                item.setEnabled(true);
            }
            return;
        }

        if (Utils.isNetworkAvailable(getApplicationContext())) {
            //It will check if any category is selected or not for post
            categoryDialog = new CategoryBottomSheet();
            categoryDialog.setListener(new CategoryDialogListener(this, item));
            categoryDialog.show(getSupportFragmentManager(), categoryDialog.getTag());

            CacheHelper helper = new CacheHelper(getApplicationContext());
            helper.clearCache("json_dashboar0");

        } else {
            ToastUtils.showToast(getBaseContext(), R.string.check_internet);
        }
    }

    /**
     * Sends the card as a multipart request: a new post when post is null, else an edit of post's
     * id. An existing image file is attached under a horizontal progress dialog; without one the
     * plain loader shows and the image parts go as null.
     */
    final void uploadPost(final File imgFile, long catId, final MenuItem item, final String content, String card_bg_id) {

        if (Utils.isNetworkAvailable(this)) {
            final File finalImgFile = imgFile;
            //init shared preference
            final UserPrefs userPrefs = new UserPrefs(getBaseContext());
            //increase the rating counter each time the user posts a card
            if (Utils.isAdDue(BitesCardActivity.this)) {
                int post_card_count = AppPrefs.getBiteCountForRating(BitesCardActivity.this);
                post_card_count = post_card_count + 1;
                AppPrefs.setBiteCountForRating(BitesCardActivity.this, post_card_count);
            }

            //Post id is only sent when an existing post is edited
            RequestBody requestUser_id = null;
            // requestUser_id is passed only to editPost; addNewPost never receives it.
            if (post == null) {
                requestUser_id = RequestBody.create(MediaType.parse("multipart/form-data"), "");
            } else {
                requestUser_id = RequestBody.create(MediaType.parse("multipart/form-data"), post.getPostId() + "");
            }

            // Every upload sends is-active 0 and allow-comment 1, but requestIsActive goes only
            // with addNewPost.
            RequestBody requestIsActive = RequestBody.create(MediaType.parse("multipart/form-data"), "0");
            RequestBody checkin_id = RequestBody.create(MediaType.parse("multipart/form-data"), userPrefs.getUserId() + "");
            RequestBody post_mobile_device = RequestBody.create(MediaType.parse("multipart/form-data"), "android");
            RequestBody requestPostContent = RequestBody.create(MediaType.parse("multipart/form-data"), content);
            RequestBody requestPostLang = RequestBody.create(MediaType.parse("multipart/form-data"), userPrefs.getLang() + "");
            RequestBody post_category_id = RequestBody.create(MediaType.parse("multipart/form-data"), catId + "");
            RequestBody allow_comment = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
            RequestBody card_background_id = RequestBody.create(MediaType.parse("multipart/form-data"), card_bg_id);
            // Goes only with editPost: it is 1 once the background was changed in this session,
            // else 0.
            RequestBody post_edit_background = RequestBody.create(MediaType.parse("multipart/form-data"), backgroundType + "");

            RequestBody requestImageType = null;
            RequestBody requestImageTitle = null;
            MultipartBody.Part requestPostAttachment = null;
            //Progress dialog to show uploading animation
            if (finalImgFile != null && finalImgFile.exists()) {
                uploadDialog = new ProgressDialog2(BitesCardActivity.this);
                uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                uploadDialog.setMessageResId(R.string.uploading);
                uploadDialog.setMax(100);
                uploadDialog.setIndeterminate(false);
                uploadDialog.setButtonVisibility(View.GONE);
                uploadDialog.setCancelable(false);
                uploadDialog.show();

                // This is the way to get file extension from whole path including extension
                // i.e. MimeTypeMap.getFileExtensionFromUrl("http://example.com/media/examplefile.mp3");
                String file_extension = MimeTypeMap.getFileExtensionFromUrl(finalImgFile.getAbsolutePath());
                // Mime type of the file
                String file_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file_extension);

                requestImageType = RequestBody.create(MediaType.parse("multipart/form-data"), file_type + "");
                requestImageTitle = RequestBody.create(MediaType.parse("multipart/form-data"), finalImgFile.getName() + "");

                ProgressRequestBody fileUpload;
                // Each percentage from ProgressRequestBody moves the bar, whose maximum was set to
                // 100 above.
                fileUpload = new ProgressRequestBody(finalImgFile, new ProgressRequestBody.ProgressListener() {

                    @Override
                    public void onProgress(int percentage) {
                        uploadDialog.setProgress(percentage);
                    }
                });

                requestPostAttachment = MultipartBody.Part.createFormData("post_attachement", finalImgFile.getName(), fileUpload);
            }else{
                loadingDialog.show();
            }

            BitesAPI apiService = ApiFactory.createBitesApi();
            Call<user_info> callUpload = null;
            // post chooses the endpoint: null adds a new post, and non-null edits it, with its id
            // as the first part.
            if (post == null) {
                callUpload = apiService.addNewPost(
                        checkin_id,
                        requestIsActive,
                        post_mobile_device,
                        requestPostContent,
                        requestPostLang,
                        post_category_id,
                        requestImageType,
                        requestImageTitle,
                        allow_comment,
                        card_background_id,
                        requestPostAttachment,
                        "YOUR_API_AUTHORIZATION_KEY",
                        userPrefs.getEffectiveLocale());
            } else {
                callUpload = apiService.editPost(
                        requestUser_id,
                        checkin_id,
                        post_mobile_device,
                        requestPostContent,
                        requestPostLang,
                        post_category_id,
                        requestImageType,
                        requestImageTitle,
                        allow_comment,
                        card_background_id,
                        post_edit_background,
                        requestPostAttachment,
                        "YOUR_API_AUTHORIZATION_KEY",
                        userPrefs.getEffectiveLocale());
            }

            //Enqueue the call request
            callUpload.enqueue(new Callback<user_info>() {
                // A network or conversion failure abandons the upload, closes both dialogs and
                // re-enables both send buttons so the user can retry.
                @Override
                public void onFailure(Call<user_info> call, Throwable e) {
                    //To get least error
                    e.printStackTrace();

                    // Dismissing progress dialog
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadDialog.dismiss();
                    }

                    //Enabled posting
                    try { //item is null when posting was started from the permission result
                        if (item != null) {
                            item.setEnabled(true);
                        }

                        // The sheet's post button was disabled in CategoryDialogListener before
                        // saving, so it is re-enabled here as well.
                        if (categoryDialog != null && categoryDialog.getPostButton() != null) {
                            categoryDialog.getPostButton().setEnabled(true);
                        }

                        // Dismissing progress dialog
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call<user_info> call, final Response<user_info> response) {

                    // A non-2xx reply dismisses the dialogs and re-enables the send buttons.
                    if (response.isSuccessful()) {
                        //Clear post db
                        dbHelper.clearPosts();
                        //Clear image db
                        dbHelper.clearImages();
                        // Dismissing progress dialog
                        if (uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                        }

                        // Dismissing progress dialog
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // The temporary JPEG written by photoEditor.saveAsFile is removed only after a
                        // successful upload.
                        if (finalImgFile != null && finalImgFile.exists()) {
                            finalImgFile.delete();
                        }
                        //Showing msg
                        Toast.makeText(BitesCardActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        Intent i = new Intent(BitesCardActivity.this, HomeActivity.class);
                        // With CLEAR_TASK and NEW_TASK together the whole task is cleared, so back
                        // from HomeActivity cannot return to this editor.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        if (uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (item != null) {
                            item.setEnabled(true);
                        }
                        if (categoryDialog != null && categoryDialog.getPostButton() != null) {
                            categoryDialog.getPostButton().setEnabled(true);
                        }
                        ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
                    }
                }
            });
        } else {
            ToastUtils.showToast(getBaseContext(), R.string.msg_no_internet);
            // Offline, the send item is re-enabled at once so the user can retry.
            if (item != null) {
                item.setEnabled(true);
            }

        }
    }

    /**
     * Position 0 is the card tab and 1 the text tab, in the order onCreate adds them; any other
     * position does nothing.
     */
    private void onTabChanged(int position) {
        switch (position) {
            case 0:
                switchFragment(textFragment, cardFragment);
                break;
            case 1:
                switchFragment(cardFragment, textFragment);
                break;
        }
    }

    /**
     * Reads the colour field of the PhotoEditor instance directly.
     */
    public int getTextColor() {
        return photoEditor.textColor;
    }

    /**
     * Uses a user image as the background, clears selectedBgId so no server background id is sent,
     * and marks the background as changed.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        photoEditorView.getSource().setImageBitmap(bitmap);
        this.backgroundType = 1;
        selectedBgId = "";
    }

    /**
     * Loads a server background into the source view with Glide and records its id and text
     * colour. The send item is disabled during the load and re-enabled only in onResourceReady, so
     * a card cannot be sent before its background appears.
     */
    public void applyCardBackground(CardBackground bg) {

        String file_path = bg.getBg_file_path();
        String bg_id = bg.getBg_id();

        if (sendMenuItem != null) {
            sendMenuItem.setEnabled(false);
        }

        //Openeing Glide request to set the parmenant card bacground using Glide
        Glide.with(this).load(file_path).listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure itself, and the send item stays
                // disabled.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                //Enable send button
                if (sendMenuItem != null) {
                    sendMenuItem.setEnabled(true);
                }
                return false;
            }
        }).into(photoEditorView.getSource());
        // A null or empty id is stored as an empty string.
        if (bg_id != null && bg_id.length() > 0) {
            selectedBgId = bg_id;
        } else {
            selectedBgId = "";
        }
        this.backgroundType = 1;
        // A background without a text colour falls back to black, and a malformed colour string
        // makes Color.parseColor throw.
        this.setTextColor(Color.parseColor(bg.getBg_text_color()==null?"#000000":bg.getBg_text_color()));
    }

    @Override
    public void loadImage(File file, ImageView imageView) {
        Glide.with(this)
                .load(file)
                .into(imageView);
    }

    /**
     * Dims the source by multiplying with grey: 0 clears the filter, exactly 1 uses grey 183
     * (about 72% brightness), and any other value, such as 0.5 or 2, uses grey 99 (about 39%). The
     * float is compared exactly.
     */
    public void setSourceDimming(float dimming) {
        if (dimming == 0) {
            photoEditorView.getSource().clearColorFilter();
        } else if (dimming == 1) {
            photoEditorView.getSource().setColorFilter(Color.rgb(183, 183, 183), PorterDuff.Mode.MULTIPLY);
        } else {
            photoEditorView.getSource().setColorFilter(Color.rgb(99, 99, 99), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Clears the bitmap so the view's background colour shows through, drops any server background
     * id and marks the background as changed.
     */
    public void setSourceColor(int color) {
        photoEditorView.getSource().setImageBitmap(null);
        photoEditorView.getSource().setBackgroundColor(color);
        this.backgroundType = 1;
        selectedBgId = "";
    }

    /**
     * Also updates the text-style fragment so its selected colour matches the editor.
     */
    public void setTextColor(int color) {
        photoEditor.setTextColor(color);
        textFragment.setSelectedColor(color);
    }

    public void setTextSize(int sp) {
        photoEditor.setTextSize(sp);
    }

    /**
     * Decodes the picked content URI into a bitmap and uses it as the background. A failed decode
     * or a drawable that is not a BitmapDrawable is only logged, leaving the shown background as
     * it was, though backgroundType is already 1.
     */
    @Override
    public void onImagePicked(Uri uri, String displayName) {

        try {
            this.backgroundType = 1;
            Drawable d = Drawable.createFromStream(getContentResolver().openInputStream(uri), "imagename");
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            setSourceBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onImagesPicked(List<Uri> imagesPath, String isCamera) {
    }

    /**
     * Back and the toolbar close icon both go through the exit confirmation instead of closing at
     * once.
     */
    @Override
    public void onBackPressed() {
        showPostConfirmDialog();
    }

    /**
     * Each of these click handlers applies one text style or alignment to the editor's text.
     */
    public void onBoldClick(View view) {
        photoEditor.setTextStyle(Typeface.BOLD);
    }

    public void onCenterClick(View view) {
        photoEditor.setTextAlign(Gravity.CENTER);
    }

    public void onLeftClick(View view) {
        photoEditor.setTextAlign(Gravity.START);
    }

    public void onItalicClick(View view) {
        photoEditor.setTextStyle(Typeface.ITALIC);
    }

    public void onRightClick(View view) {
        photoEditor.setTextAlign(Gravity.END);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bites_card_design);
        dbHelper = new BiteDatabaseHelper(this);

        userPrefs = new UserPrefs(this);

        // The loader must exist before fetchCardBackgrounds, which may show it at once.
        loadingDialog = new LoaderDialog(this);

        userPrefs.setCurrMod(2);
        /**
         * Start request to get the card backgrounds
         */
        if (CardCache.getCardBackground(this).length() == 0) {
            fetchCardBackgrounds("", true, this);
        } else {
            String response = CardCache.getCardBackground(this);
            //Parsing json
            Gson gson = new Gson();
            CallbackListOfBackgroundCard pojo = gson.fromJson(response, CallbackListOfBackgroundCard.class);
            // Same layout as in fetchCardBackgrounds: null first, then the backgrounds.
            cardBackgrounds.add(null);
            cardBackgrounds.addAll(pojo.getData());
            //If available then check the last sync time and proceed with server call for other
            fetchCardBackgrounds(pojo.getSyncTime(), false, this);
        }

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_close);
        }
        setTitle(R.string.title_activity_new_post);


        photoEditorView = findViewById(R.id.photoEditorView);

        // The source image is not clipped, and the text cannot be resized by pinching.
        photoEditor = new PhotoEditor.Builder(this, photoEditorView)
                .setClipSourceImage(false)
                .setPinchTextScalable(false)
                .build();

        photoEditor.setOnPhotoEditorListener(new ja.burhanrashid52.photoeditor.OnPhotoEditorListener() {
            @Override
            public void onRemoveViewListener(int numberOfAddedViews) {
                Log.d(TAG, "onRemoveViewListener() called with: numberOfAddedViews = [" + numberOfAddedViews + "]");
            }

            @Override
            public void onEditTextChangeListener(View view, final String inputText, final int colorCode) {
                // Tapping the card's text opens the editor dialog, and its result updates both
                // content and the text shown on the card.
                TextEditorDialog.create(BitesCardActivity.this, inputText, colorCode).setCallback(new TextEditorDialog.TextEditorCallback() {
                    @Override
                    public void onDone(String text, int color) {

                        UserPrefs userPrefs = new UserPrefs(BitesCardActivity.this);
                        String userName = StringUtils.isNotEmpty(userPrefs.getUserName()) ? userPrefs.getUserName() : "";

                        //Increasing card counter
                        if (post == null) {
                            // A new post counts each finished edit once, while an edited post
                            // counts it twice, so it exceeds 1 after the first dialog and never
                            // gets a signature appended.
                            cardCount++;
                        } else {
                            cardCount++;
                            cardCount++;
                        }

                        content = text;
                        // Example with user name reader: on a new post's first edit, the text
                        // Hello gives content Hello, a blank line and -reader. From the second
                        // edit on, or when the text already ends with -reader, content is only the
                        // trimmed text.
                        if (text.endsWith("-" + userName) || cardCount > 1) {
                            content = text.trim();
                        } else {
                            content = text.trim() + "\n\n-" + userName;
                        }


                        // The editor gets the typed text and the user name separately, and the
                        // name is passed only for a logged-in user.
                        if (userPrefs.isLoggedIn()) {
                            photoEditor.editText(view, text, "", userName, color, cardCount);
                        } else {
                            photoEditor.editText(view, text, "", "", color, cardCount);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling clears content, restores the Type here hint and resets
                        // cardCount to 0, so the next finished edit of a new post appends the
                        // signature again.
                        content = "";
                        cardCount = 0;
                        photoEditor.editText(view, content, "Type here", "", colorCode, cardCount);
                    }
                });
            }

            @Override
            public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
                Log.d(TAG, "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
            }

            @Override
            public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
                Log.d(TAG, "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
            }

            @Override
            public void onStartViewChangeListener(ViewType viewType) {
                Log.d(TAG, "onStartViewChangeListener() called with: viewType = [" + viewType + "]");
            }

            @Override
            public void onStopViewChangeListener(ViewType viewType) {
                Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
            }
        });

        // Sets a black starting background. This also sets backgroundType to 1 and clears
        // selectedBgId, so the edit branch below has to run after it to restore both.
        setSourceColor(Color.parseColor("#000000"));

        //Getting intent values
        if (getIntent().hasExtra("content")) {
            //Get the content
            content = getIntent().getStringExtra("content");

            // -1 when no category id was passed.
            categoryId = getIntent().getLongExtra("cat_id", -1);

        } else if (getIntent().hasExtra("post_data")) {
            // Undoes the 1 set by setSourceColor above, so an edited card whose background is
            // untouched reports no change.
            this.backgroundType = 0;
            post = (PostList) getIntent().getSerializableExtra("post_data");
            content = post.getPostContent();
            categoryId = post.getCategoryId();
            // When the first post image has a file, its card background id is kept so the edit
            // sends it back.
            if (post.getPostImages().size() > 0 && Utils.isFilled(post.getPostImages().get(0).getFile())) {
                selectedBgId = post.getPostImages().get(0).getCard_bg_id();
            }
        }

        // Empty text gets an empty text view showing the Type here hint.
        if (content == null || (content != null && content.length() == 0)) {
            content = "";
            photoEditor.addText("", "Type here", -1);
        } else {
            // Newlines become <br> before Html.fromHtml, so line breaks survive while markup and
            // entities become plain text; for example a&amp;b, a newline, then c becomes a&b, a
            // newline, then c.
            content = Html.fromHtml(content.replaceAll("\n", "<br>")).toString();
            photoEditor.addText(content, "", -1);
        }

        // Text size in sp, set after the text view exists.
        setTextSize(27);
        // Both fragments are created here but added only when their tab is first selected.
        cardFragment = new BitesWallpaperFragment();
        textFragment = new TextStyleFragment();

        TabLayout mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The listener is registered before the tabs are added, so selecting the first tab
        // switches in cardFragment.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabChanged(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //Add static tabs to a tablayout
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.card), true);
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.text));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.eb_post_send, menu);

        // Kept so applyCardBackground can disable sending while a background loads.
        sendMenuItem = menu.findItem(R.id.action_send);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            // Checks the network first. On API 33 and above the post goes straight to publishPost;
            // below that WRITE_EXTERNAL_STORAGE must be granted first, and a fresh grant resumes
            // in onRequestPermissionsResult.
            case R.id.action_send:
                if (Utils.isNetworkAvailable(this)) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        publishPost(item);
                    } else {
                        // Check whether the permission is already granted or not.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // 1117 is the request code that onRequestPermissionsResult matches.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1117);


                        } else {
                            publishPost(item);
                        }
                    }

                } else {
                    ToastUtils.showToast(getBaseContext(), R.string.msg_no_internet);
                }


                break;
        }
        // Every item is reported as handled, including ones not matched above.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1117: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Resumes publishing with a null item, so along this path no menu item is
                    // disabled or re-enabled.
                    publishPost(null);
                } else {
                    // A denial for which no rationale should be shown gets a toast, since the
                    // system will not show the request again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ToastUtils.showPermissionDeniedMessage(BitesCardActivity.this, "Storage");
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen-view analytics event every time the screen resumes.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "New Bites Card");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    private static void onNegativeClick(DialogInterface dialog, int which) {
//Don't do anything now
    }
}
