package com.belririo.online_retailers_smartbed_ble.safe;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 协议页面用的 WebViewClient：只允许在 WebView 内打开 http / https 链接，
 * 其他 scheme（file:、intent:、javascript: 等）一律不加载。
 */
public class SecurePrivacyWebClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        // false lets the WebView load the page itself; true cancels the navigation
        return !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }
}
