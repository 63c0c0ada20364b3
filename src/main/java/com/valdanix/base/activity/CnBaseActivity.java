/*
 * Base activity that wraps every subclass layout in a shared frame: an action bar above a content
 * area where the subclass view sits beneath a loading layer, a network-error layer with a retry
 * button, and a cover that hides when tapped. It registers each activity with CnBaseApplication
 * and, when asked, with EventBus, and undoes both in onDestroy. Lifecycle callbacks from onStart
 * to onDestroy are forwarded to registered IOnActivityRunPeriodListener objects. One
 * startActivityForResult callback at a time is routed back through onActivityResult. Helpers cover
 * toasts, a shared ProgressDialog, click wiring and launching activities.
 */
package com.valdanix.base.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.base.R;
import com.valdanix.base.listener.IActivityOperationCallback;
import com.valdanix.base.listener.IOnActivityRunPeriodListener;
import com.valdanix.base.listener.OnActivityForResultCallBack;
import com.valdanix.common.utils.KeyBoardUtils;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.views.CnActionBar;
import com.valdanix.views.listener.CnActionBarListener;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础页面：标题栏 + 内容（getContentViewById）+ 加载 / 网络异常 / 遮罩层
 */
public abstract class CnBaseActivity extends AppCompatActivity implements IActivityOperationCallback {
    protected Context mContext;
    protected CnActionBar mActionBar;

    private FrameLayout mContentLayout;
    private View mCoverView;
    private View mCoverContentView;
    private View mRequestView;
    private TextView mRequestText;
    private View mNetWorkErrorView;
    private TextView mNetWorkErrorText;
    private ProgressDialog mProgressDialog;
    /**
     * Kept in registration order without duplicates. Each callback loops over a copy, so a
     * listener may register another one during a callback without breaking the loop.
     */
    private List<IOnActivityRunPeriodListener> mRunPeriodListeners = new ArrayList<>();
    /**
     * Only one pending callback is kept. A second launch with a callback replaces the first, and
     * the first one's result is then never delivered.
     */
    private OnActivityForResultCallBack mForResultCallBack;
    /**
     * -1 while no callback is pending.
     */
    private int mForResultRequestCode = -1;

    public abstract int getContentViewById();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The frame layout must hold every id looked up below. Subclasses provide their layout
        // through getContentViewById, not setContentView.
        setContentView(R.layout.base_activity_frame);
        mActionBar = findViewById(R.id.base_action_bar);
        mContentLayout = findViewById(R.id.fl_base_content);
        mCoverView = findViewById(R.id.view_base_cover);
        mRequestView = findViewById(R.id.ll_base_request);
        mRequestText = findViewById(R.id.tv_base_request);
        mNetWorkErrorView = findViewById(R.id.ll_base_network_error);
        mNetWorkErrorText = findViewById(R.id.tv_base_network_error);
        mCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCoverView();
            }
        });
        // Inflated with the frame as parent so layout params apply, then attached at index 0 so it
        // lies beneath the overlay views the frame already holds.
        View content = LayoutInflater.from(this).inflate(getContentViewById(), mContentLayout, false);
        mContentLayout.addView(content, 0);
        mCoverContentView = getCoverContentViewByView();
        if (mCoverContentView != null) {
            mCoverContentView.setVisibility(View.GONE);
            // Index 2 puts the cover content above the first two children. The frame must
            // therefore already hold at least one child besides the content, or addView throws.
            mContentLayout.addView(mCoverContentView, 2);
        }
        // The default back-on-left listener is set before initActionBar, so subclasses can replace
        // it there or later.
        mActionBar.setListener(new DefaultActionBarListener());
        initActionBar(mActionBar);
        if (CnBaseApplication.getInstance() != null) {
            CnBaseApplication.getInstance().addActivity(this);
        }
        // isUserEventBus is asked again in onDestroy, so its answer must not change during the
        // activity's life, or unregister will not match register.
        if (isUserEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    protected void initActionBar(CnActionBar actionBar) {
    }

    public boolean isUserEventBus() {
        return false;
    }

    /**
     * 覆盖在内容之上的视图（showCoverContentView 时显示）
     */
    public View getCoverContentViewByView() {
        // Called once during onCreate, after the content view has been added.
        return null;
    }

    /**
     * 退出程序时的处理，返回 true 表示允许退出
     */
    public boolean onExitAction() {
        return true;
    }

    @Override
    public void exitApp() {
        CnBaseApplication.getInstance().exit();
    }

    /**
     * Looks each id up in the activity's views and skips ids that find nothing. Clicks on the
     * views found go to onSimpleClick.
     */
    public void setSimpleClick(int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                setSimpleClick(view);
            }
        }
    }

    /**
     * Views must be non-null. Each click calls onSimpleClick with the view and its id, so one
     * override can handle many buttons.
     */
    public void setSimpleClick(View... views) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSimpleClick(v, v.getId());
                }
            });
        }
    }

    protected void onSimpleClick(View v, int id) {
    }

    /**
     * Uses mContext, so it can only be called after onCreate has set it.
     */
    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    public void showRequestView() {
        showRequestView(getString(R.string.base_loading));
    }

    @Override
    public void showRequestView(String msg) {
        // Hides the error layer first, so the two layers never show at the same time.
        mNetWorkErrorView.setVisibility(View.GONE);
        mRequestText.setText(msg);
        mRequestView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRequestView() {
        mRequestView.setVisibility(View.GONE);
    }

    @Override
    public void showNetWorkErrorView(Runnable retry) {
        showNetWorkErrorView(retry, getString(R.string.base_network_error));
    }

    public void showNetWorkErrorView(final Runnable retry, String msg) {
        // Hides the loading layer first. The retry button gets a new listener on every call, so
        // only the latest retry runs, and it runs after the error layer is hidden.
        hideRequestView();
        mNetWorkErrorText.setText(msg);
        mNetWorkErrorView.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_base_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetWorkErrorView.setVisibility(View.GONE);
                if (retry != null) {
                    retry.run();
                }
            }
        });
    }

    /**
     * 弹出窗口后面的半透明遮罩
     */
    public void showCoverView() {
        mCoverView.setVisibility(View.VISIBLE);
    }

    public void hideCoverView() {
        mCoverView.setVisibility(View.GONE);
    }

    /**
     * Does nothing unless getCoverContentViewByView returned a view at creation. No method here
     * hides that view again.
     */
    public void showCoverContentView() {
        if (mCoverContentView != null) {
            mCoverContentView.setVisibility(View.VISIBLE);
        }
    }

    public void initProgress(String msg) {
        // One dialog is created and reused, so later calls only change its message. It cannot be
        // cancelled by the user, so hideProgress must dismiss it. It is not shown once the
        // activity is finishing.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(msg);
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void hideKeyboard(View view) {
        KeyBoardUtils.hideKeyboard(view);
    }

    /**
     * Compares the class name of the running task's top activity with this class. If
     * getRunningTasks gives nothing, it falls back to whether this activity is not finishing.
     * Another instance of the same class on top also yields true.
     */
    public boolean isTopActivity() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return !isFinishing();
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && getClass().getName().equals(top.getClassName());
    }

    public void setActivityRunPeriodListenerListener(IOnActivityRunPeriodListener listener) {
        // Null and already registered listeners are ignored.
        if (listener != null && !mRunPeriodListeners.contains(listener)) {
            mRunPeriodListeners.add(listener);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, String key, Serializable value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void startActivityForResult(Class<?> cls, int requestCode, OnActivityForResultCallBack callBack) {
        startActivityForResult(new Intent(this, cls), requestCode, callBack);
    }

    public void startActivityForResult(Class<?> cls, int requestCode, String key, Serializable value, OnActivityForResultCallBack callBack) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivityForResult(intent, requestCode, callBack);
    }

    /**
     * Stores the callback and request code before launching. The callback runs only for a result
     * with the same code and RESULT_OK.
     */
    public void startActivityForResult(Intent intent, int requestCode, OnActivityForResultCallBack callBack) {
        mForResultCallBack = callBack;
        mForResultRequestCode = requestCode;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback is cleared before the result code is checked, so it fires at most once. A
        // non-OK result drops it without a call; for example, code 5 with RESULT_CANCELED just
        // clears it.
        if (mForResultCallBack != null && requestCode == mForResultRequestCode) {
            OnActivityForResultCallBack callBack = mForResultCallBack;
            mForResultCallBack = null;
            if (resultCode == Activity.RESULT_OK) {
                callBack.onActivityResultOk(data);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (IOnActivityRunPeriodListener listener : new ArrayList<>(mRunPeriodListeners)) {
            listener.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (IOnActivityRunPeriodListener listener : new ArrayList<>(mRunPeriodListeners)) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (IOnActivityRunPeriodListener listener : new ArrayList<>(mRunPeriodListeners)) {
            listener.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IOnActivityRunPeriodListener listener : new ArrayList<>(mRunPeriodListeners)) {
            listener.onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (IOnActivityRunPeriodListener listener : new ArrayList<>(mRunPeriodListeners)) {
            listener.onRestart();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (IOnActivityRunPeriodListener listener : new ArrayList<>(mRunPeriodListeners)) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here, before super.onDestroy runs.
        hideProgress();
        if (isUserEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Listeners get onDestroy first, then the list is cleared so none of them is held beyond
        // this activity.
        for (IOnActivityRunPeriodListener listener : new ArrayList<>(mRunPeriodListeners)) {
            listener.onDestroy();
        }
        mRunPeriodListeners.clear();
        if (CnBaseApplication.getInstance() != null) {
            CnBaseApplication.getInstance().removeActivity(this);
        }
        super.onDestroy();
    }

    /**
     * 请求回调：开始时显示加载层（showRequestView），结束时隐藏；handleFailure 时失败提示服务端信息
     */
    public class MyRequestCallBack extends RequestCallBack {
        private boolean mShowRequestView;
        private boolean mHandleFailure;

        public MyRequestCallBack() {
            // By default it shows the loading layer at start and toasts failures.
            this(true, true);
        }

        /**
         * showRequestView only controls whether the layer is shown at start. onFinished hides the
         * loading layer either way, even one shown by another request.
         */
        public MyRequestCallBack(boolean showRequestView, boolean handleFailure) {
            mShowRequestView = showRequestView;
            mHandleFailure = handleFailure;
        }

        @Override
        public void onStart() {
            if (mShowRequestView) {
                showRequestView();
            }
        }

        @Override
        public void onFailed(int code, String url, String msg, String exception) {
            // No toast once the activity is finishing. A msg that fails
            // StringUtils.isNotEmptyWithNull is replaced by generic text.
            if (mHandleFailure && !isFinishing()) {
                showToast(StringUtils.isNotEmptyWithNull(msg) ? msg : "请求失败");
            }
            // super.onFailed runs whether or not a toast was shown.
            super.onFailed(code, url, msg, exception);
        }

        @Override
        public void onFinished() {
            hideRequestView();
        }
    }

    /**
     * 默认标题栏监听：左侧返回
     */
    public class DefaultActionBarListener extends CnActionBarListener {
        /**
         * The left button finishes the activity. Other buttons keep the CnActionBarListener
         * behaviour.
         */
        @Override
        public void clickLeft(View view) {
            finish();
        }
    }
}
