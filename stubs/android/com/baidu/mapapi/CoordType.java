// Stand-in for the Baidu Map SDK's CoordType (the SDK is not served by any registry).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
