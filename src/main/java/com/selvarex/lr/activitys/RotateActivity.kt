/*
 * Shows an image file whose path arrives under the "IMG" intent extra, lets the user turn it in
 * quarter steps and flip it horizontally or vertically, and saves what imgLayout currently shows
 * as an image. The turns are view animations kept with fillAfter, and the two flips are property
 * animations on imgView. The angle and startAngle fields and the two flip flags hold the transform
 * state between clicks. isCheck locks the transform buttons but not the export or save buttons.
 * Saving captures the layout on the IO dispatcher, writes it to ontPutPath, and then switches to
 * Main for the UI work.
 */
package com.selvarex.lr.activitys

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lib_base.utils.ToastUtil
import com.selvarex.lr.R
import com.selvarex.lr.net.Api
import com.selvarex.lr.utils.SaveUtils
import com.selvarex.lr.utils.dialog.PopUpDialog
import java.io.File
import kotlinx.android.synthetic.main.act_rotate_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RotateActivity : BaseActivity() {
    /**
     * Running total of the quarter turns in degrees. It is never wrapped, so four right turns
     * leave 360 instead of 0.
     */
    private var angle = 0F
    private var startAngle = 0F
    /**
     * true means not flipped around the Y axis, so the next flip animates rotationY from 0 to 180.
     */
    private var levelReversal = true
    private var verticalReversal = true
    private var decodeFile: Bitmap? = null
    /**
     * Lock flag set by lockClick; while true, every transform button shows a toast and returns.
     */
    private var isCheck = false
    var dialog: Dialog? = null
    var imgName = ""
    /**
     * Folder that both export and save write into: the external storage root plus /DCIM/Camera/lr.
     */
    val ontPutPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/lr"

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        initClick()
        initView()


    }

    private fun initView() {
        // The path is read from the intent again when saving, because that step also needs the
        // file name and the File to delete.
        decodeFile = BitmapFactory.decodeFile(intent.getStringExtra("IMG"))
        imgView.setImageBitmap(decodeFile)
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_rotate_layout
    }

    override fun onApiCreate(): Api? {
        return null
    }

    private fun initClick() {
        backClick.setOnClickListener {
            finish()
        }
        exportClick.setOnClickListener {
            lifecycleScope.launch(Dispatchers.IO) {
                val viewBitmap = SaveUtils.getViewBitmap(imgLayout)
                // The name is the current time in milliseconds, so each export writes a new file
                // and the source file is kept.
                SaveUtils.savePhotoToSDCard(mContext, viewBitmap, ontPutPath, System.currentTimeMillis().toString())
                // Toast and finish need the main thread, so this step is launched back on Main
                // once the save call returns.
                lifecycleScope.launch(Dispatchers.Main) {

                    ToastUtil.showShort(mContext, "已保存至相册")

                    finish()

                }

            }
        }
        saveClick.setOnClickListener {
            // A new dialog is built on every click and stored in the dialog field, which the yes
            // and no handlers dismiss.
            dialog = PopUpDialog.btmWrapLog(
                mContext,
                R.layout.hint_layout,
                Gravity.CENTER
            )
            dialog?.findViewById<TextView>(R.id.yes)?.setOnClickListener {
                val stringExtra = intent.getStringExtra("IMG")
                val img = File(stringExtra)
                // Keeps the text before the first dot, so "a.b.jpg" gives "a". The saved copy then
                // reuses the source name in ontPutPath.
                imgName = img.name.split(".")[0]
                lifecycleScope.launch(Dispatchers.IO) {
                    // The source file is deleted only once the edited view is captured and saved.
                    val viewBitmap = SaveUtils.getViewBitmap(imgLayout)
                    if (SaveUtils.savePhotoToSDCard(mContext, viewBitmap, ontPutPath, imgName)) img.delete()
                    lifecycleScope.launch(Dispatchers.Main) {

                        ToastUtil.showShort(mContext, "已保存至相册")
                        //将指定的文件添加到媒体库  一般用于保存图片或视频
                        MediaScannerConnection.scanFile(
                            mContext,
                            arrayOf("$ontPutPath/$imgName.jpg"),
                            null
                        ) { path, uri -> }
                        dialog?.dismiss()


                    }

                }

            }
            dialog?.findViewById<TextView>(R.id.no)?.setOnClickListener {
                dialog?.dismiss()
            }
            dialog?.show()

        }
        leftRightClick.setOnClickListener {
            if (isCheck) {
                ToastUtil.showShort(mContext, "已锁定")
                return@setOnClickListener
            }
            // Each click toggles the flag and runs the opposite half-turn, so two clicks bring the
            // image back to unflipped. Each run takes 500 ms.
            if (levelReversal) {
                levelReversal = false
                ObjectAnimator.ofFloat(imgView, "rotationY", 0F, 180F)
                    .setDuration(500)
                    .start()
            } else {
                levelReversal = true
                ObjectAnimator.ofFloat(imgView, "rotationY", 180F, 0F)
                    .setDuration(500)
                    .start()
            }
        }
        upDownClick.setOnClickListener {
            if (isCheck) {
                ToastUtil.showShort(mContext, "已锁定")
                return@setOnClickListener
            }
            if (verticalReversal) {
                verticalReversal = false
                ObjectAnimator.ofFloat(imgView, "rotationX", 0F, 180F)
                    .setDuration(500)
                    .start()
            } else {
                verticalReversal = true
                ObjectAnimator.ofFloat(imgView, "rotationX", 180F, 0F)
                    .setDuration(500)
                    .start()
            }
        }
        restoreClick.setOnClickListener {
            if (isCheck) {
                ToastUtil.showShort(mContext, "已锁定")
                return@setOnClickListener
            }
            // Animating from 0 to 0 puts rotationX and rotationY straight back at zero, whichever
            // flip state they were in.
            ObjectAnimator.ofFloat(imgView, "rotationX", 0F, 0F)
                .setDuration(500)
                .start()
            ObjectAnimator.ofFloat(imgView, "rotationY", 0F, 0F)
                .setDuration(500)
                .start()
            // A 0-to-0 rotation with fillAfter replaces the held rotation from the left and right
            // turns, and the next turn and flips start again from upright and unflipped.
            this.angle = 0F
            levelReversal = true
            verticalReversal = true
            // The rotation runs about the view's center, because both pivots are 0.5 relative to
            // itself.
            RotateAnimation(
                0F,
                0F,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5F,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5F
            ).apply {
                fillAfter = true
                duration = 150L
                repeatCount = 0
                interpolator = LinearInterpolator()
                setDetachWallpaper(true)
            }.let {
                imgView.startAnimation(it)
            }
        }
        lockClick.setOnClickListener {
            // The checkbox state is toggled by hand, and isCheck copies it so the other handlers
            // can read the lock without reading the view.
            lockCheck.isChecked = !lockCheck.isChecked
            isCheck = lockCheck.isChecked
            if (isCheck) {
                lockCheck.text = "已锁定"
            } else {
                lockCheck.text = "锁定"
            }

        }
        leftClick.setOnClickListener {
            if (isCheck) {
                ToastUtil.showShort(mContext, "已锁定")
                return@setOnClickListener
            }
            // The new animation starts where the last one ended, so turns add up. From 0, two left
            // clicks run 0 to -90, then -90 to -180.
            this.startAngle = this.angle
            this.angle += -90F
            RotateAnimation(
                startAngle,
                this.angle,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5F,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5F
            ).apply {
                // A view animation does not change the view's own rotation, so fillAfter is what
                // keeps the turned image on screen after the 150 ms run.
                fillAfter = true
                duration = 150L
                repeatCount = 0
                interpolator = LinearInterpolator()
                setDetachWallpaper(true)
            }.let {
                imgView.startAnimation(it)
            }
        }
        rightClick.setOnClickListener {
            if (isCheck) {
                ToastUtil.showShort(mContext, "已锁定")
                return@setOnClickListener
            }
            this.startAngle = this.angle
            // Right turns add 90 instead of subtracting it. For example, after one left turn a
            // right click animates from -90 back to 0.
            this.angle += 90F
            RotateAnimation(
                startAngle,
                this.angle,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5F,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5F
            ).apply {
                fillAfter = true
                duration = 150L
                repeatCount = 0
                interpolator = LinearInterpolator()
                setDetachWallpaper(true)
            }.let {
                imgView.startAnimation(it)
            }
        }
    }

    /**
     * Builds a new bitmap mirrored left to right over the whole source area, with filtering on.
     * The source bitmap is left as it was.
     */
    private fun toHorizontalMirror(bmp: Bitmap): Bitmap {
        val width = bmp.width
        val height = bmp.height
        val matrix = Matrix()
        matrix.postScale(-1f, 1f) //镜像水平翻转
        val convertBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true)
        return convertBmp
    }

    private fun toVerticalMirror(bmp: Bitmap): Bitmap {
        val width = bmp.width
        val height = bmp.height
        val matrix = Matrix()
        // A scale of -1 on Y turns the pixels upside down. As with the horizontal mirror, a new
        // bitmap is returned.
        matrix.postScale(1f, -1f) //镜像垂直翻转
        val convertBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true)
        return convertBmp
    }

    companion object {
        /**
         * Puts the image path under the "IMG" key, which initView and the save handler both read
         * back.
         */
        fun startActivity(context: Context, imgUrl: String) {
            val intent = Intent(context, RotateActivity::class.java)
            intent.putExtra("IMG", imgUrl)
            context.startActivity(intent)

        }
    }
}
