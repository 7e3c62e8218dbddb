/*
 * Serializable bean for an action token: its type, token string and id, validity in seconds, and
 * the customer, device, device location, person and user group it is tied to; timestamps come from
 * BaseTimestampEntity.
 */
package com.pelnenor.commonutils.bo;

import java.io.Serializable;

public class ActionToken extends BaseTimestampEntity implements Serializable {
	/**
	 * Fixed at 1, so serialized forms stay compatible as long as this value is left unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private ActionTokenType actionTokenType;
	private Customer customer;
	private Device device;
	private PhysicalLocation deviceLocation;
	private Person person;
	private String token;
	/**
	 * Boxed, so it stays null until set.
	 */
	private Long tokenId;
	private UserGroup userGroup;
	/**
	 * Primitive, so an unset value reads as 0 rather than null.
	 */
	private long validSeconds;

	public ActionToken() {

	}

	/**
	 * Static accessor for the serialization version constant above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public ActionTokenType getActionTokenType() {
		return actionTokenType;
	}

	public Customer getCustomer() {
		return customer;
	}

	public Device getDevice() {
		return device;
	}

	public PhysicalLocation getDeviceLocation() {
		return deviceLocation;
	}

	public Person getPerson() {
		return person;
	}

	public String getToken() {
		return token;
	}

	public Long getTokenId() {
		return tokenId;
	}

	public UserGroup getUserGroup() {
		return userGroup;
	}

	public long getValidSeconds() {
		return validSeconds;
	}

	public void setActionTokenType(ActionTokenType actionTokenType) {
		this.actionTokenType = actionTokenType;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public void setDeviceLocation(PhysicalLocation deviceLocation) {
		this.deviceLocation = deviceLocation;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenId(Long tokenId) {
		this.tokenId = tokenId;
	}

	public void setUserGroup(UserGroup userGroup) {
		this.userGroup = userGroup;
	}

	public void setValidSeconds(long validSeconds) {
		this.validSeconds = validSeconds;
	}

}
