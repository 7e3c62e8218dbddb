/*
 * Tracks one expected group member during a multi-face session. It holds whether they are
 * identified, the box and score of their best match, a cropped face and two recording flags.
 * Equality and hashing use only the wrapped Person, which lets MultifaceSession find the stored
 * entry by building a fresh GroupPerson and calling indexOf.
 */
package com.pelnenor.ncheckcloud.logic;

import android.graphics.Bitmap;

import com.pelnenor.commonutils.bo.Person;

public class GroupPerson {

    private  boolean isIdentified;
    private  boolean eventRecorded;
    private  boolean markedForRecording;
    private float top;
    private float bottom;
    private float left;
    private float right;
    /**
     * Defaults to 0. MultifaceSession replaces the box only when the new score is at least this
     * value, so a first match scoring 0 or more is always stored.
     */
    private int score;
    private Person person;
    private Bitmap identifiedImage;

    /**
     * Records a match and also marks the member for recording. The boolean overload does not touch
     * that mark, so clearing identification leaves it in place.
     */
    public void setIdentified(int score, float top, float bottom, float left, float right) {
        isIdentified = true;
        markedForRecording = true;
        this.top = top;
        this.bottom = bottom;
        this.right = right;
        this.left = left;
        this.score = score;
    }

    public void setIdentified(boolean identified) {
        isIdentified = identified;
    }

    public GroupPerson(Person person) {
        this.person = person;
        isIdentified = false;
        eventRecorded = false;
        markedForRecording = false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GroupPerson) {
            GroupPerson gp = (GroupPerson) obj;
            return person.equals(gp.getPerson());
        } else {
            return false;
        }
    }

    public float getBottom() {
        return bottom;
    }

    public Bitmap getIdentifiedImage() {
        return identifiedImage;
    }

    public float getLeft() {
        return left;
    }

    public Person getPerson() {
        return person;
    }

    public float getRight() {
        return right;
    }

    public int getScore() {
        return score;
    }

    public float getTop() {
        return top;
    }

    @Override
    public int hashCode() {
        return person.hashCode();
    }

    public boolean isEventRecorded() {
        return eventRecorded;
    }

    public boolean isIdentified() {
        return isIdentified;
    }

    public boolean isMarkedForRecording() {
        return markedForRecording;
    }

    public void setEventRecorded(boolean eventRecorded) {
        this.eventRecorded = eventRecorded;
    }

    public void setIdentifiedImage(Bitmap identifiedImage) {
        this.identifiedImage = identifiedImage;
    }

    public void setMarkedForRecording(boolean markedForRecording) {
        this.markedForRecording = markedForRecording;
    }
}
