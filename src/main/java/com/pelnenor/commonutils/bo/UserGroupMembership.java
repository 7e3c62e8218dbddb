/*
 * Records that one member, held only as a Long id, belongs to an assigned group, also held as an
 * id, for a period from a start date to an end date. It adds no logic beyond getters and setters.
 * Both dates use the project's custom Jackson date serializer and deserializer, and nothing checks
 * that the start comes before the end.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

public class UserGroupMembership extends BaseTimestampEntity {

	private Long assignedGroupId;
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date endDate;
	/**
	 * Holds just the member's id, not a Person object, so a caller must look up the member
	 * separately.
	 */
	private Long member;
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date startDate;
	private Long userGroupMembershipId;

	public Long getAssignedGroupId() {
		return assignedGroupId;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Long getMember() {
		return member;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Long getUserGroupMembershipId() {
		return userGroupMembershipId;
	}

	public void setAssignedGroupId(Long assignedGroupId) {
		this.assignedGroupId = assignedGroupId;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setMember(Long member) {
		this.member = member;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setUserGroupMembershipId(Long userGroupMembershipId) {
		this.userGroupMembershipId = userGroupMembershipId;
	}

}
