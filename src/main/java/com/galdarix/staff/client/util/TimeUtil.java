/*
 * Turns server timestamps of the form "/Date(<millis>)/", or "yyyy-MM-dd HH:mm:ss" strings, into
 * display text. convert chooses between a relative friendly form built by convertTime and a plain
 * date. The choice depends on static flags shared by the whole process, so
 * setFriendlyTimeFormatEnabled and setWithHourMinutSeconds affect every later call. getCurrentDate
 * produces the same pattern that convertToFriendString parses.
 */
package com.galdarix.staff.client.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取各种格式时间的工具类提供了各种格式的数据的获取
 */

public class TimeUtil {
    /**
     * One hour in seconds, matching the unit of the gap computed in convertTime.
     */
    private final static int ONE_HOUR = 60 * 60;

    /**
     * Compares calendar fields first. A different year gives the full date and time, a different
     * month or day gives month, day and time, and only same-day times reach the gap checks.
     * Example: 150 seconds ago gives gap 150, shown as 2 followed by the minutes suffix; 30
     * seconds ahead gives -30, which falls in the just-now window.
     */
    @SuppressLint("SimpleDateFormat")
    private static String convertTime(long time) {
        long currentTimeMillis = System.currentTimeMillis();
        // Each value is divided before subtracting, so the gap is in whole seconds; a negative gap
        // means the time lies in the future.
        long gap = currentTimeMillis / 1000 - time / 1000;
        System.out.println(gap);
        Date date = convertToDate(time);
        Date currentDate = new Date();
        if (currentDate.getYear() != date.getYear()) {
            return new SimpleDateFormat("yyyy.MM.dd HH:mm").format(date);
        } else if (currentDate.getMonth() != date.getMonth() || currentDate.getDate() != date.getDate()) {
            return new SimpleDateFormat("MM.dd HH:mm").format(date);
        }
        if (gap >= ONE_HOUR) {
            return "今天 " + new SimpleDateFormat("HH:mm").format(date);
        } else if (gap < ONE_HOUR && gap >= 60) {
            return gap / 60 + "分钟前";
        } else if (gap < 60 && gap > -120) {
            return "刚刚";
        } else if (gap <= -120) {
            // Same-day times more than two minutes ahead use the standard format, with or without
            // hour and minute depending on isWithHourMinut.
            return isWithHourMinut ? convertToDateAndTime(convertToDate(time)) : convertToCommonString(convertToDate(time));
        } else {
            return "未知时间";
        }
    }

    private static long convertToLong(String json) {
        try {
            // Strips the "/Date(" and ")/" wrapper, so "/Date(1389880400000)/" becomes
            // 1389880400000. Unparseable input falls back to now and displays as the current time
            // instead of failing.
            return Long.parseLong(json.replace("/Date(", "").replace(")/", "").trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
    }

    private static Date convertToDateByString(String json) {
        return convertToDate(convertToLong(json));
    }

    @SuppressLint("SimpleDateFormat")
    private static String convertToCommonString(Date date) {
        return new SimpleDateFormat("yyyy.MM.dd").format(date);
    }

    @SuppressLint("SimpleDateFormat")
    private static String convertToDateAndTime(Date date) {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm").format(date);
    }

    public static String convertToVisual(String json) {
        return convertToCommonString(convertToDateByString(json));
    }

    /**
     * Process-wide settings read by convertTime and convert.
     */
    private static boolean isWithHourMinut = true;
    private static boolean isFriendlyTimeFormat = true;

    /**
     * 设置标准时间显示方式中包含时分
     *
     * @param withHourMinut
     */
    public static void setWithHourMinutSeconds(boolean withHourMinut) {
        TimeUtil.isWithHourMinut = withHourMinut;
    }

    /**
     * 设置是否支持友好时间显示。
     *
     * @param enabled 友好时间否则标准时间
     */
    public static void setFriendlyTimeFormatEnabled(boolean enabled) {
        TimeUtil.isFriendlyTimeFormat = enabled;
    }

    /**
     * Friendly mode gives relative text through convertTime; otherwise only yyyy.MM.dd is shown,
     * with no time.
     */
    public static String convert(String json) {
        if (isFriendlyTimeFormat) {
            return convertTimeToLoveTime(json);
        }
        return convertToVisual(json);
    }

    public static String convertTimeToLoveTime(String json) {
        String date = convertToCommonString(convertToDate(convertToLong(json)));
        System.out.println(date);
        return convertTime(convertToLong(json));
    }

    @SuppressWarnings("deprecation")
    private static Date convertToDate(long json) {
        return new Date(json);
    }

    private static void main(String[] args) {
        System.out.println(convert("/Date(1389880400000)/"));
    }

    @SuppressLint("SimpleDateFormat")
    public static String convertToFriendString(String date) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // Returns null when the string does not match "yyyy-MM-dd HH:mm:ss", e.g. a
            // "/Date(...)/" value.
            Date dt = sdf.parse(date);
            return convertTime(dt.getTime());
        } catch (ParseException e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取当前时间 yyyy-MM-dd HH:mm:ss
     *
     * @return String
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    /**
     * 比较两个时间差（尚未实现，始终返回 0）
     *
     * @param date 时间1
     * @param date2 时间2
     * @return 0
     */
    public static int differenceOfTime(Date date, Date date2) {


        return 0;
    }
}
