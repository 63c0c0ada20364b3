/*
 * Base for fragments that call the server through xUtils. requestData sends a GET and postData
 * sends a POST. Each reads the JSON reply and calls the subclass's doSuccess or doFailure with the
 * caller's cmdId, which lets one fragment tell its different requests apart. The class also keeps
 * one progress dialog, created on first use, and a toast helper.
 */
package com.valdanix.binpoint.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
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

public abstract class BaseFragment extends Fragment {
    private ProgressDialog mDialog;
    private LOG mLOG = new LOG("BaseFragment");

    /**
     * Receives the full raw response text, but only when the reply's "result" field is 0.
     */
    protected abstract void doSuccess(int cmdId, String result);

    /**
     * Receives either the server's "msg" text or a description of the network error.
     */
    protected abstract void doFailure(int cmdId, String result);

    /**
     * 发送get请求
     *
     * @param cmdId  请求标记
     * @param params 参数
     */
    public void requestData(final Context context, final int cmdId, RequestParams params) {
        mLOG.v(params.toString());
        // With no network the request is not sent and neither callback runs. A progress dialog
        // shown before this call must therefore be hidden by the caller.
        if (!Common.isNetworkConnected(context)) {
            showToast("网络不可用");
            return;
        }
        // With zero retries, a failed request goes straight to onError.
        params.setMaxRetryCount(0);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {               // 网络出错
                mLOG.e("" + ex.getMessage());
                doFailure(cmdId, "网络出错");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                mLOG.v(result);
                // 解析失败时保持空对象，按失败处理
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing "result" field counts as 1. For example, {"result":0} goes to
                // doSuccess, while {"msg":"x"} goes to doFailure with "x".
                int resultCode = jsonObject.optInt("result", 1);
                String msgStr = jsonObject.optString("msg", "");
                if (resultCode == 0) {
                    doSuccess(cmdId, result);
                } else {
                    doFailure(cmdId, msgStr);
                }
            }
        });
    }


    public void postData(final Context context, final int cmdId, RequestParams params) {
        if (!Common.isNetworkConnected(context)) {
            // Unlike requestData, this toast uses the passed context, and the params are not
            // logged.
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        params.setMaxRetryCount(0);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Passes the exception's text rather than a fixed message.
                doFailure(cmdId, ex.toString());
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                // 解析失败时保持空对象，按失败处理
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int resultCode = jsonObject.optInt("result", 1);
                String msgStr = jsonObject.optString("msg", "");
                if (resultCode == 0) {
                    doSuccess(cmdId, result);

                } else {
                    doFailure(cmdId, msgStr);
                }
            }
        });
    }

    public void initProgress(String msg, Context context) {
        try {
            // The dialog is built with the first context passed and reused after that.
            if (this.mDialog == null) {
                this.mDialog = new ProgressDialog(context);
                this.mDialog.setCanceledOnTouchOutside(false);
                this.mDialog.setCancelable(true);
            }
            // A call made while the dialog is already showing leaves its old message in place.
            if (!this.mDialog.isShowing()) {
                this.mDialog.setMessage(msg);
                this.mDialog.show();
            }
        } catch (Exception ex) {
            // Any failure while creating or showing the dialog is only logged.
            Log.i("test", ex.toString());
        }
    }

    public void hideProgress() {
        if (this.mDialog != null) {
            // dismiss keeps the dialog object, so the next initProgress call reuses it.
            this.mDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        // Nothing is shown if the fragment is detached or the message is empty.
        if (getActivity() != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
