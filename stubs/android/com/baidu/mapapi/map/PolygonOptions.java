// Stand-in for the Baidu Map SDK's PolygonOptions (the SDK is not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolygonOptions extends OverlayOptions {

    private List<LatLng> mPoints;

    public PolygonOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    /**
     * Stroke and fill are dropped in this stub.
     */
    public PolygonOptions stroke(Stroke stroke) {
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polygon(mPoints);
    }
}
