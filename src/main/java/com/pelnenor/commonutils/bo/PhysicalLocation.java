/*
 * Holds one location record with its name, code, description and coordinates, plus sets of related
 * access mappings, action tokens, devices, roster items and visit jobs, all set and read through
 * plain accessors. Equality and hashing use only the customer and the location code. Two instances
 * with different ids, names or coordinates therefore compare equal when those two fields match.
 * The id and the related sets play no part in identity, so equals never walks the collections.
 */
package com.pelnenor.commonutils.bo;

import java.util.Set;

public class PhysicalLocation extends BaseTimestampEntity {

    /**
     * This set and physicalLocationMappings share the AccessLocationMapping type but are stored
     * and exposed independently; nothing here keeps them in step.
     */
    private Set<AccessLocationMapping> accessLocationMappings;
    private Customer customer;
    private String description;
    private Set<ActionToken> deviceActionTokens;
    private Set<Device> devices;
    /**
     * Not used by equals or hashCode, so a stored and an unsaved instance with the same customer
     * and code are equal.
     */
    private Long id;
    private Double latitude;
    private String locationCode;
    private Double longitude;
    private String name;
    private Set<AccessLocationMapping> physicalLocationMappings;
    private Set<RosterItem> rosterItems;
    private Set<VisitJob> visitJobs;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PhysicalLocation other = (PhysicalLocation) obj;
        if (customer == null) {
            if (other.customer != null) {
                return false;
            }
        } else if (!customer.equals(other.customer)) {
            return false;
        }
        if (locationCode == null) {
            if (other.locationCode != null) {
                return false;
            }
        } else if (!locationCode.equals(other.locationCode)) {
            return false;
        }
        return true;
    }

    public Set<AccessLocationMapping> getAccessLocationMappings() {
        return accessLocationMappings;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getDescription() {
        return description;
    }

    public Set<ActionToken> getDeviceActionTokens() {
        return deviceActionTokens;
    }

    public Set<Device> getDevices() {
        return devices;
    }

    public Long getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public Set<AccessLocationMapping> getPhysicalLocationMappings() {
        return physicalLocationMappings;
    }

    public Set<RosterItem> getRosterItems() {
        return rosterItems;
    }

    public Set<VisitJob> getVisitJobs() {
        return visitJobs;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((customer == null) ? 0 : customer.hashCode());
        result = prime * result + ((locationCode == null) ? 0 : locationCode.hashCode());
        return result;
    }

    public void setAccessLocationMappings(Set<AccessLocationMapping> accessLocationMappings) {
        this.accessLocationMappings = accessLocationMappings;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceActionTokens(Set<ActionToken> deviceActionTokens) {
        this.deviceActionTokens = deviceActionTokens;
    }

    public void setDevices(Set<Device> devices) {
        this.devices = devices;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhysicalLocationMappings(Set<AccessLocationMapping> physicalLocationMappings) {
        this.physicalLocationMappings = physicalLocationMappings;
    }

    public void setRosterItems(Set<RosterItem> rosterItems) {
        this.rosterItems = rosterItems;
    }

    public void setVisitJobs(Set<VisitJob> visitJobs) {
        this.visitJobs = visitJobs;
    }

}
