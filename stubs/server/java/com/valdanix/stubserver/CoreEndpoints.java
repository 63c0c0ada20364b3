package com.valdanix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.List;

/**
 * Sign-in, the user's detail, the version check, the start-up reference data and file storage.
 */
public class CoreEndpoints implements Endpoints {

    @Override
    public void register(StubServer s) {
        Store store = s.store();

        s.onPublic("/cloud/management/rest/np/user/login.read", req -> {
            JsonObject account = store.first("accounts", "loginId", req.param("loginId", ""));
            if (account == null || !account.get("password").getAsString().equals(req.param("password"))) {
                throw new Refusal(1, "用户名或密码错误");
            }
            if (!account.get("tenantCode").getAsString().equals(req.param("tenantCode"))) {
                throw new Refusal(1, "租户不存在");
            }
            JsonObject data = new JsonObject();
            for (String field : new String[]{"userName", "tenantId", "userId", "departmentId", "departmentName"}) {
                data.add(field, account.get(field));
            }
            data.addProperty("token", s.issueToken(account));
            return data;
        });

        s.on("/cloud/zszy/prd/app/api/common/department/queryUseInfo", req -> {
            JsonObject user = req.user();
            JsonObject data = new JsonObject();
            for (String field : new String[]{"id", "staffId", "staffName", "position", "departName", "photoId", "phone"}) {
                data.add(field, user.get(field));
            }
            return data;
        });

        s.onPublic("/cloud/app/api/np/v1/appVersionMgr/getLatestVersion", req -> {
            List<JsonObject> versions = store.find("versions", v -> v.get("appCode").getAsString().equals(req.param("appCode")));
            if (versions.isEmpty()) {
                throw new Refusal(1, "没有该应用的版本信息");
            }
            JsonObject latest = versions.get(versions.size() - 1).deepCopy();
            latest.addProperty("url", s.baseUrl() + latest.get("url").getAsString());
            return latest;
        });
        for (JsonObject version : store.table("versions")) {
            s.serveFile(version.get("url").getAsString(), ResidentEndpoints.packageFile("com.valdanix.app.ng"));
        }

        s.onPublic("/cloud/ccx/api/common/enum/list", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject row : store.find("enums", e -> e.get("className").getAsString().equals(req.param("className")))) {
                JsonObject pair = new JsonObject();
                pair.add(row.get("key").getAsString(), row.get("value"));
                rows.add(pair);
            }
            JsonObject data = new JsonObject();
            data.add("rows", rows);
            return data;
        });

        s.onPublic("/cloud/management/rest/np/tenant/division/getDivisionList", req ->
                store.find("divisions", d -> d.get("level").getAsInt() == req.intParam("level", 0)));

        s.on("/cloud/management/rest/np/function/getFunctionsByUsreIdAndSystem.read", req ->
                store.find("menus", m -> m.get("userId").getAsString().equals(req.param("userId"))));

        s.on("/cloud/zszy/prd/app/api/worker/check/rubbishType", req -> store.table("rubbishTypes"));

        s.on("/cloud/zszy/prd/app/api/worker/check/queryQuality", req -> store.table("qualityLevels"));

        s.on("/cloud/zszy/prd/app/api/worker/openCard/loadHousesByPage", req ->
                Store.page(store.table("estates"), req.intParam("page", 1), req.intParam("rows", 1000)));

        // 文件上传（multipart: id, file 或 uploaded_file, fileName；文件服务不查 token，点位模块上传时不带）→ [{id}]；
        // 物料上传页的图片上传（monitor UploadFileHelper）发到 /imgUplaod
        Handler upload = req -> {
            String field = req.file("file") != null ? "file" : "uploaded_file";
            byte[] content = req.file(field);
            if (content == null) {
                throw new Refusal(1, "没有上传文件");
            }
            JsonArray data = new JsonArray();
            data.add(saveFile(s, req.param("id", store.nextId()), req.param("fileName", req.fileName(field)), content));
            return data;
        };
        s.onPublic("/cloudFile/common/uploadFile", upload);
        s.onPublic("/imgUplaod", upload);

        // 图片上传（base64Str, fileId, fileName）→ 文件 id
        s.on("/vortex/rest/cloud/np/file/uploadFileWithBase64", req ->
                saveFile(s, req.param("fileId", store.nextId()), req.param("fileName"),
                        Base64.getMimeDecoder().decode(req.required("base64Str"))).get("id"));

        // 上传用户头像（userId, fileName, imgStr）→ 头像 id
        s.on("/cloud/management/rest/np/user/uploadUserPhoto2.edit", req -> {
            JsonObject user = req.user();
            if (!user.get("userId").getAsString().equals(req.param("userId"))) {
                throw new Refusal(1, "只能修改自己的头像");
            }
            JsonObject file = saveFile(s, store.nextId(), req.param("fileName"), Base64.getMimeDecoder().decode(req.required("imgStr")));
            user.add("headImgId", file.get("id"));
            return file.get("id");
        });
    }

    /** Keeps an uploaded file in the table "files" and serves it at the download address. */
    static JsonObject saveFile(StubServer s, String id, String fileName, byte[] content) {
        JsonObject file = new JsonObject();
        file.addProperty("id", id);
        file.addProperty("fileName", fileName);
        file.addProperty("size", content.length);
        s.store().table("files").add(file);
        s.serveFile("/cloudFile/common/downloadFile?id=" + id, content);
        s.serveFile("/cloudFile/common/downloadFile?openmode=inline&id=" + id, content);
        return file;
    }
}
