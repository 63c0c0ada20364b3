// Stand-in for the Baidu Map SDK's MapPoi (the SDK is not served by any registry): a tapped
// point of interest (no members are read).
package com.baidu.mapapi.map;

public final class MapPoi {
}
