/*
 * No-op hooks for a request's start, its success as JSON or text, its failure with code, message
 * and exception text, and its finish.
 */
package com.valdanix.common.xutil.callback;

import org.json.JSONObject;

public class RequestBigDataCallBack {

    public void onStart() {
    }

    public void onSuccess(JSONObject jsonObject) {
    }

    public void onSuccess(String data) {
    }

    public void onFailed(int code, String msg, String exception) {
    }

    public void onFinished() {
    }
}
