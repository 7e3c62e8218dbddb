package com.pelnenor.commonutils.bo;

/**
 * Face box with its match score and person; the coordinates and score have no setters, so they
 * stay at zero unless set some other way.
 */
public class IdentifiedPersonView {

	private float left;
	private float top;
	private float right;
	private float bottom;
	private int score;

	private Person person;
	/**
	 * isOld and isAssigned both start false and change only through their setters.
	 */
	private boolean isOld = false;
	private boolean isAssigned = false;
	
	/**
	 * @return the left
	 */
	public float getLeft() {
		return left;
	}

	/**
	 * @return the top
	 */
	public float getTop() {
		return top;
	}

	/**
	 * @return the right
	 */
	public float getRight() {
		return right;
	}

	/**
	 * @return the bottom
	 */
	public float getBottom() {
		return bottom;
	}

	/**
	 * @return the score
	 */
	public int getScore() {
		return score;
	}

	/**
	 * @return the person
	 */
	public Person getPerson() {
		return person;
	}

	/**
	 * @return the isOld
	 */
	public boolean isOld() {
		return isOld;
	}

	/**
	 * @param isOld the isOld to set
	 */
	public void setOld(boolean isOld) {
		this.isOld = isOld;
	}

	/**
	 * @return the isAssigned
	 */
	public boolean isAssigned() {
		return isAssigned;
	}

	/**
	 * @param isAssigned the isAssigned to set
	 */
	public void setAssigned(boolean isAssigned) {
		this.isAssigned = isAssigned;
	}

	/**
	 * @param person the person to set
	 */
	public void setPerson(Person person) {
		this.person = person;
	}
}
