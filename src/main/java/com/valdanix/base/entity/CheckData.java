package com.valdanix.base.entity;

/**
 * 已选兑换商品变化事件
 */
public class CheckData {
}
