/*
 * Checks the DateUtil formats and its day, time and offset arithmetic under a fixed default time
 * zone, which each test sets and restoreZone puts back.
 */
package com.pelnenor.commonutils.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.Date;
import java.util.TimeZone;

public class DateUtilTest {

    private final TimeZone original = TimeZone.getDefault();

    /**
     * Restores the zone so later tests in the same JVM do not run under the one set here.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(original);
    }

    @Test
    public void formatsAndDayArithmetic() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Date date = DateUtil.getYMDHMSSFormat().parse("2026-03-01 17:45:10");
        assertEquals("2026-03-01", DateUtil.getYMDFormat().format(date));
        assertEquals("17:45:10", DateUtil.getHMSFormat().format(date));
        assertEquals("2026-03-01 00:00:00", DateUtil.getYMDHMSSFormat().format(DateUtil.getZeroDay(date)));
        // 8 * 3600 + 1800 = 30600 seconds, so the time becomes 08:30:00 on the same day.
        assertEquals("2026-03-01 08:30:00", DateUtil.getYMDHMSSFormat().format(DateUtil.combineDateAndTime(date, 8 * 3600 + 1800)));
        assertEquals("2026-02-28 17:45:10", DateUtil.getYMDHMSSFormat().format(DateUtil.addDays(date, -1)));
        assertEquals("2026-03-01 18:45:10", DateUtil.getYMDHMSSFormat().format(DateUtil.addTime(date, 3600)));
    }

    @Test
    public void timeZoneOffsetsAndDurations() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // The zone is five and a half hours ahead: 5.5 * 3600 = 19800 seconds, shown as +05:30.
        assertEquals(19800, DateUtil.getTimeZone());
        assertEquals("+05:30", DateUtil.getHourMinNumberFormat(DateUtil.getTimeZoneSeconds()));
        assertEquals("-03:30", DateUtil.getHourMinNumberFormat(-12600));
        // 25 * 3600 + 65 = 90065 seconds gives 25:01:05; hours do not wrap at 24.
        assertEquals("25:01:05", DateUtil.getFormattedTime(25 * 3600 + 65));
        // 90 minutes in milliseconds formats as one hour thirty.
        assertEquals("01:30", DateUtil.getHourMinFormat(90 * 60_000L));
    }
}
