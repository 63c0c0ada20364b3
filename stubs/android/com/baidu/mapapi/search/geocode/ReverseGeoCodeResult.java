// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult (the SDK is not served by any registry).
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {

    private final String mAddress;

    ReverseGeoCodeResult(String address) {
        mAddress = address;
    }

    /** The address found, or null when no place is near. */
    public String getAddress() {
        return mAddress;
    }
}
