/*
 * Extends the user model with the last event, last log time, task, shift names, group and
 * restricted location details for XML exchange through Simple XML. The last log time is kept as a
 * string and converted to and from Date through DateUtil in its accessors. Views sort with the
 * most recently modified first via compareTo, and equality depends only on the user id.
 */
package com.pelnenor.registrationutils.version4.bo.view;

import com.pelnenor.registrationutils.version4.bo.GeoLocation;
import com.pelnenor.registrationutils.version4.bo.User;
import com.pelnenor.registrationutils.version4.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Fixes the order in which Simple XML writes elements, and each entry here must match an element
 * name.
 */
@Root(name = "ActiveUserView", strict = false)
@Order(elements = 
{ "SystemId", "AllRestrictedLocations", "CreatedDate", "CustomerId", "DisablePassword", "EmailAddress", "FirstName", "_isOnline", "LastEventDescrition", "LastEventId", "LastLogTime", "LastName", "LoginName", "LongField1", "LongField2", "LongField3", "LongField4", "LongField5", "ModifiedDate", "Photo", "Status", "StringField1", "StringField2", "StringField3", "StringField4", "StringField5", "TaskId", "UserGroupIds", "UserGroupNames", "_isOnline", "UserId" })
@Namespace(reference = "NCheck.Core.Model")
public class ActiveUserView extends User implements Comparable<ActiveUserView> {

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String LastEventDescrition;

	// Without required=false, Simple XML rejects input that lacks this element; the same holds for
	// LastLogTime, TaskId and _isOnline.
	@Element
	@Namespace(reference = "NCheck.Core.Model")
	private long LastEventId;

	// Holds the serialized string, not a Date; getLastLogTime and setLastLogTime convert between
	// the two.
	@Element
	@Namespace(reference = "NCheck.Core.Model")
	private String LastLogTime;

	@ElementList(inline = false, required = false, type = GeoLocation.class)
	@Namespace(reference = "NCheck.Core.Model")
	private List<GeoLocation> AllRestrictedLocations;

	@ElementList(inline = false, required = false, type = String.class)
	@Namespace(reference = "NCheck.Core.Model")
	private List<String> ShiftNames;

	@Element
	@Namespace(reference = "NCheck.Core.Model")
	private long TaskId;

	@ElementList(inline = false, required = false, type = String.class)
	@Namespace(reference = "NCheck.Core.Model")
	private List<String> UserGroupNames;

	@ElementList(inline = false, required = false, type = Long.class)
	@Namespace(reference = "NCheck.Core.Model")
	public List<Long> UserGroupIds;

	@Element
	@Namespace(reference = "NCheck.Core.Model")
	private boolean _isOnline;

	public List<GeoLocation> getAllRestrictedLocations() {
		return AllRestrictedLocations;
	}

	public long getLastEventId() {
		return this.LastEventId;
	}

	public Date getLastLogTime() {
		// A null or empty string yields null instead of being passed to DateUtil for parsing.
		if (this.LastLogTime != null && this.LastLogTime.length() > 0) {
			return DateUtil.getDate(this.LastLogTime);
		} else {
			return null;
		}
	}

	public List<String> getShiftNames() {
		return this.ShiftNames;
	}

	public long getTaskId() {
		return this.TaskId;
	}

	public List<String> getUserGroupNames() {
		return this.UserGroupNames;
	}

	public boolean is_isOnline() {
		return this._isOnline;
	}

	public void setAllRestrictedLocations(List<GeoLocation> allRestrictedLocations) {
		this.AllRestrictedLocations = allRestrictedLocations;
	}

	public void setIsOnline(boolean isOnline) {
		this._isOnline = isOnline;
	}

	public void setLastEventId(long lastEventId) {
		this.LastEventId = lastEventId;
	}

	public void setLastLogTime(Date lastLogTime) {
		// The Date is stored as the string DateUtil produces, so getLastLogTime parses it again on
		// each call.
		this.LastLogTime = DateUtil.getDate(lastLogTime);
	}

	public void setShiftNames(List<String> shiftNames) {
		this.ShiftNames = shiftNames;
	}

	public void setTaskId(long taskId) {
		this.TaskId = taskId;
	}

	public void setUserGroupNames(List<String> userGroupNames) {
		this.UserGroupNames = userGroupNames;
	}

	@Override
	public String toString() {
		// String concatenation prints "null" for a missing name; for example, first name Ann with
		// no last name gives "Ann null".
		return this.getFirstName() + " " + this.getLastName();
	}

	@Override
	public boolean equals(Object o) {
		// Compares only the user ids with ==, ignoring names, dates and every other field;
		// instanceof also admits subclasses.
		return o != null && o instanceof ActiveUserView && ((ActiveUserView) o).getUserId() == this.getUserId();
	}

	@Override
	public int compareTo(ActiveUserView another) {
		Date lhs = getModifiedDate();
		Date rhs = another.getModifiedDate();
		// The operands are swapped so that later modified dates sort first: a view modified today
		// comes before one modified yesterday. Both modified dates must be non-null.
		return rhs.compareTo(lhs);
	}
}
