/*
 * Carries one pass assignment for sync: the assigned PassView, together with the dates that bound
 * when the assignment applies.
 */
package com.pelnenor.commonutils.bo.view.sync;

import java.util.Date;

public class PassAssignmentView {
    private final static String LOG_TAG = "PassAssignmentView";

    private PassView assignedPass;

    private Date validFrom;

    private Date validTo;

    public PassAssignmentView() {
    }

    public PassView getAssignedPass() {
        return assignedPass;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setAssignedPass(PassView assignedPass) {
        this.assignedPass = assignedPass;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    /**
     * Stores the three values as given, without checking that validFrom precedes validTo or that
     * any of them is non-null.
     */
    public PassAssignmentView(PassView assignedPass, Date validFrom, Date validTo) {
        this.assignedPass = assignedPass;
        this.validFrom = validFrom;
        this.validTo = validTo;
    }
}
