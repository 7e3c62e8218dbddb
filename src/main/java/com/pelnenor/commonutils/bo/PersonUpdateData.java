/*
 * Bundles the collections sent with a person update: authentication data, leave and mission items,
 * pass assignment views, restricted locations and roster items. Only passAssignments starts as an
 * empty list. The other four stay null until set, so readers must check them for null.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.view.sync.PassAssignmentView;

import java.util.ArrayList;
import java.util.Collection;

public class PersonUpdateData {

	private Collection<AuthenticationData> authenticationData;

	private Collection<LeaveAndMission> leaveAndMissions;

	/**
	 * Starts as an empty ArrayList so callers can add views straight away; setPassAssignments
	 * replaces it and can also set it to null.
	 */
	private Collection<PassAssignmentView> passAssignments = new ArrayList<PassAssignmentView>();

	private Collection<RestrictedLocation> restrictedLocations;

	private Collection<RosterItem> rosterItems;

	public Collection<AuthenticationData> getAuthenticationData() {
		return authenticationData;
	}

	public Collection<LeaveAndMission> getLeaveAndMissions() {
		return leaveAndMissions;
	}

	/**
	 * Returns the stored collection itself, so adding to the result changes this object.
	 */
	public Collection<PassAssignmentView> getPassAssignments() {
		return passAssignments;
	}

	public Collection<RestrictedLocation> getRestrictedLocations() {
		return restrictedLocations;
	}

	public Collection<RosterItem> getRosterItems() {
		return rosterItems;
	}

	public void setAuthenticationData(Collection<AuthenticationData> authenticationData) {
		this.authenticationData = authenticationData;
	}

	public void setLeaveAndMissions(Collection<LeaveAndMission> leaveAndMissions) {
		this.leaveAndMissions = leaveAndMissions;
	}

	public void setPassAssignments(Collection<PassAssignmentView> passAssignments) {
		this.passAssignments = passAssignments;
	}

	public void setRestrictedLocations(Collection<RestrictedLocation> restrictedLocations) {
		this.restrictedLocations = restrictedLocations;
	}

	public void setRosterItems(Collection<RosterItem> rosterItems) {
		this.rosterItems = rosterItems;
	}

}
