// Stand-in for the Baidu Map SDK's TextOptions (the SDK is not served by any registry): a text
// label kept on the map (nothing is drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {

    public TextOptions bgColor(int color) {
        return this;
    }

    public TextOptions fontSize(int size) {
        return this;
    }

    public TextOptions fontColor(int color) {
        return this;
    }

    public TextOptions text(String text) {
        return this;
    }

    public TextOptions position(LatLng position) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        // This stub gives a bare Overlay, not the SDK's Text, and every setting is dropped.
        return new Overlay() {
        };
    }
}
