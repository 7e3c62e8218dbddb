/*
 * Pairs a Long data id with raw image bytes in two private fields.
 */
package com.pelnenor.commonutils.view;

public class BiometricDataView {

	private Long dataId;
	private byte[] image;
}
