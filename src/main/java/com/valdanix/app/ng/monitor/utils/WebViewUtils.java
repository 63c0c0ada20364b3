/*
 * Provides WebView setup for H5 pages (JavaScript, DOM storage, wide viewport fitted to the
 * screen). It also checks whether a URL has the same origin as BaseConstants.SERVER.
 */
package com.valdanix.app.ng.monitor.utils;

import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valdanix.base.entity.BaseConstants;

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

    public static boolean isSameOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(BaseConstants.SERVER);
        // Scheme and host are compared case-insensitively. Ports are compared exactly as Uri
        // parses them, which gives -1 when none is written. URLs without a scheme or host fail.
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(server.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(server.getHost())
                && target.getPort() == server.getPort();
    }
}
