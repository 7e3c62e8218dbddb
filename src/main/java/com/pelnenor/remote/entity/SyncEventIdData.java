/*
 * Carries one event's identification data for upload through setEventlogIdData. The copying
 * constructor fills every field from an EventIdData, mapping its data id to eventIdReference,
 * except complianceValues, which stays null until setComplianceValues is called; the no-argument
 * constructor leaves all fields at their defaults for setters to fill.
 */
package com.pelnenor.remote.entity;

import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.Peripheral;

import java.util.Set;

public class SyncEventIdData {
    private Set<Eventlog.ComplianceValue> complianceValues;

    /**
     * Holds the source EventIdData's data id; it is 0 when built with the no-argument constructor
     * and never set.
     */
    private long eventIdReference;

    private Eventlog eventlog;

    private IdDataSubType idDataSubType;

    private Peripheral peripheral;

    private byte[] rawData;

    private byte[] templateData;
    
    public SyncEventIdData() {
        
    }
    
    /**
     * The byte arrays are assigned as the getters return them, with no copy made here.
     */
    public SyncEventIdData(EventIdData eventIdData) {
        this.eventIdReference = eventIdData.getDataId();
        this.eventlog = eventIdData.getEventlog();
        this.idDataSubType = eventIdData.getIdDataSubType();
        this.peripheral = eventIdData.getPeripheral();
        this.rawData = eventIdData.getRawData();
        this.templateData = eventIdData.getTemplateData();
    }

	public Set<Eventlog.ComplianceValue> getComplianceValues() {
		return complianceValues;
	}

	public long getEventIdReference() {
		return eventIdReference;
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

	/**
	 * Returns the stored array itself, so a caller that alters it alters this object.
	 */
	public byte[] getRawData() {
		return rawData;
	}

	public byte[] getTemplateData() {
		return templateData;
	}

	public void setComplianceValues(Set<Eventlog.ComplianceValue> complianceValues) {
		this.complianceValues = complianceValues;
	}

	public void setEventIdReference(long eventIdReference) {
		this.eventIdReference = eventIdReference;
	}

	public void setEventlog(Eventlog eventlog) {
		this.eventlog = eventlog;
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
