/*
 * Models one booked appointment within a visit. It links the Visit, the VisitJob being done, the
 * attendant's roster entry and the customer to a time window with slot and sequence positions. It
 * also holds cancel and complete flags, a comment, custom data and binary notes. It is a plain
 * getter and setter holder. The start and end times use the project's custom Jackson date
 * handlers, and nothing checks them against each other or against the timeZone field.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

public class VisitAppointment {

	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date appointmentEnd;
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date appointmentStart;
	private RosterItem attendantRosterItem;
	/**
	 * Boolean wrappers, so canceled and completed can each be null as well as true or false; an if
	 * test on getCanceled() unboxes it and throws NullPointerException when the value is null.
	 */
	private Boolean canceled;
	private String comment;
	private Boolean completed;
	private CustomData customData;
	private Customer customer;
	private Long id;
	/**
	 * Primitive ints that read 0 until set, so an unset index cannot be told apart from a real
	 * index of 0.
	 */
	private int sequenceIndex;
	private int slotIndex;
	/**
	 * Stored apart from the two Date fields and not applied to them here; callers that convert to
	 * local time must use it themselves.
	 */
	private int timeZone;
	private Visit visit;
	private VisitJob visitJob;
	/**
	 * Stored and returned as the same array object, so any changes to the returned array show up
	 * in this appointment.
	 */
	private byte[] visitNotes;

	public Date getAppointmentEnd() {
		return appointmentEnd;
	}

	public Date getAppointmentStart() {
		return appointmentStart;
	}

	public RosterItem getAttendantRosterItem() {
		return attendantRosterItem;
	}

	public Boolean getCanceled() {
		return canceled;
	}

	public String getComment() {
		return comment;
	}

	public Boolean getCompleted() {
		return completed;
	}

	public CustomData getCustomData() {
		return customData;
	}

	public Customer getCustomer() {
		return customer;
	}

	public Long getId() {
		return id;
	}

	public int getSequenceIndex() {
		return sequenceIndex;
	}

	public int getSlotIndex() {
		return slotIndex;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public Visit getVisit() {
		return visit;
	}

	public VisitJob getVisitJob() {
		return visitJob;
	}

	public byte[] getVisitNotes() {
		return visitNotes;
	}

	public void setAppointmentEnd(Date appointmentEnd) {
		this.appointmentEnd = appointmentEnd;
	}

	public void setAppointmentStart(Date appointmentStart) {
		this.appointmentStart = appointmentStart;
	}

	public void setAttendantRosterItem(RosterItem attendantRosterItem) {
		this.attendantRosterItem = attendantRosterItem;
	}

	public void setCanceled(Boolean canceled) {
		this.canceled = canceled;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCompleted(Boolean completed) {
		this.completed = completed;
	}

	/**
	 * The parameter name differs from the field, but the value is stored unchanged in customData.
	 */
	public void setCustomData(CustomData customValue) {
		this.customData = customValue;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setSequenceIndex(int sequenceIndex) {
		this.sequenceIndex = sequenceIndex;
	}

	public void setSlotIndex(int slotIndex) {
		this.slotIndex = slotIndex;
	}

	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	public void setVisit(Visit visit) {
		this.visit = visit;
	}

	public void setVisitJob(VisitJob visitJob) {
		this.visitJob = visitJob;
	}

	public void setVisitNotes(byte[] visitNotes) {
		this.visitNotes = visitNotes;
	}

}
