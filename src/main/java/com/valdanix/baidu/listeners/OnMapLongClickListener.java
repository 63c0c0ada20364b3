/*
 * Callback that receives the latitude and longitude of a map long click.
 */
package com.valdanix.baidu.listeners;

public interface OnMapLongClickListener {
    void onMapLongClick(double lat, double lng);
}
