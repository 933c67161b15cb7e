package com.dornevik.mars.medium.event;

/**
 * 结束掉APP
 *
 */
public class FinishAppEvent {
}
