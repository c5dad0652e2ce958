/*
 * Shows a profile screen that lists the .jpg and .png files found in one external-storage folder,
 * fills in the user's avatar and nickname from the server, and links to other screens, cache
 * clearing and an image picker. onBaseCreate runs initClick, then initView, then initData.
 * initView must come before initData because initData notifies the lateinit dataAdapter that
 * initView creates. dataArray is shared by the adapter, which renders it, and the item click
 * listener, which reads the tapped entry's path. A picked image is cropped and handed to
 * EditImageActivity together with a new output path in the same folder.
 */
package com.selvarex.lr.activitys

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import com.selvarex.lib_base.utils.GlideEngine
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil
import com.selvarex.lr.MainActivity
import com.selvarex.lr.R
import com.selvarex.lr.beans.MineBean
import com.selvarex.lr.beans.MineDataBean
import com.selvarex.lr.net.Api
import com.selvarex.lr.utils.CacheUtils
import com.selvarex.lr.utils.FileUtils
import com.selvarex.lr.utils.MathUtils
import com.selvarex.lr.utils.PackageUtils
import com.selvarex.lr.utils.RecyUtils
import com.selvarex.lr.utils.baserecycler.GlideUtils
import com.selvarex.lr.utils.baserecycler.RecyclerAdapter
import com.selvarex.lr.utils.baserecycler.RecyclerViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.xinlan.imageeditlibrary.editimage.EditImageActivity
import kotlinx.android.synthetic.main.act_mine_layout.*

class MineActivity : BaseActivity() {

    // Handed to the adapter in initView and cleared and refilled by initData; item clicks index it
    // by adapter position, so its order must match what the adapter shows.
    private var dataArray = ArrayList<MineBean>()
    private lateinit var dataAdapter: RecyclerAdapter<MineBean>
    // Folder scanned by initData and also the target of the editor output paths built in selImg;
    // for example, a storage root of "/storage/emulated/0" gives
    // "/storage/emulated/0/DCIM/Camera/lr".
    private val ontPutPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/lr"
    // Source path of the most recently picked image, set in the picker callback and passed to the
    // editor.
    private var imgUrl: String? = null

    // The order matters: initData calls notifyDataSetChanged on dataAdapter, which is lateinit and
    // only assigned in initView.
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initClick()
        initView()
        initData()

    }

    private fun initData() {
        // Gives the paths of files in the folder that match the two extensions; each entry is
        // split on "/" below.
        val fileUtils = FileUtils.GetVideoFileName(ontPutPath, ".jpg", ".png")
        // Clearing first means that running initData again rebuilds the list instead of adding
        // duplicates.
        dataArray.clear()
        // With one or more files the grid replaces the empty-state layout; with none, dataArray
        // stays empty and only notDataLayout is shown.
        if (fileUtils.size >= 1) {
            notDataLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            for (file in fileUtils) {

                // The last "/" segment becomes the display name, so "a/lr/b.jpg" gives "b.jpg"; a
                // path without "/" is kept whole.
                val segments = file.split("/")
                val fileName = segments[segments.size - 1]
                dataArray.add(MineBean(fileName, file))

            }

            // One notification after the loop covers every item added.
            dataAdapter.notifyDataSetChanged()
        } else {
            notDataLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }

        // Set in both branches, whether or not any images were found.
        userIdTv.text = "ID:" + MathUtils.getBlueId(mContext)

    }

    private fun initView() {
        ImmersionBar.with(this).init()
        // Each MineBean shows its name as text and has its imgUrl loaded by Glide with rounded
        // corners of radius 10.
        dataAdapter = object : RecyclerAdapter<MineBean>(dataArray) {
            override fun bindData(holder: RecyclerViewHolder, item: MineBean, position: Int) {
                holder.setText(R.id.adapterTv, item.name)

                val img = holder.findViewById<ImageView>(R.id.adapterImg)
                Glide.with(mContext).load(item.imgUrl).apply(RequestOptions.bitmapTransform(RoundedCorners(10))).into(img)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_data
            }
        }
        RecyUtils.setRyLaSpanCount(recyclerView, mContext, 2)
        recyclerView.adapter = dataAdapter
        dataAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The position indexes dataArray directly, so the full path of the tapped file
                // goes to PhotoActivity.
                PhotoActivity.startActivity(mContext, dataArray[position].imgUrl)
            }
        })

        // Only the stored string "0" hides vipType; every other result shows it.
        if ("0" == SPUtil.getString(mContext, "pay_status", "pay_status_key")) {
            vipType.visibility = View.GONE
        } else {
            vipType.visibility = View.VISIBLE
        }
    }

    private fun initClick() {

        closeClick.setOnClickListener {
            finish()
        }

        createClick.setOnClickListener {

            selImg()

        }
        mineHeadImg.setOnClickListener {
            EditMineDataActivity.startActivity(mContext)
        }
        memberClick.setOnClickListener {
            PackageUtils.startPackageName(mContext, "com.selvarex.lr", "")
        }

        clearClick.setOnClickListener {
            // The toast is shown right after the call, without checking any result.
            CacheUtils.cleanInternalCache(mContext)
            ToastUtil.showShort(mContext, "清理成功")
        }

        discountsClick.setOnClickListener {
            VersionActivity.startActivity(mContext)
        }

        serviceClick.setOnClickListener {
            FeedBackActivity.startActivity(mContext)
        }

    }

    private fun selImg() {
        // Configured for gallery-only selection of a single image, with cropping on and a direct
        // return once one image is chosen.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(true)
                .maxSelectNum(1) //最大图片选择数量
                .minSelectNum(1) //最小选择数量
                .imageSpanCount(4) //每行显示个数
                .isReturnEmpty(true) //未选择数据时点击按钮是否可以返回
                .selectionMode(PictureConfig.SINGLE) //多选 or 单选
                .isSingleDirectReturn(true)
                .isCamera(false) //是否显示拍照按钮
                .isEnableCrop(true) //是否裁剪
                .freeStyleCropEnabled(false) //裁剪框是否可拖拽
                .circleDimmedLayer(false) //是否圆形裁剪
                .minimumCompressSize(100) //小于xxkb的图片不压缩
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    // The picker is limited to one image, so the loop runs at most once in normal
                    // use, opening the editor once per result.
                    override fun onResult(result: List<LocalMedia?>) {
                        // 结果回调
                        for (localMedia in result) {
                            // The crop's output when there is one; else SDK 29 and above read
                            // androidQToPath, older versions read path.
                            imgUrl = if (localMedia!!.isCut) {
                                localMedia.cutPath
                            } else if (Build.VERSION.SDK_INT >= 29) {
                                localMedia.androidQToPath
                            } else {
                                localMedia.path
                            }
                            // The output is named after the current time in milliseconds, so a
                            // time of 1234 gives "<folder>/1234.jpg"; each later edit gets a
                            // different name.
                            val path = ontPutPath + "/" + System.currentTimeMillis() + ".jpg"
                            // Started for result with the request code taken from MainActivity.
                            EditImageActivity.start(this@MineActivity, imgUrl, path, MainActivity.ACTION_REQUEST_EDITIMAGE)
                        }
                    }

                    // Cancelling leaves imgUrl as it was and opens nothing.
                    override fun onCancel() {
                        // 取消
                    }
                })
    }

    // Runs on every resume, so profile data is read again after returning from
    // EditMineDataActivity.
    override fun onResume() {
        super.onResume()
        api.mineData(object : IBaseRequestImp<MineDataBean?>() {
            override fun onRequestSuccess(mineDataBean: MineDataBean?) {
                // TextUtils.isEmpty is true for null as well as "", so a missing user_info or
                // avatar keeps the current image; the avatar is appended to a fixed base address
                // before it is passed through Api.url.
                if (!TextUtils.isEmpty(mineDataBean?.user_info?.avatar)) {
                    GlideUtils.loadCircleImage(findViewById<ImageView>(R.id.mineHeadImg),
                            Api.url("https://www.app-server.example" + mineDataBean?.user_info?.avatar))
                }
                // An empty or missing nickname leaves the current text in place.
                if (!TextUtils.isEmpty(mineDataBean?.user_info?.nickname)) {
                    findViewById<TextView>(R.id.mineNameTv).text = mineDataBean?.user_info?.nickname

                }
            }

        })
    }

    companion object {

        fun startActivity(context: Context) {
            val intent = Intent(context, MineActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int = R.layout.act_mine_layout

    override fun onApiCreate(): Api = Api(mContext)

    override fun getTitleView(): View? = null


}
