/*
 * Sends HTTP requests through the xUtils x.http() client, logging each request before it goes out.
 * The get, post and postBean entry points wrap the caller's RequestCallBack in a
 * RequestInterceptCallBack. On a 1010 or 1011 failure that wrapper logs in again and replays the
 * same call once, with isFirst false. The *Other variants, the JSON-body methods and post(url,
 * callback) go straight to the caller's callback and never replay. syncPostBigData blocks the
 * calling thread and maps the raw response onto a RequestBigDataCallBack. buildStringUrl and
 * objToMap only build log text.
 */
package com.valdanix.common.xutil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.callback.DownloadCallback;
import com.valdanix.common.xutil.callback.RequestBigDataCallBack;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.log.VorLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

public class HttpSecondUtil {

    /**
     * Returns a new mutable map on every call, already holding the stored access token, so callers
     * can add their own keys before passing it to get or post.
     */
    public static Map<String, Object>  getDefaultParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharePreferUtil.getToken(CnBaseApplication.getInstance()));
        return params;
    }


    /**
     * 方法描述：http请求 get
     **/
    public static Callback.Cancelable get(final String url, final RequestCallBack callback) {
        return get(url, callback, true);
    }

    /**
     * With isFirst true, the caller's callback is wrapped, and the wrapper's doSelfRequest calls
     * this method again with isFirst false. That replay uses the bare callback, so a request is
     * replayed at most once after a relogin and is never wrapped twice.
     */
    private static Callback.Cancelable get(final String url, final RequestCallBack callback, boolean isFirst) {
        if (callback != null) {
            callback.onStart();
        }
        // A null literal here resolves to the Map overload of buildStringUrl, which returns the
        // URL unchanged.
        String urlStr = buildStringUrl(url, null);
        VorLog.i(urlStr);
        return isFirst ?
                x.http().get(XUtil.getParameterNoPackage(url, null), XUtil.getCallback(new RequestInterceptCallBack(callback) {
                    @Override
                    void doSelfRequest() {
                        get(url, callback, false);
                    }
                }, true, urlStr))
                :
                x.http().get(XUtil.getParameterNoPackage(url, null), XUtil.getCallback(callback, true, urlStr));
    }

    /**
     * 方法描述：http请求 get
     **/
    public static Callback.Cancelable get(final String url, final Map<String, Object> params, final RequestCallBack callback) {
        return get(url, params, callback, true);
    }

    /**
     * Follows the same wrapping and replay scheme as the parameterless get, with params passed to
     * XUtil.getParameterNoPackage and echoed into the log line.
     */
    private static Callback.Cancelable get(final String url, final Map<String, Object> params, final RequestCallBack callback, boolean isFirst) {
        if (callback != null) {
            callback.onStart();
        }
        String urlStr = buildStringUrl(url, params);
        VorLog.i(urlStr);
        return isFirst ?
                x.http().get(XUtil.getParameterNoPackage(url, params), XUtil.getCallback(new RequestInterceptCallBack(callback) {
                    @Override
                    void doSelfRequest() {
                        get(url, params, callback, false);
                    }
                }, true, urlStr))
                :
                x.http().get(XUtil.getParameterNoPackage(url, params), XUtil.getCallback(callback, true, urlStr));
    }

    /**
     * Passes false to XUtil.getCallback and adds no relogin wrapper, so a 1010 or 1011 failure
     * reaches the caller directly.
     */
    public static Callback.Cancelable getOther(final String url, final Map<String, Object> params, final RequestCallBack callback) {
        if (callback != null) {
            callback.onStart();
        }
        String urlStr = buildStringUrl(url, params);
        VorLog.i(urlStr);
        return x.http().get(
                XUtil.getParameterNoPackage(url, params),
                XUtil.getCallback(callback, false, urlStr)
        );
    }


    /**
     * 方法描述：http请求 post
     **/
    public static Callback.Cancelable post(final String url, final Map<String, Object> params, final RequestCallBack callback) {
        return post(url, params, callback, true);
    }

    /**
     * Follows the same once-only replay scheme as the private get: the first attempt is
     * intercepted, and the replay after relogin reports straight to the caller's callback.
     */
    private static Callback.Cancelable post(final String url, final Map<String, Object> params, final RequestCallBack callback, boolean isFirst) {
        if (callback != null) {
            callback.onStart();
        }
        String urlStr = buildStringUrl(url, params);
        VorLog.i(urlStr);
        return isFirst ?
                x.http().post(XUtil.getParameterNoPackage(url, params), XUtil.getCallback(
                        new RequestInterceptCallBack(callback) {
                            @Override
                            void doSelfRequest() {
                                post(url, params, callback, false);
                            }
                        }, true, urlStr))
                :
                x.http().post(XUtil.getParameterNoPackage(url, params), XUtil.getCallback(callback, true, urlStr));

    }

    /**
     * POST counterpart of getOther: it never replays after a relogin and passes false to
     * XUtil.getCallback.
     */
    public static Callback.Cancelable postOther(final String url, final Map<String, Object> params, final RequestCallBack callback) {
        if (callback != null) {
            callback.onStart();
        }
        String urlStr = buildStringUrl(url, params);
        VorLog.i(urlStr);
        return x.http().post(
                XUtil.getParameterNoPackage(url, params),
                XUtil.getCallback(callback, false, urlStr));
    }

    /**
     * 方法描述：http请求 post json格式
     *
     * @param url 请求路径
     */
    public static Callback.Cancelable postJsonContent(String url, Map<String, Object> params, final RequestCallBack callback) {
        if (callback != null) {
            callback.onStart();
        }
        // There is no relogin wrapper here. The same Gson serialization of params is logged, sent
        // as the JSON body and used in the callback's log tag.
        VorLog.i("url:" + url);
        VorLog.i("body:" + new Gson().toJson(params));
        RequestParams mRequestParams = new RequestParams(url);
        mRequestParams.setAsJsonContent(true);
        mRequestParams.setBodyContent(new Gson().toJson(params));
        return x.http().post(
                mRequestParams,
                XUtil.getCallback(callback, true, "url:" + url + "body:" + new Gson().toJson(params))
        );
    }

    /**
     * 方法描述：http请求 post json格式
     *
     * @param url 请求路径
     */
    public static Callback.Cancelable postJsonBeanContent(String url, Object object, final RequestCallBack callback) {
        if (callback != null) {
            callback.onStart();
        }
        VorLog.i("url:" + url);
        VorLog.i("body:" + new Gson().toJson(object));
        // Same as postJsonContent, except that any object is serialized, so its field names become
        // the keys of the JSON body.
        RequestParams mRequestParams = new RequestParams(url);
        mRequestParams.setAsJsonContent(true);
        mRequestParams.setBodyContent(new Gson().toJson(object));
        return x.http().post(
                mRequestParams,
                XUtil.getCallback(callback, true, "url:" + url + "body:" + new Gson().toJson(object))
        );
    }

    /**
     * Sends a GET, yet it still sets a JSON body, and it also copies the object's top-level fields
     * into the query string.
     */
    public static Callback.Cancelable getJsonBeanContent(String url, Object object, final RequestCallBack callback) {
        if (callback != null) {
            callback.onStart();
        }
        VorLog.i("url:" + url);
        VorLog.i("body:" + new Gson().toJson(object));
        RequestParams mRequestParams = new RequestParams(url);
        mRequestParams.setAsJsonContent(true);
        mRequestParams.setBodyContent(new Gson().toJson(object));
        // Only a JSON object tree adds query parameters. Primitives are added as their plain
        // string and nested objects or arrays as JSON text, so id 3 with tags ["a"] gives
        // id=3&tags=["a"].
        JsonElement tree = new Gson().toJsonTree(object);
        if (tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                mRequestParams.addQueryStringParameter(entry.getKey(),
                        value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return x.http().get(
                mRequestParams,
                XUtil.getCallback(callback, true, "url:" + url + "body:" + new Gson().toJson(object))
        );
    }

    /**
     * 方法描述：http请求 post
     **/
    public static Callback.Cancelable postBean(final String url, final Object params, final RequestCallBack callback) {
        return postBean(url, params, callback, true);
    }

    /**
     * Because params is typed as Object, the Object overload of buildStringUrl is chosen, which
     * reflects the fields into a map only for the log line.
     */
    private static Callback.Cancelable postBean(final String url, final Object params, final RequestCallBack callback, boolean isFirst) {
        if (callback != null) {
            callback.onStart();
        }
        String urlStr = buildStringUrl(url, params);
        VorLog.i(urlStr);
        return isFirst ?
                x.http().post(XUtil.getParameterNoPackage(url, params), XUtil.getCallback(
                        new RequestInterceptCallBack(callback) {
                            @Override
                            void doSelfRequest() {
                                postBean(url, params, callback, false);
                            }
                        }, true, urlStr))
                :
                x.http().post(XUtil.getParameterNoPackage(url, params), XUtil.getCallback(callback, true, urlStr));
    }

    /**
     * Carries no caller parameters and has no relogin wrapper; the request is built by
     * XUtil.getParameterWithPackage from the URL alone.
     */
    public static Callback.Cancelable post(final String url, final RequestCallBack callback) {
        if (callback != null) {
            callback.onStart();
        }
        VorLog.i(url);
        return x.http().post(XUtil.getParameterWithPackage(url), XUtil.getCallback(callback, true, url));
    }


    /**
     * The arguments are forwarded in swapped order: address goes first and url second to
     * XUtil.reqDownloadGet.
     */
    public static void reqDownloadGet(String url, String address, DownloadCallback callback) {
        VorLog.i("正在下载文件 Address : " + url);
        XUtil.reqDownloadGet(address, url, callback);
    }

    /**
     * Produces log text only. For "a/b" with loginId=u and password=p the result is
     * "a/b?loginId=u&password=******&", with HashMap order and a trailing "&". A null map returns
     * the URL unchanged, and an empty map returns "a/b?".
     */
    private static String buildStringUrl(String url, Map<String, Object> params) {
        if (params != null) {
            StringBuilder sb = new StringBuilder(url + "?");
            for (String key : params.keySet()) {
                // the built string is only used for logging, so passwords are masked
                Object value = "password".equals(key) ? "******" : params.get(key);
                sb.append(key).append("=").append(value).append("&");
            }
            url = sb.toString();
        }
        return url;
    }

    /**
     * Reads only the runtime class's own declared fields, static ones included and inherited ones
     * excluded. Fields that are null, or whose read throws, are left out of the map.
     */
    private static Map<String, Object> objToMap(Object obj) {
        Map<String, Object> params;
        if (obj == null) {
            params = new HashMap<>();
        } else {
            params = new HashMap<>();
            Field[] fields = obj.getClass().getDeclaredFields();
            String key;
            Object value;
            for (Field f : fields) {
                f.setAccessible(true);
                key = f.getName();
                value = null;
                try {
                    value = f.get(obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (value != null) {
                    params.put(key, value);
                }
            }
        }
        return params;
    }

    private static String buildStringUrl(String url, Object obj) {
        if (obj != null) {
            return buildStringUrl(url, objToMap(obj));
        }
        return url;
    }

    /**
     * Defaults isCommon to true, so the response is parsed as JSON.
     */
    public static void syncPostBigData(final String url, final Map<String, Object> params, final RequestBigDataCallBack listener) {
        syncPostBigData(url, params, listener, true);
    }

    /**
     * Runs on the calling thread and blocks until postSync returns.
     */
    public static void syncPostBigData(final String url, final Map<String, Object> params, final RequestBigDataCallBack listener, boolean isCommon) {
        if (listener != null) {
            listener.onStart();
        }
        try {
            VorLog.i(buildStringUrl(url, params));
            String requestCallback = x.http().postSync(XUtil.getParameterNoPackage(url, params), String.class);
            VorLog.i("上传大数据回调:" + requestCallback);

            if (listener != null) {
                if (isCommon) {
                    try {
                        JSONObject jo = new JSONObject(requestCallback);
                        // A missing "result" reads as -1. The call succeeds on result 0 or succ
                        // true; otherwise result 5 fails with code 5, and a missing result with
                        // succ false fails with code 1. Unparseable text fails with -99.
                        int resultCode = jo.optInt("result", -1);
                        if (resultCode == 0 || jo.optBoolean("succ")) {
                            listener.onSuccess(jo);
                        } else {
                            if (resultCode == -1) {
                                resultCode = 1;
                            }
                            listener.onFailed(resultCode, jo.optString("msg"), jo.optString("msg"));
                        }
                    } catch (JSONException e) {
                        listener.onFailed(-99, "数据解析错误！", "");
                    }
                } else {
                    listener.onSuccess(requestCallback);
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable from postSync, or from a listener call made inside the try, is
            // reported as onFailed with -97 and its message.
            throwable.printStackTrace();
            if (listener != null) {
                listener.onFailed(-97, throwable.getMessage(), "");
            }
        }
        // onFinished runs after every path whenever the listener is non-null, including both
        // failure paths.
        if (listener != null) {
            listener.onFinished();
        }
    }


    private static MultipartBody getMultiPartBody(Map<String, Object> params) {
        List<KeyValue> list = new ArrayList<>();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                list.add(new KeyValue(key, params.get(key)));
            }
        }
        return new MultipartBody(list, "utf-8");
    }
}
