/*
 * Introduces the gift membership and sends the user to GiftContactActivity when the GiftButtons
 * view is tapped. The activity acts as its own click listener, and onClick checks the view id
 * before acting. The toolbar back arrow calls onBackPressed.
 */
package com.bralevia.matrubharti

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.base.BaseActivity
import app.base.ResourceIds
import com.bralevia.matrubharti.wrappers.GiftButtons

class GiftMembershipIntroActivity : BaseActivity(), View.OnClickListener {

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        setTitle(R.string.gift_vishesh_membership)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_membership_intro)
        findViewById<GiftButtons>(ResourceIds.giftButtons).setOnClickListener(this)
        setupToolbar()
    }

    override fun onClick(v: View) {
        // Only clicks from the gift buttons view open the contact screen. This activity is not
        // finished, so back returns here.
        if (v.id == ResourceIds.giftButtons) {
            val intent = Intent(this@GiftMembershipIntroActivity, GiftContactActivity::class.java)
            startActivity(intent)
        }
    }
}
