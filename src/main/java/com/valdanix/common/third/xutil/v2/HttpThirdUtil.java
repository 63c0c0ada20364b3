/*
 * Builds and sends xUtils GET and POST requests. get and post first report the start to the
 * RequestCallBack, then log the request through printUrlLog. getParameter then copies the headers
 * and encodes the body object in the form that RequestParametersWayEnum selects. The built
 * RequestParams go to x.http() with a callback from XUtil.getCallback, and the returned Cancelable
 * can stop the request. A body is either a HashMap or any other object whose declared fields are
 * read by reflection, and objToMap uses the same reflection for logging.
 */
package com.valdanix.common.third.xutil.v2;

import android.content.Context;

import com.google.gson.Gson;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.XUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.log.VorLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressWarnings("ALL")
public class HttpThirdUtil {

    /**
     * 获取Headers中，不是必传的参数MAP，可以在RequestParams的Headers中使用
     *
     * @param context
     * @return
     */
    public static Map<String, String> getNgDefaultHeadParams(Context context) {
        // A new map is built on every call, so a caller can add its own headers to it before
        // passing it to get or post.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", SharePreferUtil.getToken(context));
        return params;
    }

    /**
     * 使用Get请求
     *
     * @param url           请求的URL
     * @param headParams    Headers参数
     * @param params        Body参数
     * @param wayEnum       Body参数的表现形式
     * @param requestCallBack 请求结果回调
     * @return
     */
    public static Callback.Cancelable get(String url, Map<String, String> headParams, Object params, RequestParametersWayEnum wayEnum, RequestCallBack requestCallBack) {

        // onStart runs on the calling thread, before the request is built or queued, so it always
        // comes before any result event.
        if (requestCallBack != null) {
            requestCallBack.onStart();
        }
        printUrlLog(url, params, wayEnum);
        return x.http().get(getParameter(url, headParams, params, wayEnum), XUtil.getCallback(requestCallBack, true));
    }

    /**
     * 使用Post请求
     *
     * @param url           请求的URL
     * @param headParams    Headers参数
     * @param params        Body参数
     * @param wayEnum       Body参数的表现形式
     * @param requestCallBack 请求结果回调
     * @return
     */
    public static Callback.Cancelable post(String url, Map<String, String> headParams, Object params, RequestParametersWayEnum wayEnum, RequestCallBack requestCallBack) {
        // This does the same steps as get: start event, log, build the parameters, send. Only the
        // HTTP method differs.
        if (requestCallBack != null) {
            requestCallBack.onStart();
        }
        printUrlLog(url, params, wayEnum);
        return x.http().post(getParameter(url, headParams, params, wayEnum), XUtil.getCallback(requestCallBack, true));
    }

    /**
     * 获取RequestParams
     *
     * @param url        请求的URL
     * @param headParams Headers参数
     * @param params     Body参数
     * @param wayEnum    Body参数的表现形式
     * @return
     */
    private static RequestParams getParameter(String url, Map<String, String> headParams, Object params, RequestParametersWayEnum wayEnum) {
        // Headers are copied one by one, and a null or empty map adds none. No body is set when
        // either params or wayEnum is null, even if the other one is given.
        RequestParams param = new RequestParams(url);
        if (headParams != null && headParams.size() > 0) {
            for (String key : headParams.keySet()) {
                param.setHeader(key, headParams.get(key));
            }
        }
        if (params != null && wayEnum != null) {
            switch (wayEnum) {
                case WithParameters:
                    // The whole object becomes one JSON form field, so a map {a=1} is sent as
                    // parameters={"a":1}.
                    param.addBodyParameter("parameters", new Gson().toJson(params));
                    break;
                case AsJsonContent:
                    // Here the JSON is the raw request body instead of form fields.
                    param.setAsJsonContent(true);
                    param.setBodyContent(new Gson().toJson(params));
                    break;
                case Common:
                    setParameter(param, params);
                    break;
            }
        }

        return param;
    }

    /**
     * 将数据装进 RequestParams
     *
     * @param param
     * @param obj
     */
    private static void setParameter(RequestParams param, Object obj) {
        if (obj != null) {
            // Only a HashMap is read as key/value pairs. Any other Map type goes to the reflection
            // branch and is read through that class's own fields.
            if (obj instanceof HashMap) {
                Map<String, Object> params = (Map) obj;

                for (String mKey : params.keySet()) {
                    // Each value is routed by its runtime type. A String or File goes in as a body
                    // parameter and a boxed primitive through addParameter. Anything else is sent
                    // as Gson JSON, so a null value becomes the string null.
                    if (params.get(mKey) instanceof String) {
                        param.addBodyParameter(mKey, (String) params.get(mKey));
                    } else if (params.get(mKey) instanceof File) {
                        // Each File entry is added as a body parameter, so it is sent in one
                        // multipart body together with the other entries.
                        param.setMultipart(true);
                        param.addBodyParameter(mKey, (File) params.get(mKey));
                    } else if (params.get(mKey) instanceof Integer || params.get(mKey) instanceof Double || params.get(mKey) instanceof Long ||
                            params.get(mKey) instanceof Short || params.get(mKey) instanceof Boolean || params.get(mKey) instanceof CharSequence ||
                            params.get(mKey) instanceof Float || params.get(mKey) instanceof Byte) {
                        param.addParameter(mKey, params.get(mKey));
                    } else {
                        param.addBodyParameter(mKey, new Gson().toJson(params.get(mKey)));
                    }
                }
            } else {
                // Reflection branch: only fields declared by the object's own class are read, not
                // inherited ones, and a field whose value is null is skipped.
                Class cls = obj.getClass();
                Field[] fs = cls.getDeclaredFields();
                for (Field f : fs) {
                    f.setAccessible(true); // 设置些属性是可以访问的
                    String key = f.getName();
                    Object value = null;
                    try {
                        value = f.get(obj);
                    } catch (IllegalAccessException e) {
                        // A field that cannot be read keeps a null value, so it is left out
                        // instead of stopping the request.
                        e.printStackTrace();
                    }
                    if (value != null) {
                        if (value instanceof String) {   //如果值是String类型，则设置为普通字符串
                            param.addBodyParameter(key, (String) value);
                        } else if (value instanceof File) {   //如果值是File类型，则设置为File
                            param.setMultipart(true);
                            param.addBodyParameter(key, (File) value);
                        } else if (value instanceof Integer || value instanceof Double || value instanceof Long ||
                                value instanceof Short || value instanceof Boolean || value instanceof CharSequence ||
                                value instanceof Float || value instanceof Byte) {    //如果是基本数据类型，则设置为普通参数
                            param.addParameter(key, value);
                        } else if (value instanceof Collections) {
                        } else {   //其余均设置为字符串
                            try {
                                // A Gson failure is only printed, so that one field is missing
                                // from the request while the others are still sent.
                                param.addBodyParameter(key, new Gson().toJson(value));  //将其解析为JSON字符串
                            } catch (Exception e) {   //解析过程中的异常
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 打印网络请求的路径
     *
     * @param url     请求的URL
     * @param params  Body参数
     * @param wayEnum Body参数的表现形式
     */
    private static void printUrlLog(String url, Object params, RequestParametersWayEnum wayEnum) {
        // Nothing is logged when wayEnum or params is null, which matches getParameter sending no
        // body in that case.
        if (wayEnum != null && params != null) {
            switch (wayEnum) {
                case WithParameters:
                    // The log line uses the same query-string form whether get or post called it.
                    VorLog.i(url + "?parameters=" + new Gson().toJson(params));
                    break;
                case AsJsonContent:
                    VorLog.i("url：" + url);
                    VorLog.i("body：" + new Gson().toJson(params));
                    break;
                case Common:
                    if (params != null && params instanceof HashMap) {
                        // A HashMap is logged as it is. Any other object goes through objToMap, so
                        // only its non-null declared fields appear.
                        VorLog.i(buildStringUrl(url, (HashMap<String, Object>) params));
                    } else {
                        VorLog.i(buildStringUrl(url, objToMap(params)));
                    }
                    break;
                default:
                    VorLog.i("url：" + url);
                    break;
            }
        }
    }

    /**
     * 构建字符串的URL，打印使用
     *
     * @param url
     * @param params
     * @return
     */
    private static String buildStringUrl(String url, Map<String, Object> params) {
        if (params != null) {
            // Example: "/list" with {page=2} gives "/list?page=2&". Values are written with
            // toString and are not URL-encoded, and key order follows the map's iteration order.
            StringBuilder sb = new StringBuilder(url + "?");
            for (String key : params.keySet()) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
            url = sb.toString();
        }
        return url;
    }

    /**
     * 构建字符串的URL，打印使用
     *
     * @param url
     * @param obj
     * @return
     */
    private static String buildStringUrl(String url, Object obj) {
        if (obj != null) {
            // objToMap returns a Map, so this call resolves to the Map overload above.
            return buildStringUrl(url, objToMap(obj));
        } else {
            return url;
        }
    }

    /**
     * 将实体类转化为Map
     *
     * @param obj
     * @return
     */
    private static Map<String, Object> objToMap(Object obj) {
        Map<String, Object> param;
        if (obj == null) {
            // A null object gives an empty map. Passed to buildStringUrl, an empty map turns
            // "/list" into "/list?".
            param = new HashMap<String, Object>();
        } else {
            param = new HashMap<String, Object>();
            Class cls = obj.getClass();
            Field[] fs = cls.getDeclaredFields();
            for (Field f : fs) {
                f.setAccessible(true); // 设置些属性是可以访问的
                String key = f.getName();
                Object value = null;
                try {
                    value = f.get(obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (value != null) {
                    // Null fields are left out, so they never appear in the logged URL.
                    param.put(key, value);
                }
            }
        }
        return param;
    }

}
