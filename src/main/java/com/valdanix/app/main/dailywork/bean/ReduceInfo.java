/*
 * Carries a score pair: the current score and the points deducted.
 */
package com.valdanix.app.main.dailywork.bean;

import java.io.Serializable;

public class ReduceInfo implements Serializable {
    //当前分数
    public int currentScore;
    //减去的分数
    public int reduceScore;
}
