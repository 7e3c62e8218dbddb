/*
 * Sync form of a pass assignment. It adds an id, a validity window, a deletion time and a person
 * to the BaseTimestampEntity fields. It has no setters.
 */
package com.pelnenor.commonutils.bo.view.sync;

import com.pelnenor.commonutils.bo.BaseTimestampEntity;
import com.pelnenor.commonutils.bo.PassAssignment;
import com.pelnenor.commonutils.bo.Person;

import java.util.Date;

public class SyncPassAssignment extends BaseTimestampEntity {
    private String systemId;
    private Date validFrom;
    private Date validTo;
    private Date deletedAt;

    private Person personView;

    public SyncPassAssignment() {
    }

    public Date getDeletedAt() {
        return deletedAt;
    }

    public String getSystemId() {
        return systemId;
    }

    /**
     * Takes primitive longs, so both ids must be present; it builds a new PassAssignment from them
     * and this object on every call.
     */
    public PassAssignment getPassAssignment(long passId, long personId) {
        return new PassAssignment(passId, personId, this);
    }

    public Person getPersonView() {
        return personView;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

}
