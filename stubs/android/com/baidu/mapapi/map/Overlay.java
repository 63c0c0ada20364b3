// Stand-in for the Baidu Map SDK's Overlay (the SDK is not served by any registry): something kept
// on the map, with the extra info the caller gave it.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    Bundle mExtraInfo;

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }
}
