/*
 * Holds one collection record as Gson reads it from a response's rows array.
 */
package com.valdanix.app.main.dailywork.mycollect;

public class CollectRecord {
    public double collectDistance;
    public String collectImg;
    public String collectDate;
    public String pointName;
    public String pointCode;
    public double collectWeight;
    public String pointManageId;
}
