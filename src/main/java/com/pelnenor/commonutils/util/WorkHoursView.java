/*
 * Plain public-field holder for a check-in time, the time worked so far, the shift work time and
 * the last event type.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.EventType;

public class WorkHoursView {

    /**
     * Boxed Long so it can hold null, unlike the two primitive millisecond fields.
     */
    public Long checkedInTimeMillis;
    public long currentWorkedTimeMillis;
    public long shiftWorkTimeMillis;
    public EventType lastEventType;

    public WorkHoursView(Long checkedInTimeMillis, long currentWorkedTimeMillis, long shiftWorkTimeMillis, EventType lastEventType) {
        this.checkedInTimeMillis = checkedInTimeMillis;
        this.currentWorkedTimeMillis = currentWorkedTimeMillis;
        this.shiftWorkTimeMillis = shiftWorkTimeMillis;
        this.lastEventType = lastEventType;
    }
}
