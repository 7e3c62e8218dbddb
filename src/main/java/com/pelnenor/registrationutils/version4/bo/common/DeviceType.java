/*
 * Converts between device kinds and integer codes, -1 for Server and 1 for Client; any other code,
 * including 0, throws AssertionError.
 */
package com.pelnenor.registrationutils.version4.bo.common;

public enum DeviceType {

	Server(-1),
	Client(1);

	private final int value;

	DeviceType(int value) {
		this.value = value;
	}

	public static DeviceType getEnumValue(int value) {

		switch (value) {
			case -1:
				return Server;

			case 1:
				return Client;

			default:
				throw new AssertionError("Invalid value");
		}
	}

	public int getValue() {
		return this.value;
	}
}
