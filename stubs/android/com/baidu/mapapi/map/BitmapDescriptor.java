// Stand-in for the Baidu Map SDK's BitmapDescriptor (the SDK is not served by any registry): names
// the icon (a resource or a view); nothing is drawn from it.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    final int mResourceId;
    final View mView;

    BitmapDescriptor(int resourceId, View view) {
        mResourceId = resourceId;
        mView = view;
    }

    public void recycle() {
    }
}
