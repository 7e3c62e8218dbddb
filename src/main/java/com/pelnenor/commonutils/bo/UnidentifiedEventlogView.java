/*
 * Assembles a read-only style summary of an unidentified event for display or transport: the error
 * type, event time and timezone, failed compliance values, a person, and a list of close matches
 * with a top score. Values are set one by one through setters, and no method derives one field
 * from another. The event time is written and read through the project's custom Jackson date
 * handlers.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.bo.Eventlog.ComplianceValueType;
import com.pelnenor.commonutils.bo.view.CloseMatchView;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

public class UnidentifiedEventlogView {

	/**
	 * A separate int from closeMatches; nothing keeps it equal to that collection's size, so the
	 * caller must set both.
	 */
	private int closeMatchClount;
	/**
	 * Stored by reference as a plain Collection, so its order and duplicate handling depend on the
	 * type the caller passes in.
	 */
	private Collection<CloseMatchView> closeMatches;
	private ErrorEventType errorEventType;
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date eventTime;
	/**
	 * An int that defaults to 0 and is never applied to eventTime here; any time zone adjustment
	 * is left to the reader.
	 */
	private int eventTimezone;
	/**
	 * Defaults to 0 and is not computed from closeMatches; a caller that sets the matches must
	 * also set this value.
	 */
	private int maxScore;
	private Set<ComplianceValueType> nonCompliance;
	private Person person;

	public int getCloseMatchClount() {
		return closeMatchClount;
	}

	public Collection<CloseMatchView> getCloseMatches() {
		return closeMatches;
	}

	public ErrorEventType getErrorEventType() {
		return errorEventType;
	}

	public Date getEventTime() {
		return eventTime;
	}

	public int getEventTimezone() {
		return eventTimezone;
	}

	public int getMaxScore() {
		return maxScore;
	}

	public Set<ComplianceValueType> getNonCompliance() {
		return nonCompliance;
	}

	public Person getPerson() {
		return person;
	}

	public void setCloseMatchClount(int closeMatchClount) {
		this.closeMatchClount = closeMatchClount;
	}

	public void setCloseMatches(Collection<CloseMatchView> closeMatches) {
		this.closeMatches = closeMatches;
	}

	public void setErrorEventType(ErrorEventType errorEventType) {
		this.errorEventType = errorEventType;
	}

	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	public void setEventTimezone(int eventTimezone) {
		this.eventTimezone = eventTimezone;
	}

	public void setMaxScore(int maxScore) {
		this.maxScore = maxScore;
	}

	public void setNonCompliance(Set<ComplianceValueType> nonCompliance) {
		this.nonCompliance = nonCompliance;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

}
