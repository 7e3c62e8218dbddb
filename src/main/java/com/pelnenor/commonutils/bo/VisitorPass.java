/*
 * Ties a pass code and pass id to a visitor Person and the owning customer, with timestamps from
 * BaseTimestampEntity. It is a plain holder. Nothing here checks that passCode is unique or set.
 */
package com.pelnenor.commonutils.bo;

public class VisitorPass extends BaseTimestampEntity {

	private Customer customer;
	private String passCode;
	private Long passId;
	private Person visitor;

	public Customer getCustomer() {
		return customer;
	}

	public String getPassCode() {
		return passCode;
	}

	public Long getPassId() {
		return passId;
	}

	public Person getVisitor() {
		return visitor;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setPassCode(String passCode) {
		this.passCode = passCode;
	}

	public void setPassId(Long passId) {
		this.passId = passId;
	}

	public void setVisitor(Person visitor) {
		this.visitor = visitor;
	}

}
