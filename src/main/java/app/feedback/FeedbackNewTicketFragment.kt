/*
 * Shows the feedback categories a user can pick for a new ticket. It uses a locally cached
 * category list when one exists and then asks the server for a fresh one. onCreateView prepares
 * the user preferences and an empty list. onViewCreated fills the list from the cache, binds the
 * adapter and then calls fetchCategories, which writes each successful response back to the cache.
 * The shown list is replaced from the network only when no cache existed; otherwise the fresh data
 * waits for the next time the view is created.
 */
package app.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.TicketCategoryAdapter
import app.base.ResourceIds
import app.net.callback.ActivityCallback
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.AppPrefs
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.objects.FbCategoriesModel
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.ResFeedbackCategory
import com.bralevia.matrubharti.ws.request.ReqFeedbackCategory
import retrofit2.Call
import retrofit2.Response

class FeedbackNewTicketFragment : BaseSearchFragment() {

    /**
     * Set in onCreateView; onViewCreated and fetchCategories read it with !!, so both depend on
     * onCreateView running first.
     */
    private var loginUtil: UserPrefs? = null
    /**
     * Starts as an empty list from onCreateView, so the adapter built in onViewCreated has
     * something to wrap even when nothing is cached.
     */
    private lateinit var categoriesList: List<FbCategoriesModel>
    private lateinit var newTicketAdapter: TicketCategoryAdapter

    private fun fetchCategories() {
        val req = ReqFeedbackCategory(loginUtil!!.userId)
        val call = ApiFactory.createLiveMatrubhartiApi(requireContext()).feedbackCategories(req)
        call.enqueue(object : ActivityCallback<ResFeedbackCategory?>(requireActivity()) {
            override fun handleResponse(
                call: Call<ResFeedbackCategory?>,
                response: Response<ResFeedbackCategory?>
            ) {
                // The reply can arrive after the view is destroyed, and requireView below throws
                // when there is no view.
                if (context != null && view != null) {
                    requireView().findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.GONE
                    if (response.isSuccessful) {
                        // The list is only rebuilt when nothing was cached yet; the cache is always refreshed.
                        if (AppPrefs.getFeedbackCategories(requireContext()) == null) {
                            // Example: on a first open with no cache, the adapter starts empty; a
                            // reply with three categories rebuilds it with those three and caches
                            // them.
                            categoriesList = response.body()!!.data
                            newTicketAdapter = TicketCategoryAdapter(requireContext(), categoriesList)
                            requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).adapter =
                                newTicketAdapter
                            AppPrefs.setFeedbackCategories(requireContext(), response.body())
                        } else {
                            // With a cache present, the adapter keeps the cached rows. If the
                            // server now returns four categories, they are stored here and appear
                            // only when the view is next created.
                            AppPrefs.setFeedbackCategories(requireContext(), response.body())
                        }

                        // The no-data label follows the response body, not the list currently on
                        // screen.
                        if (response.body()!!.data.isEmpty()) {
                            requireView().findViewById<AppCompatTextView>(ResourceIds.txtNoData).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<AppCompatTextView>(ResourceIds.txtNoData).visibility =
                                View.GONE
                        }
                    } else {
                        // A non-2xx status shows the HTTP status message; the list stays as it
                        // was.
                        showToast(response.message())
                    }
                }
            }

            // This check uses isAdded, but handleResponse above checks only context and view.
            override fun handleFailure(call: Call<ResFeedbackCategory?>, t: Throwable) {
                if (activity != null && isAdded && view != null) {
                    showToastRes(R.string.msg_something_wrong)
                    requireView().findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.GONE
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_feedback_new_ticket, container, false)
        loginUtil = UserPrefs(requireContext())
        categoriesList = ArrayList()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<AppCompatTextView>(ResourceIds.txtHelpTitle).text = getString(
            R.string.how_can_we_help,
            loginUtil!!.userName
        )
        // A cached list is shown at once, with the progress bar and no-data label hidden, and the
        // request below then runs behind it.
        if (AppPrefs.getFeedbackCategories(requireContext()) != null) {
            categoriesList =
                AppPrefs.getFeedbackCategories(requireContext())!!.data
            requireView().findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(ResourceIds.txtNoData).visibility = View.GONE

        }
        newTicketAdapter = TicketCategoryAdapter(requireContext(), categoriesList)
        requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = newTicketAdapter
        // Runs after the layout manager and adapter are set, so the reply handler finds a
        // configured recycler view.
        fetchCategories()
    }
}
