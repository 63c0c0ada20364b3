/*
 * Builds xUtils RequestParams and wraps xUtils callbacks for the app's requests. newParams creates
 * every request and adds the saved login token header. addParameter turns each map entry or bean
 * field into a plain value or a multipart file part. getCallback turns reply text into onSuccess
 * with a JSONObject or onFailed with a code, and reqDownloadGet saves a GET response to a file
 * while forwarding progress.
 */
package com.valdanix.common.xutil;

import com.google.gson.JsonElement;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.callback.DownloadCallback;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.log.VorLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * xUtils 请求参数与回调的封装。服务器的应答为 {"result":0,"msg":"","data":…}：
 * result 为 0（或 succ 为 true）时成功，否则以服务器的 msg 回调失败。
 */
public class XUtil {

    /**
     * 参数原样放入请求；File 参数以 multipart 上传。登录后保存的 token 放在 access_token 头中。
     */
    public static RequestParams getParameterNoPackage(String url, Map<String, Object> params) {
        RequestParams requestParams = newParams(url);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                addParameter(requestParams, entry.getKey(), entry.getValue());
            }
        }
        return requestParams;
    }

    public static RequestParams getParameterNoPackage(String url, Object bean) {
        // A null bean or a Map goes to the map overload, where null means no parameters.
        if (bean == null || bean instanceof Map) {
            return getParameterNoPackage(url, (Map<String, Object>) bean);
        }
        RequestParams requestParams = newParams(url);
        // getDeclaredFields covers only fields declared on the bean's own class, not inherited
        // ones. Static fields are skipped, and null values are dropped in addParameter.
        for (Field f : bean.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            // setAccessible lets private fields be read.
            f.setAccessible(true);
            try {
                addParameter(requestParams, f.getName(), f.get(bean));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return requestParams;
    }

    public static RequestParams getParameterWithPackage(String url) {
        return newParams(url);
    }

    private static RequestParams newParams(String url) {
        RequestParams requestParams = new RequestParams(url);
        // Without an application instance, or with an empty token, no access_token header is sent.
        if (CnBaseApplication.getInstance() != null) {
            String token = SharePreferUtil.getToken(CnBaseApplication.getInstance());
            if (token != null && token.length() > 0) {
                requestParams.setHeader("access_token", token);
            }
        }
        return requestParams;
    }

    private static void addParameter(RequestParams requestParams, String key, Object value) {
        // Null values are skipped, so a null never becomes a key with an empty value.
        if (value == null) {
            return;
        }
        if (value instanceof File) {
            // A single File turns the whole request into multipart, with the file placed in the
            // body.
            requestParams.setMultipart(true);
            requestParams.addBodyParameter(key, (File) value);
        } else {
            // Gson JsonElements are sent as their JSON text.
            requestParams.addParameter(key, value instanceof JsonElement ? value.toString() : value);
        }
    }

    public static Callback.CommonCallback<String> getCallback(RequestCallBack callBack, boolean isCommon) {
        // No log URL is given, so errors log null in its place.
        return getCallback(callBack, isCommon, null);
    }

    public static Callback.CommonCallback<String> getCallback(final RequestCallBack callBack, final boolean isCommon, final String logUrl) {
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                VorLog.i("请求结果:" + result);
                if (callBack == null) {
                    return;
                }
                // With isCommon false, the raw text goes to the string onSuccess and the envelope
                // is not checked.
                if (!isCommon) {
                    callBack.onSuccess(result);
                    return;
                }
                JSONObject jo;
                try {
                    jo = new JSONObject(result);
                } catch (JSONException e) {
                    // A reply that is not a JSON object fails with -99.
                    callBack.onFailed(-99, "数据解析错误！", "");
                    return;
                }
                // A missing result reads as -1, so a reply carrying only "succ":true still
                // succeeds. {"result":0,"data":[]} passes the whole object to onSuccess.
                int resultCode = jo.optInt("result", -1);
                if (resultCode == 0 || jo.optBoolean("succ")) {
                    callBack.onSuccess(jo);
                } else {
                    // A failure without a result code is reported as 1, so {"msg":"x"} gives
                    // onFailed(1, "x", "x"). An explicit result of -1 is also reported as 1.
                    if (resultCode == -1) {
                        resultCode = 1;
                    }
                    callBack.onFailed(resultCode, jo.optString("msg"), jo.optString("msg"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                VorLog.e("请求失败:" + logUrl + " " + ex);
                if (callBack != null) {
                    // Transport errors use -97; String.valueOf turns a null exception message into
                    // the text "null".
                    callBack.onFailed(-97, "网络请求失败！", String.valueOf(ex.getMessage()));
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }

            @Override
            public void onFinished() {
                if (callBack != null) {
                    callBack.onFinished();
                }
            }
        };
    }

    public static void reqDownloadGet(String savePath, String url, final DownloadCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        // The file name is the text after the last slash of the URL, so a query string becomes
        // part of the name; autoRename off keeps that exact name.
        requestParams.setAutoRename(false);
        requestParams.setSaveFilePath(new File(savePath, url.substring(url.lastIndexOf('/') + 1)).getAbsolutePath());
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (callback != null) {
                    callback.onLoading(total, current);
                }
            }

            @Override
            public void onSuccess(File result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors reach DownloadCallback as onFailed, with no details.
                if (callback != null) {
                    callback.onFailed();
                }
            }

            // Cancellation is not forwarded to DownloadCallback.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }
}
