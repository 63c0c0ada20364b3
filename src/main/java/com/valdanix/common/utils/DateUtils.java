/*
 * Formats and parses dates with SimpleDateFormat patterns, builds the start-of-day time, and turns
 * minute counts into day/hour/minute text. Each formatter is created per call with Locale.CHINA
 * and the default time zone. All the fixed-pattern helpers route through formatTimeByMillisecond
 * or formatTimeByDate.
 */
package com.valdanix.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {
    public static final String dateFormatYM = "yyyy-MM";
    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

    public static long getCurrTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getCurrentDateByFormat(String format) {
        return formatTimeByDate(new Date(), format);
    }

    public static String formatTimeByMillisecond(long millisecond, String format) {
        return formatTimeByDate(new Date(millisecond), format);
    }

    public static String formatTimeByDate(Date date, String format) {
        // A new formatter per call means no SimpleDateFormat instance is shared between callers.
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 解析失败返回 null
     */
    public static Date getDateByFormat(String str, String format) {
        try {
            // parse reads from the start of the string and may ignore trailing text. The default
            // lenient mode lets out-of-range fields roll over into the next field.
            return new SimpleDateFormat(format, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 解析失败返回 0
     */
    public static long date2longTime(String str, String format) {
        Date date = getDateByFormat(str, format);
        // A failed parse and the epoch itself both give 0.
        return date == null ? 0 : date.getTime();
    }

    /**
     * 今天零点的毫秒数
     */
    public static long getMorningCurrentTime() {
        // Uses the default time zone, so the result is local midnight of the current day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 分钟数转为“x天x小时x分钟”
     */
    public static String formatMinute(long minute) {
        // Example: 1500 gives day 1, hour 1, min 0, printed as "1天1小时0分钟". 90 gives "1小时30分钟", and
        // 45 gives "45分钟".
        long day = minute / (60 * 24);
        long hour = minute % (60 * 24) / 60;
        long min = minute % 60;
        StringBuilder builder = new StringBuilder();
        if (day > 0) {
            builder.append(day).append("天");
        }
        // Hours are printed whenever days are, even when zero; for example, 1441 gives "1天0小时1分钟".
        if (day > 0 || hour > 0) {
            builder.append(hour).append("小时");
        }
        return builder.append(min).append("分钟").toString();
    }

    public static String formatTimeToHm(long time) {
        return formatTimeByMillisecond(time, "HH:mm");
    }

    public static String formatTimeToMd(long time) {
        return formatTimeByMillisecond(time, "MM-dd");
    }

    public static String formatTimeToYm(long time) {
        return formatTimeByMillisecond(time, dateFormatYM);
    }

    public static String formatTimeToYMD(long time) {
        return formatTimeByMillisecond(time, dateFormatYMD);
    }

    /**
     * Uses the same pattern as formatTimeToYmd; both spellings produce identical text.
     */
    public static String formatTimeToYMD(Date date) {
        return formatTimeByDate(date, dateFormatYMD);
    }

    public static String formatTimeToYmd(long time) {
        return formatTimeByMillisecond(time, dateFormatYMD);
    }

    public static String formatTimeToYmd(Date date) {
        return formatTimeByDate(date, dateFormatYMD);
    }

    public static String formatTimeToYMDHM(long time) {
        return formatTimeByMillisecond(time, dateFormatYMDHM);
    }

    public static String formatTimeToYmdHm(long time) {
        return formatTimeByMillisecond(time, dateFormatYMDHM);
    }

    public static String formatTimeToYmdHms(long time) {
        return formatTimeByMillisecond(time, dateFormatYMDHMS);
    }
}
