/*
 * Hosts the customer-service chat screen. It shows a title bar under a white status bar and adds
 * an OnlineFragment, which owns the chat WebView, to the chat_frame container. The toolbar back
 * arrow and the system back key both step back through the WebView's page history first, and leave
 * the screen only when there is no earlier page. The fragment field is set in initView and read by
 * both back handlers, so those handlers depend on the fragment's view having been created.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.chat;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.Base2Activity;

public class ChatWebActivity extends Base2Activity {

    private OnlineFragment fragment;

    @BindView(R.id.tvTitle)
    TextView tv_title;
    @BindView(R.id.base_top_bar)
    RelativeLayout base_top_bar;
    @BindView(R.id.ivBack)
    ImageView iv_back;
    @BindView(R.id.img_right)
    ImageView rightImg;
    @BindView(R.id.container)
    LinearLayout mLinearLayout;


    @BindView(R.id.fakeStatusBar)
    View mFakeStatusBar;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_chat_web;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // ImmersionBar sizes the placeholder view to the status bar height, so the title bar
        // starts below the real status bar.
        ImmersionBar.setStatusBarView(this, mFakeStatusBar);
        // The light-status-bar flag and the theme-aware color lookup both need API 23; from that
        // level the bar turns white and its icons dark so they stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.white, getTheme() ));
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        tv_title.setText("人工客服");
        findViewById(R.id.ivBack).setOnClickListener(v -> {
            if(fragment.getWebView().canGoBack()){
                fragment.getWebView().goBack();
            }else {
                finish();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = new OnlineFragment();
        // The package name serves as the fragment tag; commit is carried out later, so the
        // fragment's WebView exists only after this method has returned.
        ft.add(R.id.chat_frame, fragment, getPackageName());
        ft.commit();
    }


    @Override
    public void onBackPressed() {
        if(fragment.getWebView().canGoBack()){
            fragment.getWebView().goBack();
        }else{
            super.onBackPressed();
        }
    }


}
