// Stand-in for the Baidu Map SDK's AlphaAnimation (the SDK is not served by any registry).
package com.baidu.mapapi.animation;

public class AlphaAnimation extends Animation {

    final float[] mAlphas;

    public AlphaAnimation(float... alphas) {
        mAlphas = alphas;
    }
}
