/*
 * Bundles everything shown about one device into a single mutable holder: the Device itself, its
 * login credentials, settings, update list, peripheral defaults, service info, restricted
 * locations, a thumbnail, the last event log entry, the person's current status and a work-hour
 * report. No field is computed or checked here. Every setter stores the given reference and every
 * getter hands back that same reference, so collections and the thumbnail array are shared with
 * whoever set or reads them. Any field that was never set stays null.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.view.ReportView;

import java.util.Collection;
import java.util.List;

public class DeviceView {

    private PeripheralConfiguration defaultPeripheralConfiguration;
    private Device                  device;
    /**
     * Stored exactly as given next to deviceUsername; nothing in this class masks, checks or
     * clears it.
     */
    private String                  devicePassword;
    private Collection<DeviceSetting>        deviceSettings;
    /**
     * Held as a List, unlike deviceSettings and restrictedLocation which are plain collections, so
     * entries keep the order the caller supplied.
     */
    private List<DeviceUpdate>              deviceUpdates;
    private String                  deviceUsername;
    private EventlogView            lastEventlog;
    /**
     * Set independently of lastEventlog; this class does not keep the two consistent with each
     * other.
     */
    private EventType               personCurrentStatus;
    private Collection<RestrictedLocation>   restrictedLocation;
    private ServiceInfo             serviceInfo;
    /**
     * The array is kept by reference, so changing it after setThumbnail also changes what
     * getThumbnail returns.
     */
    private byte[]                  thumbnail;
    private ReportView              workHourReport;

    public PeripheralConfiguration getDefaultPeripheralConfiguration() {
        return defaultPeripheralConfiguration;
    }

    public Device getDevice() {
        return device;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public Collection<DeviceSetting> getDeviceSettings() {
        return deviceSettings;
    }

    public List<DeviceUpdate> getDeviceUpdates() {
        return deviceUpdates;
    }

    public String getDeviceUsername() {
        return deviceUsername;
    }

    public EventlogView getLastEventlog() {
        return lastEventlog;
    }

    public EventType getPersonCurrentStatus() {
        return personCurrentStatus;
    }

    public Collection<RestrictedLocation> getRestrictedLocation() {
        return restrictedLocation;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public ReportView getWorkHourReport() {
        return workHourReport;
    }

    public void setDefaultPeripheralConfiguration(PeripheralConfiguration defaultPeripheralConfiguration) {
        this.defaultPeripheralConfiguration = defaultPeripheralConfiguration;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public void setDeviceSettings(Collection<DeviceSetting> deviceSettings) {
        this.deviceSettings = deviceSettings;
    }

    public void setDeviceUpdates(List<DeviceUpdate> deviceUpdates) {
        this.deviceUpdates = deviceUpdates;
    }

    public void setDeviceUsername(String deviceUsername) {
        this.deviceUsername = deviceUsername;
    }

    public void setLastEventlog(EventlogView lastEventlog) {
        this.lastEventlog = lastEventlog;
    }

    public void setPersonCurrentStatus(EventType personCurrentStatus) {
        this.personCurrentStatus = personCurrentStatus;
    }

    public void setRestrictedLocation(Collection<RestrictedLocation> restrictedLocation) {
        this.restrictedLocation = restrictedLocation;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setWorkHourReport(ReportView workHourReport) {
        this.workHourReport = workHourReport;
    }

}
