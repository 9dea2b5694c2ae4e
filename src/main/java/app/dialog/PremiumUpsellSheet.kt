/*
 * Shows a bottom sheet inviting the user to upgrade, with a tappable card that opens the
 * subscription plan list. The layout is inflated in onCreateView. onActivityCreated then wires the
 * card click and fills the message with the rounded minimum plan price from UserPrefs. A tap
 * starts the plan list, sets a static flag on HomeActivity and dismisses the sheet.
 */
package app.dialog

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.ResourceIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bralevia.matrubharti.HomeActivity
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.vishesh.SubscriptionPlanListActivity

class PremiumUpsellSheet : BottomSheetDialogFragment() {

    private var loginUtil: UserPrefs? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_bottom_sheet_buypremium_ads, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loginUtil = UserPrefs(requireContext())

        val view = view
        val guidelineView = view!!.findViewById<ConstraintLayout>(ResourceIds.bottomSheetRoot)
        guidelineView.setBackgroundColor(Color.TRANSPARENT)
        val cardView: CardView = view.findViewById(ResourceIds.cardUpgrade)
        cardView.setOnClickListener { openSubscriptionPlans(it) }

        val textView: TextView = view.findViewById(ResourceIds.tvUpgradeMessage)
        // Concatenation turns the price into the String argument of the format; loginUtil is
        // assigned just above, so the safe call does not yield null here.
        textView.text = getString(R.string.upgrade_to_vishesh_starting_from_10,
                "" + loginUtil?.planMinPriceRounded)
    }

    private fun openSubscriptionPlans(view: View?) {
        startActivity(Intent(context, SubscriptionPlanListActivity::class.java))
        // The flag is set before dismiss, on a static field that outlives this sheet instance.
        HomeActivity.premiumSheetShown = true
        dismiss()
    }
}
