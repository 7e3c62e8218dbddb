/*
 * Represents a roster over a date range, with name, creator, project, type, repetition, and start,
 * end and deletion dates. Its sync key is rosterId: getPrimaryKey and setPrimaryKey use the same
 * field as getRosterId and setRosterId, so either pair changes it. The three date fields go
 * through CustomDateSerializer and CustomDateDeserializer for JSON instead of Jackson's default
 * date handling.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class Roster extends SyncEntity {

    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date deletedDate;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date endDate;
    private Project project;
    /**
     * Defaults to 1, and the type defaults to WEEKLY, so a roster built without setters reads as
     * WEEKLY with repetition 1. Nothing here checks that the repetition is positive.
     */
    private Integer repetition = 1;
    private String rosterCreator;
    private Long rosterId;
    private String rosterName;
    private RosterType rosterType = RosterType.WEEKLY;
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date startDate;

    public Date getDeletedDate() {
        return deletedDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    @Override
    public Long getPrimaryKey() {
        return rosterId;
    }

    public Project getProject() {
        return project;
    }

    public Integer getRepetition() {
        return repetition;
    }

    public String getRosterCreator() {
        return rosterCreator;
    }

    public Long getRosterId() {
        return rosterId;
    }

    public String getRosterName() {
        return rosterName;
    }

    public RosterType getRosterType() {
        return rosterType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setDeletedDate(Date deletedDate) {
        this.deletedDate = deletedDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public void setPrimaryKey(Long id) {
        this.rosterId = id;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setRepetition(Integer repetition) {
        this.repetition = repetition;
    }

    public void setRosterCreator(String rosterCreator) {
        this.rosterCreator = rosterCreator;
    }

    public void setRosterId(Long rosterId) {
        this.rosterId = rosterId;
    }

    public void setRosterName(String rosterName) {
        this.rosterName = rosterName;
    }

    public void setRosterType(RosterType rosterType) {
        this.rosterType = rosterType;
    }

    /**
     * Writes the same startDate field that the JSON date annotations cover, even though the
     * parameter name differs.
     */
    public void setStartDate(Date rosterStartDate) {
        this.startDate = rosterStartDate;
    }

}
