package com.selvarex.lib_base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.selvarex.lib_base.net.LibApi;

import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: sets the layout from getLayoutId, binds the committed *_ViewBinding
 * classes, creates the screen's Api and then hands on to onBaseCreate.
 */
public abstract class LibBaseActivity extends AppCompatActivity {

    public Context mContext;
    /**
     * Form fields a screen collects before sending them, e.g. the profile edit.
     */
    public Map<String, Object> mMap = new HashMap<>();
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        onLibApiCreate();
        onBaseCreate(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract View getTitleView();

    public abstract void onBaseCreate(Bundle savedInstanceState);

    public abstract LibApi onLibApiCreate();

    /**
     * Lays the screen under a transparent status bar, keeping the title view below it.
     */
    public void setStatusBar() {
        ImmersionBar bar = ImmersionBar.with(this).transparentStatusBar();
        if (getTitleView() != null) {
            bar.titleBar(getTitleView());
        }
        bar.init();
    }

    /**
     * Writes the title into the title view, whose back arrow closes the screen.
     */
    public void setBackTitle(String title) {
        View titleView = getTitleView();
        TextView titleTv = titleView.findViewById(R.id.tv_nav_title);
        titleTv.setText(title);
        titleView.findViewById(R.id.iv_nav_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
