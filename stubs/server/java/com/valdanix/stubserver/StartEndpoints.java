package com.valdanix.stubserver;

import com.google.gson.JsonObject;

/**
 * The main screen's requests: the open work-order count, the worker's location and head photo.
 */
public class StartEndpoints implements Endpoints {
    private static final String API = "/cloud/zszy/prd/app/api/";

    @Override
    public void register(StubServer s) {
        Store store = s.store();

        // 待处理工单数（data 为数字字符串）
        s.on(API + "worksheet/myWorksheetCount", req -> {
            String userId = req.user().get("userId").getAsString();
            return String.valueOf(store.find("worksheets", w -> userId.equals(w.get("assigneeId").getAsString())
                    && w.get("processStatus").getAsInt() == 1).size());
        });

        // 上传作业人员位置，附近的同事由此而来
        s.on(API + "worksheetUser/addWorksheetUser", req -> {
            String userId = req.user().get("userId").getAsString();
            store.table("staffLocations").removeIf(l -> userId.equals(l.get("userId").getAsString()));
            JsonObject location = new JsonObject();
            location.addProperty("userId", userId);
            location.addProperty("latitudeDone", Double.parseDouble(req.required("latitudeDone")));
            location.addProperty("longitudeDone", Double.parseDouble(req.required("longitudeDone")));
            store.table("staffLocations").add(location);
            return null;
        });

        // 共享账号列表
        s.on(API + "worker/check/queryPublicAccountList", req -> store.table("publicAccounts"));

        // 保存头像文件 id
        s.on(API + "worksheetUser/updatePhotoId", req -> {
            JsonObject user = req.user();
            user.addProperty("photoId", req.required("photoId"));
            return null;
        });
    }
}
