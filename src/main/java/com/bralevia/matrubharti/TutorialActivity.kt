/*
 * Runs a four-page swipeable intro with a row of dot indicators, a next arrow and an underlined
 * skip button. The ViewPager gets its pages from TutorialPagerAdapter, which builds each
 * TutorialPageFragment with a 1-based page number, a title and a description. The field
 * currentPage is shared by the page-change listener and the next button, so a swipe followed by a
 * tap continues from the swiped page. Leaving by skip or by tapping next on the last page finishes
 * the activity and stores "user_first_time" as "false" through AppHelper.
 */
package com.bralevia.matrubharti

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity
import app.base.ResourceIds
import com.bralevia.matrubharti.common.AppHelper

class TutorialActivity : BaseActivity() {

    /**
     * Index of the page on screen, from 0 to 3. Swipes set it through onPageSelected, and
     * onNextClicked increments it.
     */
    private var currentPage = 0
    /**
     * One dot per page, where the dot at index i stands for pager position i. It is lateinit, so
     * it must be assigned in onCreate before updateIndicators first runs.
     */
    private lateinit var indicators: Array<AppCompatImageView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.black_trans)
        setContentView(R.layout.activity_tutorial)

        val skipButtonView = findViewById<AppCompatButton>(ResourceIds.skipButton)
        // OR-ing the flag in keeps the button's existing paint flags and adds underlining.
        skipButtonView.paintFlags = skipButtonView.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // The order here fixes which dot marks which page, so it must follow adapter positions 0
        // to 3.
        indicators = arrayOf(
            findViewById(ResourceIds.introIndicator0),
            findViewById(ResourceIds.introIndicator1),
            findViewById(ResourceIds.introIndicator2),
            findViewById(ResourceIds.introIndicator3)
        )

        val adapter = TutorialPagerAdapter(supportFragmentManager)
        val viewPagerView = findViewById<ViewPager>(ResourceIds.viewPager)
        viewPagerView.adapter = adapter
        viewPagerView.currentItem = currentPage
        // The listener is added only after the initial item is set, so it never reports page 0;
        // the dots are painted here instead.
        updateIndicators(currentPage)

        viewPagerView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Both swipes and the animated setCurrentItem in onNextClicked arrive here, which
            // keeps currentPage and the dots in step.
            override fun onPageSelected(position: Int) {
                currentPage = position
                updateIndicators(currentPage)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        findViewById<AppCompatImageView>(
            ResourceIds.nextButton
        ).setOnClickListener {
            onNextClicked(it)
        }

        findViewById<AppCompatButton>(
            ResourceIds.skipButton
        ).setOnClickListener {
            onSkipClicked(it)
        }
    }

    /**
     * Skip leaves the intro with the same stored setting as finishing the last page.
     */
    private fun onSkipClicked(view: View?) {
        finish()
        AppHelper.storeSetting(this, "user_first_time", "false")
    }

    /**
     * The page index is incremented before the check. From page 3 it becomes 4, equals the adapter
     * count of 4, and the activity finishes; from page 1 it becomes 2 and the pager animates
     * there.
     */
    private fun onNextClicked(view: View?) {
        currentPage++
        val viewPagerView = findViewById<ViewPager>(ResourceIds.viewPager)
        val adapter = viewPagerView.adapter
        if (currentPage == adapter!!.count) {
            finish()
            AppHelper.storeSetting(this, "user_first_time", "false")
        } else viewPagerView.setCurrentItem(currentPage, true)
    }

    /**
     * Marks only the dot at currentPos as selected. For currentPos 2, dot 2 gets
     * indicator_selected and dots 0, 1 and 3 get indicator_unselected. A position outside 0 to 3
     * leaves every dot unselected.
     */
    private fun updateIndicators(currentPos: Int) {
        for (i in indicators.indices) {
            val shape =
                if (i == currentPos) R.drawable.indicator_selected else R.drawable.indicator_unselected
            indicators[i].setBackgroundResource(shape)
        }
    }

    class TutorialPageFragment : Fragment() {
        /**
         * Indexed by the "number" argument minus 1, so numbers 1 to 4 pick entries 0 to 3. Any
         * other number throws ArrayIndexOutOfBoundsException.
         */
        private val imageResources = intArrayOf(
            R.drawable.tutorial_express_in_bites,
            R.drawable.tutorial_episodic_stories,
            R.drawable.tutorial_vishesh_videos,
            R.drawable.tutorial_direct_chat
        )

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // attachToRoot is false because the pager adds the page view itself.
            return inflater.inflate(R.layout.fragment_pager, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // requireArguments throws when the fragment was created without newInstance's Bundle.
            requireView().findViewById<AppCompatTextView>(ResourceIds.tutorialTitle).text =
                requireArguments().getString("title")
            requireView().findViewById<AppCompatTextView>(ResourceIds.tutorialDesc).text =
                requireArguments().getString("desc")
            requireView().findViewById<AppCompatImageView>(ResourceIds.tutorialImage)
                .setImageResource(imageResources[requireArguments().getInt("number") - 1])
        }

        companion object {
            /**
             * The values are kept in the arguments Bundle rather than in fields, so a fragment
             * rebuilt by the system still finds its number, title and description.
             */
            fun newInstance(
                number: Int,
                title: String?,
                desc: String?
            ): TutorialPageFragment {
                val fragment = TutorialPageFragment()
                val args = Bundle()
                args.putInt("number", number)
                args.putString("title", title)
                args.putString("desc", desc)
                fragment.arguments = args
                return fragment
            }
        }
    }

    /**
     * fm!! throws when a null manager is passed in.
     */
    class TutorialPagerAdapter(fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!) {
        /**
         * Four pages must agree with the four indicators and the four images.
         */
        override fun getCount(): Int {
            return 4
        }

        /**
         * position + 1 turns the 0-based pager position into the 1-based number that
         * TutorialPageFragment expects. The else branch repeats the first page's content.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> TutorialPageFragment.newInstance(
                    position + 1, "Express in Bites",
                    "Short Content Sharing"
                )

                1 -> TutorialPageFragment.newInstance(
                    position + 1,
                    "Episodic Stories",
                    "Long Stories in Series"
                )

                2 -> TutorialPageFragment.newInstance(
                    position + 1,
                    "Vishesh Videos",
                    "Free Exclusive Videos, Plays, Web-Series, Short Films & Many More"
                )

                3 -> TutorialPageFragment.newInstance(
                    position + 1,
                    "Direct Chat",
                    "Communicate and Collaborate"
                )

                else -> TutorialPageFragment.newInstance(
                    position + 1, "Express in Bites",
                    "Short Content Sharing"
                )
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "SECTION 1"
                1 -> "SECTION 2"
                2 -> "SECTION 3"
                3 -> "SECTION 4"
                else -> null
            }
        }
    }

    companion object
}
