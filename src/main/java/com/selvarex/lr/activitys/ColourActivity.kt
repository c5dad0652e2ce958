/*
 * Loads the image file whose path arrives as the "IMG" extra, shows it in imgView and lets the
 * user tune it through four seek bars and a two-choice white-balance popup. Every adjustment is a
 * GPUImage filter kept in the single shared filterGroup, and each listener re-applies that group
 * to imgView after changing a parameter. Saving and exporting both capture imgView, so the written
 * file holds exactly what is on screen. onBaseCreate wires the click handlers before initView
 * builds the popup and filters, which works because those handlers only read them when tapped.
 */
package com.selvarex.lr.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lib_base.utils.ToastUtil
import com.selvarex.lr.R
import com.selvarex.lr.net.Api
import com.selvarex.lr.utils.ActivityManager
import com.selvarex.lr.utils.SaveUtils
import com.selvarex.lr.utils.dialog.PopUpDialog
import com.xinlan.imageeditlibrary.editimage.utils.DensityUtil

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter

import kotlinx.android.synthetic.main.act_colour_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File

class ColourActivity:BaseActivity() {
    /**
     * Path read from the "IMG" extra; after initView it holds the text "null" when the extra is
     * absent.
     */
    private var imgUrl=""
    /**
     * Decoded source bitmap, null when the path cannot be decoded; the popup thumbnails, gpuImage
     * and imgView all start from it.
     */
    private var decodeFile: Bitmap? = null
    /**
     * Used off screen only, to render the tinted "auto" thumbnail for the popup.
     */
    private var gpuImage: GPUImage? = null
    private var saturationFilter: GPUImageSaturationFilter? = null
    /**
     * saturationFilter follows saturabilityBar and this second instance follows natureBar, so both
     * saturations stack in filterGroup.
     */
    private var saturation2Filter: GPUImageSaturationFilter? = null
    private var colorBalanceFilter: GPUImageColorBalanceFilter? = null
    /**
     * Tint source for the popup choices, kept apart from gpuTemperature, which temperatureBar
     * drives.
     */
    private var whiteBalanceFilter: GPUImageWhiteBalanceFilter? = null
    private var filterGroup:GPUImageFilterGroup?=null
    private var gpuHue:GPUImageHueFilter?=null
    private var gpuTemperature:GPUImageWhiteBalanceFilter?=null
    private var dialog:Dialog?=null
    /**
     * Mirrors whether functionLayout is shown, starting true; imgLayout taps flip it.
     */
    private var isVisibility = true
    var backDialog: Dialog? = null
    var imgName = ""
    /**
     * Output directory shared by save and export, under DCIM/Camera/lr on external storage.
     */
    val ontPutPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/lr"


    companion object{
        /**
         * Stores the path under "IMG", the key that initView and the save handler read back.
         */
        fun startActivity(context: Context, imgUrl:String){
            val intent = Intent(context, ColourActivity::class.java)
            intent.putExtra("IMG",imgUrl)
            context.startActivity(intent)
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ActivityManager.addActivity(this)
        initClick()
        initView()
    }

    private fun initClick() {
        backClick.setOnClickListener {
            finish()
        }

        saveClick.setOnClickListener {
            // The confirm dialog is rebuilt on every tap, with fresh button listeners each time.
            backDialog = PopUpDialog.btmWrapLog(mContext, R.layout.hint_layout, Gravity.CENTER)
            backDialog?.findViewById<TextView>(R.id.yes)?.setOnClickListener {
                val path = intent.getStringExtra("IMG")
                val file = File(path)
                // Keeps the text before the first dot, so "a.b.jpg" gives "a", and that becomes
                // the saved file's base name.
                imgName = file.name.split(".")[0]
                lifecycleScope.launch(Dispatchers.IO) {
                    // What gets written is the capture of imgView, under the same base name in
                    // ontPutPath. The source file is removed only once that copy is written.
                    val capture = imgView.capture()
                    if (SaveUtils.savePhotoToSDCard(mContext, capture, ontPutPath, imgName)) file.delete()
                    lifecycleScope.launch(Dispatchers.Main) {
                        ToastUtil.showShort(mContext, "已保存至相册")
                        // Scans the new file so the gallery lists it. The completion callback is
                        // ignored.
                        MediaScannerConnection.scanFile(mContext, arrayOf("$ontPutPath/$imgName.jpg"), null)
                        { _: String?, _: Uri? -> }
                        backDialog?.dismiss()
                    }
                }
            }
            backDialog?.findViewById<TextView>(R.id.no)?.setOnClickListener {
                backDialog?.dismiss()
            }
            backDialog?.show()
        }

        // A millisecond timestamp names the file, so exports never reuse a name and the source
        // file is kept; the activity closes after the toast.
        exportClick.setOnClickListener {
            //导出图片
            lifecycleScope.launch(Dispatchers.IO){
                val capture = imgView.capture()
                SaveUtils.savePhotoToSDCard(mContext, capture, ontPutPath, System.currentTimeMillis().toString())
                lifecycleScope.launch(Dispatchers.Main){
                    ToastUtil.showShort(mContext, "已保存至相册")
                    finish()
                }
            }
        }

        // Flips bwCheck itself, then restyles natureBar and saturabilityBar to match. Only their
        // looks change here: the bars keep their listeners and their filters stay in filterGroup.
        bwClick.setOnClickListener {
            bwCheck.isChecked = !bwCheck.isChecked
            if (bwCheck.isChecked){
                natureBar.thumb = null
                saturabilityBar.thumb = null
                natureBar.setPadding(24, 21, 24, 21)
                saturabilityBar.setPadding(24, 21, 24, 21)
                natureBar.progressDrawable = resources.getDrawable(R.drawable.corners_solid_gray_1)
                saturabilityBar.progressDrawable = resources.getDrawable(R.drawable.corners_solid_gray_1)
                natureBar.minimumHeight = DensityUtil.dip2px(mContext, 2f)
                saturabilityBar.minimumHeight = DensityUtil.dip2px(mContext, 2f)
                itemTv1.setTextColor(ContextCompat.getColor(mContext,R.color.gray_color))
                itemTv2.setTextColor(ContextCompat.getColor(mContext,R.color.gray_color))
            }else{
                natureBar.setPadding(24, 1, 24, 0)
                saturabilityBar.setPadding(24, 1, 24, 0)
                natureBar.thumb = resources.getDrawable(R.drawable.icon_dot)
                saturabilityBar.thumb = resources.getDrawable(R.drawable.icon_dot)
                natureBar.progressDrawable = resources.getDrawable(R.drawable.shade_green_to_yellow)
                saturabilityBar.progressDrawable = resources.getDrawable(R.drawable.shade_green_to_yellow)
                natureBar.minimumHeight = DensityUtil.dip2px(mContext, 2f)
                saturabilityBar.minimumHeight = DensityUtil.dip2px(mContext, 2f)
                itemTv1.setTextColor(ContextCompat.getColor(mContext,R.color.white))
                itemTv2.setTextColor(ContextCompat.getColor(mContext,R.color.white))
            }
        }

        // Shows the white-balance popup that initView built.
        picClick.setOnClickListener {
            dialog?.show()
        }

        imgLayout.setOnClickListener {
            if (isVisibility) functionLayout.visibility = View.GONE else functionLayout.visibility = View.VISIBLE
            isVisibility = !isVisibility
        }

        // Clearing isVisibility keeps it in step with the hidden layout, so the next imgLayout tap
        // shows the panel again.
        yesClick.setOnClickListener {
            isVisibility = false
            functionLayout.visibility = View.GONE
        }
        noClick.setOnClickListener {
            finish()
        }
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        val stringExtra = intent.getStringExtra("IMG")
        // toString() turns a missing extra into the text "null". decodeFile then returns a null
        // bitmap instead of throwing, and the null checks below skip the ratio and the auto preview.
        imgUrl = stringExtra.toString()
        decodeFile = BitmapFactory.decodeFile(imgUrl)
        // Bottom popup that offers the plain bitmap as "original" and a tint-30 render as "auto".
        dialog = PopUpDialog.btmMatchLog(mContext, R.layout.popup_balance, Gravity.BOTTOM)
        val originalImg = dialog?.findViewById<ImageView>(R.id.originalImg)
        val voluntarilyImg = dialog?.findViewById<ImageView>(R.id.voluntarilyImg)
        originalImg?.setImageBitmap(decodeFile)
        voluntarilyImg?.setImageBitmap(decodeFile)
        originalImg?.setOnClickListener {
            settingTv.text = "原照设置"
            // Both choices share whiteBalanceFilter, which joins filterGroup once, on top of
            // whatever the bars already set. Tint 0 is the "original" choice.
            whiteBalanceFilter!!.setTint(0F)
            if (filterGroup?.filters?.contains(whiteBalanceFilter) == false) filterGroup?.addFilter(whiteBalanceFilter)
            imgView.setFilter(filterGroup)
            dialog?.cancel()
        }
        voluntarilyImg?.setOnClickListener {
            settingTv.text = "自动"
            whiteBalanceFilter!!.setTint(30F)
            if (filterGroup?.filters?.contains(whiteBalanceFilter) == false) filterGroup?.addFilter(whiteBalanceFilter)
            imgView.setFilter(filterGroup)
            dialog?.cancel()
        }

        // Gets the same source bitmap as imgView but carries only whiteBalanceFilter, so it never
        // shows the bar edits.
        gpuImage = GPUImage(mContext)
        gpuImage!!.setImage(decodeFile)

        decodeFile?.let {
            // A 4000×3000 bitmap gives a ratio of 1.333, which imgView uses to size itself.
            val imgRatio = it.width.toFloat() / it.height.toFloat()
            imgView.setRatio(imgRatio)
        }
        temperatureBar.setPadding(24, 0, 24, 0)
        hueBar.setPadding(24, 0, 24, 0)
        saturabilityBar.setPadding(24, 0, 24, 0)
        natureBar.setPadding(24, 0, 24, 0)

        // imgView gets no filter here, so it shows the unfiltered bitmap until a bar drag or a
        // popup choice calls setFilter.
        imgView.setImage(decodeFile)
        // Starts empty. Filters are appended in the order the user first touches them, and that
        // order decides how they are chained.
        filterGroup = GPUImageFilterGroup()
        gpuTemperature = GPUImageWhiteBalanceFilter()
        gpuHue = GPUImageHueFilter()
        saturationFilter = GPUImageSaturationFilter()
        saturation2Filter = GPUImageSaturationFilter()
        colorBalanceFilter = GPUImageColorBalanceFilter()
        whiteBalanceFilter = GPUImageWhiteBalanceFilter()
        // The "auto" tint is fixed at 30; the popup's original choice later sets 0 on this same
        // instance.
        whiteBalanceFilter!!.setTint(30f)
        // gpuImage only renders the "auto" thumbnail with tint 30. The on-screen imgView gets
        // filterGroup instead, which the popup's choices give this same filter.
        gpuImage?.setFilter(whiteBalanceFilter)
        // getBitmapWithFilterApplied needs an image, hence the null guard; with no bitmap the auto
        // thumbnail stays at the null set above.
        if (decodeFile != null) voluntarilyImg?.setImageBitmap(gpuImage?.getBitmapWithFilterApplied())

        temperatureBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Centres the range on 500: progress 500 gives tint 0, 0 gives -500 and 700 gives
                // 200.
                gpuTemperature?.setTint((progress - 500).toFloat())
                imgView.setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // A filter joins filterGroup once, when the first drag on its bar starts. Until
                // then its parameter changes do not reach imgView.
                if (filterGroup?.filters?.contains(gpuTemperature) == false) filterGroup?.addFilter(gpuTemperature)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        hueBar.setOnSeekBarChangeListener(object :OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress 75 gives hue 0 and progress 0 gives -75, so the bar's middle leaves hue
                // unchanged only when its max is 150.
                gpuHue?.setHue((progress-75).toFloat())
                imgView.setFilter(filterGroup)
            }

            // Same join-once rule as the temperature bar: gpuHue enters filterGroup on the first
            // drag.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                if (filterGroup?.filters?.contains(gpuHue) == false) filterGroup?.addFilter(gpuHue)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {}

        })
        saturabilityBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Divides by 15: progress 15 gives saturation 1.0, the GPUImage neutral value, 0
                // gives 0.0 (grey) and 30 gives 2.0.
                saturationFilter?.setSaturation(progress / 15f)
                imgView.setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // saturationFilter joins filterGroup only on its first drag, like the others.
                if (filterGroup?.filters?.contains(saturationFilter) == false) filterGroup?.addFilter(saturationFilter)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        natureBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Same scale as saturabilityBar, so progress 15 leaves the picture as it is and 45
                // gives 3.0.
                saturation2Filter?.setSaturation(progress / 15f)
                imgView.setFilter(filterGroup)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // saturation2Filter joins filterGroup on its first natureBar drag.
                if (filterGroup?.filters?.contains(saturation2Filter) == false) filterGroup?.addFilter(saturation2Filter)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

    }

    /**
     * Supplies the layout whose views the synthetic properties here refer to.
     */
    override fun getLayoutId() = R.layout.act_colour_layout

    /**
     * Null means the base class gets no title view from this screen.
     */
    override fun getTitleView(): View? = null

    /**
     * Null means no Api instance is created for this screen.
     */
    override fun onApiCreate(): Api? = null
}
