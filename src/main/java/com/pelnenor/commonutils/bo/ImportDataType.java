package com.pelnenor.commonutils.bo;

/**
 * Type of the Data tables to be imported
 *
 */
public enum ImportDataType {
	
	/**
	 * The string is the table name returned by getDataType.
	 */
	PERSON("Person"),
	EVENTLOGS("Eventlog"),
	AUTHENTICATION_DATA("AuthenticationData");

	private String dataType;
	
	ImportDataType(String type) {
		this.dataType = type;
	}
	
	public String getDataType() {
		return dataType;
	}
}
