/*
 * Describes how a peripheral behaves: which event types it allows, its authentication mode,
 * capture and duplicate-verification flags, and a set of external executables. Allowed events are
 * stored as one int and decoded into EventType constants on demand through BinaryUtil. The two
 * Boolean setters accept null and fall back to the field defaults. Identity rests only on
 * peripheralConfigurationId.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.util.BinaryUtil;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Set;

/**
 * Jackson skips JSON properties with no matching field instead of failing, so payloads with extra
 * keys still deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PeripheralConfiguration extends BaseTimestampEntity {

	public static enum AuthenticationMode {
		BIOMETRIC_OR_ID, IDENTIFICATION, VERIFICATION, NONE
	}

	@Deprecated
	public static enum Events {
		ANY, CHECK_IN, CHECK_OUT
	}

	/**
	 * A single int encoding the selected EventType constants; getAllowedEventsList decodes it.
	 */
	private int allowedEvents;
	private AuthenticationMode authenticationMode;
	private boolean captureIdFirst = true;
	private boolean defaultConfig;
	private String description;
	@Deprecated
	private Events events;
	private Set<ExternalExecutable> externalExecutables;
	private Long peripheralConfigurationId;
	private boolean verifyOnDuplicate = false;

	/**
	 * Compares only peripheralConfigurationId, reading it from the other object first, so both ids
	 * must be set before comparing. hashCode uses the same id to stay consistent with this.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof PeripheralConfiguration) {
			PeripheralConfiguration p = (PeripheralConfiguration) obj;
			return p.getPeripheralConfigurationId().equals(peripheralConfigurationId);
		}
		return false;
	}

	public int getAllowedEvents() {
		return allowedEvents;
	}

	/**
	 * Hands the stored int and every EventType constant, in declaration order, to BinaryUtil,
	 * which picks out the selected ones.
	 */
	public List<EventType> getAllowedEventsList() {
		return BinaryUtil.getSelectionFromBinarySelection(allowedEvents, EventType.values());
	}

	public AuthenticationMode getAuthenticationMode() {
		return authenticationMode;
	}

	public String getDescription() {
		return description;
	}

	@Deprecated
	public Events getEvents() {
		return events;
	}

	public Set<ExternalExecutable> getExternalExecutables() {
		return externalExecutables;
	}

	public Long getPeripheralConfigurationId() {
		return peripheralConfigurationId;
	}

	public int hashCode() {
		return peripheralConfigurationId.hashCode();
	}

	public boolean isCaptureIdFirst() {
		return captureIdFirst;
	}

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Boolean isDefaultConfig() {
		return defaultConfig;
	}

	public boolean isVerifyOnDuplicate() {
		return verifyOnDuplicate;
	}

	public void setAllowedEvents(int allowedEvents) {
		this.allowedEvents = allowedEvents;
	}

	public void setAuthenticationMode(AuthenticationMode authenticationMode) {
		this.authenticationMode = authenticationMode;
	}

	/**
	 * Takes a Boolean so a missing value can arrive as null. Null restores the default true
	 * instead of being unboxed into the primitive field.
	 */
	public void setCaptureIdFirst(Boolean captureIdFirst) {
		if (captureIdFirst == null) {
			this.captureIdFirst = true;
			return;
		}
		this.captureIdFirst = captureIdFirst;
	}

	public void setDefaultConfig(boolean defaultConfig) {
		this.defaultConfig = defaultConfig;
	}

	public void setDescription(String desription) {
		this.description = desription;
	}

	@Deprecated
	public void setEvents(Events events) {
		this.events = events;
	}

	public void setExternalExecutables(Set<ExternalExecutable> externalExecutables) {
		this.externalExecutables = externalExecutables;
	}

	public void setPeripheralConfigurationId(Long peripheralConfigurationId) {
		this.peripheralConfigurationId = peripheralConfigurationId;
	}

	/**
	 * Same null handling as setCaptureIdFirst, but the fallback is false, matching this field's
	 * default.
	 */
	public void setVerifyOnDuplicate(Boolean verifyOnDuplicate) {
		if(verifyOnDuplicate == null){
			this.verifyOnDuplicate = false ;
			return ;
		}
		this.verifyOnDuplicate = verifyOnDuplicate;
	}

}
