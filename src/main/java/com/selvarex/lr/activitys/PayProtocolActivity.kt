/*
 * Screen for the act_pay_protocol_layout layout whose back control closes it; it supplies
 * topConstraintLayout as its title view and creates no Api.
 */
package com.selvarex.lr.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.selvarex.lr.R
import com.selvarex.lr.net.Api
import kotlinx.android.synthetic.main.act_pay_protocol_layout.*

class PayProtocolActivity : BaseActivity() {


    override fun onBaseCreate(savedInstanceState: Bundle?) {

        initClick()

    }

    private fun initClick() {
        backClick.setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.act_pay_protocol_layout

    // Unlike its sibling screens, this one returns a real view, topConstraintLayout from its
    // layout, rather than null.
    override fun getTitleView(): View? = topConstraintLayout

    override fun onApiCreate(): Api? = null

    companion object {

        fun startActivity(context: Context) {
            val intent = Intent(context, PayProtocolActivity::class.java)
            context.startActivity(intent)
        }
    }
}
