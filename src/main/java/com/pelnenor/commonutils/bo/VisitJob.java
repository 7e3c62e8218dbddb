/*
 * Defines a kind of visit job that a customer offers. It has a name, description, location and raw
 * configuration bytes, plus flags for public and kiosk access and automatic scheduling. Slot
 * length and slot occupancy drive booking. Field initialisers set the defaults, and the two slot
 * getters turn null into 0 so callers always get a usable number.
 */
package com.pelnenor.commonutils.bo;

public class VisitJob extends BaseTimestampEntity {

	private Customer customer;
	private Long id;
	/**
	 * Stored and returned as the same array, so edits made through the getter change this job's
	 * configuration.
	 */
	private byte[] jobConfiguration;
	private String jobDescription;
	private String jobName;
	private PhysicalLocation visitJobLocation;
	/**
	 * Defaults: open to the public, not open at a kiosk, and scheduled automatically; any instance
	 * that never calls the setters keeps these values.
	 */
	private boolean publicAccessible = true;
	private boolean kioskAccessible = false;
	private boolean autoSchedule = true;
	/**
	 * Boxed Integers that start at 0 but can be set to null by their setters.
	 */
	private Integer slotTime = 0;
	private Integer slotOccupancy = 0;

	public Customer getCustomer() {
		return customer;
	}

	public Long getId() {
		return id;
	}

	public byte[] getJobConfiguration() {
		return jobConfiguration;
	}

	public String getJobDescription() {
		return jobDescription;
	}

	public String getJobName() {
		return jobName;
	}

	/**
	 * Masks a stored null. For example, setSlotOccupancy(null) stores null, yet getSlotOccupancy()
	 * returns 0, so a serializer using the getter reports 0.
	 */
	public Integer getSlotOccupancy() {
		return slotOccupancy == null ? 0 : slotOccupancy;
	}
	/**
	 * Returns 0 for a null slotTime in the same way as getSlotOccupancy, so code reading through
	 * the getter never unboxes a null.
	 */
	public Integer getSlotTime() {
		return slotTime == null ? 0 : slotTime;
	}

	public PhysicalLocation getVisitJobLocation() {
		return visitJobLocation;
	}

	public boolean isAutoSchedule() {
		return autoSchedule;
	}
	/**
	 * @return the kioskAccessible
	 */
	public boolean isKioskAccessible() {
		return kioskAccessible;
	}

	public boolean isPublicAccessible() {
		return publicAccessible;
	}

	public void setAutoSchedule(boolean autoSchedule) {
		this.autoSchedule = autoSchedule;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setId(Long id) {
		this.id = id;
	}
	public void setJobConfiguration(byte[] jobConfiguration) {
		this.jobConfiguration = jobConfiguration;
	}

	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	/**
	 * @param kioskAccessible the kioskAccessible to set
	 */
	public void setKioskAccessible(boolean kioskAccessible) {
		this.kioskAccessible = kioskAccessible;
	}
	public void setPublicAccessible(boolean publicAccessible) {
		this.publicAccessible = publicAccessible;
	}

	public void setSlotOccupancy(Integer slotOccupancy) {
		this.slotOccupancy = slotOccupancy;
	}
	public void setSlotTime(Integer slotTime) {
		this.slotTime = slotTime;
	}

	public void setVisitJobLocation(PhysicalLocation visitJobLocation) {
		this.visitJobLocation = visitJobLocation;
	}

}
