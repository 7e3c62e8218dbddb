/*
 * Ties a pass code of a given IdDataSubType to a pass, kept both as the Pass object and as its
 * passId; the two are set independently.
 */
package com.pelnenor.commonutils.bo;

import java.util.Date;

public class PassIdData extends BaseTimestampEntity {

	private Long id;

	private String passCode;

	private IdDataSubType passIdType;

	private Long passId;

	private Pass pass;

	public PassIdData() {
	}

	public Long getId() {
		return id;
	}

	public Pass getPass() {
		return pass;
	}

	public String getPassCode() {
		return passCode;
	}

	public Long getPassId() {
		return passId;
	}

	public IdDataSubType getPassIdType() {
		return passIdType;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setPass(Pass pass) {
		this.pass = pass;
	}

	public void setPassCode(String passCode) {
		this.passCode = passCode;
	}

	public void setPassId(Long passId) {
		this.passId = passId;
	}

	public void setPassIdType(IdDataSubType passIdType) {
		this.passIdType = passIdType;
	}

	/**
	 * Sets the code, type and pass id and stamps both timestamps with the current time; id and the
	 * pass object stay null.
	 */
	public PassIdData(String passCode, IdDataSubType passIdType, Long passId) {
		this.passCode = passCode;
		this.passIdType = passIdType;
		this.passId = passId;

		setCreatedAt(new Date());
		setModifiedAt(new Date());
	}
}
