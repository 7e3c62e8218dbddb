/*
 * Reports an enrollment outcome: an AuthenticationError status, the AuthenticationData found as a
 * duplicate, an optional quality value and close matches attached afterwards. Constructors set
 * status and duplicate; closeMatches can only be set through its setter.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.MatchingDetail;

import java.util.Collection;

public class EnrollmentStatusView {
    private AuthenticationError enrollmentStatus;
    private AuthenticationData duplicateData;
    private Collection<MatchingDetail> closeMatches;
    /**
     * -1 marks quality as not supplied. Only the three-argument constructor replaces it.
     */
    private int quality = -1;

    public EnrollmentStatusView() {

    }

    public EnrollmentStatusView(AuthenticationError enrollmentStatus, AuthenticationData duplicateData) {
        this.enrollmentStatus = enrollmentStatus;
        this.duplicateData = duplicateData;
    }

    public EnrollmentStatusView(AuthenticationError enrollmentStatus, AuthenticationData duplicateData, int quality) {
        // Delegates so that status and duplicate are assigned in exactly one place.
        this(enrollmentStatus, duplicateData);
        this.quality = quality;
    }

    public Collection<MatchingDetail> getCloseMatches() {
        return closeMatches;
    }

    public AuthenticationData getDuplicateData() {
        return duplicateData;
    }

    public AuthenticationError getEnrollmentStatus() {
        return enrollmentStatus;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * The only way to fill closeMatches. Every constructor leaves it null.
     */
    public void setCloseMatches(Collection<MatchingDetail> closeMatches) {
        this.closeMatches = closeMatches;
    }
}
