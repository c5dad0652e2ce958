/*
 * Shows an image given by file path, lets the user tune it through a chain of GPUImage filters
 * driven by seek bars, and writes the rendered result to a folder under DCIM. startActivity stores
 * the path in the "IMG" extra, which initView decodes into the GL view and the save handler reads
 * again. A seek bar's first drag adds its filter to the shared filterGroup, and each progress
 * change reassigns that group to the view so the new parameter is drawn. Saving captures the view
 * on the IO dispatcher, then switches to the main thread to show a toast and close the dialog or
 * the screen.
 */
package com.selvarex.lr.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.media.MediaScannerConnection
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

import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lib_base.utils.ToastUtil
import com.selvarex.lr.R
import com.selvarex.lr.net.Api
import com.selvarex.lr.utils.SaveUtils
import com.selvarex.lr.utils.dialog.PopUpDialog

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter
import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File

class ResultActivity : BaseActivity() {

	//参数
	private var isVisibility = true
	/**
	 * Filled in initView from the "IMG" extra; toString turns a missing extra into the text "null"
	 * rather than failing.
	 */
	private var imgUrl = ""
	/**
	 * Base name of the source file up to its first dot, so "a.b.jpg" gives "a". It is both the
	 * saved file's name and part of the path handed to the media scanner.
	 */
	var imgName = ""
	/**
	 * Output folder shared by both save paths, built from the external storage root.
	 */
	val ontPutPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/lr"

	companion object {
		/**
		 * The path must name a file BitmapFactory can decode, because initView stores the decoded
		 * result in a non-null Bitmap.
		 */
		fun startActivity(
			context: Context,
			imgUrl: String
		) {
			val intent = Intent(context, ResultActivity::class.java)
			intent.putExtra("IMG", imgUrl)
			context.startActivity(intent)
		}
	}

	/**
	 * initClick runs before initView, but its listeners only touch the filters when tapped, and by
	 * then initView has created them.
	 */
	override fun onBaseCreate(savedInstanceState: Bundle?) {
		initClick()
		initView()
	}

	private fun initClick() {
		findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
		findViewById<ImageView>(R.id.noClick).setOnClickListener { finish() }
		// Hides the panel and records it as hidden, so the next tap on the image shows it again.
		findViewById<ImageView>(R.id.yesClick).setOnClickListener {
			isVisibility = false
			findViewById<NestedScrollView>(R.id.functionLayout).visibility = View.GONE
		}
		findViewById<ImageView>(R.id.saveClick).setOnClickListener {
			// A new dialog is built on every tap and kept in backDialog so the save coroutine can
			// dismiss it later.
			backDialog = PopUpDialog.btmWrapLog(mContext, R.layout.hint_layout, Gravity.CENTER)
			backDialog?.findViewById<TextView>(R.id.yes)?.setOnClickListener {
				val stringExtra = intent.getStringExtra("IMG")
				// Requires the "IMG" extra to be present; the file object is reused below to
				// delete the source after a successful save.
				val file = File(stringExtra!!)
				imgName = file.name.split(".")[0]
				lifecycleScope.launch(Dispatchers.IO) {
					// capture() waits for the GL view to render, so it runs on the IO dispatcher
					// rather than the main thread. The source file is deleted only once the capture
					// is written.
					val bitmap = findViewById<GPUImageView>(R.id.imgView).capture()
					if (SaveUtils.savePhotoToSDCard(mContext, bitmap, ontPutPath, imgName)) file.delete()
					// Toast, media scan and dialog dismissal touch the UI, so they are posted back
					// to the main dispatcher.
					lifecycleScope.launch(Dispatchers.Main) {
						ToastUtil.showShort(mContext, "已保存至相册")
						//通知相册扫描图片
						MediaScannerConnection.scanFile(mContext, arrayOf("$ontPutPath/$imgName.jpg"), null) { _, _ -> }
						backDialog?.dismiss()
					}
				}
			}
			backDialog?.findViewById<TextView>(R.id.no)?.setOnClickListener {
				backDialog?.dismiss()
			}
			backDialog?.show()
		}
		// Exporting names the file by the current time in milliseconds, keeps the source file,
		// requests no media scan and closes the screen.
		findViewById<TextView>(R.id.exportClick).setOnClickListener {
			lifecycleScope.launch(Dispatchers.IO) {
				val bitmap = findViewById<GPUImageView>(R.id.imgView).capture()
				SaveUtils.savePhotoToSDCard(mContext, bitmap, ontPutPath, System.currentTimeMillis().toString())
				lifecycleScope.launch(Dispatchers.Main) {
					ToastUtil.showShort(mContext, "已保存至相册")
					finish()
				}
			}
		}
		// isVisibility mirrors whether the panel is shown, so each tap flips both together.
		findViewById<LinearLayout>(R.id.imgLayout).setOnClickListener {
			if (isVisibility) {
				findViewById<NestedScrollView>(R.id.functionLayout).visibility = View.GONE
			} else {
				findViewById<NestedScrollView>(R.id.functionLayout).visibility = View.VISIBLE
			}
			isVisibility = !isVisibility
		}
	}

	private fun initView() {
		ImmersionBar.with(this).init()
		imgUrl = intent.getStringExtra("IMG").toString()
		val mBitmap: Bitmap = BitmapFactory.decodeFile(intent.getStringExtra("IMG"))
		// Multiplying by 1f forces float division; a 4000 by 3000 bitmap gives 1.333.
		val f = 1f * mBitmap.width / mBitmap.height
		findViewById<GPUImageView>(R.id.imgView).setRatio(f)
		findViewById<GPUImageView>(R.id.imgView).setImage(mBitmap)
		//调整seekBar
		findViewById<SeekBar>(R.id.textureBar).setPadding(21, 0, 21, 0)
		findViewById<SeekBar>(R.id.distinctBar).setPadding(21, 0, 21, 0)
		findViewById<SeekBar>(R.id.hazyBar).setPadding(21, 0, 21, 0)
		findViewById<SeekBar>(R.id.halationBar).setPadding(21, 0, 21, 0)
		findViewById<SeekBar>(R.id.midpointBar).setPadding(21, 0, 21, 0)
		findViewById<SeekBar>(R.id.eclosionBar).setPadding(21, 0, 21, 0)
		findViewById<SeekBar>(R.id.nostalgicBar).setPadding(21, 0, 21, 0)
		findViewById<SeekBar>(R.id.levels1Bar).setPadding(21, 0, 21, 0)
		findViewById<SeekBar>(R.id.levels2Bar).setPadding(21, 0, 21, 0)
		findViewById<SeekBar>(R.id.levels3Bar).setPadding(21, 0, 21, 0)
		//抽象效果添加
		filterGroup = GPUImageFilterGroup()
		//一、加强纹理
		contrastFilter = GPUImageContrastFilter()
		//三、朦胧模糊
		gaussianBlurFilter = GPUImageGaussianBlurFilter()
		//四、光晕边框
		vignetteFilter = GPUImageVignetteFilter()
		//五、中点效果
		levelsFilter = GPUImageLevelsFilter()
		//七、怀旧滤镜
		sepiaFilter = GPUImageSepiaFilter()

		// Centers the vignette on the image in normalized coordinates.
		vignetteFilter?.setVignetteCenter(PointF(0.5f, 0.5f))

		findViewById<SeekBar>(R.id.textureBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				// Progress 5 gives contrast 1.5, and progress 0 leaves contrast at 1.0.
				contrastFilter?.setContrast(1.0f + progress / 10f)
				findViewById<TextView>(R.id.textureTv).text = progress.toString()
				// Reassigning the group makes the view render again with the current parameters of
				// every filter added so far.
				findViewById<GPUImageView>(R.id.imgView).filter = filterGroup
			}

			override fun onStartTrackingTouch(seekBar: SeekBar) {
				// The filter joins the group once, when the first drag starts. Before the first
				// touch, the value set in onProgressChanged does not reach the rendered image.
				if (filterGroup?.filters?.contains(contrastFilter) == false) filterGroup?.addFilter(contrastFilter)
			}

			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		findViewById<SeekBar>(R.id.distinctBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				// Uses the same formula as the texture bar. contrast2Filter stays null until the
				// first drag starts, so progress changes before then have no effect.
				contrast2Filter?.setContrast(1.0f + progress / 10f)
				findViewById<TextView>(R.id.distinctTv).text = progress.toString()
				findViewById<GPUImageView>(R.id.imgView).filter = filterGroup
			}

			override fun onStartTrackingTouch(seekBar: SeekBar) {
				// The first drag creates this contrast stage; later drags move the same one.
				contrast2Filter = contrast2Filter ?: GPUImageContrastFilter()
				if (filterGroup?.filters?.contains(contrast2Filter) == false) filterGroup?.addFilter(contrast2Filter)
			}

			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		findViewById<SeekBar>(R.id.hazyBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				findViewById<TextView>(R.id.hazyTv).text = progress.toString()
				// The blur size is the raw progress value, so progress 3 gives blur size 3.0.
				gaussianBlurFilter?.setBlurSize(progress.toFloat())
				findViewById<GPUImageView>(R.id.imgView).filter = filterGroup
			}

			override fun onStartTrackingTouch(seekBar: SeekBar) {
				if (filterGroup?.filters?.contains(gaussianBlurFilter) == false) filterGroup?.addFilter(gaussianBlurFilter)
			}

			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		findViewById<SeekBar>(R.id.halationBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				// Progress above 10 switches to a white vignette whose end moves back as progress
				// grows: 15 gives end 0.5 with white, while 5 gives end 0.5 with black.
				val color = progress / 10f
				if (color > 1) {
					vignetteFilter?.setVignetteEnd((20 - progress) / 10f)
					vignetteFilter?.setVignetteColor(whiteArr)
				} else {
					vignetteFilter?.setVignetteEnd(color)
					vignetteFilter?.setVignetteColor(blackArr)
				}
				findViewById<GPUImageView>(R.id.imgView).filter = filterGroup
			}

			override fun onStartTrackingTouch(seekBar: SeekBar) {
				// The vignette start is reset to 0 on every drag, so the fade always begins at the
				// center.
				vignetteFilter?.setVignetteStart(0.0f)
				if (filterGroup?.filters?.contains(vignetteFilter) == false) filterGroup?.addFilter(vignetteFilter)
			}

			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		findViewById<SeekBar>(R.id.nostalgicBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				// Label and intensity share one scale, so progress 7 shows "0.7" and sets
				// intensity 0.7.
				findViewById<TextView>(R.id.nostalgicTv).text = (progress / 10f).toString()
				sepiaFilter?.setIntensity(progress / 10f)
				findViewById<GPUImageView>(R.id.imgView).filter = filterGroup
			}
			override fun onStartTrackingTouch(seekBar: SeekBar) {
				if (filterGroup?.filters?.contains(sepiaFilter) == false) filterGroup?.addFilter(sepiaFilter)
			}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		findViewById<SeekBar>(R.id.levels1Bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				// Sets the red channel's input range to 0–1 with gamma 1 + progress and output
				// range 0–1; progress 2 gives gamma 3.
				levelsFilter?.setRedMin(0f, (1.0 + progress).toFloat(), 1.0f, 0.0f, 1.0f)
				findViewById<GPUImageView>(R.id.imgView).filter = filterGroup
			}
			override fun onStartTrackingTouch(seekBar: SeekBar) {
				// All three levels bars drive one shared levelsFilter, and the contains check
				// keeps it in the group only once.
				if (filterGroup?.filters?.contains(levelsFilter) == false) filterGroup?.addFilter(levelsFilter)
			}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		findViewById<SeekBar>(R.id.levels2Bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				// Same mapping as the red bar, applied to the green channel of the shared levels
				// filter.
				levelsFilter?.setGreenMin(0f, (1.0 + progress).toFloat(), 1.0f, 0.0f, 1.0f)
				findViewById<GPUImageView>(R.id.imgView).filter = filterGroup
			}
			override fun onStartTrackingTouch(seekBar: SeekBar) {
				if (filterGroup?.filters?.contains(levelsFilter) == false) filterGroup?.addFilter(levelsFilter)
			}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
		findViewById<SeekBar>(R.id.levels3Bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
				// Same mapping again, for the blue channel.
				levelsFilter?.setBlueMin(0f, (1.0 + progress).toFloat(), 1.0f, 0.0f, 1.0f)
				findViewById<GPUImageView>(R.id.imgView).filter = filterGroup
			}
			override fun onStartTrackingTouch(seekBar: SeekBar) {
				if (filterGroup?.filters?.contains(levelsFilter) == false) filterGroup?.addFilter(levelsFilter)
			}
			override fun onStopTrackingTouch(seekBar: SeekBar) {}
		})
	}

	/********************************光晕边框*************************************************/
	private var redColor: Float = 0f
	private var greenColor: Float = 0f
	private var blueColor: Float = 0f

	/**
	 * Passed to setVignetteColor, where only the first three entries set the color: all ones in
	 * whiteArr, all zeros in blackArr.
	 */
	private val whiteArr = floatArrayOf(1f, 1f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
	private val blackArr = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
	/*****************************************************************************************/
	private var filterGroup: GPUImageFilterGroup? = null
	private var contrastFilter: GPUImageContrastFilter? = null
	private var gaussianBlurFilter: GPUImageGaussianBlurFilter? = null
	private var vignetteFilter: GPUImageVignetteFilter? = null
	private var levelsFilter: GPUImageLevelsFilter? = null
	private var sepiaFilter: GPUImageSepiaFilter? = null
	private var contrast2Filter: GPUImageContrastFilter? = null
	/**
	 * Holds the current save confirmation dialog; each tap on the save button replaces it.
	 */
	var backDialog: Dialog? = null

	/**
	 * Gives the base class no title view.
	 */
	override fun getTitleView(): View? {
		return null
	}

	/**
	 * Layout that holds every view id looked up in initClick and initView.
	 */
	override fun getLayoutId(): Int {
		return R.layout.act_result_layout
	}

	/**
	 * Gives the base class no Api instance.
	 */
	override fun onApiCreate(): Api? {
		return null
	}
}
