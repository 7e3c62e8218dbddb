/*
 * Keeps the display width and height in pixels in static fields, filled by setDisplayParameters
 * from Display.getSize. Both getters return 0 until it has been called once.
 */
package com.pelnenor.ncheckcloud.logic;

import android.graphics.Point;
import android.view.Display;

public class DeviceManager {

    private static int sDisplayWidth;
    private static int sDisplayHeight;

    public static int getDisplayHeight() {
        return sDisplayHeight;
    }

    public static int getDisplayWidth() {
        return sDisplayWidth;
    }

    public static void setDisplayParameters(Display display) {
        Point size = new Point();
        display.getSize(size);
        sDisplayWidth = size.x;
        sDisplayHeight = size.y;
    }
}
