/*
 * Lists the outcomes a task enrollment attempt can report, from Success through many specific
 * failure and waiting states.
 */
package com.pelnenor.registrationutils.version4.bo.util;

public enum TaskEnrollmentStatusCode
{
	/**
	 * No explicit numbers are attached, so each constant's ordinal() follows declaration order;
	 * inserting or reordering constants changes those ordinals.
	 */
	Success,
	Undefined,
	Error,
	UserNotFound,
	MultipleUsersFound,
	DeviceNotFound,
	UserBlocked,
	EventNotFound,
	FirstEventNotFound,
	LastEventNotFound,
	MultipleEventsFound,
	TasksNotFound,
	MultitpleTasksFound,
	EnrollmentFailed,
	EnrolledForEvent,
	EventOrderMismatch,
	EventNotSupportedByDevice,
	InvalidOrderOfTimeStamps,
	StartEndInDifferentShifts,
	FaceTimeoutDelay,
	UserAlreadyCheckedIn,
	UserAlreadyCheckedOut,
	RestrictedTimestamp,
	VerificationFailed,
	VerificationKeyRequired,
	LocationRestricted,
	DeviceNotActivated,
	TaskIterationsOverlapping,
	LowQualityScan,
	TemplateCaptureCompleted,
	WaitingForPair,
	PasswordLoginDisabled,
	UserBlockedFromDevice
}
