/*
 * Lets the user compose a text post as a square card and upload it, either as a new post or as an
 * edit of a PostList passed in the intent. On start it fills cardBackgrounds from the StickerCache
 * JSON or from the server, sets a black background, and loads any starting text into the editor.
 * It then shows CardBackgroundFragment or TextColorFragment according to the selected tab. The
 * send action checks connectivity and storage permission and requires non-empty content, then
 * opens CategoryPickerDialog with a CategorySelectHandler; that handler and SaveImageCallback set
 * categoryId and call uploadPost with the image path they receive. The steps share state through
 * fields: content, categoryId, backgroundId, backgroundMode, postList and categoryDialog.
 */
package com.bralevia.matrubharti.ebite;

import android.Manifest;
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
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralevia.matrubharti.BaseActivity;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.AppUtils;
import com.bralevia.matrubharti.common.DeviceUtil;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.dialog.LoadingDialog;
import com.bralevia.matrubharti.dialog.TextEditDialog;
import com.bralevia.matrubharti.dialog.UploadProgressDialog;
import com.bralevia.matrubharti.ebite.callback.CallbackListOfBackgroundCard;
import com.bralevia.matrubharti.ebite.e2.CategoryPickerDialog;
import com.bralevia.matrubharti.ebite.f2.CacheWriter;
import com.bralevia.matrubharti.ebite.f2.StickerCache;
import com.bralevia.matrubharti.ebite.g2.CardBackgroundFragment;
import com.bralevia.matrubharti.ebite.g2.TextColorFragment;
import com.bralevia.matrubharti.ebite.objects.Card_Bg;
import com.bralevia.matrubharti.ebite.objects.PostList;
import com.bralevia.matrubharti.ebite.objects.user_info;
import com.bralevia.matrubharti.p3.ActionHelper;
import com.bralevia.matrubharti.ws.ApiClient;
import com.bralevia.matrubharti.ws.FileUploadBody;
import com.bralevia.matrubharti.ws.eBiteAPI;

import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.i_2;
import ja.burhanrashid52.photoeditor.l;
import ja.burhanrashid52.photoeditor.t;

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

/**
 * Of the three image-picker callbacks implemented here, m loads the picked Uri as the background,
 * g shows a File with Glide, and l ignores its list.
 */
public class BitesCardActivity extends BaseActivity implements com.asksira.bsimagepicker.a.k,
        com.asksira.bsimagepicker.a.j_2, com.asksira.bsimagepicker.a.i_2 {

    private final String TAG = BitesCardActivity.class.getSimpleName();
    private UserPrefs userPrefs;
    private LoadingDialog loadingDialog;
    private PhotoEditorView photoEditorView;
    /**
     * Package-private because CategorySelectHandler reads it directly when sending.
     */
    l photoEditor;
    private CardBackgroundFragment cardFragment;
    private TextColorFragment textFragment;
    private ActionHelper actionHelper;

    /**
     * Whenever it is filled, from the cache or after a fetch, the list starts with a null entry
     * ahead of the server's backgrounds, so any reader has to expect a null first element.
     */
    public ArrayList<Card_Bg> cardBackgrounds = new ArrayList<>();
    /**
     * Card background id sent as card_bg_id; applyCardBackground sets it, while a plain color or a
     * picked bitmap resets it to an empty string.
     */
    public String backgroundId = "";
    /**
     * Only 0 or 1 is assigned in this class, and it is sent as is_added_view only when editing. A
     * color, bitmap or card background sets 1, and loading post_data resets it to 0.
     */
    private int backgroundMode = 0;
    /**
     * Category for the post: from the cat_id extra (default -1), from post_data, or from
     * CategorySelectHandler just before sending.
     */
    long categoryId;
    /**
     * Text posted as epost_content; showCategoryPicker refuses to send while it is null or empty.
     */
    String content;
    /**
     * Counts text saves since the last clear and, together with the signature rule below, decides
     * whether the signature is added.
     */
    private int addedViewCount = 0;
    /**
     * Set in showCategoryPicker; CategorySelectHandler, SaveImageCallback and the upload callbacks
     * dismiss it or re-enable its post view through this field.
     */
    CategoryPickerDialog categoryDialog;
    /**
     * Non-null only when post_data was passed; it switches uploadPost to editPost and makes each
     * text save count twice.
     */
    private PostList postList;
    /**
     * Captured when the menu is created so applyCardBackground can disable sending while a card
     * image loads; it is null until then.
     */
    private MenuItem sendMenuItem;
    private UploadProgressDialog uploadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eb_activity_card);
        actionHelper = new ActionHelper(this);
        userPrefs = new UserPrefs(BitesCardActivity.this);
        loadingDialog = new LoadingDialog(BitesCardActivity.this);

        userPrefs.setCardMode(2);
        // With no cached JSON the list is fetched with an empty sync date behind a loading dialog;
        // otherwise the cached list is used at once and a silent refresh is requested with the
        // cache's sync time.
        if (StickerCache.load(BitesCardActivity.this).length() == 0)
            fetchCardBackgrounds("", true, BitesCardActivity.this);
        else {
            String sJSon = StickerCache.load(BitesCardActivity.this);
            Gson gson = new Gson();
            Type type = new TypeToken<CallbackListOfBackgroundCard>() {
            }.getType();
            final CallbackListOfBackgroundCard callbackSticker= gson.fromJson(sJSon, CallbackListOfBackgroundCard.class);
            // Leading null slot, matching the list the fetch callback builds.
            cardBackgrounds.add(null);
            cardBackgrounds.addAll(callbackSticker.getData());
            fetchCardBackgrounds(callbackSticker.getSyncTime(), false, BitesCardActivity.this);
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.setElevation(0f);
        TextView toolbabTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            toolbar.setNavigationIcon(R.drawable.ic_action_header_close);
            toolbar.getNavigationIcon().setTint(Color.WHITE);
            androidx.core.j.x.x0(toolbar, 0f);
            getSupportActionBar().setElevation(0f);
            setTitle("");
            toolbar.setBackgroundResource(R.color.primary);
        }
        toolbabTitle.setText(R.string.title_activity_new_post);
        toolbabTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        toolbabTitle.setTextColor(getResources().getColor(R.color.color_white));
        toolbabTitle.setPadding(10, 0, 0, 0);

        photoEditorView = findViewById(R.id.photoEditorView);
        // Posted so it runs after layout, when getWidth is known; setting the height to that width
        // makes the card square.
        photoEditorView.post(new Runnable() {
            @Override
            public void run() {
                int screenWidth = photoEditorView.getWidth();
                photoEditorView.getLayoutParams().height = screenWidth;
            }
        });

        photoEditor = new l.e_2(this, photoEditorView)
                .k(false)
                .l(false)
                .j();

        photoEditor.x(new i_2() {
            @Override
            public void a(int numberOfAddedViews) {
                Log.d(TAG, "onRemoveViewListener() called with: numberOfAddedViews = [" + numberOfAddedViews + "]");
            }

            @Override
            public void b(View view, String inputText, int colorCode) {
                // Opens a TextEditDialog seeded with the current text and color; saving or
                // clearing updates both content and the editor.
                TextEditDialog textEditDialog = TextEditDialog.newInstance(BitesCardActivity.this, inputText, colorCode);
                textEditDialog.setListener(new TextEditDialog.TextEditListener() {
                    @Override
                    public void onTextSaved(String inputText, int colorCode) {
                        UserPrefs prefs = new UserPrefs(BitesCardActivity.this);
                        String sign = StringUtils.isNotBlank(prefs.getSignature()) ? prefs.getSignature() : "";
                        // In edit mode the counter rises by two, so even the first save skips the
                        // signature: a new post's first save gives 1 and may add it, an edit's
                        // first save gives 2 and never does.
                        if (postList == null) {
                            addedViewCount++;
                        } else {
                            addedViewCount++;
                            addedViewCount++;
                        }
                        content = inputText;
                        // The signature is appended to content at most once, and only when it is
                        // enabled: not when the text already ends with "-" plus the signature, and
                        // not after the first save.
                        // For example, "Hi" with signature "Ann" becomes "Hi\n\n-Ann".
                        if (!prefs.isSignatureEnabled() || inputText.endsWith("-" + sign) || addedViewCount > 1)
                            content = inputText.trim();
                        else
                            content = inputText.trim() + "\n" + "\n-" + sign;

                        // The signature goes to the editor whenever it is enabled, whether or not
                        // content received it.
                        if (prefs.isSignatureEnabled())
                            photoEditor.r(view, inputText, "", sign, colorCode, addedViewCount);
                        else
                            photoEditor.r(view, inputText, "", "", colorCode, addedViewCount);
                    }

                    @Override
                    public void onTextCleared() {
                        // Clearing also resets the counter, so the next save of a new post can
                        // append the signature again.
                        content = "";
                        addedViewCount = 0;
                        photoEditor.r(view, "", "Type here", "", colorCode, addedViewCount);
                    }
                });
            }

            @Override
            public void c(t viewType, int numberOfAddedViews) {
                Log.d(TAG, "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
            }

            @Override
            public void d(t viewType, int numberOfAddedViews) {
                Log.d(TAG, "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");

            }

            @Override
            public void e(t viewType) {
                Log.d(TAG, "onStartViewChangeListener() called with: viewType = [" + viewType + "]");
            }

            @Override
            public void f(t viewType) {
                Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
            }
        });

        // This runs before the intent is read, so it sets backgroundMode to 1 and clears
        // backgroundId first; the post_data branch below then overrides both for an edit.
        setBackgroundColor2(Color.parseColor("#000000"));

        // A content extra starts a new post with preset text and category; post_data loads an
        // existing post, and its first image's card_bg_id is kept only when that image's file
        // passes AppUtils.isValidFile.
        if (getIntent().hasExtra("content")) {
            content = getIntent().getStringExtra("content");
            categoryId = getIntent().getLongExtra("cat_id", -1);
        } else if (getIntent().hasExtra("post_data")) {
            backgroundMode = 0;
            postList = (PostList) getIntent().getSerializableExtra("post_data");
            content = postList.getEpost_content();
            categoryId = postList.getEcat_id();
            if (postList.getPostImages().size() > 0) {
                if (AppUtils.isValidFile(postList.getPostImages().get(0).getFile()))
                    backgroundId = postList.getPostImages().get(0).getCard_bg_id();
            }
        }

        // Empty text is passed with the placeholder "Type here"; any other text goes in with no
        // placeholder.
        if (content == null || content.length() == 0) {
            content = "";
            photoEditor.l(content, "Type here", -1);
        } else {
            // Newlines become <br> before Html.fromHtml so they survive as line breaks, while
            // markup and entities in the stored text are decoded; for example "a &amp; b\nc"
            // becomes "a & b" and "c" on two lines.
            content = Html.fromHtml(content.replaceAll("\n", "<br>")).toString();
            photoEditor.l(content, "", -1);
        }

        setTextSize(27);
        cardFragment = new CardBackgroundFragment();
        textFragment = new TextColorFragment();

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The listener is registered before the tabs are added, because adding the Card tab as
        // selected fires onTabSelected and shows cardFragment first.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tabLayout.addTab(tabLayout.newTab().setText(R.string.card), true);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.text));
    }


    /**
     * Back and the home button come here instead of leaving at once: the positive button finishes
     * the activity through onExitConfirmed, and the negative one only closes the dialog.
     */
    private void showExitConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BitesCardActivity.this);
        builder.setTitle(R.string.msg_dialog_post);
        // Set up the buttons
        builder.setPositiveButton(R.string.msg_yes_publish, (dialog, which) -> onExitConfirmed(dialog, which))
                .setNegativeButton(R.string.msg_no_publish, (dialog, which) -> {

                });

        builder.create().show();
    }

    /**
     * Asks the server for card backgrounds changed since syncDate, sending the date, user id and
     * device type as a JSON body. When offline it only shows a toast and keeps whatever list is
     * already loaded.
     */
    private void fetchCardBackgrounds(String syncDate, boolean showLoading, Context context) {
        if (AppUtils.isOnline(BitesCardActivity.this)) {
            final eBiteAPI apiService =
                    ApiClient.getApiService();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("last_sync_date", syncDate);
                jsonObject.put("login_user_id", userPrefs.getUserId());
                jsonObject.put("device_type", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Call<ResponseBody> call = apiService.getCardBackgrounds(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject)));
            // Only the first load, with no cache, blocks behind a dialog; the refresh that follows
            // a cache load runs in the background.
            if (showLoading)
                loadingDialog.show();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // Dismissing is skipped once the activity is finishing.
                    if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            String sJson = response.body().string();
                            Gson gson = new Gson();
                            Type type = new TypeToken<CallbackListOfBackgroundCard>() {
                            }.getType();
                            final CallbackListOfBackgroundCard callbackListOfBackgroundCard = gson.fromJson(sJson, CallbackListOfBackgroundCard.class);
                            // A failed flag or empty data leaves the current list and the saved
                            // cache unchanged.
                            if (callbackListOfBackgroundCard.isSuccess() && callbackListOfBackgroundCard.getData().size() > 0) {
                                // A new list replaces the old one rather than being cleared in
                                // place, and the raw JSON is saved so the next start can reuse it
                                // with its sync time.
                                cardBackgrounds = new ArrayList<>();
                                cardBackgrounds.add(null);
                                cardBackgrounds.addAll(callbackListOfBackgroundCard.getData());
                                StickerCache.save(sJson, context);
                                // Retrofit on Android delivers this callback on the main thread
                                // after onCreate has returned, so cardFragment is already assigned
                                // here.
                                cardFragment.refresh();
                            }
                        } else {
                            // An HTTP error shows a toast, but the loading dialog is still closed
                            // below.
                            ToastUtils.showToast(context, R.string.msg_something_wrong);
                        }
                    } catch (
                            Exception e) {
                        e.printStackTrace();
                    }
                    // Placed after the try so the loading dialog is closed for any outcome,
                    // including a parse exception.
                    if (!(BitesCardActivity.this).isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();

                }
            });
        } else {
            ToastUtils.showToast(context, R.string.msg_no_internet);
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * On the very first call neither fragment is added, so the isAdded check on fragmentOld skips
     * that step. Later calls find fragmentNew added and take the first branch, so this method
     * passes each fragment to frame_container at most once.
     */
    private void swapFragment(Fragment fragmentOld, Fragment fragmentNew) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().m();

        if (fragmentNew.isAdded()) {
            fragmentTransaction.p(fragmentOld); // hide the old fragment
            fragmentTransaction.x(fragmentNew); // show the new fragment
        } else {
            if (fragmentOld.isAdded())
                fragmentTransaction.p(fragmentOld); // hide the old fragment
            fragmentTransaction.b(R.id.frame_container, fragmentNew); // add the new fragment
        }
        fragmentTransaction.w(4097);
        fragmentTransaction.i();
    }

    @Override
    public void l(List<Uri> list, String tag) {

    }


    /**
     * Any failure to open, decode or cast the picked image is caught and only logged, leaving the
     * editor's image unchanged; the cast succeeds only if the Drawable is a BitmapDrawable.
     */
    @Override
    public void m(Uri uri, String tag) {
        try {
            backgroundMode = 1;
            setBackgroundBitmap(((BitmapDrawable) Drawable.createFromStream(getContentResolver().openInputStream(uri), "imagename")).getBitmap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void g(File imageFile, ImageView imageView) {
        Glide.with(BitesCardActivity.this).load(imageFile).into(imageView);
    }

    @Override
    public void onBackPressed() {
        showExitConfirmation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.eb_post_send, menu);
        sendMenuItem = menu.findItem(R.id.action_send);
        return true;
    }

    /**
     * Every item returns true. Send first requires a connection and then storage permission; when
     * permission is missing it is requested with code 1117, and onRequestPermissionsResult
     * continues the flow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_send) {
            if (AppUtils.isOnline(BitesCardActivity.this)) {
                if (androidx.core.content.b_2.a(BitesCardActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    androidx.core.app.a.s(BitesCardActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1117);

                } else
                    showCategoryPicker(item);
            } else {
                ToastUtils.showToast(getBaseContext(), R.string.msg_no_internet);
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1117: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Continues the send after a grant with no menu item, so nothing is disabled
                    // or re-enabled on this path.
                    showCategoryPicker(null);
                } else if (!androidx.core.app.a.v(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtils.showPermissionMessage(BitesCardActivity.this, "Storage");
                }
                break;
            }
        }
    }

    /**
     * item is null when this is called after a permission grant.
     */
    private void showCategoryPicker(MenuItem item) {

        // Disabled at once to block a second send while the dialog is open;
        // CategorySelectHandler.onDismiss and the upload failure paths enable it again.
        if (item != null)
            item.setEnabled(false);

        if (content == null || content.length() == 0) {
            ToastUtils.showToast(BitesCardActivity.this, R.string.msg_content);
            if (item != null)
                item.setEnabled(true);
        } else {
            if (AppUtils.isOnline(getApplicationContext())) {
                // A new dialog and handler are made on every send, and the handler holds this
                // activity and the item.
                categoryDialog = new CategoryPickerDialog();
                categoryDialog.setCategorySelectListener(new CategorySelectHandler(BitesCardActivity.this, item));
                categoryDialog.show(getSupportFragmentManager(), categoryDialog.getTag());
                CacheWriter cacheWriter = new CacheWriter(getApplicationContext());
                cacheWriter.write("json_dashboar0");
            } else {
                ToastUtils.showToast(getBaseContext(), R.string.check_internet);
            }
        }
    }

    /**
     * Sends the post as multipart form parts, with toFile as the optional attachment, through
     * addNewPost or, when postList is set, editPost. Connectivity is checked once more; when
     * offline it re-enables item and shows a toast.
     */
    final void uploadPost(File toFile, final long categoryId, final MenuItem item, String postText, String backgroundId) {
        if (AppUtils.isOnline(BitesCardActivity.this)) {
            UserPrefs userPrefs = new UserPrefs(getBaseContext());

            // The post counter goes up before the request is made, whether or not the upload later
            // succeeds.
            if (AppUtils.shouldCountPost(BitesCardActivity.this)) {
                DeviceUtil.setPostCount(BitesCardActivity.this, DeviceUtil.getPostCount(BitesCardActivity.this) + 1);
            }

            MultipartBody.Part arr_img = null;
            // epost_id is empty for a new post and carries the post's id for an edit; only
            // editPost takes it, and only addNewPost takes epost_flag.
            RequestBody epost_id = postList == null ? RequestBody.create(MediaType.parse("multipart/form-data"), "")
                    : RequestBody.create(MediaType.parse("multipart/form-data"), postList.getEpost_id() + "");

            RequestBody epost_flag = RequestBody.create(MediaType.parse("multipart/form-data"), "0");
            RequestBody device_id = RequestBody.create(MediaType.parse("multipart/form-data"), userPrefs.getUserId() + "");
            RequestBody device_type = RequestBody.create(MediaType.parse("multipart/form-data"), "android");
            RequestBody epost_content = RequestBody.create(MediaType.parse("multipart/form-data"), postText);
            RequestBody epost_login_type = RequestBody.create(MediaType.parse("multipart/form-data"), userPrefs.getUserType() + "");
            RequestBody epost_cat_id = RequestBody.create(MediaType.parse("multipart/form-data"), categoryId + "");
            RequestBody attachment_type = null;
            RequestBody attachment_name = null;
            RequestBody epost_active_status = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
            RequestBody card_bg_id = RequestBody.create(MediaType.parse("multipart/form-data"), backgroundId);
            // backgroundMode is read now, so later changes do not affect this request.
            RequestBody is_added_view = RequestBody.create(MediaType.parse("multipart/form-data"), backgroundMode + "");


            // With a file, upload progress from FileUploadBody drives a determinate dialog from 0
            // to 100; without one, only the loading dialog shows and the attachment parts stay
            // null.
            if (toFile != null && toFile.exists()) {
                uploadDialog = new UploadProgressDialog(this);
                uploadDialog.setStyle(1);
                uploadDialog.setMessage(getString(R.string.uploading));
                uploadDialog.setMax(100);
                uploadDialog.setIndeterminate(false);
                uploadDialog.setPrecision(8);
                uploadDialog.setCancelable(false);
                uploadDialog.show();

                // The MIME type comes from the file extension: "card.jpg" gives "jpg" and then
                // "image/jpeg". An unknown extension gives null, which the + "" turns into the
                // text "null".
                String type = android.webkit.MimeTypeMap.getFileExtensionFromUrl(toFile.getAbsolutePath());
                String mime_type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
                attachment_type = RequestBody.create(MediaType.parse("multipart/form-data"), mime_type + "");
                attachment_name = RequestBody.create(MediaType.parse("multipart/form-data"), toFile.getName() + "");

                FileUploadBody fileBody = new FileUploadBody(toFile, new FileUploadBody.ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        uploadDialog.setProgress(progress);
                    }
                });
                arr_img = MultipartBody.Part.createFormData("post_attachement", toFile.getName(), fileBody);
            } else {
                loadingDialog.show();
            }

            final eBiteAPI apiService = ApiClient.getApiService();

            Call<user_info> call = postList == null ? apiService.addNewPost(device_id, epost_flag,
                    device_type, epost_content, epost_login_type, epost_cat_id,
                    attachment_type, attachment_name, epost_active_status, card_bg_id, arr_img
                    , "YOUR_API_KEY", userPrefs.getToken()) :
                    apiService.editPost(epost_id, device_id, device_type, epost_content, epost_login_type, epost_cat_id,
                            attachment_type, attachment_name, epost_active_status, card_bg_id, is_added_view, arr_img
                            , "YOUR_API_KEY", userPrefs.getToken());


            call.enqueue(new Callback<user_info>() {

                @Override
                public void onResponse(Call<user_info> call, Response<user_info> response) {
                    // An unsuccessful HTTP response closes the dialogs and re-enables sending,
                    // as a network failure does.
                    if (response.isSuccessful()) {
                        // On success actionHelper clears the draft and is told the post changed,
                        // before the dialogs close.
                        actionHelper.clearDraft();
                        actionHelper.notifyPostChanged();
                        if (uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (toFile != null && toFile.exists()) {
                            // The card image file is deleted only after a successful upload.
                            toFile.delete();
                        }
                        // The toast shows the server's message from the response body.
                        Toast.makeText(BitesCardActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(BitesCardActivity.this, HomeActivity.class);
                        // These flags clear the task, so HomeActivity becomes the only screen and
                        // back cannot return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        if (uploadDialog != null && uploadDialog.isShowing())
                            uploadDialog.dismiss();
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        if (item != null)
                            item.setEnabled(true);
                        // CategorySelectHandler disabled the dialog's post view before saving; it
                        // is enabled again here.
                        if (categoryDialog != null) {
                            View view = categoryDialog.getPostView();
                            if (view != null)
                                view.setEnabled(true);
                        }
                        ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
                    }
                }

                @Override
                public void onFailure(Call<user_info> call, Throwable t) {
                    t.printStackTrace();
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadDialog.dismiss();
                    }
                    // Any exception while restoring the controls is only logged.
                    try {
                        if (item != null)
                            item.setEnabled(true);
                        if (categoryDialog != null) {
                            View view = categoryDialog.getPostView();
                            if (view != null) {
                                view.setEnabled(true);
                            }
                        }
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtils.showToast(getBaseContext(), R.string.msg_no_internet);
            if (item != null)
                item.setEnabled(true);
        }
    }

    /**
     * Position 0 shows cardFragment and 1 shows textFragment; any other position does nothing.
     */
    private void showTabFragment(int position) {
        switch (position) {
            case 0:
                swapFragment(textFragment, cardFragment);
                break;
            case 1:
                swapFragment(cardFragment, textFragment);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reporting current screen
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(BitesCardActivity.this);
        // Reported on every resume, so each return to this screen is counted again.
        firebaseAnalytics.setCurrentScreen(BitesCardActivity.this, "Create Card Screen", null /* class override */);
    }

    public int getEditorMode() {
        return photoEditor.o;
    }

    /**
     * A picked bitmap replaces the background, and backgroundId is cleared because the card no
     * longer uses a server background.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        photoEditorView.getSource().setImageBitmap(bitmap);
        backgroundMode = 1;
        backgroundId = "";
    }

    /**
     * Only exact 0.0 and 1.0 are special: 0.0 removes the filter, 1.0 multiplies each channel by
     * 183/255 (white becomes 183 grey), and any other value, such as 0.5, multiplies by 99/255 for
     * a darker tint.
     */
    public void applyImageFilter(float mseekbarOpacity) {
        if (mseekbarOpacity == 0.0f) {
            photoEditorView.getSource().clearColorFilter();
        } else if (mseekbarOpacity == 1.0f) {
            photoEditorView.getSource().setColorFilter(Color.rgb(183, 183, 183), PorterDuff.Mode.MULTIPLY);
        } else {
            photoEditorView.getSource().setColorFilter(Color.rgb(99, 99, 99), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * The bitmap is cleared first, otherwise it would cover the background color.
     */
    public void setBackgroundColor2(int color) {
        photoEditorView.getSource().setImageBitmap(null);
        photoEditorView.getSource().setBackgroundColor(color);
        backgroundMode = 1;
        backgroundId = "";
    }

    /**
     * Also marks the color as selected in textFragment, so a color set by a card background shows
     * in the text picker too.
     */
    public void setTextColor(int color) {
        photoEditor.z(color);
        textFragment.setSelectedColor(color);
    }

    /**
     * Loads the card image into the editor's source view and records its id. Send stays disabled
     * until Glide reports the image ready; returning false from the listener lets Glide still put
     * the drawable into the view.
     */
    public void applyCardBackground(Card_Bg card_bg) {
        String imageUrl = card_bg.getBg_file_path();
        String bgId = card_bg.getBg_id();

        if (sendMenuItem != null)
            sendMenuItem.setEnabled(false);

        Glide.with(BitesCardActivity.this).load(imageUrl)
                .A0(new RequestListener<Drawable>() {


                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (sendMenuItem != null)
                            sendMenuItem.setEnabled(true);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(photoEditorView.getSource());

        // A null or empty id is stored as an empty string, the same value a plain color background
        // uses.
        if (bgId != null && bgId.length() > 0) {
            backgroundId = bgId;
        } else {
            backgroundId = "";
        }
        backgroundMode = 1;

        // A card with no text color falls back to black; Color.parseColor throws for a value it
        // cannot parse.
        setTextColor(Color.parseColor(card_bg.getBg_text_color() == null ? "#000000" : card_bg.getBg_text_color()));
    }

    public void setTextSize(int textSize) {
        photoEditor.A(textSize);
    }

    public void onBoldClick(View view) {
        photoEditor.B(1);
    }

    public void onItalicClick(View view) {
        photoEditor.B(2);
    }


    public void onLeftClick(View view) {
        photoEditor.y(3);
    }

    public void onCenterClick(View view) {
        photoEditor.y(17);
    }

    public void onRightClick(View view) {
        photoEditor.y(5);
    }

}
