/*
 * Names AppMainActivity as the screen to open after login and, in the same call, starts three
 * requests that refresh local lookup tables for the tenant: rubbish types, quality-check levels
 * and residential areas. Each request posts the tenant id, parses a list from the response with
 * JsonUtils, drops the matching table through the shared database manager and saves the new rows.
 * Results arrive only in the callbacks, and nothing here waits for them before the main activity
 * class is returned.
 */
package com.valdanix.app.splash;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.AppMainActivity;
import com.valdanix.app.main.dailywork.bean.CheckLevelInfo;
import com.valdanix.app.main.personservice.bean.AreaNeighborhood;
import com.valdanix.app.ng.page.entity.bag.RubbishType;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.vc.BaseLoginActivity;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.vc.constants.RequestUrlConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseLoginActivity {
    /**
     * Each call fires all three requests again before returning the class.
     */
    @Override
    protected Class<?> getMainActivity() {
        //拉取垃圾类型
        reqGetRubbishType();
        //质检等级
        reqGetCheckLevelInfo();
        //登陆获取小区
        getXiaoqu();
        return AppMainActivity.class;
    }

    /**
     * 拉取垃圾类型列表
     */
    private void reqGetRubbishType() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tenantId", BaseConfig.TENANT_ID);
        HttpSecondUtil.post(RequestUrlConfig.RUBBISHTYPE, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                List<RubbishType> objects = JsonUtils.fromJson(jsonObject.optString("data"), new TypeToken<ArrayList<RubbishType>>() {
                });
                try {
                    // The table is dropped before the emptiness check, so a null or empty list
                    // leaves the table cleared rather than keeping old rows; any failure while
                    // dropping or saving is only printed.
                    MyApplication.mDbManager.dropTable(RubbishType.class);
                    if (objects == null || objects.size() == 0) {
                        return;
                    }
                    MyApplication.mDbManager.saveOrUpdate(objects);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 质检等级请求
     */
    private void reqGetCheckLevelInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tenantId", BaseConfig.TENANT_ID);
        HttpSecondUtil.post(RequestUrlConfig.QUERYQUALITY, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                List<CheckLevelInfo> objects = JsonUtils.fromJson(jsonObject.optString("data"), new TypeToken<ArrayList<CheckLevelInfo>>() {
                });
                try {
                    // Same replace-all order as the rubbish types: drop first, then save only a
                    // non-empty list.
                    MyApplication.mDbManager.dropTable(CheckLevelInfo.class);
                    if (objects == null || objects.size() == 0) {
                        return;
                    }
                    MyApplication.mDbManager.saveOrUpdate(objects);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses CnBaseActivity.MyRequestCallBack instead of RequestCallBack, and replaces the
     * AreaNeighborhood table with the rows returned.
     */
    private void getXiaoqu() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tenantId", BaseConfig.TENANT_ID);
        HttpSecondUtil.post(RequestUrlConfig.LOAD_HOUSES_BY_PAGE, params, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // This response is paged, so the list sits under data.rows rather than directly
                // under data.
                List<AreaNeighborhood> objects = JsonUtils.fromJson(jsonObject.optJSONObject("data").optString("rows"), new TypeToken<ArrayList<AreaNeighborhood>>() {
                });
                try {
                    MyApplication.mDbManager.dropTable(AreaNeighborhood.class);
                    if (objects == null || objects.size() == 0) {
                        return;
                    }
                    MyApplication.mDbManager.saveOrUpdate(objects);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Unlike the other two requests, this callback overrides onFailed: a non-empty error
            // message is shown as a toast, and an empty one is ignored.
            @Override
            public void onFailed(int code, String error) {
                if (!TextUtils.isEmpty(error)) {
                    showToast(error);
                }
            }
        });
    }

}
