/*
 * Turns message timestamps given in seconds into short labels relative to now, using resource
 * strings for the year, month, day and yesterday words. Both methods compare the message time with
 * a Calendar that is moved step by step to the boundaries of today, yesterday and the current
 * year, and pick the first range the message falls into. getTimeStr gives either a date-only or a
 * time-only label, while getChatTimeStr adds the clock time to the older labels.
 */
package com.dramevik.chat.fragment.privateChat;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换工具类
 */
public class TimeUtil {

    private TimeUtil() {
        //工具类构造器私有化
    }

    //获取时间
    public static String getTimeStr(long timeStamp) {
        // Zero means no timestamp and yields an empty label; the input is in seconds, hence the
        // multiplication by 1000.
        if (timeStamp == 0) {
            return "";
        }
        Calendar msgCal = Calendar.getInstance();
        msgCal.setTimeInMillis(timeStamp * 1000);
        Date msgDate = msgCal.getTime();
        String msgTime = "";
        Calendar cal = Calendar.getInstance();
        // Sets the end boundary of today at 23:59, keeping the current seconds; a message later
        // than that lies in the future and gets a full year-month-day label.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        if (cal.before(msgCal)) {//判断是否晚于今天
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + App.getContext().getResources().getString(R.string.time_year) + "MM" + App.getContext().getResources().getString(R.string.time_month) + "dd" + App.getContext().getResources().getString(R.string.time_day));
            msgTime = sdf.format(msgDate);
        } else {
            // Resets to today's midnight; e.g. a message at 10:30 today falls after it and shows
            // "10:30".
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            if (cal.before(msgCal)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                msgTime = sdf.format(msgDate);
            } else {
                // Moves back to yesterday's midnight; anything between then and today's midnight
                // shows only the yesterday string.
                cal.add(Calendar.DATE, -1);
                if (cal.before(msgCal)) {
                    msgTime = App.getContext().getResources().getString(R.string.time_yesterday);
                } else {
                    // Jumps to January 1 of the year cal now holds; later messages show month and
                    // day, older ones the full date.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.MONTH, 0);
                    if (cal.before(msgCal)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("M" + App.getContext().getResources().getString(R.string.time_month) + "d" + App.getContext().getResources().getString(R.string.time_day));
                        msgTime = sdf.format(msgDate);
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + App.getContext().getResources().getString(R.string.time_year) + "MM" + App.getContext().getResources().getString(R.string.time_month) + "dd" + App.getContext().getResources().getString(R.string.time_day));
                        msgTime = sdf.format(msgDate);
                    }
                }
            }
        }
        return msgTime;
    }


    public static String getChatTimeStr(long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }
        Calendar msgCal = Calendar.getInstance();
        msgCal.setTimeInMillis(timeStamp * 1000);
        Date msgDate = msgCal.getTime();
        String msgTime = "";
        Calendar cal = Calendar.getInstance();

        // Only past messages enter the cascade; a time equal to or after now falls through to the
        // full date without clock time.
        if (cal.after(msgCal)) {//判断是否早于当前时间
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            if (cal.before(msgCal)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                msgTime = sdf.format(msgDate);
            } else {
                cal.add(Calendar.DATE, -1);
                if (cal.before(msgCal)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    // Unlike getTimeStr, the yesterday label keeps the clock time, e.g. the
                    // yesterday string followed by " 21:05".
                    msgTime = App.getContext().getResources().getString(R.string.time_yesterday) + " " + sdf.format(msgDate);
                } else {
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.MONTH, 0);
                    if (cal.before(msgCal)) {//判断是否是当年
                        SimpleDateFormat sdf = new SimpleDateFormat("M" + App.getContext().getResources().getString(R.string.time_month) + "d" + App.getContext().getResources().getString(R.string.time_day) + " HH:mm");
                        msgTime = sdf.format(msgDate);
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + App.getContext().getResources().getString(R.string.time_year) + "MM" + App.getContext().getResources().getString(R.string.time_month) + "dd" + App.getContext().getResources().getString(R.string.time_day) + " HH:mm");
                        msgTime = sdf.format(msgDate);
                    }
                }
            }
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + App.getContext().getResources().getString(R.string.time_year) + "MM" + App.getContext().getResources().getString(R.string.time_month) + "dd" + App.getContext().getResources().getString(R.string.time_day));
            msgTime = sdf.format(msgDate);
        }
        return msgTime;
    }

}
