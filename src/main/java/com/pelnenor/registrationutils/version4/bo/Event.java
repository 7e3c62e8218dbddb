package com.pelnenor.registrationutils.version4.bo;

import com.pelnenor.registrationutils.version4.bo.internal.NCheckCustomerwiseEntity;
import com.pelnenor.registrationutils.version4.util.DateUtil;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * This entity represents an event object in NCheck domain.
 */
@Root(name = "Event", strict = false)
public class Event extends NCheckCustomerwiseEntity {
	
	/**
	 * This class has no class-level namespace, so each element names NCheck.Core.Model itself.
	 * Dates and times are kept as the text written to XML and are converted through DateUtil in
	 * the accessors.
	 */
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String CreatedDate;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String Description;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private boolean Editable;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String EndTime;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long EventId;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long LongField1;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long LongField2;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long LongField3;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long LongField4;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private long LongField5;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String ModifiedDate;

	/**
	 * Occurrence reads as 0 when the element is absent.
	 */
	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private int Occurrence;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String StartTime;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String StringField1;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String StringField2;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String StringField3;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String StringField4;

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String StringField5;

	private boolean forcedFirst;

	/**
	 * @param obj the object to compare with
	 * @return true if obj is an event with the same event id
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality rests on EventId alone. Two events with the same id but different times or
		// descriptions are equal. Every event whose id was never set (0) equals every other such
		// event. Instances of subclasses also compare equal to an Event with the same id.
		return (obj != null) && (obj instanceof Event) && (((Event)obj).getEventId() == this.EventId);
	}

	/**
	 * @return a hash code based on the event id, consistent with equals
	 */
	@Override
	public int hashCode() {
		return (int) (EventId ^ (EventId >>> 32));
	}

	/**
	 * @return the created date
	 */
	public Date getCreatedDate() {
		return DateUtil.getDate(CreatedDate);
	}

	/**
	 * @return the description
	 */
	public final String getDescription() {
		// This never returns null; a missing description becomes "". toString reads the field
		// directly and prints "null" instead.
		return ((Description != null)? Description: "");
	}

	/**
	 * @return the end time ({@link java.util.Date})
	 */
	public final Date getEndTime() {
		// The stored text is parsed on every call.
		return DateUtil.getDate(EndTime);
	}

	/**
	 * @return the event id
	 */
	public final long getEventId() {
		// Most accessors here are final, so subclasses cannot override them. The created and
		// modified date accessors are not final.
		return EventId;
	}

	/**
	 * @return the longField1
	 */
	public final long getLongField1() {
		return LongField1;
	}

	/**
	 * @return the longField2
	 */
	public final long getLongField2() {
		return LongField2;
	}

	/**
	 * @return the longField3
	 */
	public final long getLongField3() {
		return LongField3;
	}

	/**
	 * @return the longField4
	 */
	public final long getLongField4() {
		return LongField4;
	}

	/**
	 * @return the longField5
	 */
	public final long getLongField5() {
		return LongField5;
	}

	/**
	 * @return the last modified date
	 */
	public Date getModifiedDate() {
		return DateUtil.getDate(ModifiedDate);
	}

	/**
	 * @return the occurrence
	 */
	public final int getOccurrence() {
		return Occurrence;
	}

	/**
	 * @return the start time by {@link java.util.Date}
	 */
	public final Date getStartTime() {
		return DateUtil.getDate(StartTime);
	}

	/**
	 * @return the stringField1
	 */
	public final String getStringField1() {
		return StringField1;
	}

	/**
	 * @return the stringField2
	 */
	public final String getStringField2() {
		return StringField2;
	}

	/**
	 * @return the stringField3
	 */
	public final String getStringField3() {
		return StringField3;
	}

	/**
	 * @return the stringField4
	 */
	public final String getStringField4() {
		return StringField4;
	}

	/**
	 * @return the stringField5
	 */
	public final String getStringField5() {
		return StringField5;
	}

	/**
	 * @return the editable
	 */
	public final boolean isEditable() {
		return Editable;
	}

	public boolean isForcedFirst() {
		return forcedFirst;
	}

	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(Date createdDate) {
		CreatedDate = DateUtil.getDate(createdDate);
	}

	/**
	 * @param description the description to set
	 */
	public final void setDescription(String description) {
		Description = description;
	}

	/**
	 * @param editable the editable to set
	 */
	public final void setEditable(boolean editable) {
		Editable = editable;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public final void setEndTime(Date endTime) {
		EndTime = DateUtil.getDate(endTime);
	}
	/**
	 * @param eventId the eventId to set
	 */
	public final void setEventId(long eventId) {
		EventId = eventId;
	}

	/**
	 * This value is not serialized; see the field.
	 */
	public void setForcedFirst(boolean forcedFirst) {
		this.forcedFirst = forcedFirst;
	}

	/**
	 * @param longField1 the longField1 to set
	 */
	public final void setLongField1(long longField1) {
		LongField1 = longField1;
	}

	/**
	 * @param longField2 the longField2 to set
	 */
	public final void setLongField2(long longField2) {
		LongField2 = longField2;
	}

	/**
	 * @param longField3 the longField3 to set
	 */
	public final void setLongField3(long longField3) {
		LongField3 = longField3;
	}

	/**
	 * @param longField4 the longField4 to set
	 */
	public final void setLongField4(long longField4) {
		LongField4 = longField4;
	}

	/**
	 * @param longField5 the longField5 to set
	 */
	public final void setLongField5(long longField5) {
		LongField5 = longField5;
	}

	/**
	 * @param modifiedDate the modifiedDate to set
	 */
	public void setModifiedDate(Date modifiedDate) {
		ModifiedDate = DateUtil.getDate(modifiedDate);
	}

	/**
	 * @param occurrence the occurrence to set
	 */
	public final void setOccurrence(int occurrence) {
		Occurrence = occurrence;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public final void setStartTime(Date startTime) {
		StartTime = DateUtil.getDate(startTime);
	}

	/**
	 * @param stringField1 the stringField1 to set
	 */
	public final void setStringField1(String stringField1) {
		StringField1 = stringField1;
	}

	/**
	 * @param stringField2 the stringField2 to set
	 */
	public final void setStringField2(String stringField2) {
		StringField2 = stringField2;
	}

	/**
	 * @param stringField3 the stringField3 to set
	 */
	public final void setStringField3(String stringField3) {
		StringField3 = stringField3;
	}

	/**
	 * @param stringField4 the stringField4 to set
	 */
	public final void setStringField4(String stringField4) {
		StringField4 = stringField4;
	}

	/**
	 * @param stringField5 the stringField5 to set
	 */
	public final void setStringField5(String stringField5) {
		StringField5 = stringField5;
	}

	/**
	 * @return the object toString conversion
	 */
	@Override
	public String toString() {
		// This shows the raw StartTime text and the raw Description. An unset description
		// therefore prints "null" here, even though getDescription returns "".
		return "EventId: " + EventId + " Description: " + Description + " StartTime: " + StartTime;
	}

}
