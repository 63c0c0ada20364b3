/*
 * One scoring entry: type code and name, points added and the time as a long.
 */
package com.valdanix.app.main.dailywork.bean;

import java.io.Serializable;

public class IntegralInfo implements Serializable {
    public String id;
    public String scoreTypeCode;
    public String scoreTypeName;
    public float addScore;
    public long scoreTime;
}
