/*
 * Holds a lookup table from each ThreadMode ordinal to a fixed case number (ZANIM_MAIN 1,
 * ZANIM_NEW_THREAD 2, ZANIM_CURRENT_THREAD 3), so a switch can branch on the table entry instead
 * of the constant.
 */
package com.youzan.mobile.zanim.picker.bus;

import kotlin.Metadata;

// Maps ThreadMode constants to switch case indices.
@Metadata
public final class ThreadModeSwitchMap {
  public static final int[] $SwitchMap$com$youzan$mobile$zanim$picker$bus$ThreadMode = new int[ThreadMode.values().length];

  static {
    $SwitchMap$com$youzan$mobile$zanim$picker$bus$ThreadMode[ThreadMode.ZANIM_MAIN.ordinal()] = 1;
    $SwitchMap$com$youzan$mobile$zanim$picker$bus$ThreadMode[ThreadMode.ZANIM_NEW_THREAD.ordinal()] = 2;
    $SwitchMap$com$youzan$mobile$zanim$picker$bus$ThreadMode[ThreadMode.ZANIM_CURRENT_THREAD.ordinal()] = 3;
  }
}
