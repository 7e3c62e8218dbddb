package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

/**
 * Extra person linked to a roster item and task on one date.
 */
public class AdditionalEmployee extends BaseTimestampEntity {

	private Long additionalEmployeeId;
	private Long additionalPersonId;
	/**
	 * The date goes through the custom Jackson serializer and deserializer in both directions, so
	 * its wire format is set there.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date date;
	private Long rosterItemId;
	private Long taskId;

	public Long getAdditionalEmployeeId() {
		return additionalEmployeeId;
	}

	public Long getAdditionalPersonId() {
		return additionalPersonId;
	}

	public Date getDate() {
		return date;
	}

	public Long getRosterItemId() {
		return rosterItemId;
	}

	public Long getTaskId() {
		return taskId;
	}

	public void setAdditionalEmployeeId(Long additionalEmployeeId) {
		this.additionalEmployeeId = additionalEmployeeId;
	}

	public void setAdditionalPersonId(Long additionalPersonId) {
		this.additionalPersonId = additionalPersonId;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setRosterItemId(Long rosterItemId) {
		this.rosterItemId = rosterItemId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

}
