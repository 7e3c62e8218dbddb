package com.pelnenor.commonutils.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * Screens at least 600dp wide (tablets, kiosks) count as large.
     */
    public static boolean largeWidthDevice(Context context) {
        // smallestScreenWidthDp does not change with orientation, so a phone turned sideways still
        // counts as small.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
