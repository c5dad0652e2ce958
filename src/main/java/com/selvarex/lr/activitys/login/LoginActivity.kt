/*
 * Checks that phone and password are both filled in, then sends them through Api.toLogin. On
 * success it stores the returned token with SPUtil under APPTOKEN / APPTOKEN_KEY, opens
 * MineActivity and closes itself.
 */
package com.selvarex.lr.activitys.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil
import com.selvarex.lr.R
import com.selvarex.lr.activitys.BaseActivity
import com.selvarex.lr.activitys.ForgetActivity
import com.selvarex.lr.activitys.MineActivity
import com.selvarex.lr.beans.LoginBean
import com.selvarex.lr.net.Api
import kotlinx.android.synthetic.main.act_login_layout.*

/**
 * Phone and password login; the token it gets is what MainActivity's mineClick looks for.
 */
class LoginActivity : BaseActivity() {

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        // With redirect off, LibApi.post sends no token header. A 401 also skips onLoginNeeded,
        // which in Api would open another LoginActivity on top of this one.
        api.setRedirect(false)

        backClick.setOnClickListener {
            finish()
        }
        forgetClick.setOnClickListener {
            ForgetActivity.startActivity(mContext)
        }
        loginClick.setOnClickListener {
            login()
        }
    }

    private fun login() {
        val phone = phoneEdit.text.toString()
        val password = passwordEdit.text.toString()
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastUtil.showShort(mContext, "请输入账号密码")
            return
        }
        // Only success is handled here. For a non-success code LibApi has already toasted the
        // server's message, and errors then reach IBaseRequestImp's empty onRequestError.
        api.toLogin(phone, password, object : IBaseRequestImp<LoginBean>() {
            override fun onRequestSuccess(loginBean: LoginBean) {
                // LibApi.post reads this saved token and sends it as the "token" header on later
                // calls made with redirect on.
                SPUtil.save(mContext, SPUtil.APPTOKEN, SPUtil.APPTOKEN_KEY, loginBean.token)
                MineActivity.startActivity(mContext)
                finish()
            }
        })
    }

    companion object {

        fun startActivity(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.act_login_layout

    override fun getTitleView(): View? = null

    // A fresh Api on this screen's context; its redirect starts true until onBaseCreate turns it
    // off.
    override fun onApiCreate(): Api = Api(mContext)
}
