/*
 * Chooses how getParameter encodes a body: separate fields, one JSON field, or raw JSON.
 */
package com.valdanix.common.third.xutil.v2;

public enum RequestParametersWayEnum {

    /**
     * 常用的表现形式，也就是[parameterName=value]，这种表现形式
     */
    Common,

    /**
     * 包含在Parameters类里面
     */
    WithParameters,

    /**
     * JSON格式的表现形式
     */
    AsJsonContent;
}
