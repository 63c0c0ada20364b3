// Stand-in for the Baidu Map SDK's InfoWindow (the SDK is not served by any registry): nothing is drawn.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public InfoWindow(View view, LatLng position, int yOffset) {
    }
}
