/*
 * Callbacks for a location request: onStart as it begins, then onSuccess with coordinates and
 * address, or onFailed with a code and message.
 */
package com.valdanix.baidu.listeners;

import com.baidu.location.BDLocation;

/**
 * 定位结果回调
 */
public interface OnLocationBackListener {

    void onStart();

    void onSuccess(double lat, double lng, String address, BDLocation location);

    void onFailed(int code, String msg);
}
