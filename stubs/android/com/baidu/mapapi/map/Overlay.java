// Stand-in for the Baidu Map SDK's Overlay (the SDK is not served by any registry): something kept
// on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
