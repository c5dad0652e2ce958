/*
 * Reads and writes the command, pay_status and version entries in SPUtil under the same names and
 * keys that JudgeUtils uses, so values saved here steer BackgroundUtils. Each getter copies the
 * stored value into a private field and returns it as a String.
 */
package com.selvarex.lr.utils

import android.content.Context
import android.text.TextUtils

import com.selvarex.lib_base.utils.SPUtil

object ServerJudge {

    /**
     * These fields keep only the most recent value read by the matching getter.
     */
    private var comStatus = "0"
    private var payStatus = "0"
    private var appVersion  = 0


    fun setComStatus(context: Context, comData : String) {
        SPUtil.save(context, "command", "command_key", comData)
    }

    /**
     * Writes the same pay_status entry that getVipData overwrites after each server check.
     */
    fun setPayStstua(context: Context, payData : String) {
        SPUtil.save(context, "pay_status", "pay_status_key", payData)
    }

    fun setVersion(context: Context, versionCode : Int?) {
        SPUtil.save(context,"version", "version_key", versionCode)
    }

    /**
     * An empty or absent stored value is returned as "0", so callers never receive "".
     */
    fun getComStatus(context: Context) : String {
        comStatus = SPUtil.getString(context, "command", "command_key") ?: ""
        if (TextUtils.isEmpty(comStatus)) comStatus = "0"
        return comStatus
    }

    fun getPayStatus(context: Context) : String {
        payStatus = SPUtil.getString(context, "pay_status", "pay_status_key") ?: ""
        if (TextUtils.isEmpty(payStatus)) payStatus = "0"
        return payStatus
    }

    fun getVersion(context: Context) : String {
        // An absent version reads as 0 and is returned as "0".
        appVersion = SPUtil.getInt(context, "version", "version_key", 0)
        return appVersion.toString()
    }
}
