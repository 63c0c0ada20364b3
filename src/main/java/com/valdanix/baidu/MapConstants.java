/*
 * Holds shared map settings: a log tag, the host and port for uploading location info, and a
 * default map center point.
 */
package com.valdanix.baidu;

import com.baidu.mapapi.model.LatLng;

public class MapConstants {
	// 地图
	public static final String TAG = "appDebug";

    public static final String Upload_locationInfo_Ip = "device.vendor.example";

    public static final int Upload_locationInfo_Port = 9033;

    /**
     * 默认地图中心点
     */
    public static LatLng DefaultCenter = new LatLng(31.2767917338,120.7521778346);


}
