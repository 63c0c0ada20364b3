/*
 * Base activity that injects views and opens the shared database handle on creation. It can play
 * the default notification sound. It also uploads the local photos of a PhotoLayoutView on a
 * background thread. Each finished photo is counted on the UI thread, and once every photo is
 * counted the caller gets either the joined server ids or a failure.
 */
package com.valdanix.app.base;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.valdanix.app.config.MyApplication;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.RequestBigDataCallBack;
import com.valdanix.vc.constants.BaseConfig;
import com.valdanix.widget.photo.PhotoLayoutView;
import com.valdanix.widget.photo.entity.PhotoModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.DbManager;

public abstract class BaseActivity extends CnBaseActivity {
	protected DbManager mDbUtils;

	/**
	 * Counters for postPhoto. uploadSize counts successful uploads and postIndex counts finished
	 * photos, sent or skipped. Both are reset at the start of each call.
	 */
	int uploadSize = 0;
	int postIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtil.inject(this);
		// Taken after injection so subclasses can use it from their own onCreate once super
		// returns.
		mDbUtils = MyApplication.getDbManager();
	}

	protected void playAlert() {
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// getRingtone can give null when no default sound can be resolved, hence the check.
		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
				notification);
		if (r != null) {
			r.play();
		}
	}

	public interface PhotoCallBck {
		void sucess(String s);

		void failed();
	}

	/**
	 * Completion is detected only when the number of list entries equals getPhotoSize. If they
	 * differ, neither sucess nor failed is called.
	 */
	public void postPhoto(final PhotoLayoutView pl, final PhotoCallBck mPhotoCallBck) {
		final int size = pl.getPhotoSize();
		if (size == 0) {
			showToast("请上传图片");
		} else {
			showRequestView();
			final StringBuilder mStringBuilder = new StringBuilder();
			uploadSize = 0;
			postIndex = 0;
			// Requests run off the UI thread. Results come back through onPhotoFinished, which
			// switches to the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (PhotoModel photoModel : pl.getPhotoList()) {
						Map<String, Object> params = new HashMap<>();
						File file = new File(photoModel.getPhotoPath());
						// Only local files that still exist are sent. Anything else can never
						// raise uploadSize, so the call ends in failed.
						if (photoModel.isLocalPhoto() && file.exists()) {
							params.put("id", photoModel.getId());
							params.put("file", file);
							params.put("fileName", photoModel.getPhotoName());
							HttpSecondUtil.syncPostBigData(BaseConfig.UPLOAD_BIT_FILE_URL, params, new RequestBigDataCallBack() {
								@Override
								public void onSuccess(JSONObject s) {
									super.onSuccess(s);
									uploadSize++;
									String id = s.optJSONArray("data").optJSONObject(0).optString("id");
									// Ids collect as "id1,id2," and the trailing comma is removed
									// on success.
									mStringBuilder.append(id).append(",");
								}

								@Override
								public void onFinished() {
									super.onFinished();
									onPhotoFinished(size, mStringBuilder, mPhotoCallBck);
								}
							});
						} else {
							// A photo that is not sent still counts as finished, without an upload.
							onPhotoFinished(size, mStringBuilder, mPhotoCallBck);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Example with size 3: two uploads succeed and one photo is skipped, so postIndex reaches 3
	 * while uploadSize is 2, and failed is called. With three successes, "a,b,c," becomes "a,b,c"
	 * for sucess.
	 */
	private void onPhotoFinished(final int size, final StringBuilder mStringBuilder, final PhotoCallBck mPhotoCallBck) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				postIndex++;
				if (postIndex == size && uploadSize == size) {
					hideRequestView();
					mPhotoCallBck.sucess(mStringBuilder.substring(0, mStringBuilder.length() - 1));
				} else if (postIndex == size && uploadSize != size) {
					hideRequestView();
					showToast("请重新上传");
					mPhotoCallBck.failed();
				}
			}
		});
	}
}
