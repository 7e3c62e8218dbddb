/*
 * Converts execution policy integers 0 to 4 into constants, with getValue giving the integer back.
 */
package com.pelnenor.registrationutils.version4.bo.common;

public enum EventExecutionPolicy
{
	NotDefined(0),
	Sequential(1),
	SequentialCircularMustComplete(2),
	Circular(3),
	RandomAccess(4);

	private final int value;

	private EventExecutionPolicy(int value) {
		this.value = value;
	}

	public static EventExecutionPolicy getEnumValue(int value) {
		switch (value) {
			case 0:
				return NotDefined;

			case 1:
				return Sequential;

			case 2:
				return SequentialCircularMustComplete;

			case 3:
				return Circular;

			case 4:
				return RandomAccess;

			// Unknown codes throw AssertionError rather than falling back to NotDefined, so
			// callers must pass a value from 0 to 4.
			default:
				throw new AssertionError("Invalid value");
		}
	}

	public int getValue() {
		return value;
	}
}
