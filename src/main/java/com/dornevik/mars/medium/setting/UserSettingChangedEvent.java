/*
 * Empty event that UserSettingManager posts when its setting is loaded or replaced.
 */
package com.dornevik.mars.medium.setting;

public class UserSettingChangedEvent {
}
