package com.dornevik.mars.medium.event;

/**
 * Indicate a change in notification status.
 */
public class NotificationUpdateEvent {
}
