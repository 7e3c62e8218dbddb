/*
 * Carries one piece of captured data tied to an unidentified event log by its numeric id. It holds
 * the raw bytes, template bytes, subtype, compliance values and the peripheral that supplied them.
 * It is a plain getter and setter holder with one non-null default.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.Eventlog.ComplianceValue;

import java.util.Set;

public class UnIdentifiedIdData {

	private Set<ComplianceValue> complianceValues;
	private Long dataId;
	private IdDataSubType idDataSubType;
	private Peripheral peripheral;
	/**
	 * Starts at -1 rather than null, so getPeripheralId returns a value before any setter runs;
	 * passing null to setPeripheralId still makes it null.
	 */
	private Long peripheralId = Long.valueOf(-1);
	/**
	 * Both byte arrays are stored and returned as the same array object, so a caller who changes
	 * the returned array changes this record's data.
	 */
	private byte[] rawData;
	private byte[] templateData;
	/**
	 * Only the numeric id is kept, not the log object, and nothing here checks that the id matches
	 * an existing record.
	 */
	private Long unIdentifiedEventLogId;

	public Set<ComplianceValue> getComplianceValues() {
		return complianceValues;
	}

	public Long getDataId() {
		return dataId;
	}

	public IdDataSubType getIdDataSubType() {
		return idDataSubType;
	}

	public Peripheral getPeripheral() {
		return peripheral;
	}

	public Long getPeripheralId() {
		return peripheralId;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public byte[] getTemplateData() {
		return templateData;
	}

	public Long getUnIdentifiedEventLogId() {
		return unIdentifiedEventLogId;
	}

	public void setComplianceValues(Set<ComplianceValue> complianceValues) {
		this.complianceValues = complianceValues;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public void setIdDataSubType(IdDataSubType idDataSubType) {
		this.idDataSubType = idDataSubType;
	}

	public void setPeripheral(Peripheral peripheral) {
		this.peripheral = peripheral;
	}

	public void setPeripheralId(Long peripheralId) {
		this.peripheralId = peripheralId;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public void setTemplateData(byte[] templateData) {
		this.templateData = templateData;
	}

	public void setUnIdentifiedEventLogId(Long unIdentifiedEventLogId) {
		this.unIdentifiedEventLogId = unIdentifiedEventLogId;
	}

}
