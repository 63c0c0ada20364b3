// Stand-in for the Baidu Map SDK's AlphaAnimation (the SDK is not served by any registry).
package com.baidu.mapapi.animation;

public class AlphaAnimation extends Animation {

    public AlphaAnimation(float... alphas) {
    }
}
