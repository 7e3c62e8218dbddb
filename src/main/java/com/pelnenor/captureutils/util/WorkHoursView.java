package com.pelnenor.captureutils.util;

import com.pelnenor.commonutils.bo.EventType;

/**
 * Daily work-time figures for display, all in seconds.
 */
public class WorkHoursView {
    public long workedHoursSeconds; //total worked hours today( check in/out)
    public long workingHoursSeconds; //total working hours today(shift)
    public long workHoursSeconds; //total remaining work hours to work
    /**
     * Nullable; null presumably means no check-in is recorded.
     */
    public Long checkedInTimeSeconds;
    public EventType lastEventType;

    public WorkHoursView(Long checkedInTimeSeconds, long workedHoursSeconds, long workingHoursSeconds, long workHoursSeconds, EventType lastEventType) {
        this.checkedInTimeSeconds = checkedInTimeSeconds;
        this.workedHoursSeconds = workedHoursSeconds;
        this.workingHoursSeconds = workingHoursSeconds;
        this.workHoursSeconds = workHoursSeconds;
        this.lastEventType = lastEventType;

    }
}
