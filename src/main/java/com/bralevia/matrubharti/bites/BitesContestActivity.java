/*
 * Hosts one contest screen: it reads the ContestModel extra, shows its "#"-title and swaps a
 * post-list or leaderboard fragment into the container through a radio group. The floating button
 * leads to the new-post screen (request 102), going through an ads prompt when an ad is ready. The
 * info icon opens the info screen (request 101). Both screens report back through onActivityResult
 * with a "nextScreen" code that picks what happens next. On creation, a contest whose word id
 * differs from the one stored in AppPrefs gets its cached data cleared and opens the info screen
 * automatically.
 */
package com.bralevia.matrubharti.bites;

import app.dialog.LoaderDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.ContestModel;

import app.base.BaseActivity;
import app.format.AppPrefs;
import app.format.CacheHelper;

import app.fragments.BitesLeaderboardFragment;
import app.fragments.BitesContestPostFragment;

public class BitesContestActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = BitesContestActivity.class.getSimpleName();
    /**
     * Read from the launching intent in onCreate and forwarded under the same "ContestModel" key
     * to the info and new-post screens.
     */
    public ContestModel contestModel;
    public LoaderDialog adsSession;
    private FragmentManager fragmentManager;
    private FloatingActionButton floatingButton;
    private AppCompatTextView contestTitleView;
    private RadioGroup postTypeGroup;
    /**
     * The contest-post radio button; checking it fires the group listener, which swaps in the post
     * fragment.
     */
    private RadioButton postTypeRadio;
    private UserPrefs memberSession;
    /**
     * When this is null, both participate paths skip the ads prompt and open the new-post screen
     * directly.
     */
    private RewardedAd rewardedAd;

    /**
     * Positive-button handler of the ads prompt. With an ad present it shows it and passes any
     * reward to onUserEarnedReward. Otherwise it logs and opens the new-post screen with request
     * code 102, the same code as the no-prompt path, so onActivityResult treats both alike.
     */
    private void showRewardedAdOrPost(DialogInterface dialog, int which) {
        if (rewardedAd != null) {
            rewardedAd.show(BitesContestActivity.this, item -> onUserEarnedReward(item));
        } else {
            Log.e(TAG, "Ads is not Loaded.");
            Intent i = new Intent(BitesContestActivity.this, BitesNewPostActivity.class);
            i.putExtra("ContestModel", contestModel);
            startActivityForResult(i, 102);
        }
    }

    /**
     * Negative-button handler: closing the dialog cancels participation without opening any
     * screen.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Builds a new fragment instance on every change, so switching tabs reloads it; ids other than
     * the two radio buttons are ignored.
     */
    private void onPostTypeChecked(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbContestPost:
                showFragment(new BitesContestPostFragment());
                break;
            case R.id.rbLeaderboard:
                showFragment(new BitesLeaderboardFragment());
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever is in the container, and no back-stack entry is added, so Back
        // leaves the activity instead of returning to the previous tab.
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void onParticipateClicked() {

        // The prompt appears only when an ad is ready and the member has ads enabled; every other
        // case goes straight to the new-post screen.
        if (rewardedAd != null && memberSession.isAdsEnabled()){
            new AlertDialog.Builder(BitesContestActivity.this)
                    .setCancelable(false)
                    .setMessage(R.string.msg_mandatory_ads_participate)
                    .setPositiveButton(R.string.msg_mandatory_ads_yes, (dialog, which) -> showRewardedAdOrPost(dialog, which))
                    .setNegativeButton(R.string.msg_mandatory_ads_no, (dialog, which) -> dismissDialog(dialog, which)).create().show();
        }else {
            Intent i = new Intent(this, BitesNewPostActivity.class);
            i.putExtra("ContestModel", contestModel);
            startActivityForResult(i, 102);
        }
    }

    /**
     * Builds a banner inside adContainer and requests an interstitial, each only when the member
     * has ads enabled.
     */
    private void setupAds() {
        AdView adView;
        LinearLayout linearLayout = findViewById(R.id.adContainer);

        if (linearLayout != null) {
            // The container starts hidden and is made visible only for ads-enabled members.
            linearLayout.setVisibility(View.GONE);
            if (memberSession.isAdsEnabled()) {
                linearLayout.setVisibility(View.VISIBLE);
                // Removes any earlier banner, so running setup again does not stack ad views.
                if (linearLayout.getChildCount() > 0) {
                    linearLayout.removeAllViews();
                }

                adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError){
                        super.onAdFailedToLoad(loadAdError);
                        adView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });
                // The banner stays hidden until onAdLoaded, and a failed load hides it again, so a
                // failure shows no blank ad.
                adView.setVisibility(View.GONE);
                linearLayout.addView(adView);
                loadBannerAd(adView);
            }
        }

        if(memberSession.isAdsEnabled()){
            InterstitialAd.load(getBaseContext(), getString(R.string.google_ads_interstitialAdId),
                    Utils.buildAdRequest(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            Log.i(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                        }
                    });
        }
    }

    private void setContestTitle() {
        // For a word title "Rain" the view shows "#Rain".
        contestTitleView.setText(Utils.whiteTranslucentText("#" + contestModel.getWordTitle()));
    }

    private void setupPostTypeToggle() {
        // Installed before onCreate checks postTypeRadio, so that first check already loads the
        // post fragment.
        postTypeGroup.setOnCheckedChangeListener((group, checkedId) -> onPostTypeChecked(group, checkedId));
    }


    private void onUserEarnedReward(@NonNull RewardItem reward) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 101) {
                if (data.getIntExtra("nextScreen", 0) == 111) {
                    floatingButton.performClick();
                } else if (data.getIntExtra("nextScreen", 0) == 222) {
                    postTypeRadio.setChecked(true);
                }
            } else if (requestCode == 102) {

                if (data.getIntExtra("nextScreen", 0) == 222) {
                    showFragment(new BitesContestPostFragment());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatingButton:
                onParticipateClicked();
                break;
            // onCreate also reaches this branch through performClick when the contest is new.
            case R.id.ivInfo:
                Intent intent = new Intent(this, BitesContestInfoActivity.class);
                intent.putExtra("ContestModel", contestModel);
                startActivityForResult(intent, 101);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Drawing the system bar background with a transparent colour lets the layout show behind
        // the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#00000000"));
        setContentView(R.layout.activity_bites_contest);
        CacheHelper contestCache = new CacheHelper(this);
        memberSession = new UserPrefs(this);
        adsSession = new LoaderDialog(this);
        fragmentManager = getSupportFragmentManager();

        AppCompatImageView contestInfoView;

        Toolbar toolbar = findViewById(R.id.anim_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Clears the toolbar title; the contest name appears only in contestTitleView.
        setTitle(null);


        floatingButton = findViewById(R.id.floatingButton);
        contestInfoView = findViewById(R.id.ivInfo);
        contestTitleView = findViewById(R.id.tvContestText);
        postTypeRadio = findViewById(R.id.rbContestPost);
        postTypeGroup = findViewById(R.id.rbGroup);

        // The caller must supply this extra; setContestTitle and the word-id check below
        // dereference it.
        contestModel = getIntent().getParcelableExtra("ContestModel");

        setupAds();
        setContestTitle();
        setupPostTypeToggle();

        // Done after the listener is set, so the post fragment is the first tab shown.
        postTypeRadio.setChecked(true);
        contestInfoView.setOnClickListener(this);
        floatingButton.setOnClickListener(this);

        // A different contest than the last one seen: drop its cached data and show the info screen
        if (contestModel.getWordId() != AppPrefs.getContestWordId(this)) {

            // Only the info entry is keyed by word id; the post list and leaderboard use fixed
            // keys and are dropped on any contest switch. The stored id changes only when a button
            // on the info screen is pressed, so until then this step repeats on every opening.
            contestCache.clearCache("contestInfo" + contestModel.getWordId());
            contestCache.clearCache("contestPostList");
            contestCache.clearCache("contestLeaderboard");
            // Goes through onClick, opening the info screen with request code 101.
            contestInfoView.performClick();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen_view event on every resume, including returns from the info and new-post
        // screens.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Bite Contest");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
}
