package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.util.DateUtil;

import java.util.Date;

public class LicenseStatus {

	/**
	 * Lifecycle states recorded in a license status entry.
	 */
	public enum Status {
		ISSUED, ACTIVATED, DEACTIVATED, ACTIVATION_FAILED, DEACTIVATION_FAILED, RELEASED
	}

	private long id;
	private Status status;
	private String licenseCode;
	private Date statusTime;
	private String message;
	private SyncEntity.SyncStatus syncStatus;

	public LicenseStatus() {
		super();
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return the licenseCode
	 */
	public String getLicenseCode() {
		return licenseCode;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the status
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * @return the statusTime
	 */
	public Date getStatusTime() {
		return statusTime;
	}

	/**
	 * @return the syncStatus
	 */
	public SyncEntity.SyncStatus getSyncStatus() {
		return syncStatus;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @param licenseCode the licenseCode to set
	 */
	public void setLicenseCode(String licenseCode) {
		this.licenseCode = licenseCode;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * @param statusTime the statusTime to set
	 */
	public void setStatusTime(Date statusTime) {
		this.statusTime = statusTime;
	}

	/**
	 * @param syncStatus the syncStatus to set
	 */
	public void setSyncStatus(SyncEntity.SyncStatus syncStatus) {
		this.syncStatus = syncStatus;
	}

	/**
	 * @param status
	 * @param message
	 * @param code
	 * @param syncStatus
	 */
	public LicenseStatus(Status status, String message, String code, SyncEntity.SyncStatus syncStatus) {
		// The time is now moved back by the local time zone offset in seconds, so a zone of +3600
		// seconds gives a time one hour earlier.
		this.statusTime = DateUtil.addTime(new Date(), DateUtil.getTimeZoneSeconds() * -1);
		this.status = status;
		this.message = message;
		this.syncStatus = syncStatus;
		this.licenseCode = code;
	}
}
