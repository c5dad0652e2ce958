/*
 * Shows the image whose file path arrives in the "IMG" extra in a GPUImageView, and lets three
 * seek bars adjust its brightness, exposure and highlights/shadows through one shared filter
 * group. A seek bar adds its filter to the group when a drag first starts, and each progress
 * change updates that filter and re-applies the group to the view. Save asks for confirmation,
 * then captures the filtered image on the IO dispatcher, writes it under ontPutPath with the
 * source's base name and deletes the source if the write succeeded. Export writes a copy named by
 * timestamp and closes the screen.
 */
package com.selvarex.lr.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lib_base.utils.ToastUtil
import com.selvarex.lr.R
import com.selvarex.lr.net.Api
import com.selvarex.lr.utils.SaveUtils
import com.selvarex.lr.utils.dialog.PopUpDialog
import java.io.File
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.GPUImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LuminanceActivity : BaseActivity() {
    //保存路径
    val ontPutPath = Environment.getExternalStorageDirectory().toString()+"/DCIM/Camera/lr"

    /**
     * Starts empty. The group runs its filters in the order they were added, so the order follows
     * which seek bar the user touched first.
     */
    private var filterGroup: GPUImageFilterGroup? = null
    /**
     * True while functionLayout is shown. imgLayout taps flip it, and yesClick forces it to false
     * along with hiding the panel.
     */
    private var isVisibility = true
    private var imgUrl = ""
    var imgName = ""
    private var brightnessFilter: GPUImageBrightnessFilter? = null
    private var exposureFilter: GPUImageExposureFilter? = null
    private var highlightShadowFilter: GPUImageHighlightShadowFilter? = null
    override fun getLayoutId(): Int {
        //设置Activity 内容
        return R.layout.act_luminance_layout
    }

    override fun getTitleView(): View? {
        //默认
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {

        initClick()
        initView()
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.noClick).setOnClickListener {
            finish()
        }
        // Only hides the panel. The filters in the group stay applied.
        findViewById<ImageView>(R.id.yesClick).setOnClickListener {
            isVisibility = false
            findViewById<LinearLayout>(R.id.functionLayout).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.imgLayout).setOnClickListener {
            if (isVisibility) {
                findViewById<LinearLayout>(R.id.functionLayout).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
            }
            isVisibility = !isVisibility
        }
        findViewById<ImageView>(R.id.saveClick).setOnClickListener {

            // A new dialog is built on every save tap and kept in backDialog, so the inner
            // handlers can dismiss it.
            backDialog = PopUpDialog.btmWrapLog(mContext, R.layout.hint_layout, Gravity.CENTER)
            backDialog?.findViewById<TextView>(R.id.yes)?.setOnClickListener {
                // The "IMG" extra must be present here, or `!!` throws.
                val imgFile = File(intent.getStringExtra("IMG")!!)
                // Keeps the text before the first dot, so "photo.v2.jpg" gives "photo". A name
                // with no dot is kept whole.
                imgName = imgFile.name.split(".")[0]
                // Capturing, writing and then deleting the source run on the IO dispatcher, in
                // that order, all inside one coroutine; a failed write keeps the source.
                this.lifecycleScope.launch(Dispatchers.IO) {
                    // The capture holds whatever filters are in the group at this moment.
                    val img = findViewById<GPUImageView>(R.id.imgView).capture()
                    if (SaveUtils.savePhotoToSDCard(
                        mContext,
                        img,
                        ontPutPath,
                        imgName
                    )) imgFile.delete()
                    // Toast, scan and dismiss run on the main dispatcher because they touch the
                    // UI. They run whether or not the save returned true.
                    lifecycleScope.launch(Dispatchers.Main) {
                        ToastUtil.showShort(mContext, "已保存至相册")
                        // The new file is scanned so it shows up in the gallery.
                        MediaScannerConnection.scanFile(
                            mContext,
                            arrayOf("$ontPutPath/$imgName.jpg"),
                            null
                        ) { _, _ -> }
                        backDialog?.dismiss()
                    }
                }
            }

            backDialog?.findViewById<TextView>(R.id.no)?.setOnClickListener {
                backDialog?.dismiss()
            }
            backDialog?.show()
        }
        // Export skips the dialog and never deletes the source. The timestamp name keeps it apart
        // from the source's base name. The save result is not checked before the toast and finish.
        findViewById<TextView>(R.id.exportClick).setOnClickListener {
            this.lifecycleScope.launch(Dispatchers.IO) {
                val img = findViewById<GPUImageView>(R.id.imgView).capture()
                SaveUtils.savePhotoToSDCard(
                    mContext,
                    img,
                    ontPutPath,
                    System.currentTimeMillis().toString()
                )
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showShort(mContext, "已保存至相册")
                    finish()
                }
            }
        }
    }

    private fun initView() {
        ImmersionBar.with(this)
            .init();
        // If the extra is missing, toString() yields the text "null" instead of throwing.
        imgUrl = intent.getStringExtra("IMG").toString()
        // The file must decode to a bitmap, because the next line reads its width and height.
        val bit = BitmapFactory.decodeFile(intent.getStringExtra("IMG"))
        // Converting the height to Float avoids integer division: 4000x3000 gives 1.333 rather
        // than 1.
        val ratio: Float = bit.width / bit.height.toFloat()
        findViewById<GPUImageView>(R.id.imgView).setRatio(ratio)
        findViewById<GPUImageView>(R.id.imgView).setImage(bit)
        filterGroup = GPUImageFilterGroup()
        //亮度
        brightnessFilter = GPUImageBrightnessFilter()
        //曝光
        exposureFilter = GPUImageExposureFilter()
        //阴影
        highlightShadowFilter = GPUImageHighlightShadowFilter()
        findViewById<SeekBar>(R.id.luminanceBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is scaled by ten, so 5 becomes 0.5. In this library, brightness 0.0
                // leaves the image unchanged.
                brightnessFilter?.setBrightness(progress / 10f)
                // The label shows the same scaled value, e.g. progress 15 shows "1.5".
                findViewById<TextView>(R.id.luminanceTv).text = "${progress / 10f}"
                // The same group is set again on every change, so the view renders with the
                // filter's new value.
                findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Each filter is added to the group once, when the first drag starts;
                // onProgressChanged then re-sets the group so the view renders with the new value.
                if (filterGroup?.filters?.contains(brightnessFilter) == false) filterGroup?.addFilter(brightnessFilter)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        findViewById<SeekBar>(R.id.exposureBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is scaled as for brightness. In this library, an exposure of 0.0 leaves
                // the image unchanged.
                exposureFilter?.setExposure(progress / 10f)
                findViewById<TextView>(R.id.exposureTv).text = "${progress / 10f}"
                findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Same add-once check as the brightness bar, so a second drag does not add a
                // second copy.
                if (filterGroup?.filters?.contains(exposureFilter) == false) filterGroup?.addFilter(exposureFilter)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        findViewById<SeekBar>(R.id.shadowBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // One progress value drives both highlights and shadows. Unlike the other two
                // bars, this one updates no text label.
                highlightShadowFilter?.setHighlights(progress / 10f)
                highlightShadowFilter?.setShadows(progress / 10f)
                findViewById<GPUImageView>(R.id.imgView).setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Adds the highlight/shadow filter only if it is not already in the group.
                if (filterGroup?.filters?.contains(highlightShadowFilter) == false) filterGroup?.addFilter(highlightShadowFilter)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    /**
     * Holds the most recent save-confirmation dialog. It is null until the first save tap.
     */
    var backDialog: Dialog? = null

    companion object {
        /**
         * The path passed in becomes the "IMG" extra, which initView and the save handler both
         * read.
         */
        fun startActivity(context: Context, imgUrl: String) {
            val intent = Intent(context, LuminanceActivity::class.java)
            intent.putExtra("IMG", imgUrl)
            context.startActivity(intent)
        }
    }
}
