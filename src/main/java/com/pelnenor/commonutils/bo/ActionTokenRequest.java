/*
 * Mutable bean carrying a request for an action token: device, its location, per-setting string
 * values, target person and group, a URL, and which person types to identify.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.Person.PersonType;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ActionTokenRequest {

	private Device device;
	private PhysicalLocation deviceLocation;
	/**
	 * Keys are SettingsKey values, and values are kept as raw strings.
	 */
	private Map<SettingsKey, String> deviceTokenSettings;
	private Set<PersonType> identifyPersonTypes;
	private Person person;
	private String url;
	private UserGroup userGroup;

	public ActionTokenRequest() {}

	public Device getDevice() {
		return device;
	}

	public PhysicalLocation getDeviceLocation() {
		return deviceLocation;
	}

	public Map<SettingsKey, String> getDeviceTokenSettings() {
		return deviceTokenSettings;
	}

	public Set<Person.PersonType> getIdentifyPersonTypes() {
		// Never returns null, but when the field is unset it hands back a new empty set each time,
		// so adding to that set stores nothing here.
		return identifyPersonTypes == null ? new HashSet<>() : identifyPersonTypes;
	}

	public Person getPerson() {
		return person;
	}

	public String getUrl() {
		return url;
	}

	public UserGroup getUserGroup() {
		return userGroup;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public void setDeviceLocation(PhysicalLocation deviceLocation) {
		this.deviceLocation = deviceLocation;
	}

	public void setDeviceTokenSettings(Map<SettingsKey, String> deviceTokenSettings) {
		this.deviceTokenSettings = deviceTokenSettings;
	}

	public void setIdentifyPersonTypes(Set<Person.PersonType> identifyPersonTypes) {
		this.identifyPersonTypes = identifyPersonTypes;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserGroup(UserGroup userGroup) {
		this.userGroup = userGroup;
	}
}
