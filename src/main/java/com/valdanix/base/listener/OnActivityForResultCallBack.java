/*
 * Callback class whose result hook does nothing unless a subclass overrides it.
 */
package com.valdanix.base.listener;

import android.content.Intent;

/**
 * startActivityForResult 返回 RESULT_OK 时的回调
 */
public class OnActivityForResultCallBack {

    public void onActivityResultOk(Intent data) {
    }
}
