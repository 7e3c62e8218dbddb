/*
 * Defines three event kinds, each with a sequential index and a distinct power-of-two binary
 * value, and maps stored indexes back to constants.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.util.BinaryEnum;

import java.util.EnumSet;

public enum EventType implements BinaryEnum {
    CHECKIN(0, 1), CHECKOUT(1, 2), ACCESS(2, 4);
    private final int index;
    private final int binary;

    private EventType(int index, int binary) {
        this.index = index;
        this.binary = binary;
    }

    public static final EnumSet<EventType> ATTENDANCE_EVENT = EnumSet.of(CHECKIN, CHECKOUT);

    /**
     * Narrows value to int and matches 0, 1 or 2; any other index, such as 3, throws
     * UnsupportedOperationException.
     */
    public static EventType getEventType(long value) {
        switch ((int) value) {
            case 0:
                return CHECKIN;
            case 1:
                return CHECKOUT;
            case 2:
                return ACCESS;
        }
        throw new UnsupportedOperationException("index not mapped to an Enum");
    }

    @Override
    public int getBinary() {
        return this.binary;
    }

    @Override
    public int getIndex() {
        return this.index;
    }
}
