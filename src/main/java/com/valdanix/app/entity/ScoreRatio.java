package com.valdanix.app.entity;

/**
 * 积分比例
 */

public class ScoreRatio {
}
