/*
 * Shows the chapters published in one series for its author. launch puts a PublishedStory into the
 * Intent, and onCreate reads it and builds the toolbar, the optional banner ad and the list views.
 * loadSeriesDetail then posts the series id to the API, and its callback refills seriesList and
 * hands it to a new SeriesChapterAdapter. Row actions come back through the
 * OnChapterActionListener methods, which open a preview, the book detail or the update editor. The
 * list is fetched again on resume only when the static resumeRefresh flag is true, and
 * showChapterList and showEmptyMessage switch between the list and the empty state.
 */
package com.bralevia.matrubharti.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.UpdatePublishedActivity;
import com.bralevia.matrubharti.BaseActivity;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.AppUtils;
import com.bralevia.matrubharti.dialog.LoadingDialog;
import com.bralevia.matrubharti.adapter.SeriesChapterAdapter;
import com.bralevia.matrubharti.objects.DraftStory;
import com.bralevia.matrubharti.objects.EbookSeries;
import com.bralevia.matrubharti.objects.PublishedStory;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.ws.ApiClient;
import com.bralevia.matrubharti.ws.callback.CallbackSeriesDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** @noinspection deprecation*/
public class AuthorNovelDetailActivity  extends BaseActivity implements SeriesChapterAdapter.OnChapterActionListener {

    /**
     * Shared by every instance because it is static. onResume reads it and resets it to false, so
     * one true value causes exactly one reload in the next resumed instance of this screen.
     */
    public static boolean resumeRefresh = false;
    private UserPrefs userPrefs;
    /**
     * Read from the "mPublishedStory" Intent extra and left null if the extra is absent; in that
     * case no title is set and no load is made.
     */
    private PublishedStory publishedStory;
    /**
     * One list kept for the activity's lifetime. Each successful response clears and refills it,
     * and each new adapter is built on this same list object.
     */
    private List<EbookSeries> seriesList;
    private RecyclerView chapterList;
    private LoadingDialog progressDialog;
    private SeriesChapterAdapter adapter;
    private MessageHelper messageHelper;
    private String seriesTitle;
    private TextView messageText, errorTitle;
    private ImageView noStoryImage;

    /**
     * Shows the loading dialog, then sends the login id, series id, languages and device type as a
     * JSON body. Both the response and the failure callbacks dismiss the dialog if it is still
     * showing.
     */
    private void loadSeriesDetail(String eBookSeriesId) {
        // Skipped when the activity is finishing, since showing a dialog on a closing window can
        // fail.
        if (!isFinishing()) {
            progressDialog.show();
        }


        JSONObject params = new JSONObject();
        try {
            params.put("login_user_id", userPrefs.getLoginUserId());
            params.put("series_id", eBookSeriesId);
            params.put("languages", userPrefs.getLanguages());
            params.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getService().getSeriesDetail(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(params)),
                "YOUR_API_KEY", userPrefs.getAuthToken()
        ).enqueue(new Callback<CallbackSeriesDetail>() {
            @Override
            public void onResponse(Call<CallbackSeriesDetail> call, Response<CallbackSeriesDetail> response) {
                try {
                    // Three cases: an HTTP error shows the generic message; HTTP success with a
                    // false success flag shows the server message, or the generic one if that is
                    // empty; success true replaces the list.
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            seriesTitle = response.body().getData().getTitle();
                            // Clearing first means that null or empty published content leaves the
                            // list empty, so showSeriesList falls through to the empty-state
                            // message.
                            seriesList.clear();
                            if (response.body().getData().getPublishedContent() != null && response.body().getData().getPublishedContent().size() > 0) {
                                seriesList.addAll(response.body().getData().getPublishedContent());
                            }

                            showSeriesList(seriesList);
                        } else {
                            if (AppUtils.isNotEmpty(response.body().getMessage())) {
                                messageHelper.showTextMessage(response.body().getMessage());
                            } else {
                                messageHelper.showResMessage(R.string.msg_something_wrong);
                            }
                        }
                    } else {
                        messageHelper.showResMessage(R.string.msg_something_wrong);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<CallbackSeriesDetail> call, Throwable t) {
                t.printStackTrace();
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                messageHelper.showResMessage(R.string.msg_something_wrong);
            }
        });
    }

    /**
     * Counterpart of showEmptyMessage; the two set the same four views to opposite visibility.
     */
    private void showChapterList() {
        messageText.setVisibility(View.GONE);
        errorTitle.setVisibility(View.GONE);
        noStoryImage.setVisibility(View.GONE);
        chapterList.setVisibility(View.VISIBLE);
    }

    /**
     * Each load creates a fresh adapter rather than updating the old one. For example, 3 chapters
     * show the list with 3 rows, and 0 chapters show the no-episode message.
     */
    private void showSeriesList(final List<EbookSeries> ebookSeries) {
        if (ebookSeries.size() > 0) {
            adapter = new SeriesChapterAdapter(this, ebookSeries);
            adapter.setListener(this);
            chapterList.setAdapter(adapter);
            showChapterList();
        } else {
            showEmptyMessage(getString(R.string.no_episode_published));
        }
    }

    /**
     * Needs publishedStory to be read from the Intent already, which is why onCreate calls this
     * after reading the extra.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.appBar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // requireNonNull passes because the icon was set on the line before.
        Objects.requireNonNull(toolbar.getNavigationIcon()).setTint(Color.BLACK);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView appbarTitle = toolbar.findViewById(R.id.appbarTitle);
        appbarTitle.setTypeface(ResourcesCompat.getFont(this, R.font.roboto_medium));
        // Without a series id, the title keeps whatever text the layout defines.
        if (publishedStory != null && AppUtils.isNotEmpty(publishedStory.getSeries_id())) {
            appbarTitle.setText(publishedStory.getSeriesTitle());
        }
        appbarTitle.setTextColor(Color.BLACK);


        // The shared toolbar layout has a back container, a search icon and a mute icon, and this
        // screen hides all three.
        toolbar.findViewById(R.id.rlBackButtonContainer).setVisibility(View.GONE);
        toolbar.findViewById(R.id.searchIcon).setVisibility(View.GONE);
        toolbar.findViewById(R.id.ivMuteSound).setVisibility(View.GONE);
    }

    private void showEmptyMessage(String emptyMessage) {
        errorTitle.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        noStoryImage.setVisibility(View.VISIBLE);
        chapterList.setVisibility(View.GONE);
        messageText.setText(emptyMessage);
    }

    /**
     * The extra key here must match the key onCreate reads, and the PublishedStory travels as a
     * Serializable.
     */
    public static void launch(Context context, PublishedStory publishedStory) {
        Intent intent = new Intent(context, AuthorNovelDetailActivity.class);
        intent.putExtra("mPublishedStory", publishedStory);
        context.startActivity(intent);
    }

    /**
     * Builds a DraftStory from the row, turning the numeric series id into a String by
     * concatenation, and opens the preview on the row's content id.
     */
    @Override
    public void openPreview(EbookSeries ebookSeries) {
        PreviewStoryActivity.launch(this, new DraftStory(ebookSeries.getEbook_id(),
                        ebookSeries.getEbook_story_content_id(), "" + ebookSeries.getEbook_series_id(), ebookSeries.getEbook_title(), ebookSeries.getEbook_title_eng()),
                ebookSeries.getEbook_story_content_id(), ",", false);
    }

    @Override
    public void openBookDetail(EbookSeries ebookSeries) {
        // Book detail and the update editor both need the network; when offline they only show a
        // toast.
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            Intent intent = new Intent(this, BookDetailActivity.class);
            List<eBook> books = new ArrayList<>();
            books.add(new eBook(ebookSeries.getEbook_id(), ebookSeries.getEbook_title()));
            // Passed as a one-element list under "extraBookList"; the cast works because ArrayList
            // is Serializable.
            intent.putExtra("extraBookList", (Serializable) books);
            startActivity(intent);
        } else {
            ToastUtils.showToast(getBaseContext(), R.string.msg_no_internet);
        }
    }

    @Override
    public void openUpdateEditor(EbookSeries ebookSeries) {
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            Intent intent = new Intent(getBaseContext(), UpdatePublishedActivity.class);
            intent.putExtra("extraBookId", ebookSeries.getEbook_id());
            startActivity(intent);
        } else {
            ToastUtils.showToast(getBaseContext(), R.string.msg_no_internet);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefs, the message helper, the dialog and the list are created before setupToolbar and
        // loadSeriesDetail use them.
        setContentView(R.layout.activity_author_novel_detail);
        userPrefs = new UserPrefs(this);
        messageHelper = new MessageHelper(this);
        progressDialog = new LoadingDialog(this);
        seriesList = new ArrayList<>();

        if (getIntent().hasExtra("mPublishedStory")) {
            publishedStory = (PublishedStory) getIntent().getSerializableExtra("mPublishedStory");
        }

        setupToolbar();

        // The ad container stays hidden unless ads are enabled. Old children are removed so that
        // it holds one AdView, and that AdView stays hidden until onAdLoaded fires.
        LinearLayout adNotiLayout = findViewById(R.id.ad_noti_ebook);
        if (adNotiLayout != null) {
            adNotiLayout.setVisibility(View.GONE);
            if (userPrefs.shouldShowAds()) {
                adNotiLayout.setVisibility(View.VISIBLE);
                if (adNotiLayout.getChildCount() > 0) {
                    adNotiLayout.removeAllViews();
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
                adNotiLayout.addView(adView);
                loadBannerAd(adView);
            }
        }

        // These views are bound before any load starts, because the response callback changes
        // their visibility.
        messageText = findViewById(R.id.tvMessageText);
        errorTitle = findViewById(R.id.tvErrorTitle);
        noStoryImage = findViewById(R.id.ivNoStory);
        chapterList = findViewById(R.id.rvChapterList);
        chapterList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        chapterList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                chapterList.getContext(),
                linearLayoutManager.getOrientation()
        );
        chapterList.addItemDecoration(dividerItemDecoration);

        // A load starts only when there is a non-empty series id. With a network connection but no
        // id, nothing is fetched and no message appears.
        if (AppUtils.isNetworkAvailable(this)) {
            if (publishedStory != null && AppUtils.isNotEmpty(publishedStory.getSeries_id())) {
                loadSeriesDetail(publishedStory.getSeries_id());
            }
        } else {
            messageHelper.showResMessage(R.string.msg_no_internet);
        }

    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing so its window is not left attached, then
        // flushes queued Google Analytics hits.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the same load as onCreate, and only when the flag was set.
        if(resumeRefresh){
            resumeRefresh = false;
            if (AppUtils.isNetworkAvailable(this)) {
                if (publishedStory != null && AppUtils.isNotEmpty(publishedStory.getSeries_id())) {
                    loadSeriesDetail(publishedStory.getSeries_id());
                }
            } else {
                messageHelper.showResMessage(R.string.msg_no_internet);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop for Google Analytics activity tracking.
        GoogleAnalytics.getInstance(getBaseContext()).reportActivityStart(this);
    }

    @Override
    public void onStop(){
        GoogleAnalytics.getInstance(getBaseContext()).reportActivityStop(this);
        super.onStop();
    }
}
