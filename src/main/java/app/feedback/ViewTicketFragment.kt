/*
 * Lists the current user's feedback tickets and reloads them on a pull-to-refresh gesture.
 * onViewCreated binds an empty adapter, sets up the refresh layout and starts fetchTickets;
 * startRefresh makes the same request with the refresh spinner turned on. A reply whose body has
 * the success flag set builds a fresh adapter over the returned list. A body without that flag
 * only puts the server's message in the no-data label. The progress bar and refresh spinner are
 * both turned off on every completed call, success or failure, as long as the view is still
 * attached.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.TicketAdapter
import app.base.ResourceIds
import app.net.callback.ActivityCallback
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.objects.ViewTicketModel
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.ResFeedbackTickets
import com.bralevia.matrubharti.ws.request.ReqFeedbackTickets
import retrofit2.Call
import retrofit2.Response
import java.util.ArrayList

class ViewTicketFragment : BaseSearchFragment() {
    /**
     * Assigned in onCreateView, which runs before onViewCreated starts the first fetchTickets.
     */
    private lateinit var loginUtil: UserPrefs
    private lateinit var viewTicketList: List<ViewTicketModel>
    private lateinit var ticketAdapter: TicketAdapter
    /**
     * Requests the tickets for the stored user id. The list, adapter, labels and both loading
     * indicators are updated from the callback, not from this method.
     */
    private fun fetchTickets() {
        val req = ReqFeedbackTickets(loginUtil.userId)
        val call = ApiFactory.createLiveMatrubhartiApi(requireContext()).feedbackTickets(req)
        call.enqueue(object : ActivityCallback<ResFeedbackTickets?>(requireActivity()) {
            override fun handleResponse(
                call: Call<ResFeedbackTickets?>,
                response: Response<ResFeedbackTickets?>
            ) {
                // A swipe refresh or a slow call can complete after the view is gone. Context,
                // isAdded and the view must all hold before requireView is used.
                if (context != null && isAdded && view != null) {
                    requireView().findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.GONE
                    requireView().findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).setRefreshing(false)
                    if (response.isSuccessful) {
                        // The HTTP status and the body's own success flag are checked separately:
                        // a 2xx reply can still carry success false and a message.
                        if (response.body()!!.success) {
                            viewTicketList =
                                response.body()!!.data
                            // A new adapter is built for every successful reply rather than
                            // updating the old one, so the rows shown match the latest response
                            // exactly.
                            ticketAdapter = TicketAdapter(context, viewTicketList)
                            requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).adapter =
                                ticketAdapter
                            ticketAdapter.notifyDataSetChanged()
                            // The refresh spinner is already stopped above for every response;
                            // stopping it again here has no further effect.
                            requireView().findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).setRefreshing(
                                false
                            )
                            if (viewTicketList.isEmpty()) {
                                // The same label also shows server messages from the branch below,
                                // so its text is reset to the no-ticket string before it is made
                                // visible.
                                requireView().findViewById<AppCompatTextView>(ResourceIds.txtNoData).text =
                                    getString(R.string.no_ticket)
                                requireView().findViewById<AppCompatTextView>(ResourceIds.txtNoData).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<AppCompatTextView>(ResourceIds.txtNoData).visibility =
                                    View.GONE
                            }
                        } else {
                            // With an empty message, the label and the list stay as they were, so
                            // tickets from an earlier load remain on screen.
                            if (response.body()!!.message.length > 0) {
                                requireView().findViewById<AppCompatTextView>(ResourceIds.txtNoData).text =
                                    response.body()!!.message
                                requireView().findViewById<AppCompatTextView>(ResourceIds.txtNoData).visibility =
                                    View.VISIBLE
                            }
                        }
                    } else {
                        // Non-2xx replies show the HTTP status message as a toast, and the list
                        // stays unchanged.
                        showToast(response.message())
                    }
                }
            }

            override fun handleFailure(call: Call<ResFeedbackTickets?>, t: Throwable) {
                if (context != null && isAdded && view != null) {
                    showToastRes(R.string.msg_something_wrong)
                    requireView().findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.GONE
                    requireView().findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).setRefreshing(false)
                }
            }
        })
    }

    /**
     * Called by the swipe listener; the spinner turned on here is turned off only by the
     * fetchTickets callback.
     */
    private fun startRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).setRefreshing(true)
        fetchTickets()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_view_ticket, container, false)
        loginUtil = UserPrefs(requireContext())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).layoutManager =
            LinearLayoutManager(context)
        // The empty list lets the recycler view show no rows until the first reply arrives.
        viewTicketList = ArrayList<ViewTicketModel>()
        ticketAdapter = TicketAdapter(context, viewTicketList)
        requireView().findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = ticketAdapter
        // The refresh spinner cycles through these six color resources.
        requireView().findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout).setColorSchemeResources(
            R.color.swipeRefreshLayout_colorScheme_1,
            R.color.swipeRefreshLayout_colorScheme_2,
            R.color.swipeRefreshLayout_colorScheme_3,
            R.color.swipeRefreshLayout_colorScheme_4,
            R.color.swipeRefreshLayout_colorScheme_5,
            R.color.swipeRefreshLayout_colorScheme_6
        )
        requireView().findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefreshLayout)
            .setOnRefreshListener { startRefresh() }
        // The first load does not turn on the refresh spinner; only a pull-to-refresh goes through
        // startRefresh.
        fetchTickets()
    }
}
