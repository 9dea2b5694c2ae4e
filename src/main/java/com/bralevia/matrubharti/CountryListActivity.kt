/*
 * Lets the user pick a country dial code from a searchable list and hands it back to the caller as
 * an activity result. onCreate loads the full list from CountryCode, wraps it in
 * CountryCodeAdapter and feeds the search field's text into the adapter's filter. The filter
 * listener replaces the `countries` field with the filtered list and switches between the list and
 * the MessageView error. Tapping a row returns that row's dial_code, while backing out returns the
 * code that was passed in; both exits set RESULT_OK. `countries` must follow the adapter's current
 * results, because item clicks index into it by position.
 */
package com.bralevia.matrubharti

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import app.adapters.CountryCodeAdapter
import app.base.BaseActivity
import app.base.ResourceIds
import com.google.android.gms.analytics.HitBuilders
import com.bralevia.matrubharti.objects.CountryCode
import com.bralevia.matrubharti.objects.CountryCode.Country
import com.bralevia.matrubharti.widget.MessageView

class CountryListActivity : BaseActivity() {
    companion object {
        /**
         * One key serves both ways: it carries the starting code in on the launch intent and the
         * chosen code out on the result intent.
         */
        const val EXTRA_COUNTRY_CODE = "extraCountryCode"
    }

    private var adapter: CountryCodeAdapter? = null

    private var searchText: String = ""

    /**
     * The code received on launch, or null when the extra is absent; it is sent back unchanged
     * when the user leaves without picking a row.
     */
    private var countryCode: String? = null

    /**
     * Holds the full list at first and is then replaced by each filtered result, so list positions
     * map to the rows actually shown.
     */
    private var countries: List<Country>? = null

    /**
     * Hides the soft keyboard for the field's window; any exception, including the one from a null
     * field, is caught and printed so closing the screen still goes ahead.
     */
    private fun hideKeyboard(textField: EditText?) {
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(textField!!.windowToken, 0)
            imm.hideSoftInputFromInputMethod(textField.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Back returns the original code with RESULT_OK rather than cancelling, so the caller always
     * receives a code extra (possibly null).
     */
    override fun onBackPressed() {
        hideKeyboard(findViewById<AppCompatEditText>(ResourceIds.searchEdit))
        val data = Intent()
        data.putExtra(EXTRA_COUNTRY_CODE, countryCode)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes through onBackPressed so it yields the same result as the back
        // key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_list)

        countryCode = intent.getStringExtra(EXTRA_COUNTRY_CODE)
        val application = application as MatrubhartiApplication
        val tracker = application.tracker
        tracker.setScreenName(CountryListActivity::class.java.simpleName)
        tracker.send(HitBuilders.ScreenViewBuilder().build())

        setSupportActionBar(findViewById<Toolbar>(ResourceIds.toolbar))
        supportActionBar?.let {
            it.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE)
            setTitle(R.string.country_title)
        }
        // The position indexes the current filtered list. For example, after a search leaves 3
        // matches, position 0 is the first match, not the first country overall.
        findViewById<ListView>(ResourceIds.countryList).setOnItemClickListener { _, _, position, _ ->
            val selected = countries!![position]
            val data = Intent()
            data.putExtra(EXTRA_COUNTRY_CODE, selected.dial_code)
            setResult(Activity.RESULT_OK, data)
            finish()
        }

        findViewById<AppCompatEditText>(ResourceIds.searchEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence,
                                           i: Int,
                                           i2: Int,
                                           i3: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence,
                                       i: Int,
                                       i2: Int,
                                       i3: Int) {
                // Trims every character at or below a space at both ends, so "  ind " filters as
                // "ind".
                searchText = charSequence.toString().trim { it <= ' ' }
                adapter!!.getFilter().filter(searchText)
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        // The editor action (such as the keyboard's search key) only hides the keyboard; returning
        // true marks it consumed.
        findViewById<AppCompatEditText>(ResourceIds.searchEdit).setOnEditorActionListener { _, _, _ ->
            hideKeyboard(findViewById<AppCompatEditText>(ResourceIds.searchEdit))
            true
        }
        val code = CountryCode()
        val countryList = code.getCountryList()
        countries = countryList
        // An empty source list skips creating the adapter and goes straight to the no-record
        // message.
        if (countryList.isNotEmpty()) {
            adapter = CountryCodeAdapter(this, countryList)
            adapter!!.listener = object : CountryCodeAdapter.OnFilterListener {
                override fun onResultsFiltered(s: CharSequence?,
                                               list: List<Country>) {
                    countries = list
                    // Visibility changes only when an earlier no-results state hid the list: the
                    // list is shown again and any error message is cleared.
                    if (!findViewById<ListView>(ResourceIds.countryList).isShown) {
                        findViewById<ListView>(ResourceIds.countryList).visibility = View.VISIBLE

                        if (findViewById<MessageView>(ResourceIds.messageView).isErrorShown) {
                            findViewById<MessageView>(ResourceIds.messageView).hideError()
                        }
                    }
                }

                // Hides the list and shows the no-record message; `countries` keeps the previous
                // results, but no rows are visible to click.
                override fun onNoResults(s: CharSequence?) {
                    findViewById<ListView>(ResourceIds.countryList).visibility = View.GONE
                    findViewById<MessageView>(ResourceIds.messageView).showErrorResId(R.string.country_no_record_found)
                }
            }

            findViewById<ListView>(ResourceIds.countryList).adapter = adapter

            // Makes sure the list is visible and any leftover error is hidden once the adapter is
            // attached.
            findViewById<ListView>(ResourceIds.countryList).visibility = View.VISIBLE

            if (findViewById<MessageView>(ResourceIds.messageView).isErrorShown) {
                findViewById<MessageView>(ResourceIds.messageView).hideError()
            }
        } else {
            findViewById<ListView>(ResourceIds.countryList).visibility = View.GONE
            findViewById<MessageView>(ResourceIds.messageView).showErrorResId(R.string.country_no_record_found)
        }
    }
}
