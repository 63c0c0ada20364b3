// Stand-in for the Baidu Map SDK's MyLocationConfiguration (the SDK is not served by any registry):
// how the own position would be drawn; nothing is drawn.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }

    public enum LocationMode {
        NORMAL
    }
}
