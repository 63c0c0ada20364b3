// Stand-in for the Baidu Map SDK's Stroke (the SDK is not served by any registry): nothing is drawn.
package com.baidu.mapapi.map;

public final class Stroke {

    public Stroke(int width, int color) {
    }
}
