/*
 * Shows the user's draft stories by placing a DraftStoriesFragment in the frContainer view, under
 * a toolbar titled with the draft label and an optional banner ad. onCreate sets up prefs and the
 * fragment manager before the toolbar and the ad, and adds the fragment last. onResume reports the
 * screen to Firebase Analytics each time.
 */
package com.bralevia.matrubharti.bookshelf;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.BaseActivity;
import com.bralevia.matrubharti.fragment.DraftStoriesFragment;

import java.util.Objects;

public class DraftBookActivity extends BaseActivity {

    private UserPrefs userPrefs;

    private Toolbar toolbar;

    private FragmentManager fragmentManager;

    /**
     * Replaces whatever fragment is in frContainer. commit schedules the transaction, so the
     * fragment appears on a later frame.
     */
    private void showFragment(Fragment fragment){
        fragmentManager.beginTransaction().replace(R.id.frContainer, fragment).commit();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.appBar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setTint(Color.BLACK);
        // The toolbar arrow calls finish directly, while the home menu item below goes through
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView appbarTitle = toolbar.findViewById(R.id.appbarTitle);
        appbarTitle.setTypeface(ResourcesCompat.getFont(this, R.font.roboto_medium));
        appbarTitle.setText(getString(R.string.my_stories_section_draft_label));
        appbarTitle.setTextColor(Color.BLACK);


        toolbar.findViewById(R.id.rlBackButtonContainer).setVisibility(View.GONE);
        toolbar.findViewById(R.id.searchIcon).setVisibility(View.GONE);
        toolbar.findViewById(R.id.ivMuteSound).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_draft);
        userPrefs = new UserPrefs(this);
        fragmentManager = getSupportFragmentManager();

        setupToolbar();

        // The container stays hidden unless shouldShowAds is true. It is emptied before one AdView
        // is added, and that AdView stays hidden until onAdLoaded.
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

        // A new fragment is placed on every onCreate, so after re-creation it replaces any
        // fragment that was restored.
        showFragment(new DraftStoriesFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Home triggers onBackPressed, and the item is still passed on to the superclass for its
        // result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Reports the screen name on every resume, not only the first.
        mFirebaseAnalytics.setCurrentScreen(this, "MyDrafts Screen", null);
    }
}
