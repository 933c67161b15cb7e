package com.dornevik.mars.medium.event;

/**
 * 关闭App
 *
 */
public class CloseAppEvent {
}
