/*
 * Each instance owns one GeoCoder and turns its reverse geocoding results into success or failure
 * calls on the listener given at creation. getInstance builds a new object on every call, so
 * callers do not share a GeoCoder or a listener.
 */
package com.valdanix.baidu;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valdanix.common.utils.StringUtils;

/**
 * 逆地理编码：坐标转地址
 */
public class GeoCoderManager {

    private final GeoCoder mGeoCoder = GeoCoder.newInstance();

    private GeoCoderManager(final ReverseGeoCodeListener listener) {
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (listener == null) {
                    return;
                }
                // A null result and an address that StringUtils.isEmpty accepts both count as
                // failure, so reverseSucc is only called with an address that passed that check.
                if (result == null || StringUtils.isEmpty(result.getAddress())) {
                    listener.reverseFailed();
                } else {
                    listener.reverseSucc(result.getAddress());
                }
            }
        });
    }

    public static GeoCoderManager getInstance(ReverseGeoCodeListener listener) {
        return new GeoCoderManager(listener);
    }

    public void reverseGeoCode(LatLng latLng) {
        // A null point sends no request, so neither callback fires.
        if (latLng != null) {
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }

    public interface ReverseGeoCodeListener {
        void reverseSucc(String address);

        void reverseFailed();
    }
}
