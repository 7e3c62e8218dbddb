/*
 * Holds the result of identifying a person from an authentication sample: the matched person,
 * close matches, the score and threshold, and the image used. All fields are plain get/set
 * properties, and nothing here ties the score to the threshold.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.Person;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collection;

public class PersonIdentifyView {

    private Person identifiedPerson;
    /**
     * Jackson leaves this id out of the JSON it reads or writes, but its getter and setter still
     * work in code.
     */
    @JsonIgnore
    private long authenticationDataId;
    private Collection<CloseMatchView> closeMatches;
    private long score;
    private long threshold;
    /**
     * The setter stores the given array reference and the getter returns that same reference, with
     * no copy.
     */
    private byte[] authenticationImage;

    public long getAuthenticationDataId() {
        return authenticationDataId;
    }

    public byte[] getAuthenticationImage() {
        return authenticationImage;
    }

    public Collection<CloseMatchView> getCloseMatches() {
        return closeMatches;
    }

    public Person getIdentifiedPerson() {
        return identifiedPerson;
    }

    public long getScore() {
        return score;
    }

    public long getThreshold() {
        return threshold;
    }

    public void setAuthenticationDataId(long authenticationDataId) {
        this.authenticationDataId = authenticationDataId;
    }

    public void setAuthenticationImage(byte[] authenticationImage) {
        this.authenticationImage = authenticationImage;
    }

    public void setCloseMatches(Collection<CloseMatchView> closeMatches) {
        this.closeMatches = closeMatches;
    }

    public void setIdentifiedPerson(Person identifiedPerson) {
        this.identifiedPerson = identifiedPerson;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }
}
