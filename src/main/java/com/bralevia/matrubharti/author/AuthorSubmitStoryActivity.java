/*
 * Lets an author set the title, English title, language, category and cover image of a story
 * draft, then save it as a draft or submit it to the server. The draft arrives as an intent extra,
 * and populateDraft copies its ids into one shared RequestPublishStory. fetchCategoryLanguageList
 * then fills the category and language lists that the selection dialogs read from. A cover picked
 * from the camera or gallery passes through permission checks and onActivityResult, and ends as a
 * Base64 PNG string. Save and publish set the content status, copy the form into the request, ask
 * for confirmation and hand the request to publishStory3. When the server answers with error code
 * 1, the user is offered the schedule-publish screen.
 */
package com.bralevia.matrubharti.author;

import app.dialog.LoaderDialog;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.SchedulePublishActivity;
import com.bralevia.matrubharti.bites.objects.Languages;
import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.DraftStory;
import com.bralevia.matrubharti.objects.MyCategory;
import com.bralevia.matrubharti.objects.MyStorySeries;
import com.bralevia.matrubharti.objects.RequestScheduleStory;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackCategoryLanguageList;
import com.bralevia.matrubharti.ws.callback.CallbackPublishSeries;
import com.bralevia.matrubharti.ws.request.ReqAuthorMetaList;
import com.bralevia.matrubharti.ws.request.RequestPublishStory;

import app.base.BaseActivity;
import app.net.callback.ActivityCallback;
import app.screen.ProgressDialogHolder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is also the terms checkbox listener, so onCheckedChanged controls whether the
 * publish controls are enabled. Most fields hold state that several handlers share: requestObj
 * collects the outgoing data, the selected* fields are set by the dialogs, and coverImage is set
 * by the image handlers.
 */
public class AuthorSubmitStoryActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Shown while either network call runs, and dismissed in both the failure and finally paths of
     * those callbacks.
     */
    private LoaderDialog progressDialog;
    private UserPrefs session;
    private TextInputEditText etStoryTitle;
    private TextInputEditText etStoryTitleEn;
    private List<MyStorySeries> seriesList;
    private LinearLayout llMain;

    /**
     * Null when the activity is started without the mDraftStory extra. populateDraft then returns
     * early, but openPreview and the two index lookups still read it.
     */
    private DraftStory draftStory;
    private LinearLayout llNewEpisode;
    private Languages selectedLanguage;
    private MyCategory selectedCategory;
    private RelativeLayout rlPublish;
    private AppCompatTextView btnPublish;
    private AppCompatTextView btnPreview;
    private AppCompatTextView btnSave;
    /**
     * One request object is reused for every save or publish attempt. Each step only overwrites
     * the fields it sets, so values from earlier steps stay in place.
     */
    private RequestPublishStory requestObj;
    /**
     * Starts empty and is filled only by a successful fetchCategoryLanguageList. While it is
     * empty, showCategoryDialog returns without showing anything.
     */
    private List<MyCategory> categories = new ArrayList<>();
    /**
     * Same lifecycle as categories. While it is empty, showLanguageDialog shows nothing.
     */
    private List<Languages> languages = new ArrayList<>();
    private LinearLayoutCompat llLanguage;
    private LinearLayoutCompat llCategory;
    /**
     * Base64 text of the chosen cover as a PNG. It stays an empty string until an image is picked,
     * and fillRequestFields sends whatever it currently holds.
     */
    private String coverImage = "";
    private AppCompatImageView ivPlan;
    private Bitmap photoBmp;
    private File userPhotoFile;
    private AppCompatTextView tvLanguage;
    private AppCompatTextView tvCategory;

    /**
     * MediaStore row created by openCamera, which the camera app writes its photo into. It is read
     * back when request code 1010 returns.
     */
    private Uri uri;
    /**
     * Degrees taken from the EXIF orientation of the last camera image; it is reset to 0 on each
     * load.
     */
    private int rotationAngle=0;
    /**
     * Set to the file path of the last picked image; the gallery branch replaces it with the path
     * of the saved PNG.
     */
    private String imagePath;

    /**
     * Extras are stored under the keys mDraftStory and mSeriesId, which onCreate reads. The draft
     * travels as a Serializable extra and is cast back on arrival.
     */
    public static void start(Context c, DraftStory draftStory, String seriesStory) {
        Intent intent = new Intent(c, AuthorSubmitStoryActivity.class);
        intent.putExtra("mDraftStory", draftStory);
        intent.putExtra("mSeriesId", seriesStory);

        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_author_submit_story);

        session = new UserPrefs(this);
        progressDialog = new LoaderDialog(this);
        seriesList = new ArrayList<>();
        requestObj = new RequestPublishStory();
        // "0" is the series id for a request without a draft; populateDraft overwrites it when a
        // draft is present.
        requestObj.setSeries_id("0");
        if (getIntent().hasExtra("mDraftStory")) {
            draftStory = (DraftStory) getIntent().getSerializableExtra("mDraftStory");
        }

        if (getIntent().hasExtra("mSeriesId")) {
            String seriesStory = getIntent().getStringExtra("mSeriesId");
        }

        setupToolbar();

        llMain = (LinearLayout) findViewById(R.id.llMain);

        etStoryTitle = (TextInputEditText) findViewById(R.id.etStoryTitle);
        etStoryTitle.setSingleLine();

        etStoryTitleEn = (TextInputEditText) findViewById(R.id.etStoryTitleEn);
        etStoryTitleEn.setSingleLine();

        ivPlan = (AppCompatImageView) findViewById(R.id.ivCoverPage);
        llNewEpisode = (LinearLayout) findViewById(R.id.llNewEpisode);
        RelativeLayout rlPreview = (RelativeLayout) findViewById(R.id.rlPreview);
        btnPreview = (AppCompatTextView) findViewById(R.id.btnPreview);
        btnSave = (AppCompatTextView) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(view -> onSaveClicked(view));

        btnPublish = (AppCompatTextView) findViewById(R.id.btnPublish);
        // Publish starts disabled, and only checking the terms box through onCheckedChanged
        // enables it.
        btnPublish.setEnabled(false);
        btnPublish.setOnClickListener(view -> onPublishClicked(view));

        rlPublish = (RelativeLayout) findViewById(R.id.rlPublish);
        rlPublish.isClickable();
        rlPublish.setEnabled(false);
        // Tapping the row forwards to btnPublish through onPublishRowClicked, so both paths run
        // the same publish handler.
        rlPublish.setOnClickListener(view -> onPublishRowClicked(view));

        RelativeLayout rlSave = (RelativeLayout) findViewById(R.id.rlSave);
        rlSave.setOnClickListener(view -> onSaveRowClicked(view));

        AppCompatCheckBox chkTerms = (AppCompatCheckBox) findViewById(R.id.chkTerms);
        chkTerms.setOnCheckedChangeListener(this);
        // The search text is the same string as the spannable text, so indexOf returns 0 and the
        // span covers the whole text. For example, a 40-character string gets a span from 0 to 40.
        SpannableString spanStr = new SpannableString(
                getString(R.string.str_write_story_terms_and_conditions));
        String text2 = getString(R.string.str_write_story_terms_and_conditions);
        int startIndex = spanStr.toString().indexOf(text2);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Offline, the span click returns silently, while the TextView's own listener in
                // openTermsUrl shows a no-internet toast.
                if (!Utils.isNetworkAvailable(getBaseContext())) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ApiFactory.termsAndConditionsUrl));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Styles the span as an orange, underlined link; the base class draw state is
                // applied first and then overridden.
                ds.setColor(getResources().getColor(R.color.textColor_orange));
                ds.setUnderlineText(true);
            }
        }, startIndex, startIndex + text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvConditionRedirect = (AppCompatTextView) findViewById(R.id.tvConditionRedirect);
        tvConditionRedirect.setText(spanStr);
        tvConditionRedirect.setOnClickListener(view -> openTermsUrl(view));

        rlPreview.setOnClickListener(view -> onPreviewRowClicked(view));


        btnPreview.setOnClickListener(view -> openPreview(view));

        llLanguage = (LinearLayoutCompat) findViewById(R.id.llLanguage);
        llCategory = (LinearLayoutCompat) findViewById(R.id.llCategory);
        tvLanguage = (AppCompatTextView) findViewById(R.id.tvLanguage);
        tvCategory = (AppCompatTextView) findViewById(R.id.tvCategory);
        AppCompatTextView tvAttachment = (AppCompatTextView) findViewById(R.id.tvAttachment);

        llLanguage.setOnClickListener(view -> showLanguageDialog(view));
        llCategory.setOnClickListener(view -> showCategoryDialog(view));
        tvAttachment.setOnClickListener(view -> onAttachmentClicked(view));

        // populateDraft runs before the async fetch has filled the lists, so its language and
        // category lookups see empty lists and leave both selections null. The draft's language
        // and category ids still go into requestObj directly.
        populateDraft(draftStory);

        // llMain becomes visible only after a successful fetch, so without a network the form
        // stays as the layout first defines it.
        if (Utils.isNetworkAvailable(this)) {
            fetchCategoryLanguageList();
        } else {
            showToastRes(R.string.msg_no_internet);
        }


    }

    /**
     * Sends the shared request together with the session locale. Both callbacks dismiss the
     * loader, and the activity only shows it when it is not finishing.
     */
    private void publishStory3(RequestPublishStory requestObj) {
        if (!isFinishing()) {
            progressDialog.show();
        }

        ApiFactory.createMatrubhartiApi()
                .publishStory(requestObj, "YOUR_API_KEY", session.getEffectiveLocale())
                .enqueue(new Callback<CallbackPublishSeries>() {
                    // Builds a schedule request from the ebook, author and user ids of the
                    // published request, with an empty last argument. It then finishes this
                    // screen, so going back does not return to the submitted form.
                    private void openSchedulePublish(RequestPublishStory objReqestObj) {
                        Intent intent = new Intent(getBaseContext(), SchedulePublishActivity.class);
                        intent.putExtra("mScheduleStory", new RequestScheduleStory(objReqestObj.getEbook_id(), objReqestObj.getAuthor_id(), objReqestObj.getUser_id(), ""));
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<CallbackPublishSeries> call, Throwable t) {
                        // Reached on transport or conversion errors; the user sees only a generic
                        // toast.
                        t.printStackTrace();
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        showToastRes(R.string.msg_something_wrong);
                    }

                    @Override
                    public void onResponse(Call<CallbackPublishSeries> call, Response<CallbackPublishSeries> response) {
                        try {

                            if (response.isSuccessful()) {

                                // Error code 1 is the only code that offers the schedule screen,
                                // by showing the server message in a choice dialog. Other codes
                                // show the server message if there is one, otherwise a generic
                                // error.
                                if (response.body().getErrorCode() == 1) {
                                    showChoiceDialog(response.body().getMessage(), () -> openSchedulePublish(requestObj));
                                } else if (Utils.isFilled(response.body().getMessage())) {
                                    showErrorMessage(response.body().getMessage());
                                } else {
                                    showErrorRes(R.string.msg_something_wrong);
                                }

                            } else {
                                showToastRes(R.string.msg_something_wrong);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }


                });
    }

    /**
     * The toolbar's back icon calls onBackPressed, the same path as the home menu item.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(view -> onBackClicked(view));
        setTitle(R.string.title_activity_write_story);
    }

    /**
     * Copies the draft's content, series and ebook ids, titles, category and language into
     * requestObj. The author and user ids come from the session, not from the draft.
     */
    private void populateDraft(DraftStory draftStory) {
        if (draftStory == null) {
            return;
        }

        requestObj.setContent_id(draftStory.getEbook_story_content_id());
        requestObj.setSeries_id(draftStory.getEbook_series_id());
        requestObj.setEbook_id(draftStory.getEbook_id());
        requestObj.setSeries_title(draftStory.getEbook_title());
        requestObj.setSeries_eng_title(draftStory.getEbook_title_eng());
        requestObj.setAuthor_id(session.getAuthorId());
        requestObj.setUser_id(session.getUserId());
        requestObj.setCat_id(draftStory.getEbook_cat_id());
        requestObj.setLang_id(draftStory.getEbook_lang_id());

        etStoryTitle.setText(draftStory.getTitle());
        etStoryTitleEn.setText(draftStory.getTitle_eng());

        // With a non-empty list, an unmatched draft id falls back to index 0. For example, a draft
        // language id "5" that no language has selects languages.get(0).
        selectedLanguage = (languages == null || languages.size() <= 0) ? null : languages.get(findLanguageIndex());
        selectedCategory = (categories == null || categories.size() <= 0) ? null : categories.get(findCategoryIndex());

        // When the draft has a cover, the cover is loaded, with the placeholder book drawable
        // shown while loading or on error.
        if (Utils.isFilled(draftStory.getCover_page())) {
            Glide.with(this)
                    .load(draftStory.getCover_page())
                    .apply(RequestOptions
                            .placeholderOf(R.drawable.ic_placeholder_book)
                            .error(R.drawable.ic_placeholder_book)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .skipMemoryCache(false))
                    .into(ivPlan);
        } else {
            // Without a saved cover, the create-new-episode placeholder is shown, fit-centered.
            Glide.with(this)
                    .load(R.drawable.ic_placeholder_create_new_episode)

                    .apply(RequestOptions.fitCenterTransform())
                    .into(ivPlan);
        }

    }

    /**
     * The message depends only on content_status: "draft", in any case, gives the save message and
     * anything else gives the publish message. Both callers set the status before calling, so it
     * is never read unset from them.
     */
    private void showPublishConfirmation(RequestPublishStory requestObj) {

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);
        if (requestObj.getContent_status().equalsIgnoreCase("draft")) {
            builder.setMessage(getResources().getString(R.string.alert_save_draft_series));
        } else {
            builder.setMessage(getResources().getString(R.string.alert_publish_draft_series) );
        }
        // Not cancelable, so only OK or Cancel closes the dialog. OK leads to onPublishConfirmed
        // with the same request.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, (dialog, which) ->
                onPublishConfirmed(requestObj, dialog, which)
        );

        builder.setNegativeButton(R.string.cancel, AuthorSubmitStoryActivity::dismissDialog
        );

        AlertDialog dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Static so it can serve as a method reference matching DialogInterface.OnClickListener.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES to read images; older versions use
     * READ_EXTERNAL_STORAGE.
     */
    private void showImageSourceDialog() {
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.title_chooose_one));
        String finalPermission = permission;
        // The option list comes from the image_selection_option array. Index 0 is handled as the
        // camera and every other index as the gallery.
        builder.setItems(R.array.image_selection_option, (dialog, which) -> {
            onImageSourceSelected(finalPermission, dialog, which);
        });

        builder.show();
    }

    /**
     * The camera path needs camera, read and write permissions all granted, otherwise it requests
     * all three under code 1112. The gallery path needs only the read permission, under 1111.
     * onRequestPermissionsResult resumes whichever path was requested.
     */
    private void onImageSourceSelected(String finalPermission, DialogInterface dialog, int which) {
        if (which == 0) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, finalPermission)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                openCamera();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, finalPermission, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1112);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, finalPermission)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{finalPermission}, 1111);
            } else {

                openGallery();
            }
        }
    }

    /**
     * Inserts an empty MediaStore image row titled with a timestamp and passes its uri as
     * EXTRA_OUTPUT, so the camera app writes the full photo there. The result comes back as code
     * 1010, and onActivityResult reads it through the uri field.
     */
    private void openCamera() {
        String timestamp = DateFormatUtils.getTimestamp() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, timestamp);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image Captured by camera on matrubharti");

        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1010);
    }

    /**
     * ACTION_OPEN_DOCUMENT limited to images, wrapped in a chooser. The picked document's uri
     * comes back in the result data under code 1011.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        this.startActivityForResult(Intent.createChooser(intent, "Choose a cover"), 1011);
    }

    /**
     * Language is checked before category, so only the first missing choice is reported, and focus
     * moves to that row.
     */
    private boolean validateSelection() {
        if (selectedLanguage == null) {
            llLanguage.requestFocus();
            showToast2(getString(R.string.msg_language_selection));
            return false;
        }
        if (selectedCategory == null) {
            llCategory.requestFocus();
            showToast2(getString(R.string.msg_category_choose_selection));

            return false;
        }

        return true;
    }

    /**
     * Android ignores the quality value for PNG, which is lossless. Base64.DEFAULT inserts line
     * breaks into the output.
     */
    private String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * The first decode sets inJustDecodeBounds, so it only reads the image dimensions without
     * allocating pixels.
     */
    private void loadCameraImage(String path) {
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bitmapFactoryOptions);

        int width = bitmapFactoryOptions.outWidth;
        int height = bitmapFactoryOptions.outHeight;

        if(Utils.isTablet(this)){
            if(height < 700) {
                height = 1024;
            }
        }

        // Halves both sides only when width and height both exceed 1024. For example, 3000x2000
        // decodes to 1500x1000, while 3000x900 stays full size.
        int size = (width > 1024 && height > 1024) ? 2 : 1;
        BitmapFactory.Options resample = new BitmapFactory.Options();
        resample.inSampleSize = size;

        photoBmp = BitmapFactory.decodeFile(path, resample);

        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //setting right orientation to image
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        // rotationAngle is a field, so it is reset here; an image with normal orientation does
        // not keep the angle left by the previous capture.
        rotationAngle = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotationAngle = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotationAngle = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotationAngle = 270;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngle);

        // Applies the EXIF rotation with filtering. A 90 or 270 degree turn swaps the sides, so
        // 1500x1000 becomes 1000x1500.
        photoBmp = Bitmap.createBitmap(
                photoBmp,
                0,
                0,
                photoBmp.getWidth(),
                photoBmp.getHeight(),
                matrix,
                true);

        // The Base64 cover comes from the rotated bitmap, while the preview below loads the file
        // from disk through Glide.
        coverImage = encodeBitmapToBase64(photoBmp);
        userPhotoFile = new File(path);
        if (!userPhotoFile.exists()) {
            try {
                userPhotoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (userPhotoFile.exists()) {
            Glide.with(this).load(userPhotoFile)
                    .apply(RequestOptions.centerCropTransform())
                    .into(ivPlan);
        }
    }

    /**
     * Shows the image at the given path, center-cropped. It then closes any progress shown through
     * ProgressDialogHolder, which is separate from the progressDialog field.
     */
    private void loadImageFile(String path) {
        userPhotoFile = new File(path);
        if (!userPhotoFile.exists()) {
            try {
                userPhotoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (userPhotoFile.exists()) {
            Glide.with(this).load(Uri.fromFile(userPhotoFile))
                    .apply(RequestOptions.centerCropTransform())
                    .into(ivPlan);
        }
        ProgressDialogHolder.dismissProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Cancelled or failed picks return here before either request code is handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Prefers the file path from the MediaStore DATA column and falls back to the uri's own
        // path.
        if (requestCode == 1010) {
            if (null != uri) {
                try {
                    String original_Path = uri.getPath();
                    String real_Path = getRealPathFromUri(uri);
                    if(null != real_Path) {
                        imagePath = real_Path;
                    } else if(null != original_Path) {
                        imagePath = original_Path;
                    } else {
                        showToast2("Unknown path");
                    }
                    if(null!=imagePath)
                        loadCameraImage(imagePath);
                    else {
                        photoBmp=null;
                        showToast2("Unknown");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Gallery images are decoded into a Drawable. Only a BitmapDrawable can be processed;
        // anything else gives a retry toast.
        if (requestCode == 1011) {
            try {
                InputStream inputStream = getContentResolver()
                        .openInputStream(imageReturnedIntent.getData());
                Drawable drawable = Drawable.createFromStream(inputStream, "imagename");
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap b = bitmapDrawable.getBitmap();
                    // Scales to a fixed width of 700 and keeps the aspect ratio. For example,
                    // 1400x2100 has ratio 0.667 and becomes 700x1050.
                    float aspectRatio = b.getWidth() /
                            (float) b.getHeight();
                    int width = 700;
                    int height = Math.round(width / aspectRatio);
                    int preWidth = b.getWidth();
                    int preHeight = b.getHeight();

                    Matrix matrix = new Matrix();
                    matrix.postScale(width / preWidth, height / preHeight);

                    // Filtering is off, so scaling uses nearest-neighbour sampling.
                    photoBmp = Bitmap.createScaledBitmap(
                            b, width, height, false);
                    coverImage = encodeBitmapToBase64(photoBmp);
                    // The same PNG bytes are written to a timestamped file in the app's internal
                    // files directory. imagePath is then replaced with that file's absolute path
                    // for loadImageFile.
                    byte[] imageBytes = bitmapToPngBytes(photoBmp);
                    imagePath = Base64.encodeToString(imageBytes, Base64.DEFAULT);


                    File fileDirectory = getFilesDir();

                    String filePath = "imagename" + DateFormatUtils.getTimestamp() + ".png";

                    File imageFile = new File(fileDirectory.getAbsoluteFile(), filePath);
                    // A file with the same name is deleted first, so the new bytes go into a fresh
                    // file.
                    if(imageFile.exists())
                    {

                        imageFile.delete();
                    }
                    if (imageFile.exists() == false) {
                        if (imageFile.createNewFile()) {
                            Log.i("TAG", "file created");
                        }
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                    fileOutputStream.write(imageBytes);
                    imagePath = imageFile.getAbsolutePath();
                    loadImageFile(imagePath);
                } else {
                    showToast2("Please try again");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Produces the same PNG bytes as encodeBitmapToBase64, without the Base64 step.
     */
    private byte[] bitmapToPngBytes(Bitmap b) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    /**
     * Queries the DATA column for the uri and returns null when there is no cursor or the query
     * throws. try-with-resources closes the cursor.
     */
    private String getRealPathFromUri(Uri uri) {
        String picturePath = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                picturePath = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picturePath;
    }


    /**
     * Asks for the user's series, categories and languages, sending the user id, session language
     * and the platform string. ActivityCallback ties the callback to this activity.
     */
    private void fetchCategoryLanguageList() {

        if (!isFinishing()) {
            progressDialog.show();
        }

        ReqAuthorMetaList reqAuthorMetaList = new ReqAuthorMetaList(session.getUserId(), session.getLang(), "android");
        ApiFactory.createLiveMatrubhartiApi(this)
                .getCategoryLanguageList(reqAuthorMetaList)
                .enqueue(new ActivityCallback<CallbackCategoryLanguageList>(this) {
                    @Override
                    public void handleFailure(Call<CallbackCategoryLanguageList> call, Throwable t) {
                        t.printStackTrace();
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        showToastRes(R.string.msg_something_wrong);
                    }

                    @Override
                    public void handleResponse(Call<CallbackCategoryLanguageList> call, Response<CallbackCategoryLanguageList> response) {
                        try {

                            if (response.isSuccessful()) {
                                if (response.body().isSuccess()) {
                                    llMain.setVisibility(View.VISIBLE);

                                    // Appends a pseudo-series labeled "create new episode", with
                                    // its icon, at the end of the server list.
                                    seriesList = response.body().getSeriesList();
                                    seriesList.add(seriesList.size(),
                                            new MyStorySeries(getResources().getString(R.string.label_write_stories_create_new_episode), R.drawable.ic_create_new_episode));

                                    // addAll appends to the existing lists. In the code shown,
                                    // this fetch runs only from onCreate.
                                    categories.addAll(response.body().getCategoryList());
                                    languages.addAll(response.body().getLanguageList());

                                } else if (Utils.isFilled(response.body().getMessage())) {
                                    showErrorMessage(response.body().getMessage());
                                } else {
                                    showErrorRes(R.string.msg_something_wrong);
                                }

                            } else {
                                showToastRes(R.string.msg_something_wrong);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }


                });
    }

    /**
     * Compares the draft's category id string, ignoring case, with each numeric category id turned
     * into a string. For example, "12" matches id 12. Returns the first match, or 0 when nothing
     * matches.
     */
    private int findCategoryIndex() {
        int currentIdx = 0;

        for (int i = 0; i < categories.size(); i++) {
            if (draftStory.getEbook_cat_id().equalsIgnoreCase(String.valueOf(categories.get(i).getId()))) {
                currentIdx = i;
                break;
            }
        }
        return currentIdx;
    }

    /**
     * Same scheme as findCategoryIndex, comparing the string language ids directly.
     */
    private int findLanguageIndex() {
        int currentIdx = 0;
        for (int i = 0; i < languages.size(); i++) {
            if (draftStory.getEbook_lang_id().equalsIgnoreCase(languages.get(i).getLang_id())) {
                currentIdx = i;
                break;
            }
        }

        return currentIdx;
    }

    /**
     * Titles are trimmed. Language and category change only if one was selected, so the draft's
     * ids otherwise remain. The cover is always overwritten with coverImage, even when it is
     * empty.
     */
    private void fillRequestFields() {

        requestObj.setSeries_title(etStoryTitle.getText().toString().trim());

        requestObj.setSeries_eng_title(etStoryTitleEn.getText().toString().trim());

        if (selectedLanguage != null) {
            requestObj.setLang_id(selectedLanguage.getLang_id());
        }

        if (selectedCategory != null) {
            requestObj.setCat_id(String.valueOf(selectedCategory.getId()));
        }
        requestObj.setCover_img(coverImage);
    }

    /**
     * When the new-episode layout is visible, the form is copied into the request and validated
     * before confirmation. Otherwise the request goes out as populateDraft left it, with only the
     * status set to "draft".
     */
    private void onSaveClicked(View view) {

        if (llNewEpisode.getVisibility() == View.VISIBLE) {
            if (Utils.isNetworkAvailable(this)) {
                requestObj.setContent_status("draft");
                fillRequestFields();
                if (validateSelection()) {
                    showPublishConfirmation(requestObj);
                }
            } else {
                showToastRes(R.string.msg_no_internet);
            }
        } else {
            if (Utils.isNetworkAvailable(this)) {
                requestObj.setContent_status("draft");
                showPublishConfirmation(requestObj);
            } else {
                showToastRes(R.string.msg_no_internet);
            }
        }
    }

    /**
     * Same as save, but with status "submitted". In the form branch, validation runs before the
     * network check and before the form is copied.
     */
    private void onPublishClicked(View view) {
        if (llNewEpisode.getVisibility() == View.VISIBLE) {
            if (validateSelection()) {
                if (Utils.isNetworkAvailable(this)) {
                    requestObj.setContent_status("submitted");
                    fillRequestFields();
                    showPublishConfirmation(requestObj);
                } else {
                    showToastRes(R.string.msg_no_internet);
                }
            }
        } else {
            if (Utils.isNetworkAvailable(this)) {
                requestObj.setContent_status("submitted");
                showPublishConfirmation(requestObj);
            } else {
                showToastRes(R.string.msg_no_internet);
            }
        }
    }

    /**
     * Tapping an item only changes the selection; the label is updated only when Select is
     * pressed.
     */
    private void onCategorySelected(DialogInterface dialog, int which) {
        selectedCategory = categories.get(which);
    }

    private void onCategoryConfirmed(DialogInterface dialog, int index) {
        if (selectedCategory != null) {
            tvCategory.setText(selectedCategory.getName());
        }
    }

    /**
     * Returns before building the list while there are no categories. If nothing is selected yet,
     * opening the dialog alone selects the first category.
     */
    private void showCategoryDialog(View view) {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);

        builder.setTitle(getString(R.string.select_category));

        if (categories == null || categories.size() <= 0) {
            return;
        }
        String[] array = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            array[i] = categories.get(i).getName();
        }

        int checkedItem = 0;
        if (selectedCategory == null) {
            selectedCategory = categories.get(0);
        } else {
            // The selection comes from this same list, so indexOf finds it by equality.
            checkedItem = categories.indexOf(selectedCategory);
        }

        builder.setSingleChoiceItems(array, checkedItem, (dialog, which) -> {
            onCategorySelected(dialog, which);
        });

        builder.setPositiveButton(getString(R.string.select), (dialog, index) -> {
            onCategoryConfirmed(dialog, index);
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The button is styled only after show(), because AlertDialog creates its buttons when it
        // is shown.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setBackground(null);
        positiveButton.setAllCaps(false);
        positiveButton.setTypeface(null, Typeface.BOLD);
        positiveButton.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        positiveButton.setTextColor(Color.parseColor("#ff5a06"));

    }

    private void onAttachmentClicked(View view) {
        showImageSourceDialog();
    }

    /**
     * The row forwards a tap to the button, so both run the same click listener.
     */
    private void onPublishRowClicked(View view) {
        btnPublish.performClick();


    }

    private void onSaveRowClicked(View view) {
        btnSave.performClick();
    }

    /**
     * Opens the terms URL in whatever app handles ACTION_VIEW, after a network check that shows a
     * toast when offline.
     */
    private void openTermsUrl(View view) {

        if (!Utils.isNetworkAvailable(getBaseContext())) {
            showToastRes(R.string.msg_no_internet);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ApiFactory.termsAndConditionsUrl));
        startActivity(intent);

    }

    private void onPreviewRowClicked(View view) {
        btnPreview.performClick();
    }

    /**
     * Opens the preview with the draft and its content and series ids; the last argument passes
     * true.
     */
    private void openPreview(View view) {

        AuthorPreviewStoryActivity.startPreview(this, draftStory, draftStory.getEbook_story_content_id(), draftStory.getEbook_series_id(), true);
    }


    /**
     * Like the category dialog, tapping only stores the choice, and Select updates the label.
     */
    private void onLanguageSelected(DialogInterface dialog, int index) {
        selectedLanguage = languages.get(index);
    }

    private void onLanguageConfirmed(DialogInterface dialog, int which) {
        if (selectedLanguage != null) {
            tvLanguage.setText(selectedLanguage.getLang_name());
        }
    }

    /**
     * With no current selection, the language whose id matches the session language is preselected
     * and stored. If none matches, no item is checked and selectedLanguage stays null until the
     * user taps one.
     */
    private void showLanguageDialog(View view) {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);

        builder.setTitle(R.string.select_language);

        if (languages == null || languages.size() <= 0) {
            return;
        }
        int checkedItem = (selectedLanguage == null) ? -1 : languages.indexOf(selectedLanguage);
        String[] array = new String[languages.size()];
        for (int i = 0; i < languages.size(); i++) {
            array[i] = languages.get(i).getLang_name();
            if(checkedItem==-1){
                if (session.getLang().equalsIgnoreCase(languages.get(i).getLang_id())) {
                    checkedItem = i;
                    selectedLanguage=languages.get(i);
                }
            }
        }

        builder.setSingleChoiceItems(array, checkedItem, (dialog, which) -> {
            onLanguageSelected(dialog, which);
        });

        builder.setPositiveButton(getString(R.string.select), (dialog, index) -> {
            onLanguageConfirmed(dialog, index);
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setBackground(null);
        positiveButton.setAllCaps(false);
        positiveButton.setTypeface(null, Typeface.BOLD);
        positiveButton.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        positiveButton.setTextColor(Color.parseColor("#ff5a06"));
    }

    /**
     * The terms checkbox is the only control that enables or disables publishing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        rlPublish.setEnabled(isChecked);
        btnPublish.setEnabled(isChecked);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * The network is checked again because it may have changed while the confirmation dialog was
     * open.
     */
    private void onPublishConfirmed(RequestPublishStory requestObj, DialogInterface dialog, int index) {

        dialog.dismiss();
        if (Utils.isNetworkAvailable(this)) {
            publishStory3(requestObj);
        } else {
            showToastRes(R.string.msg_no_internet);
        }

    }

    /**
     * Home acts as back. Every item, handled or not, is reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Closes the loader if it is still showing, then flushes queued analytics hits before
     * teardown.
     */
    @Override
    public void onDestroy() {

        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
        super.onDestroy();
    }

    /**
     * Paired with reportActivityStop in onStop so analytics counts the screen as active.
     */
    @Override
    public void onStart() {
        super.onStart();

        GoogleAnalytics.getInstance(getBaseContext()).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(getBaseContext()).reportActivityStop(this);

        super.onStop();
    }

    /**
     * Result indexes follow the order of the request arrays. For 1111, index 0 is the read
     * permission. For 1112, only index 0 (camera) and index 1 (read) are checked before opening
     * the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1111: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
            }
            break;
            case 1112:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    openCamera();
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
