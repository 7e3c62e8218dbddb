/*
 * A mutable bean that describes one group membership for synchronisation: the membership id, the
 * group code, the person's system id and an end date. Each has a getter and setter. All fields
 * start null and nothing checks them, so readers must handle unset values.
 */
package com.pelnenor.commonutils.view;

import java.util.Date;

public class SyncMembershipView {

    private Date endDate;
    private String groupCode;
    private Long membershipId;
    private String personSystemId;

    public Date getEndDate() {
        return endDate;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public Long getMembershipId() {
        return membershipId;
    }

    public String getPersonSystemId() {
        return personSystemId;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setMembershipId(Long membershipId) {
        this.membershipId = membershipId;
    }

    public void setPersonSystemId(String personSystemId) {
        this.personSystemId = personSystemId;
    }
}
