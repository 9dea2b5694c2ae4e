/*
 * Hosts one of three lists, picked by the classType extra, in a layout that holds both a fragment
 * container and a tab pager. For "author" or "category" it sets the title and places one fragment
 * in favContainer. Any other value, null included, shows the favourites as two tabs in a ViewPager
 * and hides the container.
 */
package com.bralevia.matrubharti.bookshelf;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralevia.matrubharti.R;
import com.google.android.material.tabs.TabLayout;

import app.base.BaseActivity;
import app.feedback.AuthorListFragment;
import app.feedback.CategoryFragment;
import app.feedback.FavouriteBookFragment;
import app.feedback.FavouriteCategoryFragment;

/**
 * The lists of MyAccountActivity's three entries, chosen by the classType extra: "favorite" my
 * favourites, in two tabs (the inner favourite lists: books, categories), "author" the author list,
 * "category" the categories. Each list is its own fragment, which loads itself.
 */
public class MyAuthorFavCatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_author_fav_cat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The navigation arrow goes through onBackPressed, so no options-menu handling is needed
        // for up.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        String classType = getIntent().getStringExtra("classType");
        if ("author".equals(classType) || "category".equals(classType)) {
            setTitle("author".equals(classType) ? R.string.drawer_author_list : R.string.title_fragment_category);
            // After recreation the fragment manager restores the fragment itself; replacing only
            // on a fresh start keeps it from being built twice.
            if (savedInstanceState == null) {
                Fragment fragment = "author".equals(classType) ? new AuthorListFragment() : new CategoryFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.favContainer, fragment).commit();
            }
            // The pager setup below is skipped for these two types.
            return;
        }
        setTitle(R.string.title_my_favourites);
        ViewPager pager = findViewById(R.id.favPager);
        // With this behaviour only the visible tab's fragment is resumed; the other is held at the
        // started state.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the book favourites and any other position, only 1 given the
                // count, the category favourites.
                return position == 0 ? FavouriteBookFragment.newInstance() : FavouriteCategoryFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.title_favourite_books : R.string.title_favourite_categories);
            }
        });
        TabLayout tabs = findViewById(R.id.favTabs);
        tabs.setupWithViewPager(pager);
        tabs.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        // The single-fragment container is hidden so the tabs and pager take the screen.
        findViewById(R.id.favContainer).setVisibility(View.GONE);
    }
}
