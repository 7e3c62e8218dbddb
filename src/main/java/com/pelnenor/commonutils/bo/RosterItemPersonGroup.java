/*
 * Mutable holder that links one roster item to an assigned group and an assigned person. Each link
 * is kept twice: once as a full object and once as a bare Long id. All members are plain getters
 * and setters with no checks, so every field starts null and stays null until it is set.
 */
package com.pelnenor.commonutils.bo;

public class RosterItemPersonGroup {

	/**
	 * Setting the object does not update the matching id field, and setting the id does not update
	 * the object, so callers keep each pair in step themselves.
	 */
	private UserGroup assignedGroup;
	private Long assignedGroupId;
	private Person assignedUser;
	private Long assignedUserId;
	private Long rosterItemId;
	private Long rosterItemPersonGroupId;

	public UserGroup getAssignedGroup() {
		return assignedGroup;
	}

	public Long getAssignedGroupId() {
		return assignedGroupId;
	}

	public Person getAssignedUser() {
		return assignedUser;
	}

	public Long getAssignedUserId() {
		return assignedUserId;
	}

	public Long getRosterItemId() {
		return rosterItemId;
	}

	public Long getRosterItemPersonGroupId() {
		return rosterItemPersonGroupId;
	}

	public void setAssignedGroup(UserGroup assignedGroup) {
		this.assignedGroup = assignedGroup;
	}

	public void setAssignedGroupId(Long assignedGroupId) {
		this.assignedGroupId = assignedGroupId;
	}

	public void setAssignedUser(Person assignedUser) {
		this.assignedUser = assignedUser;
	}

	public void setAssignedUserId(Long assignedUserId) {
		this.assignedUserId = assignedUserId;
	}

	public void setRosterItemId(Long rosterItemId) {
		this.rosterItemId = rosterItemId;
	}

	public void setRosterItemPersonGroupId(Long rosterItemPersonGroupId) {
		this.rosterItemPersonGroupId = rosterItemPersonGroupId;
	}
}
