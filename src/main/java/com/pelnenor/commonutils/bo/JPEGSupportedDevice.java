/*
 * Lists devices by name string; getName returns the string given to each constant.
 */
package com.pelnenor.commonutils.bo;

public enum JPEGSupportedDevice {
	NEXUS_9("Nexus 9");
	
	private String appExtension;
	
	JPEGSupportedDevice(String appExtension){
		this.appExtension = appExtension;
	}

	public String getName() {
		return appExtension;
	}
}
