/*
 * Packages the outcome of handling one event: the resulting Eventlog and WorkHourSummary, an error
 * event id, and optional visit, location and check-in limit details. The Eventlog, summary, error
 * id and unidentified-event view can only be given through constructors, while the other fields
 * have setters. errorEventId is -1 unless a constructor is handed a value explicitly.
 */
package com.pelnenor.commonutils.bo;

import java.util.List;

public class EventReport {

    private CheckInLimitView        checkInLimitView;
    private PhysicalLocation        currentLocation;
    /**
     * A primitive long, so it is never null; the no-argument and two-argument constructors set it
     * to -1, and the three- and four-argument constructors store whatever the caller passes.
     */
    private long                    errorEventId;
    private Eventlog                eventLog;
    private UnidentifiedEventlogView unidentifiedEventlogView;
    private Visit                   visit;
    private VisitAppointment        visitAppointment;
    private List<RestrictedLocation> visitLocations;
    private Roster                  visitSchedule;
    private VisitorPass             visitorPass;
    private WorkHourSummary         workHourSummary;

    /**
     * Leaves every reference field null and only sets errorEventId to -1.
     */
    public EventReport() {
        this.errorEventId = -1;
    }

    public CheckInLimitView getCheckInLimitView() {
        return checkInLimitView;
    }

    public PhysicalLocation getCurrentLocation() {
        return currentLocation;
    }

    public long getErrorEventId() {
        return errorEventId;
    }

    public Eventlog getEventLog() {
        return eventLog;
    }

    public UnidentifiedEventlogView getUnidentifiedEventlogView() {
        return unidentifiedEventlogView;
    }

    public Visit getVisit() {
        return visit;
    }

    public VisitAppointment getVisitAppointment() {
        return visitAppointment;
    }

    public List<RestrictedLocation> getVisitLocations() {
        return visitLocations;
    }

    public Roster getVisitSchedule() {
        return visitSchedule;
    }

    public VisitorPass getVisitorPass() {
        return visitorPass;
    }

    public WorkHourSummary getWorkHourSummary() {
        return workHourSummary;
    }

    public void setCheckInLimitView(CheckInLimitView checkInLimitView) {
        this.checkInLimitView = checkInLimitView;
    }

    public void setCurrentLocation(PhysicalLocation currentLocation) {
        this.currentLocation = currentLocation;
    }

    public void setVisit(Visit visit) {
        this.visit = visit;
    }

    public void setVisitAppointment(VisitAppointment visitAppointment) {
        this.visitAppointment = visitAppointment;
    }

    public void setVisitLocations(List<RestrictedLocation> visitLocations) {
        this.visitLocations = visitLocations;
    }

    public void setVisitSchedule(Roster visitSchedule) {
        this.visitSchedule = visitSchedule;
    }

    public void setVisitorPass(VisitorPass pass) {

    }

    public EventReport(Eventlog eventLog, WorkHourSummary workHourSummary) {
        this.errorEventId = -1;
        this.eventLog = eventLog;
        this.workHourSummary = workHourSummary;
    }

    /**
     * Unlike the two-argument constructor, errorEventId comes from the caller; for example,
     * passing 42 makes getErrorEventId return 42 instead of -1.
     */
    public EventReport(Eventlog eventLog, WorkHourSummary workHourSummary, long errorEventId) {
        this.eventLog = eventLog;
        this.workHourSummary = workHourSummary;
        this.errorEventId = errorEventId;
    }

    /**
     * Same as the three-argument constructor plus the unidentified-event view, which has no setter
     * and is only set here.
     */
    public EventReport(Eventlog eventLog, WorkHourSummary workHourSummary, long errorEventId, UnidentifiedEventlogView unidentifiedEventlogView) {
        this.eventLog = eventLog;
        this.workHourSummary = workHourSummary;
        this.errorEventId = errorEventId;
        this.unidentifiedEventlogView = unidentifiedEventlogView;
    }

}
