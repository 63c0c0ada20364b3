/*
 * Base for an inflated menu page tied to an activity and an operation callback. It supplies empty
 * lifecycle hooks, a key-value map builder, and a single reused toast.
 */
package com.valdanix.app.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valdanix.base.listener.IActivityOperationCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class CnBaseMenuPage {
	protected boolean isShow = true;
	protected Activity mContext;
	private View mMenuView;


	protected IActivityOperationCallback mOperationCallback;

	/**
	 * 开始布局加载
	 */
	public abstract int getViewContent();

	/**
	 * Arguments are read as key, value pairs, and an odd trailing key is dropped: ("a",1,"b")
	 * gives {a=1}. A repeated key keeps its last value, and a null key throws
	 * NullPointerException.
	 */
	protected Map<String, Object> getRequestMap(Object... key) {
		Map<String, Object> map = new HashMap<String, Object>();
		int size = key.length;
		for (int i = 0; i < size / 2; i++)
			map.put(key[i * 2].toString(), key[i * 2 + 1]);
		return map;
	}

	public CnBaseMenuPage(Activity context, IActivityOperationCallback callback) {
		mContext = context;
		// getViewContent runs inside this constructor, before subclass field initializers. An
		// override must not depend on subclass fields.
		mMenuView = View.inflate(mContext, getViewContent(), (ViewGroup) null);
		this.mOperationCallback = callback;
	}

	public void setShowStatus(boolean isShow) {
		this.isShow = isShow;
	}

	public View getView() {
		return mMenuView;
	}

	/**
	 * 该页面被创建时需要调用的方法
	 */
	public void onCreate() {

	}

	/**
	 * 该页面被销毁
	 */
	public void onDestroy() {

	}

	/**
	 * 该页面回掉结果
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	private Toast mToast;

	/**
	 * Runs on the UI thread, so it can be called from any thread. One Toast is created and then
	 * reused, with its text replaced on each call.
	 */
	public void showToast(final String message) {
		try {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(mContext, message,
								Toast.LENGTH_SHORT);
					}
					mToast.setText(message);
					mToast.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
