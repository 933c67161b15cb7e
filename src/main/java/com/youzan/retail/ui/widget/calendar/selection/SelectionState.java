package com.youzan.retail.ui.widget.calendar.selection;

/**
 * How a calendar day takes part in a date-range selection.
 */
public enum SelectionState {
    START_RANGE_DAY,
    END_RANGE_DAY,
    RANGE_DAY,
    START_RANGE_DAY_WITHOUT_END,
    SINGLE_DAY
}
