/*
 * Base for dialog fragments. onCreate removes the title and applies the cancelable flag,
 * onCreateView inflates the subclass layout and runs xUtils view injection, onViewCreated calls
 * initData, and onStart sizes and places the window from the overridable ratio and flag hooks. The
 * inner request callback reports network results back to the dialog through a toast and
 * doFinishRequest.
 */
package com.valdanix.base.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.valdanix.common.utils.ScreenUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.callback.RequestCallBack;

import org.xutils.x;

/**
 * 对话框基类：布局 getContentLayout（注入视图后调用 initData），宽高为屏幕的比例
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getContentLayout();

    protected abstract void initData();

    /**
     * 宽度占屏幕比例
     */
    protected float getWidthFloat() {
        return 0.8f;
    }

    /**
     * 高度占屏幕比例，0 为自适应
     */
    protected float getHeightFloat() {
        return 0;
    }

    protected boolean isBottom() {
        return false;
    }

    protected boolean showSoft() {
        return false;
    }

    protected boolean enableCancelable() {
        return true;
    }

    /**
     * 请求结束时调用
     */
    protected void doFinishRequest() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it has to run here.
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(enableCancelable());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentLayout(), container, false);
        // Injection runs before initData in onViewCreated, so annotated fields are already bound
        // there.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        // getDialog is null when the fragment is shown as an embedded view rather than as a
        // dialog, and sizing is then skipped.
        if (window == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(enableCancelable());
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: a 1080 px wide screen with the default 0.8 gives 864 px; a height ratio of 0.5
        // on a 1920 px screen gives 960 px, while a ratio of 0 or less keeps WRAP_CONTENT.
        lp.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * getWidthFloat());
        lp.height = getHeightFloat() > 0 ? (int) (ScreenUtils.getScreenHeight(getActivity()) * getHeightFloat()) : WindowManager.LayoutParams.WRAP_CONTENT;
        if (isBottom()) {
            lp.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(lp);
        window.setSoftInputMode(showSoft() ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求回调：失败提示服务端信息，结束时 doFinishRequest
     */
    public class MyRequestCallBack extends RequestCallBack {

        @Override
        public void onFailed(int code, String url, String msg, String exception) {
            // isAdded stops a toast from being shown after the dialog has been removed.
            if (isAdded()) {
                showToast(StringUtils.isNotEmptyWithNull(msg) ? msg : "请求失败");
            }
            super.onFailed(code, url, msg, exception);
        }

        @Override
        public void onFinished() {
            doFinishRequest();
        }
    }
}
