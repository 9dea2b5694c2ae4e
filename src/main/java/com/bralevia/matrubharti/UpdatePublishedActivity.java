/*
 * Lets an author edit the title, description and tags of an already published story or series,
 * then send the changes to the server. onCreate picks the mode from whether the launching intent
 * carries an "extraBookId" extra. With that extra, the screen loads and later updates a single
 * story by its ebook id. Without it, the screen works on a series named by the "series_id" extra.
 * A load method fills the fields and turns each comma-separated tag into a removable chip, the tag
 * box turns typed words into more chips, and the publish button runs validateAndSubmit, which
 * checks lengths and tag count before calling the matching submit method. One progress dialog is
 * shared by all network calls, and back navigation from the system button, toolbar arrow or home
 * item goes through a confirmation dialog.
 */
package com.bralevia.matrubharti;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.bralevia.matrubharti.author.AuthorHomeActivity;
import app.base.BaseActivity;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.Utils;
import app.dialog.LoaderDialog;
import com.bralevia.matrubharti.bites.objects.Languages;
import com.bralevia.matrubharti.objects.MyCategory;
import com.bralevia.matrubharti.objects.UpdateStoryDetails;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackCommonProfile;
import com.bralevia.matrubharti.ws.callback.CallbackSeriesDetail;
import com.bralevia.matrubharti.ws.request.RequestSeriesDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePublishedActivity extends BaseActivity {

    /**
     * Used only as the log tag when a typed tag chip is created.
     */
    private static final String TAG = UpdatePublishedActivity.class.getSimpleName();

    /**
     * Created in onCreate before either load method runs, since both call show() on it straight
     * away; every network callback dismisses it again.
     */
    private LoaderDialog progressDialog;

    private EditText titleEditText;
    private CardView cardViewLanguage;
    /**
     * Stays empty until onCreate reads the "extraBookId" extra; only story requests send it.
     */
    private String ebookId = "";
    /**
     * Filled from the "series_id" extra in series mode; only series requests send it.
     */
    private String seriesId = "";
    private AppCompatEditText tagInput;
    private EditText descriptionEditText;
    private Button publishButton;
    private ChipGroup tagGroup;
    /**
     * Tag texts are appended one after another with no separator, so loading "love" and "poem"
     * gives "lovepoem". Removing a loaded chip deletes the first matching substring. Submitting
     * builds the tag list from the chip group, not from this builder.
     */
    private StringBuilder selectedTagsText = new StringBuilder();
    private Spinner languageSpinner;
    private Spinner categorySpinner;
    private List<MyCategory> categories = new ArrayList<>();
    private List<Languages> languages = new ArrayList<>();
    private Languages selectedLanguage;
    private MyCategory selectedCategory;
    private CardView cardViewCategory;
    /**
     * langId and catId are read from the intent only in series mode and are passed unchanged into
     * the series update body.
     */
    private String langId = "";
    private String catId = "";
    private UserPrefs userPrefs;
    private TextInputLayout titleInputLayout;

    /**
     * Fetches the series detail for seriesId, using the author id, user id and auth token stored
     * in UserPrefs. A response with error code 1 fills the description, title and tag chips. A
     * failed call only shows a toast and leaves the fields empty.
     */
    private void loadSeriesDetail() {
        if (!isFinishing()) {
            progressDialog.show();
        }

        UserPrefs prefManager = new UserPrefs(getBaseContext());
        RequestSeriesDetail.RequestStoryDetail body = new RequestSeriesDetail.RequestStoryDetail();
        body.series_id = seriesId;
        body.author_id = prefManager.getAuthorId();
        body.user_id = prefManager.getUserId();
        body.device_type = "android";
        // The call is enqueued, so the callback runs later and onCreate returns while the dialog
        // is still showing.
        Call<CallbackSeriesDetail> call = ApiFactory.createMatrubhartiApi().getSeriesDetailInfo(body, "YOUR_API_KEY", prefManager.getAuthToken());
        call.enqueue(new Callback<CallbackSeriesDetail>() {
            @Override
            public void onResponse(Call<CallbackSeriesDetail> call, Response<CallbackSeriesDetail> response) {
                // The dialog is closed first, so it goes away whatever the response holds.
                if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    // Only error code 1 counts as success; any other code, or an unsuccessful HTTP
                    // status, leaves the fields as they are with no message.
                    if (response.body().getErrorCode() == 1) {
                        if (Utils.isNotEmpty(response.body().getData().description)) {
                            // The description may carry HTML markup, and Html.fromHtml renders it
                            // as styled text. Each field is overwritten only when the server value
                            // is non-empty.
                            descriptionEditText.setText(Html.fromHtml(response.body().getData().description));
                        }

                        if (Utils.isNotEmpty(response.body().getData().getTitle_eng())) {
                            titleEditText.setText(response.body().getData().getTitle_eng());
                        }

                        if (Utils.isNotEmpty(response.body().getData().series_tags)) {
                            // The stored tags are one comma-separated string, so "love,poem"
                            // yields the two tags "love" and "poem".
                            String[] tagsArray = TextUtils.split(response.body().getData().series_tags, ",");
                                if (tagsArray.length > 0) {
                                    List<String> tags = Arrays.asList(tagsArray);
                                    if (tags.size() > 0) {
                                        for (int i = 0; i < tags.size(); i++) {
                                            final String tagName = tags.get(i);
                                            // The raw, untrimmed tag is appended with nothing
                                            // between tags.
                                            selectedTagsText.append(tagName).append("");
                                            final Chip chip = new Chip(tagGroup.getContext());
                                            chip.setTextAppearanceResource(R.style.chipviewTextStyle);
                                            // The chip shows the trimmed tag with HTML entities
                                            // rendered, so the " poem" part of "love, poem" shows
                                            // as "poem".
                                            chip.setText(Html.fromHtml(tagName.trim()));
                                            chip.setCloseIconVisible(true);
                                            chip.setCloseIconTint(ColorStateList.valueOf(getResources().getColor(R.color.gray_view)));
                                            chip.setCloseIcon(ContextCompat.getDrawable(getBaseContext(), android.R.drawable.ic_menu_close_clear_cancel));
                                            tagGroup.addView(chip);
                                            // Each listener captures its own chip, so tapping the
                                            // close icon removes only that chip.
                                            chip.setOnCloseIconClickListener(v -> removeTagChip(chip, v));
                                        }
                                    }
                                }
                        }
                        if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            // Removes the chip from the group, then deletes the first occurrence of its text from
            // selectedTagsText. For example, in "lovepoem" removing "poem" finds index 4 and
            // deletes characters 4 to 8, leaving "love". If the text is not found, the builder is
            // left unchanged.
            private void removeTagChip(Chip chip, View v) {
                tagGroup.removeView(chip);
                int index = selectedTagsText.toString().indexOf(Objects.requireNonNull(chip.getChipText()).toString());
                if (index != -1) {
                    selectedTagsText.delete(index, index + chip.getChipText().toString().length());
                }
            }

            @Override
            public void onFailure(Call<CallbackSeriesDetail> call, Throwable t) {
                if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                    progressDialog.dismiss();
                }
                // On a transport failure the stack trace is logged and a generic error toast is
                // shown; the form stays empty and editable.
                t.printStackTrace();

                ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
            }
        });
    }

    /**
     * Does the same as loadSeriesDetail, but for a single story. It sends ebookId instead of
     * seriesId to the story detail endpoint and reads the story-specific fields ebook_long_desc,
     * ebook_title_eng and ebook_tags.
     */
    private void loadStoryDetail() {
        if (!isFinishing()) {
            progressDialog.show();
        }

        UserPrefs prefManager = new UserPrefs(getBaseContext());
        RequestSeriesDetail.RequestStoryDetail body = new RequestSeriesDetail.RequestStoryDetail();
        body.author_id = prefManager.getAuthorId();
        body.device_type = "android";
        body.ebook_id = ebookId;
        body.user_id = prefManager.getUserId();
        Call<CallbackSeriesDetail> call = ApiFactory.createMatrubhartiApi().getStoriesDetail(body, "YOUR_API_KEY", prefManager.getAuthToken());
        call.enqueue(new Callback<CallbackSeriesDetail>() {
            @Override
            public void onResponse(Call<CallbackSeriesDetail> call, Response<CallbackSeriesDetail> response) {
                // The dialog is closed before the body is read, so it never stays on screen after
                // a reply.
                if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    if (response.body().getErrorCode() == 1) {
                        if (Utils.isNotEmpty(response.body().getData().ebook_long_desc)) {
                            descriptionEditText.setText(Html.fromHtml(response.body().getData().ebook_long_desc));
                        }

                        if (Utils.isNotEmpty(response.body().getData().ebook_title_eng)) {
                            titleEditText.setText(response.body().getData().ebook_title_eng);
                        }

                        if (Utils.isNotEmpty(response.body().getData().ebook_tags)) {
                            // The same comma splitting as in the series loader: "drama,family"
                            // yields two chips.
                            String[] tagsArray = TextUtils.split(response.body().getData().ebook_tags, ",");
                            if (tagsArray.length > 0) {
                                List<String> tags = Arrays.asList(tagsArray);
                                if (tags.size() > 0) {
                                    for (int i = 0; i < tags.size(); i++) {
                                        final String tagName = tags.get(i);
                                        selectedTagsText.append(tagName).append("");
                                        final Chip chip = new Chip(tagGroup.getContext());
                                        chip.setTextAppearanceResource(R.style.chipviewTextStyle);
                                        chip.setText(Html.fromHtml(tagName.trim()));
                                        chip.setCloseIconVisible(true);
                                        chip.setCloseIconTint(ColorStateList.valueOf(getResources().getColor(R.color.gray_view)));
                                        chip.setCloseIcon(ContextCompat.getDrawable(getBaseContext(), android.R.drawable.ic_menu_close_clear_cancel));
                                        tagGroup.addView(chip);
                                        chip.setOnCloseIconClickListener(v -> removeTagChip(chip, v));
                                    }
                                }
                            }
                        }
                        // The dialog was already dismissed above, so the isShowing check makes
                        // this second call do nothing.
                        if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            // A separate copy of the removal logic for chips created by this callback; it behaves
            // the same as the series version.
            private void removeTagChip(Chip chip, View v) {
                tagGroup.removeView(chip);
                int index = selectedTagsText.toString().indexOf(Objects.requireNonNull(chip.getChipText()).toString());
                if (index != -1) {
                    selectedTagsText.delete(index, index + chip.getChipText().toString().length());
                }
            }

            @Override
            public void onFailure(Call<CallbackSeriesDetail> call, Throwable t) {
                if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                    progressDialog.dismiss();
                }
                // Logs the failure and shows the generic error toast; the title, description and
                // tags remain blank.
                t.printStackTrace();
                ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
            }
        });
    }

    /**
     * Sends the edited series to the server. The dialog is shown before the network check, so the
     * offline branch must dismiss it again. The body carries seriesId, the ids from UserPrefs, the
     * trimmed description and title, the catId and langId taken from the intent, and the chip
     * tags.
     */
    private void submitSeriesUpdate() {
        if (!isFinishing()) {
            progressDialog.show();
        }
        if (Utils.isNetworkAvailable(getBaseContext())) {
            UserPrefs prefManager = new UserPrefs(getBaseContext());
            UpdateStoryDetails body = new UpdateStoryDetails();
            body.series_id = seriesId;
            body.author_id = prefManager.getAuthorId();
            body.user_id = prefManager.getUserId();
            body.description = descriptionEditText.getText().toString().trim();
            body.title_english = titleEditText.getText().toString().trim();
            body.cat_id = catId;
            body.lang_id = langId;
            // Tags are set only when the group has children, and any child that is not a Chip is
            // skipped. validateAndSubmit already makes sure at least one chip exists before
            // calling this.
            if (tagGroup.getChildCount() > 0) {
                List<String> tags = new ArrayList<>();
                for (int i = 0; i < tagGroup.getChildCount(); i++) {
                    View chip = tagGroup.getChildAt(i);
                    if (chip instanceof Chip) {
                        tags.add(((Chip) chip).getChipText().toString());
                    }
                }
                // Joining chips "love" and "poem" gives "love,poem", the same comma format the
                // loaders split.
                String SERIES_TAGS = TextUtils.join(",", tags);
                body.tags = SERIES_TAGS;
            }
            Call<CallbackCommonProfile> call = ApiFactory.createBitesApi().getUpdateSeriesDetails(body, "YOUR_API_KEY", prefManager.getAuthToken());
            call.enqueue(new Callback<CallbackCommonProfile>() {
                @Override
                public void onResponse(Call<CallbackCommonProfile> call, Response<CallbackCommonProfile> response) {
                    // Any exception thrown while reading the response, such as from a null body,
                    // is caught here. The dialog is dismissed and the trace is logged, with no
                    // toast.
                    try {
                        if (response.isSuccessful()) {

                            if (response.body().isSuccess()) {
                                if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                                    progressDialog.dismiss();
                                }
                                // On success AuthorHomeActivity is started; this activity is not
                                // finished in this method.
                                Intent intent1 = new Intent(UpdatePublishedActivity.this, AuthorHomeActivity.class);
                                startActivity(intent1);
                            } else {
                                if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                                    progressDialog.dismiss();
                                }
                            }
                        } else {
                            if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                                progressDialog.dismiss();
                            }

                            // Only a non-2xx HTTP status reaches this toast.
                            ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
                        }
                    } catch (Exception e) {
                        if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                            progressDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CallbackCommonProfile> call, Throwable t) {
                    if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                        progressDialog.dismiss();
                    }
                    t.printStackTrace();
                    ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
                }
            });
        } else {
            if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                progressDialog.dismiss();
            }
            // Offline: no request is made and the form keeps its contents, so the user can retry.
            ToastUtils.showToast(this, R.string.msg_no_internet);
        }
    }

    /**
     * Story version of the submit. It sends ebookId and leaves out the category and language ids.
     * Otherwise the dialog handling, tag joining and response branches match submitSeriesUpdate.
     */
    private void submitStoryUpdate() {
        if (!isFinishing()) {
            progressDialog.show();
        }
        if (Utils.isNetworkAvailable(getBaseContext())) {
            UserPrefs prefManager = new UserPrefs(getBaseContext());
            UpdateStoryDetails body = new UpdateStoryDetails();
            body.user_id = prefManager.getUserId();
            body.ebook_id = ebookId;
            body.author_id = prefManager.getAuthorId();
            body.description = descriptionEditText.getText().toString().trim();
            body.title_english = titleEditText.getText().toString().trim();
            if (tagGroup.getChildCount() > 0) {
                List<String> tags1 = new ArrayList<>();
                for (int i = 0; i < tagGroup.getChildCount(); i++) {
                    View chip = tagGroup.getChildAt(i);
                    if (chip instanceof Chip) {
                        tags1.add(((Chip) chip).getChipText().toString());
                    }
                }
                List<String> tags = Arrays.asList();
                // Chip texts are joined with commas, for example "drama,family".
                String SERIES_TAGS = TextUtils.join(",", tags1);
                body.tags = SERIES_TAGS;
            }
            Call<CallbackCommonProfile> call = ApiFactory.createBitesApi().getUpdateStoryDetails(body, "YOUR_API_KEY", prefManager.getAuthToken());
            call.enqueue(new Callback<CallbackCommonProfile>() {
                @Override
                public void onResponse(Call<CallbackCommonProfile> call, Response<CallbackCommonProfile> response) {
                    try {
                        if (response.isSuccessful()) {

                            if (response.body().isSuccess()) {
                                if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                                    progressDialog.dismiss();
                                }
                                // A successful story update also opens AuthorHomeActivity.
                                Intent intent1 = new Intent(UpdatePublishedActivity.this, AuthorHomeActivity.class);
                                startActivity(intent1);
                            } else {
                                if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                                    progressDialog.dismiss();
                                }

                            }
                        } else {
                            if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                                progressDialog.dismiss();
                            }
                            // Only a non-2xx HTTP status shows this toast.
                            ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
                        }
                    } catch (Exception e) {
                        if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                            progressDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CallbackCommonProfile> call, Throwable t) {
                    if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                        progressDialog.dismiss();
                    }
                    t.printStackTrace();
                    ToastUtils.showToast(getBaseContext(), R.string.msg_something_wrong);
                }
            });
        } else {
            if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
                progressDialog.dismiss();
            }
            ToastUtils.showToast(this, R.string.msg_no_internet);
        }
    }

    /**
     * Runs when the confirmation dialog's positive button is pressed. It calls super.onBackPressed
     * so the base class's back handling runs; calling this class's own onBackPressed would just
     * open the dialog again. The screen is left only when a network is reported available;
     * otherwise an error toast is shown and the screen stays.
     */
    private void onPublishConfirmed(DialogInterface dialog, int which) {
        if (Utils.isNetworkAvailable(UpdatePublishedActivity.this)) {
            super.onBackPressed();

        } else {
            ToastUtils.showErrorToast(UpdatePublishedActivity.this, R.string.msg_no_internet);
        }
    }

    /**
     * Hides the keyboard, then checks the fields in a fixed order; the first failing check shows
     * one toast and stops. A 50-character description is rejected as too short and a 51-character
     * one passes. A 3-character title such as "abc" is rejected, "abcd" passes, and 101 characters
     * is rejected.
     */
    private void validateAndSubmit(View v) {
        Utils.hideKeyboard(UpdatePublishedActivity.this);
        if (Utils.isEmpty(descriptionEditText.getText().toString())) {
            ToastUtils.showErrorToast(UpdatePublishedActivity.this, R.string.msg_enter_description);
        } else if (Utils.isNotEmpty(descriptionEditText.getText().toString()) && (descriptionEditText.getText().toString().length() <= 50)) {
            ToastUtils.showErrorToast(UpdatePublishedActivity.this, R.string.msg_enter_minimum_length_description);
        } else if (Utils.isNotEmpty(descriptionEditText.getText().toString()) && (descriptionEditText.getText().toString().length() > 500)) {
            ToastUtils.showErrorToast(UpdatePublishedActivity.this, R.string.msg_enter_maximum_length_description);
        } else if (Utils.isEmpty(titleEditText.getText().toString())) {
            ToastUtils.showErrorToast(UpdatePublishedActivity.this, R.string.msg_enter_story_title);
        } else if (Utils.isNotEmpty(titleEditText.getText().toString()) && (titleEditText.getText().toString().length() > 100)) {
            ToastUtils.showErrorToast(UpdatePublishedActivity.this, R.string.msg_enter_maximum_length_title);
        } else if (Utils.isNotEmpty(titleEditText.getText().toString()) && (titleEditText.getText().toString().length() < 4)) {
            ToastUtils.showErrorToast(UpdatePublishedActivity.this, R.string.msg_enter_minimum_length_title);
        } else if (tagGroup.getChildCount() <= 0) {
            ToastUtils.showErrorToast(UpdatePublishedActivity.this, R.string.msg_set_tags);
        } else if (tagGroup.getChildCount() > 10) {
            ToastUtils.showErrorToast(UpdatePublishedActivity.this, R.string.msg_maxi_tags);
        } else if (getIntent().hasExtra("extraBookId")) {
            submitStoryUpdate();
        } else {
            submitSeriesUpdate();
        }
    }

    /**
     * Installs the layout toolbar as the action bar and tints its back arrow black. Arrow clicks
     * go through onBackPressed and so reach the confirmation dialog. It also sets the header text
     * and font and hides three views this screen does not use.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.appBar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        Drawable image = toolbar.getNavigationIcon();
        // The icon was set just above, so it is present here; requireNonNull would throw if it
        // were not.
        Objects.requireNonNull(image).setTint(Color.BLACK);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        final TextView tvHeader = toolbar.findViewById(R.id.toolbarTitleTv);
        tvHeader.setTypeface(ResourcesCompat.getFont(UpdatePublishedActivity.this, R.font.roboto_medium));
        tvHeader.setText(getString(R.string.title_edit_story));
        tvHeader.setTextColor(Color.BLACK);
        toolbar.findViewById(R.id.rlSeeMore).setVisibility(View.GONE);
        toolbar.findViewById(R.id.civ_profile_pic).setVisibility(View.GONE);
        toolbar.findViewById(R.id.rl_notification_button).setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard, then asks for confirmation. "Yes" goes to onPublishConfirmed; "No" only
     * closes the dialog and keeps the user on the form.
     */
    private void showConfirmDialog() {
        Utils.hideKeyboard(this);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(UpdatePublishedActivity.this);
        alertDialog.setMessage(R.string.msg_confirm_edit);
        alertDialog.setPositiveButton(R.string.msg_yes_publish, (dialog, which) -> onPublishConfirmed(dialog, which));
        alertDialog.setNegativeButton(R.string.msg_no_publish, (dialog, which) -> dialog.dismiss());
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Overridden so the system back button never leaves directly; only the dialog's positive
     * button can leave.
     */
    @Override
    public void onBackPressed() {
        showConfirmDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_published);
        progressDialog = new LoaderDialog(this);
        userPrefs = new UserPrefs(getBaseContext());
        titleEditText = findViewById(R.id.etStoryTitleEn);
        cardViewLanguage = findViewById(R.id.cardViewLang);
        cardViewCategory = findViewById(R.id.cardViewCat);
        tagInput = findViewById(R.id.textInputEditText);
        descriptionEditText = findViewById(R.id.etStoryDescription);
        titleInputLayout = findViewById(R.id.txtInputupdate_publish);
        LinearLayout ad = findViewById(R.id.ad);
        // The ad container is hidden unless ads are enabled. Old children are cleared so only one
        // AdView is present. The AdView itself stays GONE until onAdLoaded, so an ad that never
        // loads takes no space.
        if (ad != null) {
            ad.setVisibility(View.GONE);
            if (userPrefs.isAdsEnabled()){
                ad.setVisibility(View.VISIBLE);
                if (ad.getChildCount()>0)
                {
                    ad.removeAllViews();
                }
                AdView adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adView.setVisibility(View.VISIBLE);
                    }
                });

                adView.setVisibility(View.GONE);
                ad.addView(adView);
                loadBannerAd(adView);
            }
        }
        // Description input is filtered by Utils.symbolFilter and capped at 500 characters.
        descriptionEditText.setFilters(new InputFilter[]{Utils.symbolFilter, new InputFilter.LengthFilter(500)});
        publishButton = findViewById(R.id.btn_status_publish);
        tagGroup = findViewById(R.id.etUpdatePublishTagEn);
        // The tag box gets the same symbol filter and 500-character cap as the description.
        tagInput.setFilters(new InputFilter[]{Utils.symbolFilter, new InputFilter.LengthFilter(500)});
        tagInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // A chip is made once the text is longer than one character and ends in a space. For
            // example, typing "poem " gives a chip "poem", while a lone " " fails the length check
            // and is ignored.
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // Check if the string is not empty and it ends with a space
                if (string.length() > 1 && string.endsWith(" ") && Utils.isNotEmpty(string)) {
                    final Chip chip = new Chip(tagGroup.getContext());
                    chip.setTextAppearanceResource(R.style.chipviewTextStyle);
                    chip.setText(string.trim());
                    chip.setCloseIconVisible(true);
                    chip.setCloseIcon(ContextCompat.getDrawable(getBaseContext(), android.R.drawable.ic_menu_close_clear_cancel));
                    chip.setCloseIconTint(ColorStateList.valueOf(getResources().getColor(R.color.gray_view)));
                    selectedTagsText.append(string.trim());


                    // The duplicate check ignores case: typing "Poem " while a "poem" chip exists
                    // shows a toast, clears the box and returns without adding.
                    for (int i = 0; i < tagGroup.getChildCount(); i++) {
                        View childAt = tagGroup.getChildAt(i);
                        if (childAt instanceof Chip) {
                            String chipText = ((Chip) childAt).getChipText().toString();
                            if (chipText.equalsIgnoreCase(string.trim())) {
                                ToastUtils.showToast(getBaseContext(), R.string.msg_same_tag_allowed);
                                Objects.requireNonNull(tagInput.getText()).clear();
                                return;
                            }

                        }
                    }

                    // A chip is added only while fewer than 10 exist, so typing alone can reach 10
                    // chips. An 11th word shows the limit toast and is dropped, though the box is
                    // still cleared.
                    if (tagGroup.getChildCount() < 10){
                        tagGroup.addView(chip);
                    }else {
                        ToastUtils.showTextToast(getBaseContext(),getResources().getString(R.string.msg_maxi_tags));
                    }
                    Log.e(TAG, tagGroup.getChildCount() + " getChildCount() "+chip.isCloseIconEnabled());
                    chip.setOnCloseIconClickListener(v -> removeTagChip(chip, v));
                    // Clearing the box fires afterTextChanged again with empty text, which the
                    // length check ignores.
                    Objects.requireNonNull(tagInput.getText()).clear();
                }
            }

            // Typed chips are only removed from the group; selectedTagsText is not touched here.
            private void removeTagChip(Chip chip, View v) {
                tagGroup.removeView(chip);
            }
        });
        setupToolbar();
        languageSpinner = (Spinner) findViewById(R.id.spnLangList);
        categorySpinner = (Spinner) findViewById(R.id.spnCategoryList);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 clears the selection instead of mapping to a list entry.
                if (position > 0) {
                    selectedLanguage = languages.get(position);
                } else {
                    selectedLanguage = null;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (position > 0) {
                    selectedCategory = categories.get(position);
                } else {
                    selectedCategory = null;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Both modes hide the language and category cards. Story mode reads only the book id,
        // while series mode also keeps the language and category ids for the update body.
        if (getIntent().hasExtra("extraBookId")) {
            cardViewCategory.setVisibility(View.GONE);
            cardViewLanguage.setVisibility(View.GONE);
            ebookId = getIntent().getStringExtra("extraBookId");
            loadStoryDetail();
        } else {
            cardViewCategory.setVisibility(View.GONE);
            cardViewLanguage.setVisibility(View.GONE);
            seriesId = getIntent().getStringExtra("series_id");
            langId = getIntent().getStringExtra("lang_id");
            catId = getIntent().getStringExtra("cat_id");
            loadSeriesDetail();
        }
        // Publishing always goes through validation first; the submit methods are not called from
        // anywhere else.
        publishButton.setOnClickListener(this::validateAndSubmit);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed only when the activity is being destroyed without finishing and
        // the dialog is still showing.
        if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item opens the same confirmation dialog, and super's result is still returned.
        if (item.getItemId() == android.R.id.home) {
            showConfirmDialog();
        }
        return super.onOptionsItemSelected(item);
    }
}
