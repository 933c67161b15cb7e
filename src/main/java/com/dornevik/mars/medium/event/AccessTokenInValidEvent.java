package com.dornevik.mars.medium.event;

/**
 * 当 AccessToken 过期或无效时，抛出此事件
 */
public class AccessTokenInValidEvent {
}
