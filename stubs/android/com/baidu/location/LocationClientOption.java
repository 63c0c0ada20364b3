// Stand-in for the Baidu Location SDK's LocationClientOption (the SDK is not served by any
// registry): the settings LocationClient reads.
package com.baidu.location;

public class LocationClientOption {

    int mScanSpan;
    boolean mIsNeedAddress, mOpenGps;

    /** Milliseconds between fixes; below 1000 one fix per start. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /** Fixes are passed on unconverted. */
    public void setCoorType(String coorType) {
    }
}
