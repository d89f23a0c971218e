/*
 * Formats times as zero-padded strings: formatTime renders a millisecond duration as mm:ss, or
 * hh:mm:ss when there are hours, and formatDate renders a timestamp in seconds as the local
 * HH:mm:ss time of day.
 */
package net.pl.zp_cloud.utils;

import java.util.Calendar;

public class Formatter {

    /**
     * 转换成格式化后的时间 00:00，自动添加前面位数
     *
     * @param ms 毫秒形式的时间
     * @return  00:00时间格式
     */
    public static String formatTime(int ms) {
        int second = 0, minute = 0, hour = 0;    //倒计时秒数
        // Adding 500 rounds to the nearest second, e.g. 61,500 ms gives 62 s, which is minute 1
        // and second 2, so "01:02"; the hour part is added only when it is nonzero.
        second = ((ms + 500) / 1000) % 60;
        minute = ((ms + 500) / 1000) / 60 % 60;
        hour = ((ms + 500) / 1000) / 60 / 60;
        String timerStr = "";
        if (hour > 9) {
            timerStr += hour + ":";
        } else if (hour > 0) {
            timerStr += "0" + hour + ":";
        }
        if (minute > 9) {
            timerStr += minute + ":";
        } else if (minute > 0) {
            timerStr += "0" + minute + ":";
        } else {
            timerStr += "00:";
        }
        if (second > 9) {
            timerStr += second;
        } else if (second > 0) {
            timerStr += "0" + second;
        } else {
            timerStr += "00";
        }

        return timerStr;
    }

    public static String formatDate(long time) {
        String finalStr = "";
        // The argument is in seconds and is scaled to milliseconds for Calendar, which reads the
        // time of day in the default time zone.
        long mTime = time * 1000;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTime);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        finalStr += (hour < 10 ? "0" + hour : hour) + ":";
        int minute = calendar.get(Calendar.MINUTE);
        finalStr += (minute < 10 ? "0" + minute : minute) + ":";
        int second = calendar.get(Calendar.SECOND);
        finalStr += (second < 10 ? "0" + second : second);
        return finalStr;
    }
}
