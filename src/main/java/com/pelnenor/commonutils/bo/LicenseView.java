package com.pelnenor.commonutils.bo;

import java.util.List;

public class LicenseView {

	/**
	 * Defaults to true, so a new view asks for a license unless it is cleared.
	 */
	private boolean requestLicense = true;
	private List<LicenseStatus> licenseStatus;
	private LicenseContent license;

	public LicenseView() {
		super();
	}

	/**
	 * @return the license
	 */
	public LicenseContent getLicense() {
		return license;
	}

	/**
	 * @return the licenseStatus
	 */
	public List<LicenseStatus> getLicenseStatus() {
		return licenseStatus;
	}

	/**
	 * @return the requestLicense
	 */
	public boolean isRequestLicense() {
		return requestLicense;
	}

	/**
	 * @param requestLicense the requestLicense to set
	 */
	public void setRequestLicense(boolean requestLicense) {
		this.requestLicense = requestLicense;
	}

	/**
	 * @param licenseStatus
	 * @param license
	 */
	public LicenseView(List<LicenseStatus> licenseStatus, LicenseContent license) {
		this.licenseStatus = licenseStatus;
		this.license = license;
	}
}
