// Stand-in for the Baidu Map SDK's OnGetGeoCoderResultListener (the SDK is not served by any
// registry): only the reverse answer is used here.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
