/*
 * Gates app access on stored flags and runs the purchase flow. BackgroundUtils reads the version,
 * command, tryout and pay_status entries from SPUtil; when the rules call for it, it opens
 * PayActivity and returns false. payDiaLog lets the user pick a payment path, which is held in
 * type, and requests an order through Api.setPayStatus. It then hands the returned data to the
 * WeChat PayReq or the Alipay PayTask. PayTask results come back through mHandler, which shows a
 * toast and calls getVipData to refresh pay_status, the flag BackgroundUtils checks. The dialog
 * references and type are object-level state shared across calls.
 */
package com.selvarex.lr.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CheckBox

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import com.selvarex.lib_base.net.BaseBack
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil
import com.selvarex.lr.App
import com.selvarex.lr.R
import com.selvarex.lr.activitys.PayActivity
import com.selvarex.lr.beans.WxBean
import com.selvarex.lr.net.Api
import com.selvarex.lr.utils.dialog.PopUpDialog
import com.selvarex.lr.utils.payutils.PayResult
import com.tencent.mm.opensdk.modelpay.PayReq

object JudgeUtils {

    /**
     * Tags the Message that carries the payV2 result so handleMessage can pick it out.
     */
    private const val SDK_PAY_FLAG = 1
    /**
     * resultStatus must equal this string for the success toast; any other value, null included,
     * takes the failure branch.
     */
    private const val REQUEST_STATUS = "9000"
    /**
     * payDialog holds the payment-method sheet and selpayDialog the selector from popupPay. Both
     * are dismissed after a successful order request.
     */
    private var payDialog: Dialog? = null
    private var selpayDialog: Dialog? = null
    /**
     * 1 selects the PayReq path and 2 the PayTask path. Because type is object-level, the last
     * choice carries over to the next payDiaLog call until a click changes it.
     */
    private var type = 1

    /**
     * Handler() with no Looper argument binds to the Looper of the thread that first initializes
     * JudgeUtils. handleMessage therefore runs there, not on the payment thread.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    val resultStatus = payResult.resultStatus
                    if (TextUtils.equals(
                            resultStatus,
                            REQUEST_STATUS
                        )
                    ) {
                        ToastUtil.showShort(App.getInstans(), "支付成功")
                    } else {
                        ToastUtil.showShort(App.getInstans(), "支付失败")
                    }
                    // Runs on success and failure alike, so pay_status is re-read from the server
                    // after every completed payV2 call.
                    getVipData()
                }
            }
        }
    }

    /**
     * Returns false and opens PayActivity only when tryout is "1", pay_status is "0", and either
     * the stored version exceeds the installed version code or command is "1"; otherwise it
     * returns true. Example: stored version 5, installed 3, tryout "1", pay "0" gives false; the
     * same flags with pay "1" give true.
     */
    fun BackgroundUtils(context: Context): Boolean {
        var isRes = true
        val versionStatus = SPUtil.getInt(context, "version", "version_key", 0)
        val payStatus = SPUtil.getString(context, "pay_status", "pay_status_key")
        val commandStatus = SPUtil.getString(context, "command", "command_key")
        val tryOutStatus = SPUtil.getString(context, "tryout", "")
        if (versionStatus.toInt() > PackageUtils.getVersionCode(context)) {
            if ("1" == tryOutStatus && "0" == payStatus) {
                isRes = false
                PayActivity.startActivity(context)
            }
        } else {
            isRes = if ("1" == commandStatus) {
                if ("1" == tryOutStatus && "0" == payStatus) {
                    // The also block sets isRes and launches PayActivity; the assignment from the
                    // if expression then sets isRes to false again.
                    false.also {
                        isRes = it
                        PayActivity.startActivity(context)
                    }
                } else {
                    true
                }
            } else {
                true
            }
        }
        return isRes
    }

    /**
     * Offers two choices: pay_click opens PayActivity directly and advertising_click opens
     * payDiaLog. Each choice also dismisses this selector. The null checks cover btmMatchLog
     * returning no dialog.
     */
    private fun popupPay(context: Context) {
        selpayDialog = PopUpDialog.btmMatchLog(context, R.layout.popup_sel_pay, Gravity.CENTER)
        if (null != selpayDialog) {
            selpayDialog!!.findViewById<View>(R.id.pay_click)?.setOnClickListener {
                PayActivity.startActivity(
                    context
                )
                selpayDialog!!.dismiss()
            }
        }
        if (null != selpayDialog) {
            selpayDialog!!.findViewById<View>(R.id.advertising_click)?.setOnClickListener {
                payDiaLog(
                    context
                )
                selpayDialog!!.dismiss()
            }
        }
        if (null != selpayDialog) {
            selpayDialog!!.show()
        }
    }

    @SuppressLint("SetTextI18n")
    fun payDiaLog(context: Context) {
        // The dialog is shown before its listeners are wired. Every lookup uses a safe call, so a
        // null dialog only skips the setup.
        payDialog = PopUpDialog.btmMatchLog(context, R.layout.sel_pay, Gravity.BOTTOM)
        if (null != payDialog) {
            payDialog!!.show()
        }
        val zfbCheck = payDialog?.findViewById<CheckBox>(R.id.zfb_check)
        val wxCheck = payDialog?.findViewById<CheckBox>(R.id.wx_check)
        // The two checkboxes act as a radio pair: each click checks one, clears the other and
        // records type.
        payDialog?.findViewById<View>(R.id.wx_click)?.setOnClickListener {
            wxCheck?.isChecked = true
            zfbCheck?.isChecked = false
            type = 1
        }


        payDialog?.findViewById<View>(R.id.zfb_click)?.setOnClickListener {
            wxCheck?.isChecked = false
            zfbCheck?.isChecked = true
            type = 2
        }

        payDialog?.findViewById<View>(R.id.ok_click)?.setOnClickListener {
            // The same getBlueId value identifies the buyer to both setPayStatus and getAllVip.
            val uniqueID = MathUtils.getBlueId(context)
            // The current Unix time in seconds plus 300, as a string; at 1,000,000 s this sends
            // "1000300".
            val timeCode = (System.currentTimeMillis() / 1000 + 300).toString()
            if (type == 1) {
                Api(context).setPayStatus(
                    uniqueID, "3", "lr图片换色大师购买", timeCode,
                    "https://pay.example/index/Pay/wx_pay",
                    object : IBaseRequestImp<BaseBack>() {
                        override fun onRequestSuccess(baseBack: BaseBack) {
                            val req = PayReq()
                            // baseBack.data is parsed as WxBean, whose fields map one-to-one onto
                            // PayReq; packageValue is fixed to "Sign=WXPay".
                            val wxBean = Gson().fromJson(baseBack.data, WxBean::class.java)
                            req.appId = wxBean.appid
                            req.partnerId = wxBean.partnerid
                            req.prepayId = wxBean.prepayid
                            req.nonceStr = wxBean.noncestr
                            req.timeStamp = wxBean.timestamp
                            req.packageValue = "Sign=WXPay"
                            req.sign = wxBean.sign
                            // This path neither shows a toast nor calls getVipData here; only the
                            // PayTask path reports back through mHandler.
                            App.wxApi.sendReq(req)
                            selpayDialog?.dismiss()
                            payDialog?.dismiss()
                        }
                    })
            } else {
                Api(context).setPayStatus(
                    uniqueID,
                    "3",
                    "lr图片换色大师购买",
                    timeCode,
                    "https://pay.example/index/Pay/ali_pay",
                    object : IBaseRequestImp<BaseBack>() {
                        override fun onRequestSuccess(baseBack: BaseBack) {
                            // payV2 waits for the payment to finish, so it runs on a new thread,
                            // and its result map is posted to mHandler as SDK_PAY_FLAG. context
                            // must be an Activity, or the cast throws on that thread.
                            val payRunnable = Runnable {
                                val alipay = PayTask(context as Activity)
                                val result = alipay.payV2(baseBack.data, true)
                                val msg = Message()
                                msg.what = SDK_PAY_FLAG
                                msg.obj = result
                                mHandler.sendMessage(msg)
                            }
                            val payThread = Thread(payRunnable)
                            payThread.start()
                            // The dialogs close right after the thread starts, without waiting for
                            // the payment result.
                            selpayDialog?.dismiss()
                            payDialog?.dismiss()
                        }
                    })
            }
        }

    }


    /**
     * Takes its context from App.getInstans() rather than from a caller, so mHandler can call it
     * with no arguments.
     */
    fun getVipData() {
        val context: Context = App.getInstans()
        val uniqueID = MathUtils.getBlueId(context)
        Api(context).setRedirect(false)
        Api(context).getAllVip(
            uniqueID,
            object : IBaseRequestImp<BaseBack>() {
                override fun onRequestSuccess(t: BaseBack) {
                    // Empty data (not a VIP) stores "0", any data "1". Only errorCode -1 stores "0";
                    // any other error leaves the stored value unchanged.
                    SPUtil.save(context, "pay_status", "pay_status_key", if (TextUtils.isEmpty(t.data)) "0" else "1")
                }

                override fun onRequestError(errorCode: Int, errorMsg: String) {
                    if (errorCode == -1) {
                        SPUtil.save(context, "pay_status", "pay_status_key", "0")
                    }
                }
            })
    }

}
