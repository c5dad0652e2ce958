/*
 * Fills in BaseFragment's hooks for the home screen. It names frg_home_layout as the layout and
 * returns null for both the Api and the title view. viewCreated leaves the view untouched, and the
 * adapter and list fields are only declared here.
 */
package com.selvarex.lr.fragments

import android.os.Bundle
import android.view.View

import com.selvarex.lr.R
import com.selvarex.lr.beans.HomeBean
import com.selvarex.lr.net.Api
import com.selvarex.lr.utils.baserecycler.RecyclerAdapter

import java.util.ArrayList

class HomeFragment : BaseFragment()  {

    lateinit var homeDataAdapter: RecyclerAdapter<HomeBean>
    private val homeArray = ArrayList<HomeBean>()

    override fun getLayoutId(): Int {
        return R.layout.frg_home_layout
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
