/*
 * Profile-editing screen that loads the user's avatar, nickname and introduction from the server
 * and lets the user pick and crop a new avatar. It sends the edited fields back when the title
 * bar's "完成" button is tapped. The picked image path is shared state: the picker callback or
 * onActivityResult sets it, and saveData reads it. The logout and exit entries remove the stored
 * token and restart MainActivity, while logOut builds an account-cancellation dialog that first
 * confirms the credentials with a login call.
 */
package com.selvarex.lr.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp;
import com.selvarex.lib_base.net.BaseBack;
import com.selvarex.lib_base.utils.GlideEngine;
import com.selvarex.lib_base.utils.SPUtil;
import com.selvarex.lib_base.utils.ToastUtil;
import com.selvarex.lib_base.views.FontLayout;
import com.selvarex.lr.MainActivity;
import com.selvarex.lr.R;
import com.selvarex.lr.beans.LoginBean;
import com.selvarex.lr.beans.MineDataBean;
import com.selvarex.lr.net.Api;
import com.selvarex.lr.net.retrofitnet.RequestClient;
import com.selvarex.lr.utils.ActivityManager;
import com.selvarex.lr.utils.baserecycler.GlideUtils;
import com.selvarex.lr.utils.dialog.PopUpDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.poxiao.english.net.retrofitnet.ObserverResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class EditMineDataActivity extends BaseActivity {

    @BindView(R.id.layout_title)
    FontLayout layoutTitle;
    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.iv_nav_back)
    ImageView ivNavBack;
    @BindView(R.id.tv_nav_title)
    TextView tvNavTitle;
    @BindView(R.id.username_edit)
    EditText usernameEdit;
    @BindView(R.id.signature_edit)
    EditText signatureEdit;
    /**
     * Local file path of the newly chosen avatar; it stays null until an image is picked, and
     * saveData uploads an avatar only when it is non-empty.
     */
    String imgUrl = null;
    TextView rightTv;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, EditMineDataActivity.class));
    }

    @Override
    public Api onApiCreate() {
        return new Api(mContext);
    }

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        // Registered with ActivityManager, the same manager whose exit() the logout paths call.
        ActivityManager.addActivity(this);
        setBackTitle("个人信息");

        initData();
        // right_tv sits inside the title layout, so it is found through layoutTitle rather than
        // bound with BindView.
        rightTv = layoutTitle.findViewById(R.id.right_tv);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("完成");
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }


    private void initData() {
        api.mineData(new IBaseRequestImp<MineDataBean>() {
            @Override
            public void onRequestSuccess(MineDataBean mineDataBean) {
                MineDataBean.UserInfoBean userInfo = mineDataBean.getUser_info();

                // An empty or null avatar path shows the bundled default image. Otherwise the path
                // is appended to the media host, passed through Api.url and loaded rounded by
                // GlideUtils.
                if (TextUtils.isEmpty(userInfo.getAvatar())) {
                    headImg.setImageResource(R.drawable.head_def_img);
                } else {
                    GlideUtils.loadRoundCenterImage(headImg, Api.url("https://media.example" + userInfo.getAvatar()));
                }

                // Pre-filling the fields means saveData, which skips empty fields, resends the
                // unchanged value when the user edits only one of them.
                usernameEdit.setText(userInfo.getNickname());
                signatureEdit.setText(userInfo.getIntroduction());
            }
        });
    }


    private void selectImg() {
        // Opens the gallery for one image with the camera hidden and returns straight after the
        // pick. The image then goes through a free-style crop with a circular dim layer, output at
        // quality 90. Images under the 100 KB minimum are not compressed.
        PictureSelector.create(EditMineDataActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(true)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .selectionMode(PictureConfig.SINGLE)// 单选
                .isSingleDirectReturn(true)
                .isCamera(false)
                .isZoomAnim(true)
                .isEnableCrop(true)
                .isCompress(true)
                .synOrAsy(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .cutOutQuality(90)
                .minimumCompressSize(100)

                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // maxSelectNum is 1, so the body runs at most once: imgUrl takes the
                        // cropped file path, and the preview is drawn as a circle through
                        // CircleCrop.
                        for (LocalMedia localMedia : result) {
                            imgUrl = localMedia.getCutPath();
                            Glide.with(mContext).
                                    load(imgUrl).
                                    apply(RequestOptions.bitmapTransform(new CircleCrop())).
                                    into(headImg);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results arriving here with request code 887 use each item's compressed path instead of
        // the cropped one; if several items arrive, the last one wins.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 887:
                    List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);

                    for (LocalMedia localMedia : localMediaList) {
                        imgUrl = localMedia.getCompressPath();

                        Glide.with(mContext).
                                load(imgUrl).
                                apply(RequestOptions.bitmapTransform(new CircleCrop())).
                                into(headImg);
                    }
                    break;
            }
        }
    }

    @Override
    public View getTitleView() {
        return layoutTitle;
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_edit_mine_layout;
    }

    @OnClick({R.id.logout_click, R.id.head_click, R.id.exit_click})
    public void onViewClicked(View view) {
        // exit_click and logout_click share one branch: saving null removes the stored token, then
        // ActivityManager.exit() runs and MainActivity is started.
        switch (view.getId()) {
            case R.id.exit_click:
            case R.id.logout_click:
                SPUtil.save(mContext, SPUtil.APPTOKEN, SPUtil.APPTOKEN_KEY, null);
                ActivityManager.exit();
                MainActivity.Companion.startActivity(mContext);
                break;
            case R.id.head_click:
                selectImg();
                break;
        }
    }

    private void logOut() {
        // The dialog holds account and password fields, and affClick validates them before
        // starting the cancellation flow.
        Dialog dialog = PopUpDialog.btmWrapLog(mContext, R.layout.popup_logout, Gravity.CENTER);
        dialog.show();

        EditText userNameEdit = dialog.findViewById(R.id.userNameEdit);
        EditText passwordEdit = dialog.findViewById(R.id.passwordEdit);
        dialog.findViewById(R.id.affClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userName = userNameEdit.getText().toString();
                String passWord = passwordEdit.getText().toString();

                // Both fields are required; an empty one shows a prompt and leaves the dialog
                // open.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
                    ToastUtil.showShort(mContext, "请输入账号密码");
                    return;
                }

                // Login runs first with the typed credentials, and the cancellation request is
                // sent only from its success callback.
                api.toLogin(userName, passWord, new IBaseRequestImp<LoginBean>() {
                    @Override
                    public void onRequestSuccess(LoginBean s) {
                        RequestClient.getUrlApiInstance("https://account.example/").sendLogOut("202112211721", userName, passWord).
                                subscribeOn(Schedulers.io()).
                                observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new ObserverResult<String>() {
                                    @Override
                                    public void onResult(String t) {
                                        // Only a reply containing "success" closes the dialog; any
                                        // other reply leaves it open with no message.
                                        if (t.contains("success")) {

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.dismiss();
                                                    Toast.makeText(mContext, "账号注销申请已提交，24小时内注销完毕，重新登录将会取消注销操作", Toast.LENGTH_LONG).show();
                                                    // After cancellation the token key is removed and
                                                    // the pay status is reset to "0", before the
                                                    // activities are cleared and MainActivity restarts.
                                                    SPUtil.save(mContext, SPUtil.APPTOKEN, SPUtil.APPTOKEN_KEY, null);
                                                    SPUtil.save(mContext, SPUtil.PAY_STATUS, SPUtil.PAY_STATUS_KEY, "0");
                                                    finish();
                                                    ActivityManager.exit();
                                                    MainActivity.Companion.startActivity(mContext);
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                });
            }
        });
    }


    private void saveData() {
        String username = usernameEdit.getText().toString();
        String signature = signatureEdit.getText().toString();

        // Empty fields are left out of mMap, the map inherited from the base class, so the request
        // carries only the values that are filled in.
        if (!TextUtils.isEmpty(username)) {

            mMap.put("nickname", username);
        }

        if (!TextUtils.isEmpty(signature)) {

            mMap.put("introduction", signature);
        }

        if (!TextUtils.isEmpty(imgUrl)) {

            // The avatar is sent as a File built from the local path chosen in the picker.
            mMap.put("avatar", new File(imgUrl));
        }

        api.editMineData(mMap, new IBaseRequestImp<BaseBack>() {
            @Override
            public void onRequestSuccess(BaseBack baseBack) {
                // The screen closes only after the server accepts the edit.
                ToastUtil.showShort(mContext, "修改成功");
                finish();
            }
        });
    }
}
