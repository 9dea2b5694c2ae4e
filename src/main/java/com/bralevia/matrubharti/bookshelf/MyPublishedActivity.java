/*
 * Shows the user's published work in two tabs, stories and novels, each a fragment swapped into
 * frContainer. onCreate sets up the toolbar and the optional banner ad, registers a tab listener
 * and only then adds the tabs. Adding the first tab as selected fires that listener, which loads
 * the stories fragment. Each tab change is deferred with post, and the TabLayout is disabled until
 * the swap runs.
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
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.BaseActivity;
import com.bralevia.matrubharti.fragment.PublishedNovelsFragment;
import com.bralevia.matrubharti.fragment.PublishedStoriesFragment;

import java.util.Objects;

public class MyPublishedActivity extends BaseActivity {

    private UserPrefs userPrefs;

    private Toolbar toolbar;

    private TabLayout tabLayout;

    private FragmentManager fragmentManager;

    /**
     * Each call puts a newly built fragment in place, so switching tabs discards the previous
     * tab's fragment.
     */
    private void showFragment(final Fragment fragment){
        fragmentManager.beginTransaction().replace(R.id.frContainer, fragment).commit();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.appBar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setTint(Color.BLACK);
        // Here the arrow calls finish, while the home menu item uses onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView appbarTitle = toolbar.findViewById(R.id.appbarTitle);
        appbarTitle.setTypeface(ResourcesCompat.getFont(this, R.font.roboto_medium));
        appbarTitle.setText(getString(R.string.my_stories_section_published_label));
        appbarTitle.setTextColor(Color.BLACK);


        toolbar.findViewById(R.id.rlBackButtonContainer).setVisibility(View.GONE);
        toolbar.findViewById(R.id.searchIcon).setVisibility(View.GONE);
        toolbar.findViewById(R.id.ivMuteSound).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_published);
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

        // The listener has to be registered before the tabs are added; otherwise the first
        // selection would load no fragment and frContainer would stay empty.
        tabLayout = findViewById(R.id.tl_home);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Position 0 shows stories and position 1 shows novels. Any other position changes
            // nothing but still re-enables the tabs.
            private void showTabFragment(final TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    showFragment(new PublishedStoriesFragment());
                } else if (tab.getPosition() == 1) {
                    showFragment(new PublishedNovelsFragment());
                }

                tabLayout.setEnabled(true);
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Disabled here and re-enabled in showTabFragment. post runs the swap after the
                // current selection event has finished.
                tabLayout.setEnabled(false);
                tabLayout.post(() -> showTabFragment(tab));
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {

            }

            // Reselecting the current tab does nothing, so its content is not reloaded.
            @Override
            public void onTabReselected(final TabLayout.Tab tab) {

            }
        });
        // Passing true selects this tab as it is added, which calls onTabSelected for position 0.
        // The novels tab is added unselected.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.stories), true);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.novels));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Home triggers onBackPressed, and the superclass still decides the return value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs the screen name string given here on every resume.
        mFirebaseAnalytics.setCurrentScreen(this, "MyDrafts Screen", null);
    }
}
