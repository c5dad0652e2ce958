/*
 * Gallery of the .jpg and .png files in the same external-storage folder that MineActivity scans,
 * with a full-image viewer on tap. onBaseCreate runs initView before initData because initView
 * builds the lateinit resourceAdapter that initData notifies. When the folder does not exist,
 * initData returns early and the views keep the visibility the layout gives them. Otherwise it
 * fills resourceList and switches between the empty-state image and the list with its bottom text.
 */
package com.selvarex.lr.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.king.image.imageviewer.ImageViewer
import com.king.image.imageviewer.loader.GlideImageLoader
import com.selvarex.lr.R
import com.selvarex.lr.beans.ResurceBean
import com.selvarex.lr.net.Api
import com.selvarex.lr.utils.FileUtils
import com.selvarex.lr.utils.RecyUtils
import com.selvarex.lr.utils.baserecycler.RecyclerAdapter
import com.selvarex.lr.utils.baserecycler.RecyclerViewHolder
import kotlinx.android.synthetic.main.act_photo_album_layout.*
import java.io.File

class PhotoAlbumActivity : BaseActivity() {

    /**
     * Same folder as MineActivity's output path.
     */
    private val url = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/lr"
    /**
     * Shared by the adapter and the click listener; initData only appends to it, and onBaseCreate
     * calls initData once.
     */
    private var resourceList = ArrayList<ResurceBean>()
    private lateinit var resourceAdapter: RecyclerAdapter<ResurceBean>

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initData() {

        val file = File(url)
        // A missing folder returns before any visibility is changed.
        if (!file.exists()) {
            return
        } else {
            val fileUtils = FileUtils.GetVideoFileName(url, ".jpg", ".png")
            // One or more files shows the list and bottom text; zero files shows noDataImg
            // instead.
            if (fileUtils.size >= 1) {
                noDataImg.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                bottomTv.visibility = View.VISIBLE
                for (file in fileUtils) {
                    resourceList.add(ResurceBean(file))
                }
                resourceAdapter.notifyDataSetChanged()
            } else {
                noDataImg.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                bottomTv.visibility = View.GONE
            }
        }


    }

    private fun initView() {
        ImmersionBar.with(this).init()
        backClick.setOnClickListener {
            finish()
        }
        resourceAdapter = object : RecyclerAdapter<ResurceBean>(resourceList) {
            override fun bindData(holder: RecyclerViewHolder, item: ResurceBean, position: Int) {
                val adapterImg = holder.findViewById<ImageView>(R.id.adapterImg)
                // Glide applies the transforms in order, so the image is first cropped to fill the
                // cell and then its corners are rounded with radius 20.
                Glide.with(mContext).load(item.img).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(20))).into(adapterImg)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_home_text
            }
        }
        // Laid out by RecyUtils with a span count of 3, compared with 2 in MineActivity.
        RecyUtils.setRyLaSpanCount(recyclerView, mContext, 3)
        recyclerView.adapter = resourceAdapter
        resourceAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The viewer gets a one-item list, so it shows only the tapped image, and the
                // tapped view is passed to start.
                val listUrl = ArrayList<String>()
                listUrl.add(resourceList[position].img)
                ImageViewer.load(listUrl)
                        .imageLoader(GlideImageLoader())
                        .orientation(1)
                        .start(this@PhotoAlbumActivity, view)
            }

        })
    }

    companion object {

        /**
         * Opens the album with no extras; it reads the folder itself.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, PhotoAlbumActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int = R.layout.act_photo_album_layout

    override fun getTitleView(): View? = null

    override fun onApiCreate(): Api? = null
}
