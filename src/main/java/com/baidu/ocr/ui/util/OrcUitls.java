/*
 * Starts OCR token setup with key and secret, and reports the outcome through an
 * OrcResultListener. A null listener is allowed and is skipped. On failure a toast is also shown.
 */
package com.baidu.ocr.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OrcUitls {
	/**
	 * 获取AK,SK获取token
	 */
	public static void initAccessTokenWithAkSk(final Context mContext,
											   final OrcResultListener mOrcResultListener) {
		OCR.getInstance(mContext).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken result) {
				// The listener is told only success or failure. The token value itself is not
				// passed on.
				result.getAccessToken();
				if (mOrcResultListener != null) {
					mOrcResultListener.getInitResult(true);
				}
			}

			@Override
			public void onError(OCRError error) {
				error.printStackTrace();
				if (mOrcResultListener != null) {
					mOrcResultListener.getInitResult(false);
				}
				// The SDK callback thread is not assumed to be the main thread, so the toast is
				// posted to the main looper, where a Toast can be shown.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "AK，SK方式获取token失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}, mContext, "YOUR_API_KEY", "YOUR_SECRET_KEY");
	}
}
