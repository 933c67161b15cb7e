package com.dornevik.mars.medium.event;

/**
 * Indicates that Access Token has been updated.
 */
public class AccessTokenChangedEvent {
}
