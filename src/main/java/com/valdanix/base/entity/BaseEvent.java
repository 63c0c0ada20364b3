package com.valdanix.base.entity;

/**
 * 新任务推送事件
 */
public class BaseEvent {
}
