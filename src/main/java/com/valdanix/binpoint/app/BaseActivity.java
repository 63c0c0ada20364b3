/*
 * Base for screens that send xUtils GET requests and receive the replies routed by a numeric tag
 * into doSuccess or doFailure; it also gives a shared progress dialog and a toast helper.
 * requestData checks connectivity, turns off retries and parses each reply. Result 0 passes the
 * raw body to doSuccess; any other result passes the server's msg to doFailure. Transport errors
 * pass a fixed message to doFailure. Subclasses show the dialog before a request and hide it in
 * both callbacks.
 */
package com.valdanix.binpoint.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valdanix.binpoint.utils.Common;
import com.valdanix.binpoint.utils.LOG;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 点位模块的界面基类：请求同 BaseFragment，result 为 0 走 doSuccess，否则走 doFailure
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * One dialog per activity, created on first use and reused afterwards.
     */
    private ProgressDialog mDialog;
    private LOG mLOG = new LOG("BaseActivity");

    protected abstract void doSuccess(int cmdId, String result);

    protected abstract void doFailure(int cmdId, String result);

    /**
     * 发送get请求
     *
     * @param cmdId  请求标记
     * @param params 参数
     */
    public void requestData(final int cmdId, RequestParams params) {
        mLOG.v(params.toString());
        // When offline nothing is sent and neither doSuccess nor doFailure runs.
        if (!Common.isNetworkConnected(this)) {
            showToast("网络不可用");
            return;
        }
        // With retries off, each request produces at most one of the callbacks below.
        params.setMaxRetryCount(0);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mLOG.e("" + ex.getMessage());
                doFailure(cmdId, "网络出错");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                mLOG.v(result);
                // An unparseable body leaves an empty object, so optInt falls back to 1 and the
                // failure path gets an empty msg, which showToast ignores.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject.optInt("result", 1) == 0) {
                    doSuccess(cmdId, result);
                } else {
                    doFailure(cmdId, jsonObject.optString("msg", ""));
                }
            }
        });
    }

    public void initProgress(String msg, Context context) {
        try {
            // The context passed on the first call is the one the dialog is bound to.
            if (this.mDialog == null) {
                this.mDialog = new ProgressDialog(context);
                this.mDialog.setCanceledOnTouchOutside(false);
                this.mDialog.setCancelable(true);
            }
            // If the dialog is already showing its message is not replaced, so a second request
            // keeps the first text.
            if (!this.mDialog.isShowing()) {
                this.mDialog.setMessage(msg);
                this.mDialog.show();
            }
        } catch (Exception ex) {
            Log.i("test", ex.toString());
        }
    }

    public void hideProgress() {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        // Null or empty messages are skipped, so doFailure can pass an empty msg safely.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
