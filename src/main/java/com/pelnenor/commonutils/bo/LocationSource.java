package com.pelnenor.commonutils.bo;

public enum LocationSource {
	
	/**
	 * Where a location actually came from; NOT_AVAILABLE covers the case where neither source gave
	 * one.
	 */
	NOT_AVAILABLE, GPS, PREDEFINED

}
