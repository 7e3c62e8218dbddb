/*
 * Mutable record of one piece of captured id data: a sub-type, a peripheral code, raw bytes,
 * template bytes, string data and a set of compliance values. It is the element type of
 * SyncUnIdentifiedEventlogView's id-data collection.
 */
package com.pelnenor.commonutils.bo;

import java.util.Set;

public class SyncUnIdentifiedIdDataView {

	private Set<Eventlog.ComplianceValue> complianceValues;

	private IdDataSubType idDataSubType;

	private String peripheralCode;

	/**
	 * Byte arrays are kept and returned by reference, not copied, so writing into the array that
	 * getRawData or getTemplateData returns changes this object.
	 */
	private byte[] rawData;

	private String strData;

	private byte[] templateData;

	public Set<Eventlog.ComplianceValue> getComplianceValues() {
		return complianceValues;
	}

	public IdDataSubType getIdDataSubType() {
		return idDataSubType;
	}

	public String getPeripheralCode() {
		return peripheralCode;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public String getStrData() {
		return strData;
	}

	public byte[] getTemplateData() {
		return templateData;
	}

	public void setComplianceValues(Set<Eventlog.ComplianceValue> complianceValues) {
		this.complianceValues = complianceValues;
	}

	public void setIdDataSubType(IdDataSubType idDataSubType) {
		this.idDataSubType = idDataSubType;
	}

	public void setPeripheralCode(String peripheralCode) {
		this.peripheralCode = peripheralCode;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public void setStrData(String strData) {
		this.strData = strData;
	}

	public void setTemplateData(byte[] templateData) {
		this.templateData = templateData;
	}

}
