/*
 * Runs a CameraX camera screen. On creation it picks a lens, creates the save folder and a
 * background analysis thread, and binds photo capture and a frame analyzer to the activity
 * lifecycle. A shutter tap writes a timestamped JPEG and has the media scanner index it. The saved
 * photo then appears in a preview with a back control, while the switch control flips the lens and
 * rebinds. The executor made in initView must exist before startCamera hands it to the analyzer,
 * and onDestroy shuts it down.
 */
package com.selvarex.lr.activitys

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.selvarex.lr.R
import com.selvarex.lr.net.Api
import com.selvarex.lr.utils.ActivityManager
import com.luck.picture.lib.tools.ToastUtils
import kotlinx.android.synthetic.main.act_camera_layout.*
import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraActivity : BaseActivity() {

    companion object {
        private const val TAG = "CameraXBasic"
        private const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"
        private const val REQUEST_CODE_PERMISSIONS = 10
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

        fun startActivity(context: Context) {
            val intent = Intent(context, CameraActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Replaced on every bind in startCamera, and null until the first provider callback runs, so
     * takePhoto does nothing before then.
     */
    private var imageCapture: ImageCapture? = null

    private lateinit var outputDirectory: File

    /**
     * A single thread, so analyze calls run one after another and off the main thread.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Starts at the back lens, but initView flips it, so the first bind uses the front lens.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ActivityManager.addActivity(this)

        initView()

        initClick()
    }

    private fun initClick() {
        // Leaves the preview mode that onImageSaved enters and brings back the close control.
        backClick.setOnClickListener {
            picImg.visibility = View.GONE
            backClick.visibility = View.GONE
            closeClick.visibility = View.VISIBLE
        }
        closeClick.setOnClickListener {
            finish()
        }
        camera_capture_button.setOnClickListener {
            // Loading shows only while a capture can run and call back to hide it.
            if (imageCapture != null) loadview.visibility = View.VISIBLE
            takePhoto()
        }
        cut_click.setOnClickListener {
            // Toggles between the two lenses, then rebinds so the new lens replaces the old one.
            lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK){
                CameraSelector.LENS_FACING_FRONT
            }else{
                CameraSelector.LENS_FACING_BACK
            }
            startCamera()
        }
    }

    private fun initView() {
        // Because lensFacing starts at the back, this swap opens the screen on the front lens.
        lensFacing = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
            CameraSelector.LENS_FACING_BACK
        } else {
            CameraSelector.LENS_FACING_FRONT
        }

        outputDirectory = getOutputDirectory()

        // Must be created before startCamera, whose callback gives this executor to the analyzer.
        cameraExecutor = Executors.newSingleThreadExecutor()

        startCamera()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_camera_layout
    }

    private fun takePhoto() {

        imageCapture?.let { imageCapture ->
            val photoFile = File(
                outputDirectory,
                SimpleDateFormat(FILENAME_FORMAT, Locale.US).format(System.currentTimeMillis()) + ".jpg"
            )
            // The file name is the current time to the millisecond in the FILENAME_FORMAT pattern
            // plus .jpg, and Locale.US keeps its digits ASCII in any device language.
            val imgCaptureFile = ImageCapture.OutputFileOptions.Builder(photoFile).build()
            // Callbacks run on the main executor, so they can change views directly, and both
            // paths hide the loading view.
            imageCapture.takePicture(imgCaptureFile, ContextCompat.getMainExecutor(this),object :ImageCapture.OnImageSavedCallback{
                override fun onError(exc: ImageCaptureException) {
                    Log.e(TAG, "保存失败: ${exc.message}", exc)
                    loadview.visibility=View.GONE
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    val savedUri = Uri.fromFile(photoFile)
                    // Indexes the new file so gallery apps can list it, and ignores the completion
                    // callback.
                    MediaScannerConnection.scanFile(
                        mContext,
                        arrayOf(photoFile.absolutePath),
                        null
                    ) { _, _ -> }
                    loadview.visibility=View.GONE
                    ToastUtils.s(mContext, "图片已保存至相册..")
                    // Enters preview mode, which backClick undoes.
                    picImg.visibility = View.VISIBLE
                    backClick.visibility = View.VISIBLE
                    closeClick.visibility = View.GONE
                    Glide.with(mContext).load(savedUri).into(picImg)
                }

            })
        }

    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(mContext)
        // Binds capture and the luminosity analysis to this screen's lifecycle with the chosen lens.
        cameraProviderFuture.addListener({
            // get does not block here, since the listener runs only after the future completes.
            val cameraProvider = cameraProviderFuture.get()
            imageCapture = ImageCapture.Builder().build()
            val imageAnalysis = ImageAnalysis.Builder().build()
            imageAnalysis.setAnalyzer(cameraExecutor, LuminosityAnalyzer { luma -> Log.d(TAG, "亮度: $luma") })
            val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
            try {
                // Clearing earlier bindings lets a lens switch replace the previous use cases
                // instead of adding to them.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, imageAnalysis)
            } catch (exc: Exception) {
                // A bind failure, such as a missing lens, is only logged.
                Log.e(TAG, "相机绑定失败", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private class LuminosityAnalyzer(private val listener: (luma: Double) -> Unit) : ImageAnalysis.Analyzer {
        private fun ByteBuffer.toByteArray(): ByteArray {
            // Rewinding resets the position so the whole buffer is copied.
            rewind()
            val data = ByteArray(remaining())
            get(data)
            return data
        }

        override fun analyze(image: ImageProxy) {
            // With ImageAnalysis' default YUV_420_888 output, plane 0 holds the luminance samples.
            val buffer = image.planes[0].buffer
            val data = buffer.toByteArray()
            // Masking maps signed bytes to 0..255, so byte -1 becomes 255. An empty buffer would
            // average to NaN.
            val pixels = data.map { it.toInt() and 0xFF }
            val luma = pixels.average()

            listener(luma)

            // Closing the frame lets ImageAnalysis deliver the next one.
            image.close()
        }
    }

    private fun getOutputDirectory(): File {
        val mediaDir = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/lr"
        // mkdirs creates any missing parents and simply returns false if the folder already
        // exists.
        return File(mediaDir).apply { mkdirs() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the analysis thread created in initView.
        cameraExecutor.shutdown()
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }
}
