/*
 * Screen with one button that downloads an installer from AppConstants.RECYCLE_APP_URL into the
 * app's disk file directory and shows progress. On success it passes the file to
 * FileUtils.openFile. Disabling the button during a download keeps a second request from starting,
 * and the button is enabled again only when the download fails.
 */
package com.valdanix.app.main.recycle;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdanix.app.main.recycle.bean.AppConstants;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.FileUtils;
import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.common.xutil.callback.DownloadCallback;

import java.io.File;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 未安装回收应用时进入：下载回收应用安装包并交给系统安装
 */
public class DownLoadRecycleActivity extends CnBaseActivity {

    @ViewInject(R.id.tv_download_info)
    private TextView tv_download_info;
    @ViewInject(R.id.pb_download)
    private ProgressBar pb_download;
    @ViewInject(R.id.btn_download)
    private View btn_download;

    @Override
    public int getContentViewById() {
        return R.layout.activity_download_recycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields marked @ViewInject and the @Event click handler are bound only by this call, so
        // it must run before any click can reach onClick.
        ViewUtil.inject(this);
        mActionBar.setTitle("回收服务");
    }

    @Event(R.id.btn_download)
    private void onClick(View view) {
        btn_download.setEnabled(false);
        HttpUtil.reqDownloadGet(AppConstants.RECYCLE_APP_URL, FileUtils.getDiskFileDir(this), new DownloadCallback() {
            @Override
            public void onStart() {
                pb_download.setVisibility(View.VISIBLE);
                tv_download_info.setText("开始下载中...");
            }

            @Override
            public void onLoading(long allCount, long count) {
                // The percentage is computed in long arithmetic before the cast: 512 of 2048 bytes
                // gives 25. An unknown total of 0 or less shows 0 instead of dividing by zero.
                int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                pb_download.setProgress(progress);
                tv_download_info.setText("开始下载中..." + progress + "%");
            }

            @Override
            public void onSuccess(File file) {
                tv_download_info.setText("下载完成");
                // The button stays disabled after success, so this screen cannot start another
                // download.
                FileUtils.openFile(DownLoadRecycleActivity.this, getApplication().getPackageName(), file);
            }

            @Override
            public void onFailed() {
                tv_download_info.setText("下载失败");
                btn_download.setEnabled(true);
            }
        });
    }
}
