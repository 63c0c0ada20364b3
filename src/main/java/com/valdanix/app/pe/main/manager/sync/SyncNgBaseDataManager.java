/*
 * Supplies one request to the data-update framework, for the "PropagandaTypeEnum" enum list. It
 * also stores the reply as PeStyleInfo rows in the shared database. setParams tags the request
 * with KEY_SYNC_PE_STYLE, and update acts only when objKey equals that tag. It replaces the whole
 * table with the rows received.
 */
package com.valdanix.app.pe.main.manager.sync;

import com.valdanix.app.pe.main.config.RequestUrlConfig;
import com.valdanix.app.pe.main.page.entity.PeStyleInfo;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.manager.dataupdate.BaseUpdateManager;
import com.valdanix.manager.dataupdate.annotation.PreUpdate;
import com.valdanix.manager.dataupdate.annotation.SetParam;
import com.valdanix.manager.dataupdate.annotation.Update;
import com.valdanix.manager.dataupdate.annotation.UpdateData;
import com.valdanix.manager.dataupdate.bean.UpdateParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Describe : 获取NG基础数据
 */
@UpdateData
public class SyncNgBaseDataManager extends BaseUpdateManager {

    private final static String KEY_SYNC_PE_STYLE = "keySyncPeStyle";

    /**
     * No preliminary requests are needed, so an empty list is returned.
     */
    @PreUpdate
    @Override
    public List<UpdateParam> preUpdate() {

        return new ArrayList<>();
    }

    @SetParam
    @Override
    public List<UpdateParam> setParams() {

        //设置需要更新的字段 enumNg获取
        List<UpdateParam> list = new ArrayList<>();


        //获取宣教类型
        Map<String, Object> peStyleMpas = new HashMap<>(16);
        peStyleMpas.put("className", "PropagandaTypeEnum");
        // The last argument is the tag that update compares objKey against; the other flags are
        // passed through as they stand.
        list.add(new UpdateParam(RequestUrlConfig.QUERY_ENUM_INFO_URL, peStyleMpas, false, true, "获取宣教类型", KEY_SYNC_PE_STYLE));


        return list;
    }

    @Update
    @Override
    public boolean update(JSONObject jsonObject, String objKey) {

        if (KEY_SYNC_PE_STYLE.equals(objKey)) {
            //保存宣教类型数据

            //清空数据库
            try {
                // The old rows are cleared first, even when the reply turns out to hold no data; a
                // failed delete is only logged and saving still goes ahead.
                CnBaseApplication.mDbManager.delete(PeStyleInfo.class);
            } catch (DbException e) {
                e.printStackTrace();
            }

            //重新保存
            JSONObject object = jsonObject.optJSONObject("data");

            // A missing "data" object or "rows" array leaves the table empty.
            JSONArray rows = object == null ? null : object.optJSONArray("rows");

            if (rows != null) {

                List<PeStyleInfo> peStyleInfoList = new ArrayList<>();

                for (int i = 0; i < rows.length(); i++) {
                    JSONObject item = rows.optJSONObject(i);
                    PeStyleInfo peStyleInfo = new PeStyleInfo();

                    // Only the first key of each row is used: a row {"1":"Name"} gives key "1" and
                    // value "Name". A row with no keys is skipped.
                    Iterator<String> keys = item.keys();

                    if (keys.hasNext()) {
                        peStyleInfo.key = keys.next();
                        peStyleInfo.value = item.optString(peStyleInfo.key);
                        peStyleInfoList.add(peStyleInfo);
                    }

                }

                // The save is skipped when no row produced an entry.
                if (peStyleInfoList.size() != 0) {
                    try {
                        CnBaseApplication.mDbManager.saveOrUpdate(peStyleInfoList);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

            }


        }


        // The result is false on every path, whatever happened above.
        return false;
    }
}
