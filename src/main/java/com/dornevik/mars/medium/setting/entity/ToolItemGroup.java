/*
 * Ordered list of tool items shown as one block; constructing with null keeps the empty default
 * list.
 */
package com.dornevik.mars.medium.setting.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态功能组件
 */
public class ToolItemGroup {
  public List<ToolItem> userNavToolItemList = new ArrayList<>();

  public ToolItemGroup(List<ToolItem> userNavToolItemList) {
    if (null != userNavToolItemList) {
      this.userNavToolItemList = userNavToolItemList;
    }
  }
}
