package com.dornevik.mars.medium.event;

/**
 * 购物车内容改变，需要刷新整个列表
 *
 */
public class ShoppingCartRefreshEvent {
}
