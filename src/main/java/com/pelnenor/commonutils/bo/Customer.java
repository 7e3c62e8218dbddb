package com.pelnenor.commonutils.bo;

/**
 * The customer (tenant) that owns a device, person, group or location on the server.
 */
public class Customer {

	/**
	 * Read-only for callers: the class offers getters and no setters.
	 */
	private String code;

	private String company;

	public String getCode() {
		return code;
	}

	public String getCompany() {
		return company;
	}

}
