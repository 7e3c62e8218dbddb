/*
 * Lists identifier subtypes, each tied to a broader IdDataType, and converts the biometric and
 * secret subtypes to and from BiometricType.
 */
package com.pelnenor.commonutils.bo;

public enum IdDataSubType {
	USER_ID(IdDataType.ID), BARCODE(IdDataType.ID), RFID(IdDataType.ID), FACE(IdDataType.BIOMETRIC), FINGER(IdDataType.BIOMETRIC), IRIS(IdDataType.BIOMETRIC),

	SECRET(IdDataType.SECRET),

	LICENSE_PLATE(IdDataType.ID);

	private IdDataType idType;

	private IdDataSubType(IdDataType idType) {
		this.idType = idType;
	}

	public IdDataType getIdType() {
		return idType;
	}

	/**
	 * Maps FINGER, IRIS, FACE and SECRET to their BiometricType. Any other subtype, such as
	 * BARCODE, gives null, and a null argument throws NullPointerException.
	 */
	public static BiometricType getBiometricType(IdDataSubType eventSubType) {
		switch (eventSubType) {
			case FINGER:
				return BiometricType.finger;

			case IRIS:
				return BiometricType.iris;

			case FACE:
				return BiometricType.face;

			case SECRET:
				return BiometricType.secret;
			default:
				return null;
		}
	}
	
	/**
	 * Inverse of getBiometricType; any value not listed here gives null.
	 */
	public static IdDataSubType getRegisterEventDataSubType(BiometricType biometricType) {
		switch (biometricType) {
			case finger:
				return FINGER;
			case iris:
				return IRIS;
			case face:
				return FACE;
			case secret:
				return SECRET;
			default:
				return null;
		}
	}

}
