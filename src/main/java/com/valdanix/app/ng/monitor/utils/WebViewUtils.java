package com.valdanix.app.ng.monitor.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * H5 页面的 WebView 设置
 */
public class WebViewUtils {

    public static void init(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
