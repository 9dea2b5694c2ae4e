/*
 * Lets the user write a short text post, attach at most one image or video, and send it to the
 * server, either as a new post or as an edit of an existing one. onCreate wires up the editor, the
 * word counter, the media pickers and the permission checks, then fills the editor from the
 * launching intent: shared content, a post to edit, a contest word or a request to open the video
 * picker. Picked or captured media comes back through onActivityResult or the picker callbacks,
 * goes to handleImageResult or handleVideoResult, and ends up in the shared field
 * selectedImageFile, while fileChanged records whether the attachment was replaced. The send menu
 * item validates the input and asks for a category, then submitPost either hands a video to
 * CompressVideoService or uploads the text and any image through the Retrofit API.
 * initializePlayer creates the ExoPlayer preview and releasePlayer tears it down, saving the play
 * position and track parameters so the next initializePlayer starts from them.
 */
package com.bralevia.matrubharti.bites;

import app.dialog.LoaderDialog;
import app.dialog.ProgressDialog2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.Category;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.bites.objects.VideoCompressionModel;
import com.bralevia.matrubharti.bites.objects.user_info;
import com.bralevia.matrubharti.bites.service.CompressVideoService;
import com.bralevia.matrubharti.bites.service.DownloadVideoService;
import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.common.FileUtils;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.extras.VideoPicker;
import com.bralevia.matrubharti.login.LoginActivity;
import com.bralevia.matrubharti.objects.ContestModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.BitesAPI;
import com.bralevia.matrubharti.ws.ProgressRequestBody;

import app.base.BaseActivity;
import app.bites.db.BiteDatabaseHelper;
import app.core.AppContextHolder;
import app.format.CacheHelper;
import app.media.ui.ImagePicker;
import adapters.CategoryBottomSheet;

import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BitesNewPostActivity extends BaseActivity implements ImagePicker.ImageLoader,
        ImagePicker.OnImageSelectedListener, VideoPicker.VideoLoader, VideoPicker.OnVideoSelectedListener,
        PlaybackPreparer, PlayerControlView.VisibilityListener {

    /**
     * Shared by every instance of this screen. onCreate installs it as the process-wide default
     * CookieHandler, and the static block limits it to accepting cookies from the server that set
     * them.
     */
    private static final CookieManager cookieManager = new CookieManager();
    /**
     * Limit on videos waiting for compression. submitPost refuses a new video when the stored
     * compression list already holds this many entries; with 2, a third video sent while two are
     * queued gets the "videos in queue" toast instead.
     */
    private int maxQueuedVideos = 2;
    private UserPrefs userPrefs;
    /**
     * Number of space-separated words counted by the TextWatcher and checked against the 500-word
     * limit on send. It is not reset when the text becomes empty, but the limit check also needs
     * non-blank text, so a leftover value has no effect then.
     */
    private int wordCount;
    private TextView wordCountText;
    /**
     * Captured in onCreateOptionsMenu. submitPost looks up the send item here to disable it during
     * an upload, so submitPost can only run after the menu has been created.
     */
    private Menu optionsMenu;
    private LinearLayout lastPostLayout;
    // Image Controls
    private ImageView imageView;
    private ImageView removeImageButton;
    private TextView photoLabel;  // To update the button text
    private AppCompatEditText contentEditText;
    /**
     * FileProvider URI of the file handed to the camera in launchCamera. The 1020 result branch
     * reads the photo from this URI rather than from the result intent.
     */
    private Uri cameraImageUri;
    private PlayerView playerView;
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * Track groups last seen by PlayerEventListener. Warnings about unsupported tracks are shown
     * only when the groups object changes, and the field is reset to null each time a new player
     * is built.
     */
    private TrackGroupArray lastTrackGroups;
    /**
     * Along with playbackPosition, keeps the playback state across releasePlayer and the next
     * initializePlayer: savePlaybackState writes both and initializePlayer applies them to the new
     * player.
     */
    private boolean playWhenReady;
    private long playbackPosition;
    /**
     * Local store of cached posts and images. It is cleared only after a successful upload, so the
     * cached feed is rebuilt with the new post.
     */
    private BiteDatabaseHelper postStore;
    /**
     * Scaled bitmap of the current image attachment. updateImagePreview shows or hides the preview
     * depending on whether this is null.
     */
    private Bitmap selectedBitmap;
    private LoaderDialog loadingDialog;
    /**
     * Sent to the server as isFileChange: 0 while an edited post keeps its original attachment, 1
     * after any pick, capture or removal.
     */
    private int fileChanged = 0;
    /**
     * Non-null when editing. It makes submitPost call editPost instead of addNewPost and supplies
     * the post id for the video model.
     */
    private PostList editingPost = null;
    /**
     * Non-null when the post answers a contest word. Validation then only requires text, the
     * contest word id is sent with the post, and the screen finishes with a result instead of
     * opening the home screen.
     */
    private ContestModel contest = null;
    /**
     * handleImageResult first stores a Base64 string of the PNG here, then overwrites it with the
     * path of the written file.
     */
    private String imageBase64 = "";
    private CategoryBottomSheet categoryPicker;
    private ProgressDialog2 progressDialog;
    /**
     * Set for ACTION_SEND launches. onPublishConfirmed then leaves through the framework back
     * handling instead of finish().
     */
    private boolean fromShareIntent = false;
    private View photosContainer;
    private View videoContainer;
    private TextView videoLabel;
    /**
     * The single attachment sent by submitPost, for both images and videos. Null means a text-only
     * post; showSelectedVideo also clears it when a video is too large.
     */
    private File selectedImageFile;
    private Uri cameraVideoUri;

    static {
        // ACCEPT_ORIGINAL_SERVER rejects cookies whose domain does not match the host that sent
        // them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // photoPermission is only read in the branches for API levels below 33, so there it is
        // always READ_EXTERNAL_STORAGE; the branches for 33 and above check only CAMERA.
        int SDK_INT = Build.VERSION.SDK_INT;
        final String photoPermission = SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Created before super.onCreate so it is ready before any path that builds a media source
        // through buildMediaSource.
        dataSourceFactory = ((MatrubhartiApplication) getApplication()).createDataSourceFactory();
        // Installs the shared manager only if it is not already the default, so recreating this
        // screen does not replace it.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bites_new_post);

        userPrefs = new UserPrefs(this);

        postStore = new BiteDatabaseHelper(this);
        loadingDialog = new LoaderDialog(this);
        // Reports a screen view to Google Analytics under the class name; onResume separately logs
        // a Firebase screen_view event.
        Tracker mTracker = ((MatrubhartiApplication) getApplication()).getTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_close);
        }

        setTitle(R.string.title_activity_new_post);

        // A logged-out user is sent to the login screen with page extra 2, and the clear-task
        // flags drop this task. finish() does not stop the rest of onCreate, which still binds the
        // views below.
        if (!userPrefs.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("page", 2);
            startActivity(intent);
            finish();
        }

        contentEditText = findViewById(R.id.etBiteContent);
        contentEditText.setHint(getString(R.string.express_your_feelings));
        wordCountText = findViewById(R.id.tvCountWordNewPost);
        // The counter starts at the full 500-word budget and counts down as the TextWatcher sees
        // words.
        wordCountText.setText("500 " + getString(R.string.text_words));

        contentEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Counts words by trimming, collapsing each whitespace run to one space, removing
            // newlines and reading the result as HTML text. Example: "hello   world\n" becomes
            // "hello world", which splits into 2 words, so the counter shows "498 words" and
            // wordCount becomes 2.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String currentWords = Html.fromHtml(contentEditText.getText().toString().trim().replaceAll("\\s+", " ").trim().replaceAll("\n", "")).toString();
                if (Utils.isFilled(currentWords)) {
                    String[] words = currentWords.split(" ");
                    wordCountText.setText((500 - words.length) + " " + getString(R.string.text_words));
                    wordCount = words.length;
                } else {
                    wordCountText.setText("500 " + getString(R.string.text_words));
                }

            }

            public void afterTextChanged(Editable s) {

            }
        });


        // Shown unconditionally; nothing else in this screen hides it.
        lastPostLayout = findViewById(R.id.rl_last_new_post);
        lastPostLayout.setVisibility(View.VISIBLE);

        imageView = findViewById(R.id.eb_img_new_post);
        removeImageButton = findViewById(R.id.image_new_post_close);
        photoLabel = findViewById(R.id.photos_new_post);
        videoLabel = findViewById(R.id.tv_video_new_post);

        contentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        playerView = findViewById(R.id.playerView);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
        // After recreation, the track selector parameters, autoplay flag and position come back
        // from the saved bundle, so a rebuilt player resumes where the old one was.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            playWhenReady = savedInstanceState.getBoolean("auto_play");
            savedInstanceState.getInt("window");
            playbackPosition = savedInstanceState.getLong("position");
        } else {
            // On a fresh start, tunneling is enabled in the track selector parameters, and
            // resetPlaybackPosition sets autoplay with an unset position, so the first video
            // starts at its default position.
            DefaultTrackSelector.ParametersBuilder builder =
                    new DefaultTrackSelector.ParametersBuilder(/* context= */ this);
            builder.setTunnelingEnabled(true);
            trackSelectorParameters = builder.build();
            resetPlaybackPosition();
        }
        photosContainer = findViewById(R.id.ll_photos_new_post);
        videoContainer = findViewById(R.id.ll_video_new_post);

        // The screen height in pixels becomes the peek height of both picker bottom sheets, so
        // they open at the height of the whole display.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int yourheight = displayMetrics.heightPixels;

        // Initialize ImagePicker
        final ImagePicker imagePicker = new ImagePicker.Builder("com.bralevia.matrubharti")
                .singleSelection().setPeekHeight(yourheight)
                .build();

        // On API 33 and above only CAMERA is checked; if it is granted a Camera/Gallery dialog
        // opens, and if not a request is made and the user must tap again, because
        // onRequestPermissionsResult does not reopen the picker. Below 33, camera, read and write
        // storage must all be granted before the ImagePicker bottom sheet opens. In both cases
        // releasePlayer stops any video preview first.
        photosContainer.setOnClickListener(v -> {
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                String permission = Manifest.permission.CAMERA;
                String[] permissions = new String[]{
                        permission
                };
                if (checkPermissions(permissions, 1118)) {
                    showImageSourceDialog();
                    releasePlayer();
                }
            } else {
                // Check if camera and storage permissions are granted

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, photoPermission)
                                == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                    // If permissions are granted, open the ImagePicker
                    imagePicker.show(getSupportFragmentManager(), "picker");
                    releasePlayer();
                } else {
                    // Request permissions
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA,
                                    photoPermission,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1118);
                }
            }

        });
        VideoPicker build = new VideoPicker.Builder("com.bralevia.matrubharti")
                .setPeekHeight(yourheight)
                .singleSelection()
                .setMaxDisplayed(100).build();
        // Same flow as the photo button but for video: on API 33 and above CAMERA alone gates the
        // Camera/Gallery dialog, and below 33 all three permissions gate the VideoPicker bottom
        // sheet. The shared request code 1118 means onRequestPermissionsResult cannot tell which
        // button asked.
        videoContainer.setOnClickListener(v -> {
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Request camera permission
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            1118);
                } else {
                    // All permissions granted, proceed with showing the video picker
                    showVideoSourceDialog();
                    releasePlayer();
                }
            } else {
                // Check if camera and storage permissions are granted

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, photoPermission)
                                == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                    // If permissions are granted, open the video picker
                    build.show(getSupportFragmentManager(), "picker");
                    releasePlayer();
                } else {
                    // Request permissions
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA,
                                    photoPermission,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1118);
                }
            }
        });

        // Handle Remove Image
        removeImageButton.setOnClickListener(this::onRemoveImageClicked);
        // Check Intent Extras
        if (getIntent().hasExtra(getString(R.string.text_for_sharing))) {
            // First branch of an else-if chain over intent extras, so only one of shared text,
            // video request, post editing or contest word is handled. ACTION_SEND is checked
            // separately afterwards.
            String sharedText = getIntent().getStringExtra(getString(R.string.text_for_sharing));
            String sharedImagePath = getIntent().getStringExtra("IMAGE");

            // The shared image path is only shown in the preview; selectedImageFile stays null, so
            // unless another file is picked the post is sent as text only.
            Glide.with(getBaseContext())
                    .load(sharedImagePath)  // Load the URL (or file path)
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_placeholder_square)
                            .error(R.drawable.ic_placeholder_square))
                    .into(imageView);
        } else if (getIntent().hasExtra("isVideo") && getIntent().getBooleanExtra("isVideo", false)) {

            // Simulates a tap on the video button, so the same permission check and picker or
            // source dialog run as for a user tap.
            videoContainer.performClick();

        } else if (getIntent().hasExtra("post_data")) {
            // Editing: the text is loaded and fileChanged is set to 0, so the server keeps the
            // existing attachment unless the user replaces or removes it.
            editingPost = (PostList) getIntent().getSerializableExtra("post_data");
            String post_text = editingPost.getPostContent();
            setPostText(post_text);
            fileChanged = 0;
            // Handle Image
            if (editingPost.getPostImages().size() > 0) {
                if (Utils.isFilled((editingPost.getPostImages().get(0)).getFile())) {
                    // The media kind of the first attachment is guessed from the extension of its
                    // file name, while the file_path value is what gets played or shown.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(editingPost.getPostImages().get(0).getFile());
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                    // Show the remove image button
                    removeImageButton.setVisibility(View.VISIBLE);

                    // getMimeTypeFromExtension returns null for unknown extensions, and such an
                    // attachment is shown as an image.
                    if (mimeType != null && mimeType.contains("video")) {
                        // Play the video
                        playerView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        // isLocal false makes createMediaSourceFromPath read file_path as a URL
                        // through Uri.parse instead of a local file.
                        initializePlayer(editingPost.getPostImages().get(0).getFile_path(), false);
                        if (playerView != null) {
                            playerView.onResume();
                        }
                    } else {
                        // Display the image
                        imageView.setVisibility(View.VISIBLE);
                        playerView.setVisibility(View.GONE);

                        Glide.with(this)
                                .applyDefaultRequestOptions(ImageOptions.DEFAULT_OPTIONS)
                                .load(editingPost.getPostImages().get(0).getFile_path()) // Image URL
                                .into(imageView);  // Set image into the ImageView
                    }
                }
            }
        } else if (getIntent().hasExtra("ContestModel")) {
            // Contest launch: the text starts with a newline and a hashtag of the contest word.
            // setPostText turns the newline into a <br/> tag, so the hashtag ends up on its own
            // line below an empty first line.
            contest = getIntent().getParcelableExtra("ContestModel");

            String word = "\n#" + contest.getWordTitle();

            setPostText(word);

            // Focus and the soft keyboard are requested 500 ms later through a posted runnable
            // rather than during onCreate.
            contentEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentEditText.requestFocus();
                    Utils.showKeyboard(contentEditText.getContext(), contentEditText);
                }
            }, 500);
        }

        Intent intent = getIntent();
        String action = intent.getAction();

        if (StringUtils.isNotEmpty(action)) {
            if (action.equals(Intent.ACTION_SEND)) {
                fromShareIntent = true;
                String type = intent.getType();
                if (type.startsWith("image/") || type.startsWith("*/*")) {
                    try {
                        setPostText(intent.getStringExtra(Intent.EXTRA_TEXT));

                        Uri imageUri = null;
                        // On API 24 and above, the image URI is taken from getData() when the
                        // intent carries EXTRA_INSTALLER_PACKAGE_NAME, otherwise from EXTRA_STREAM
                        // as on older versions.
                        if ((Build.VERSION.SDK_INT >= 24)) {
                            if (intent.hasExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME)) {
                                imageUri = intent.getData();
                            } else {
                                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                            }
                        } else {
                            imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        }

                        // Any exception while reading the shared content is only logged, leaving
                        // the screen with whatever text was already set.
                        if (imageUri != null) {
                            loadSharedImage(imageUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("text/plain".equals(type)) {
                    setPostText(intent.getStringExtra(Intent.EXTRA_TEXT));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly; it always opens the confirm dialog, and only its
        // positive button closes the screen.
        String post = contentEditText.getText().toString().trim();
        confirmPublish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.eb_post_send, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The loader is dismissed only when the screen is destroyed without finishing.
        if (!isFinishing() && (loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar close icon goes through onBackPressed, so it also asks for confirmation.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_send) {
            if (Utils.isNetworkAvailable(this)) {

                // Without a contest, a post needs text or an attachment file. An edited post
                // passes even with neither when its original image or video preview is still
                // visible, that is, the attachment was not removed.
                if (contest == null) {
                    if (selectedImageFile == null && Utils.isBlank(contentEditText.getText().toString())) {
                        if (editingPost == null) {
                            ToastUtils.showResource(this, R.string.msg_validation_new_post);
                            return false;
                        } else if (imageView.getVisibility() != View.VISIBLE && playerView.getVisibility() != View.VISIBLE) {
                            ToastUtils.showResource(this, R.string.msg_validation_new_post);
                            return false;
                        }
                    }
                } else {
                    // A contest entry must have text, whatever is attached.
                    if (Utils.isBlank(contentEditText.getText().toString())) {
                        ToastUtils.showResource(this, R.string.msg_contest_day);
                        return false;
                    }
                }
                // Word Limit Check
                if (Utils.isFilled(contentEditText.getText().toString()) && wordCount > 500) {
                    // Reached only for non-blank text with more than 500 counted words, for
                    // example 501.
                    ToastUtils.showResource(this, R.string.max_word_limit_post);
                    return false;
                }

                // Show category dialog
                categoryPicker = new CategoryBottomSheet();
                // The listener runs when the user confirms categories. The sheet is dismissed and
                // the post sent only if at least one category is selected and the network is still
                // up.
                categoryPicker.setListener(new CategoryBottomSheet.CategorySelectionListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCategoriesSelected(View view, List<Category> category) {
                        // When several categories are selected the loop keeps overwriting the id,
                        // so the last selected one wins: with ids 3 and 7 selected, 7 is sent.
                        boolean isChecked = false;
                        long selectedCategoryId = 0;

                        if (category != null && category.size() > 0) {
                            for (int i = 0; i < category.size(); i++) {
                                if (category.get(i).isSelected()) {
                                    isChecked = true;
                                    selectedCategoryId = category.get(i).getEcat_id();
                                }
                            }
                        }

                        if (isChecked) {
                            if (Utils.isNetworkAvailable(getBaseContext())) {
                                categoryPicker.dismiss();
                                submitPost(selectedImageFile, selectedCategoryId);
                            } else {
                                ToastUtils.showResource(BitesNewPostActivity.this, R.string.msg_no_internet);
                            }
                        } else {
                            ToastUtils.showResource(BitesNewPostActivity.this, R.string.msg_category_selection_post);
                        }
                    }
                });
                // Hiding the keyboard and clearing focus keep the keyboard from covering the
                // category sheet.
                categoryPicker.show(getSupportFragmentManager(), categoryPicker.getTag());
                Utils.hideKeyboardForView(
                        contentEditText.getContext(),
                        contentEditText);

                contentEditText.clearFocus();
                // The cached entry is cleared when the category sheet opens, before any upload
                // starts or succeeds.
                CacheHelper cacheHelper = new CacheHelper(this);
                cacheHelper.clearCache("json_dashboar0");
            } else {
                ToastUtils.show(this, getString(R.string.check_internet));
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.onPause();
        }
        // The player is released on every pause; releasePlayer saves position and track parameters
        // first.
        releasePlayer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1118) {

            // Logs each result and stops at the first denial. When all are granted it returns
            // without reopening the picker, so the user taps the media button again.
            boolean granted = true;
            // Log permission results
            for (int i = 0; i < permissions.length; i++) {
                Log.d("PermissionResult", permissions[i] + " granted: " + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                return;
            } else {
                // Only logs permissions the system will no longer ask about; the toast below is
                // shown for any denial.
                for (int i = 0; i < permissions.length; i++) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        Log.d("PermissionResult", permissions[i] + " denied with shouldShowRequestPermissionRationale = false");
                    }
                }
                if (granted) {
                } else {
                    ToastUtils.showPermissionDenied(BitesNewPostActivity.this, "Camera and Storage");
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty path makes initializePlayer return at once, so this call creates no player.
        initializePlayer("", true);
        if (playerView != null) {
            playerView.onResume();

        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "New Bites");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void preparePlayback() {
        // Called by PlayerView when the user asks to retry; it retries the current player if there
        // is one, else shows a generic error.
        if (player != null) {
            player.retry();
        } else {
            ToastUtils.show(this, getString(R.string.msg_something_wrong));
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
    }

    // Public methods

    public void launchCamera() {
        // Launches the camera only if some app handles ACTION_IMAGE_CAPTURE and the temp file
        // could be made; otherwise nothing happens and no message is shown.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File imageFile = createImageFile();
            if (imageFile != null) {
                // The URI is kept in cameraImageUri because the 1020 result branch reads the photo
                // from it.
                cameraImageUri = FileProvider.getUriForFile(this, "com.bralevia.matrubharti", imageFile);

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(cameraIntent, 1020);
            }
        }
    }

    public void recordVideo() {

        // The package name is used as the FileProvider authority here, while launchCamera passes a
        // fixed authority string.
        final String AUTHORITY = getApplicationContext().getPackageName();
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File videoFile = null;
        try {
            videoFile = createVideoFile();
        } catch (Exception ex) {
        }
        if (videoFile != null) {
            Uri videoURI = FileProvider.getUriForFile(AppContextHolder.getContext(), AUTHORITY, videoFile);
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);
            startActivityForResult(takeVideoIntent, 1021);
        }
    }

    @Override
    public void loadImage(File imgFile, ImageView view) {
        // Picker thumbnail callback; Glide loads the image file into the given cell.
        Glide.with(this).load(imgFile).into(view);
    }

    @Override
    public void loadVideoThumbnail(File imgFile, ImageView view) {
        Glide.with(this)
                .load("file://" + imgFile)
                .into(view);
    }

    @Override
    public void onVideoSelected(Uri uri, String uriString) {
        // The picker callback and the 1019/1021 result branches all end in handleVideoResult.
        handleVideoResult(uri);
    }

    @Override
    public void onImageSelected(Uri uri, String uriString) {
        handleImageResult(uri);
    }

    /**
     * Returns a readable file path for a picked video. A content URI is copied into the cache as
     * VID_<millis>.mp4 and that copy's path is returned. Other URIs are queried for the DATA
     * column, and uri.getPath() is used when the query returns no cursor.
     */
    public String getRealPathFromUri(Uri uri) {
        // A content URI is read through the ContentResolver into a file in the cache, because its
        // DATA column may be missing or name a file this app is not allowed to read.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            File copy = new File(getCacheDir(), "VID_" + System.currentTimeMillis() + ".mp4");
            FileUtils.copyToFile(this, uri, copy);
            return copy.getAbsolutePath();
        }
        String[] column = {MediaStore.Video.Media.DATA};
        Cursor cursor = managedQuery(uri,
                column, null, null, null);

        // Only the first row is read; a picked item normally yields a single row.
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } else {
            return uri.getPath();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current attachment stays as it was.
        if (resultCode == RESULT_OK) {
            // Request codes: 10 returns edited text, 1018 a gallery image, 1019 a gallery video,
            // 1020 a camera photo and 1021 a camera video. The camera branches use the stored URIs
            // instead of the result intent.
            if (requestCode == 10) {
                String post_text = data.getExtras().getString("text");
                contentEditText.setText(post_text);
            } else if (requestCode == 1018) {
                Uri uri = data.getData();
                handleImageResult(uri);
            } else if (requestCode == 1019) {
                Uri uri = data.getData();
                handleVideoResult(uri);
            } else if (requestCode == 1020) {
                Uri uri = cameraImageUri;
                handleImageResult(uri);
            } else if (requestCode == 1021) {
                Uri uri = cameraVideoUri;
                handleVideoResult(uri);
            }
        }
    }

    private void loadSharedImage(Uri uri) {
        // Posted to a Handler on the current looper, so decoding runs after onCreate returns, on
        // the same thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream imageStream = getContentResolver().openInputStream(uri);
                    selectedBitmap = BitmapFactory.decodeStream(imageStream);
                    // A decoded image is scaled to 700 px wide, keeping its aspect ratio. Example:
                    // 1400×1000 gives ratio 1.4 and height round(700 / 1.4) = 500. A stream that
                    // does not decode leaves the preview unchanged.
                    if (selectedBitmap != null) {
                        // Get the width in pixels
                        int newWidth = 700;

                        // Aspect ratio (image width / image height)
                        float aspectRatio = (float) selectedBitmap.getWidth() / (float) selectedBitmap.getHeight();

                        // Calculate the new height based on the desired width and the aspect ratio
                        int newHeight = Math.round(newWidth / aspectRatio);

                        // Create a scaled bitmap
                        selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, newWidth, newHeight, true);

                        imageView.setImageBitmap(selectedBitmap);

                        // The scaled bitmap is written to a file by FileUtils, and that file
                        // becomes the attachment uploaded by submitPost.
                        selectedImageFile = FileUtils.saveBitmapToFile(BitesNewPostActivity.this, selectedBitmap);
                        // Update UI
                        updateImagePreview();
                    }
                    // Recounts words for the text set from the share intent. The same
                    // normalization as the TextWatcher is applied.
                    Utils.setWordCount(BitesNewPostActivity.this.getBaseContext(), contentEditText.getText().toString().trim().replaceAll("\\s+", " ").trim().replaceAll("\n", ""), wordCountText, 500);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void submitPost(File imageFile, long selectedCategoryId) {
        // Send is disabled until the upload ends. Every early return and the failure callback
        // enable it again, and the success paths finish the screen.
        MenuItem menuItem = optionsMenu.findItem(R.id.action_send);
        menuItem.setEnabled(false);
        Context context = getBaseContext();
        UserPrefs prefs = new UserPrefs(context);
        // Increments the stored bite counter used for rating prompts when Utils reports an ad is
        // due.
        if (Utils.isAdDue(this)) {
            int adAfter = AppPrefs.getBiteCountForRating(this);
            AppPrefs.setBiteCountForRating(this, adAfter + 1);
        }

        String postContent = contentEditText.getText().toString().trim().replaceAll("\"", "'");


        // Handle Image and Video File Uploads
        MultipartBody.Part filePart = null;
        RequestBody file_type = null, file_name = null;
        String mime_type = "";

        // Only an existing file is attached; a missing file leads to the text-only path with the
        // loading dialog.
        if (imageFile != null && imageFile.exists()) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(imageFile.getAbsolutePath());
            // When MimeTypeMap finds no extension in the path, the text after the last dot is used
            // instead. Example: "clip.MP4" gives "MP4".
            if (extension.length() == 0) {
                int indexOfDot = imageFile.getAbsolutePath().lastIndexOf(".");
                extension = imageFile.getAbsolutePath().substring(indexOfDot + 1);
            }
            mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            // An extension with no known MIME type rejects the file and restores the send button,
            // without any request.
            if (mime_type == null) {
                ToastUtils.show(this, getString(R.string.file_not_allow));
                menuItem.setEnabled(true);
                return;
            }

            // Show upload progress dialog
            progressDialog = new ProgressDialog2(this);
            // Determinate style from 0 to 100, fed by the ProgressRequestBody listener. The dialog
            // cannot be cancelled, so it closes only through a dismiss call in one of the paths
            // below.
            progressDialog.setProgressStyle(1);
            progressDialog.setMessageText(getString(R.string.uploading));
            progressDialog.setMax(100);
            progressDialog.setIndeterminate(false);
            progressDialog.setButtonVisibility(View.GONE);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // file_type and file_name stay null for a text-only post and are passed as null to the
            // API.
            file_type = RequestBody.create(MediaType.parse("multipart/form-data"), mime_type + "");
            file_name = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile.getName() + "");

            // Initialize the progress listener for updating the progress dialog
            ProgressRequestBody.ProgressListener progressListener = percentage -> progressDialog.setProgress(percentage);
            // Wraps the file so each written chunk reports a percentage to the progress dialog.
            ProgressRequestBody asyncFile = new ProgressRequestBody(imageFile, progressListener);

            try {
                // The name's ISO-8859-1 bytes are read back as UTF-8; a plain ASCII name such as
                // "imagename.png" is unchanged. If the encoding is unsupported, the file part is
                // dropped.
                byte[] iso88591Bytes = imageFile.getName().getBytes("ISO-8859-1");
                String utf8EncodedFileName = new String(iso88591Bytes, "UTF-8");
                filePart = MultipartBody.Part.createFormData("post_attachement", utf8EncodedFileName, asyncFile);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                filePart = null;
            }
        } else {
            // If no file was selected, show the loading dialog
            loadingDialog.show();
        }

        // Handle Video Compression if Selected File is a Video
        if (mime_type.toLowerCase().trim().contains("video")) {
            // Videos are not uploaded here. The queued compression jobs are read as JSON through
            // Gson and a new job is added only when there is room. With no attachment mime_type is
            // "", so this branch is skipped.
            String currentList = AppPrefs.getVideoCompressionModels(getApplicationContext());
            Gson gson = new Gson();
            Type type = new TypeToken<List<VideoCompressionModel>>() {
            }.getType();
            List<VideoCompressionModel> modelsToCompression = gson.fromJson(currentList, type);

            // A running DownloadVideoService is stopped before compression is queued.
            if (DownloadVideoService.isDownloading)
                stopService(new Intent(BitesNewPostActivity.this, DownloadVideoService.class));

            // A full queue closes the progress dialog, restores send and keeps the user on this
            // screen.
            if (modelsToCompression != null && modelsToCompression.size() >= maxQueuedVideos) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                menuItem.setEnabled(true);
                ToastUtils.show(this, getString(R.string.videos_in_queue));
            } else {
                // Output goes to the compressed-video folder as VID_yyyyMMdd_HHmmss.mp4, named
                // from the current local time.
                String outputFilePath = FileUtils.getCompressedVideoDir() + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
                Intent intent = new Intent(this, CompressVideoService.class);
                VideoCompressionModel videoModel = new VideoCompressionModel();
                // The job id is the current time in whole seconds, so two jobs created within the
                // same second get the same id.
                videoModel.setActionID((int) (System.currentTimeMillis() / 1000L));
                videoModel.setCurrentInputVideoPath(selectedImageFile.getAbsolutePath());
                videoModel.setCurrentOutputVideoPath(outputFilePath);
                videoModel.setLogin_user_id(prefs.getUserId() + "");
                videoModel.setDevice_type("android");
                videoModel.setContent(contentEditText.getText().toString().trim());
                videoModel.setLang_id(prefs.getLang());
                videoModel.setCat_id(selectedCategoryId + "");
                videoModel.setEpost_id(editingPost != null ? editingPost.getPostId() + "" : "");
                videoModel.setWord_id(contest == null ? 0 : contest.getWordId());
                // The model carries every field the API call would send, so CompressVideoService
                // gets the whole post; the screen does not wait for it.
                videoModel.setIsFileChange(fileChanged);

                intent.putExtra("VideoCompressionModel", videoModel);
                startService(intent);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // After queuing the job, a normal post opens the home screen and a contest entry
                // returns RESULT_OK with nextScreen 222 to its caller.
                if (contest == null) {
                    startActivity(new Intent(BitesNewPostActivity.this, HomeActivity.class));
                    finish();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("nextScreen", 222);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        } else {
            // Submit post via API
            RequestBody user_id = RequestBody.create(MediaType.parse("multipart/form-data"), prefs.getUserId() + "");
            // Each form field is sent as its own multipart text part; the API interface maps them
            // to field names.
            RequestBody device_type = RequestBody.create(MediaType.parse("multipart/form-data"), "android");
            RequestBody content = RequestBody.create(MediaType.parse("multipart/form-data"), contentEditText.getText().toString().trim() + "");
            RequestBody lang_id = RequestBody.create(MediaType.parse("multipart/form-data"), prefs.getLang() + "");
            RequestBody category_id = RequestBody.create(MediaType.parse("multipart/form-data"), selectedCategoryId + "");
            // post_live is always sent as "0".
            RequestBody post_live = RequestBody.create(MediaType.parse("multipart/form-data"), "0");
            RequestBody isFileChange = RequestBody.create(MediaType.parse("multipart/form-data"), fileChanged + "");

            RequestBody epost_id = RequestBody.create(MediaType.parse("multipart/form-data"), editingPost == null ? "" : editingPost.getPostId() + "");
            RequestBody word_id = RequestBody.create(MediaType.parse("multipart/form-data"), contest == null ? "0" : contest.getWordId() + "");

            BitesAPI api = ApiFactory.createBitesApi();
            // editingPost decides the call: addNewPost sends the contest word id, while editPost
            // sends the post id and the isFileChange flag.
            Call<user_info> call = editingPost == null ?
                    api.addNewPost(user_id, word_id, device_type, content, lang_id, category_id, file_type, file_name, post_live, null, filePart, "YOUR_API_KEY", prefs.getEffectiveLocale()) :
                    api.editPost(epost_id, user_id, device_type, content, lang_id, category_id, file_type, file_name, post_live, null, isFileChange, filePart, "YOUR_API_KEY", prefs.getEffectiveLocale());

            // Retrofit runs the request in the background and calls back on the main thread, so
            // the callbacks can touch the dialogs and views.
            call.enqueue(new Callback<user_info>() {
                @Override
                public void onFailure(Call<user_info> call, Throwable throwable) {
                    // Both possible dialogs are closed, because which one opened depends on
                    // whether a file was attached.
                    throwable.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    menuItem.setEnabled(true);
                    ToastUtils.show(BitesNewPostActivity.this, getString(R.string.msg_something_wrong));
                }


                public void onResponse(Call<user_info> call, Response<user_info> response) {
                    // Cached posts and images are cleared only on success, so the feed reloads
                    // with the new post. A non-successful response is handled as a failure.
                    if (response.isSuccessful()) {
                        postStore.clearPosts();
                        postStore.clearImages();

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // The server's message from the response body is shown to the user.
                        Toast.makeText(BitesNewPostActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();

                        // A normal post clears the task and opens home on tab 2; a contest entry
                        // returns RESULT_OK with nextScreen 222 to its caller.
                        if (contest == null) {
                            Intent intent = new Intent(BitesNewPostActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("changetab", 2);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("nextScreen", 222);
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    } else {
                        // Wrapping the response in HttpException routes error codes through the
                        // same cleanup as network failures.
                        onFailure(call, new HttpException(response));
                    }


                }
            });
        }
    }

    /**
     * Null or empty text is ignored. Newlines become <br/> before Html.fromHtml, so "a\nb" shows
     * on two lines, while any HTML tags in the text are rendered rather than shown.
     */
    private void setPostText(String post_text) {
        if (StringUtils.isNotEmpty(post_text)) {
            post_text = post_text.replaceAll("\n", "<br/>");
            contentEditText.setText(Html.fromHtml(post_text));
            Utils.setWordCount(BitesNewPostActivity.this.getBaseContext(), contentEditText.getText().toString().trim().replaceAll("\\s+", " ").trim().replaceAll("\n", ""), wordCountText, 500);
        }
    }

    // Helper method to show the source selection dialog for image
    private void showImageSourceDialog() {
        // The item index decides the source: 0 opens the camera and 1 the gallery picker.
        // Dismissing the dialog does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Image Source");
        final CharSequence[] options = {"Camera", "Gallery"};

        builder.setItems(options, (dialog, which) -> {
            switch (which) {
                case 0:
                    launchCamera();
                    break;
                case 1:
                    launchImagePicker();
                    break;
            }
        });
        builder.show();
    }

    // Helper method to show the source selection dialog for video
    private void showVideoSourceDialog() {
        // Same layout as the image dialog: 0 records with the camera and 1 opens the gallery video
        // picker.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Video Source");
        final CharSequence[] options = {"Camera", "Gallery"};

        builder.setItems(options, (dialog, which) -> {
            switch (which) {
                case 0:
                    recordVideo();
                    break;
                case 1:
                    launchVideoPicker();
                    break;
            }
        });
        builder.show();
    }


    private void savePlaybackState() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.getCurrentWindowIndex();
            // Negative positions are stored as 0, so seekTo gets a valid value.
            playbackPosition = Math.max(0, player.getContentPosition());
        }
    }

    /**
     * Keeps any track choices made while playing, so the next player built by initializePlayer
     * uses them.
     */
    private void saveTrackParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    /**
     * The positive button leaves the screen through onPublishConfirmed; the negative one only
     * closes the dialog and keeps the draft on screen.
     */
    private void confirmPublish() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.msg_dialog_post);

        builder.setPositiveButton(
                        R.string.msg_yes_publish,
                        (dialog, id) -> {
                            onPublishConfirmed(dialog, id);
                        })
                .setNegativeButton(R.string.msg_no_publish, (dialog, id) -> {
                    ignoreDialogClick(dialog, id);
                });

        builder.create().show();
    }

    /**
     * Negative-button handler; it does nothing, so the dialog just closes.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int id) {
    }

    private void resetPlaybackPosition() {
        playWhenReady = true;
        // C.TIME_UNSET passed to seekTo starts the next player at the media's default position.
        playbackPosition = C.TIME_UNSET;
    }

    private File createImageFile() {
        String imageFileName = "JPEG_" + System.currentTimeMillis() + "_";
        // Photos go to the app's own Pictures directory. createTempFile adds a unique suffix after
        // the timestamped prefix, and an IOException makes this return null.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = null;
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    private MediaSource buildMediaSource(
            Uri uri, String overrideExtension, DrmSessionManager drmSessionManager) {
        // The extension decides the source type: "mpd" gives DASH, "m3u8" HLS, SmoothStreaming
        // manifests SS, and anything else such as "mp4" a progressive source. A type outside these
        // four throws IllegalStateException.
        int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory)
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private MediaSource createMediaSourceFromPath(String videoPath, boolean isLocal) {
        MediaSource mediaSource;
        // The dummy DRM manager plays only unencrypted content.
        DrmSessionManager drmSessionManager = DrmSessionManager.getDummyDrmSessionManager();

        if (isLocal) {
            // Handle local file path
            File videoFile = new File(videoPath);
            Uri uri = Uri.fromFile(videoFile);  // Convert the file path to a Uri
            // The extension is the text after the last dot. With no dot, lastIndexOf gives -1 and
            // the whole name is used, so "movie" passes "movie" and falls through to a progressive
            // source.
            String fileExtension = videoFile.getName().substring(videoFile.getName().lastIndexOf(".") + 1);
            mediaSource = buildMediaSource(uri, fileExtension, drmSessionManager);
        } else {
            // Handle URL
            Uri uri = Uri.parse(videoPath); // Convert the string to a Uri
            // For remote paths the extension is taken from the full string, so any query string
            // after the last dot is included in it.
            String fileExtension = videoPath.substring(videoPath.lastIndexOf(".") + 1);
            mediaSource = buildMediaSource(uri, fileExtension, drmSessionManager);
        }

        return mediaSource;
    }

    private MediaSource prepareMediaSource(String videoPath, boolean isLocal) {
        MediaSource mediaSource = null;

        // The path is parsed as a URI only for the two checks below; the media source itself is
        // built by createMediaSourceFromPath.
        Uri uri = Uri.parse(videoPath);

        // Check for cleartext permissions for HTTP sources
        if (!Util.checkCleartextTrafficPermitted(MediaItem.fromUri(uri))) {
            ToastUtils.show(getApplicationContext(), "error_cleartext_not_permitted");
            return null; // Exit if cleartext traffic is not permitted
        }

        // Check if there are permissions issues with local files
        if (Build.VERSION.SDK_INT < 33 && Util.maybeRequestReadExternalStoragePermission(/* activity= */ this, uri)) {
            // Permission is being requested, so exit for now
            return null;
        }

        // A null return from this method makes initializePlayer give up without creating a player;
        // it runs again the next time a video is shown.
        mediaSource = createMediaSourceFromPath(videoPath, isLocal);
        if (mediaSource != null) {
            return mediaSource;
        }


        return null;
    }

    private File createVideoFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        String imageFileName = "MP4_" + timeStamp + "_";
        // Camera videos go to the shared DCIM directory with a timestamped prefix; createTempFile
        // adds a unique suffix.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File image = File.createTempFile(imageFileName, ".mp4", storageDir);
        // Set here, before the camera starts, so the 1021 result branch knows which file was
        // recorded.
        cameraVideoUri = Uri.fromFile(image);
        return image;
    }

    private void showSelectedImage(String imgUrl) {
        selectedImageFile = new File(imgUrl);
        if (!selectedImageFile.exists()) {
            try {
                // A missing file is created empty so the exists() check below passes; errors are
                // only logged.
                selectedImageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If the file still does not exist, the visibility of the preview is left unchanged.
        if (selectedImageFile.exists()) {
            imageView.setVisibility(View.VISIBLE);
        }
        // Load and set image to ImageView
        Glide.with(this).load(Uri.fromFile(selectedImageFile)).into(imageView);
        // The remove button and "change photo" label are shown even when the file could not be
        // created.
        removeImageButton.setVisibility(View.VISIBLE);
        photoLabel.setText(R.string.change_photo);
    }

    // Utility method to convert Bitmap to byte array
    private byte[] bitmapToPngBytes(Bitmap bitmap) {
        // PNG is lossless, so the quality argument of 100 does not change the output.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream); // 100 is the quality (max)
        // Convert to byte array
        return byteArrayOutputStream.toByteArray();
    }

    private void handleImageResult(Uri uri) {
        playerView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // The raw URI is shown at once; it is replaced below by the scaled file if decoding
        // succeeds.
        imageView.setImageURI(uri);
        removeImageButton.setVisibility(View.VISIBLE);
        fileChanged = 1;
        String name = "imagename";
        // For Bitmap
        try {
            // Decodes the image, scales it to 700 px wide keeping the aspect ratio, writes it as
            // PNG to a timestamped file in the app's files directory and makes that file the
            // attachment. Example: 1080×1920 gives ratio 0.5625 and height round(700 / 0.5625) =
            // 1244.
            InputStream inputStream = getContentResolver().openInputStream(uri);
            Drawable drawable = Drawable.createFromStream(inputStream, name);
            // The cast assumes the stream decodes to a bitmap drawable; only IO and file-not-found
            // exceptions are caught.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();

            // Calculate the new dimensions
            int newWidth = 700;

            // Calculate the aspect ratio from the original dimensions
            float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

            // Calculate the height based on the desired width and the aspect ratio
            int newHeight = Math.round(newWidth / aspectRatio);

            // Get the original dimensions
            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();

            // Create a scale matrix
            Matrix matrix = new Matrix();
            matrix.postScale(newWidth / originalWidth, newHeight / originalHeight);

            // Scale the bitmap
            selectedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            // Convert the scaled Bitmap to PNG bytes
            byte[] imageBytes = bitmapToPngBytes(selectedBitmap);

            // Base64 string of the image bytes
            String base64ImageString = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            // The Base64 string is stored briefly and replaced by the file path a few lines below.
            imageBase64 = base64ImageString;
            // The timestamp in the name keeps each picked image in its own file.
            String filename = name + DateFormatUtils.getTimestamp() + ".png";
            File file = new File(this.getFilesDir().getAbsoluteFile(), filename);

            // Delete the existing file if it exists
            if (file.exists()) {
                // An existing file of the same name is deleted and recreated, so the write always
                // starts on an empty file.
                file.delete();
            }

            // Create a new file
            if (!file.exists()) {
                if (file.createNewFile()) {
                    Log.i("TAG", "file created");
                }
            }
            // Write the image data to the file
            FileOutputStream fos = new FileOutputStream(file);
            // The whole PNG is written in a single call.
            fos.write(imageBytes);
            // The path goes to showSelectedImage, which points selectedImageFile and the preview
            // at the written PNG.
            imageBase64 = file.getAbsolutePath();
            showSelectedImage(imageBase64);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the attachment changed and resolves the URI to a readable path for the preview.
     */
    private void handleVideoResult(Uri uri) {
        fileChanged = 1;
        // The old player must be released first, because initializePlayer only builds a new player
        // when none exists.
        releasePlayer();
        String videoPath = getRealPathFromUri(uri);
        imageView.setVisibility(View.GONE);
        showSelectedVideo(videoPath);
    }

    /**
     * With a bitmap the preview, remove button and "change photo" label are shown; without one all
     * three are reset.
     */
    private void updateImagePreview() {
        if (selectedBitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            removeImageButton.setVisibility(View.VISIBLE);
            photoLabel.setText(R.string.change_photo); // Update the label
        } else {
            imageView.setImageBitmap(null);
            selectedBitmap = null;
            imageView.setVisibility(View.GONE);

            removeImageButton.setVisibility(View.GONE);
            // Reset the photo label when no image is selected
            photoLabel.setText(getString(R.string.select_photo)); // Change label back to "Select Photo"
        }
    }

    /**
     * Builds the player only when none exists. If one does, videoPath is ignored and the current
     * mediaSource is prepared again from playbackPosition, so callers call releasePlayer first to
     * switch videos.
     */
    private void initializePlayer(String videoPath, boolean isLocal) {

        // A null or empty path returns at once, which is what onResume relies on.
        if (videoPath != null && videoPath.length() > 0) {
            if (player == null) {
                // A null source (cleartext blocked or a storage permission requested) leaves
                // player null, so a later call can try again.
                mediaSource = prepareMediaSource(videoPath, isLocal);
                if (mediaSource == null) {
                    return;
                }
                // Create AdaptiveTrackSelection Factory and TrackSelector
                AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();

                // Adaptive selection with the saved or default parameters, so tunneling and any
                // earlier track choices carry over.
                trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
                trackSelector.setParameters(trackSelectorParameters);
                lastTrackGroups = null;

                // Initialize the ExoPlayer
                player = new SimpleExoPlayer.Builder(this)
                        .setTrackSelector(trackSelector)
                        .build();
                player.addListener(new PlayerEventListener());
                // Uses the saved autoplay flag, true on a fresh start.
                player.setPlayWhenReady(playWhenReady);
                player.addAnalyticsListener(new EventLogger(trackSelector));

                // Associate the player with PlayerView
                playerView.setPlayer(player);
                playerView.setPlaybackPreparer(this);
            }
            // Playback controls are shown every time a video is prepared.
            playerView.setUseController(true);
            player.seekTo(playbackPosition);
            // false for both reset flags keeps the seek position set just before.
            player.prepare(mediaSource, false, false);
        }
    }


    /**
     * Hides the keyboard and closes the screen without posting anything.
     */
    private void onPublishConfirmed(DialogInterface dialogInterface, int i) {
        Utils.hideKeyboardForView(contentEditText.getContext(), contentEditText);
        contentEditText.clearFocus();

        // Share launches leave through the framework back handling, which skips this class's
        // confirm-dialog override; other launches call finish().
        if (fromShareIntent) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * Clears both image and video state. Setting fileChanged to 1 tells an edit request that the
     * original attachment was removed.
     */
    private void onRemoveImageClicked(View view) {
        selectedBitmap = null;
        releasePlayer();
        playerView.setVisibility(View.GONE);
        photosContainer.setEnabled(true);
        photosContainer.setAlpha(1.0f);

        // The video label goes back to "select video" here, while updateImagePreview resets the
        // photo label.
        videoLabel.setText(getString(R.string.select_video));
        selectedImageFile = null; // Clear the selected file
        fileChanged = 1;
        updateImagePreview();
    }

    /**
     * The result comes back as request code 1018.
     */
    private void launchImagePicker() {

        // Intent to pick image from the gallery
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setType after the constructor replaces the intent's data URI, so the pick runs on the
        // image MIME type alone.
        pickImageIntent.setType("image/*");
        startActivityForResult(pickImageIntent, 1018);
    }

    private void launchVideoPicker() {

        // Create the intent to open the video picker
        Intent videoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // setType replaces the data URI in the same way; the result comes back as request code
        // 1019.
        videoPickerIntent.setType("video/*");


        // Check if intent resolves to an activity in the device
        if (videoPickerIntent.resolveActivity(getPackageManager()) != null) {
            // Start the activity to pick a video
            startActivityForResult(videoPickerIntent, 1019);
        } else {
            // If no app can handle the intent, show a toast message
            Toast.makeText(this, "No app available to pick videos", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves track parameters and playback state before release so the next initializePlayer can
     * restore them. When there is no player, nothing happens.
     */
    private void releasePlayer() {
        if (player != null) {
            saveTrackParameters();
            savePlaybackState();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    // Handling permissions
    private boolean checkPermissions(String[] permissions, int requestCode) {
        // Asks only for the permissions not yet granted. It returns true only when all are already
        // granted; false means the answer arrives later in onRequestPermissionsResult.
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        if (!permissionsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[0]), requestCode);
            return false;
        }
        return true;
    }

    public void showSelectedVideo(String videoPath) {
        // A video that Utils.getFileSizeMb reports as larger than 100 MB is rejected: the preview
        // is hidden and the attachment cleared. Example: a 150 MB video gets the size toast.
        if (Utils.getFileSizeMb(new File(videoPath)) > 100L) {
            removeImageButton.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            ToastUtils.showResource(this, R.string.video_size_exceed);
            selectedImageFile = null;
        } else {
            // For a video within the limit, the path is played as a local file, and the same path
            // becomes the attachment.
            playerView.setVisibility(View.VISIBLE);
            // Initialize ExoPlayer and play the selected video
            initializePlayer(videoPath, true);
            if (playerView != null) {
                playerView.onResume();
            }
            removeImageButton.setVisibility(View.VISIBLE);
            videoLabel.setText(R.string.change_video);
            // The original file, not a compressed copy, is attached; compression happens later in
            // CompressVideoService.
            selectedImageFile = new File(videoPath);
        }
    }


    /**
     * Attached to each new player. It logs state changes and warns once per track set when the
     * video or audio tracks cannot be played.
     */
    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The four logged cases: playing when ready, stopped at the end, waiting to play while
            // idle or buffering, and paused.
            if (playWhenReady && playbackState == Player.STATE_READY) {
                // media actually playing
                Log.d("onPlayerStateChanged", "1 Resume");

            } else if (playWhenReady) {
                // might be idle (plays after prepare()),
                // buffering (plays when data available)
                // or ended (plays when seek away from end)

                if (playbackState == Player.STATE_ENDED) {
                    Log.d("onPlayerStateChanged", "4 stop");

                } else {
                    Log.d("onPlayerStateChanged", "2 playing and change seek position");

                }


            } else {
                // player paused in any state
                Log.d("onPlayerStateChanged", "3 pause");

            }

        }

        @Override
        public void onTracksChanged(
                TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Reference comparison, so the checks below run only when the player reports a new
            // track set.
            if (trackGroups != lastTrackGroups) {
                // trackSelector is read from the activity; the player and the selector are built
                // and released together, so it matches the player raising this event.
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                        trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {


                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtils.show(getApplicationContext(), "error_unsupported_video");
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtils.show(getApplicationContext(), "error_unsupported_audio");
                    }

                }
                // Remembered even when no mapping info was available.
                lastTrackGroups = trackGroups;
            }
        }

        /**
         * Playback errors are ignored; the user can retry through preparePlayback.
         */
        @Override
        public void onPlayerError(ExoPlaybackException e) {

        }
    }
}
