/*
 * Lifecycle hooks for an HTTP request. Every default is empty, so subclasses override only what
 * they need, including cancellation.
 */
package com.valdanix.common.xutil.callback;

import org.json.JSONObject;

/**
 * 请求回调。失败回调的默认传递：onFailed(code, msg, exception) → onFailed(code, url, msg, exception) → onFailed(code, msg)。
 */
public abstract class RequestCallBack {

    public void onStart() {
    }

    public void onSuccess(JSONObject jsonObject) {
    }

    public void onSuccess(String data) {
    }

    public void onFailed(int code, String msg) {
    }

    public void onFailed(int code, String msg, String exception) {
        // No URL is known at this level, so null is passed on. Overriding just the two-argument
        // onFailed still catches every failure.
        onFailed(code, null, msg, exception);
    }

    public void onFailed(int code, String url, String msg, String exception) {
        onFailed(code, msg);
    }

    public void onFinished() {
    }

    public void onCancel() {
    }
}
