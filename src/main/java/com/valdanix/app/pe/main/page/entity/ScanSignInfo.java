/*
 * Read-only sign-in result: whether the resident signed in, plus the score and amount rewarded,
 * both held as doubles.
 */
package com.valdanix.app.pe.main.page.entity;

/**
 * 居民在日程中的签到信息及签到奖励
 */
public class ScanSignInfo {
    private boolean ifSign;
    private double score;
    private double amount;

    public boolean isIfSign() {
        return ifSign;
    }

    public double getScore() {
        return score;
    }

    public double getAmount() {
        return amount;
    }
}
