/*
 * Lets the user choose favourite categories. On creation it fetches the category list from the
 * server and stores the ids the server flags as favourite in UserPrefs. It then shows the list
 * with those ids pre-checked. Checkbox changes write the selected flag straight onto the shared
 * categories list. The done action collects the selected ids, requires at least minSelection of
 * them and posts them as one comma-joined string. On success that same string replaces the stored
 * favourites, and the screen either goes back or opens HomeActivity, depending on the "page"
 * extra.
 */
package com.bralevia.matrubharti;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bralevia.matrubharti.adapter.CategoryAdapter;
import com.bralevia.matrubharti.common.AppUtils;
import com.bralevia.matrubharti.common.FontHelper;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.dialog.LoadingDialog;
import com.bralevia.matrubharti.objects.MyCategory;
import com.bralevia.matrubharti.widget.MessageView;
import com.bralevia.matrubharti.ws.ApiClient;
import com.bralevia.matrubharti.ws.callback.CallbackCategoryList;
import com.bralevia.matrubharti.ws.callback.CallbackFavoriteUpdate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategorySelectionActivity extends BaseActivity {
    private MessageHelper messenger;
    private UserPrefs prefs;
    private LoadingDialog progressDialog;
    private RecyclerView recyclerView;
    private MessageView messageView;
    private CategoryAdapter categoryAdapter;
    private LinearLayout mainLayout;
    /**
     * Used both in the hint text and in the done check; with 3, choosing only two categories shows
     * a warning instead of sending anything.
     */
    private int minSelection = 3;
    /**
     * Replaced wholesale by the server list, and handed by reference to the adapter, so an adapter
     * position is also a valid index here for setCategorySelected.
     */
    private List<MyCategory> categories = new ArrayList<>();
    /**
     * Read from the "page" intent extra, default 0; only the value 11 changes where the screen
     * goes after a successful save.
     */
    private int fromPage = 0;

    /**
     * Hides the main layout and shows the loading view until the callback runs; the categories are
     * only displayed through showCategories on the success path.
     */
    private void loadCategories() {
        messageView.showLoading();
        mainLayout.setVisibility(View.GONE);

        // The call runs asynchronously through enqueue, and the result comes back on one of the
        // two callbacks below; user id, language id and auth token all come from prefs.
        Call<CallbackCategoryList> call = ApiClient.getApiService().categoryList(prefs.getUserId(), prefs.getLanguageId(), "android", "YOUR_API_KEY", prefs.getAuthToken());
        call.enqueue(new Callback<CallbackCategoryList>() {

            @Override
            public void onFailure(Call<CallbackCategoryList> call, Throwable t) {
                if (messageView != null && messageView.isLoading()) messageView.hideLoading();

                messageView.showMessage(R.string.msg_try_again);
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<CallbackCategoryList> call, Response<CallbackCategoryList> response) {

                if (messageView.isLoading()) messageView.hideLoading();

                if (response.isSuccessful()) {

                    // On a successful HTTP status the body is used directly without a null check.
                    int errorCode = response.body().getErrorCode();

                    String msg = response.body().getMessage();

                    // Only error code 1 uses the detail list; any other code shows the server
                    // message when it is non-empty, and otherwise leaves the loading view hidden
                    // with nothing shown.
                    if (errorCode == 1) {

                        categories = response.body().getDetail();

                        // Joins the ids of the categories the server marks as favourite.
                        ArrayList<Long> favIds = new ArrayList<>();
                        for (MyCategory category : categories) {
                            if (category.isFavorite()) {
                                favIds.add(category.getId());
                            }
                        }
                        String ids = TextUtils.join(",", favIds);
                        // Must be stored before showCategories, which reads this preference back
                        // to pre-check rows; for example, favourites 4 and 9 are stored as "4,9",
                        // overwriting the previous value.
                        prefs.setFavoriteCategories(ids);

                        showCategories();
                    } else if (AppUtils.isNotEmpty(msg)) {
                        recyclerView.setVisibility(View.GONE);
                        messageView.showMessageText(msg);
                    }

                } else {
                    recyclerView.setVisibility(View.GONE);
                    messageView.showMessage(R.string.msg_try_again);
                }
            }
        });
    }

    /**
     * selectedCategory is the comma-joined id string built by the done action, and it is sent as
     * is; the dialog is only shown while the activity is not finishing, since showing it then
     * would fail.
     */
    private void updateFavouriteCategories(long userId, final String selectedCategory) {
        if (!isFinishing()) {
            progressDialog.show();
        }
        Call<CallbackFavoriteUpdate> call = ApiClient.getApiService().updateFavouriteCategory(userId, selectedCategory, "android", "YOUR_API_KEY", prefs.getAuthToken());
        call.enqueue(new Callback<CallbackFavoriteUpdate>() {

            @Override
            public void onFailure(Call<CallbackFavoriteUpdate> call, Throwable t) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                messenger.showResMessage(R.string.msg_try_again);
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<CallbackFavoriteUpdate> call, Response<CallbackFavoriteUpdate> response) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    String msg = response.body().getMessage();
                    if (response.body().isSuccess()) {
                        // Stores exactly the string the server accepted, so a later showCategories
                        // pre-checks the same set.
                        prefs.setFavoriteCategories(selectedCategory);

                        // opened from another screen: return to it instead of going home
                        if (fromPage == 11) {
                            onBackPressed();
                        } else {
                            Intent in = new Intent(getApplicationContext(), HomeActivity.class);
                            startActivity(in);
                            // Finishing removes this screen, so pressing back from HomeActivity
                            // does not return here.
                            finish();
                        }
                    } else if (AppUtils.isNotEmpty(msg)) {
                        messenger.showTextMessage(msg);
                    }

                } else {
                    messenger.showResMessage(R.string.msg_try_again);
                }
            }
        });
    }

    private void showCategories() {

        // TextUtils.split on an empty preference gives an empty array, so the length check skips
        // matching when no favourites are stored.
        String[] strings = TextUtils.split(prefs.getFavoriteCategories(), ",");
        if (strings.length > 0) {
            List<String> favList = Arrays.asList(strings);
            for (MyCategory category : categories) {
                // Matching is by string: id 7 becomes "7" and is looked up among the stored
                // tokens; flags are only ever set to true here, never cleared.
                if (favList.contains("" + category.getId())) {
                    category.setSelected(true);
                }
            }
        }

        // An empty list hides the main layout and shows the no-records message instead of an empty
        // adapter.
        if (categories.size() > 0) {
            categoryAdapter = new CategoryAdapter(categories);
            // The listener's second argument is the checked state, forwarded as isSelected.
            categoryAdapter.setOnCategoryCheckedListener(
                    (position, view) -> setCategorySelected(position, view)
            );
            recyclerView.setAdapter(categoryAdapter);

            mainLayout.setVisibility(View.VISIBLE);
            if (messageView.isMessageShowing()) {
                messageView.hideMessage();
            }
        } else {
            mainLayout.setVisibility(View.GONE);
            messageView.showMessage(R.string.msg_no_records_found);
        }
    }

    private void setCategorySelected(int position, boolean isSelected) {

        // Relies on position indexing the same list the adapter was built from.
        categories.get(position).setSelected(isSelected);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_selection);

        MatrubhartiApplication application = (MatrubhartiApplication) getApplication();
        Tracker mTracker = ((MatrubhartiApplication) application).getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        messenger = new MessageHelper(this);
        prefs = new UserPrefs(this);
        progressDialog = new LoadingDialog(this);

        fromPage = getIntent().getIntExtra("page", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            setTitle(R.string.title_activity_category_selection);
            ViewCompat.setElevation(toolbar, 10.0F);
        }

        Typeface typeface = FontHelper.getTypeface(this);
        TextView tvHint = (TextView) findViewById(R.id.tvHint);
        // The hint is formatted with minSelection so the text matches the threshold enforced on
        // done.
        tvHint.setText(getString(R.string.change_category_help_message, minSelection));
        if (typeface != null) {
            tvHint.setTypeface(typeface);
        }
        messageView = (MessageView) findViewById(R.id.message_view);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // Chooses between reusing categories already held in memory and fetching them from the
        // server.
        if (categories.size() > 0) {
            // load previous loaded results
            showCategories();
        } else {
            loadCategories();
        }
        // The container starts hidden and is shown only when ads are enabled; the banner itself
        // stays GONE until onAdLoaded fires.
        LinearLayout adView = (LinearLayout) findViewById(R.id.ad);
        if (adView != null) {
            adView.setVisibility(View.GONE);

            if (prefs.isAdEnabled()) {
                adView.setVisibility(View.VISIBLE);

                // Clears any existing children so the container holds only this one banner.
                if (adView.getChildCount() > 0) adView.removeAllViews();
                AdView ad = new AdView(this);

                ad.setAdUnitId(getString(R.string.banner_ad_unit_id));
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        ad.setVisibility(View.VISIBLE);
                    }
                });
                ad.setVisibility(View.GONE);
                adView.addView(ad);

                loadBannerAd(ad);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_category_selection, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a visible dialog only when the activity is destroyed without finishing, for
        // example on a configuration change.
        if (!isFinishing()) {
            Dialog dialog = progressDialog;
            if (dialog != null && dialog.isShowing())
                progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_done:
                // Checks connectivity first; offline, nothing is collected and only the
                // no-internet message is shown.
                if (AppUtils.isNetworkAvailable(getBaseContext())) {
                    ArrayList<Long> catList = new ArrayList<>();
                    for (MyCategory category : categories) {
                        // Collects categories by the selected flag, which the checkbox listener sets.
                        if (category.isSelected()) {
                            catList.add(category.getId());
                        }
                    }

                    // For example, with minSelection 3 and ids 2, 5 and 8 selected, the string
                    // "2,5,8" is sent for the current user.
                    if (catList.size() >= minSelection) {
                        String ids = TextUtils.join(",", catList);
                        updateFavouriteCategories(prefs.getUserId(), ids);
                    } else {
                        messenger.showWarning(getString(R.string.msg_select_minimum_category, minSelection));
                    }
                } else {
                    messenger.showResMessage(R.string.msg_no_internet);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
