package com.bralevia.matrubharti.bookshelf;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bralevia.matrubharti.R;

import app.base.BaseActivity;
import app.feedback.AuthorListFragment;
import app.feedback.FavouriteBookFragment;
import app.feedback.FavouriteCategoryFragment;

/**
 * My favourites from MyAccountActivity, one list per classType extra: "favorite" the favourite
 * books, "author" the favourite authors, "category" the favourite categories. Each list is its own
 * fragment, which loads itself.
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
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        if (savedInstanceState == null) {
            String classType = getIntent().getStringExtra("classType");
            Fragment fragment;
            if ("author".equals(classType)) {
                setTitle(R.string.drawer_author_list);
                fragment = new AuthorListFragment();
            } else if ("category".equals(classType)) {
                setTitle(R.string.title_favourite_categories);
                fragment = FavouriteCategoryFragment.newInstance();
            } else {
                setTitle(R.string.title_favourite_books);
                fragment = FavouriteBookFragment.newInstance();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.favContainer, fragment).commit();
        }
    }
}
