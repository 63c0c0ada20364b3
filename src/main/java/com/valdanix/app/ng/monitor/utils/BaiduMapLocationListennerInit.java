/*
 * Builds a fresh LocationClientOption on every call and sets it on the client, replacing any
 * earlier options. The scan span value is in milliseconds.
 */
package com.valdanix.app.ng.monitor.utils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位参数初始化：GPS 打开，bd09ll 坐标，每 5 秒定位一次。
 */
public class BaiduMapLocationListennerInit {

    public void initLocation(LocationClient locationClient) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        locationClient.setLocOption(option);
    }
}
