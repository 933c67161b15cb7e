/*
 * Builds a lookup table that maps each Lifecycle.Event, indexed by ordinal, to a case number from
 * 1 to 7. Code can then switch on that number instead of on the enum itself.
 */
package com.youzan.mobile.connect.wrapper.api.lifecycle;

import android.arch.lifecycle.Lifecycle;

import kotlin.Metadata;

@Metadata
public final class LifecycleEventMap {
  /**
   * Sized to the number of Event constants; a slot not filled below stays 0.
   */
  public static final int[] $SwitchMap$android$arch$lifecycle$Lifecycle$Event = new int[Lifecycle.Event.values().length];

  static {
    // For example, the slot at ON_CREATE's ordinal holds 1, and the slot at ON_START's ordinal
    // holds 2.
    $SwitchMap$android$arch$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_CREATE.ordinal()] = 1;
    $SwitchMap$android$arch$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_START.ordinal()] = 2;
    $SwitchMap$android$arch$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_RESUME.ordinal()] = 3;
    $SwitchMap$android$arch$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_PAUSE.ordinal()] = 4;
    $SwitchMap$android$arch$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_STOP.ordinal()] = 5;
    $SwitchMap$android$arch$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_DESTROY.ordinal()] = 6;
    $SwitchMap$android$arch$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_ANY.ordinal()] = 7;
  }
}
