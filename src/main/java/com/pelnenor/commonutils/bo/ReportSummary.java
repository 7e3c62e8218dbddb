/*
 * Summarises one report period, from and to, with counts of work days, work hours and expected
 * work hours. Every field is boxed and starts null. Nothing here checks that from comes before to,
 * or derives one count from another.
 */
package com.pelnenor.commonutils.bo;

import java.util.Date;

public class ReportSummary {

    private Long expectedWorkHours;
    private Date from;
    private Date to;
    private Long workDays;
    private Long workHours;

    public Long getExpectedWorkHours() {
        return expectedWorkHours;
    }

    public Date getFrom() {
        return from;
    }

    public Date getTo() {
        return to;
    }

    public Long getWorkDays() {
        return workDays;
    }

    public Long getWorkHours() {
        return workHours;
    }

    public void setExpectedWorkHours(Long expectedWorkHours) {
        this.expectedWorkHours = expectedWorkHours;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public void setTo(Date to) {
        this.to = to;
    }

    public void setWorkDays(Long workDays) {
        this.workDays = workDays;
    }

    public void setWorkHours(Long workHours) {
        this.workHours = workHours;
    }

}
