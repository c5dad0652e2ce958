/*
 * Feedback form screen with a phone field and a content field, shown with the shared back-title
 * bar and ImmersionBar styling. Tapping submit_btn checks that both fields are filled and, if they
 * are, shows a success toast and closes the screen.
 */
package com.selvarex.lr.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.selvarex.lib_base.utils.ToastUtil;
import com.selvarex.lib_base.views.FontLayout;
import com.selvarex.lr.R;
import com.selvarex.lr.net.Api;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.layout_title)
    FontLayout layoutTitle;
    @BindView(R.id.iv_nav_back)
    ImageView ivNavBack;
    @BindView(R.id.tv_nav_title)
    TextView tvNavTitle;
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.content_et)
    EditText contentEt;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        setBackTitle("意见反馈");

        // ImmersionBar applies its default immersive status-bar styling to this activity.
        ImmersionBar.with(this).init();
    }

    @Override
    public View getTitleView() {
        return layoutTitle;
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_feedback_layout;
    }

    @OnClick(R.id.submit_btn)
    public void onViewClicked() {
        String phone = phoneEt.getText().toString();
        String content = contentEt.getText().toString();

        // Phone is checked before content, so with both empty only the phone prompt appears; the
        // number's format is not checked.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort(mContext, "请输入您宝贵的意见");
            return;
        }

        // With both fields filled, the method shows the success toast and finishes, making no
        // further calls.
        ToastUtil.showShort(mContext, "提交成功");
        finish();
    }
}
