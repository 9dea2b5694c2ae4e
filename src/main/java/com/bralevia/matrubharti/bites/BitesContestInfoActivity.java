/*
 * Shows the details of one contest: a header image, the "#"-title, a description list and an
 * optional terms link, all parsed with Gson from a JSON response. onCreate renders a cached
 * response when getTextWithin returns one for the 24 limit, then refreshes it from the network
 * without a progress dialog; with no cache it loads with the dialog. Each successful response is
 * cached under "contestInfo" plus the word id and rendered, and text that fails to parse is
 * removed from the cache. The two buttons store the word id in AppPrefs and finish with RESULT_OK
 * and a "nextScreen" code, 111 to participate or 222 to see posts, which the calling screen reads.
 */
package com.bralevia.matrubharti.bites;

import app.dialog.LoaderDialog;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.objects.ContestModel;
import com.bralevia.matrubharti.ws.BitesAPI;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackContestInfo;

import app.base.BaseActivity;
import app.format.AppPrefs;
import app.format.CacheHelper;
import app.net.callback.ActivityCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BitesContestInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView headerImage;
    private TextView termsView;
    private TextView titleView;
    private LoaderDialog progressDialog;
    private AppCompatButton participateButton;
    private AppCompatButton seePostButton;
    private LinearLayout descContainer;
    /**
     * Supplies the user id and language sent in each info request.
     */
    private UserPrefs session;
    /**
     * Read from the launching intent; only its word id is used here, for the cache key, the
     * request and AppPrefs.
     */
    private ContestModel contestModel;
    private CacheHelper contestCache;

    /**
     * Loads contest info for wordId and caches the raw response under "contestInfo" plus wordId. The progress
     * dialog appears only when showProgress is true and it is not already showing, so a background
     * refresh stays silent.
     */
    private void fetchContestInfo(boolean showProgress, long wordId) {
        if (progressDialog != null && !progressDialog.isShowing() && showProgress) {
            progressDialog.show();
        }

        BitesAPI api = ApiFactory.createLiveBitesApi(this);
        JSONObject object = new JSONObject();
        try {
            // A JSONException is only printed, so the request is still sent with the fields put
            // before it.
            object.put("login_user_id", session.getUserId());
            object.put("word_id", wordId);
            object.put("languages", session.getLang());
            object.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.getContestInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(object)))
                .enqueue(new ActivityCallback<ResponseBody>(this) {
                    @Override
                    public void handleFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void handleResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Non-success responses are neither cached nor shown, and the cache
                            // keeps its previous text.
                            if (response.isSuccessful()) {
                                String responseStr = response.body().string();
                                // Saved before parsing; if parsing throws, parseContestInfo
                                // deletes the entry again, so a malformed body is not rendered
                                // from the cache next time.
                                contestCache.saveCachedText("contestInfo" + wordId, responseStr);
                                parseContestInfo(responseStr);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            // Runs on success and on exception alike, so the dialog never stays up
                            // after a response.
                            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                });
    }

    /**
     * Cached and fresh text take the same path. Any exception, such as a null contest model
     * reaching showContest, clears the cached entry, though rows drawn before the failure stay
     * visible.
     */
    private void parseContestInfo(String responseStr) {
        try {
            CallbackContestInfo contestInfo = new Gson().fromJson(responseStr, CallbackContestInfo.class);
            showContest(contestInfo.getContestModel());
            showTermsLink(contestInfo.getTncUrl());
        } catch (Exception ex) {
            ex.printStackTrace();
            contestCache.clearCache("contestInfo" + contestModel.getWordId());
        }
    }

    /**
     * Called twice when a cache hit is followed by the refresh. Clearing the container first makes
     * the second call replace the rows rather than append to them.
     */
    private void showContest(ContestModel model) {
        Glide.with(this)
                .load(model.getWordBg())
                .into(headerImage);

        titleView.setText(Utils.whiteTranslucentText("#" + model.getWordTitle()));
        descContainer.removeAllViews();

        TextView descTextView;
        // One TextView per entry, with trimmed text, a star drawable at the start, 16dp drawable
        // padding and a 20dp bottom gap; an empty list leaves the container empty.
        for (int i = 0; i < model.getDescList().size(); i++) {
            descTextView = new TextView(this);
            descTextView.setText(model.getDescList().get(i).trim());
            descTextView.setCompoundDrawablePadding(com.bralevia.matrubharti.common.Utils.systemDpToPx(16));
            descTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mb_rating_small_full, 0, 0, 0);
            descTextView.setTextAppearance(BitesContestInfoActivity.this, android.R.style.TextAppearance_Material_Medium);
            descTextView.setPadding(0, 0, 0, com.bralevia.matrubharti.common.Utils.systemDpToPx(20));
            descTextView.setTextColor(ContextCompat.getColor(BitesContestInfoActivity.this, R.color.textColor_black));
            descContainer.addView(descTextView);
        }
    }

    private void showTermsLink(String url) {
        // A null or empty url hides the terms view entirely.
        if (url != null && url.length() > 0) {
            SpannableString spannableString = new SpannableString(getString(R.string.read_more_terms_condition));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Opens the url in an external viewer only when the network is available;
                    // otherwise the tap does nothing.
                    if (com.bralevia.matrubharti.common.Utils.isNetworkAvailable(getBaseContext())) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }

                // Draws the link blue and underlined.
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#134ffa"));
                    ds.setUnderlineText(true);
                }
            }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            termsView.setText(spannableString);
            // LinkMovementMethod lets the ClickableSpan receive taps.
            termsView.setMovementMethod(LinkMovementMethod.getInstance());
            termsView.setVisibility(View.VISIBLE);
        } else {
            termsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches store the word id, so BitesContestActivity stops auto-opening this screen
        // for this contest; they differ only in the nextScreen code.
        switch (v.getId()) {
            case R.id.btnParticipate:
                AppPrefs.setContestWordId(v.getContext(), contestModel.getWordId());
                Intent intent = new Intent();
                intent.putExtra("nextScreen", 111);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btnSeePost:
                AppPrefs.setContestWordId(v.getContext(), contestModel.getWordId());
                Intent intent1 = new Intent();
                intent1.putExtra("nextScreen", 222);
                setResult(RESULT_OK, intent1);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00000000"));
        setContentView(R.layout.activity_bites_contest_info);

        contestCache = new CacheHelper(this);
        session = new UserPrefs(this);
        progressDialog = new LoaderDialog(this);
        Toolbar toolbar = findViewById(R.id.anim_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(null);

        // Must be present; its word id is dereferenced below without a null check.
        contestModel = getIntent().getParcelableExtra("ContestModel");

        headerImage = findViewById(R.id.ivHeader);
        participateButton = findViewById(R.id.btnParticipate);
        seePostButton = findViewById(R.id.btnSeePost);
        termsView = findViewById(R.id.tvTermsConditions);
        titleView = findViewById(R.id.tvContestText);
        descContainer = findViewById(R.id.llDesc);

        participateButton.setOnClickListener(this);
        seePostButton.setOnClickListener(this);

        // Show the cached response at once and refresh it quietly; otherwise load with progress
        String cachedResponse = contestCache.getTextWithin("contestInfo" + contestModel.getWordId(), 24);
        if (StringUtils.isNotEmpty(cachedResponse)) {
            parseContestInfo(cachedResponse);
            // The refresh renders again through parseContestInfo when it arrives, so the cached
            // view is replaced by the fresh one.
            fetchContestInfo(false, contestModel.getWordId());
        } else {
            fetchContestInfo(true, contestModel.getWordId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing here sets no result and stores no word id, so the caller does nothing and
        // opens this screen again next time.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
