/*
 * Lays out a weekday header row above a ListView whose MonthAdapter builds each month's grid
 * afresh whenever it is asked. The pick lives in startDay, endDay and mode. Every change calls
 * notifyDataSetChanged, so getView recolours the cells from those fields, and the listener is
 * told. setConfig swaps the look and the mode and clears the pick. Days are passed around as
 * local-midnight milliseconds, which is what lets a cell match startDay or endDay with plain
 * equality.
 */
package net.pl.zp_cloud.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.pl.zp_cloud.common.Settings;

/**
 * A vertical list of months, from the current one on, to pick dates from. Days before today are
 * greyed out and cannot be picked.
 * <p>
 * Mode 1 picks a start and mode 2 an end: a tapped day is marked and a {@link CalendarPop} asks for
 * the time; 确定 reports that day and time as startDate (mode 1) or endDate (mode 2). Any other mode
 * picks a range: the first tap reports its day (00:00) as startDate with a null endDate, the second
 * tap on the same or a later day reports both ends (the end at 23:59:59.999); a tap before the
 * start, or after a full range, starts again.
 */
public class MNCalendarVertical extends LinearLayout {

    /**
     * Sunday first, matching the blank cells MonthAdapter puts before the 1st when it counts from
     * Calendar.SUNDAY.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final LinearLayout weekLayout;
    private final MonthAdapter adapter = new MonthAdapter();
    /**
     * A default config, so the view can draw before setConfig is called.
     */
    private MNCalendarVerticalConfig config = new MNCalendarVerticalConfig.Builder().build();
    /**
     * Compared with Settings.Choose_Time_Start and Choose_Time_End; any other value means range
     * picking.
     */
    private int mode;
    private OnCalendarRangeChooseListener listener;
    /** Picked days as local-midnight milliseconds, 0 when unset. */
    private long startDay, endDay;

    public MNCalendarVertical(Context context) {
        this(context, null);
    }

    public MNCalendarVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        weekLayout = new LinearLayout(context);
        addView(weekLayout, LayoutParams.MATCH_PARENT, dp(36));
        for (String w : WEEK) {
            // Zero width with weight 1 splits the row into seven equal columns. The day rows use
            // the same params, so the header columns line up with the days.
            weekLayout.addView(cell(w), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        ListView listView = new ListView(context);
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        listView.setAdapter(adapter);
        // Zero height with weight 1 gives the list all the height the header leaves.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Runs after the header cells exist, so the default colours reach them.
        applyConfig();
    }

    public void setOnCalendarRangeChooseListener(OnCalendarRangeChooseListener listener) {
        this.listener = listener;
    }

    /** mode: 1 start time, 2 end time, anything else a range of days. Clears the pick. */
    public void setConfig(MNCalendarVerticalConfig config, int mode) {
        this.config = config;
        this.mode = mode;
        // 0 is the unset value that onDayClick and getView test for, so this clears both marks.
        startDay = endDay = 0;
        applyConfig();
    }

    private void applyConfig() {
        weekLayout.setVisibility(config.showWeek ? VISIBLE : GONE);
        // Color.parseColor throws IllegalArgumentException on a malformed string, so a bad config
        // colour fails here or in getView.
        for (int i = 0; i < weekLayout.getChildCount(); i++) {
            ((TextView) weekLayout.getChildAt(i)).setTextColor(Color.parseColor(config.colorWeek));
        }
        adapter.notifyDataSetChanged();
    }

    private int dp(int dp) {
        // Rounds rather than truncates, e.g. at density 2.625, dp(44) is 115.5, which becomes 116
        // pixels.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setText(text);
        return tv;
    }

    private static Calendar midnight(long millis) {
        // Uses the default time zone, so day boundaries and "today" follow the device clock.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Zeroing every field below the day maps any two instants of the same local day to the
        // same millis. The equality checks against startDay and endDay rely on this.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private void onDayClick(final long day) {
        if (mode == Settings.Choose_Time_Start || mode == Settings.Choose_Time_End) {
            // Both time modes store the tapped day in startDay only, with endDay left alone, so
            // getView marks that single day.
            startDay = day;
            adapter.notifyDataSetChanged();
            // A new popup for each tap; the callback captures this tap's day.
            final CalendarPop pop = new CalendarPop(getContext(), this, mode == Settings.Choose_Time_Start);
            pop.setTimePictureListener(new CalendarPop.TimePickerDialogInterface() {
                @Override
                public void positiveListener(int hour, int minute) {
                    pop.dismiss();
                    // Starts from the tapped day's midnight and sets the picked time, e.g. 14 and
                    // 30 give that day at 14:30:00.000.
                    Calendar c = midnight(day);
                    c.set(Calendar.HOUR_OF_DAY, hour);
                    c.set(Calendar.MINUTE, minute);
                    if (listener != null) {
                        listener.onRangeDate(mode == Settings.Choose_Time_Start ? c.getTime() : null, mode == Settings.Choose_Time_Start ? null : c.getTime());
                    }
                }
            });
            pop.show();
            return;
        }
        // Starts a new range when none is begun, when a full range already exists, or when the tap
        // falls before the start; otherwise the tap closes the range. Tapping the start day again
        // gives a one-day range with startDay == endDay.
        if (startDay == 0 || endDay != 0 || day < startDay) {
            startDay = day;
            endDay = 0;
        } else {
            endDay = day;
        }
        adapter.notifyDataSetChanged();
        if (listener != null) {
            // Used only when endDay is set: one day is added to the end's midnight and 1 ms is
            // taken off, so an end on the 10th reports the 10th at 23:59:59.999.
            Calendar end = midnight(endDay);
            end.add(Calendar.DAY_OF_MONTH, 1);
            listener.onRangeDate(new Date(startDay), endDay == 0 ? null : new Date(end.getTimeInMillis() - 1));
        }
    }

    /** One row per month: its title, then its weeks from Sunday to Saturday. */
    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One list row per month, so countMonth rows in all.
            return config.countMonth;
        }

        @Override
        public Object getItem(int position) {
            // Read from the clock on each call. In month M, position 2 gives the 1st of month M+2
            // at 00:00, and Calendar rolls the year, so December plus 2 is February of the next
            // year.
            Calendar month = midnight(System.currentTimeMillis());
            // Setting day 1 before adding keeps the result on the 1st; add would otherwise clamp a
            // 31st to a shorter month's last day.
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.add(Calendar.MONTH, position);
            return month.getTime();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // convertView is not reused; each call builds a new layout with fresh click listeners,
            // so a row always shows the current pick.
            LinearLayout monthLayout = new LinearLayout(context);
            monthLayout.setOrientation(VERTICAL);
            Calendar c = Calendar.getInstance();
            c.setTime((Date) getItem(position));
            // The pattern uses the default locale, e.g. "yyyy-MM" gives the year and month as
            // digits.
            TextView title = cell(new SimpleDateFormat(config.titleFormat).format(c.getTime()));
            title.setTextColor(Color.parseColor(config.colorTitle));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            monthLayout.addView(title, LayoutParams.MATCH_PARENT, dp(44));

            long today = midnight(System.currentTimeMillis()).getTimeInMillis();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a month whose 1st is a
            // Wednesday (4) gets 3 blank cells.
            int blank = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            LinearLayout week = null;
            // Index i counts blanks first, then days, and each multiple of 7 opens a new week row.
            // 3 blanks plus 31 days make 34 cells in 5 rows, the last holding 6.
            for (int i = 0; i < blank + days; i++) {
                // True at i == 0, so week is never null when a cell is added.
                if (i % 7 == 0) {
                    week = new LinearLayout(context);
                    monthLayout.addView(week, LayoutParams.MATCH_PARENT, dp(44));
                }
                if (i < blank) {
                    week.addView(new View(context), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                    continue;
                }
                // c stays at midnight, since getItem returned a midnight and only whole days are
                // added, so day can equal startDay or endDay.
                final long day = c.getTimeInMillis();
                TextView tv = cell(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
                // Past days get the grey colour and no click listener, so they cannot be picked.
                if (day < today) {
                    tv.setTextColor(Color.parseColor(config.colorBeforeToday));
                } else {
                    // endDay 0 never matches a real day, and a one-day range marks a single cell.
                    if (day == startDay || day == endDay) {
                        tv.setBackgroundColor(Color.parseColor(config.colorStartAndEndBg));
                        tv.setTextColor(Color.WHITE);
                    } else if (endDay != 0 && day > startDay && day < endDay) {
                        tv.setBackgroundColor(Color.parseColor(config.colorRangeBg));
                        tv.setTextColor(Color.parseColor(config.colorRangeText));
                    } else {
                        tv.setTextColor(Color.parseColor(config.colorSolar));
                    }
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDayClick(day);
                        }
                    });
                }
                week.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                // Moves c to the next day for the next cell.
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Pads the last week so its days keep the same width as the others.
            while (week != null && week.getChildCount() < 7) {
                week.addView(new View(context), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            return monthLayout;
        }
    }
}
