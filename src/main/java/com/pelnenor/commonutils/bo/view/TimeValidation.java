/*
 * Holds a time-validation requirement mode and its threshold, both fixed at construction, plus a
 * score that the setter can replace later.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.PropertyDetectionModes;

public class TimeValidation
{
	private PropertyDetectionModes timeValidationRequirement;
	private int timeValidationThreshold;
	/**
	 * Boxed, so the score can be null, while the threshold, a primitive int, always has a value.
	 */
	private Integer score;

	public TimeValidation(PropertyDetectionModes timeValidationRequirement, int timeValidationThreshold, Integer score)
	{
		this.timeValidationRequirement = timeValidationRequirement;
		this.timeValidationThreshold = timeValidationThreshold;
		this.score = score;
	}

	public Integer getScore()
	{
		return score;
	}

	public PropertyDetectionModes getTimeValidationRequirement()
	{
		return timeValidationRequirement;
	}

	public int getTimeValidationThreshold()
	{
		return timeValidationThreshold;
	}

	public void setScore(Integer score)
	{
		this.score = score;
	}
}
