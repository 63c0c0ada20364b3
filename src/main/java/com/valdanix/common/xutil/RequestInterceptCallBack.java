/*
 * Wraps another RequestCallBack and forwards its events. On a 1010 or 1011 failure it instead logs
 * in with the stored account, password and tenant code. It then saves the returned token and calls
 * the subclass's doSelfRequest to replay the original request. While a relogin is underway, this
 * attempt's failure, finish and cancel events are held back, so the caller sees only the replay's
 * outcome or the login failure.
 */
package com.valdanix.common.xutil;

import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract  class RequestInterceptCallBack extends RequestCallBack {

    /**
     * Counts the relogins still allowed; it starts at 1, so this wrapper logs in at most once.
     */
    private int reqIndex;

    /**
     * Set once a relogin starts, after which this attempt's onFailed, onFinished and onCancel are
     * no longer forwarded to the wrapped callback.
     */
    private boolean isIntercept;


    private RequestCallBack interceptCallBack;


     public RequestInterceptCallBack(RequestCallBack callBack) {
        this.interceptCallBack = callBack;
        reqIndex = 1;
    }


    @Override
    public void onStart() {
        if (interceptCallBack != null) {
            interceptCallBack.onStart();
        }
        isIntercept = false;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        if (interceptCallBack != null) {
            interceptCallBack.onSuccess(jsonObject);
        }
    }

    @Override
    public void onSuccess(String data) {
        if (interceptCallBack != null) {
            interceptCallBack.onSuccess(data);
        }
    }

    @Override
    public void onFailed(int code, String error) {
        if (!isIntercept && interceptCallBack != null) {
            interceptCallBack.onFailed(code, error);
        }
    }

    @Override
    public void onFailed(int code, String msg, String exception) {
        // Codes 1010 and 1011 trigger a relogin only while reqIndex is above zero; after that they
        // pass through like any other failure.
        if (reqIndex > 0 && (code == 1011 || code == 1010)) {
            isIntercept = true;
            doLogin();
        } else {
            if (!isIntercept && interceptCallBack != null) {
                interceptCallBack.onFailed(code, msg, exception);
            }
        }
    }

    private void doLogin() {
        // Decremented before the login is sent, so a second 1010 or 1011 on this wrapper is
        // forwarded instead of starting another login.
        reqIndex--;
        Map<String, Object> params = new HashMap<>();
        params.put("loginId", SharePreferUtil.getUserAccount(CnBaseApplication.getInstance()));
        params.put("password", SharePreferUtil.getUserPassword(CnBaseApplication.getInstance()));
        params.put("tenantCode", BaseConstants.TENANT_CODE);

        // The login itself goes through HttpSecondUtil.post and so gets its own intercepting
        // wrapper.
        HttpSecondUtil.post(BaseConstants.LOGIN_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The token is saved only when the response has a "data" object, but the
                    // request is replayed either way.
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        SharePreferUtil.saveToken(CnBaseApplication.getInstance(), data.optString("token"));
                    }
                    doSelfRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Because this wrapper now suppresses its own events, the login failure and onFinished
            // are delivered to the wrapped callback here.
            @Override
            public void onFailed(int code, String url, String msg, String exception) {
                if (interceptCallBack != null) {
                    interceptCallBack.onFailed(code, msg, exception);
                    interceptCallBack.onFinished();
                }
            }
        });

    }

    /**
     * Must reissue the original request with the wrapped callback and no new wrapper, as the
     * isFirst false branches in HttpSecondUtil do.
     */
    abstract void doSelfRequest();


    @Override
    public void onFailed(int code, String url, String msg, String exception) {
        if (!isIntercept && interceptCallBack != null) {
            interceptCallBack.onFailed(code, url, msg, exception);
        }
    }

    @Override
    public void onFinished() {
        if (!isIntercept && interceptCallBack != null) {
            interceptCallBack.onFinished();
        }
    }

    @Override
    public void onCancel() {
        if (!isIntercept && interceptCallBack != null) {
            interceptCallBack.onCancel();
        }
    }
}
