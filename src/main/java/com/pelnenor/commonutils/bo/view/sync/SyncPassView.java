/*
 * Sync form of a pass: system id, pass code, identification entries, deletion time and its
 * assignments, on top of the BaseTimestampEntity fields.
 */
package com.pelnenor.commonutils.bo.view.sync;

import com.pelnenor.commonutils.bo.BaseTimestampEntity;
import com.pelnenor.commonutils.bo.Pass;

import java.util.Date;
import java.util.Set;

public class SyncPassView extends BaseTimestampEntity {
    private String systemId;

    private Set<PassIdDataView> passIdData;

    private String passCode;

    private Date deletedAt;

    private Set<SyncPassAssignment> passAssignments;

    public SyncPassView() {
    }

    public Date getDeletedAt() {
        return deletedAt;
    }

    /**
     * Builds a new Pass from this whole view on every call; Pass's constructor decides which of
     * these fields it takes.
     */
    public Pass getPass() {
        return new Pass(this);
    }

    public Set<SyncPassAssignment> getPassAssignments() {
        return passAssignments;
    }

    public String getPassCode() {
        return passCode;
    }

    public Set<PassIdDataView> getPassIdData() {
        return passIdData;
    }

    public String getSystemId() {
        return systemId;
    }
}
