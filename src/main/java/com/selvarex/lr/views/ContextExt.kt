/*
 * Kotlin extension helpers for Context, Fragment and View. They read the status bar height from
 * the platform's dimen resource, set window system-UI flags, orientation and navigation bar
 * colour, show short toasts and request permissions before running a block. They also build
 * timestamp-named files and paths in the public DCIM directory. The Fragment helpers call
 * requireActivity or requireContext, so the fragment must be attached when they run.
 */
package com.selvarex.lr.views

import android.content.Context
import android.content.pm.ActivityInfo
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import java.io.File

fun Context.statusHeight(): Int {
    var result = 0
    // getIdentifier returns 0 when the resource is absent, so the height then stays 0.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    return result
}

fun Fragment.statusHeight(): Int {
    var result = 0
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    return result
}

/**
 * isDark 为 false 时状态栏使用深色字体
 */
fun Fragment.darkStatus(isDark: Boolean) {
    // This replaces every earlier visibility flag: isDark true adds LAYOUT_STABLE, false adds
    // LIGHT_STATUS_BAR for dark icons.
    requireActivity().window.decorView.systemUiVisibility = 0 or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            if (isDark) View.SYSTEM_UI_FLAG_LAYOUT_STABLE else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
}

fun Fragment.navigationBarColor(color: Int) {
    requireActivity().window.navigationBarColor = color
}

fun Context.cameraDir(): File {
    val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")

    if (!file.exists()) {
        // The result of mkdir is ignored, and it creates only the final level, so the returned
        // directory may not exist.
        file.mkdir()
    }

    return file
}


fun Context.scanningFile(path: String, mimeType: String) {
    MediaScannerConnection.scanFile(this, arrayOf(path), arrayOf(mimeType), null)
}

fun View.offsetState() {
    var result = 0
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    // Left, right and bottom padding are reset to 0, not kept.
    this.setPadding(0, result, 0, 0)
}

fun Fragment.toast(text: String) {
    Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
}

fun Fragment.runWithPermissions(permissions: Array<String>, block:()->Unit) {
    // Each call registers a new launcher, and AndroidX allows registering only before the fragment
    // is started.
    registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()){
        for (permission in permissions) {
            val result = it[permission]
            // A missing or denied entry ends the callback early, so block runs only when every
            // permission is granted, and at once for an empty array.
            if(result != true) return@registerForActivityResult
        }
        block()
    }.launch(permissions)

}

fun Fragment.fullscreen(enable: Boolean) {
    if(enable) {
        requireActivity().window.decorView.systemUiVisibility =
            (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
        // Entering fullscreen also forces landscape, and leaving it forces portrait.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

    }else{
        requireActivity().window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}

fun Context.createWithSuffix(suffix: String): File {
    val timestamp = System.currentTimeMillis()
    // With timestamp 123 and suffix "mp4" the name is 123.mp4; a repeat in the same millisecond
    // makes createNewFile return false and keep the existing file.
    val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "${timestamp}.${suffix}")

    file.createNewFile()

    return file
}

fun Context.obtainPathBySuffix(suffix: String): String {
    val timestamp = System.currentTimeMillis()
    val file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    // Gives the same timestamp path as createWithSuffix but creates no file.
    return "${file.absolutePath}/${timestamp}.${suffix}"
}
