package com.cz.wakkaa.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具. "Gren" methods read or write times of the server, which are in UTC (Greenwich); the
 * others work in the device's time zone. A null or unparsable input gives "" (or 0).
 */
public class DateUtil {

    private static SimpleDateFormat format(String pattern, boolean utc) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        if (utc) sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf;
    }

    private static Date parse(String date, String pattern, boolean utc) {
        if (TextUtils.isEmpty(date)) return null;
        try {
            return format(pattern, utc).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String long2str(long millis, String pattern) {
        return format(pattern, false).format(new Date(millis));
    }

    public static String date2Str(Date date, String pattern) {
        return format(pattern, false).format(date);
    }

    public static String getCurrentTime(String pattern) {
        return date2Str(new Date(), pattern);
    }

    /**
     * 毫秒时间转本地时间字符串
     */
    public static String formateLocalData(long millis, String pattern) {
        return long2str(millis, pattern);
    }

    /**
     * Re-formats a date string, e.g. "19900102" (yyyyMMdd) to "1990-01-02" (yyyy-MM-dd).
     */
    public static String getConvertDateString(String date, String fromPattern, String toPattern) {
        Date d = parse(date, fromPattern, false);
        return d == null ? "" : format(toPattern, false).format(d);
    }

    /**
     * 格林威治时间转本地时间: a UTC time in fromPattern to the local time in toPattern.
     */
    public static String formateGrenLocalData(String utcDate, String fromPattern, String toPattern) {
        Date d = parse(utcDate, fromPattern, true);
        return d == null ? "" : format(toPattern, false).format(d);
    }

    /**
     * 本地时间转格林威治时间: a local time in fromPattern to the UTC time in toPattern.
     */
    public static String formateCreatGrenLocalData(String localDate, String fromPattern, String toPattern) {
        Date d = parse(localDate, fromPattern, false);
        return d == null ? "" : format(toPattern, true).format(d);
    }

    /**
     * A UTC time as how long ago it was: "刚刚" under a minute, "N分钟前" under an hour, "N小时前"
     * under a day, else the local time in toPattern.
     */
    public static String getBeforeDayGreen(String utcDate, String fromPattern, String toPattern) {
        Date d = parse(utcDate, fromPattern, true);
        if (d == null) return "";
        long diff = System.currentTimeMillis() - d.getTime();
        if (diff < 0 || diff >= 24 * 60 * 60 * 1000L) return format(toPattern, false).format(d);
        if (diff < 60 * 1000L) return "刚刚";
        if (diff < 60 * 60 * 1000L) return diff / (60 * 1000L) + "分钟前";
        return diff / (60 * 60 * 1000L) + "小时前";
    }

    public static long getMillisecondByDateTime(String date, String pattern) {
        Date d = parse(date, pattern, false);
        return d == null ? 0 : d.getTime();
    }

    /**
     * Seconds from start to end, both local times as "yyyy-MM-dd HH:mm:ss"; negative when end is
     * before start.
     */
    public static long minuteOfTwo(String start, String end) {
        Date s = parse(start, "yyyy-MM-dd HH:mm:ss", false);
        Date e = parse(end, "yyyy-MM-dd HH:mm:ss", false);
        if (s == null || e == null) return 0;
        return (e.getTime() - s.getTime()) / 1000;
    }

    /**
     * Seconds as "mm:ss", e.g. 65 gives "01:05".
     */
    public static String convertSecondToMinute(double seconds) {
        int total = (int) seconds;
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
    }

    /**
     * Remaining play time (seconds) as "mm:ss".
     */
    public static String convertMilToMinit(int seconds) {
        return convertSecondToMinute(seconds);
    }
}
