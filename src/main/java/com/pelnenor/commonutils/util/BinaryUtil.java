/*
 * Turns an int bitmask into a list of chosen items. The items are sorted by index, and bit n,
 * counted from the least significant, picks the item at position n.
 */
package com.pelnenor.commonutils.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BinaryUtil {

	private final static Character BINARY_1 = '1';

	/**
	 * Reversing the binary string puts bit 0 first, so each character lines up with a list
	 * position. For example, 6 is "110", reversed to "011", which picks items 1 and 2, and 0 picks
	 * nothing. Bits past the end of the list are ignored.
	 */
	private static <T> List<T> getSelectedList(final int binarySelection, final List<T> objectList) {
		final List<Boolean> selectableBinaryList = new ArrayList<>();
		final StringBuilder reversedSelectedBinary = new StringBuilder(Integer.toBinaryString(binarySelection));
		final String selectedBinary = reversedSelectedBinary.reverse().toString();
		for (final char binary : selectedBinary.toCharArray()) {
			selectableBinaryList.add(BINARY_1.equals(binary));
		}

		final List<T> selectedList = new ArrayList<>();
		for (int index = 0; index < Math.min(selectableBinaryList.size(), objectList.size()); index++) {
			if (selectableBinaryList.get(index)) {
				selectedList.add(objectList.get(index));
			}
		}
		return selectedList;
	}

	public static <T extends BinaryEnum> List<T> getSelectionFromBinarySelection(final int binarySelection, final T[] selectable) {
		// Arrays.asList is backed by the caller's array, so the sort below also reorders that
		// array.
		final List<T> objectList = Arrays.asList(selectable);
		Collections.sort(objectList, new Comparator<T>() {
			@Override
			public int compare(final T binaryObj1, final T binaryObj2) {
				return Integer.compare(binaryObj1.getIndex(), binaryObj2.getIndex());
			}
		});

		return getSelectedList(binarySelection, objectList);
	}
}
