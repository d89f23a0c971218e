package net.pl.zp_cloud.calendar;

/**
 * Look of an MNCalendarVertical. Colours are "#rrggbb" strings; built with {@link Builder}.
 */
public class MNCalendarVerticalConfig {

    boolean showWeek = true;
    /** Kept for the builder; lunar dates are not drawn. */
    boolean showLunar;
    String colorWeek = "#151515";
    String titleFormat = "yyyy-MM";
    String colorTitle = "#151515";
    String colorSolar = "#151515";
    String colorLunar = "#999999";
    String colorBeforeToday = "#999999";
    String colorRangeBg = "#ecfffa";
    String colorRangeText = "#151515";
    String colorStartAndEndBg = "#37BC9B";
    /** How many months are listed, starting with the current one. */
    int countMonth = 6;

    public static class Builder {
        private final MNCalendarVerticalConfig config = new MNCalendarVerticalConfig();

        /** Shows the row of weekday names above the months. */
        public Builder setMnCalendar_showWeek(boolean showWeek) {
            config.showWeek = showWeek;
            return this;
        }

        public Builder setMnCalendar_showLunar(boolean showLunar) {
            config.showLunar = showLunar;
            return this;
        }

        public Builder setMnCalendar_colorWeek(String color) {
            config.colorWeek = color;
            return this;
        }

        /** SimpleDateFormat pattern of each month's title. */
        public Builder setMnCalendar_titleFormat(String format) {
            config.titleFormat = format;
            return this;
        }

        public Builder setMnCalendar_colorTitle(String color) {
            config.colorTitle = color;
            return this;
        }

        /** Day numbers from today on. */
        public Builder setMnCalendar_colorSolar(String color) {
            config.colorSolar = color;
            return this;
        }

        public Builder setMnCalendar_colorLunar(String color) {
            config.colorLunar = color;
            return this;
        }

        /** Day numbers before today, which cannot be picked. */
        public Builder setMnCalendar_colorBeforeToday(String color) {
            config.colorBeforeToday = color;
            return this;
        }

        /** Background of the days between a range's ends. */
        public Builder setMnCalendar_colorRangeBg(String color) {
            config.colorRangeBg = color;
            return this;
        }

        public Builder setMnCalendar_colorRangeText(String color) {
            config.colorRangeText = color;
            return this;
        }

        /** Background of the picked day(s); their text is white. */
        public Builder setMnCalendar_colorStartAndEndBg(String color) {
            config.colorStartAndEndBg = color;
            return this;
        }

        public Builder setMnCalendar_countMonth(int countMonth) {
            config.countMonth = countMonth;
            return this;
        }

        public MNCalendarVerticalConfig build() {
            return config;
        }
    }
}
