/*
 * Shows one book rating passed in through the starting intent and lets the signed-in user post a
 * reply to it. onCreate reads the rating, the book id and the user preferences into fields, then
 * fills the header views and wires the send icon. sendReply checks the network and the text, then
 * hands off to submitRatingReply. That method posts a JSON body through Retrofit and reports
 * success to the caller with RESULT_OK before closing. While a request is in flight, the progress
 * bar replaces the send icon, and both callbacks swap them back.
 */
package com.bralevia.matrubharti.bookshelf

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.DateFormatUtils
import com.bralevia.matrubharti.common.ImageOptions
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.common.Utils.isFilled
import com.bralevia.matrubharti.objects.BookDetail
import com.bralevia.matrubharti.ws.ApiFactory
import com.bralevia.matrubharti.ws.callback.CallbackRatingSubmit
import app.base.BaseActivity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RatingReplyActivity : BaseActivity() {

    /**
     * Filled in onCreate and read later by sendReply; defaults to 0 when the intent carries no
     * book id.
     */
    private var bookId: Long = 0
    private lateinit var rating: BookDetail.Ratings
    private lateinit var userSession: UserPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating_reply)
        userSession = UserPrefs(this)
        // The starting intent must carry a Parcelable "rating" extra, or the non-null assertion
        // throws and the screen cannot open.
        rating = intent.getParcelableExtra<BookDetail.Ratings>("rating")!!
        bookId = getIntent().getLongExtra("extraBookId", 0)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.let {
            it.displayOptions =
                ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE
            findViewById<MaterialToolbar>(R.id.toolbar)
                .setNavigationIcon(R.drawable.ic_toolbar_close)
        }

        title = getString(R.string.reply)

        // The rating label is hidden because this screen shows only the stars, not the label.
        findViewById<View>(R.id.tvLabelRating).visibility = View.GONE
        val tv_owner_name = findViewById<View>(R.id.tv_owner_name) as AppCompatTextView
        tv_owner_name.text = rating.title
        val tv_date = findViewById<View>(R.id.tv_owner_name) as AppCompatTextView
        tv_date.text = rating.userName
        // The review line is hidden only when both title and description are empty; if either is
        // present it is built below.
        if (!isFilled(rating.title) && !isFilled(rating.description)) {
            findViewById<View>(R.id.tvUserReview).visibility = View.GONE
        } else {
            val builder = SpannableStringBuilder()

            if (isFilled(rating.title)) {

                //TITLE
                val title = rating.title
                val str = SpannableString(title)
                str.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.textColor_black_3
                        )
                    ),
                    0,
                    title.length,
                    0
                )
                builder.append(str)
            }
            // The separator appears only when both parts exist, so a title "Great" with a
            // description "Loved it" reads "Great : Loved it", while a lone part has no dangling
            // colon.
            if (isFilled(rating.title) && isFilled(rating.description)) {
                val space = " : "
                val strS = SpannableString(space)
                builder.append(strS)
            }
            if (isFilled(rating.description)) {
                //RATING CONTENT
                var content = rating.description
                // Newlines become <br/> before HTML parsing because Html.fromHtml treats raw
                // newlines as whitespace. The <br/> tags come back as line breaks, entities are
                // decoded, and toString drops any styling so only the colour span below applies.
                content = Regex("\n").replace(content, "<br/>")
                val ss =
                    Html.fromHtml(content).toString()
                val color = ContextCompat.getColor(
                    this,
                    R.color.textColor_black_5
                )
                val sss = SpannableString(ss)
                sss.setSpan(ForegroundColorSpan(color), 0, ss.length, 0)
                builder.append(sss)
            }

            findViewById<TextView>(R.id.tvUserReview).setText(
                builder,
                TextView.BufferType.SPANNABLE
            )
            findViewById<TextView>(R.id.tvUserReview).visibility = View.VISIBLE


        }
        // The stored timestamp pattern with time is passed with a display pattern of day, short
        // month name and year.
        if (isFilled(rating.date)) {
            val date = DateFormatUtils.convertDate(
                rating.date,
                "yyyy-MM-dd HH:mm:ss",
                "dd MMM, yyyy"
            )
            val tv_owner_place = findViewById<View>(R.id.tvDate) as AppCompatTextView
            tv_owner_place.text = date
        }
        // With no photo URL, the round user placeholder drawable is loaded into the same image
        // view, so it never keeps a stale image.
        if (isFilled(rating.user_photo)) {
            Glide.with(baseContext)
                .applyDefaultRequestOptions(ImageOptions.userPhotoOptions)
                .load(rating.user_photo)
                .into(
                    findViewById<View>(
                        R.id.ivUserImage
                    ) as AppCompatImageView
                )
        } else {
            Glide.with(baseContext)
                .applyDefaultRequestOptions(ImageOptions.placeholderOptions)
                .load(
                    R.drawable.ic_placeholder_user_round
                )
                .into(
                    findViewById<View>(
                        R.id.ivUserImage
                    ) as AppCompatImageView
                )
        }
        // A zero or negative score leaves the rating bar at its layout default.
        if (rating.rating > 0) {
            findViewById<AppCompatRatingBar>(R.id.rbUserRating).rating = rating.rating
        }
        findViewById<View>(R.id.ivSend).setOnClickListener { view: View ->
            sendReply(
                view
            )
        }
    }

    /**
     * Network availability is checked before reading the text, so offline taps only toast and
     * never touch the views.
     */
    private fun sendReply(view: View) {
        if (Utils.isNetworkAvailable(baseContext)) {
            val replyy = findViewById<View>(R.id.etReply) as EditText
            val reply = replyy.text.toString()
            // A reply of only spaces counts as empty. The trimmed text is what gets sent.
            if (!reply.trim().equals("", true)) {
                // The send icon is hidden while the request runs so it cannot be tapped twice. The
                // callbacks in submitRatingReply restore it.
                findViewById<View>(R.id.pbGetUser).visibility = View.VISIBLE
                findViewById<View>(R.id.ivSend).visibility = View.GONE
                val docId = "" + rating!!.id
                submitRatingReply(userSession.userId, docId, bookId, reply.trim())
                Utils.hideKeyboardForView(baseContext, replyy)
            } else showToast2("Empty Reply")
        } else showToastRes(R.string.msg_no_internet)
    }

    /**
     * Sends the reply as a JSON body. The result arrives asynchronously on the Retrofit callback,
     * which Android delivers on the main thread, so views can be touched there.
     */
    private fun submitRatingReply(
        userId: Long,
        ratingId: String,
        bookId: Long,
        replyDesc: String
    ) {
        val jsonBody = JSONObject()
        jsonBody.put("login_user_id", userId)
        jsonBody.put("rating_id", ratingId)
        jsonBody.put("book_id", bookId)
        jsonBody.put("reply_desc", replyDesc)
        jsonBody.put("device_type", "android")
        val matrubhartiAPI = ApiFactory.createMatrubhartiApi()
        val body = jsonBody.toString().toString().toRequestBody(
            "application/json; charset=utf-8".toMediaTypeOrNull()
        )
        val call = matrubhartiAPI.bookRatingReply(body, API_KEY, userSession.effectiveLocale)
        call.enqueue(object : Callback<CallbackRatingSubmit> {
            override fun onResponse(
                call: Call<CallbackRatingSubmit>,
                response: Response<CallbackRatingSubmit>
            ) {
                // The progress bar and send icon are swapped back before anything else, for
                // success and failure alike.
                findViewById<View>(R.id.pbGetUser).visibility = View.GONE
                findViewById<View>(R.id.ivSend).visibility = View.VISIBLE
                // A non-2xx response gives no message; the user can only tap send again.
                if (response.isSuccessful) {
                    // A successful HTTP response is assumed to carry a body, or the assertion
                    // throws.
                    val message = response.body()!!.message
                    if (response.body()!!.isSuccess) {
                        // RESULT_OK tells the launching screen a reply was posted, so it can
                        // refresh before this screen closes.
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        // When the server rejects the reply, its message is shown only if
                        // non-empty. Otherwise the screen stays silently open for another try.
                        if (isFilled(message)) showToast2(message)
                    }
                }
            }

            // Connection and parsing errors both land here and get the same generic retry toast.
            override fun onFailure(call: Call<CallbackRatingSubmit>, t: Throwable) {
                findViewById<View>(R.id.pbGetUser).visibility = View.GONE
                findViewById<View>(R.id.ivSend).visibility = View.VISIBLE
                showToastRes(R.string.msg_try_again)
                t.printStackTrace()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's close icon reports as home and is handled as a back press.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard so it is not left open over the next screen.
        Utils.hideKeyboard(this)
    }

    companion object {
        private const val API_KEY = "YOUR_API_KEY"
    }
}
