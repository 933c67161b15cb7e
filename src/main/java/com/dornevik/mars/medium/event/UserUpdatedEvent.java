/*
 * Empty class: its body holds only a comment, no fields or methods.
 */
package com.dornevik.mars.medium.event;

public class UserUpdatedEvent {
    /**
     * 用户信息被更新了
     */
}
