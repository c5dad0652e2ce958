/*
 * Shows the discounts screen from act_discounts_layout, opened through the companion's
 * startActivity. onBaseCreate registers it with ActivityManager, runs initClick and then initView,
 * which styles the status bar.
 */
package com.selvarex.lr.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lr.R
import com.selvarex.lr.net.Api
import com.selvarex.lr.utils.ActivityManager

class DiscountsActivity:BaseActivity() {

    companion object{
        fun startActivity(context: Context) {
            val intent = Intent(context, DiscountsActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ActivityManager.addActivity(this)

        initClick()
        initView()
    }

    private fun initView() {
        // Applies ImmersionBar's default status bar styling to this activity.
        ImmersionBar.with(this).init()
    }

    private fun initClick() {

    }

    override fun getLayoutId(): Int {
        return R.layout.act_discounts_layout
    }

    override fun onApiCreate(): Api? {
        return null
    }
}
