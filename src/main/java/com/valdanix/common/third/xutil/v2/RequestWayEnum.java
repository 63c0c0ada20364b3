package com.valdanix.common.third.xutil.v2;

/**
 * 网络访问方式
 */
public enum RequestWayEnum {
    /**
     * POST is declared first, so it has ordinal 0.
     */
    POST,//POST类型
    GET,//GET类型
}
