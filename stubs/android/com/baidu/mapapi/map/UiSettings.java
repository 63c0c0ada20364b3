// Stand-in for the Baidu Map SDK's UiSettings (the SDK is not served by any registry): keeps the
// gesture and compass switches.
package com.baidu.mapapi.map;

public final class UiSettings {

    boolean rotate = true, overlooking = true, compass = true, scroll = true, zoom = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }
}
