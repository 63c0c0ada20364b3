/*
 * Uploads every stored ThrowInfo record to the server, deletes each one the server accepts, and
 * posts status notifications along the way. A run reads all records and sets the static
 * isuploading flag so that later intents are skipped, then posts each record. Replies from both
 * the success and failure callbacks are counted in formCount. When the count reaches the number of
 * records, onUploadAllFinish checks the table and reports success only if no record is left.
 */
package com.valdanix.app.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.ocr.ui.R;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.dailywork.bean.ThrowInfo;
import com.valdanix.common.utils.NetUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.log.VorLog;
import com.valdanix.vc.constants.RequestUrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class UploadDataService extends IntentService {
	private final static int NOTIFYID_UPDATESART = 1;
	private final static int NOTIFYID_ERROE = 2;
	private final static int NOTIFYID_FINISHED = 3;

	private DbManager mDbUtils;
	private NotificationManager mNm;
	// 是否正在上传
	private static volatile boolean isuploading = false;
	private int formCount = 0;
	private boolean needUpload = false;

	public UploadDataService() {
		super("UploadDataService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mDbUtils = MyApplication.mDbManager;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		newStart();
	}

	private void newStart() {
		if (isuploading)
			return;

		// Reset per run because the callbacks compare formCount against this run's total.
		needUpload = false;
		formCount = 0;

		doUploadCheckForm();
	}

	// 开始上传历史
	private void doUploadCheckForm() {
		List<ThrowInfo> throwInfos = new ArrayList<ThrowInfo>();
		try {
			throwInfos = mDbUtils.findAll(ThrowInfo.class);
		} catch (DbException e1) {
			VorLog.v("UploadDataService-->上传收集记录", e1.getMessage());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// With nothing stored, isuploading is still false, so finishing posts no notification and
		// only stops the service.
		if (throwInfos == null || throwInfos.size() <= 0) {
			onUploadAllFinish();
			return;
		}

		// When offline, the run ends here without setting a flag or posting a notification, so the
		// next intent starts again from scratch.
		if (!NetUtils.isConnected(this)) {
			return;
		}
		isuploading = true;
		needUpload = true;
		notify(NOTIFYID_UPDATESART);


		//待上传数量
		int count = 0;
		if (throwInfos != null) {
			count += throwInfos.size();
		}
		final int  totalCount = count;
		if (throwInfos != null && throwInfos.size() != 0) {
			for (int i = 0; i < throwInfos.size(); i++) {
				final ThrowInfo throwInfo = throwInfos.get(i);
				HttpUtil.postBean(RequestUrlConfig.SAVE_HOUSEHOULDTHROW_URL, throwInfo, new RequestCallBack() {
					@Override
					public void onSuccess(JSONObject result) {
						super.onSuccess(result);
						try {
							mDbUtils.delete(throwInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
						// Success and failure both advance the counter, so the finish step fires
						// once every request has replied. Example: three records with one failure
						// reach formCount 3 and trigger onUploadAllFinish, which then sees one row
						// left and reports failure.
						formCount++;
						if (formCount == totalCount) {
							onUploadAllFinish();
						}
					}

					@Override
					public void onFailed(int code, String error) {
						super.onFailed(code, error);
						formCount++;
						if (formCount == totalCount) {
							onUploadAllFinish();
						}
						VorLog.v("UploadDataService-->上传投放数据失败", error);
					}
				});
			}
		}
	}

	private void onUploadAllFinish() {
		try {
			if (isuploading) {
				// The outcome is judged by what remains in the table rather than by the callbacks:
				// zero rows means every record was deleted after a successful post.
				if (mDbUtils.selector(ThrowInfo.class).count() == 0) {
					if (needUpload) {
						notify(NOTIFYID_FINISHED);
					}
				} else {
					if (needUpload) {
						notify(NOTIFYID_ERROE);
					}
				}
			}
		} catch (Exception e) {
			VorLog.v("UploadDataService-->上传失败", e.getMessage());
		}
		isuploading = false;
		needUpload = false;
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}

	private void notify(int type) {
		String notifystr = "";
		if (type == NOTIFYID_UPDATESART)
			notifystr = "数据正在上传";
		else if (type == NOTIFYID_FINISHED)
			notifystr = "数据已上传成功";
		else if (type == NOTIFYID_ERROE)
			notifystr = "数据上传失败";
		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(R.mipmap.ic_launcher);
		builder.setContentTitle(getResources().getString(com.valdanix.vb.R.string.app_name));
		builder.setContentText(notifystr);
		builder.setAutoCancel(true);
		builder.setTicker(notifystr);
		// All three messages post under the same id, so each status replaces the previous one.
		mNm.notify(NOTIFYID_UPDATESART, builder.build());
	}

}
