package net.pl.zp_cloud.calendar;

import java.util.Date;

/**
 * Called by MNCalendarVertical when a pick changes. In range mode startDate is set after the first
 * tap and endDate after the second; in start mode (1) only startDate is set and in end mode (2)
 * only endDate.
 */
public interface OnCalendarRangeChooseListener {
    void onRangeDate(Date startDate, Date endDate);
}
