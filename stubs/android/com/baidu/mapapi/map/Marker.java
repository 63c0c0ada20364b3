// Stand-in for the Baidu Map SDK's Marker (the SDK is not served by any registry): a point with an
// icon and title; an animation is kept, not played (nothing is drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final LatLng mPosition;
    final BitmapDescriptor mIcon;
    final String mTitle;
    private Animation mAnimation;

    Marker(LatLng position, BitmapDescriptor icon, String title) {
        mPosition = position;
        mIcon = icon;
        mTitle = title;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setAnimation(Animation animation) {
        mAnimation = animation;
    }

    public void startAnimation() {
    }
}
