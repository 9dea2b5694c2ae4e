package com.bralevia.matrubharti

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BookListAdapter
import app.base.BaseActivity
import app.base.ResourceIds
import app.dialog.LoaderDialog
import com.bumptech.glide.Glide
import com.bralevia.matrubharti.bookshelf.BookDetailActivity
import com.bralevia.matrubharti.common.ImageOptions
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.Utils
import com.bralevia.matrubharti.objects.MyAuthor
import com.bralevia.matrubharti.objects.eBook
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity
import de.hdodenhof.circleimageview.CircleImageView

class ProfileNewActivity :
     BaseActivity() {

     private lateinit var loginUtil: UserPrefs
     private var authorId: Long = -1L
     private var ebooks: ArrayList<eBook> = arrayListOf()
     private var author: MyAuthor? = MyAuthor()
     private var loaderDialog: LoaderDialog? = null

     private var pageNo: Int = 1
     private var blocked: Boolean = false

     // Own profile shows the request action; other profiles show follow and more options unless blocked
     private fun updateActionVisibility() {

          if (loginUtil.userId == authorId) {

               findViewById<AppCompatTextView>(ResourceIds.tvFollowProfile).visibility = View.GONE
               findViewById<AppCompatImageView>(ResourceIds.btnMoreOption).visibility = View.GONE

               // Equality is case-insensitive and safe-call guarded, so a missing "LIST_DATA"
               // extra compares null to true, fails, and leaves the request action visible.
               if (intent.getStringExtra("LIST_DATA")
                         ?.equals("FROM_MY_ACCOUNT", true) == true
               ) {
                    findViewById<AppCompatTextView>(ResourceIds.tvRequest).visibility = View.GONE
               } else {
                    findViewById<AppCompatTextView>(ResourceIds.tvRequest).visibility = View.VISIBLE
               }
          } else {

               findViewById<AppCompatTextView>(ResourceIds.tvRequest).visibility = View.GONE

               // Blocked profiles use INVISIBLE rather than GONE, so the follow and more-option
               // views keep their layout space and the header does not shift.
               if (blocked) {
                    findViewById<AppCompatTextView>(ResourceIds.tvFollowProfile).visibility = View.INVISIBLE
                    findViewById<AppCompatImageView>(ResourceIds.btnMoreOption).visibility = View.INVISIBLE
               } else {
                    findViewById<AppCompatTextView>(ResourceIds.tvFollowProfile).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(ResourceIds.btnMoreOption).visibility = View.VISIBLE
               }
          }
     }

     private fun loadAuthorInfo(
     ) {
          // author starts as a non-null MyAuthor, but the !! throws if it has since been set to
          // null; a blank name leaves the previous text and title unchanged.
          if (Utils.isFilled(author!!.name)) {
               findViewById<AppCompatTextView>(ResourceIds.tvNameProfile).text =
                    author!!.name

               setTitle(author!!.name)
          }

          // Without a photo the same view gets a bundled placeholder, so a recycled or reloaded
          // header never keeps a stale image.
          if (Utils.isFilled(author!!.userPhoto)) {
               Glide.with(this).applyDefaultRequestOptions(ImageOptions.profileImage)
                    .load(author!!.userPhoto)
                    .into(findViewById<CircleImageView>(ResourceIds.imgProfile)!!)
          } else {
               Glide.with(this).applyDefaultRequestOptions(ImageOptions.placeholderImage)
                    .load(R.drawable.ic_placeholder_user_square)
                    .into(findViewById<CircleImageView>(ResourceIds.imgProfile)!!)
          }
     }


     private fun setupBookList() {
          val bookAdapter =
               BookListAdapter(this, ebooks).apply {
                    setBookClickListener(object : BookListAdapter.OnBookClickListener {
                         override fun onBookClick(book: eBook, position: Int) {
                              // The network check runs before the blocked check, so an offline tap
                              // on a blocked profile still shows the no-internet toast.
                              if (Utils.isNetworkAvailable(baseContext)) {
                                   // While blocked, taps on books do nothing and no detail screen
                                   // opens.
                                   if (!blocked) {
                                        val intent = Intent(baseContext, BookDetailActivity::class.java)
                                        intent.putExtra("ebook_id", book.id)
                                        intent.putExtra("extraPosition", position)
                                        // The list extra comes from the same position as
                                        // "extraPosition"; both read ebooks, the list the adapter
                                        // was built with.
                                        intent.putExtra(
                                             "extraBookList", Utils.pickEbookAt(ebooks, position)
                                        )
                                        intent.putExtra("sort_by", 8)
                                        startActivity(intent)
                                   }
                              } else {
                                   showToastRes(R.string.msg_no_internet)
                              }
                         }

                         override fun onLogoClick(view: View, position: Int) {
                              // The logo tap opens the upgrade screen whether or not the profile
                              // is blocked or the device is offline.
                              val i = Intent(view.context, UpgradePlanActivity::class.java)
                              startActivity(i)
                         }
                    })
               }

          // The progress bar is hidden as soon as the adapter is attached, even when ebooks is
          // still empty.
          findViewById<ProgressBar>(ResourceIds.pbBookSubmit).visibility = View.GONE
          findViewById<RecyclerView>(ResourceIds.rvBookList).adapter = bookAdapter
     }


}
