/*
 * Lists feedback ticket categories with titles in the user's preferred language, and starts the
 * feedback inbox for a new ticket when a row is tapped. onBindViewHolder chooses the localized
 * title and shows it. It then passes that same title, with the category id, to openFeedbackInbox.
 */
package app.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.bralevia.matrubharti.FeedbackInboxActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.objects.FbCategoriesModel

class TicketCategoryAdapter(
    private val context: Context,
    private val categoriesList: List<FbCategoriesModel>
) : RecyclerView.Adapter<TicketCategoryAdapter.TicketCategoryViewHolder>() {


    inner class TicketCategoryViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val title: AppCompatTextView = view.findViewById(R.id.txt_title)
        val container: LinearLayoutCompat = view.findViewById(R.id.ll_item_view)
    }

    private var languageManager = UserPrefs(context)

    /**
     * The view's context is cast to Activity, so the list must be hosted in an Activity context.
     * The result comes back to that activity under request code 100.
     */
    private fun openFeedbackInbox(categoryModel: FbCategoriesModel, categoryName: String, view: View) {
        val intent = Intent(view.context as Context, FeedbackInboxActivity::class.java)
        intent.putExtra("isNew", true)
        intent.putExtra("cat_id", categoryModel.cat_id)
        intent.putExtra("category", categoryName)
        ActivityCompat.startActivityForResult((view.context as Activity), intent,
            100, null)
    }

    override fun getItemCount(): Int = categoriesList.size

    override fun onBindViewHolder(holder: TicketCategoryViewHolder, position: Int) {
        val categoryModel = categoriesList[position]
        // The locale is matched by substring in the order gu, hi, mr. A locale such as "hi-IN"
        // picks cat_content_hi, and anything unmatched falls back to cat_content.
        val showContent: String = if (languageManager.getEffectiveLocale().contains("gu")) {
            categoryModel.cat_content_gu
        } else if (languageManager.getEffectiveLocale().contains("hi")) {
            categoryModel.cat_content_hi
        } else if (languageManager.getEffectiveLocale().contains("mr")) {
            categoryModel.cat_content_mr
        } else {
            categoryModel.cat_content
        }
        holder.title.text = showContent

        // Passing the displayed title means the inbox receives the category name in the same
        // language the user saw.
        holder.container.setOnClickListener { openFeedbackInbox(categoryModel, showContent, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketCategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.new_ticket_item_view, parent, false)
        return TicketCategoryViewHolder(view)
    }
}
