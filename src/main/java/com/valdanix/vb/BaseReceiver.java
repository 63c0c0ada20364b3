/*
 * Handles JPush broadcasts. Custom messages can start a log upload or post a BaseEvent on the
 * default EventBus, and each received notification raises the launcher badge count.
 */
package com.valdanix.vb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.valdanix.base.entity.BaseEvent;
import com.valdanix.log.service.LogUploadService;

import org.greenrobot.eventbus.EventBus;

public class BaseReceiver extends BroadcastReceiver {
	public static final String TAG = "JPushReceiver";
	/**
	 * Static, so the badge total carries across receiver instances but restarts from zero with the
	 * process; nothing here lowers it.
	 */
	private static int count = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception, including missing extras or message text, is caught and dropped, so the
		// broadcast ends without effect.
		try {
			Bundle bundle = intent.getExtras();
			if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
				String jsonData = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				// The two checks are independent: the upload needs the exact text, while the event
				// needs only a substring match.
				if (jsonData.equals("uploadLog")) {
					Log.d(TAG, "开始上传日志");
					context.startService(new Intent(context, LogUploadService.class));
				}
				if (jsonData.contains("新的巡检任务")) {
					EventBus.getDefault().post(new BaseEvent());
				}
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				// 角标
				count++;
				BadgeUtils.setCount(count, context);
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			}
		} catch (Exception e) {
		}
	}
}
