/*
 * Converts user status codes 0 to 3 to constants and back; getEnumValue throws AssertionError for
 * any other integer, so 3 (Deleted) is the highest accepted code.
 */
package com.pelnenor.registrationutils.version4.bo.common;

public enum UserStatus {

	NotDefined(0),
	Blocked(1),
	Active(2),
	Deleted(3);

	private final int value;

	UserStatus(int value) {
		this.value = value;
	}

	public static UserStatus getEnumValue(int value) {

		switch (value) {
			case 0:
				return NotDefined;

			case 1:
				return UserStatus.Blocked;

			case 2:
				return Active;

			case 3:
				return Deleted;

			default:
				throw new AssertionError("Invalid value");
		}
	}

	public int getValue() {
		return value;
	}
}
