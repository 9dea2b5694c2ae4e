/*
 * Editor for one story chapter, made of a title field and a rich HTML body with a word counter. If
 * the draft passed in has a content id, its text is fetched from the server; otherwise the editor
 * starts blank. The toolbar's draft, preview and publish actions all go through saveStory. Its
 * callback records the ids the server returns, so later saves carry them. Publishing into an
 * existing series then passes through a confirmation dialog and publishStory2, which can lead on
 * to scheduling. savedTitle and savedContent serve as the baseline that the back handler compares
 * against before offering to discard.
 */
package com.bralevia.matrubharti.author;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.SchedulePublishActivity;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.RichEditTextWriteStory;
import com.bralevia.matrubharti.common.RichTextActionsWriteStory;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.DraftStory;
import com.bralevia.matrubharti.objects.MyStoryMenuItem;
import com.bralevia.matrubharti.objects.RequestScheduleStory;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackPublishSeries;
import com.bralevia.matrubharti.ws.callback.CallbackSaveStory;
import com.bralevia.matrubharti.ws.callback.CallbackStoryContent;
import com.bralevia.matrubharti.ws.request.RequestPublishStory;
import com.bralevia.matrubharti.ws.request.RequestSaveStory;
import com.bralevia.matrubharti.ws.request.RequestStoryContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adapters.MyStoryMenuAdapter;
import app.base.BaseActivity;
import app.dialog.LoaderDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthorAddNewStoryActivity extends BaseActivity
{
    private static final String logTag = AuthorAddNewStoryActivity.class.getSimpleName();
    /**
     * Static, so one main-looper handler is shared by every instance and by the static
     * postToMainThread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    LoaderDialog loadingDialog;
    UserPrefs userSession;
    MessageHelper messageHelper;
    /**
     * The value "0" for these ids means none has been assigned yet; onCreate and saveStory test
     * for it.
     */
    String seriesId = "0";
    String ebookId = "0";
    String storyContentId = "0";
    DraftStory draftStory;
    /**
     * Set from loaded or saved text. The title watcher in onCreate also rewrites savedTitle on
     * every edit, so it follows the current title.
     */
    String savedContent, savedTitle;
    /**
     * isSaveRequested turns true once a draft save passes validation. isNewContent stays true
     * until server content has loaded.
     */
    boolean isSaveRequested = false, isNewContent = true;
    private boolean isForNewStory;
    private CardView descriptionCard;
    private Toolbar toolbar;

    private EditText titleInput;
    private RichEditTextWriteStory descriptionEditor;
    private TextView wordCounter;
    private String ebookTitle, ebookTitleEng;

    /**
     * The extra keys used here are the ones onCreate reads back.
     */
    public static void start(Context context, DraftStory draftStory, String mAddNewTitle, boolean isForNewStory)
    {
        Intent intent = new Intent(context, AuthorAddNewStoryActivity.class);
        intent.putExtra("mDraftStory", draftStory);
        intent.putExtra("mAddNewTitle", mAddNewTitle);
        intent.putExtra("isForNewStory", isForNewStory);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {
        // Once a draft save has been sent, back leaves with no further checks.
        if (isSaveRequested)
        {
            super.onBackPressed();
            return;
        }
        else
        {
            // Any non-blank title asks before leaving, so the chain below runs only when the title
            // is blank.
            if (Utils.isNotEmpty(titleInput.getText().toString().trim()))
            {
                showDiscardDialog();
                return;
            }
            else
            {
                if(isNewContent){
                    // For content that was never loaded, the baseline is reset to the editor's
                    // current HTML, so the content comparison below always matches in that case.
                    savedContent = descriptionEditor.getHtml().trim();
                }
                // With a blank title and new content, an empty body leaves at once. A non-empty
                // body fails the next test on the empty savedTitle and shows the discard dialog.
                if(Utils.isEmpty(savedContent) && Utils.isEmpty(savedTitle))
                {
                    super.onBackPressed();
                }
                else if(Utils.isNotEmpty(savedContent) && savedContent.equalsIgnoreCase(descriptionEditor.getHtml().trim()) && Utils.isNotEmpty(savedTitle) && savedTitle.equalsIgnoreCase(titleInput.getText().toString().trim()))
                {
                    super.onBackPressed();
                }
                else if (savedContent.equalsIgnoreCase("0"))
                {
                    super.onBackPressed();
                }
                else
                {
                    showDiscardDialog();
                }
            }
        }
        // Reached only after the inner chain, because the two earlier branches return before it.
        Utils.hideKeyboard(getBaseContext(), descriptionEditor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reset before setContentView inflates the editor, so each new screen starts with this
        // static flag false.
        RichEditTextWriteStory.isInitialized = false;
        setContentView(R.layout.activity_add_new_story);
        messageHelper = new MessageHelper(this);
        userSession = new UserPrefs(this);
        loadingDialog = new LoaderDialog(this);
        wordCounter = findViewById(R.id.tvCounter);
        titleInput = findViewById(R.id.etTitleStory);
        // Titles are capped at 100 characters and also pass through the shared symbol filter.
        titleInput.setFilters(new InputFilter[]{Utils.symbolFilter, new InputFilter.LengthFilter(100)});
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                savedTitle = s.toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        descriptionEditor = (RichEditTextWriteStory) findViewById(R.id.etDescriptionstory);
        descriptionEditor.setHint(getResources().getString(R.string.hint_story_description));
        RichTextActionsWriteStory richTextActionsView1 = (RichTextActionsWriteStory) findViewById(R.id.rich_text_action_story);

        descriptionCard = (CardView) findViewById(R.id.cvStoryDescription);
        if (getIntent().hasExtra("mDraftStory"))
        {
            draftStory = (DraftStory) getIntent().getSerializableExtra("mDraftStory");
            if (draftStory != null)
            {
                seriesId = draftStory.getEbook_series_id();
                ebookId = draftStory.getEbook_id();
                storyContentId = draftStory.getEbook_story_content_id();
                ebookTitle = draftStory.getEbook_title();
                ebookTitleEng = draftStory.getEbook_title_eng();
            }
        }
        // Defaults to true when the extra is missing. In that case a publish opens
        // AuthorSubmitStoryActivity instead of submitting to the series.
        isForNewStory = getIntent().getBooleanExtra("isForNewStory", true);
        toolbar = findViewById(com.bralevia.matrubharti.R.id.toolbar);
        setupToolbar();

        descriptionEditor.setMinimumHeight(120);
        if (Utils.isNetworkAvailable(this)) {
            // A missing draft or a "0" content id means a new chapter, so the baseline is taken
            // from the still-empty editor instead of a server load.
            if (draftStory == null || storyContentId.equalsIgnoreCase("0")) {
                isNewContent = true;
                descriptionCard.setVisibility(View.VISIBLE);
                savedContent = descriptionEditor.getHtml();
                savedTitle = titleInput.getText().toString();
            } else {
                RequestStoryContent requestStoryContent = new RequestStoryContent(userSession.getUserId(), storyContentId);
                loadStoryContent(requestStoryContent);
            }
        }else {
            messageHelper.showResMessage(R.string.msg_no_internet);
        }
        // The editor is given the formatting bar, the title field and the counter view.
        descriptionEditor.setRichTextActionsView1(richTextActionsView1);
        descriptionEditor.setRichTextActionsView2(titleInput);
        descriptionEditor.setRichTextActionsViewCounter(wordCounter);

        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The editor reports a vertical position, and the scroll view follows it smoothly.
        descriptionEditor.setScrollListener(new RichEditTextWriteStory.SwipeListener() {
            @Override
            public void onSwipe(int location) {
                scrollView.smoothScrollTo(0, location);
            }
        });

    }

    @Override
    public void onDestroy()
    {
        // Dispatch pending analytics hits
        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // true is returned for every item, including ones other than home.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "New Stories Screen", null /* class override */);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseContext()).reportActivityStart(this);
    }

    @Override
    public void onStop()
    {
        GoogleAnalytics.getInstance(getBaseContext()).reportActivityStop(this);
        super.onStop();
    }

    private void loadStoryContent(RequestStoryContent requestStoryContent)
    {
        // The loader is shown only while the activity is alive, and every dismissal below checks
        // the same before touching it.
        if (!isFinishing())
        {
            loadingDialog.show();
        }
        Call<CallbackStoryContent> call = ApiFactory.createMatrubhartiApi().getStoryContent(requestStoryContent, "YOUR_API_KEY", userSession.getEffectiveLocale());
        call.enqueue(new Callback<CallbackStoryContent>()
        {
            @Override
            public void onFailure(Call<CallbackStoryContent> call, Throwable t)
            {
                t.printStackTrace();
                if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
                messageHelper.showResMessage(R.string.msg_something_wrong);
            }

            @Override
            public void onResponse(Call<CallbackStoryContent> call, Response<CallbackStoryContent> response)
            {
                try
                {
                    if (response.isSuccessful())
                    {
                        // An error code of 1 is treated as success by every call in this screen.
                        if (response.body().getErrorCode() == 1)
                        {
                            isNewContent = false;
                            titleInput.setText(response.body().getData().getStory_title());
                            descriptionEditor.setHtml(response.body().getData().getStory_content());
                            // Counting is posted to the main looper, so it runs after the current
                            // callback finishes rather than inline.
                            postToMainThread(() -> updateWordCount());
                            // The baseline is taken after the editor has been filled, so the back
                            // check sees the loaded text as unchanged.
                            savedContent = descriptionEditor.getHtml();
                            savedTitle= titleInput.getText().toString();
                            descriptionCard.setVisibility(View.VISIBLE);
                        }
                        else if (Utils.isNotEmpty(response.body().getMessage()))
                        {
                            messageHelper.showTextMessage(response.body().getMessage());
                        }
                        else
                        {
                            messageHelper.showErrorAlert(R.string.msg_something_wrong);
                        }
                    }
                    else
                    {
                        messageHelper.showResMessage(R.string.msg_something_wrong);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    private void setupToolbar()
    {
        setSupportActionBar(toolbar);
        // change back arrow
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // requireNonNull throws if the icon could not be set.
        Objects.requireNonNull(toolbar.getNavigationIcon()).setTint(Color.BLACK);
        // The toolbar arrow goes through onBackPressed, so the unsaved-changes check applies.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        final TextView tvPublish = toolbar.findViewById(R.id.tvPublish);
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(AuthorAddNewStoryActivity.this)) {
                    if (validateFullStory()) {
                        // Depends on the "N label" format written by updateWordCount. For "523
                        // words", removing the label leaves "523". Text in any other form makes
                        // parseInt throw.
                        int counter = Integer.parseInt(wordCounter.getText().toString()
                                .replaceFirst(getString(R.string.text_words), "").trim());
                        // A second gate: validateFullStory counts characters, while this one needs
                        // at least 500 counted words.
                        if (counter >= 500){
                            // Go for add new story
                            saveStory(true, false, new RequestSaveStory(userSession.getUserId(),
                                    titleInput.getText().toString().trim(),
                                    descriptionEditor.getHtml().toString(),
                                    userSession.getAuthorId(),
                                    storyContentId,
                                    seriesId,
                                    ebookId));
                        }else {
                            ToastUtils.showToast(getBaseContext(), getString(R.string.msg_add_new_story_valid_description));
                        }
                    }
                }else {
                    messageHelper.showResMessage(R.string.msg_no_internet);
                }
            }
        });

        final ImageButton ibSave = toolbar.findViewById(R.id.ibSave);
        ibSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (Utils.isNetworkAvailable(AuthorAddNewStoryActivity.this)) {
                    // Set once validation passes, so after a draft save is sent, back no longer
                    // asks about discarding.
                    if (validateDraft()) {
                        isSaveRequested = true;
                        // Save the story as a draft
                        saveStory(false, false, new RequestSaveStory(userSession.getUserId(),
                                titleInput.getText().toString().trim(),
                                descriptionEditor.getHtml(),
                                userSession.getAuthorId(),
                                storyContentId,
                                seriesId,
                                ebookId));
                    }
                }else {
                    messageHelper.showResMessage(R.string.msg_no_internet);
                }
            }
        });

       ImageButton ibPreview = toolbar.findViewById(R.id.action_preview_image);
        // The preview button opens a one-item popup menu anchored to itself.
        ibPreview.setOnClickListener(view -> onPreviewClicked(ibPreview, view));
    }

    private void onPreviewClicked(ImageButton ibPreview, View view)
    {
        // The draftStory field passed here is null when the screen was opened without a draft.
        showPreviewMenu(ibPreview, draftStory);
    }

    private void showPreviewMenu(ImageView menuView, DraftStory draftStory)
    {
        ListPopupWindow popupWindow = new ListPopupWindow(this);
        // The menu holds a single entry, so only position 0 can be clicked.
        final List<MyStoryMenuItem> myStoryMyStoryMenuItems = new ArrayList<>();
        myStoryMyStoryMenuItems.add(new MyStoryMenuItem(getResources().getString(R.string.menu_my_story_preview), R.drawable.ic_preview_gray_small));
        final MyStoryMenuAdapter adapter = new MyStoryMenuAdapter(this, myStoryMyStoryMenuItems);
        popupWindow.setAnchorView(menuView);
        popupWindow.setAdapter(adapter);
        // The popup's width is measured from its item views, not taken from a fixed value.
        int width = measureContentWidth(adapter);
        popupWindow.setWidth(width);
        popupWindow.setOnItemClickListener((parent, view1, position, id) -> onPreviewMenuItemClicked(popupWindow, parent, view1, position, id));
        popupWindow.show();
    }

    private void onPreviewMenuItemClicked(ListPopupWindow popupWindow, AdapterView parent, View view, int position, long id)
    {
        // The keyboard is hidden from both fields before any menu action.
        Utils.hideKeyboard(getBaseContext(), descriptionEditor);
        Utils.hideKeyboard(getBaseContext(), titleInput);
        switch (position)
        {
            case 0: // For Preview
                if (Utils.isNetworkAvailable(this)) {
                    if (validateDraft()) {
                        // Preview first saves the draft (isForPreview true), so the preview screen
                        // opens with the ids the server returns.
                        saveStory(false, true, new RequestSaveStory(userSession.getUserId(),
                                titleInput.getText().toString().trim(),
                                descriptionEditor.getHtml().toString(),
                                userSession.getAuthorId(),
                                storyContentId,
                                seriesId,
                                ebookId));
                    }
                }else {
                    messageHelper.showResMessage(R.string.msg_no_internet);
                }
                break;
        }
        popupWindow.dismiss();
    }

    /**
     * Sends title and HTML to the server, creating or updating the draft by storyContentId. On
     * success the baseline is updated and a flag is raised so AuthorNovelDetailActivity refreshes.
     * The next step depends on the flags: publish goes to series submission or AuthorSubmitStoryActivity,
     * preview opens AuthorPreviewStoryActivity, and otherwise only the server message is shown.
     */
    private void saveStory(boolean isForPublish, boolean isForPreview, RequestSaveStory saveStory)
    {
        // The first chapter of a new novel (series "0" with the novel's title) starts the novel.
        if (!isForNewStory && "0".equals(seriesId) && "0".equals(storyContentId))
        {
            saveStory.setSeries_title(ebookTitle);
        }
        if (!isFinishing())
        {
            loadingDialog.show();
        }
        // The same endpoint serves draft, preview and publish saves; only the flags decide what
        // follows in the callback.
        Call<CallbackSaveStory> call = ApiFactory.createMatrubhartiApi().saveStoryAsDraft(saveStory, "YOUR_API_KEY", userSession.getEffectiveLocale());
        call.enqueue(new Callback<CallbackSaveStory>()
        {
            @Override
            public void onFailure(Call<CallbackSaveStory> call, Throwable t)
            {
                t.printStackTrace();
                if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
                messageHelper.showResMessage(R.string.msg_something_wrong);
            }

            @Override
            public void onResponse(Call<CallbackSaveStory> call, Response<CallbackSaveStory> response)
            {
                try
                {
                    if (response.isSuccessful())
                    {
                        if (response.body().getErrorCode() == 1)
                        {
                            // The baseline becomes what was just sent, so an immediate back treats
                            // it as saved.
                            savedTitle = titleInput.getText().toString().trim();
                            savedContent = saveStory.getStory_content();
                            // Save userSession Object
                            userSession.setAuthorId(response.body().getData().getAuthorId());
                            // Also set userSession var again
                            userSession = new UserPrefs(AuthorAddNewStoryActivity.this);
                            AuthorNovelDetailActivity.reloadOnResume = true;
                            if (isForPublish) {
                                // These ids are stored in the fields, so later requests from this
                                // screen carry the server's ids instead of "0".
                                storyContentId = response.body().getData().getStory_content_id();
                                ebookId = response.body().getData().getEbook_id();
                                // When this is not a new story, the story goes into the existing
                                // series through a confirmation dialog. When it is new, it goes on
                                // to AuthorSubmitStoryActivity with the returned ids.
                                if (!isForNewStory) {
                                    //If not for new story
                                    submitSeriesStory(ebookId, storyContentId, seriesId, response.body().getData().getSeries_title());
                                } else {
                                    AuthorSubmitStoryActivity.start(AuthorAddNewStoryActivity.this,
                                            new DraftStory(ebookId, storyContentId, seriesId, ebookTitle, ebookTitleEng),
                                            seriesId);
                                }
                            } else {
                                if (isForPreview) {
                                    storyContentId = response.body().getData().getStory_content_id();
                                    ebookId = response.body().getData().getEbook_id();
                                    AuthorPreviewStoryActivity.startPreview(AuthorAddNewStoryActivity.this,
                                            new DraftStory(ebookId, storyContentId, seriesId, ebookTitle),
                                            response.body().getData().getStory_content_id(), seriesId, false);
                                } else {
                                    messageHelper.showTextMessage(response.body().getMessage());
                                    // For a plain draft save, the server message is shown and the
                                    // ids are kept for the next save.
                                    storyContentId = response.body().getData().getStory_content_id();
                                    ebookId = response.body().getData().getEbook_id();
                                }
                            }
                        }
                        else if (Utils.isNotEmpty(response.body().getMessage()))
                        {
                            messageHelper.showTextMessage(response.body().getMessage());
                        }
                        else
                        {
                            messageHelper.showErrorAlert(R.string.msg_something_wrong);
                        }
                    }
                    else
                    {
                        messageHelper.showResMessage(R.string.msg_something_wrong);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    private void submitSeriesStory(String ebookId, String storyContentId, String seriesId, String series_title)
    {
        // The request is filled and confirmed only when online; offline, only a message is shown.
        RequestPublishStory publishStory = new RequestPublishStory();
        if (Utils.isNetworkAvailable(this))
        {
            // This caller always sets "submitted", so the confirmation uses the publish wording
            // rather than the draft one.
            publishStory.setContent_status("submitted");
            publishStory.setContent_id(storyContentId);
            publishStory.setSeries_id(seriesId);
            publishStory.setEbook_id(ebookId);
            publishStory.setAuthor_id(userSession.getAuthorId());
            publishStory.setUser_id(userSession.getUserId());
            publishStory.setSeries_title(series_title);
            showPublishConfirmation(publishStory);
        }
        else
        {
            messageHelper.showResMessage(R.string.msg_no_internet);
        }
    }

    private void showPublishConfirmation(RequestPublishStory story)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (story.getContent_status().equalsIgnoreCase("draft"))
        {
            builder.setMessage(getResources().getString(R.string.alert_save_draft_series));
        }
        else
        {
            builder.setMessage(getResources().getString(R.string.alert_publish_draft_series));
        }
        // Not cancelable, so only OK or Cancel closes it.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> confirmPublish(story, dialogInterface, i));
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        // Skipped while finishing, because a dialog cannot attach to a finishing window.
        if (!isFinishing())
            dialog.show();
    }

    private void confirmPublish(RequestPublishStory rPublishStory, DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
        // Network is checked again because the dialog may have stayed open for some time.
        if (Utils.isNetworkAvailable(this))
        {
            publishStory2(rPublishStory);
        }
        else
        {
            messageHelper.showResMessage(R.string.msg_no_internet);
        }
    }

    private void publishStory2(RequestPublishStory publishStory)
    {
        if (!isFinishing())
        {
            loadingDialog.show();
        }
        Call<CallbackPublishSeries> call = ApiFactory.createMatrubhartiApi().publishStory(publishStory, "YOUR_API_KEY", userSession.getEffectiveLocale());
        call.enqueue(new Callback<CallbackPublishSeries>()
        {
            @Override
            public void onFailure(Call<CallbackPublishSeries> call, Throwable t)
            {
                t.printStackTrace();
                if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
                messageHelper.showResMessage(R.string.msg_something_wrong);
            }

            @Override
            public void onResponse(Call<CallbackPublishSeries> call, Response<CallbackPublishSeries> response)
            {
                try
                {
                    if (response.isSuccessful())
                    {
                        if (response.body().getErrorCode() == 1)
                        {
                            // On success, the server message is shown with an action. The action
                            // opens scheduling for this ebook with an empty last field and closes
                            // the editor.
                            messageHelper.showAlertWithAction(response.body().getMessage(), new ToastUtils.ActionListener()
                            {
                                @Override
                                public void onAction()
                                {
                                    Intent launchSchedulePublish = new Intent(getBaseContext(), SchedulePublishActivity.class);
                                    RequestScheduleStory requestScheduleStory = new RequestScheduleStory(publishStory.getEbook_id(), publishStory.getAuthor_id(), publishStory.getUser_id(), "");
                                    launchSchedulePublish.putExtra("mScheduleStory", requestScheduleStory);
                                    startActivity(launchSchedulePublish);
                                    finish();
                                }
                            });
                        }
                        else if (Utils.isNotEmpty(response.body().getMessage()))
                        {
                            messageHelper.showTextMessage(response.body().getMessage());
                        }
                        else
                        {
                            messageHelper.showErrorAlert(R.string.msg_something_wrong);
                        }
                    }
                    else
                    {
                        messageHelper.showResMessage(R.string.msg_something_wrong);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Returns the width of the widest adapter row plus the width_popup integer resource. For
     * example, rows of 180 and 220 pixels give 220 plus that resource.
     */
    private int measureContentWidth(ListAdapter listAdapter)
    {
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final ListAdapter adapter = listAdapter;
        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++)
        {
            final int positionType = adapter.getItemViewType(i);
            // A row view is reused only while the view type stays the same; a new type drops it so
            // the adapter inflates a fresh one.
            if (positionType != itemType)
            {
                itemType = positionType;
                itemView = null;
            }

            // One FrameLayout is created lazily and reused as the measuring parent for every row.
            if (mMeasureParent == null)
            {
                mMeasureParent = new FrameLayout(this);
            }

            itemView = adapter.getView(i, itemView, mMeasureParent);
            // Unspecified specs let each row take its natural width.
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth)
            {
                maxWidth = itemWidth;
            }
        }
        maxWidth = maxWidth + getResources().getInteger(R.integer.width_popup);
        return maxWidth;
    }

    /**
     * Static, so callers without an instance can queue work on the main thread.
     */
    public static void postToMainThread(Runnable runnable)
    {
        mainHandler.post(runnable);
    }


    /**
     * Counts words by replacing tags with spaces, collapsing whitespace, rendering through
     * Html.fromHtml and splitting on single spaces. For example, "a <b>b</b> c" becomes "a b c",
     * which gives 3.
     */
    private void updateWordCount()
    {
        String WORDS_PATTERN = "<.+?>";
        Pattern pattern = Pattern.compile(WORDS_PATTERN);
        // Semicolons and newlines are removed and whitespace collapsed before the tag pattern
        // runs.
        String strippedString = descriptionEditor.getRemoveHtml().replaceAll(";", "").trim().replaceAll("\\s+", " ").trim()
                .replaceAll("\n", "");
        Matcher matcher = pattern.matcher(strippedString);
        strippedString = matcher.replaceAll(" ");
        strippedString = strippedString.replaceAll("\\s+", " ");
        final String finalHtmlCode = "<html><body>" + strippedString + "</body></html>";
        String contentLength = Html.fromHtml(finalHtmlCode).toString();
        // Splitting an empty string yields one empty element, so the checks below reset the count
        // to 0 for empty text.
        String[] words = contentLength.split(" ");
        try {
            if (wordCounter != null && words.length > 0) {
                int length = words.length;
                wordCounter.setText(String.format("%d %s", length, getResources().getString(R.string.text_words)));
            }
            Log.e(logTag, contentLength + " sss");
            // Either an empty stripped editor or rendered text of exactly "0" forces a count of
            // zero.
            if (descriptionEditor.getRemoveHtml().length() == 0 || contentLength.equalsIgnoreCase("0")) {
                wordCounter.setText(String.format("0 %s", getResources().getString(R.string.text_words)));
            }
            if (Utils.isEmpty(contentLength)) {
                wordCounter.setText(String.format("0 %s", getResources().getString(R.string.text_words)));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*-----------------------------------Validation methods--------------------------------*/

    private boolean validateDraft()
    {
        // Title and body checks shared with validateFullStory. A blank title, a title of 3
        // characters or fewer, or a body with no rendered text fails, each with its own message.
        if (StringUtils.isEmpty(titleInput.getText().toString().trim()))
        {
            messageHelper.showMessage(getResources().getString(R.string.msg_add_new_story_provide_title));
            return false;
        }
        else if (titleInput.getText().length() <= 3)
        {
            messageHelper.showMessage(getResources().getString(R.string.msg_add_new_story_valid_title));
            return false;
        }
        else if (StringUtils.isEmpty(Html.fromHtml(descriptionEditor.getHtml().toString().trim()).toString()))
        {
            messageHelper.showMessage(getResources().getString(R.string.msg_add_new_story_provide_story_words));
            return false;
        }
        else
            return true;
    }

    private boolean validateFullStory()
    {
        if (StringUtils.isEmpty(titleInput.getText().toString().trim()))
        {
            messageHelper.showMessage(getResources().getString(R.string.msg_add_new_story_provide_title));
            return false;
        }
        else if (titleInput.getText().length() <= 3)
        {
            messageHelper.showMessage(getResources().getString(R.string.msg_add_new_story_valid_title));
            return false;
        }
        else if (StringUtils.isEmpty(Html.fromHtml(descriptionEditor.getHtml().toString().trim()).toString()))
        {
            messageHelper.showMessage(getResources().getString(R.string.msg_add_new_story_provide_story_words));
            return false;
        }
        else if (Html.fromHtml(descriptionEditor.getHtml().toString().trim()).length() < 500)
        {
            messageHelper.showMessage(getResources().getString(R.string.msg_add_new_story_valid_description));
            return false;
        }
        else
            return true;
    }

    /**
     * Not cancelable. Yes discards and leaves; No only closes the dialog.
     */
    private void showDiscardDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.alert_discard_story));
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.msg_yes_publish), (dialog, id) -> discardAndExit(dialog, id))
                .setNegativeButton(getResources().getString(R.string.msg_no_publish), (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void discardAndExit(DialogInterface dialog, int id)
    {
        titleInput.setText("");
        descriptionEditor.setHtml("");
        // Calls the base back handling directly, so this class's own check does not run again and
        // show the dialog a second time.
        super.onBackPressed();
    }

}
