/*
 * Links one pass to one person for a validity window. It holds both the linked objects and their
 * numeric ids as separate fields, and no setter keeps the two in step. One constructor builds an
 * assignment from raw ids and dates and stamps both timestamps with the current time. The other
 * takes ids plus a SyncPassAssignment and copies its system id, dates and timestamps.
 * getPassAssignmentView turns the assignment into a PassAssignmentView for sync output.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.view.sync.PassAssignmentView;
import com.pelnenor.commonutils.bo.view.sync.PassView;
import com.pelnenor.commonutils.bo.view.sync.SyncPassAssignment;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class PassAssignment extends BaseTimestampEntity {

	/**
	 * Set independently of assignedPassId, so the object and the id can refer to different passes
	 * if only one is updated.
	 */
	private Pass assignedPass;

	private Person assignedPerson;

	private Long passAssignmentId;

	private Long assignedPassId;

	private Long assignedPersonId;
	
	private String systemId;

	/**
	 * Both validity dates are written and read by Jackson through CustomDateSerializer and
	 * CustomDateDeserializer rather than the default Date handling.
	 */
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date validFrom;

	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date validTo;

	public PassAssignment() {
	}

	public Pass getAssignedPass() {
		return assignedPass;
	}

	public Long getAssignedPassId() {
		return assignedPassId;
	}

	public Person getAssignedPerson() {
		return assignedPerson;
	}

	public Long getAssignedPersonId() {
		return assignedPersonId;
	}

	public Long getPassAssignmentId() {
		return passAssignmentId;
	}

	/**
	 * Builds the view from the Pass passed in, not from assignedPass. That pass turns listData
	 * into a PassView, which is then paired with this assignment's validFrom and validTo. A null p
	 * throws NullPointerException on the first line.
	 */
	public PassAssignmentView getPassAssignmentView(Pass p, List<PassIdData> listData) {
		PassView pv = p.getPassView(listData);
		PassAssignmentView pav = new PassAssignmentView(pv, validFrom, validTo);
		return pav;
	}

	public String getSystemId() {
		return systemId;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setAssignedPass(Pass assignedPass) {
		this.assignedPass = assignedPass;
	}

	public void setAssignedPassId(Long assignedPassId) {
		this.assignedPassId = assignedPassId;
	}

	public void setAssignedPerson(Person assignedPerson) {
		this.assignedPerson = assignedPerson;
	}

	public void setAssignedPersonId(Long assignedPersonId) {
		this.assignedPersonId = assignedPersonId;
	}

	public void setPassAssignmentId(Long passAssignmentId) {
		this.passAssignmentId = passAssignmentId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

	/**
	 * Leaves passAssignmentId and systemId null. The two new Date() calls are separate, so
	 * createdAt and modifiedAt can differ by a millisecond.
	 */
	public PassAssignment(Long assignedPassId, Long assignedPersonId, Date validFrom, Date validTo) {
		this.assignedPassId = assignedPassId;
		this.assignedPersonId = assignedPersonId;
		this.validFrom = validFrom;
		this.validTo = validTo;

		setCreatedAt(new Date());
		setModifiedAt(new Date());
	}

	/**
	 * Takes the dates and timestamps from spa rather than the clock, so a record rebuilt from sync
	 * keeps its source times. passAssignmentId stays null and the linked Pass and Person objects
	 * are not set.
	 */
	public PassAssignment(Long assignedPassId, Long assignedPersonId, SyncPassAssignment spa) {
		this.assignedPassId = assignedPassId;
		this.assignedPersonId = assignedPersonId;
		this.systemId = spa.getSystemId();
		this.validFrom = spa.getValidFrom();
		this.validTo = spa.getValidTo();

		setCreatedAt(spa.getCreatedAt());
		setModifiedAt(spa.getModifiedAt());
	}
}
