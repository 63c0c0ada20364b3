// Stand-in for the Baidu Map SDK's MapView (the SDK is not served by any registry): a plain
// container that draws no map; it owns the BaiduMap that keeps what the caller puts on it, and
// passes a tap to the marker under it (or the map) and a drag to the map centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap(this);
    private float mDownX, mDownY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A tap goes to the marker under it (or the map), a drag moves the map. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only single-finger down and up are read here, so pinch zoom and rotation, which the real
        // MapView handles, do nothing in this stub.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int dx = Math.round(e.getX() - mDownX), dy = Math.round(e.getY() - mDownY);
            if (Math.abs(dx) + Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                mMap.tap(Math.round(e.getX()), Math.round(e.getY()));
            } else {
                mMap.drag(dx, dy);
            }
        }
        return true;
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }
}
