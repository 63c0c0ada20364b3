/*
 * Callback that receives the latitude and longitude of a map click.
 */
package com.valdanix.baidu.listeners;

public interface OnMapClickListener {
    void onMapClick(double lat, double lng);
}
