/*
 * Runs the password-reset screen, where the user enters a phone number, a new password and a
 * verification code. A successful code request starts a countdown on the code button, driven by a
 * Handler that re-posts itself every second. Submitting checks the code first and then uses the
 * user id from that reply to set the new password, closing the screen on success. onDestroy drops
 * any pending countdown tick.
 */
package com.selvarex.lr.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp;
import com.selvarex.lib_base.net.BaseBack;
import com.selvarex.lib_base.utils.ToastUtil;
import com.selvarex.lr.R;
import com.selvarex.lr.beans.ObjectBean;
import com.selvarex.lr.net.Api;

public class ForgetActivity extends BaseActivity {
    @BindView(R.id.phone_edit)
    EditText phoneEdit;
    @BindView(R.id.password_edit)
    EditText passwordEdit;
    @BindView(R.id.code_edit)
    EditText codeEdit;
    @BindView(R.id.get_code_click)
    TextView getCodeClick;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ForgetActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View getTitleView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_forget_layout;
    }

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this).init();
        api.setRedirect(false);
    }

    @OnClick({R.id.back_click, R.id.get_code_click, R.id.push_click})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_click:
                finish();
                break;
            case R.id.push_click:
                pushData();
                break;
            case R.id.get_code_click:
                getCode();
                break;
        }
    }

    /**
     * Only the phone field is required here. The countdown starts only from the success callback,
     * so a request that does not succeed leaves the button clickable.
     */
    private void getCode() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号");
            return;
        }
        api.sendCode(phone, 3, new IBaseRequestImp<BaseBack>() {
            @Override
            public void onRequestSuccess(BaseBack isSuccess) {
                handler.sendEmptyMessage(1);
                ToastUtil.showShort(mContext, isSuccess.getMsg());
            }
        });
    }

    /**
     * Stops at the first empty field, checked in the order phone, password, code. The two requests
     * are chained because forgetPassWord needs the user id that checkCode returns; password is
     * captured by the inner callback.
     */
    private void pushData() {
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(mContext, "请输入密码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(mContext, "请输入验证码");
            return;
        }
        //校验验证码
        api.checkCode(phone, code, new IBaseRequestImp<ObjectBean>() {
            @Override
            public void onRequestSuccess(ObjectBean dataBean) {
                api.forgetPassWord(dataBean.getUser_id(), password, new IBaseRequestImp<BaseBack>() {
                    @Override
                    public void onRequestSuccess(BaseBack messageDataBean) {
                        ToastUtil.showShort(mContext, messageDataBean.getMsg());
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Seconds left on the countdown; 120 is both the start value and the value it is reset to when
     * it runs out.
     */
    private int second = 120;
    /**
     * Each what=1 message disables the button, decrements second, shows it and posts the next tick
     * a second later. From 120 the first tick shows 119 at once and the display reaches 0 after
     * 119 seconds; the tick a second after that finds second at 0, restores the label, re-enables
     * the button and resets second to 120.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getCodeClick.setClickable(false);

                if (second > 0) {
                    second--;
                    getCodeClick.setText(second + "");
                    Message msg2 = handler.obtainMessage(1);
                    handler.sendMessageDelayed(msg2, 1000);
                } else {
                    second = 120;
                    getCodeClick.setText("获取验证码");
                    getCodeClick.setClickable(true);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued ticks so no delayed message updates the button after the activity is
        // destroyed.
        handler.removeMessages(1);
    }
}
