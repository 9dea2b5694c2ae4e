/*
 * Fetches server search suggestions for a query, lists them in a RecyclerView and reports choices
 * to the host activity through SearchActionListener. A query arrives from the "searchKey" argument
 * when the view is created, or later through onQueryChanged. Each query builds a
 * ReqSearchSuggestion from the stored user id and language and enqueues it. Every usable response
 * installs a fresh adapter: an item click selects that suggestion and pops the back stack, while
 * an arrow click looks up suggestions for that value and submits it.
 */
package app.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SearchSuggestionAdapter
import app.base.ResourceIds
import app.net.callback.ActivityCallback
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.common.ToastUtils
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.ResSearchSuggestion
import com.bralevia.matrubharti.ws.request.ReqSearchSuggestion
import search.SearchSuggestionView
import retrofit2.Call
import retrofit2.Response

class SearchSuggestionFragment : Fragment(), SearchSuggestionView {

    private lateinit var loginUtil: UserPrefs
    private var listener: SearchActionListener? = null

    override fun onQueryChanged(query: String?) {
        // A null query throws here. An empty one sends no request, so the current list stays as it
        // is.
        if (query!!.isNotEmpty()) {
            searchSuggestions(query)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_search_suggestion, container, false)
        // A host that does not implement SearchActionListener throws ClassCastException on this
        // cast; a null activity leaves listener null.
        listener = activity as SearchActionListener?
        loginUtil = UserPrefs(requireActivity())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvSuggestions: RecyclerView = this.view!!.findViewById(ResourceIds.rvSearchSuggestion)
        rvSuggestions.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        if (arguments != null) {
            // When arguments exist, "searchKey" must be present or the non-null assertion throws.
            val query = requireArguments().getString("searchKey")!!
            searchSuggestions(query)

            // a voice query is passed on as a selected suggestion right away
            if (requireArguments().getBoolean("isFromVoice")) {
                listener!!.onSuggestionSelected(query)
            }
        }
    }

    private fun searchSuggestions(query: String) {
        // When the fragment is detached, its activity is finishing or the network is down, no
        // request is made and no message is shown.
        if (activity != null && !requireActivity().isFinishing && Utils.isNetworkAvailable(context)
        ) {
            val userId: Long = loginUtil.userId
            val languageId: String = loginUtil.lang
            val language = "android"

            val suggestion = ReqSearchSuggestion(userId, languageId, query, language)
            // Earlier calls are not cancelled, so the response that arrives last sets the adapter,
            // whatever the query order.
            val searchSuggestion = ApiFactory.createLiveMatrubhartiApi(requireContext()).getSearchSuggestion(suggestion)
            searchSuggestion.enqueue(object : ActivityCallback<ResSearchSuggestion>(requireActivity()) {

                override fun handleFailure(call: Call<ResSearchSuggestion>, t: Throwable) {
                    // The callback runs later, when the activity may be gone, so the toast is
                    // shown only while it is still alive.
                    if(this@SearchSuggestionFragment.activity != null && !this@SearchSuggestionFragment.activity!!.isFinishing && !this@SearchSuggestionFragment.activity!!.isDestroyed) {
                        ToastUtils.showToastRes(requireActivity(), R.string.msg_something_wrong)
                    }
                }

                override fun handleResponse(call: Call<ResSearchSuggestion>, response: Response<ResSearchSuggestion>) {
                    if(this@SearchSuggestionFragment.activity != null && !this@SearchSuggestionFragment.activity!!.isFinishing && !this@SearchSuggestionFragment.activity!!.isDestroyed) {
                        if (response.isSuccessful) {
                            // A successful response with a null body changes nothing and shows no
                            // message.
                            if(response.body() != null) {
                                try {
                                    val searchSuggestionResponse: ResSearchSuggestion? = response.body()
                                    if (searchSuggestionResponse?.data != null && this@SearchSuggestionFragment.activity != null && !this@SearchSuggestionFragment.activity!!.isFinishing) {
                                        val adapter = SearchSuggestionAdapter(searchSuggestionResponse.data)
                                        // The view is looked up again because it may have been
                                        // destroyed since the request; then the non-null assertion
                                        // throws and the catch below shows the error toast.
                                        val rvSuggestions: RecyclerView? = view?.findViewById(ResourceIds.rvSearchSuggestion)
                                        rvSuggestions!!.adapter = adapter
                                        adapter.setListener(object : SearchSuggestionAdapter.SuggestionClickListener {
                                            override fun onItemClick(view: View, position: Int, value: String) {
                                                listener!!.onSuggestionSelected(value)
                                                // Pops the top entry of the activity's fragment back
                                                // stack after the host is told of the choice.
                                                requireActivity().supportFragmentManager.popBackStack()
                                            }

                                            override fun onArrowClick(view: View, position: Int, value: String) {
                                                // The fragment stays shown and reloads suggestions
                                                // for the tapped value while the host handles it as
                                                // a submitted query.
                                                searchSuggestions(value)
                                                listener!!.onSuggestionSubmitted(value)
                                            }
                                        })
                                    }
                                } catch (e: Exception) {
                                    ToastUtils.showToastRes(requireActivity(), R.string.msg_something_wrong)
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            // Non-2xx responses show the generic error toast.
                            ToastUtils.showToastRes(requireActivity(), R.string.msg_something_wrong)
                        }
                    }
                }
            })
        }
    }

    /**
     * The host activity must implement this, since onCreateView casts the activity to it.
     */
    interface SearchActionListener {
        fun onSuggestionSelected(query: String)
        fun onSuggestionSubmitted(query: String)
    }

}
