package com.valdanix.app.main.dailywork.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, yet integralList holds IntegralInfo, which does not implement Serializable.
 */
public class InhabitantIntegralInfo implements Serializable{

    public String id;
    public String statisticMonth;
    public float addScore;
    public float consumeScore;
    public long time;
    //具体信息
    public List<IntegralInfo> integralList;
}
