// Stand-in for the Baidu Map SDK's OverlayOptions (the SDK is not served by any registry).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
