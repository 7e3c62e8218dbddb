/*
 * Wraps a generic result value with a status code and an optional description. Four constructors
 * each set a different subset of the three fields and leave the rest null. With no setters, the
 * fields cannot be reassigned after construction.
 */
package com.pelnenor.commonutils.bo;

public class NCheckResponse<T> {
	
	private T returnValue;
	private NCheckResponseStatus statusCode;
	private String statusDescription;
	
	public NCheckResponse() {
		super();
	}
	
	/**
	 * @return the returnValue
	 */
	public T getReturnValue() {
		return returnValue;
	}
	
	/**
	 * @return the statusCode
	 */
	public NCheckResponseStatus getStatusCode() {
		return statusCode;
	}
	
	/**
	 * @return the statusDescription
	 */
	public String getStatusDescription() {
		return statusDescription;
	}
	
	@Override
	public String toString() {
		// Builds a "Code:" line and a "Status:" line. A missing code or description prints as
		// null.
		StringBuilder result = new StringBuilder();
		result.append("Code: ").append(statusCode).append("\n").append("Status: ").append(statusDescription).append("\n");
		// Appends the value's own toString, or the literal ReturnValue:null when no value was
		// given.
		return result.append(returnValue != null ? returnValue.toString() : "ReturnValue:null").toString();
	}
	
	/**
	 * @param returnValue
	 * @param statuCode
	 * @param statusDescription
	 */
	public NCheckResponse(T returnValue, NCheckResponseStatus statuCode, String statusDescription) {
		super();
		this.returnValue = returnValue;
		this.statusCode = statuCode;
		this.statusDescription = statusDescription;
	}
	
	/**
	 * @param returnValue
	 * @param statuCode
	 */
	public NCheckResponse(T returnValue, NCheckResponseStatus statuCode) {
		// Leaves statusDescription null.
		super();
		this.returnValue = returnValue;
		this.statusCode = statuCode;
	}

	/**
	 * @param statuCode
	 * @param statusDescription
	 */
	public NCheckResponse(NCheckResponseStatus statuCode, String statusDescription) {
		// Leaves returnValue null.
		super();
		this.statusCode = statuCode;
		this.statusDescription = statusDescription;
	}

	/**
	 * @param statuCode
	 */
	public NCheckResponse(NCheckResponseStatus statuCode) {
		// Sets only the code; both returnValue and statusDescription stay null.
		super();
		this.statusCode = statuCode;
	}
	
}
