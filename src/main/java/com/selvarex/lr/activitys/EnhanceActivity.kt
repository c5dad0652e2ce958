/*
 * Shows an image, given by a file path, in a GPUImageView and lets the user adjust it in two ways.
 * Seek bars tune GPUImage filters held in one shared filter group, and a list of preset effects is
 * run through PhotoProcessing on a background task. onBaseCreate wires the clicks first, then
 * builds the views and filters in initView, then fills the preset list in initData. initData must
 * run after initView, because it notifies the lateinit adapter that initView creates. Saving
 * captures the rendered frame on the IO dispatcher, writes it under ontPutPath and reports back on
 * the main thread.
 */
package com.selvarex.lr.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lib_base.utils.ToastUtil
import com.selvarex.lr.R
import com.selvarex.lr.beans.EnhanceBean
import com.selvarex.lr.net.Api
import com.selvarex.lr.utils.ActivityManager
import com.selvarex.lr.utils.RecyUtils
import com.selvarex.lr.utils.SaveUtils
import com.selvarex.lr.utils.baserecycler.RecyclerAdapter
import com.selvarex.lr.utils.baserecycler.RecyclerViewHolder
import com.selvarex.lr.utils.dialog.PopUpDialog
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.GPUImageView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EnhanceActivity : BaseActivity() {
    companion object {
        /**
         * Puts imgUrl under the "IMG" extra. initView and the save handler read the same key, and
         * both use it as a local file path, through BitmapFactory.decodeFile and File.
         */
        fun startActivity(context: Context, imgUrl: String) {
            val intent = Intent(context, EnhanceActivity::class.java)
            intent.putExtra("IMG", imgUrl)
            context.startActivity(intent)
        }
    }
    private var imgUrl: String = ""
    var backDialog: Dialog? = null
    /**
     * Tracks whether functionLayout is shown. Tapping imgLayout flips it, and yesClick forces it
     * to false, so the next tap on the image shows the panel again.
     */
    private var isVisibility:Boolean = true

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ActivityManager.addActivity(this)

        initClick()
        initView()
        initData()
    }

    private fun initData() {
        // Walks the indices of imgArr and reads nameArr at the same index, so nameArr must be at
        // least as long as imgArr. Both hold 13 entries. The list position later becomes the
        // PhotoProcessing index, so the order of these arrays decides which preset each row runs.
        for (i in imgArr.indices) {
            enhanceArray.add(EnhanceBean(nameArr[i], imgArr[i]))
        }
        enhanceAdapter.notifyDataSetChanged()
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener{finish()}
        findViewById<ImageView>(R.id.noClick).setOnClickListener{finish()}
        findViewById<ImageView>(R.id.yesClick).setOnClickListener{
            isVisibility = false
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.imgLayout).setOnClickListener{
            if (isVisibility){
                findViewById<LinearLayout>(R.id.functionLayout).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
            }
            isVisibility = !isVisibility
        }

        findViewById<ImageView>(R.id.saveClick).setOnClickListener{
            // A new dialog is built on every save tap and kept in backDialog, so the coroutine
            // below can dismiss it after the write finishes.
            backDialog = PopUpDialog.btmWrapLog(mContext, R.layout.hint_layout, Gravity.CENTER)
            backDialog?.findViewById<TextView>(R.id.yes)?.setOnClickListener {
                val stringExtra = intent.getStringExtra("IMG")
                val file = File(stringExtra)
                // The name is taken up to the first dot, so "IMG_01.v2.jpg" gives "IMG_01". The
                // same name is used for the saved file, and the scan path below appends ".jpg" to
                // it.
                imgName = file.name.split(".")[0]

                lifecycleScope.launch(Dispatchers.IO) {
                    // capture() blocks until the rendered frame is read back, so it runs on the IO
                    // dispatcher rather than the main thread. The source file is deleted only once
                    // the capture is written.
                    val bitmap: Bitmap = findViewById<GPUImageView>(R.id.imgView).capture()
                    if (SaveUtils.savePhotoToSDCard(mContext, bitmap, ontPutPath, imgName)) file.delete()

                    // Toast, media scan and dialog dismissal are switched back to the main
                    // dispatcher. This block runs once the save call has returned, whatever it
                    // returned.
                    lifecycleScope.launch(Dispatchers.Main) {
                        ToastUtil.showShort(mContext, "已保存至相册")
                        // The new file is scanned so the gallery picks it up.
                        MediaScannerConnection.scanFile(mContext, arrayOf("$ontPutPath/$imgName.jpg"), null,
                            MediaScannerConnection.OnScanCompletedListener { _, _ -> })
                        backDialog?.dismiss()
                    }
                }
            }
            backDialog?.findViewById<TextView>(R.id.no)?.setOnClickListener {
                backDialog?.dismiss()
            }
            backDialog?.show()
        }
        // Export captures the same rendered frame but names the file from the current time in
        // milliseconds. Each export therefore writes a new file and leaves the source file in
        // place. The screen then closes.
        findViewById<TextView>(R.id.exportClick).setOnClickListener{
            lifecycleScope.launch(Dispatchers.IO) {
                val bitmap: Bitmap = findViewById<GPUImageView>(R.id.imgView).capture()
                SaveUtils.savePhotoToSDCard(mContext, bitmap, ontPutPath, "${System.currentTimeMillis()}")
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showShort(mContext, "已保存至相册")
                    finish()
                }
            }
        }
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        imgUrl = intent.getStringExtra("IMG").toString()
        bitmap = BitmapFactory.decodeFile(intent.getStringExtra("IMG"))
        // Uses float division, so a 4000×3000 image gives 1.333. If decodeFile returns null, ratio
        // is null and setRatio is skipped, and setImage below receives null.
        val ratio = bitmap?.let { it.width / it.height.toFloat() }
        if (ratio != null) {
            findViewById<GPUImageView>(R.id.imgView).setRatio(ratio)
        }
        findViewById<GPUImageView>(R.id.imgView).setImage(bitmap)
        // Replaces the filter instances made by the property initializers. The listeners below
        // refer to the fields, so they act on these new objects.
        filterGroup = GPUImageFilterGroup()
        sharpenFilter = GPUImageSharpenFilter()
        contrastFilter = GPUImageContrastFilter()
        gammaFilter = GPUImageGammaFilter()
        opacityFilter = GPUImageOpacityFilter()
        toumingFilter = GPUImageAlphaBlendFilter()
        findViewById<TabLayout>(R.id.tablayout).addTab(findViewById<TabLayout>(R.id.tablayout).newTab().setText("细节"))
        findViewById<TabLayout>(R.id.tablayout).addTab(findViewById<TabLayout>(R.id.tablayout).newTab().setText("预设"))
        // Binds each EnhanceBean's name and drawable into an adapter_enhance row. The adapter
        // wraps enhanceArray, which stays empty until initData fills it.
        enhanceAdapter = object : RecyclerAdapter<EnhanceBean>(enhanceArray) {
            override fun bindData(holder: RecyclerViewHolder, item: EnhanceBean, position: Int) {
                holder.setText(R.id.filterTv, item.name)
                holder.findViewById<ImageView>(R.id.filterImg).setImageResource(item.img)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_enhance
            }

        }
        RecyUtils.setRyLayoutManagerVer(findViewById(R.id.recyclerView),mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = enhanceAdapter
        enhanceAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, position: Int) {
                // Each tap starts a new ProcessingImage task and passes the row position as the
                // filter index.
                ProcessingImage().execute(position)
            }
        })

        // Position 0 shows the slider panel (settingLayout). Any other tab shows the preset list
        // (filterLayout).
        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.getPosition() == 0) {
                    findViewById<NestedScrollView>(R.id.settingLayout).visibility = View.VISIBLE
                    findViewById<NestedScrollView>(R.id.filterLayout).visibility = View.GONE
                } else {
                    findViewById<NestedScrollView>(R.id.settingLayout).visibility = View.GONE
                    findViewById<NestedScrollView>(R.id.filterLayout).visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        //细节
        findViewById<SeekBar>(R.id.sharpenBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(view: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.sharpenTv).text = "$progress"
                // Each filter joins the group once, when the first drag on a bar of it starts.
                // Progress changes only adjust parameters, and reassigning the group makes the
                // view render again.
                sharpenFilter.setSharpness(progress.toFloat())
                findViewById<GPUImageView>(R.id.imgView).filter = filterGroup
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (!filterGroup.filters.contains(sharpenFilter)) filterGroup.addFilter(sharpenFilter)
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Progress of this bar is not read. Each change only reassigns the group, and its first
        // drag adds sharpenFilter, the same filter sharpenBar adds.
        findViewById<SeekBar>(R.id.detailBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<GPUImageView>(R.id.imgView).filter = filterGroup
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (!filterGroup.filters.contains(sharpenFilter)) filterGroup.addFilter(sharpenFilter)
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        findViewById<SeekBar>(R.id.lucencyBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.lucencyTv).text = "$progress"
                // Mix is progress divided by 100, so progress 50 gives 0.5. The safe call is there
                // because the field is nullable, though initView has already set it.
                toumingFilter?.setMix(progress.div(100.0f))
                findViewById<GPUImageView>(R.id.imgView).filter = filterGroup
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (!filterGroup.filters.contains(toumingFilter)) filterGroup.addFilter(toumingFilter)
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        findViewById<SeekBar>(R.id.gammaBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.gammaTv).text = "$progress"
                // Gamma is 1 plus progress divided by 10: progress 0 gives 1.0 and progress 5
                // gives 1.5.
                gammaFilter.setGamma(1.0f + progress.div(10.0f))
                findViewById<GPUImageView>(R.id.imgView).filter = filterGroup
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (!filterGroup.filters.contains(gammaFilter)) filterGroup.addFilter(gammaFilter)
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        findViewById<SeekBar>(R.id.contrastBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Contrast is 1 plus progress divided by 10, but the label shows only the offset.
                // Progress 3 sets contrast 1.3 and shows "0.3".
                contrastFilter.setContrast(1.0f + progress.div(10.0f))
                findViewById<TextView>(R.id.contrastTv).text = "${progress.div(10.0f)}"
                findViewById<GPUImageView>(R.id.imgView).filter = filterGroup
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (!filterGroup.filters.contains(contrastFilter)) filterGroup.addFilter(contrastFilter)
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * The decoded source image. Every preset starts from a fresh copy of it, so presets replace
     * each other instead of stacking.
     */
    private var bitmap: Bitmap? = null
    /**
     * The output of the last preset shown in the view. It is recycled when a newer result replaces
     * it.
     */
    private var filterBit: Bitmap? = null
    var imgName = ""
    /**
     * Built once, when the activity object is created, from the external storage root. Both save
     * and export write here.
     */
    val ontPutPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/lr"
    private var filterGroup: GPUImageFilterGroup = GPUImageFilterGroup()
    private var sharpenFilter: GPUImageSharpenFilter = GPUImageSharpenFilter()
    private var contrastFilter: GPUImageContrastFilter = GPUImageContrastFilter()
    private var gammaFilter: GPUImageGammaFilter = GPUImageGammaFilter()
    private var opacityFilter: GPUImageOpacityFilter = GPUImageOpacityFilter()
    private var toumingFilter: GPUImageAlphaBlendFilter? = null
    private lateinit var enhanceAdapter: RecyclerAdapter<EnhanceBean>
    private val enhanceArray: ArrayList<EnhanceBean> = ArrayList()
    private val nameArr = arrayOf("原图","软化","黑白","经典","华丽","复古","优雅","电影","回忆","优格","流年","发光","马赛克")
    private val imgArr = arrayOf(R.drawable.filter_0, R.drawable.filter_1, R.drawable.filter_2, R.drawable.filter_3, R.drawable.filter_4,
        R.drawable.filter_5, R.drawable.filter_6, R.drawable.filter_7, R.drawable.filter_8, R.drawable.filter_9,
        R.drawable.filter_10, R.drawable.filter_11,R.drawable.filter_12)

    /**
     * Shows a loading dialog and filters a mutable ARGB_8888 copy of the source on a worker
     * thread. It then puts the result into the GPUImageView as its new input image. One instance
     * is created per tap, so the srcBitmap field starts null on every run.
     */
    inner class ProcessingImage : AsyncTask<Int?, Void?, Bitmap?>() {
        private var srcBitmap:Bitmap? = null
        private var dialog:Dialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            dialog = com.xinlan.imageeditlibrary.BaseActivity.getLoadingDialog(mContext, R.string.handing,
                false)
            dialog?.show()
        }

        override fun doInBackground(vararg params: Int?): Bitmap? {
            val index = params[0]
            if (srcBitmap != null && !srcBitmap!!.isRecycled) {
                srcBitmap!!.recycle()
            }
            // The !! after copy throws a NullPointerException when the source failed to decode,
            // for example when the path is unreadable.
            val copy = bitmap?.copy(Bitmap.Config.ARGB_8888, true)
            srcBitmap = Bitmap.createBitmap(copy!!)
            return PhotoProcessing.filterPhoto(srcBitmap!!, index!!)
        }

        override fun onCancelled() {
            super.onCancelled()
            // The !! assumes onPreExecute ran and created the dialog before the task was
            // cancelled.
            dialog!!.dismiss()
        }

        override fun onCancelled(result: Bitmap?) {
            super.onCancelled(result)
            dialog!!.dismiss()
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            dialog!!.dismiss()
            // A null result leaves the current preview and filterBit unchanged.
            if (result == null) return

            // The previous preset output is recycled before the new result takes its place in
            // filterBit and in the view.
            if (filterBit != null && !filterBit!!.isRecycled) {
                filterBit!!.recycle()
            }
            filterBit = result
            findViewById<GPUImageView>(R.id.imgView).setImage(result)
        }

    }

    /**
     * Supplies the layout that holds every view id looked up in this class.
     */
    override fun getLayoutId(): Int {
        return R.layout.act_enhance_layout
    }

    override fun getTitleView(): View? {
        return null
    }


    /**
     * Returns null, so this screen creates no Api instance.
     */
    override fun onApiCreate(): Api? {
        return null
    }
}
