/*
 * Formats the clock into the strings the app uses: unique 17-digit ids (optionally with a payment
 * prefix), file-safe timestamps, day keys, and day strings for today, yesterday, this month and
 * last month. Every day bound moves a Calendar and formats it with DAY_PATTERN, so the start and
 * end of one day are the same string.
 */
package com.velmetia.kyfapiao.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time strings: unique ids, the current time, day keys and the day bounds of the list filter
 * (yyyy年MM月dd日, compared inclusively by RangeFragment.filterTime).
 */
public class TimeUtils {

    private static final String DAY_PATTERN = "yyyy年MM月dd日";

    /**
     * Last value handed out by createID; read and written only inside that synchronized method.
     */
    private static long sLastID;

    private static String format(String pattern, Date date) {
        // SimpleDateFormat is not thread-safe, so a new formatter is made per call and none is
        // shared between callers.
        return new SimpleDateFormat(pattern).format(date);
    }

    //唯一ID：毫秒时间，同一毫秒内顺延，保证不重复
    public static synchronized String createID() {
        long now = System.currentTimeMillis();
        // Keeps ids strictly increasing within one millisecond and when the clock steps back. Two
        // calls at millisecond 1000 yield 1000 and 1001, and a third call at 1000 yields 1002.
        if (now <= sLastID) {
            now = sLastID + 1;
        }
        sLastID = now;
        return format("yyyyMMddHHmmssSSS", new Date(now));
    }

    public static String createWxPayID() {
        return "wx" + createID();
    }

    public static String createZfbPayID() {
        return "zfb" + createID();
    }

    //当前时间（也用于文件名，所以不含冒号）
    public static String getCurrentTime() {
        return format("yyyy-MM-dd_HH-mm-ss", new Date());
    }

    public static String getDay() {
        return format("yyyy-MM-dd", new Date());
    }

    //按天计数的键
    public static String getAlarmTimeDay() {
        return format("yyyyMMdd", new Date());
    }

    private static String day(Calendar calendar) {
        return format(DAY_PATTERN, calendar.getTime());
    }

    public static String getTodayStart() {
        return day(Calendar.getInstance());
    }

    public static String getTodayEnd() {
        return day(Calendar.getInstance());
    }

    public static String getYesStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return day(calendar);
    }

    public static String getYesEnd() {
        return getYesStart();
    }

    //本月第一天
    public static String getMonthDay00Start() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return day(calendar);
    }

    //本月最后一天
    public static String getMonthDay00End() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum gives the month's real length, for example 29 for February of a leap
        // year and 31 for March.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return day(calendar);
    }

    public static String getLastMonthDay00Start() {
        Calendar calendar = Calendar.getInstance();
        // Moving to day 1 before going back a month avoids clamping. From March 31, subtracting a
        // month alone would land at the end of February, while this gives February 1.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);
        return day(calendar);
    }

    public static String getLastMonthDay00End() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Day 1 of this month minus one day is the last day of the previous month, so March 1
        // becomes February 28 or 29.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return day(calendar);
    }
}
