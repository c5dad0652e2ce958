/*
 * Fills in BaseFragment's hooks with frg_template_layout as the layout and null for the Api and
 * title view. viewCreated does no setup.
 */
package com.selvarex.lr.fragments

import android.os.Bundle
import android.view.View

import com.selvarex.lr.R
import com.selvarex.lr.net.Api

class ShareFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.frg_template_layout
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
    }

    override fun getTitleView(): View? {
        return null
    }

}
