package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.view.CloseMatchView;

public class MatchingDetail {
	
	private String employeeCode;
	private long threshold;
	private long score;

	public MatchingDetail() {
	}

	/**
	 * @return the employeeCode
	 */
	public String getEmployeeCode() {
		return employeeCode;
	}

	/**
	 * @return the threshold
	 */
	public long getThreshold() {
		return threshold;
	}

	/**
	 * @return the score
	 */
	public long getScore() {
		return score;
	}

	/**
	 * @param employeeCode the employeeCode to set
	 */
	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	/**
	 * @param threshold the threshold to set
	 */
	public void setThreshold(long threshold) {
		this.threshold = threshold;
	}

	/**
	 * @param score the score to set
	 */
	public void setScore(long score) {
		this.score = score;
	}

	/**
	 * @param view
	 */
	public MatchingDetail(CloseMatchView view) {
		// Throws NullPointerException when the view has no identified person.
		this.employeeCode = view.getIdentifiedPerson().getEmployeeCode();
		this.score = view.getScore();
		this.threshold = view.getThreshold();
	}
}
