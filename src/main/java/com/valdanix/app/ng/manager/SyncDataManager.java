/*
 * Supplies a data-update framework with the list of reference data to download, then stores each
 * response in the local database. setParams builds one request per dataset: three menu lists for
 * order type, error type and urgency, plus street and community divisions. Each request is tagged
 * with an entity's simple class name. update() receives each JSON response with that name and
 * dispatches on it. Every dataset is handled by dropping its table and saving the freshly parsed
 * rows, so the database holds only the latest download.
 */
package com.valdanix.app.ng.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.main.personservice.bean.AreaCommunity;
import com.valdanix.app.main.personservice.bean.AreaStreet;
import com.valdanix.app.ng.page.entity.OrderChannel;
import com.valdanix.app.ng.page.entity.OrderErrorType;
import com.valdanix.app.ng.page.entity.OrderTimeStatus;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.common.utils.JsonUtils;
import com.valdanix.log.VorLog;
import com.valdanix.manager.dataupdate.BaseUpdateManager;
import com.valdanix.manager.dataupdate.annotation.PreUpdate;
import com.valdanix.manager.dataupdate.annotation.SetParam;
import com.valdanix.manager.dataupdate.annotation.Update;
import com.valdanix.manager.dataupdate.annotation.UpdateData;
import com.valdanix.manager.dataupdate.bean.UpdateParam;
import com.valdanix.vc.constants.BaseConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.DbException;

@UpdateData
public class SyncDataManager extends BaseUpdateManager {

    public SyncDataManager() {
    }

    @PreUpdate
    public List<UpdateParam> preUpdate() {
        // Nothing is fetched before the main sync, so an empty list is returned.
        VorLog.e("开始执行数据同步预加载");
        return new ArrayList<>();
    }

    @SetParam
    public List<UpdateParam> setParams() {
        List<UpdateParam> params = new ArrayList<>();
        Map<String, Object> workTypeMap = new HashMap<>();
        workTypeMap.put("className", "WorksheetEnum");
        params.add(new UpdateParam(BaseConfig.LOAD_MENU_LIST_URL, workTypeMap, false, true, "同步工单类型", OrderChannel.class.getSimpleName()));

        Map<String, Object> orderErrorTypeMap = new HashMap<>();
        orderErrorTypeMap.put("className", "BreakdownTypeEnum");
        params.add(new UpdateParam(BaseConfig.LOAD_MENU_LIST_URL, orderErrorTypeMap, false, true, "同步异常类型", OrderErrorType.class.getSimpleName()));

        Map<String, Object> orderStatusMap = new HashMap<>();
        orderStatusMap.put("className", "WorksheetSeverityEnum");
        params.add(new UpdateParam(BaseConfig.LOAD_MENU_LIST_URL, orderStatusMap, false, true, "同步工单时间状态类型", OrderTimeStatus.class.getSimpleName()));

        Map<String, Object> streetMap = new HashMap<>();
        // The division requests differ only by level: 4 is stored as streets and 5 as communities.
        streetMap.put("tenantId", BaseConfig.TENANT_ID);
        streetMap.put("level", 4);
        params.add(new UpdateParam(BaseConfig.GET_DIVISION_LIST, streetMap, true, true, "街道", AreaStreet.class.getSimpleName()));

        Map<String, Object> AreaCommunityMap = new HashMap<>();
        AreaCommunityMap.put("tenantId", BaseConfig.TENANT_ID);
        AreaCommunityMap.put("level", 5);
        params.add(new UpdateParam(BaseConfig.GET_DIVISION_LIST, AreaCommunityMap, true, true, "社区", AreaCommunity.class.getSimpleName()));

        return params;
    }

    @Update
    public boolean update(JSONObject jsonObject, String entityName) {
        if (entityName.equals(OrderChannel.class.getSimpleName())) {
            processOrderChannelData(jsonObject);
        } else if (entityName.equals(OrderErrorType.class.getSimpleName())) {
            processOrderErrorData(jsonObject);
        } else if (entityName.equals(OrderTimeStatus.class.getSimpleName())) {
            processOrderTimeStatusData(jsonObject);
        } else if (entityName.equals(AreaStreet.class.getSimpleName())) {
            // Division responses carry a plain array under "data", unlike the menu lists, which
            // nest a "rows" array inside a "data" object.
            List<AreaStreet> objects = JsonUtils.fromJson(jsonObject.optString("data"),
                    new TypeToken<ArrayList<AreaStreet>>() {
                    });
            try {
                // The table is dropped before the empty check. An empty or unparseable response
                // therefore leaves no streets stored, rather than keeping the old ones.
                CnBaseApplication.mDbManager.dropTable(AreaStreet.class);
                if (objects != null && objects.size() != 0) {
                    CnBaseApplication.mDbManager.save(objects);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (entityName.equals(AreaCommunity.class.getSimpleName())) {
            List<AreaCommunity> objects = JsonUtils.fromJson(jsonObject.optString("data"),
                    new TypeToken<ArrayList<AreaCommunity>>() {
                    });
            try {
                CnBaseApplication.mDbManager.dropTable(AreaCommunity.class);
                if (objects != null && objects.size() != 0) {
                    CnBaseApplication.mDbManager.save(objects);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Replaces the OrderChannel table with pairs from data.rows. The drop happens first and
     * unconditionally, so a response without "rows" empties the table. Each row is a string map,
     * and every key/value pair in it becomes its own OrderChannel.
     */
    private void processOrderChannelData(JSONObject jsonObject) {
        try {
            CnBaseApplication.mDbManager.dropTable(OrderChannel.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (jsonObject.optJSONObject("data").has("rows")) {
            Gson gson = new Gson();
            List<Map<String, String>> channelList = gson.fromJson(
                    jsonObject.optJSONObject("data").optString("rows"),
                    new TypeToken<List<Map<String, String>>>() {
                    }.getType());

            if (channelList != null && channelList.size() > 0) {
                List<OrderChannel> list = new ArrayList<>();
                for (Map<String, String> map : channelList) {
                    if (map != null && map.size() > 0) {
                        // One map can yield several entities. For example, rows
                        // [{"1":"A","2":"B"},{"3":"C"}] produce three OrderChannel objects.
                        for (String key : map.keySet()) {
                            list.add(new OrderChannel(key, map.get(key)));
                        }
                    }
                }
                try {
                    // The count logged is the number of row maps, not entities. In the example
                    // above it would print 2 while saving 3.
                    VorLog.i("共有：" + channelList.size() + "条工单类型");
                    CnBaseApplication.mDbManager.saveOrUpdate(list);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as processOrderChannelData, but it builds OrderErrorType entries. The table is
     * dropped up front, and each key/value pair in each row map becomes one entry.
     */
    private void processOrderErrorData(JSONObject jsonObject) {
        try {
            CnBaseApplication.mDbManager.dropTable(OrderErrorType.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (jsonObject.optJSONObject("data").has("rows")) {
            Gson gson = new Gson();
            List<Map<String, String>> channelList = gson.fromJson(
                    jsonObject.optJSONObject("data").optString("rows"),
                    new TypeToken<List<Map<String, String>>>() {
                    }.getType());

            if (channelList != null && channelList.size() > 0) {
                List<OrderErrorType> list = new ArrayList<>();
                for (Map<String, String> map : channelList) {
                    if (map != null && map.size() > 0) {
                        for (String key : map.keySet()) {
                            list.add(new OrderErrorType(key, map.get(key)));
                        }
                    }
                }
                try {
                    // Logs the number of row maps, which can be less than the number of entries
                    // saved.
                    VorLog.i("共有：" + channelList.size() + "条工单异常类型");
                    CnBaseApplication.mDbManager.saveOrUpdate(list);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow again, for OrderTimeStatus. The table is cleared first, then one entry is saved
     * per key/value pair found in data.rows.
     */
    private void processOrderTimeStatusData(JSONObject jsonObject) {
        try {
            CnBaseApplication.mDbManager.dropTable(OrderTimeStatus.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (jsonObject.optJSONObject("data").has("rows")) {
            Gson gson = new Gson();
            List<Map<String, String>> channelList = gson.fromJson(
                    jsonObject.optJSONObject("data").optString("rows"),
                    new TypeToken<List<Map<String, String>>>() {
                    }.getType());

            if (channelList != null && channelList.size() > 0) {
                List<OrderTimeStatus> list = new ArrayList<>();
                for (Map<String, String> map : channelList) {
                    if (map != null && map.size() > 0) {
                        for (String key : map.keySet()) {
                            list.add(new OrderTimeStatus(key, map.get(key)));
                        }
                    }
                }
                try {
                    // As in the other handlers, the logged count is the number of row maps.
                    VorLog.i("共有：" + channelList.size() + "条工单紧急状态类型");
                    CnBaseApplication.mDbManager.saveOrUpdate(list);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
