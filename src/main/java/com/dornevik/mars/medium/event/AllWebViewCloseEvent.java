package com.dornevik.mars.medium.event;

/**
 * 关闭所有的 webview
 *
 */
public class AllWebViewCloseEvent {
}
