/*
 * Shows the installed package's version name and version code.
 */
package com.selvarex.lr.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lr.R
import com.selvarex.lr.net.Api
import kotlinx.android.synthetic.main.act_version_layout.*

/**
 * Shows the installed version name and code.
 */
class VersionActivity : BaseActivity() {

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        backClick.setOnClickListener {
            finish()
        }
        // The app looks up its own package, so the name is always installed and found.
        val info = packageManager.getPackageInfo(packageName, 0)
        // Example: version name 1.2 with code 5 is shown as 版本：1.2（5）.
        versionTv.text = "版本：" + info.versionName + "（" + info.versionCode + "）"
    }

    companion object {

        fun startActivity(context: Context) {
            val intent = Intent(context, VersionActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.act_version_layout

    override fun getTitleView(): View? = null

    override fun onApiCreate(): Api? = null
}
