/*
 * Holds three lookup tables that turn a SelectionState into a small case number, indexed by the
 * constant's ordinal, so other code can branch on a state with an int switch. Each table is sized
 * to the current number of SelectionState constants and filled once in the static initializer. Any
 * state that is not written keeps the default 0, and the same state can map to different numbers
 * in different tables.
 */
package com.youzan.retail.ui.widget.calendar.view.customviews;

import com.youzan.retail.ui.widget.calendar.selection.SelectionState;

public final class DateRangeSwitchMap {
    /**
     * First table: START_RANGE_DAY gives 1, END_RANGE_DAY gives 2, RANGE_DAY gives 3, and every
     * other state gives 0.
     */
    public static final int[] $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState = new int[SelectionState.values().length];
    /**
     * Assigned in the static block rather than here; being final, it must be set exactly once
     * there.
     */
    public static final int[] $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState$;
    public static final int[] $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState$$;

    static {
        $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState[SelectionState.START_RANGE_DAY.ordinal()] = 1;
        $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState[SelectionState.END_RANGE_DAY.ordinal()] = 2;
        $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState[SelectionState.RANGE_DAY.ordinal()] = 3;
        // Second table covers five states, adding START_RANGE_DAY_WITHOUT_END as 3 and SINGLE_DAY
        // as 4, so RANGE_DAY moves to 5 in this table.
        $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState$ = new int[SelectionState.values().length];
        $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState$[SelectionState.START_RANGE_DAY.ordinal()] = 1;
        $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState$[SelectionState.END_RANGE_DAY.ordinal()] = 2;
        $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState$[SelectionState.START_RANGE_DAY_WITHOUT_END.ordinal()] = 3;
        $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState$[SelectionState.SINGLE_DAY.ordinal()] = 4;
        $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState$[SelectionState.RANGE_DAY.ordinal()] = 5;
        // Third table maps four states; RANGE_DAY is absent and reads 0, like any state not
        // listed.
        $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState$$ = new int[SelectionState.values().length];
        $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState$$[SelectionState.START_RANGE_DAY.ordinal()] = 1;
        $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState$$[SelectionState.END_RANGE_DAY.ordinal()] = 2;
        $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState$$[SelectionState.START_RANGE_DAY_WITHOUT_END.ordinal()] = 3;
        $SwitchMap$com$youzan$retail$ui$widget$calendar$selection$SelectionState$$[SelectionState.SINGLE_DAY.ordinal()] = 4;
    }
}
