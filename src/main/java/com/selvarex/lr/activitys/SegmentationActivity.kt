/*
 * Decodes the image whose file path arrives in the "IMG" extra. On splitClick it cuts the image
 * into the typed rows × columns, keeps the pieces in a field, and shows them in a grid.
 * exportClick writes those pieces to storage. The companion's split, showPieces and export are
 * shared with SudokuActivity. Export writes the files on the IO dispatcher, then switches to the
 * main thread to toast and close.
 */
package com.selvarex.lr.activitys

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lib_base.utils.ToastUtil
import com.selvarex.lr.R
import com.selvarex.lr.net.Api
import com.selvarex.lr.utils.RecyUtils
import com.selvarex.lr.utils.SaveUtils
import com.selvarex.lr.utils.baserecycler.RecyclerAdapter
import com.selvarex.lr.utils.baserecycler.RecyclerViewHolder
import kotlinx.android.synthetic.main.act_segmentation_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Cuts the picked image into the rows × columns the user types and exports the pieces to lr.
 */
class SegmentationActivity : BaseActivity() {

    /**
     * Stays empty until a split succeeds, and export refuses to run while it is empty.
     */
    private var pieces: List<Bitmap> = emptyList()

    companion object {
        // The value is a file path, which onBaseCreate decodes with BitmapFactory.decodeFile.
        fun startActivity(context: Context, imgUrl: String) {
            val intent = Intent(context, SegmentationActivity::class.java)
            intent.putExtra("IMG", imgUrl)
            context.startActivity(intent)
        }

        /**
         * Equal pieces row by row; the pixels left over at the right and bottom edges are dropped.
         */
        fun split(bitmap: Bitmap, rows: Int, columns: Int): List<Bitmap> {
            // Integer division needs rows and columns of at least 1 and no larger than the
            // bitmap's size, or a side becomes 0. Example: a 1000 × 750 bitmap with 2 rows and 3
            // columns gives 333 × 375 pieces, and the rightmost 1 px column is dropped.
            val width = bitmap.width / columns
            val height = bitmap.height / rows
            return (0 until rows * columns).map {
                // Index it maps to column it % columns and row it / columns. With 3 columns, it =
                // 4 is column 1, row 1, so the piece starts at (333, 375) in the example above.
                Bitmap.createBitmap(bitmap, it % columns * width, it / columns * height, width, height)
            }
        }

        /**
         * Shows the pieces in a grid columns wide.
         */
        fun showPieces(context: Context, recyclerView: RecyclerView, pieces: List<Bitmap>, columns: Int) {
            RecyUtils.setRyLaSpanCount(recyclerView, context, columns)
            // A new adapter is set on each split, so the grid holds only the latest pieces.
            recyclerView.adapter = object : RecyclerAdapter<Bitmap>(pieces) {
                override fun bindData(holder: RecyclerViewHolder, item: Bitmap, position: Int) {
                    holder.findViewById<ImageView>(R.id.adapterImg).setImageBitmap(item)
                }

                override fun getLayoutIdType(viewType: Int): Int = R.layout.adapter_home_text
            }
        }

        /**
         * Writes each piece as lr/<millis>_<n>.jpg, then toasts and closes the screen.
         */
        fun export(activity: BaseActivity, pieces: List<Bitmap>) {
            val ontPutPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/lr"
            activity.lifecycleScope.launch(Dispatchers.IO) {
                // One timestamp is shared by the whole batch, so the files read <millis>_1 up to
                // <millis>_n in split order.
                val name = System.currentTimeMillis().toString()
                pieces.forEachIndexed { index, piece ->
                    SaveUtils.savePhotoToSDCard(activity.mContext, piece, ontPutPath, name + "_" + (index + 1))
                }
                // The toast and finish run on the main dispatcher because they touch the UI, and
                // they come only after every piece has been saved.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showShort(activity.mContext, "已保存至相册")
                    activity.finish()
                }
            }
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        // Null when the file cannot be decoded; the split check below then rejects every input.
        val bitmap = BitmapFactory.decodeFile(intent.getStringExtra("IMG"))
        imgView.setImageBitmap(bitmap)
        backClick.setOnClickListener {
            finish()
        }
        splitClick.setOnClickListener {
            // Text that is not a number becomes 0, which fails the range check.
            val rows = rowEdit.text.toString().toIntOrNull() ?: 0
            val columns = columnEdit.text.toString().toIntOrNull() ?: 0
            // Guarantees pieces of at least 1 × 1 px. Example: a 500 px tall image with 600 rows
            // would give height 0, so it is rejected.
            if (bitmap == null || rows < 1 || columns < 1 || rows > bitmap.height || columns > bitmap.width) {
                ToastUtil.showShort(mContext, "请输入行数和列数")
            } else {
                pieces = split(bitmap, rows, columns)
                showPieces(mContext, recyclerView, pieces, columns)
            }
        }
        exportClick.setOnClickListener {
            if (pieces.isEmpty()) {
                ToastUtil.showShort(mContext, "请先分割图片")
            } else {
                export(this, pieces)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.act_segmentation_layout

    override fun getTitleView(): View? = null

    override fun onApiCreate(): Api? = null
}
