/*
 * Pairs each occurrence kind with an integer code from 0 to 7, so integers can be turned into
 * constants and back.
 */
package com.pelnenor.registrationutils.version4.bo.common;

public enum OccurrenceType {

	NotDefined(0),
	Optional(1),
	Once(2),
	Hourly(3),
	Daily(4),
	Monthly(5),
	Yearly(6),
	CustomCalender(7);

	private final int value;

	OccurrenceType(int value) {
		this.value = value;
	}

	public static OccurrenceType getEnumValue(int value) {

		switch (value) {
			case 1:
				return Optional;

			case 2:
				return Once;

			case 3:
				return Hourly;

			case 4:
				return Daily;

			case 5:
				return Monthly;

			case 6:
				return Yearly;

			case 7:
				return CustomCalender;

			// Unlike the other code enums, any unlisted integer, including 0 and negatives, maps
			// to NotDefined instead of throwing.
			default:
				return NotDefined;

		}
	}

	public int getValue() {
		return value;
	}
}
