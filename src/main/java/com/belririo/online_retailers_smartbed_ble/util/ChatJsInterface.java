package com.belririo.online_retailers_smartbed_ble.util;

import android.app.Activity;

/**
 * 在线客服网页的原生桥（OnlineFragment 以 "tinetWebviewApi" 注入 WebView）。
 * 网页端调用的方法名在本工程中无从得知，故这里不提供任何 @JavascriptInterface 方法。
 */
public class ChatJsInterface {

    public ChatJsInterface(Activity activity) {
    }
}
