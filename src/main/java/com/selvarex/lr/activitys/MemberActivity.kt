/*
 * Shows the member screen from act_member_layout, opened through the companion's startActivity.
 * onBaseCreate applies immersive status bar styling, then runs initClick and initView. It has no
 * title view and no Api.
 */
package com.selvarex.lr.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lr.R
import com.selvarex.lr.net.Api

class MemberActivity:BaseActivity() {

    companion object{
        fun startActivity(context: Context) {
            val intent = Intent(context, MemberActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        // initView repeats this same ImmersionBar call.
        ImmersionBar.with(this).init()

        initClick()

        initView()
    }

    private fun initView() {
        ImmersionBar.with(this).init()
    }

    private fun initClick() {

    }

    override fun getLayoutId(): Int {
        return R.layout.act_member_layout
    }

    override fun onApiCreate(): Api? {
        return null
    }
}
