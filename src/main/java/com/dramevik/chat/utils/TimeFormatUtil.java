/*
 * Turns Date values and millisecond timestamps into short display labels. Each public formatter
 * first checks whether the date falls in the current year, then tests today, yesterday and similar
 * windows, and otherwise falls back to a date pattern. The tests run through private helpers that
 * compare Date fields with a fresh Date for now, so results use the device's clock and time zone
 * at call time.
 */
package com.dramevik.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

    /**
     * Dates from today show as HH:mm (for example 14:05), yesterday and the day before get fixed
     * labels, and other days and other years show as yyyy-MM-dd.
     */
    public static String DateformatTime(Date dates){
        long endTime = dates.getTime();
        if (isThisYear(dates)) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
            if (isToday(dates)) {
                int minutes = minutesAgo(endTime);
                return formatter.format(dates);
            } else if (isYestYesterday(dates)) {
                return "昨天 ";
            } else if (isYestYesterdayBeforToday(dates)) {
                return "前天 ";
            } else {
                formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                return formatter.format(dates);
            }
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            return formatter.format(dates);
        }
    }
    /**
     * Same branches as DateformatTime, except that today returns a fixed label instead of a time,
     * and the patterns use the default locale.
     */
    public static String DateformatTimeCircleTa(Date dates){
        long endTime = dates.getTime();
        if (isThisYear(dates)) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            if (isToday(dates)) {
                int minutes = minutesAgo(endTime);
                return "今天";
            } else if (isYestYesterday(dates)) {
                return "昨天 ";
            } else if (isYestYesterdayBeforToday(dates)) {
                return "前天 ";
            } else {
                formatter = new SimpleDateFormat("yyyy-MM-dd");
                return formatter.format(dates);
            }
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            return formatter.format(dates);
        }
    }

    /**
     * endTime must be epoch milliseconds written as decimal text, or Long.parseLong throws
     * NumberFormatException. For example, a time 25 minutes old today gives 25 followed by the
     * minutes-ago suffix, while one from 3 hours ago today gives HH:mm.
     */
    public static String LongFormatTime(String endTime) {
        Date date = new Date();
        date.setTime(Long.parseLong(endTime));
        if (isThisYear(date)) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            if (isToday(date)) {
                int minutes = minutesAgo(Long.parseLong(endTime));
                if (minutes < 60) {
                    // Ages of one minute or less give the just-now label, and so do negative ages
                    // from future timestamps.
                    return minutes <= 1 ? "刚刚" : minutes + "分钟前";
                } else {
                    return formatter.format(date);
                }
            } else if (isYestYesterday(date)) {
                return "昨天 " + formatter.format(date);
            } else if (isThisWeek(date)) {
                String tiem = null;
                if (date.getDay() == 1) {
                    tiem = "周一";
                }
                if (date.getDay() == 2) {
                    tiem = "周二";
                }
                if (date.getDay() == 3) {
                    tiem = "周三";
                }
                if (date.getDay() == 4) {
                    tiem = "周四";
                }
                if (date.getDay() == 5) {
                    tiem = "周五";
                }
                if (date.getDay() == 6) {
                    tiem = "周六";
                }
                if (date.getDay() == 0) {
                    tiem = "周日";
                }
                return tiem + " " + formatter.format(date);
            } else {
                // Older dates in this year drop the year, while other years keep it.
                formatter = new SimpleDateFormat("MM-dd HH:mm");
                return formatter.format(date);
            }
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return formatter.format(date);
        }
    }
    private static int minutesAgo(long parseLong) {
        long currentTime = System.currentTimeMillis();
        // Counts whole minutes by integer division, so 119 seconds gives 1.
        return (int)((currentTime - parseLong) / (1000 * 60));
    }

    private static boolean isToday(Date dates) {
        Date today = new Date();
        return dates.getYear() == today.getYear() &&
               dates.getMonth() == today.getMonth() &&
               dates.getDate() == today.getDate();
    }

    /**
     * Matches only within the same month, where the day of month must be exactly one less than
     * today's.
     */
    private static boolean isYestYesterday(Date dates) {
        Date today = new Date();
        return dates.getYear() == today.getYear() &&
                dates.getMonth() == today.getMonth() &&
                dates.getDate()+1== today.getDate();
    }
    private static boolean isYestYesterdayBeforToday(Date dates) {
        Date today = new Date();
        return dates.getYear() == today.getYear() &&
                dates.getMonth() == today.getMonth() &&
                dates.getDate()+2== today.getDate();
    }

    private static boolean isThisWeek(Date dates) {
        Date today = new Date();
        // today.getDay()-dates.getDay() < today.getDay() holds only when the date's weekday index
        // is above zero. The two lines after it keep the date 1 to 6 days before today in the same
        // month.
        return dates.getYear() == today.getYear() &&
                dates.getMonth() == today.getMonth() &&
                today.getDay()-dates.getDay()<today.getDay() &&
                today.getDate()-dates.getDate()>0 &&
                today.getDate()-dates.getDate()<7;
    }

    private static boolean isThisYear(Date dates) {
        Date today = new Date();
        return dates.getYear() == today.getYear();
    }
}
