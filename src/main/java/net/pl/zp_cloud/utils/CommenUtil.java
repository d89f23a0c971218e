/*
 * Two time helpers: getTime turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative phrase such as
 * minutes, hours or days ago, and isBetweenTime tests whether an hour and minute fall inside a
 * daily window, including a window that crosses midnight.
 */
package net.pl.zp_cloud.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommenUtil {

    /**
     * Returns null when fortime cannot be parsed. Example: 90 minutes ago gives mins 90 and hours
     * 1, so "1小时前"; 3 days ago gives hours 72 and days 3, so "3天前"; ten or more days returns
     * fortime unchanged.
     */
    public static String getTime(String fortime) {
        String time = null;
        try {
            //创建一个格式化日期对象
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date nowTime = new Date(System.currentTimeMillis());//获取当前时间
            String NowDate = df.format(nowTime);
            // Formatting and re-parsing the current time drops its milliseconds, so both dates
            // compared have whole-second precision.
            Date d1 = df.parse(NowDate);
            Date d2 = df.parse(fortime);
            long diff = d1.getTime() - d2.getTime();//这样得到的差值是毫秒级别


            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff / (1000 * 60 * 60));
            long mins = diff / (1000 * 60);
            // Zero, one or a negative count of minutes (a time in the future) all give "1分钟前".
            if (mins < 1 || mins == 1) {
                time = "1分钟前";
            } else {
                if (mins < 60) {
                    time = mins + "分钟前";
                } else {
                    if (hours > 0 && hours < 24) {
                        time = hours + "小时前";
                    } else {
                        if (days > 0 && days < 10) {
                            time = days + "天前";
                        } else {
                            time = fortime;
                        }
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    /**
     * 判断当前时间是否在[startTime, endTime]区间
     *
     * @param startHour   格式要求为24小时制
     *
     * */
    public static boolean isBetweenTime(int curHour,int curMinute,int startHour, int startMinute, int endHour, int endMinute){
        boolean result = false;
        // For a window inside one hour, only that hour matches, with minutes in [startMinute,
        // endMinute]; if startMinute exceeds endMinute, no time matches.
        if(startHour == endHour){
            if((curHour == startHour) && (curMinute >= startMinute) && (curMinute <= endMinute)){
                result = true;
            }
        }else{
            if (startHour > endHour) {
                // 跨越零点的区间，次日的时间加24小时比较
                endHour+=24;
                if (curHour < startHour) {
                    curHour+=24;
                }
            }
            if ((curHour > startHour) && (curHour < endHour)) {
                result = true;
            } else if (curHour == startHour) {
                if (curMinute >= startMinute) {
                    result = true;
                }
            } else if(curHour == endHour){
                if(curMinute <= endMinute){
                    result = true;
                }
            }
        }
        return result;
    }
}
