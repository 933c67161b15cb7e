package com.dornevik.mars.medium.event;

/**
 * 店铺收藏发生变化时的事件
 *
 */
public class ShopCollectionChangedEvent {

}
