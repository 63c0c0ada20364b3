package com.valdanix.base.eventbus;

/**
 * 树根节点事件
 */
public class RootNodeEvent {
}
