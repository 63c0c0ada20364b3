/*
 * Runs Baidu location requests through a LocationClient that is created on the first start(), with
 * GPS on, bd09ll coordinates, address lookup and the scan interval given at construction. Each
 * result goes to whichever listener is set at that moment: onSuccess for GPS or network fixes,
 * onFailed for every other type. As a lifecycle listener it ignores every callback except
 * onDestroy, which stops and drops the client so that a later start() builds a new one.
 */
package com.valdanix.baidu.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valdanix.baidu.listeners.OnLocationBackListener;
import com.valdanix.base.listener.IOnActivityRunPeriodListener;

/**
 * 百度定位：scanSpan 小于1000毫秒时每次 start 只定位一次，否则按间隔持续定位；随页面销毁而停止。
 */
public class BaiduLocationManager implements IOnActivityRunPeriodListener {

    private final Context mContext;
    private final int mScanSpan;
    private LocationClient mLocationClient;
    private OnLocationBackListener mListener;

    public BaiduLocationManager(Context context, int scanSpan) {
        mContext = context;
        mScanSpan = scanSpan;
    }

    public void setListener(OnLocationBackListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mLocationClient == null) {
            // Options are set only when the client is created, so the scan interval cannot change
            // after the first start().
            mLocationClient = new LocationClient(mContext);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(mScanSpan);
            option.setIsNeedAddress(true);
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(mBDLocationListener);
        }
        if (mListener != null) {
            mListener.onStart();
        }
        // Stopping before starting restarts any run already in progress, so every start() begins a
        // fresh request.
        mLocationClient.stop();
        mLocationClient.start();
    }

    private final BDLocationListener mBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // With no listener set, the result is dropped.
            if (mListener == null) {
                return;
            }
            int type = location.getLocType();
            // Only GPS and network fixes count as success. Every other location type goes to
            // onFailed, with the type value as the code.
            if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
                mListener.onSuccess(location.getLatitude(), location.getLongitude(), location.getAddrStr(), location);
            } else {
                mListener.onFailed(type, "定位失败，请检查定位权限和定位服务");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
