/*
 * Handles push broadcasts. A custom message whose JSON body carries the code PROPAGANDAREMIND
 * becomes a local notice showing its "content" field. A notification broadcast only has its id
 * logged, and any other action is ignored.
 */
package com.valdanix.app.pe.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valdanix.common.utils.StringUtils;
import com.valdanix.log.VorLog;
import com.valdanix.manager.NoticeManager;

import org.json.JSONObject;

/**
 * 描述：极光推送自定义消息接受
 */
public class NgxjPushReceiver extends BroadcastReceiver {
    public static final String TAG = "JPushReceiver";
    /**
     * 消息类型
     */
    public static final String NOTICE_TYPE_XJ = "PROPAGANDAREMIND";
    /**
     * 消息类型字段名
     */
    public static final String NOTICE_STR_CODE = "code";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        try {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras is only logged, whatever its action.
            if (bundle == null) {
                VorLog.i(TAG, "极光推送，无数据！");
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
                VorLog.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                String jsonData = bundle.getString("cn.jpush.android.MESSAGE");
                // A missing or malformed message body makes this throw, and the catch below only
                // prints the stack trace, so no notice is sent.
                JSONObject json = new JSONObject(jsonData);
                if (!json.has(NOTICE_STR_CODE)) {
                    return;
                }
                String content;
                // Any code other than NOTICE_TYPE_XJ, including an empty one, is dropped without a
                // log.
                String code = json.optString(NOTICE_STR_CODE);
                if (StringUtils.isNotEmptyWithNull(code)) {
                    if (NOTICE_TYPE_XJ.equals(code)) {
                        // A missing "content" key yields an empty string here, so the notice is
                        // still sent with empty text.
                        content = json.optString("content");
                        NoticeManager.getInstance().sendNotice(context, "纳故宣教", content, null);
                    }
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
