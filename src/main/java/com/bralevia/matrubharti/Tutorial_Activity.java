/*
 * Shows a four-page intro pager with a dot indicator per page, Next and Skip buttons, and stores a
 * preference so the intro is marked as seen. The adapter builds one page fragment per position,
 * passing a page number, title and description through fragment arguments, and each fragment uses
 * that number to pick its image. currentPage is the shared index: the page change listener and the
 * Next button both update it, and both refresh the dots from it.
 */
package com.bralevia.matrubharti;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralevia.matrubharti.common.DateUtils;

public class Tutorial_Activity extends BaseActivity {

    private ViewPager pager;
    private AppCompatImageView[] indicators;
    /**
     * Index of the visible page; it reaches the page count only in onNextClicked, just before the
     * activity finishes.
     */
    private int currentPage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw behind the status bar, which is given a translucent color next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // update the color of the status bar
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black_trans));

        setContentView(R.layout.activity_tutorial);

        AppCompatButton btnNext = (AppCompatButton) findViewById(R.id.intro_btn_next);
        AppCompatButton btnSkip = (AppCompatButton) findViewById(R.id.intro_btn_skip);

        AppCompatImageView indicator0 = (AppCompatImageView) findViewById(R.id.intro_indicator_0);
        AppCompatImageView indicator1 = (AppCompatImageView) findViewById(R.id.intro_indicator_1);
        AppCompatImageView indicator2 = (AppCompatImageView) findViewById(R.id.intro_indicator_2);
        AppCompatImageView indicator3  = (AppCompatImageView) findViewById(R.id.intro_indicator_3);

        btnSkip.setPaintFlags(btnSkip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Dot order must follow page order, since updateIndicators matches each dot's index
        // against the page position.
        this.indicators = new AppCompatImageView[]{indicator0, indicator1, indicator2, indicator3};

        pager = (ViewPager) findViewById(R.id.container);

        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPage);
        updateIndicators(currentPage);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // remember the selected page and update the dot indicators
                currentPage = position;
                updateIndicators(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btnNext.setOnClickListener(view -> {
            onNextClicked(view);
        });

        btnSkip.setOnClickListener(view -> {
            onSkipClicked(view);
        });
    }

    /**
     * Set the indicator to the given selected page.
     *
     * @param selectedPage Index ot the selected page.
     */
    private void updateIndicators(int selectedPage) {
        // Highlights only the dot whose index equals the page; all others get the unselected
        // background.
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(
                    i == selectedPage ? R.drawable.indicator_selected : R.drawable.indicator_unselected
            );
        }
    }

    private void onNextClicked(View v) {
        // Moving past the last page ends the tutorial: on page index 3, currentPage becomes 4,
        // which equals the count of 4, so the activity finishes instead of paging.
        currentPage += 1;

            if (currentPage == pager.getAdapter().getCount()) {
                finish();
                // Marks the intro as seen; Skip saves the same value, so both exits record it.
                DateUtils.savePreference(this, "user_first_time", "false");
            } else {
                pager.setCurrentItem(currentPage, true);
            }
    }

    /**
     * Ends the tutorial from any page and records the same seen preference as finishing through
     * Next.
     */
    private void onSkipClicked(View v) {
        finish();
        DateUtils.savePreference(this, "user_first_time", "false");

    }


    /**
     * A pager adapter that represents TutorialPageFragment objects, in sequence.
     */
    static class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns a fresh page for positions 0 to 3 with a one-based page number; the fragment
         * turns that number back into an index into its image array.
         */
        @Override
        public Fragment getItem(int position) {
            // return a TutorialPageFragment (defined as a static inner class below).
            switch (position) {
                case 0:
                    return TutorialPageFragment.newInstance(position + 1, "Express in Bites", "Short Content Sharing");

                case 1:
                    return TutorialPageFragment.newInstance(position + 1, "Episodic Stories", "Long Stories in Series");

                case 2:
                    return TutorialPageFragment.newInstance(position + 1, "Vishesh Videos", "Free Exclusive Videos, Plays, Webseries, Short Film & Many More");

                case 3:
                    return TutorialPageFragment.newInstance(position + 1, "Direct Chat", "Communicate and Collaborate");

                default:
                    return null;
            }
        }

        /**
         * Must match the four indicator dots and the four images, or the dot loop and the image
         * lookup would fall out of step with the pages.
         */
        @Override
        public int getCount() {
            // show 4 total pages.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";

                case 1:
                    return "SECTION 2";

                case 2:
                    return "SECTION 3";

                case 3:
                    return "SECTION 4";
                default:
                    return null;
            }
        }
    }


    /**
     * A fragment showing one tutorial page with its image, title and description.
     */
    public static class TutorialPageFragment extends Fragment {

        /**
         * Images in page order; page number n shows imageIds[n - 1].
         */
        private final int[] imageIds = {
                R.drawable.express_in_bites,
                R.drawable.episodic_stories,
                R.drawable.vishesh_videos,
                R.drawable.direct_chat
        };

        // returns an instance of TutorialPageFragment that is created
        static TutorialPageFragment newInstance(int sectionNumber, String title, String desc) {
            TutorialPageFragment fragment = new TutorialPageFragment();

            // Values go into the arguments Bundle so the framework can restore them when it
            // recreates the fragment.
            Bundle args = new Bundle();
            args.putInt("number", sectionNumber);
            args.putString("title", title);
            args.putString("desc", desc);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_pager, container, false);
            AppCompatTextView title = (AppCompatTextView) rootView.findViewById(R.id.section_title);
            AppCompatTextView desc = (AppCompatTextView) rootView.findViewById(R.id.section_desc);

            title.setText(getArguments().getString("title"));
            desc.setText(getArguments().getString("desc"));

            AppCompatImageView imgView = (AppCompatImageView) rootView.findViewById(R.id.section_img);

            // Page number 3, built for position 2, selects imageIds[2].
            imgView.setImageResource(imageIds[getArguments().getInt("number") - 1]);

            return rootView;
        }
    }
}
