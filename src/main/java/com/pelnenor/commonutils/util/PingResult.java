/*
 * Carries the reply to a ping. The response status, update keys, service info and blocked flag are
 * fixed at construction. The last eventlog and work-hour report are also set there but can be
 * replaced later. Peripheral configuration, device settings, peripherals and restricted locations
 * are not constructor arguments, so they read as null until their setters run, and the
 * device-updated flag reads false.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.bo.ServiceInfo;
import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.view.ReportView;

import java.util.List;
import java.util.Set;

public class PingResult {
	private PeripheralConfiguration defaultPeripheralConfiguration;
	private List<DeviceSetting> deviceSettings;
	/**
	 * Defaults to false and is changed only by setDeviceUpdated.
	 */
	private boolean deviceUpdated;
	private List<Peripheral> peripherals;
	private List<RestrictedLocation> restrictedLocations;
	/**
	 * Stored as passed, so later changes the caller makes to that set are visible through
	 * getUpdates.
	 */
	private final Set<DeviceUpdate.DeviceUpdateKey> updates;
	private final ServiceInfo serviceInfo;
	private final NCheckResponseStatus status;
	private EventlogView lastEventlog;
	private ReportView workHourReport;
	/**
	 * Final, with no setter, so the blocked state cannot change after the result is built.
	 */
	private final boolean blocked;

	/**
	 * Only six of the eleven fields are set here. Callers that need peripherals, settings or
	 * restricted locations must call the matching setters afterwards.
	 */
	public PingResult(NCheckResponseStatus status, Set<DeviceUpdate.DeviceUpdateKey> updates,
			ServiceInfo serviceInfo, EventlogView lastEventlog, ReportView workHourReport, boolean blocked) {
		this.status = status;
		this.updates = updates;
		this.serviceInfo = serviceInfo;
		this.blocked = blocked;
		this.lastEventlog = lastEventlog;
		this.workHourReport = workHourReport;
	}

	public PeripheralConfiguration getDefaultPeripheralConfiguration() {
		return defaultPeripheralConfiguration;
	}

	public List<DeviceSetting> getDeviceSettings() {
		return deviceSettings;
	}

	public EventlogView getLastEventlog() {
		return this.lastEventlog;
	}

	public List<Peripheral> getPeripherals() {
		return peripherals;
	}

	/**
	 * Returns the status given to the constructor. The getter name differs from the field name.
	 */
	public NCheckResponseStatus getResponseStatus() {
		return status;
	}

	public List<RestrictedLocation> getRestrictedLocations() {
		return restrictedLocations;
	}

	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	public Set<DeviceUpdate.DeviceUpdateKey> getUpdates() {
		return updates;
	}

	public ReportView getWorkHourReport() {
		return this.workHourReport;
	}

	public boolean isBlocked() { return blocked; }

	public boolean isDeviceUpdated() {
		return deviceUpdated;
	}

	public void setDefaultPeripheralConfiguration(PeripheralConfiguration defaultPeripheralConfiguration) {
		this.defaultPeripheralConfiguration = defaultPeripheralConfiguration;
	}

	public void setDeviceSettings(List<DeviceSetting> deviceSettings) {
		this.deviceSettings = deviceSettings;
	}

	public void setDeviceUpdated(boolean deviceUpdated) {
		this.deviceUpdated = deviceUpdated;
	}

	public void setLastEventlog(EventlogView lastEventlog) {
		this.lastEventlog = lastEventlog;
	}

	public void setPeripherals(List<Peripheral> peripherals) {
		this.peripherals = peripherals;
	}

	public void setRestrictedLocations(List<RestrictedLocation> restrictedLocations) {
		this.restrictedLocations = restrictedLocations;
	}

	public void setWorkHourReport(ReportView workHourReport) {
		this.workHourReport = workHourReport;
	}
}
