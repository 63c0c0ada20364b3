// Stand-in for the Baidu Map SDK's Marker (the SDK is not served by any registry): a point with a
// title; an animation is not played (nothing is drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final LatLng mPosition;
    final String mTitle;

    Marker(LatLng position, String title) {
        mPosition = position;
        mTitle = title;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setAnimation(Animation animation) {
    }

    public void startAnimation() {
    }
}
