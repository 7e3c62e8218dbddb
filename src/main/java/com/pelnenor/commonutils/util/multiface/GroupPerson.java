/*
 * Wraps a Person with the recognition state of one group capture: identified, marked-for-recording
 * and event-recorded flags, the best match score, the face box edges and a cropped face image.
 * Equality and hash code come from the wrapped Person alone, so a fresh wrapper around the same
 * Person finds an existing one in a list.
 */
package com.pelnenor.commonutils.util.multiface;

import android.graphics.Bitmap;

import com.pelnenor.commonutils.bo.Person;

public class GroupPerson {

	private Person person;
	private boolean isIdentified;
	private boolean eventRecorded;
	private boolean markedForRecording;
	private float top;
	private float bottom;
	private float right;
	private float left;
	private int score;
	private Bitmap identifiedImage;

	/**
	 * All three flags start false, and score and the box edges keep their zero defaults until the
	 * five-argument setIdentified runs.
	 */
	public GroupPerson(Person person) {
		this.person = person;
		this.isIdentified = false;
		this.eventRecorded = false;
		this.markedForRecording = false;
	}

	/**
	 * Flags, score and box are ignored, so wrappers that differ only in state compare equal; a
	 * null wrapped person throws here.
	 */
	@Override
	public boolean equals(Object o) {

		if (o instanceof GroupPerson) {
			GroupPerson p = (GroupPerson) o;
			return this.person.equals(p.getPerson());
		}

		return false;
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

	public void setIdentified(boolean isIdentified) {
		this.isIdentified = isIdentified;
	}

	public void setIdentifiedImage(Bitmap identifiedImage) {
		this.identifiedImage = identifiedImage;
	}

	public void setMarkedForRecording(boolean markedForRecording) {
		this.markedForRecording = markedForRecording;
	}

	/**
	 * Sets both identified and marked-for-recording to true and leaves eventRecorded as it is; the
	 * parameter order is top, bottom, left, right.
	 */
	public void setIdentified(int score, float top, float bottom, float left, float right) {
		this.isIdentified = true;
		this.markedForRecording = true;
		this.top = top;
		this.bottom = bottom;
		this.right = right;
		this.left = left;
		this.score = score;

	}

}
