/*
 * Shows a list of trending categories, filling it first from a cached response read with a limit
 * of 24 and then from a network request. onCreateView builds the loader dialog, the user prefs and
 * the cache. onViewCreated reads the cache, wires the adapter and pull-to-refresh, then calls
 * loadCategories. The fragment and the adapter share one categories list, so the list is refilled
 * in place and then notifyDataSetChanged redraws it. The firstLoad flag decides whether a network
 * reply replaces what is shown, and tapping a category opens the post list for it.
 */
package app.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.bites.BitesPostListActivity
import com.bralevia.matrubharti.bites.callback.CallbackCategoryList
import com.bralevia.matrubharti.bites.objects.Category
import com.bralevia.matrubharti.common.StringUtils
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.BitesAPI
import com.bralevia.matrubharti.ws.request.RequestCategory
import adapters.CategoryAdapter2
import app.dialog.LoaderDialog
import app.format.CacheHelper
import androidx.recyclerview.widget.RecyclerView
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class BitesCategoryFragment : Fragment() {

    private var loadingDialog: LoaderDialog? = null
    private lateinit var userSession: UserPrefs
    /**
     * This same instance is handed to the adapter in onViewCreated, so after that it must be
     * changed in place, never reassigned, or the adapter keeps showing the old list.
     */
    private var categories: ArrayList<Category> = ArrayList()
    private lateinit var adapter: CategoryAdapter2
    private lateinit var localCache: CacheHelper

    // False while cached categories are shown; fresh results then don't replace the list
    private var firstLoad: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_bites_category, container, false)

        loadingDialog = LoaderDialog(activity)

        // Initialize userSession and localCache
        userSession = UserPrefs(requireContext())
        localCache = CacheHelper(activity)

        // Initialize categories list
        categories = ArrayList()


        return view
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen-view event on every resume, naming the screen and this class.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Bites Category")
        bundle.putString(
            FirebaseAnalytics.Param.SCREEN_CLASS,
            BitesCategoryFragment::class.java.simpleName
        )
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gets the text stored under "categoryList0" within the limit of 24; an empty result means
        // no cached list is used.
        val respBody =
            localCache.getTextWithin("categoryList0", 24)

        if (StringUtils.isNotEmpty(respBody)) {
            try {
                // A usable cache entry is shown at once, so a later network reply is only stored,
                // not displayed.
                firstLoad = false
                val callbackObj: CallbackCategoryList =
                    Gson().fromJson(respBody, CallbackCategoryList::class.java)
                categories.addAll(callbackObj.data)
            } catch (e: Exception) {
                e.printStackTrace()
                localCache.clearCache("categoryList0")
                firstLoad = true // Initial load
            }
        }

        adapter = CategoryAdapter2(requireActivity(), categories)
        val rcCategories = view.findViewById<RecyclerView>(R.id.rc_trendCategories)
        rcCategories.adapter = adapter

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipeRefreshLayout.setColorSchemeResources(
            R.color.swipeRefreshLayout_colorScheme_1,
            R.color.swipeRefreshLayout_colorScheme_2,
            R.color.swipeRefreshLayout_colorScheme_3,
            R.color.swipeRefreshLayout_colorScheme_4,
            R.color.swipeRefreshLayout_colorScheme_5,
            R.color.swipeRefreshLayout_colorScheme_6
        )
        // Resetting firstLoad makes the refreshed reply replace the cached list, which onResponse
        // would otherwise leave alone.
        swipeRefreshLayout.setOnRefreshListener {
            firstLoad = true
            loadCategories()
        }

        if (activity != null) {
            // The dialog is shown only when no cached list was displayed.
            if (firstLoad) {
                loadingDialog!!.show()
            }
        }

        // Runs even when the cache was used, so the stored copy is renewed for the next visit.
        loadCategories()

        adapter.setClickListener(object : CategoryAdapter2.OnCategoryClickListener {
            override fun onCategoryClick(v: View, cat: Category) {
                // Opening the post list needs the network, so offline taps only show a toast.
                if (Utils.isNetworkAvailable(context)) {
                    val intent = Intent(context, BitesPostListActivity::class.java)
                    intent.putExtra("CAT_ID", cat.ecat_id)
                    intent.putExtra("CAT_TITLE", cat.title)
                    startActivity(intent)
                } else {
                    ToastUtils.showToast(requireContext(), R.string.msg_no_internet)
                }
            }
        })
    }

    fun loadCategories() {
        if (Utils.isNetworkAvailable(activity)) {
            val api: BitesAPI = ApiFactory.createBitesApi()

            // The request carries the user id, the language and the platform name "android", and
            // the call adds the locale.
            val body = RequestCategory(
                userSession.getUserId(), userSession.lang, "android"
            )
            val call = api.getBiteTrendingCategory(body, userSession.effectiveLocale)

            call.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    if (activity?.isFinishing == false && loadingDialog != null) {
                        if (loadingDialog!!.isShowing) {
                            loadingDialog!!.dismiss()
                        }
                    }
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            // If reading the body throws, respBody stays null, and Gson returns
                            // null for null input, so the check below skips the list update.
                            var respBody: String? = null
                            try {
                                respBody = response.body()!!.string()
                                localCache.saveCachedText("categoryList0", respBody)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                            val callbackObj = Gson().fromJson(
                                respBody, CallbackCategoryList::class.java
                            )

                            // Example: the cache showed 5 categories and firstLoad is false, so a
                            // reply with 7 is saved but the screen keeps 5 until a
                            // pull-to-refresh.
                            if (firstLoad && callbackObj != null) {
                                categories.clear()
                                categories.addAll(callbackObj.data)
                                adapter.notifyDataSetChanged()
                            }
                        }

                        if (activity?.isFinishing == false && loadingDialog != null) {
                            if (loadingDialog!!.isShowing) {
                                loadingDialog!!.dismiss()
                            }
                        }

                        // The fragment's view is null once it has been destroyed, so the spinner
                        // is reached only through null-safe lookups.
                        if (view?.findViewById<View?>(R.id.swipe_refresh) != null) {
                            val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(
                                R.id.swipe_refresh
                            )
                            swipeRefreshLayout?.isRefreshing = false
                        }
                    } else {
                        // A non-success status leaves the list and cache unchanged and only shows
                        // a toast.
                        context?.let { ToastUtils.showToast(it, R.string.msg_something_wrong) }
                    }

                    // Runs after both success and non-success responses, so the dialog closes
                    // after an error toast as well.
                    if (activity?.isFinishing == false && loadingDialog != null) {
                        if (loadingDialog!!.isShowing) {
                            loadingDialog!!.dismiss()
                        }
                    }
                }
            })
        } else {
            // Offline, the no-internet toast is tied to the dialog being visible, so it appears
            // only when the dialog had been shown, such as a first load with no cache.
            if (activity != null && !requireActivity().isFinishing) {
                if (loadingDialog != null) {
                    if (loadingDialog!!.isShowing) {
                        loadingDialog!!.dismiss()
                        ToastUtils.showToast(requireContext(), R.string.msg_no_internet)
                    }
                }
            }
        }
    }
}
