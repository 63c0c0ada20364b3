// Stand-in for the Baidu Map SDK's MapStatusUpdate (the SDK is not served by any registry): a
// new status, or a box to fit into the map view.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;

public final class MapStatusUpdate {

    private final MapStatus mStatus;
    private final LatLngBounds mBounds;
    private final int mWidth, mHeight;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, int width, int height) {
        mStatus = status;
        mBounds = bounds;
        mWidth = width;
        mHeight = height;
    }

    /** The status after this update, from the current one and the map view's size in pixels. */
    MapStatus apply(MapStatus current, int viewWidth, int viewHeight) {
        if (mStatus != null) {
            return new MapStatus(mStatus.target != null ? mStatus.target : current.target, mStatus.zoom, mStatus.rotate);
        }
        if (mBounds == null) return current;
        LatLng center = mBounds.getCenter();
        // When neither a size nor a measured view is known, this stub assumes a 1080 by 1920 view;
        // the real SDK fits to the laid-out map view.
        int w = mWidth > 0 ? mWidth : (viewWidth > 0 ? viewWidth : 1080);
        int h = mHeight > 0 ? mHeight : (viewHeight > 0 ? viewHeight : 1920);
        double dx = DistanceUtil.getDistance(new LatLng(center.latitude, mBounds.southwest.longitude),
                new LatLng(center.latitude, mBounds.northeast.longitude));
        double dy = DistanceUtil.getDistance(new LatLng(mBounds.southwest.latitude, center.longitude),
                new LatLng(mBounds.northeast.latitude, center.longitude));
        // At level z one pixel covers about 2^(18 - z) metres.
        double metresPerPixel = Math.max(dx / w, dy / h);
        float zoom = metresPerPixel <= 0 ? current.zoom : (float) (18 - Math.log(metresPerPixel) / Math.log(2));
        return new MapStatus(center, zoom, current.rotate);
    }
}
