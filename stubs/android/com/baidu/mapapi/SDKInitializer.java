// Stand-in for the Baidu Map SDK's SDKInitializer (the SDK is not served by any registry):
// only the coordinate type the tree asks for.
package com.baidu.mapapi;

public class SDKInitializer {

    /**
     * Always BD09LL in this stub. The Baidu Map SDK instead returns the type last passed to
     * SDKInitializer.setCoordType, which is BD09LL by default.
     */
    public static CoordType getCoordType() {
        return CoordType.BD09LL;
    }
}
