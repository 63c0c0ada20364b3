/*
 * Base for Robolectric app tests that talk to a local StubServer loaded from stubs/server/data.
 * The server is started once per class loader, and its URL is published as a system property.
 * Before each test the seed data is restored, the app's configured server is checked, and
 * FileProvider's static root cache is emptied. waitFor pumps the paused main looper until a
 * condition holds, and signIn uses it to block on an HTTP login, storing the same preferences the
 * sign-in screen stores.
 */
package com.valdanix.app.ng;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.base.entity.BaseConstants;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.stubserver.StubServer;
import com.valdanix.vc.constants.BaseConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in server once on a free loopback port and points the app's server setting at it
 * before the app starts; each test begins with the server's seed data and a fresh xUtils.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final StubServer server;

    static {
        try {
            // Port 0 lets the OS choose a free port, and baseUrl reports the one chosen. Any
            // failure here fails class initialisation, so every subclass errors before a single
            // test runs.
            server = new StubServer(new File("stubs/server/data")).start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("valdanix.server", server.baseUrl());
    }

    @Rule
    public final XUtilsReset xUtilsReset = new XUtilsReset();

    @Before
    public void resetServer() {
        // Seed data is restored before every test, so rows written by one test never reach the
        // next.
        server.store().reset();
        // If the app read its server setting before the property existed, BaseConstants.SERVER
        // differs and every test stops here.
        assertTrue(BaseConstants.SERVER.equals(server.baseUrl()));
    }

    /** FileProvider keeps each authority's roots in a static cache; each test has its own storage folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is private, so reflection is needed to reach it. Clearing it forces roots to be
        // rebuilt from the current test's storage paths.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (xUtils posts its callbacks there). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 30 s of wall-clock time, because HTTP work runs on real threads while
        // the main looper only moves when idled by hand.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the callbacks already posted; without this, a condition set inside a callback
            // would never change.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives worker threads time to make progress before the next
                // check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle after the condition holds runs anything posted together with the callback
        // that made it true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the stand-in and keeps what the sign-in screen keeps. */
    protected static void signIn(String loginId, String password) {
        // The one-element array lets the anonymous callback set a flag that the enclosing method
        // can read.
        final boolean[] done = new boolean[1];
        Map<String, Object> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("password", password);
        params.put("tenantCode", BaseConfig.TENANT_CODE);
        final android.content.Context context = CnBaseApplication.getInstance();
        HttpSecondUtil.post(BaseConfig.LOGIN_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                SharePreferUtil.saveUserAccount(context, loginId);
                SharePreferUtil.saveUserPassword(context, password);
                SharePreferUtil.saveUserName(context, data.optString("userName"));
                SharePreferUtil.saveTenantId(context, data.optString("tenantId"));
                SharePreferUtil.saveUserId(context, data.optString("userId"));
                SharePreferUtil.saveUserDeptId(context, data.optString("departmentId"));
                SharePreferUtil.saveUserDeptName(context, data.optString("departmentName"));
                SharePreferUtil.saveToken(context, data.optString("token"));
            }

            @Override
            public void onFinished() {
                // onFinished ends the wait whether or not the request succeeded, so a refused
                // login still returns and then fails the token check below.
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        // An empty token means onSuccess never stored one.
        assertTrue("sign-in refused", !SharePreferUtil.getToken(context).isEmpty());
    }
}
