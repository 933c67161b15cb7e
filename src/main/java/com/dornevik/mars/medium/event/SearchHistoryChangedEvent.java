package com.dornevik.mars.medium.event;

/**
 * 本地搜索历史被改变时，发送此事件
 *
 */
public class SearchHistoryChangedEvent {
}
