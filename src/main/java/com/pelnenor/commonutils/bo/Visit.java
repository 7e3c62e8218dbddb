/*
 * Describes a single visit: the visitor, the owning customer, a visit code and the start and end
 * times. It is a plain holder with no logic. Both times go through the project's custom Jackson
 * date handlers, and nothing checks that they are in order or that either is set.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

public class Visit {

	private Customer customer;
	private Long id;
	private String visitCode;
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date visitEnd;
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date visitStart;
	/**
	 * The full Person object is embedded, so serializing a Visit also serializes the visitor's
	 * fields.
	 */
	private Person visitor;

	public Customer getCustomer() {
		return customer;
	}

	public Long getId() {
		return id;
	}

	public String getVisitCode() {
		return visitCode;
	}

	public Date getVisitEnd() {
		return visitEnd;
	}

	public Date getVisitStart() {
		return visitStart;
	}

	public Person getVisitor() {
		return visitor;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setVisitCode(String visitCode) {
		this.visitCode = visitCode;
	}

	public void setVisitEnd(Date visitEnd) {
		this.visitEnd = visitEnd;
	}

	public void setVisitStart(Date visitStart) {
		this.visitStart = visitStart;
	}

	public void setVisitor(Person visitor) {
		this.visitor = visitor;
	}

}
