/*
 * Describes one device: its identity codes, platform and app versions, status, blocked and
 * registered flags, and the group or person it is assigned to. It also holds its customer, default
 * peripheral configuration, a location and its peripherals. Every field is set through a plain
 * setter, but getIdentifyPersonTypes returns 1 when that field is unset, and isOldEmployeeDevice
 * reports exactly that unset case. Timestamps are kept as Strings, so no date parsing or ordering
 * happens here.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.view.PhysicalLocationView;

import java.util.Collection;

public class Device {
        /**
         * Long, so an unsaved device can hold null here until setDeviceId runs.
         */
        private Long deviceId;
        private String deviceCode;
        private String operatingSystem;
        private DeviceStatus status;
        private String hardwareId;
        private Application application;
        /**
         * The explicit false matches the Java default for boolean; blocked and registered both
         * start false on a new instance.
         */
        private boolean blocked = false;
        private String networkid;
        private UserGroup assignedGroup;
        private Person assignedUser;
        private PeripheralConfiguration defaultConfiguration;
        private Customer customer;
        private String osVersion;
        private String appVersion;
        private String description;
        /**
         * Stored as text exactly as set, with no format enforced; the same holds for modifiedAt.
         */
        private String createdAt;
        private String modifiedAt;
        private PhysicalLocation deviceLocation;
        private PhysicalLocationView location;
        /**
         * A third time-like String, kept independent of createdAt and modifiedAt.
         */
        private String lastModifiedTime;
        /**
         * Null has meaning here: while it is null, isOldEmployeeDevice returns true and
         * getIdentifyPersonTypes returns 1.
         */
        private Integer identifyPersonTypes;
        /**
         * Held by reference, and getPeripherals returns this same collection, so a caller's edits
         * change the device's peripherals.
         */
        private Collection<Peripheral> peripherals;
        private boolean registered = false;

        public String getAppVersion() {
                return appVersion;
        }

        public Application getApplication() {
                return application;
        }

        public UserGroup getAssignedGroup() {
                return assignedGroup;
        }

        public Person getAssignedUser() {
                return assignedUser;
        }

        public String getCreatedAt() {
                return createdAt;
        }

        public Customer getCustomer() {
                return customer;
        }

        public PeripheralConfiguration getDefaultConfiguration() {
                return defaultConfiguration;
        }

        public String getDescription() {
                return description;
        }

        public String getDeviceCode() {
                return deviceCode;
        }

        public Long getDeviceId() {
                return deviceId;
        }

        public String getHardwareId() {
                return hardwareId;
        }

        /**
         * Never returns null, because an unset value reads as 1. After new Device() this returns 1
         * and isOldEmployeeDevice returns true; after setIdentifyPersonTypes(1) it still returns
         * 1, but isOldEmployeeDevice returns false.
         */
        public Integer getIdentifyPersonTypes() {
                return identifyPersonTypes == null ? Integer.valueOf(1) : identifyPersonTypes;
        }

        public String getLastModifiedTime() {
                return lastModifiedTime;
        }

        public PhysicalLocationView getLocation() {
                return location;
        }

        public String getModifiedAt() {
                return modifiedAt;
        }

        public String getNetworkid() {
                return networkid;
        }

        public String getOperatingSystem() {
                return operatingSystem;
        }

        public String getOsVersion() {
                return osVersion;
        }

        public Collection<Peripheral> getPeripherals() {
                return peripherals;
        }

        public DeviceStatus getStatus() {
                return status;
        }

        /**
         * Blocked and status are separate fields, and nothing here ties them together, so a device
         * can be ENABLED and blocked at once.
         */
        public boolean isBlocked() {
                return blocked;
        }

        /**
         * Tests the raw field rather than the getter, so it is true only while identifyPersonTypes
         * has never been set or has been set to null.
         */
        public boolean isOldEmployeeDevice() {
                return identifyPersonTypes == null;
        }

        public boolean isRegistered() {
                return registered;
        }

        public void setAppVersion(String appVersion) {
                this.appVersion = appVersion;
        }

        public void setApplication(Application application) {
                this.application = application;
        }

        public void setAssignedGroup(UserGroup assignedGroup) {
                this.assignedGroup = assignedGroup;
        }

        public void setAssignedUser(Person assignedUser) {
                this.assignedUser = assignedUser;
        }

        public void setBlocked(boolean blocked) {
                this.blocked = blocked;
        }

        public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
        }

        public void setCustomer(Customer customer) {
                this.customer = customer;
        }

        public void setDefaultConfiguration(PeripheralConfiguration defaultConfiguration) {
                this.defaultConfiguration = defaultConfiguration;
        }

        public void setDescription(String description) {
                this.description = description;
        }

        /**
         * Sets the String deviceCode; the Long id is set only by setDeviceId.
         */
        public void setDeviceCode(String deviceId) {
                this.deviceCode = deviceId;
        }

        public void setDeviceId(Long id) {
                this.deviceId = id;
        }

        public void setHardwareId(String hardwareId) {
                this.hardwareId = hardwareId;
        }

        /**
         * Passing null returns the field to its unset state, so isOldEmployeeDevice becomes true
         * again and the getter goes back to 1.
         */
        public void setIdentifyPersonTypes(Integer identifyPersonTypes) {
                this.identifyPersonTypes = identifyPersonTypes;
        }

        public void setLastModifiedTime(String lastModifiedTime) {
                this.lastModifiedTime = lastModifiedTime;
        }

        public void setLocation(PhysicalLocationView location) {
                this.location = location;
        }

        public void setModifiedAt(String modifiedAt) {
                this.modifiedAt = modifiedAt;
        }

        public void setNetworkid(String networkid) {
                this.networkid = networkid;
        }

        public void setOperatingSystem(String operatingSystem) {
                this.operatingSystem = operatingSystem;
        }

        public void setOsVersion(String osVersion) {
                this.osVersion = osVersion;
        }

        public void setPeripherals(Collection<Peripheral> peripherals) {
                this.peripherals = peripherals;
        }

        public void setRegistered(boolean registered) {
                this.registered = registered;
        }

        public void setStatus(DeviceStatus status) {
                this.status = status;
        }
}
