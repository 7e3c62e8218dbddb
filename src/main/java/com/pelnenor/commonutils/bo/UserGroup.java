/*
 * Represents a named user group owned by a customer, with an optional deletion date. Identity
 * depends only on groupCode: equals, hashCode and toString all use that one field, and they ignore
 * groupId and the other fields.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;
import java.util.Objects;

public class UserGroup extends BaseTimestampEntity {

	private Customer customer;
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date deletedDate;
	private String description;
	private String groupCode;
	private Long groupId;

	/**
	 * Two groups with the same groupCode are equal even if their groupId differs, and two groups
	 * whose codes are both null are also equal; instanceof means a subclass instance can be equal
	 * too.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof UserGroup) {
			return Objects.equals(((UserGroup) obj).getGroupCode(), this.groupCode);
		}
		return false;
	}

	public Customer getCustomer() {
		return customer;
	}

	public Date getDeletedDate() {
		return deletedDate;
	}

	public String getDescription() {
		return description;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public Long getGroupId() {
		return groupId;
	}

	/**
	 * Hashes only groupCode, which matches equals; a null code hashes to 31. Changing groupCode
	 * while the group sits in a HashSet or HashMap key makes it impossible to find.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(this.groupCode);
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setDeletedDate(Date deletedDate) {
		this.deletedDate = deletedDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	/**
	 * Returns the raw code, so a group with no code yields null here instead of the text "null".
	 */
	@Override
	public String toString() {
		return this.groupCode;
	}

}
