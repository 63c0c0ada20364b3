// Stand-in for the Baidu Map SDK's Projection (the SDK is not served by any registry): converts
// between map coordinates and pixels of the map view around the current centre, at 2^(18 - zoom)
// metres a pixel (the scale MapStatusUpdate fits bounds with).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private static final double METRES_PER_DEGREE = 111320;
    private final MapStatus mStatus;
    private final int mWidth, mHeight;

    Projection(MapStatus status, int width, int height) {
        mStatus = status;
        mWidth = width;
        mHeight = height;
    }

    private double metresPerPixel() {
        return Math.pow(2, 18 - mStatus.zoom);
    }

    private double lngScale() {
        return METRES_PER_DEGREE * Math.cos(Math.toRadians(mStatus.target.latitude));
    }

    public Point toScreenLocation(LatLng point) {
        double x = (point.longitude - mStatus.target.longitude) * lngScale() / metresPerPixel();
        double y = (point.latitude - mStatus.target.latitude) * METRES_PER_DEGREE / metresPerPixel();
        return new Point((int) Math.round(mWidth / 2.0 + x), (int) Math.round(mHeight / 2.0 - y));
    }

    public LatLng fromScreenLocation(Point point) {
        double lng = mStatus.target.longitude + (point.x - mWidth / 2.0) * metresPerPixel() / lngScale();
        double lat = mStatus.target.latitude - (point.y - mHeight / 2.0) * metresPerPixel() / METRES_PER_DEGREE;
        return new LatLng(lat, lng);
    }
}
