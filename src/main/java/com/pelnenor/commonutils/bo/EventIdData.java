/*
 * Carries one piece of identification data captured for an event: template and raw capture bytes,
 * the peripheral that produced them, a finger-slap flag and any compliance values, linked back to
 * its parent Eventlog. Every field is a plain get/set pair except the compliance values, whose
 * setter ignores null.
 */
package com.pelnenor.commonutils.bo;

import java.util.HashSet;
import java.util.Set;

public class EventIdData {

    private final static String LOG_TAG = "EventIdData";

    private boolean fingerSlap;

    // parent eventLog
    private Eventlog eventlog;
    private Long dataId;

    /**
     * A flag stating what type of data is represented in this class
     */
    private IdDataSubType idDataSubType;

    private Peripheral peripheral;

    /**
     * <p>
     * Raw capture data.
     * </p>
     */
    private byte[] rawData;

    /**
     * The Id data
     */
    private byte[] templateData;

    /**
     * Starts as an empty HashSet and setComplianceValues ignores null, so getComplianceValues
     * never returns null; the returned set is the stored instance, so adding to it changes this
     * object.
     */
    private Set<Eventlog.ComplianceValue> complianceValues = new HashSet<>();

    public Set<Eventlog.ComplianceValue> getComplianceValues() {
        return complianceValues;
    }

    public Long getDataId() {
        return dataId;
    }

    public Eventlog getEventlog() {
        return eventlog;
    }

    public IdDataSubType getIdDataSubType() {
        return idDataSubType;
    }

    public Peripheral getPeripheral() {
        return peripheral;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public byte[] getTemplateData() {
        return templateData;
    }

    public boolean isFingerSlap() {
        return fingerSlap;
    }

    /**
     * Passing null leaves the current set in place rather than clearing it; passing an empty set
     * replaces it with that empty set.
     */
    public void setComplianceValues(Set<Eventlog.ComplianceValue> complianceValues) {
        if (complianceValues != null)
            this.complianceValues = complianceValues;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public void setEventlog(Eventlog eventlog) {
        this.eventlog = eventlog;
    }

    public void setFingerSlap(boolean fingerSlap) {
        this.fingerSlap = fingerSlap;
    }

    public void setIdDataSubType(IdDataSubType idDataSubType) {
        this.idDataSubType = idDataSubType;
    }

    public void setPeripheral(Peripheral peripheral) {
        this.peripheral = peripheral;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public void setTemplateData(byte[] templateData) {
        this.templateData = templateData;
    }

}
