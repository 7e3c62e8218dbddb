/*
 * Pairs an identified Person with a match score and threshold, plus the authentication image and
 * data id behind the match. It can be filled from an UnidentifiedEventlogView (person and max
 * score only), from a PersonIdentifyView (all five values), from a bare Person, or through the
 * setters. Jackson excludes the data id from serialized output.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.UnidentifiedEventlogView;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class CloseMatchView {

    private Person identifiedPerson;
    private long score;
    private long threshold;
    @JsonIgnore
    private long authenticationDataId;
    private byte[] authenticationImage;

    /**
     * Only person and score are copied. The threshold stays 0 and the image stays null.
     */
    public CloseMatchView(UnidentifiedEventlogView unidentifiedEventlogView) {
        identifiedPerson = unidentifiedEventlogView.getPerson();
        score = unidentifiedEventlogView.getMaxScore();
    }

    /**
     * Score and threshold stay 0 here, so a caller cannot tell them apart from a real score of 0
     * unless it sets them.
     */
    public CloseMatchView(Person person) {
        this.identifiedPerson = person;
    }

    public CloseMatchView() {
    }

    /**
     * Copies every field, including the id that is hidden from JSON.
     */
    public CloseMatchView(PersonIdentifyView personIdentifyView) {
        identifiedPerson = personIdentifyView.getIdentifiedPerson();
        authenticationDataId = personIdentifyView.getAuthenticationDataId();
        authenticationImage = personIdentifyView.getAuthenticationImage();
        score = personIdentifyView.getScore();
        threshold = personIdentifyView.getThreshold();
    }

    public long getAuthenticationDataId() {
        return authenticationDataId;
    }

    public byte[] getAuthenticationImage() {
        return authenticationImage;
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
