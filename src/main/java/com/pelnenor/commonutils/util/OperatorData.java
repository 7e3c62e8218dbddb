/*
 * Holds one operator capture: sensor data, location, biometric type, image and template, plus
 * either an event id with identified close matches or an error event id with an unidentified
 * eventlog view. The two constructors choose which side is filled, and the setters keep the sides
 * apart by clearing the other one. An id of -1 and a null reference mark the unused side, so
 * callers should read whichever id is not -1.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.UnidentifiedEventlogView;
import com.pelnenor.commonutils.bo.view.CloseMatchView;
import com.pelnenor.commonutils.util.location.NCheckLocation;

import java.util.Collection;

public class OperatorData {
	/**
	 * -1 when this object describes an error event. The constructors and id setters leave at most
	 * one of the two ids other than -1.
	 */
	private long mEventId;
	/**
	 * -1 when this object describes a normal event.
	 */
	private long mErrorEventId;
	private UnidentifiedEventlogView mUnidentifiedEventlogView;
	private Collection<CloseMatchView> mIdentifiedCloseMatchViews;
	private SensorData mSensorData;
	private NCheckLocation mLocation;
	private IdDataSubType mBiometricType;
	private byte[] mImage;
	private byte[] mTemplate;
	private EventType mEventType;

	/**
	 * Builds the identified variant. The unidentified eventlog view is left null.
	 */
	public OperatorData(long eventId, Collection<CloseMatchView> identifiedCloseMatchViews, SensorData sensorData, NCheckLocation location,
			IdDataSubType biometricType, byte[] image, byte[] template, EventType eventType) {
		this.mEventId = eventId;
		this.mErrorEventId = -1;
		this.mIdentifiedCloseMatchViews = identifiedCloseMatchViews;
		this.mSensorData = sensorData;
		this.mLocation = location;
		this.mBiometricType = biometricType;
		this.mImage = image;
		this.mTemplate = template;
		this.mEventType = eventType;
	}

	/**
	 * Builds the unidentified variant. The event type and close-match collection stay null, so
	 * getEventType returns null unless setEventType is called later.
	 */
	public OperatorData(long errorEventId, UnidentifiedEventlogView unidentifiedEventlogView, SensorData sensorData, NCheckLocation location,
						IdDataSubType biometricType, byte[] image, byte[] template) {
		this.mEventId = -1;
		this.mErrorEventId = errorEventId;
		this.mUnidentifiedEventlogView = unidentifiedEventlogView;
		this.mSensorData = sensorData;
		this.mLocation = location;
		this.mBiometricType = biometricType;
		this.mImage = image;
		this.mTemplate = template;
	}

	public IdDataSubType getBiometricType() {
		return mBiometricType;
	}

	public long getErrorEventId() {
		return mErrorEventId;
	}

	public long getEventId() {
		return this.mEventId;
	}

	public EventType getEventType() {
		return this.mEventType;
	}

	public Collection<CloseMatchView> getIdentifiedCloseMatchViews() {
		return this.mIdentifiedCloseMatchViews;
	}

	public byte[] getImage() {
		return mImage;
	}

	public NCheckLocation getLocation() {
		return mLocation;
	}

	public SensorData getSensorData() {
		return this.mSensorData;
	}

	public byte[] getTemplate() {
		return mTemplate;
	}

	public UnidentifiedEventlogView getUnidentifiedEventlogView() {
		return this.mUnidentifiedEventlogView;
	}

	/**
	 * Moves the object to the error side. For example, after setEventId(42) and then
	 * setErrorEventId(7), getEventId returns -1 and getErrorEventId returns 7.
	 */
	public void setErrorEventId(long eventId) {
		this.mErrorEventId = eventId;
		this.mEventId = -1;
	}

	public void setEventId(long eventId) {
		this.mEventId = eventId;
		this.mErrorEventId = -1;
	}

	public void setEventType(EventType eventType) {
		this.mEventType = eventType;
	}

	/**
	 * Clearing the unidentified view here, and the matches in the setter below, means that close
	 * matches and an unidentified view are never both non-null.
	 */
	public void setIdentifiedCloseMatchViews(Collection<CloseMatchView> identifiedCloseMatchViews) {
		this.mIdentifiedCloseMatchViews = identifiedCloseMatchViews;
		this.mUnidentifiedEventlogView = null;
	}

	public void setUnidentifiedEventlogView(UnidentifiedEventlogView unidentifiedEventlogView) {
		this.mUnidentifiedEventlogView = unidentifiedEventlogView;
		this.mIdentifiedCloseMatchViews = null;
	}
}
