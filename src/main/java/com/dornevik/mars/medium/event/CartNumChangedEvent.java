package com.dornevik.mars.medium.event;

/**
 * 购物车上的角标变化事件
 *
 */
public class CartNumChangedEvent {
}
