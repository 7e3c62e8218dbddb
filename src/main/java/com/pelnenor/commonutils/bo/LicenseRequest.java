package com.pelnenor.commonutils.bo;

import java.util.List;

public class LicenseRequest {

	/**
	 * Carries the current license with the components and products being asked for.
	 */
	private LicenseContent existingLicense;
	private List<String> components;
	private List<String> products;

	public LicenseRequest() {
	}

	/**
	 * @return the components
	 */
	public List<String> getComponents() {
		return components;
	}

	/**
	 * @return the existingLicense
	 */
	public LicenseContent getExistingLicense() {
		return existingLicense;
	}

	/**
	 * @return the products
	 */
	public List<String> getProducts() {
		return products;
	}

	/**
	 * @param existingLicense the existingLicense to set
	 */
	public void setExistingLicense(LicenseContent existingLicense) {
		this.existingLicense = existingLicense;
	}

	/**
	 * @param existingLicense
	 * @param components
	 * @param products
	 */
	public LicenseRequest(LicenseContent existingLicense, List<String> components, List<String> products) {
		this.existingLicense = existingLicense;
		this.components = components;
		this.products = products;
	}
}
