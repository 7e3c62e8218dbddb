/*
 * Flat data holder for a person's details, contact data, blocked and deleted flags, and custom
 * data. Every field is a plain property read and written through getters and setters, with no
 * validation or derived values.
 */
package com.pelnenor.commonutils.bo.view;

import java.util.Date;
import java.util.Map;

public class PersonView
{
	private Long personId;
	private Date createdAt;
	private String firstName;
	private String lastName;
	private String address1;
	private String address2;
	private String city;
	private String country;
	private String zipOrPostalCode;
	private String email;
	private String primaryTelephone;
	private String stateProvinceRegion;
	private String membership;
	private String employeeCode;
	/**
	 * Custom data as a raw JSON string. Nothing here keeps it in step with the customdata map, so
	 * setting one leaves the other unchanged.
	 */
	private String customDataJson;
	/**
	 * Boxed, so it can be null when unset, unlike deleted, which defaults to false.
	 */
	private Boolean isBlocked;
	private boolean deleted;
	/**
	 * Custom data as key-value pairs, stored as the given map reference.
	 */
	private Map<String, String> customdata;

	public String getAddress1()
	{
		return address1;
	}

	public String getAddress2()
	{
		return address2;
	}

	/**
	 * Returns the same field as getIsBlocked, so the flag can be read through either getter name.
	 */
	public Boolean getBlocked()
	{
		return isBlocked;
	}

	public String getCity()
	{
		return city;
	}

	public String getCountry()
	{
		return country;
	}

	public Date getCreatedAt()
	{
		return createdAt;
	}

	public String getCustomDataJson()
	{
		return customDataJson;
	}

	public Map<String, String> getCustomdata()
	{
		return customdata;
	}

	public String getEmail()
	{
		return email;
	}

	public String getEmployeeCode()
	{
		return employeeCode;
	}

	public String getFirstName()
	{
		return firstName;
	}

	/**
	 * Gives the same value as getBlocked and returns null when the flag was never set.
	 */
	public Boolean getIsBlocked()
	{
		return isBlocked;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getMembership()
	{
		return membership;
	}

	public Long getPersonId()
	{
		return personId;
	}

	public String getPrimaryTelephone()
	{
		return primaryTelephone;
	}

	public String getStateProvinceRegion()
	{
		return stateProvinceRegion;
	}

	public String getZipOrPostalCode()
	{
		return zipOrPostalCode;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	public void setAddress1(String address1)
	{
		this.address1 = address1;
	}

	public void setAddress2(String address2)
	{
		this.address2 = address2;
	}

	/**
	 * This is the only setter for the flag; there is no setIsBlocked, so values read through
	 * getIsBlocked are written here.
	 */
	public void setBlocked(Boolean isBlocked)
	{
		this.isBlocked = isBlocked;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public void setCreatedAt(Date createdAt)
	{
		this.createdAt = createdAt;
	}

	public void setCustomDataJson(String customDataJson)
	{
		this.customDataJson = customDataJson;
	}

	public void setCustomdata(Map<String, String> customdata)
	{
		this.customdata = customdata;
	}

	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setEmployeeCode(String employeeCode)
	{
		this.employeeCode = employeeCode;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public void setMembership(String membership)
	{
		this.membership = membership;
	}

	public void setPersonId(Long personId)
	{
		this.personId = personId;
	}

	public void setPrimaryTelephone(String primaryTelephone)
	{
		this.primaryTelephone = primaryTelephone;
	}

	public void setStateProvinceRegion(String stateProvinceRegion)
	{
		this.stateProvinceRegion = stateProvinceRegion;
	}

	public void setZipOrPostalCode(String zipOrPostalCode)
	{
		this.zipOrPostalCode = zipOrPostalCode;
	}
}
