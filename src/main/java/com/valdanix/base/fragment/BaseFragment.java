/*
 * Base fragment that keeps the context it is attached to and uses the activity's loading-overlay
 * callbacks when the activity implements IActivityOperationCallback. It can also register with
 * EventBus for its lifetime. The inner request callback shows the overlay when a request starts,
 * hides it when the request finishes, and shows the server message as a toast on failure.
 */
package com.valdanix.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.valdanix.base.listener.IActivityOperationCallback;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.callback.RequestCallBack;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 基类：加载层、网络异常页由所在 Activity（IActivityOperationCallback）显示
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected IActivityOperationCallback mMainOperation;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Hosts that do not implement the interface leave this null, and the overlay calls below
        // are then skipped.
        if (context instanceof IActivityOperationCallback) {
            mMainOperation = (IActivityOperationCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isUserEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (isUserEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Subclasses that return true need at least one subscriber method, since EventBus rejects
     * registering a class without one; the answer must be the same in onCreate and onDestroy.
     */
    public boolean isUserEventBus() {
        return false;
    }

    public void showToast(String msg) {
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void startActivity(Class<?> cls) {
        // Needs the fragment to be attached, since the intent is built from mContext.
        startActivity(new Intent(mContext, cls));
    }

    /**
     * 请求回调：开始时显示加载层，结束时隐藏；handleFailure 时失败提示服务端信息
     */
    public class MyRequestCallBack extends RequestCallBack {
        private boolean mShowRequestView;
        private boolean mHandleFailure;

        /**
         * By default the overlay is shown and failures are shown as a toast.
         */
        public MyRequestCallBack() {
            this(true, true);
        }

        public MyRequestCallBack(boolean showRequestView, boolean handleFailure) {
            mShowRequestView = showRequestView;
            mHandleFailure = handleFailure;
        }

        @Override
        public void onStart() {
            if (mShowRequestView && mMainOperation != null) {
                mMainOperation.showRequestView("加载中...");
            }
        }

        @Override
        public void onFailed(int code, String url, String msg, String exception) {
            if (mHandleFailure && isAdded()) {
                showToast(StringUtils.isNotEmptyWithNull(msg) ? msg : "请求失败");
            }
            super.onFailed(code, url, msg, exception);
        }

        @Override
        public void onFinished() {
            // Hides the overlay even when mShowRequestView is false.
            if (mMainOperation != null) {
                mMainOperation.hideRequestView();
            }
        }
    }
}
