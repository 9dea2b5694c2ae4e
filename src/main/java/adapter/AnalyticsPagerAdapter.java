/*
 * Supplies a fixed pair of pages to a ViewPager: position 0 builds the books page and every other
 * position the bites page, with tab titles read from string resources through the stored context.
 */
package adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bralevia.matrubharti.R;

import app.fragments.BitesAnalyticsFragment;
import app.fragments.BooksAnalyticsFragment;

/**
 * The two pages of MyAnalyticsActivity: the analytics of the user's stories (books), then of the
 * user's bites.
 */
public class AnalyticsPagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    public AnalyticsPagerAdapter(Context context, FragmentManager fragmentManager) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state; the other page stays merely started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new BooksAnalyticsFragment() : new BitesAnalyticsFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.analytics_tab_books : R.string.analytics_tab_bites);
    }
}
