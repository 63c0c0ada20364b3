package com.valdanix.stubserver;

import com.google.gson.JsonObject;

/**
 * The signed-in user's own account: change password, change phone.
 */
public class AccountEndpoints implements Endpoints {

    @Override
    public void register(StubServer s) {
        // 修改密码（userId, oldPassword, newPassword）
        s.on("/cloud/management/rest/np/user/changepasswordbyjson.smvc", req -> {
            JsonObject user = req.user();
            if (!user.get("userId").getAsString().equals(req.param("userId"))) {
                throw new Refusal(1, "只能修改自己的密码");
            }
            if (!user.get("password").getAsString().equals(req.param("oldPassword"))) {
                throw new Refusal(1, "旧密码不正确");
            }
            String newPassword = req.required("newPassword");
            if (newPassword.length() < 6) {
                throw new Refusal(1, "新密码不能少于6位");
            }
            user.addProperty("password", newPassword);
            return null;
        });

        // 修改手机号（phone）
        s.on("/cloud/zszy/prd/app/api/worksheetUser/updatePhone", req -> {
            String phone = req.required("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new Refusal(1, "手机号格式不正确");
            }
            JsonObject user = req.user();
            user.addProperty("phone", phone);
            return phone;
        });
    }
}
