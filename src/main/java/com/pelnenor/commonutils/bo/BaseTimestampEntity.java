/*
 * Holds the creation and modification times that subclasses share as two Date fields. Jackson
 * reads and writes both through the custom date converters named on each field, and plain getters
 * and setters expose them.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

/**
 * Base class for server records that carry creation and modification times.
 */
public abstract class BaseTimestampEntity {

	/**
	 * The converters are declared on the private field, and Jackson applies them to the whole
	 * createdAt property, accessors included.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date createdAt;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date modifiedAt;

	public Date getCreatedAt() {
		return createdAt;
	}

	public Date getModifiedAt() {
		return modifiedAt;
	}

	/**
	 * Stores the given Date object itself, so later changes to it by the caller show through
	 * getCreatedAt.
	 */
	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setModifiedAt(Date modifiedAt) {
		this.modifiedAt = modifiedAt;
	}

}
