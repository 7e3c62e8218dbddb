package com.pelnenor.commonutils.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared date formats and date arithmetic. Time zone offsets and added times are in seconds.
 */
public class DateUtil {

    /**
     * These are shared instances. SimpleDateFormat keeps its state between calls, so a zone set on
     * one instance applies to every later caller.
     */
    private static final SimpleDateFormat YMD_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat YMDHMSS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final SimpleDateFormat HMS_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private static final SimpleDateFormat HM_FORMAT = new SimpleDateFormat("HH:mm", Locale.US);
    private static final SimpleDateFormat YMD_REPORT_FORMAT = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    private static final SimpleDateFormat MD_REPORT_FORMAT = new SimpleDateFormat("MM/dd", Locale.US);

    public static SimpleDateFormat getYMDFormat() {
        return YMD_FORMAT;
    }

    public static SimpleDateFormat getYMDHMSSFormat() {
        return YMDHMSS_FORMAT;
    }

    public static SimpleDateFormat getHMSFormat() {
        return HMS_FORMAT;
    }

    public static SimpleDateFormat getHMFormat() {
        return HM_FORMAT;
    }

    public static SimpleDateFormat getYMDReportFormat() {
        return YMD_REPORT_FORMAT;
    }

    public static SimpleDateFormat getMDReportFormat() {
        return MD_REPORT_FORMAT;
    }

    /**
     * The date moved by the given number of seconds; null stays null.
     */
    public static Date addTime(Date date, long seconds) {
        if (date == null) {
            return null;
        }
        // Seconds become milliseconds in long arithmetic. Negative values move back in time, e.g.
        // -90 gives a date 90000 ms earlier.
        return new Date(date.getTime() + seconds * 1000L);
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Days are calendar days in the device zone, so across a daylight-saving change one day
        // can be 23 or 25 hours.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Midnight at the start of the date's day.
     */
    public static Date getZeroDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The date's day at the given seconds after midnight.
     */
    public static Date combineDateAndTime(Date date, int seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getZeroDay(date));
        // Values over 86399 run into the next day, e.g. 90000 gives 01:00 on the following day.
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }

    /**
     * The device's offset from UTC now, in seconds, daylight saving included.
     */
    public static int getTimeZone() {
        // Integer division drops the milliseconds, e.g. UTC+05:30 is 19800000 ms, giving 19800.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    public static int getTimeZoneSeconds() {
        return getTimeZone();
    }

    /**
     * A zone offset in seconds as "+HH:mm", e.g. 19800 gives "+05:30".
     */
    public static String getHourMinNumberFormat(long timeZoneSeconds) {
        // The sign is handled apart from the magnitude, so -16200 gives "-04:30" rather than
        // negative hours and minutes.
        long minutes = Math.abs(timeZoneSeconds) / 60;
        return String.format(Locale.US, "%s%02d:%02d", timeZoneSeconds < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    /**
     * A duration in milliseconds as "HH:mm".
     */
    public static String getHourMinFormat(long millis) {
        // Leftover seconds are dropped, e.g. 125000 ms gives "00:02".
        long minutes = millis / 60000;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * A duration in seconds (the server's work-hour figures) as "HH:mm:ss"; hours may exceed 24.
     */
    public static String getFormattedTimeStr(long seconds) {
        // E.g. 93784 gives "26:03:04".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * A duration in seconds as "HH:mm:ss".
     */
    public static String getFormattedTime(long seconds) {
        return getFormattedTimeStr(seconds);
    }
}
