/*
 * Displays an image file whose path arrives in the "IMG" intent extra, lets the user rescale the
 * displayed content and writes the result to the gallery folder. initView decodes the file into
 * imgView and wires the three preset size buttons; initClick wires back, cancel, confirm, panel
 * toggling, save-with-delete and export. The size buttons, the confirm button and the edit fields
 * share the myWidth/myHeight strings, so a preset must be chosen before confirm does any resizing.
 * Both save paths capture imgLayout, write it on the IO dispatcher, then switch to the main
 * dispatcher for the toast and UI work.
 */
package com.selvarex.lr.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lib_base.utils.ToastUtil
import com.selvarex.lr.R
import com.selvarex.lr.net.Api
import com.selvarex.lr.utils.ActivityManager
import com.selvarex.lr.utils.SaveUtils
import com.selvarex.lr.utils.dialog.PopUpDialog
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter
import kotlinx.android.synthetic.main.act_denoise_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class DenoiseActivity : BaseActivity() {
    /**
     * Receives the decoded bitmap and the sepia filter in initView.
     */
    private var gpuImage: GPUImage? = null
    private var sepiaFilter = GPUImageSepiaFilter()

    var imgUrl = ""
    var imgName = ""
    var backDialog: Dialog? = null

    /**
     * Tracks whether functionLayout is shown; the confirm button and taps on imgLayout both flip
     * it, so they stay in step.
     */
    private var isVisibility = true

    /**
     * Kept as strings and parsed with toInt on use; "0" means no target size yet, which blocks
     * resizing in the confirm handler.
     */
    private var myWidth = "0"
    private var myHeight = "0"

    companion object {
        /**
         * Builds the intent with the image path under "IMG", the key that initView and the save
         * handler read back.
         */
        fun startActivity(context: Context, imgUrl: String) {
            val intent = Intent(context, DenoiseActivity::class.java)
            intent.putExtra("IMG", imgUrl)
            context.startActivity(intent)
        }
    }

    /**
     * Output folder for both save paths; the media scan in the save handler rebuilds the file path
     * from it.
     */
    val ontPutPath =
        Environment.getExternalStorageDirectory().toString() +
                "/DCIM/Camera/lr"

    override fun onApiCreate(): Api? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_denoise_layout
    }

    override fun getTitleView(): View? {

        return null
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ActivityManager.addActivity(this)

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
        findViewById<ImageView>(R.id.yesClick).setOnClickListener {
            // Confirm first hides or shows the control panel, in the same way as tapping the
            // image.
            if (isVisibility) {
                functionLayout.visibility = View.GONE
            } else {
                functionLayout.visibility = View.VISIBLE
            }
            isVisibility = !isVisibility

            //改大小
            if (myWidth.toInt() > 1 && myHeight.toInt() > 1) {
                if (!TextUtils.isEmpty(widthEdit.text.toString())
                    && !TextUtils.isEmpty(heightEdit.text.toString())
                ) {
                    myWidth = widthEdit.text.toString()
                    myHeight = heightEdit.text.toString()
                    defBtn1Click.isChecked = false
                    defBtn2Click.isChecked = false
                    defBtn3Click.isChecked = false
                }
                // Scales the current capture of imgLayout rather than the original decoded file,
                // so repeated confirms rescale the already-resized content.
                imgView.setImageBitmap(
                    changeImg(
                        SaveUtils.getViewBitmap(imgLayout),
                        myWidth.toInt(),
                        myHeight.toInt()
                    )
                )
            }
        }

        imgLayout.setOnClickListener {
            if (isVisibility) {
                functionLayout.visibility = View.GONE
            } else {
                functionLayout.visibility = View.VISIBLE
            }
            isVisibility = !isVisibility
        }

        findViewById<ImageView>(R.id.saveClick).setOnClickListener {
            backDialog = PopUpDialog.btmWrapLog(mContext, R.layout.hint_layout, Gravity.CENTER)
            backDialog?.findViewById<TextView>(R.id.yes)?.setOnClickListener {
                // Re-reads the path from the intent, so the file that may be deleted is the one
                // this screen was opened with.
                imgUrl = intent.getStringExtra("IMG").toString()
                val oldFile = File(imgUrl)
                // Keeps only the text before the first dot, so "a.b.jpg" gives "a"; that becomes
                // the output name in ontPutPath.
                imgName = oldFile.name.split(".")[0]
                lifecycleScope.launch(Dispatchers.IO) {
                    // The source file is deleted only once the view capture is written.
                    val bitmap = SaveUtils.getViewBitmap(imgLayout)
                    if (SaveUtils.savePhotoToSDCard(
                        mContext,
                        bitmap,
                        ontPutPath,
                        imgName
                    )) oldFile.delete()
                    // The toast, scan and dismiss run whether or not savePhotoToSDCard returned
                    // true; only the delete depends on it.
                    lifecycleScope.launch(Dispatchers.Main) {
                        ToastUtil.showShort(mContext, "已保存至相册")
                        MediaScannerConnection.scanFile(
                            mContext,
                            arrayOf("$ontPutPath/$imgName.jpg"),
                            null,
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

        //保存
        findViewById<TextView>(R.id.exportClick).setOnClickListener {
            // Export names the file after the current time in milliseconds, so it never reuses the
            // source name and never deletes the source, then closes the screen.
            lifecycleScope.launch(Dispatchers.IO) {
                val bitmap = SaveUtils.getViewBitmap(imgLayout)
                SaveUtils.savePhotoToSDCard(
                    mContext,
                    bitmap,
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
        ImmersionBar.with(this).init()
        imgUrl = intent.getStringExtra("IMG").toString()
        // Decodes the file at full size.
        val bitmap = BitmapFactory.decodeFile(imgUrl)
        imgView.setImageBitmap(bitmap)

        gpuImage = GPUImage(mContext)
        gpuImage?.setImage(bitmap)
        sepiaFilter = GPUImageSepiaFilter()
        gpuImage?.setFilter(sepiaFilter)

        // Each preset stores its size, clears both edit fields so the confirm handler will not
        // override it, and rescales immediately.
        defBtn1Click.setOnClickListener {
            myWidth = "360"
            myHeight = "480"
            widthEdit.setText(null)
            heightEdit.setText(null)
            imgView.setImageBitmap(
                changeImg(
                    SaveUtils.getViewBitmap(imgLayout),
                    myWidth.toInt(),
                    myHeight.toInt()
                )
            )
        }
        defBtn2Click.setOnClickListener {
            myWidth = "720"
            myHeight = "1280"
            widthEdit.setText(null)
            heightEdit.setText(null)
            imgView.setImageBitmap(
                changeImg(
                    SaveUtils.getViewBitmap(imgLayout),
                    myWidth.toInt(),
                    myHeight.toInt()
                )
            )
        }
        defBtn3Click.setOnClickListener {
            myWidth = "1080"
            myHeight = "1920"
            widthEdit.setText(null)
            heightEdit.setText(null)
            imgView.setImageBitmap(
                changeImg(
                    SaveUtils.getViewBitmap(imgLayout),
                    myWidth.toInt(),
                    myHeight.toInt()
                )
            )
        }
    }

    /**
     * Stretches to exactly newWidth by newHeight, ignoring the aspect ratio; the true flag turns
     * on filtering for smoother scaling.
     */
    private fun changeImg(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }
}
