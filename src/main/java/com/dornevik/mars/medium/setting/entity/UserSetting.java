/*
 * Root of the persisted user setting: an ordered list of tool groups that UserSettingManager
 * stores whole as JSON.
 */
package com.dornevik.mars.medium.setting.entity;

import java.util.ArrayList;
import java.util.List;

public class UserSetting {
  public List<ToolItemGroup> toolItemGroups = new ArrayList<>();

  /**
   * Appends as given, with no null or duplicate check.
   */
  public void addToolItemList(ToolItemGroup toolItemGroup) {
    this.toolItemGroups.add(toolItemGroup);
  }

  public List<ToolItemGroup> getToolItemGroups() {
    return toolItemGroups;
  }
}
