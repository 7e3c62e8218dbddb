/*
 * Links one roster entry to a roster, a task, a job location, an assigned user or group, and a set
 * of people groups, with a day number and start, end and deletion dates. Each related object has a
 * matching id field held independently. Setting jobLocation does not update jobLocationId, and the
 * same holds for roster and task. The sync key is rosterItemId, read and written by both the
 * primary-key methods and the rosterItemId accessors, so either pair changes equality and hashing.
 * The three dates use the custom JSON serializer and deserializer.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;
import java.util.Set;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * One roster entry; identity for equals and hashCode is rosterItemId alone, or the instance itself while that id is null.
 */
public class RosterItem extends SyncEntity {

    private UserGroup assignedGroup;
    private Person assignedUser;
    /**
     * Defaults to 1; no range check is made, so 0 or negative values are stored as given.
     */
    private Integer dayNumber = 1;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date deletedDate;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date endDate;
    private PhysicalLocation jobLocation;
    /**
     * Kept apart from jobLocation, so after deserialisation or a setter call the two may disagree.
     */
    private Long jobLocationId;
    private Set<RosterItemPersonGroup> peopleGroups;
    private Roster roster;
    private Long rosterId;
    private Long rosterItemId;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date startDate;
    private Task task;
    private Long taskId;

    /**
     * Compares only rosterItemId; if this item's id is null it is equal only to itself.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses and rejects null, so equals(null) returns false.
        if (o instanceof RosterItem) {
            RosterItem other = (RosterItem) o;
            if (this.rosterItemId == null) {
                return this == o;
            }
            // Long.equals returns false when the other id is null. Example: ids 5 and 5 give true,
            // while 5 and null give false.
            return this.rosterItemId.equals(other.getRosterItemId());
        }
        return false;
    }

    public UserGroup getAssignedGroup() {
        return assignedGroup;
    }

    public Person getAssignedUser() {
        return assignedUser;
    }

    public Integer getDayNumber() {
        return dayNumber;
    }

    public Date getDeletedDate() {
        return deletedDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public PhysicalLocation getJobLocation() {
        return jobLocation;
    }

    public Long getJobLocationId() {
        return jobLocationId;
    }

    public Set<RosterItemPersonGroup> getPeopleGroups() {
        return peopleGroups;
    }

    @Override
    public Long getPrimaryKey() {
        return rosterItemId;
    }

    public Roster getRoster() {
        return roster;
    }

    public Long getRosterId() {
        return rosterId;
    }

    public Long getRosterItemId() {
        return rosterItemId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Task getTask() {
        return task;
    }

    public Long getTaskId() {
        return taskId;
    }

    /**
     * Gives 0 while rosterItemId is null, so assigning the id later changes the hash of an item
     * already in a HashSet or a map key.
     */
    @Override
    public int hashCode() {
        // Long.hashCode folds the high and low 32 bits, so an id of 5 gives 5, the same for every
        // item with that id.
        return this.rosterItemId == null ? 0 : this.rosterItemId.hashCode();
    }

    public void setAssignedGroup(UserGroup assignedGroup) {
        this.assignedGroup = assignedGroup;
    }

    public void setAssignedUser(Person assignedUser) {
        this.assignedUser = assignedUser;
    }

    public void setDayNumber(Integer dayNumber) {
        this.dayNumber = dayNumber;
    }

    public void setDeletedDate(Date deletedDate) {
        this.deletedDate = deletedDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setJobLocation(PhysicalLocation jobLocation) {
        this.jobLocation = jobLocation;
    }

    public void setJobLocationId(Long jobLocationId) {
        this.jobLocationId = jobLocationId;
    }

    /**
     * Keeps the caller's set reference as given, with no copy made here.
     */
    public void setPeopleGroups(Set<RosterItemPersonGroup> rosterItemPersonGroups) {
        this.peopleGroups = rosterItemPersonGroups;
    }

    @Override
    public void setPrimaryKey(Long id) {
        this.rosterItemId = id;
    }

    public void setRoster(Roster roster) {
        this.roster = roster;
    }

    public void setRosterId(Long rosterId) {
        this.rosterId = rosterId;
    }

    public void setRosterItemId(Long rosterItemId) {
        this.rosterItemId = rosterItemId;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

}
