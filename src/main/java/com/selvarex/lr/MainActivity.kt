/*
 * Home screen activity that sends each feature tile to an image tool, a login or profile page,
 * another app or a puzzle flow. Most image tiles go the same way: a permission check, then selImg
 * with a feature index, then a single-image picker with crop, then a JudgeUtils.BackgroundUtils
 * gate, then the matching editor screen. SharedPreferences entries read through SPUtil ("command",
 * "pay_status", "tryout", "apptoken") hold the state that links these steps. getVipData writes the
 * pay status that selImg later reads to decide on a trial notice. The back key finishes the
 * activity only when pressed twice within three seconds.
 */
package com.selvarex.lr

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import com.selvarex.lib_base.net.BaseBack
import com.selvarex.lib_base.utils.GlideEngine
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil
import com.selvarex.lr.activitys.BaseActivity
import com.selvarex.lr.activitys.ColourActivity
import com.selvarex.lr.activitys.DenoiseActivity
import com.selvarex.lr.activitys.EnhanceActivity
import com.selvarex.lr.activitys.FeedBackActivity
import com.selvarex.lr.activitys.LuminanceActivity
import com.selvarex.lr.activitys.MineActivity
import com.selvarex.lr.activitys.PhotoAlbumActivity
import com.selvarex.lr.activitys.ResultActivity
import com.selvarex.lr.activitys.RotateActivity
import com.selvarex.lr.activitys.SegmentationActivity
import com.selvarex.lr.activitys.SudokuActivity
import com.selvarex.lr.activitys.login.LoginActivity
import com.selvarex.lr.net.Api
import com.selvarex.lr.utils.ActivityManager
import com.selvarex.lr.utils.GlideEg
import com.selvarex.lr.utils.JudgeUtils
import com.selvarex.lr.utils.MathUtils
import com.selvarex.lr.utils.PackageUtils
import com.selvarex.lr.utils.PermissionUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.xinlan.imageeditlibrary.editimage.EditImageActivity
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo

import java.io.File

class MainActivity : BaseActivity() {

    companion object {
        /**
         * Starts this screen with an explicit intent that carries no extras and no flags.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        //跳转参数
        /**
         * Request code for starting [EditImageActivity]
         */
        const val ACTION_REQUEST_EDITIMAGE = 9
    }


    var CUTID = 987
    var SELID = 936

    private var dialog: Dialog? = null
    private val content: String = "请您先阅读并知悉《用户协议》与《隐私政策》，（以下简称“本协议”），确保您充分理解本协议中各条款，我们将严格的保护您的信息安全。" + "基于您的明示授权，我们需要获取存储，以及相机权限，供App的可以完整运行。您有权拒绝或取消授权。点击“同意”即表示您已阅读并同意所有条款,可以继续使用我们的产品与服务。"
    /**
     * Each tile handler sets this just before calling selImg. selImg's parameter has the same name
     * and hides this field, so the when branch uses the value that was passed in.
     */
    private var index = 0
    /**
     * selImg overwrites this for every picked media item before it launches a tool, so it always
     * holds the most recent pick.
     */
    private var imgUrl: String = ""
    /**
     * Folder for crop output, edited images and puzzle output. cutImg and selImg create it with
     * mkdirs before opening the picker.
     */
    internal val savePath =
        Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/lr"

    /**
     * The immersion bar is set up before setStatusBar, and the activity is registered with
     * ActivityManager before any network work starts.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()

        ActivityManager.addActivity(this)
        val command = SPUtil.getString(mContext, "command", "command_key")
        // Payment state is fetched only when the "command" flag is "1". selImg checks the same
        // flag before showing its trial notice.
        if ("1" == command) {
            getVipData()
        }
        initClick()
    }

    /**
     * Binds every tile on the layout. Each image tile repeats the same permission guard and
     * differs only in the index it passes.
     */
    private fun  initClick(){
        findViewById<LinearLayout>(R.id.tailorClick).setOnClickListener {//剪裁
            cutImg()
        }

        findViewById<LinearLayout>(R.id.editClick).setOnClickListener {// 编辑图片
            // When permission is missing, getPeriMssion asks for it and the click stops there. Its
            // onGranted is empty, so the user has to tap the tile again after granting.
            if (PermissionUtils.isGranted(*App.mPermission)) {
                // The index values match the when branches in selImg: 1 editor, 2 rotate, 3
                // colour, 4 result, 5 luminance, 6 enhance, 7 denoise, 8 segmentation.
                index = 1
                selImg(index)
            } else {
                getPeriMssion()//权限
            }
        }

        findViewById<ImageView>(R.id.serviceClick).setOnClickListener {//客服
            FeedBackActivity.startActivity(this@MainActivity.mContext)
        }

        findViewById<ImageView>(R.id.bannerImg).setOnClickListener {//图片跳转
            // Hands a package name to PackageUtils to open another installed app.
            PackageUtils.startPackageName(this@MainActivity.mContext, "com.selvarex.ps", "")
        }

        // This tile skips the picker and the index and opens PhotoAlbumActivity directly.
        findViewById<LinearLayout>(R.id.takePictureClick).setOnClickListener {//拍照
            if (PermissionUtils.isGranted(*App.mPermission)) {
                PhotoAlbumActivity.startActivity(this@MainActivity.mContext)
            } else {
                getPeriMssion()
            }
        }

        findViewById<LinearLayout>(R.id.rotateClick).setOnClickListener {//旋转 图
            if (PermissionUtils.isGranted(*App.mPermission)) {
                index = 2
                selImg(index)
            } else {
                getPeriMssion()
            }
        }

        findViewById<ImageView>(R.id.mineClick).setOnClickListener {//页面
            val apptoken = SPUtil.getString(mContext, "apptoken", "apptoken_key")
            // TextUtils.isEmpty is true for both null and "", so a missing token sends the user to
            // login and any stored token opens the profile page.
            if (TextUtils.isEmpty(apptoken)) {
                LoginActivity.startActivity(this@MainActivity.mContext)
            } else {
                MineActivity.startActivity(this@MainActivity.mContext)
            }
        }

        findViewById<LinearLayout>(R.id.colourClick).setOnClickListener {//更变颜色
            if (PermissionUtils.isGranted(*App.mPermission)) {
                index = 3
                selImg(index)
            } else {
                getPeriMssion()
            }
        }

        findViewById<LinearLayout>(R.id.resultClick).setOnClickListener {//图片识别
            if (PermissionUtils.isGranted(*App.mPermission)) {
                index = 4
                selImg(index)
            } else {
                getPeriMssion()

            }

        }

        findViewById<LinearLayout>(R.id.luminanceClick).setOnClickListener {//亮度
            if (PermissionUtils.isGranted(*App.mPermission)) {
                index = 5
                selImg(index)
            } else {
                getPeriMssion()
            }

        }

        findViewById<LinearLayout>(R.id.enhanceClick).setOnClickListener {//增强
            if (PermissionUtils.isGranted(*App.mPermission)) {
                index = 6
                selImg(index)
            } else {
                getPeriMssion()
            }

        }

        findViewById<LinearLayout>(R.id.denoiseClick).setOnClickListener {//降噪
            if (PermissionUtils.isGranted(*App.mPermission)) {
                index = 7
                selImg(index)
            } else {
                getPeriMssion()
            }

        }

        findViewById<LinearLayout>(R.id.segmentationClick).setOnClickListener {//分割
            if (PermissionUtils.isGranted(*App.mPermission)) {
                index = 8
                selImg(index)
            } else {
                getPeriMssion()
            }
        }

        findViewById<LinearLayout>(R.id.puzzleClick).setOnClickListener {//拼接
            if (PermissionUtils.isGranted(*App.mPermission)) {
                val mContext=this@MainActivity.mContext
                // When BackgroundUtils returns false, the tap does nothing.
                if (JudgeUtils.BackgroundUtils(mContext)) { //获取照片拼图
                    // Lets the user pick up to 9 photos with the puzzle menu turned off. Under
                    // FileProvider rules, the authority string must match a provider declared in
                    // the manifest.
                    EasyPhotos.createAlbum(this@MainActivity, false, GlideEg.getInstance())
                        .setCount(9)
                        .setPuzzleMenu(false)
                        .setFileProviderAuthority("com.selvarex.camera.fileProvider")
                        .start(object : SelectCallback() {
                            override fun onResult(photos: java.util.ArrayList<Photo>, isOriginal: Boolean) {
                                // The picked photos go straight into the puzzle screen, which
                                // writes to savePath and uses request code 103.
                                EasyPhotos.startPuzzleWithPhotos(this@MainActivity, photos, savePath,
                                    "AlbumBuilder", 103, false, GlideEg.getInstance());
                            }
                        })
                }
            } else {
                getPeriMssion()
            }

        }

        findViewById<LinearLayout>(R.id.sudokuClick).setOnClickListener {//数独
            if (PermissionUtils.isGranted(*App.mPermission)) {
                val mContext=this@MainActivity.mContext
                // Same gate as the puzzle tile, but it opens SudokuActivity without picking an
                // image.
                if (JudgeUtils.BackgroundUtils(mContext)) {
                    SudokuActivity.startActivity(this@MainActivity.mContext)
                }
            } else {
                getPeriMssion()
            }
        }
    }

    /**
     * Stores "1" when the VIP response has non-empty data and "0" when it is empty. An error with
     * code -1 also stores "0". Any other error code leaves the previous pay_status in place, so a
     * stale "1" can remain.
     */
    fun getVipData() {
        val blueId = MathUtils.getBlueId(mContext)
        val api = Api(mContext)
        // Redirect is turned off on this Api instance only, which is separate from the one
        // onApiCreate returns.
        api.setRedirect(false)
        api.getAllVip(blueId, object : IBaseRequestImp<BaseBack>() {
            override fun onRequestSuccess(baseBack: BaseBack) {
                if (TextUtils.isEmpty(baseBack.getData())) {
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "0")
                } else {
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "1")
                }
            }

            override fun onRequestError(error_code: Int, error_msg: String) {
                if (error_code == -1) {
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "0")
                }
            }
        })
    }
    //判断得到权限
    fun getPeriMssion(){
        // Requests the permissions only if at least one is still missing. A denial shows a toast
        // and changes nothing else.
        if (!PermissionUtils.isGranted(*App.mPermission)) {
            val utils = PermissionUtils.permission(*App.mPermission)
            utils.callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                }

                override fun onDenied() {
                    ToastUtil.showShort(
                        this@MainActivity.mContext,
                        "您没有给予必要权限,部分功能无法使用"
                    )
                }
            })
            utils.request()
        }
    }
    //剪切 图片
    private fun cutImg() {
        // Crop-only flow. It makes sure savePath exists, lets the user pick one image and crop it
        // with a draggable frame, then shows where the crop was saved.
        val file = File(savePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        PictureSelector.create(this@MainActivity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)//主题样式
            .isWeChatStyle(true)
            .isWithVideoImage(false)
            .maxSelectNum(1)//最大照片数
            .minSelectNum(1)//最小照片数
            .imageSpanCount(4)//每行显示个数
            .isReturnEmpty(false)//关闭空选择结果返回操作
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false)
            .synOrAsy(true)//同步true或异步false 压缩
            .isEnableCrop(true)// 裁剪
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .cutOutQuality(90)// 裁剪输出质量
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // The !! on the list and on each item throws if the picker returns null. With
                // isReturnEmpty(false), the picker requires a selection before it confirms.
                override fun onResult(result: List<LocalMedia?>?) {
                    // 结果回调

                    for (media in result!!) {
                        Toast.makeText(
                            this@MainActivity.mContext,
                            "保存至：${media!!.cutPath}",Toast.LENGTH_LONG
                        ).show()
                    }
                }

                override fun onCancel() {

                }
            })
    }

    private fun selImg(index: Int) {
        //临时试用
        val tryout = SPUtil.getString(mContext, "tryout", "")
        val command = SPUtil.getString(mContext, "command", "command_key")
        //是否已经支付
        val payStatus = SPUtil.getString(mContext, "pay_status", "pay_status_key")

        // The notice appears only when all three flags match. For example, command "1", pay_status
        // "0" and tryout "0" show it. It does not block the picker, which still opens. After the
        // first launch below, tryout becomes "1" and the notice stops.
        if ("1" == command && "0" == payStatus && "0" == tryout) {
            Toast.makeText(this@MainActivity, "本次为免费试用，VIP解锁全部功能", Toast.LENGTH_LONG).show()
        }

        val file = File(savePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        PictureSelector.create(this@MainActivity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)//主题样式
            .isWeChatStyle(true)
            .maxSelectNum(1)//最大照片数

            .minSelectNum(1)//最小照片数
            .imageSpanCount(4)//每行显示个数
            .isReturnEmpty(true)//开启空选择结果返回操作
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false)
            .isEnableCrop(true)
            .freeStyleCropEnabled(false)//裁剪框不可拖动
            .circleDimmedLayer(false)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    for (media in result) {
                        // The crop's output when there is one; else, from API 29 the picker's
                        // androidQToPath is used instead of path, so the editors receive a file
                        // path under scoped storage.
                        imgUrl = if (media.isCut) media.cutPath
                            else if (Build.VERSION.SDK_INT >= 29) media.androidQToPath else media.path

                        val mContext=this@MainActivity.mContext
                        // tryout is saved as "1" before the tool is chosen. This happens for any
                        // index, including one with no matching branch, as long as the gate
                        // passes.
                        if (JudgeUtils.BackgroundUtils(mContext)) {
                            SPUtil.save(mContext, "tryout", "", "1")
                            when (index) {
                                // The output name uses the current time in milliseconds, so each
                                // edit gets a new .jpg in savePath.
                                1 -> EditImageActivity.start(
                                    this@MainActivity,
                                    imgUrl,
                                    savePath + "/" + System.currentTimeMillis() + ".jpg",
                                    ACTION_REQUEST_EDITIMAGE
                                )
                                2 -> RotateActivity.startActivity(mContext, imgUrl)
                                3 -> ColourActivity.startActivity(mContext, imgUrl)
                                4 -> ResultActivity.startActivity(mContext, imgUrl)
                                5 -> LuminanceActivity.startActivity(mContext, imgUrl)
                                6 -> EnhanceActivity.startActivity(mContext, imgUrl)
                                7 -> DenoiseActivity.startActivity(mContext, imgUrl)
                                8 -> SegmentationActivity.startActivity(mContext, imgUrl)
                            }
                        }
                    }
                }
                override fun onCancel() {

                }
            })
    }

    private var hasPressedBack = false
    /**
     * The first back press sets the flag and shows a toast. A Handler on the main looper clears
     * the flag after 3000 ms. A second press inside that window calls finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasPressedBack) { //已经按过一次了，退出！
                finish()
            } else { //没按过，现在按了，就设置为true
                hasPressedBack = true
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
                //3秒后自动设置为false
                Handler().postDelayed({
                    hasPressedBack = false
                }, 3000);
            }
            // Returning true consumes the back event, so the default back behaviour never runs for
            // this key.
            return true;
        } else {
            // All other keys go to the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns a new Api built on this activity's context each time it is called.
     */
    override fun onApiCreate(): Api? {
        return Api(mContext)
    }

    // 获取视图id
    override fun getLayoutId(): Int = R.layout.act_main_layout

    // 头部视图
    override fun getTitleView(): View? = null


}
