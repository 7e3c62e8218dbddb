package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.view.sync.PassIdDataView;
import com.pelnenor.commonutils.bo.view.sync.PassView;
import com.pelnenor.commonutils.bo.view.sync.SyncPassView;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Pass extends BaseTimestampEntity {

	private Long id;

	private String passCode;
	private List<PassIdData> passIdDataList;

	private String systemId;

	public Pass() {
		super();
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @return the passCode
	 */
	public String getPassCode() {
		return passCode;
	}

	/**
	 * @return the passIdDataList
	 */
	public List<PassIdData> getPassIdDataList() {
		return passIdDataList;
	}

	/**
	 * @param passIdDataList
	 * @return the view of this pass with the given id data
	 */
	public PassView getPassView(List<PassIdData> passIdDataList) {
		Set<PassIdDataView> passIdDataViewList = new HashSet<>();
		for (PassIdData passIdData : passIdDataList) {
			passIdDataViewList.add(new PassIdDataView(passIdData.getPassCode(), passIdData.getPassIdType()));
		}
		return new PassView(passCode, passIdDataViewList);
	}

	/**
	 * @return the systemId
	 */
	public String getSystemId() {
		return systemId;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @param passCode the passCode to set
	 */
	public void setPassCode(String passCode) {
		this.passCode = passCode;
	}

	/**
	 * @param passIdDataList the passIdDataList to set
	 */
	public void setPassIdDataList(List<PassIdData> passIdDataList) {
		this.passIdDataList = passIdDataList;
	}

	/**
	 * @param systemId the systemId to set
	 */
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	/**
	 * @param passCode
	 */
	public Pass(String passCode) {
		// Both timestamps are set to the current time for a new pass.
		this.passCode = passCode;
		this.setCreatedAt(new Date());
		this.setModifiedAt(new Date());
	}

	/**
	 * @param pass
	 */
	public Pass(SyncPassView pass) {
		// Timestamps are copied from the sync view rather than reset, so the sync times are kept.
		this.passCode = pass.getPassCode();
		this.systemId = pass.getSystemId();
		this.setCreatedAt(pass.getCreatedAt());
		this.setModifiedAt(pass.getModifiedAt());
	}
}
