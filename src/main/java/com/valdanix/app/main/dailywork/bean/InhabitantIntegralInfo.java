package com.valdanix.app.main.dailywork.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable; integralList holds IntegralInfo, which is Serializable too.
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
