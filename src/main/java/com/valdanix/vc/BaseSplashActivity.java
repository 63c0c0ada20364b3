/*
 * Runs the startup sequence shared by every subclass splash screen: request runtime permissions,
 * optionally compare the installed version code with the server's, sync base data, confirm GPS is
 * on, then open the subclass's login screen and finish. Each stage starts the next one from its
 * callback, so the order is carried by callbacks rather than by return values. Subclasses supply
 * the sync classes, the login screen and the permission setup, and can override the version-check
 * hooks. If an update is available, an APK download and install replaces the rest of the flow.
 */
package com.valdanix.vc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.base.activity.CnBaseApplication;
import com.valdanix.common.utils.AppUtils;
import com.valdanix.common.utils.FileUtils;
import com.valdanix.common.utils.PermissionUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.DownloadCallback;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.commondata.R;
import com.valdanix.manager.dataupdate.UpdateDataListener;
import com.valdanix.manager.dataupdate.UpdateDataManagerService;
import com.valdanix.vc.constants.BaseConfig;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 开屏页面
 */

public abstract class BaseSplashActivity extends CnBaseActivity {
    private TextView mInfo;
    private ProgressBar mProgressBar;
    /**
     * Only a default; initPermissions replaces it with PermissionUtils.getPermission() before any
     * request is made.
     */
    private String[] mPermissionArray = new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * When false, checkGps goes straight to login without checking the GPS provider.
     */
    public boolean needGps = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The subclass hook runs before initPermissions reads the permission list.
        setPermission();
        // initPermissions returns true only when a runtime request is in flight, and then its
        // callback starts the version check, so the check must not also start here. With no
        // permissions to ask for, or below API 23, the check starts at once.
        if(!initPermissions()) {
            // passVersionCheck defaults to true, so the base class goes straight to data sync. An
            // override that returns false asks the server for the latest version first.
            if(passVersionCheck()){
                doOnVersionCheckSucc();
            }else{
                getLastestVersion();
            }
        }
    }

    /**
     * Last step before login. If GPS is required and off, checkLocationManager opens location
     * settings and returns false. onActivityResult calls this again when the user returns, so the
     * user is asked until GPS is on.
     */
    private void checkGps() {
        if (needGps) {
            if (checkLocationManager()) {
                gotoLogin();
            }
        } else {
            gotoLogin();
        }
    }

    protected void initView() {
        mActionBar.setVisibility(View.GONE);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mInfo = (TextView) findViewById(R.id.info);
    }


    /**
     * Returns true when a permission dialog was started and the version check now waits for its
     * result. False means the caller must continue the flow itself.
     */
    private boolean initPermissions() {
        mPermissionArray = PermissionUtils.getPermission();
        if(mPermissionArray == null  || mPermissionArray.length == 0){
            return false;
        }else if (Build.VERSION.SDK_INT >= 23) {

            RxPermissions rxPermissions = new RxPermissions((Activity) mContext);
            rxPermissions.request(mPermissionArray).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean isOpen) throws Exception {
                    if(isOpen){
                        // View.post queues the version check on the main thread, so the check and
                        // any dialogs it opens run there.
                        mActionBar.post(new Runnable() {
                            @Override
                            public void run() {

                                if(passVersionCheck()){
                                    doOnVersionCheckSucc();
                                }else{
                                    getLastestVersion();
                                }

                            }
                        });

                    }else{
                        // Any denied permission stops the flow here: only a toast is shown and the
                        // splash stays open.
                        Toast.makeText(mContext, "请在设置页面手动打开所有权限", Toast.LENGTH_LONG).show();
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when no LocationManager is available or the GPS provider is enabled. Otherwise
     * it shows a toast, opens system location settings with request code 1315 and returns false,
     * leaving the resume to onActivityResult.
     */
    private boolean checkLocationManager() {
        boolean canChanged = true;
        LocationManager mLocationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        if(mLocationManager != null) {
            boolean ok = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!ok) {
                canChanged = false;
                showToast("系统检测到未开启GPS定位服务，请开启GPS定位");
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1315);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return canChanged;
    }

    /**
     * A null or empty status is ignored, so the previous message stays on screen.
     */
    public void setInfoStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            mInfo.setText(status);
        }
    }


    /**
     * Asks the server for the latest version of this app code and tenant.
     */
    private void getLastestVersion() {
        setInfoStatus("版本检测中...");
        HashMap<String, Object> params = new HashMap<>();
        params.put("appCode", "work_user_app");
        params.put("tenantCode", BaseConfig.TENANT_CODE);
        HttpUtil.get(BaseConfig.GET_LASTEST_VERSION_URL, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Any exception while reading the response, including one with no data object, is
                // only printed, and no next step starts.
                try {
                    JSONObject versionData = jsonObject.optJSONObject("data");
                    int currentCode = AppUtils.getVersionCode(getApplicationContext());
                    int versonCode = versionData.optInt("versionCode");
                    // Example: installed 5 and server 6 offers an update; 6 and 6, or 7 and 6,
                    // carries on to data sync. A missing versionCode reads as 0 through optInt,
                    // which never triggers an update.
                    if (currentCode < versonCode) {
                        String mDownloadUrl =  versionData.optString("url");
                        // A newer version without a URL counts as a failed check, and the failure
                        // dialog offers a retry.
                        if(!TextUtils.isEmpty(mDownloadUrl)){
                            showUpdateDialog(mDownloadUrl);
                        }else{
                            doOnVersionCheckFailed("请配置apk下载地址");
                            showToast("请配置apk下载地址");
                        }
                    }else{
                        doOnVersionCheckSucc();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int code, String error) {
                // On a network or server failure, the dialog lets the user retry this request or
                // close the splash.
                doOnVersionCheckFailed("版本检测失败");
                setInfoStatus("版本检测失败");
            }
        });
    }


    /**
     * The dialog is not cancelable, so the user must either download the update or close the
     * splash. There is no path onward with the old version.
     */
    private void showUpdateDialog(final String mDownloadUrl) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("有新版本，是否更新？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startDownload(mDownloadUrl);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Downloads the APK into the app's disk file directory and reports progress on the shared
     * progress bar and info text.
     */
    private void startDownload(String downloadUrl) {
        String savePath = FileUtils.getDiskFileDir(this);
        HttpUtil.reqDownloadGet(downloadUrl, savePath, new DownloadCallback() {

            @Override
            public void onStart() {
                mProgressBar.setVisibility(View.VISIBLE);
                setInfoStatus("开始下载中...");
            }

            @Override
            public void onLoading(long allCount, long count) {
                // Example: 512 of 2048 bytes gives 0.25 * 100 = 25. Because the division is in
                // float, an allCount of 0 does not throw.
                int progress = (int) (((count * 1.0f) / allCount) * 100);
                mProgressBar.setProgress(progress);
                setInfoStatus("开始下载中..." + progress + "%");
            }

            @Override
            public void onSuccess(File file) {
                try {
                    // The local database is dropped before the installer opens. A DbException is
                    // only printed, and installation still proceeds.
                    CnBaseApplication.mDbManager.dropDb();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Subclass hook, called after the drop and before the APK is handed to the
                // installer.
                doNewApkDownload();
                FileUtils.openFile(BaseSplashActivity.this, getApplication().getPackageName(), file);
            }

            @Override
            public void onFailed() {
                setInfoStatus("开始下载失败");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Sync stage, reached after a passed version check. The service is initialised with the
     * context before the subclass registers classes and before getInstance() is used.
     */
    private void updateData() {
        UpdateDataManagerService.init(mContext);
        //添加需要同步的类
        addUpdateClass();

        UpdateDataManagerService.getInstance().update(new UpdateDataListener() {
            @Override
            public void onUpdatePrompt(String msg) {
            }

            @Override
            public void onUpdateChanged(String className, int rate) {
                // The per-class rate drives the same progress bar that the download uses.
                mProgressBar.setProgress(rate);
                setInfoStatus(className + "基础数据同步" + rate + "%...");
            }

            @Override
            public void onStart() {
                mProgressBar.setVisibility(View.VISIBLE);
                setInfoStatus("数据同步中...");
            }

            @Override
            public void onSuccess() {
                setInfoStatus("数据完成");
                // Only a successful sync moves on to the GPS check and login.
                checkGps();
            }

            @Override
            public void onFailed() {
            }
        });
    }


    protected abstract void addUpdateClass();

    protected abstract Class<?> getLoginActivity();

    protected abstract void setPermission();


    /**
     * finish() removes the splash, so pressing Back from login does not return to it.
     */
    protected void gotoLogin() {
        startActivity(new Intent(this, getLoginActivity()));
        finish();
    }

    /**
     * Empty by default; runs once a downloaded APK is saved, just before install.
     */
    protected void doNewApkDownload() {

    }

    /**
     * Returning false makes startup query the server version before syncing.
     */
    protected boolean passVersionCheck(){
        return true;
    }

    /**
     * Default continuation after a passed check. An override that skips updateData also skips the
     * GPS check and login.
     */
    protected void doOnVersionCheckSucc(){
        updateData();
    }

    /**
     * Shows a fixed message. OK repeats getLastestVersion and Cancel closes the splash.
     */
    protected void doOnVersionCheckFailed(String error){
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("版本检查失败")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        getLastestVersion();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();

                    }
                })
                .create()
                .show();
    }

    @Override
    public int getContentViewById() {
        return R.layout.activity_base_splash;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1315 is the code used when opening location settings. The result code is ignored because
        // the provider state is checked again.
        if (requestCode == 1315) {
            checkGps();
        }
    }
}
