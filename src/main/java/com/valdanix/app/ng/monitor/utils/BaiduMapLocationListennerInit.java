package com.valdanix.app.ng.monitor.utils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * H5 页面取位置用的持续定位设置：GPS、百度坐标、每 5 秒一次、带地址
 */
public class BaiduMapLocationListennerInit {

    public void initLocation(LocationClient client) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
    }
}
