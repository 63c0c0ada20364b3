/*
 * Calls HttpSecondUtil.post and get directly against the test server and records which callback
 * ran. onSuccess keeps the "data" object, onFailed keeps "code:msg", and onFinished sets a flag.
 * Every test waits on that flag, so it only passes if onFinished runs after both success and
 * failure. The tests cover a login that succeeds, a login refused with the server's message, and a
 * request whose token the server no longer holds.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.vc.constants.BaseConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class HttpSecondUtilTest extends AppTestBase {

    /**
     * JUnit makes a new test instance for each method, so these outcome fields start null or false
     * in every test.
     */
    private JSONObject mData;
    private String mFailure;
    private boolean mFinished;

    private RequestCallBack recorder() {
        return new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // optJSONObject gives null when "data" is missing or is not an object, and the
                // assertions then fail on mData.
                mData = jsonObject.optJSONObject("data");
            }

            @Override
            public void onFailed(int code, String msg) {
                // Joining code and message lets one assertion check both, for example 1 and the
                // server's message give "1:" followed by that text.
                mFailure = code + ":" + msg;
            }

            @Override
            public void onFinished() {
                mFinished = true;
            }
        };
    }

    private Map<String, Object> login(String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginId", "zhangsan");
        params.put("password", password);
        params.put("tenantCode", BaseConfig.TENANT_CODE);
        return params;
    }

    @Test
    public void postThatSucceedsHandsDataToOnSuccess() {
        HttpSecondUtil.post(BaseConfig.LOGIN_URL, login("123456"), recorder());
        // A successful login must store exactly one token row on the server.
        waitFor(() -> mFinished);
        assertNull(mFailure);
        assertEquals("u-1", mData.optString("userId"));
        assertEquals(1, server.store().table("tokens").size());
    }

    @Test
    public void refusedPostReachesOnFailedWithServerMessage() {
        HttpSecondUtil.post(BaseConfig.LOGIN_URL, login("wrong"), recorder());
        waitFor(() -> mFinished);
        assertNull(mData);
        assertEquals("1:用户名或密码错误", mFailure);
    }

    @Test
    public void expiredTokenSignsInAgainAndRepeatsOnce() {
        signIn("zhangsan", "123456");
        String oldToken = SharePreferUtil.getToken(CnBaseApplication.getInstance());
        // Clearing the server's tokens makes the saved token unknown while the app still sends it.
        // The request succeeds only if the utility signs in again and repeats the call.
        server.store().table("tokens").clear();

        HttpSecondUtil.get(BaseConfig.GET_USER_INFO_DETAIL_URL, null, recorder());
        waitFor(() -> mFinished);

        assertNull(mFailure);
        assertEquals("张三", mData.optString("staffName"));
        String newToken = SharePreferUtil.getToken(CnBaseApplication.getInstance());
        // The token saved after the retry must differ from the old one and must be the one the
        // server now holds.
        assertNotEquals(oldToken, newToken);
        assertEquals(newToken, server.store().table("tokens").get(0).get("token").getAsString());
    }
}
