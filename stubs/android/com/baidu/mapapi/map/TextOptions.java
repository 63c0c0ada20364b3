// Stand-in for the Baidu Map SDK's TextOptions (the SDK is not served by any registry): a text
// label kept on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {

    private String mText;
    private LatLng mPosition;
    private int mBgColor, mFontSize = 12, mFontColor = 0xff000000;

    public TextOptions bgColor(int color) {
        mBgColor = color;
        return this;
    }

    public TextOptions fontSize(int size) {
        mFontSize = size;
        return this;
    }

    public TextOptions fontColor(int color) {
        mFontColor = color;
        return this;
    }

    public TextOptions text(String text) {
        mText = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Overlay() {
        };
    }
}
