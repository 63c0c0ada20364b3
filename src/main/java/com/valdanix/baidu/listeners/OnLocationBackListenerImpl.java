/*
 * No-op implementation of OnLocationBackListener, so a caller can override only the callbacks it
 * needs, such as onSuccess alone.
 */
package com.valdanix.baidu.listeners;

import com.baidu.location.BDLocation;

/**
 * 定位结果回调的空实现，按需重写
 */
public class OnLocationBackListenerImpl implements OnLocationBackListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(double lat, double lng, String address, BDLocation location) {
    }

    @Override
    public void onFailed(int code, String msg) {
    }
}
