// Stand-in for the Baidu Map SDK's BitmapDescriptor (the SDK is not served by any registry): an
// icon (a resource or a view); nothing is drawn from it.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    public void recycle() {
    }
}
