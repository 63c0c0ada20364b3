// Stand-in for the Baidu Map SDK's GeoCoder (the SDK is not served by any registry): reverse
// geocodes to the nearest of the stand-in's own places within 3 km, else answers no address.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.StandInPlaces;

public class GeoCoder {

    private static final double MAX_METRES = 3000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.mLocation == null) return false;
        StandInPlaces.Place place = StandInPlaces.nearest(option.mLocation, MAX_METRES);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
                place == null ? null : place.city + place.district + place.name);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
