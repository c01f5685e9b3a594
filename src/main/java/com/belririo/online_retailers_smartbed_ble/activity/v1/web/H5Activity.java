package com.belririo.online_retailers_smartbed_ble.activity.v1.web;

import android.webkit.WebView;

import butterknife.BindView;

import com.belririo.online_retailers_smartbed_ble.R;

/**
 * The page JumpUtils.goProtocol opens (extras "url" and "title"): H5ForAppActivity with its layout
 * activity_h5. H5Activity_ViewBinding binds the WebView as wv; it is handed on as webView, the
 * parent H5ForAppActivity loads the page into.
 */
public class H5Activity extends H5ForAppActivity {
    @BindView(R.id.webView)
    WebView wv;

    @Override
    public void initView() {
        webView = wv;
        super.initView();
    }
}
