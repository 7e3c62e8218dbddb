/*
 * Holds a license's file bytes, an optional client-activated copy, its current status, its
 * component names, and its issue and expiry dates. The class exposes getters only, and its values
 * are supplied through the constructors. Both dates use the project's custom Jackson date
 * serializer and deserializer.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class LicenseContent {

	private byte[] file;
	/**
	 * Set only by the six-argument constructor; it stays null otherwise.
	 */
	private byte[] clientActivatedLicense;
	private LicenseStatus.Status currentStatus;
	/**
	 * Declared as a Collection, although both filling constructors take a List.
	 */
	private Collection<String> components;

	/**
	 * issuedAt and expiredAt are written to and read from JSON through CustomDateSerializer and
	 * CustomDateDeserializer, not through Jackson's default date form.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date issuedAt;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date expiredAt;

	/**
	 * Leaves every field null.
	 */
	public LicenseContent() {
	}

	/**
	 * @return the clientActivatedLicense
	 */
	public byte[] getClientActivatedLicense() {
		return clientActivatedLicense;
	}

	/**
	 * @return the components
	 */
	public Collection<String> getComponents() {
		return components;
	}

	/**
	 * @return the currentStatus
	 */
	public LicenseStatus.Status getCurrentStatus() {
		return currentStatus;
	}

	/**
	 * @return the expiredAt
	 */
	public Date getExpiredAt() {
		return expiredAt;
	}

	/**
	 * @return the file
	 */
	public byte[] getFile() {
		return file;
	}

	/**
	 * @return the issuedAt
	 */
	public Date getIssuedAt() {
		return issuedAt;
	}

	/**
	 * Leaves clientActivatedLicense null. The components list is stored by reference, so later
	 * changes to that list show through getComponents.
	 */
	public LicenseContent(byte[] file, LicenseStatus.Status currentStatus, List<String> components, Date issuedAt, Date expiredAt) {
		this.file = file;
		this.currentStatus = currentStatus;
		this.components = components;
		this.issuedAt = issuedAt;
		this.expiredAt = expiredAt;
	}

	/**
	 * @param file
	 * @param clientActivatedLicense
	 * @param currentStatus
	 * @param components
	 * @param issuedAt
	 * @param expiredAt
	 */
	public LicenseContent(byte[] file, byte[] clientActivatedLicense, LicenseStatus.Status currentStatus, List<String> components, Date issuedAt, Date expiredAt) {
		// Same as the five-argument constructor, but it also stores the client-activated license
		// bytes.
		this.file = file;
		this.clientActivatedLicense = clientActivatedLicense;
		this.currentStatus = currentStatus;
		this.components = components;
		this.issuedAt = issuedAt;
		this.expiredAt = expiredAt;
	}
}
