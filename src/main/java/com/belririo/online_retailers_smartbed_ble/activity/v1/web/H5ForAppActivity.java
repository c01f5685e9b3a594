/*
 * Shows a web page inside the app, taking the URL and title from the launching Intent and loading
 * the page through AgentWeb into the bound WebView with a custom WebViewClient. initView sets up
 * the status bar, title, back handling and refresh listener, then calls loadUrl once. The toolbar
 * arrow and the system back key both go to goBack. goBack steps back in the page history first and
 * closes the screen only when there is nothing to go back to.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.belririo.online_retailers_smartbed_ble.R;
import com.belririo.online_retailers_smartbed_ble.activity.base.Base2Activity;
import com.belririo.online_retailers_smartbed_ble.activity.base.BaseEvent;
import com.belririo.online_retailers_smartbed_ble.safe.SecurePrivacyWebClient;
import com.belririo.online_retailers_smartbed_ble.util.CommonUtils;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.apache.commons.lang3.StringUtils;

public class H5ForAppActivity extends Base2Activity {
    @BindView(R.id.fakeStatusBar)
    View fakeStatusBar;

    @BindView(R.id.header)
    MaterialHeader header;

    @BindView(R.id.webView)
    WebView webView;

    private AgentWeb mAgentWeb;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Taken from the Intent only for the emptiness check; loadUrl reads the extra again instead of
     * this field.
     */
    String url = "";

    @Override
    public void initView() {
        ImmersionBar.setStatusBarView(this, fakeStatusBar);
        ImmersionBar.with(this).statusBarDarkFont(false).init();

        url = getIntent().getStringExtra("url");
        try {
            tvTitle.setText(getIntent().getStringExtra("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty or missing URL only shows a toast, and loading still goes ahead with that
        // value.
        if (StringUtils.isEmpty(url)) {
            showToast("获取网址失败");
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        // Pull-to-refresh is switched off, so a pull gesture never reaches the listener below, and
        // the page loads once, at the end of this method.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadUrl();
            }
        });
        loadUrl();
    }

    @Override
    public void initBasePresenter() {

    }

    @Override
    public void initData() {

    }

    public void loadUrl() {
        // Each call builds a new AgentWeb over the same WebView and replaces mAgentWeb, which
        // goBack depends on.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebViewClient(new SecurePrivacyWebClient())
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"));

        // These settings are applied after go() has started the load. File access and JavaScript
        // are turned off for this WebView, and remote debugging is turned off for all WebViews in
        // the process.
        mAgentWeb.getAgentWebSettings().getWebSettings().setAllowFileAccess(false);
        mAgentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(false);
        WebView.setWebContentsDebuggingEnabled(false);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void receiveEvent(BaseEvent baseEvent) {

    }

    private void showToast(String msg) {
        CommonUtils.showToast(this, msg);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        try {
            // back() returns true when the page took the step back. If it returns false or throws,
            // for instance before mAgentWeb is set, the screen finishes.
            if (mAgentWeb.back()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The page's WebView goes with the screen; destroyed before unbind clears the field.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }
}
