/*
 * Maps device status integers 0, 1 and 2 to constants and back; getEnumValue throws AssertionError
 * for any other integer.
 */
package com.pelnenor.registrationutils.version4.bo.common;

public enum DeviceStatus {

	NotDefined(0),
	Blocked(1),
	Active(2);

	private final int value;

	DeviceStatus(int value) {
		this.value = value;
	}

	public static DeviceStatus getEnumValue(int value) {

		switch (value) {
			case 0:
				return NotDefined;

			case 1:
				return Blocked;

			case 2:
				return Active;

			default:
				throw new AssertionError("Invalid value");
		}
	}

	public int getValue() {
		return value;
	}
}
