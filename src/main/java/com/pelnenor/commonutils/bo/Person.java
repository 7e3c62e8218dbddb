/*
 * Models a person record used for sync, holding contact, address, credential and identification
 * fields along with blocked and deleted flags. Identity is the personId, which equals, hashCode
 * and the getPrimaryKey/setPrimaryKey pair all use. copy produces a new Person sharing the same
 * field values, including the inherited system id and timestamps. The nested PersonType enum gives
 * each type an index and a binary value through BinaryEnum.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.util.BinaryEnum;

public class Person extends SyncEntity {

	/**
	 * EMPLOYEE has index 0 and binary 1, and VISITOR has index 1 and binary 2, so each binary
	 * value is 1 shifted left by its index.
	 */
	public static enum PersonType implements BinaryEnum {
		EMPLOYEE(0, 1), VISITOR(1, 2);
		private final int index;
		private final int binary;

		PersonType(int index, int binary) {
			this.index = index;
			this.binary = binary;
		}

		@Override
		public int getBinary() {
			return this.binary;
		}

		@Override
		public int getIndex() {
			return this.index;
		}
	}

	private String address1;

	private String address2;

	private String barCode;

	private boolean blocked = false;

	private String cardNumber;

	private String city;

	private String country;

	private CustomData customData;

	private Customer customer;

	private boolean deleted = false;

	private String email;

	private String employeeCode;

	private String firstName;

	private String lastName;

	private String password;

	private Long personId;

	private String primaryTelephone;

	private String rfid;

	private String stateProvinceRegion;

	/**
	 * Raw image bytes; both copy and the getter hand out this same array, not a clone.
	 */
	private byte[] thumbnail;

	/**
	 * Boxed, so null is a third state distinct from false.
	 */
	private Boolean usePassword;

	private String zipOrPostalCode;

	/**
	 * Copies each field declared here and the inherited systemId, createdAt and modifiedAt. The
	 * copy is shallow: thumbnail, customer and customData are shared references, so mutating the
	 * array or those objects affects both instances.
	 */
	public Person copy() {
		Person dp = new Person();
		dp.personId = this.personId;
		dp.firstName = this.firstName;
		dp.lastName = this.lastName;
		dp.employeeCode = this.employeeCode;
		dp.email = this.email;
		dp.rfid = this.rfid;
		dp.barCode = this.barCode;
		dp.address1 = this.address1;
		dp.address2 = this.address2;
		dp.primaryTelephone = this.primaryTelephone;
		dp.customer = this.customer;
		dp.password = this.password;
		dp.usePassword = this.usePassword;
		dp.cardNumber = this.cardNumber;
		dp.city = this.city;
		dp.country = this.country;
		dp.stateProvinceRegion = this.stateProvinceRegion;
		dp.zipOrPostalCode = this.zipOrPostalCode;
		dp.thumbnail = this.thumbnail;
		dp.customData = this.customData;
		dp.deleted = this.deleted;
		dp.blocked = this.blocked;
		dp.setSystemId(getSystemId());
		dp.setCreatedAt(getCreatedAt());
		dp.setModifiedAt(getModifiedAt());
		return dp;
	}

	/**
	 * Equal only when the other person has a non-null personId equal to this one; names, codes and
	 * flags play no part.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Person) {
			Person p = (Person) obj;
			if (p.getPersonId() != null && p.getPersonId().equals(personId)) {
				return true;
			}
		}
		return false;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getBarCode() {
		return barCode;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * Declared as Object although the field is a CustomData, so callers must cast the result to
	 * use its type.
	 */
	public Object getCustomData() {
		return customData;
	}

	public Customer getCustomer() {
		return customer;
	}

	public String getEmail() {
		return email;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPassword() {
		return password;
	}

	public Long getPersonId() {
		return this.personId;
	}

	/**
	 * Alias for personId; setPrimaryKey writes the same field.
	 */
	public Long getPrimaryKey() {
		return this.personId;
	}

	public String getPrimaryTelephone() {
		return primaryTelephone;
	}

	public String getRfid() {
		return rfid;
	}

	public String getStateProvinceRegion() {
		return stateProvinceRegion;
	}

	public byte[] getThumbnail() {
		return thumbnail;
	}

	public Boolean getUsePassword() {
		return usePassword;
	}

	public String getZipOrPostalCode() {
		return zipOrPostalCode;
	}

	/**
	 * Hashes personId directly, so it must be set before a Person is hashed or put in a hashed
	 * collection.
	 */
	public int hashCode() {
		return personId.hashCode();
	}

	public boolean isBlocked() {
		return blocked;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCustomData(CustomData customData) {
		this.customData = customData;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public void setPrimaryKey(Long key) {
		this.personId = key;
	}

	public void setPrimaryTelephone(String primaryTelephone) {
		this.primaryTelephone = primaryTelephone;
	}

	public void setRfid(String rfid) {
		this.rfid = rfid;
	}

	public void setStateProvinceRegion(String stateProvinceRegion) {
		this.stateProvinceRegion = stateProvinceRegion;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setUsePassword(Boolean usePassword) {
		this.usePassword = usePassword;
	}

	public void setZipOrPostalCode(String zipOrPostalCode) {
		this.zipOrPostalCode = zipOrPostalCode;
	}

	/**
	 * Joins first and last name with one space. A null part prints as the text null, so a first
	 * name with no last name ends in " null".
	 */
	@Override
	public String toString() {
		return firstName + " " + lastName;
	}
}
