/*
 * Extends the person profile with one person's totals for a worked-hour report period: shift,
 * work, productive and overtime counters, arrival and departure deviations, period bounds, first
 * check-in, last check-out and absent/late counts. The two value constructors take the dates
 * either as strings to parse or as Date objects. Both replace null counters with zero and derive
 * unproductive and break time from the inputs. addValues adds another report's counters into this
 * one, so a report built by a value constructor can act as a running total. A map of calculated
 * columns can be attached later through its setter.
 */
package com.pelnenor.ncheckcloud.logic.communication.bo.view.report;

import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ReportView extends PersonView {

    private static final String TAG = ReportView.class.getSimpleName();
    private Long shiftHours;
    private Long shiftWorkHours;
    /**
     * Sum of time spent from checkin to checkout minus breaks
     */
    private Long workHours;
    /**
     * Sum of time spent from checkin to checkout
     */
    private Long inOuttime;
    private Long productiveHours;
    private Long productiveWorkHours;
    private Long overtime;
    private Long earlyArrival;
    private Long earlyDepature;
    private Long lateArrival;
    private Long lateDepature;
    private Long totalUnProductiveHours;
    private Long actualBreakHours;
    private Date period_start;
    private Date period_end;
    private Date firstCheckin;
    private Date lastCheckout;
    private Integer minAbsentLateCount;
    private Integer maxAbsentLateCount;

    private Map<String, String> calculatedColumns;

    /**
     * Both value constructors take earlyArrival, lateArrival, earlyDepature, lateDepature in that
     * order, which differs from the field order, so arguments must follow the parameter list.
     */
    public ReportView(Long personId, String employeeCode, String firstName, String lastName, String email,
                      String primaryTelephone, String address1, String address2, String city, String country,
                      String stateProvinceRegion, String zipOrPostalCode, Boolean isBlocked, String customDataJson,
                      String period_start, String period_end, Long shiftHours, Long shiftWorkHours, Long workHours,
                      Long inOuttime, Long productiveHours,
                      Long productiveWorkHours, Long overtime, Long earlyArrival, Long lateArrival, Long earlyDepature,
                      Long lateDepature, String firstCheckin, String lastCheckout, Integer minAbsentLateCount, Integer maxAbsentLateCount) {
        super(personId, employeeCode, firstName, lastName, email, primaryTelephone, address1, address2, city, country, stateProvinceRegion, zipOrPostalCode, isBlocked, customDataJson);

        // Each null counter becomes 0, so getters and addValues never meet null on an instance
        // built here.
        this.shiftHours = shiftHours != null ? shiftHours : 0;
        this.shiftWorkHours = shiftWorkHours != null ? shiftWorkHours : 0;
        this.workHours = workHours != null ? workHours : 0;
        this.inOuttime = inOuttime != null ? inOuttime : 0;
        this.productiveHours = productiveHours != null ? productiveHours : 0;
        this.productiveWorkHours = productiveWorkHours != null ? productiveWorkHours : 0;
        this.overtime = overtime != null ? overtime : 0;
        this.earlyArrival = earlyArrival != null ? earlyArrival : 0;
        this.earlyDepature = earlyDepature != null ? earlyDepature : 0;
        this.lateArrival = lateArrival != null ? lateArrival : 0;
        this.lateDepature = lateDepature != null ? lateDepature : 0;
        // Derived after the defaults, so a missing input counts as zero: lateArrival 600 and
        // earlyDepature 300 give 900, and inOuttime 32400 with workHours 28800 gives
        // actualBreakHours 3600.
        this.totalUnProductiveHours = this.lateArrival + this.earlyDepature;
        this.actualBreakHours = this.inOuttime - this.workHours;
        // Null or empty strings give null dates. A ParseException is logged and ends the block, so
        // the date that failed and every one after it stay null; an unparsable period_start leaves
        // all four dates null.
        try {
            SimpleDateFormat format = DateUtil.getYMDFormat();
            this.period_start = period_start != null && !period_start.isEmpty() ? format.parse(period_start) : null;
            this.period_end = period_end != null && !period_end.isEmpty() ? format.parse(period_end) : null;

            // Check-in times use the pattern from DateUtil.getYMDHMSSFormat, while the period
            // bounds above use getYMDFormat, so the two pairs of strings must match different
            // patterns.
            SimpleDateFormat format2 = DateUtil.getYMDHMSSFormat();
            this.firstCheckin = firstCheckin != null && !firstCheckin.isEmpty() ? format2.parse(firstCheckin) : null;
            this.lastCheckout = lastCheckout != null && !lastCheckout.isEmpty() ? format2.parse(lastCheckout) : null;
        } catch (ParseException ex) {
            LoggerUtil.log(TAG, "Invalid date format", ex);
        }
        // Absent/late counts default to 0 here, although their setters accept null.
        this.minAbsentLateCount = minAbsentLateCount == null ? 0 : minAbsentLateCount;
        this.maxAbsentLateCount = maxAbsentLateCount != null ? maxAbsentLateCount : 0;
    }

    public ReportView(Long personId, String employeeCode, String firstName, String lastName, String email,
                      String primaryTelephone, String address1, String address2, String city, String country,
                      String stateProvinceRegion, String zipOrPostalCode, Boolean isBlocked, String customDataJson,
                      Date period_start, Date period_end, Long shiftHours, Long shiftWorkHours, Long workHours,
                      Long inOuttime, Long productiveHours,
                      Long productiveWorkHours, Long overtime, Long earlyArrival, Long lateArrival, Long earlyDepature,
                      Long lateDepature, Date firstCheckin, Date lastCheckout, Integer minAbsentLateCount, Integer maxAbsentLateCount) {
        super(personId, employeeCode, firstName, lastName, email, primaryTelephone, address1, address2, city, country, stateProvinceRegion, zipOrPostalCode, isBlocked, customDataJson);

        // Dates are stored as passed, null included, with no parsing; the counter defaults and
        // derived values below match the string-based constructor.
        this.period_start = period_start;
        this.period_end = period_end;

        this.shiftHours = shiftHours != null ? shiftHours : 0;
        this.shiftWorkHours = shiftWorkHours != null ? shiftWorkHours : 0;
        this.workHours = workHours != null ? workHours : 0;
        this.inOuttime = inOuttime != null ? inOuttime : 0;
        this.productiveHours = productiveHours != null ? productiveHours : 0;
        this.productiveWorkHours = productiveWorkHours != null ? productiveWorkHours : 0;
        this.overtime = overtime != null ? overtime : 0;
        this.earlyArrival = earlyArrival != null ? earlyArrival : 0;
        this.earlyDepature = earlyDepature != null ? earlyDepature : 0;
        this.lateArrival = lateArrival != null ? lateArrival : 0;
        this.lateDepature = lateDepature != null ? lateDepature : 0;
        this.totalUnProductiveHours = this.lateArrival + this.earlyDepature;
        this.actualBreakHours = this.inOuttime - this.workHours;

        this.firstCheckin = firstCheckin;
        this.lastCheckout = lastCheckout;
        this.minAbsentLateCount = minAbsentLateCount == null ? 0 : minAbsentLateCount;
        this.maxAbsentLateCount = maxAbsentLateCount != null ? maxAbsentLateCount : 0;
    }

    /**
     * Leaves every field null; addValues must not be called on or with such an instance, since its
     * += unboxes the counters.
     */
    public ReportView() {
    }

    /**
     * Adds each of the thirteen counters of the given report to this one. Because
     * totalUnProductiveHours is summed along with its parts, it stays equal to lateArrival plus
     * earlyDepature of the totals: 900 plus 400 gives 1300, matching lateArrival 600+100 and
     * earlyDepature 300+300. Period bounds, check-in times, absent/late counts and calculated
     * columns are left unchanged.
     */
    protected void addValues(ReportView report) {
        this.shiftHours += report.getShiftHours();
        this.shiftWorkHours += report.getShiftWorkHours();
        this.workHours += report.getWorkHours();
        this.inOuttime += report.getInOuttime();
        this.productiveHours += report.getProductiveHours();
        this.productiveWorkHours += report.getProductiveWorkHours();
        this.overtime += report.getOvertime();
        this.earlyArrival += report.getEarlyArrival();
        this.lateArrival += report.getLateArrival();
        this.earlyDepature += report.getEarlyDepature();
        this.lateDepature += report.getLateDepature();
        this.totalUnProductiveHours += report.getTotalUnProductiveHours();
        // This line adds the other report's break time to this one.
        // After several calls it holds the sum of the break times of all reports added.
        this.actualBreakHours += report.getActualBreakHours();
    }

    public Long getActualBreakHours() {
        return actualBreakHours;
    }

    public Map<String, String> getCalculatedColumns() {
        return calculatedColumns;
    }

    public Long getEarlyArrival() {
        return earlyArrival;
    }

    public Long getEarlyDepature() {
        return earlyDepature;
    }

    public Date getFirstCheckin() {
        return firstCheckin;
    }

    public Long getInOuttime() {
        return inOuttime;
    }

    public Date getLastCheckout() {
        return lastCheckout;
    }

    public Long getLateArrival() {
        return lateArrival;
    }

    public Long getLateDepature() {
        return lateDepature;
    }

    public Integer getMaxAbsentLateCount() {
        return maxAbsentLateCount;
    }

    public Integer getMinAbsentLateCount() {
        return minAbsentLateCount;
    }

    public Long getOvertime() {
        return overtime;
    }

    public Date getPeriod_end() {
        return period_end;
    }

    public Date getPeriod_start() {
        return period_start;
    }

    public Long getProductiveHours() {
        return productiveHours;
    }

    public Long getProductiveWorkHours() {
        return productiveWorkHours;
    }

    public Long getShiftHours() {
        return shiftHours;
    }

    public Long getShiftWorkHours() {
        return shiftWorkHours;
    }

    public Long getTotalUnProductiveHours() {
        return totalUnProductiveHours;
    }

    public Long getWorkHours() {
        return workHours;
    }

    /**
     * Stores the given map reference as is; getCalculatedColumns returns null until this is
     * called, since no constructor sets it.
     */
    public void setCalculatedColumns(Map<String, String> calculatedColumns) {
        this.calculatedColumns = calculatedColumns;
    }

    public void setMaxAbsentLateCount(Integer maxAbsentLateCount) {
        this.maxAbsentLateCount = maxAbsentLateCount;
    }

    public void setMinAbsentLateCount(Integer minAbsentLateCount) {
        this.minAbsentLateCount = minAbsentLateCount;
    }

    public void setPeriod_end(Date period_end) {
        this.period_end = period_end;
    }

    public void setPeriod_start(Date period_start) {
        this.period_start = period_start;
    }
}
