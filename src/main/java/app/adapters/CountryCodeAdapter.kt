/*
 * Backs a searchable drop-down of countries, showing each country's name and dial code. The
 * adapter keeps the full list and a filtered view of it; counts, items and rows are all read from
 * the filtered list, which starts as the full one. Searching goes through the Filter returned by
 * getFilter. performFiltering builds a case-insensitive match list, and publishResults swaps that
 * list in, tells the listener whether anything matched and refreshes the rows.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.objects.CountryCode
import java.util.Locale

class CountryCodeAdapter(
    context: Context,
    private var originalData: List<CountryCode.Country>
) : BaseAdapter(), Filterable {
    /**
     * The items shown. Each published filter result replaces this list whole, and it stays the
     * same list as originalData until the first filter runs.
     */
    private var filteredData: List<CountryCode.Country> = ArrayList()
    private val filter: CountryFilter
    private val inflater: LayoutInflater

    var listener: OnFilterListener? = null


    init {
        this.filteredData = this.originalData
        this.filter = CountryFilter()
        this.inflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return this.filteredData.size
    }

    override fun getItem(position: Int): Any {
        return this.filteredData[position]
    }

    /**
     * Ids are only positions in the current filtered list, so after a filter the same id can point
     * to a different country.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    public override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view: View
        val holder: CountryViewHolder

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // text views are cached in its tag. A recycled row reuses the holder from its tag instead
        // of looking the views up again.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_country_code_drop_down, parent, false)
            holder = CountryViewHolder()
            holder.countryNameView =
                view.findViewById<TextView>(R.id.tv_country_name)
            holder.countryCodeView =
                view.findViewById<TextView>(R.id.tv_country_code)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as CountryViewHolder
        }

        holder.countryNameView!!.setText(String.format("%s", filteredData[position].name))
        holder.countryCodeView!!.setText(
            String.format(
                "%s",
                filteredData[position].dial_code
            )
        )
        return view
    }

    override fun getFilter(): Filter {
        return this.filter
    }

    private inner class CountryFilter : Filter() {
        /**
         * Matching is a substring test on the lower-cased name and dial code. For example, "ind"
         * keeps any country whose name contains "ind" in any case, and "91" keeps any dial code
         * containing "91". An empty constraint returns the original list itself, unfiltered.
         */
        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {
            val filterString =
                constraint.toString().lowercase(Locale.ROOT)
            val results = FilterResults()

            // Apply filter logic
            if (constraint.toString().length > 0) {
                val filteredItems: MutableList<CountryCode.Country> =
                    arrayListOf<CountryCode.Country>()

                // Locks on the filter object while reading originalData and writing the results.
                synchronized(this) {
                    for (item in originalData) {
                        if (item.name.lowercase(Locale.ROOT).contains(filterString) ||
                            item.dial_code.lowercase(Locale.ROOT)
                                .contains(filterString)
                        ) {
                            filteredItems.add(item)
                        }
                    }
                    results.count = filteredItems.size
                    results.values = filteredItems
                }
            } else {
                synchronized(this) {
                    results.count = originalData.size
                    results.values = originalData
                }
            }
            return results
        }

        /**
         * results.values is either the match list built above or, for an empty search,
         * originalData itself.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            filteredData = results.values as ArrayList<CountryCode.Country>
            // The list is refreshed whether or not there are results. A listener must be set
            // before filtering or this throws.
            if (filteredData.isEmpty()) {
                listener!!.onNoResults(constraint)
                notifyDataSetChanged()
            } else {
                listener!!.onResultsFiltered(constraint, filteredData)
                notifyDataSetChanged()
            }
        }
    }

    private inner class CountryViewHolder {
        var countryNameView: TextView? = null
        var countryCodeView: TextView? = null
    }

    interface OnFilterListener {
        fun onResultsFiltered(
            constraint: CharSequence?,
            results: List<CountryCode.Country>
        )

        fun onNoResults(constraint: CharSequence?)
    }
}
