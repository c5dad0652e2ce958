/*
 * Viewer for a single image. The launcher stores a path or URL in the "IMG" extra, initView loads
 * it into imgView with Glide under an immersive status bar, and tapping the image closes the
 * screen.
 */
package com.selvarex.lr.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lr.R
import com.selvarex.lr.net.Api
import kotlinx.android.synthetic.main.act_photo_layout.*

class PhotoActivity : BaseActivity() {


    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        // This is null when the intent carries no "IMG" extra.
        val imgUrl = intent.getStringExtra("IMG")
        Glide.with(mContext).load(imgUrl).into(imgView)
        imgView.setOnClickListener {
            finish()
        }
    }


    override fun getLayoutId(): Int = R.layout.act_photo_layout

    override fun getTitleView(): View? = null

    override fun onApiCreate(): Api? = null

    companion object {

        fun startActivity(context: Context, url: String) {
            val intent = Intent(context, PhotoActivity::class.java)
            // The key must match the "IMG" read in initView.
            intent.putExtra("IMG", url)
            context.startActivity(intent)
        }
    }
}
