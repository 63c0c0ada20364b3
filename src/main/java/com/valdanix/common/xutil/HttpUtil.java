/*
 * Starts GET, POST and download requests through xUtils. Each request first calls the callback's
 * onStart on the caller's thread and logs the URL. It then builds parameters and the token header
 * through XUtil.getParameterNoPackage, and parses the reply with XUtil.getCallback in common mode,
 * so callers get either the parsed JSONObject or a failure code.
 */
package com.valdanix.common.xutil;

import com.valdanix.common.xutil.callback.DownloadCallback;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.log.VorLog;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * http 请求（不做 token 失效后的重新登录）。
 */
public class HttpUtil {

    public static Callback.Cancelable get(String url, Map<String, Object> params, RequestCallBack callback) {
        if (callback != null) {
            callback.onStart();
        }
        VorLog.i(url);
        // The returned Cancelable lets the caller abort; cancellation reaches RequestCallBack
        // through onCancel.
        return x.http().get(XUtil.getParameterNoPackage(url, params), XUtil.getCallback(callback, true, url));
    }

    public static Callback.Cancelable post(String url, Map<String, Object> params, RequestCallBack callback) {
        if (callback != null) {
            callback.onStart();
        }
        VorLog.i(url);
        return x.http().post(XUtil.getParameterNoPackage(url, params), XUtil.getCallback(callback, true, url));
    }

    public static Callback.Cancelable postBean(String url, Object bean, RequestCallBack callback) {
        if (callback != null) {
            callback.onStart();
        }
        VorLog.i(url);
        // A bean that is not a Map is sent field by field through reflection.
        return x.http().post(XUtil.getParameterNoPackage(url, bean), XUtil.getCallback(callback, true, url));
    }

    public static void reqDownloadGet(String url, String saveDir, DownloadCallback callback) {
        VorLog.i("正在下载文件 Address : " + url);
        // XUtil.reqDownloadGet takes the save folder first and the URL second, the opposite order
        // to this method.
        XUtil.reqDownloadGet(saveDir, url, callback);
    }

    public static void reqDownloadGet(String url, String saveDir, boolean autoRename, DownloadCallback callback) {
        // Delegates to the three-argument form, so the download always uses autoRename off as
        // XUtil sets it.
        reqDownloadGet(url, saveDir, callback);
    }
}
