package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

/**
 * Leave and mission entity
 *
 */

public class LeaveAndMission {

	/**
	 * Both dates go through the custom date serializer pair so JSON keeps the same format in both
	 * directions.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date startDate;
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date endDate;
	private Long personId;
	private Long leaveId;
	/**
	 * Policy and status default to NONE rather than null.
	 */
	private LeavePolicy leavePolicy = LeavePolicy.NONE;
	private ApprovalStatus approvalStatus = ApprovalStatus.NONE;
	private Person person;
	private boolean isDeleted = false;
	
	public enum LeavePolicy {
		NONE,
		RESTRICTED
	}
	
	public enum ApprovalStatus {
		APPROVED,
		NONE,
		REJECTED
	}
	/**
	 * @return the startDate
	 */
	public Date getStartDate() {
		return startDate;
	}
	/**
	 * @return the endDate
	 */
	public Date getEndDate() {
		return endDate;
	}
	/**
	 * @return the personId
	 */
	public Long getPersonId() {
		return personId;
	}
	/**
	 * @return the leaveId
	 */
	public Long getLeaveId() {
		return leaveId;
	}
	/**
	 * @return the leavePolicy
	 */
	public LeavePolicy getLeavePolicy() {
		// A null policy, which setLeavePolicy allows, is replaced with NONE and stored here, so
		// this getter never returns null.
		if (leavePolicy == null)
			leavePolicy = LeavePolicy.NONE;
		return leavePolicy;
	}
	/**
	 * @return the approvalStatus
	 */
	public ApprovalStatus getApprovalStatus() {
		// Unlike getLeavePolicy, this can return null if null was set.
		return approvalStatus;
	}
	/**
	 * @return the person
	 */
	public Person getPerson() {
		return person;
	}
	/**
	 * @return the isDeleted
	 */
	public boolean isDeleted() {
		return isDeleted;
	}
	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	/**
	 * @param personId the personId to set
	 */
	public void setPersonId(Long personId) {
		this.personId = personId;
	}
	/**
	 * @param leaveId the leaveId to set
	 */
	public void setLeaveId(Long leaveId) {
		this.leaveId = leaveId;
	}
	/**
	 * @param leavePolicy the leavePolicy to set
	 */
	public void setLeavePolicy(LeavePolicy leavePolicy) {
		this.leavePolicy = leavePolicy;
	}
	/**
	 * @param approvalStatus the approvalStatus to set
	 */
	public void setApprovalStatus(ApprovalStatus approvalStatus) {
		this.approvalStatus = approvalStatus;
	}
	/**
	 * @param person the person to set
	 */
	public void setPerson(Person person) {
		this.person = person;
	}
	/**
	 * @param isDeleted the isDeleted to set
	 */
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
}
