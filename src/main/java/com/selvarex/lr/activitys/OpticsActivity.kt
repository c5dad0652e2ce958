/*
 * Screen with an immersive status bar on act_adjust_layout and no Api object. startActivity puts
 * the given image path into the "IMG" extra of the launching intent.
 */
package com.selvarex.lr.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lr.R
import com.selvarex.lr.net.Api

class OpticsActivity : BaseActivity() {

    /**
     * initClick and initView run in order; only initView does any work.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initClick()
        initView()
    }

    private fun initView() {
        ImmersionBar.with(this).init()

    }

    private fun initClick() {

    }

    override fun getLayoutId(): Int = R.layout.act_adjust_layout

    override fun getTitleView(): View? = null

    override fun onApiCreate(): Api? = null

    companion object {

        fun startActivity(context: Context, imgUrl: String) {
            val intent = Intent(context, OpticsActivity::class.java)
            intent.putExtra("IMG", imgUrl)
            context.startActivity(intent)
        }
    }
}
