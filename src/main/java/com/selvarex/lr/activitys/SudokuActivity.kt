/*
 * Opens the picker as soon as the screen is created and decodes the one chosen image. It crops the
 * image to its centred square, cuts that into 3 × 3 pieces with SegmentationActivity.split, and
 * shows them three wide. exportClick hands the pieces to SegmentationActivity.export. A cancel, an
 * empty result or an image that cannot be decoded closes the screen.
 */
package com.selvarex.lr.activitys

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.selvarex.lib_base.utils.GlideEngine
import com.selvarex.lr.R
import com.selvarex.lr.net.Api
import kotlinx.android.synthetic.main.act_sudoku_layout.*

/**
 * Nine-grid: picks one image, cuts its centred square into 3 × 3 pieces and exports them to lr.
 */
class SudokuActivity : BaseActivity() {

    // Empty until the picker returns a usable image; while it is empty, a tap on export does
    // nothing.
    private var pieces: List<Bitmap> = emptyList()

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SudokuActivity::class.java))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        backClick.setOnClickListener {
            finish()
        }
        exportClick.setOnClickListener {
            if (pieces.isNotEmpty()) {
                SegmentationActivity.export(this, pieces)
            }
        }
        // Called last, after the click listeners are set, so the screen begins with choosing an
        // image.
        selImg()
    }

    // The same picker as MainActivity.selImg; leaving it empty closes the screen.
    private fun selImg() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(true)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)
            .isReturnEmpty(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false)
            .isEnableCrop(true)
            .freeStyleCropEnabled(false)
            .circleDimmedLayer(false)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    // An empty result has no first item and closes the screen like a cancel.
                    val media = result.firstOrNull() ?: return finish()
                    // decodeFile needs a file path, and the field it comes from depends on the API
                    // level.
                    val imgUrl = if (Build.VERSION.SDK_INT >= 29) media.androidQToPath else media.path
                    val bitmap = BitmapFactory.decodeFile(imgUrl) ?: return finish()
                    // The square side is the shorter edge, centred on the longer one. Example:
                    // 1200 × 900 gives side 900 at offset (150, 0), and split then makes nine 300
                    // × 300 pieces. A side not divisible by 3 loses its remainder pixels at the
                    // right and bottom.
                    val side = Math.min(bitmap.width, bitmap.height)
                    val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2,
                        (bitmap.height - side) / 2, side, side)
                    pieces = SegmentationActivity.split(square, 3, 3)
                    SegmentationActivity.showPieces(mContext, recyclerView, pieces, 3)
                }

                // Leaving the picker without a choice closes the screen, because nothing can be
                // shown without an image.
                override fun onCancel() {
                    finish()
                }
            })
    }

    override fun getLayoutId(): Int = R.layout.act_sudoku_layout

    override fun getTitleView(): View? = null

    override fun onApiCreate(): Api? = null
}
