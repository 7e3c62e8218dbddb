/*
 * Mutable bean of service facts: version strings, server OS, database id, user count, server
 * clock, resync time and deployment kind. Only resyncTime has custom Jackson Date conversion; the
 * other fields use Jackson's defaults. No setter checks or copies its argument.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class ServiceInfo {

	/**
	 * Deployment kind held in serviceType, which stays null until it is set.
	 */
	public enum ServiceType {
		Cloud, Onpremises, Standalone
	}

	private int contactlessBiometric;

	private String databaseID;

	private String minClientVersion;

	/**
	 * Uses the project's custom date serializer and deserializer, so its JSON form can differ from
	 * serverTime, which gets Jackson's default Date handling.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date resyncTime;

	private String serverOS;

	private Date serverTime;

	private String serverVersion;

	private ServiceType serviceType;

	/**
	 * Primitive long, so it reads 0 rather than null when never set; contactlessBiometric likewise
	 * defaults to 0.
	 */
	private long userCount;

	public int getContactlessBiometric() {
		return contactlessBiometric;
	}

	public String getDatabaseID() {
		return databaseID;
	}

	public String getMinClientVersion() {
		return minClientVersion;
	}

	public Date getResyncTime() {
		return resyncTime;
	}

	public String getServerOS() {
		return serverOS;
	}

	public Date getServerTime() {
		return serverTime;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public long getUserCount() {
		return userCount;
	}

	public void setContactlessBiometric(int contactlessBiometric) {
		this.contactlessBiometric = contactlessBiometric;
	}

	public void setDatabaseID(String databaseID) {
		this.databaseID = databaseID;
	}

	public void setMinClientVersion(String minClientVersion) {
		this.minClientVersion = minClientVersion;
	}

	public void setResyncTime(Date resyncTime) {
		this.resyncTime = resyncTime;
	}

	public void setServerOS(String serverOS) {
		this.serverOS = serverOS;
	}

	public void setServerTime(Date serverTime) {
		this.serverTime = serverTime;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	public void setUserCount(long userCount) {
		this.userCount = userCount;
	}

}
