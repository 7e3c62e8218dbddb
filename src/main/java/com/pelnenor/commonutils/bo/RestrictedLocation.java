/*
 * Describes a restricted area by name, description, address, centre coordinates and radius, with
 * an assigned person or person id and a flag that allows bypass. It is a plain holder. The
 * assigned Person and assignedUserId are set separately, and nothing keeps them in step.
 */
package com.pelnenor.commonutils.bo;

public class RestrictedLocation {

    private String address;
    private Person assignedUser;
    private String name;
    private String description;
    /**
     * Stored as a whole number; no unit or range is enforced here.
     */
    private long radius;
    private double latitude;
    private double longitude;
    private boolean allowBypass;
    /**
     * A primitive behind a boxed getter and setter, so setLocationId(null) throws
     * NullPointerException on unboxing, and getLocationId never returns null.
     */
    private long locationId;
    /**
     * Boxed, unlike locationId, so it can be null when no user id is assigned.
     */
    private Long assignedUserId;

    public String getAddress() {
        return address;
    }

    public Person getAssignedUser() {
        return assignedUser;
    }

    public Long getAssignedUserId() {
        return assignedUserId;
    }

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public Long getLocationId() {
        return locationId;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public long getRadius() {
        return radius;
    }

    public boolean isAllowBypass() {
        return allowBypass;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAllowBypass(boolean allowBypass) {
        this.allowBypass = allowBypass;
    }

    public void setAssignedUser(Person assignedUser) {
        this.assignedUser = assignedUser;
    }

    public void setAssignedUserId(Long assignedUserId) {
        this.assignedUserId = assignedUserId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadius(long longval) {
        this.radius = longval;
    }

}
