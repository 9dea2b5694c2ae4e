/*
 * Shows an upgrade prompt with a close icon, a staggered entrance animation, an optional starting
 * price and an optional tap target that leads to the plan list. onCreate decides once, from
 * UserPrefs, whether the price and the tap target are shown. onClick routes taps by view id either
 * to SubscriptionPlanListActivity or to finish.
 */
package com.bralevia.matrubharti.vishesh

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.base.BaseActivity
import app.base.ResourceIds
import com.bralevia.matrubharti.R
import com.bralevia.matrubharti.common.UserPrefs
import com.bralevia.matrubharti.common.startStaggeredAnimations

/**
 * Dialog-style screen that prompts the user to upgrade their plan.
 */
class UpgradePlanActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_upgrade_plan_new_dialog)
        val session = UserPrefs(this)

        findViewById<AppCompatImageView>(ResourceIds.P0).setOnClickListener(this)

        startStaggeredAnimations(findViewById(ResourceIds.n1), findViewById(ResourceIds.o1), findViewById(ResourceIds.p1))

        // The price line appears only for a positive rounded minimum, which is passed as a string
        // argument to starting_from_10.
        if (session.planMinPriceRounded > 0) {
            findViewById<AppCompatTextView>(ResourceIds.B5).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(ResourceIds.B5).let {
                it.text = getString(R.string.starting_from_10, (""+session.planMinPriceRounded))
            }
        } else {
            findViewById<AppCompatTextView>(ResourceIds.B5).visibility = View.GONE
        }

        // The tap target is hidden for free content, and also when the membership plan has
        // isShowVisheshLogo set. In that second case the return skips attaching its click
        // listener.
        if (session.isFreeContent) {
            findViewById<LinearLayoutCompat>(ResourceIds.m2).visibility = View.GONE
        } else {
            val membership = session.membershipPlan
          if (membership != null && membership.isShowVisheshLogo){
              findViewById<LinearLayoutCompat>(ResourceIds.m2).visibility = View.GONE
              return
          }
            findViewById<LinearLayoutCompat>(ResourceIds.m2).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(ResourceIds.m2).setOnClickListener(this)
        }
    }

    /**
     * One id opens the plan list and leaves this screen open underneath; the other id closes this
     * screen.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.llGoFree -> {
                val i = Intent(v.context, SubscriptionPlanListActivity::class.java)
                startActivity(i)
            }
            com.bralevia.matrubharti.R.id.imgClose -> {
                finish()
            }
        }
    }
}
