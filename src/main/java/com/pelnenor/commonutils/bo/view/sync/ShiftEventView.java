/*
 * Immutable snapshot of a shift and its overtime settings: every field is final and set once by
 * the constructor, and the class has only getters. Its fields match the shift fields of
 * SyncEventlogView, which holds the same data in mutable form.
 */
package com.pelnenor.commonutils.bo.view.sync;

import java.util.Date;

public class ShiftEventView {

    private final Date shiftStart;
    private final Long shiftSpanSeconds;
    private final Long workHours;

    private final boolean isOtEnabled;
    private final Date otStart;
    private final Long otSpanSeconds;
    private final boolean isLimitOT;
    private final Long maxOT;

    /**
     * Stores all eight arguments as given. The flags do not clear otStart, otSpanSeconds or maxOT,
     * so those may hold values while isOtEnabled or isLimitOT is false.
     */
    public ShiftEventView(Date shiftStart, Long shiftSpanSeconds, Long workHours,
                          boolean isOtEnabled, Date otStart, Long otSpanSeconds,
                          boolean isLimitOT, Long maxOT) {
        this.shiftStart = shiftStart;
        this.shiftSpanSeconds = shiftSpanSeconds;
        this.workHours = workHours;
        this.isOtEnabled = isOtEnabled;
        this.otStart = otStart;
        this.otSpanSeconds = otSpanSeconds;
        this.isLimitOT = isLimitOT;
        this.maxOT = maxOT;
    }

    public Long getMaxOT() {
        return maxOT;
    }

    public Long getOtSpanSeconds() {
        return otSpanSeconds;
    }

    public Date getOtStart() {
        return otStart;
    }

    public Long getShiftSpanSeconds() {
        return shiftSpanSeconds;
    }

    public Date getShiftStart() {
        return shiftStart;
    }

    public Long getWorkHours() {
        return workHours;
    }

    public boolean isLimitOT() {
        return isLimitOT;
    }

    public boolean isOtEnabled() {
        return isOtEnabled;
    }
}
