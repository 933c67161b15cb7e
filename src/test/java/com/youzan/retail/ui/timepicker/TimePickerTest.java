package com.youzan.retail.ui.timepicker;

import com.youzan.retail.ui.timepicker.config.PickerConfig;
import com.youzan.retail.ui.timepicker.wheelview.calendar.WeekTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

/** The time picker's range clamping and its week arithmetic. */
@RunWith(RobolectricTestRunner.class)
public class TimePickerTest {

    @Test
    public void aSelectionInsideARangeOverTheNewYearIsKept() {
        PickerConfig config = PickerConfig.SingletonHolder.createDefault();
        config.setSelectedYear(2023);
        config.setSelectedMonth(12);
        config.setSelectedDay(15);
        config.setSelectedHour(10);
        config.setStart(new GregorianCalendar(2023, Calendar.NOVEMBER, 20).getTime());
        config.setEnd(new GregorianCalendar(2024, Calendar.MARCH, 10).getTime());
        assertEquals("2023-12-15", config.createPickerView().getText());
        assertEquals(10, config.getSelectedHour());
    }

    @Test
    public void weekOneOfAYearStartingOnMondayIsItsFirstWeek() {
        // 2024-01-01 is a Monday.
        Calendar start = Calendar.getInstance();
        start.setTime(WeekTimeUtils.INSTANCE.getWeekStart(2024, 1));
        assertEquals(2024, start.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, start.get(Calendar.MONTH));
        assertEquals(1, start.get(Calendar.DAY_OF_MONTH));
        Calendar end = Calendar.getInstance();
        end.setTime(WeekTimeUtils.INSTANCE.getWeekEnd(2024, 1));
        assertEquals(7, end.get(Calendar.DAY_OF_MONTH));
    }
}
