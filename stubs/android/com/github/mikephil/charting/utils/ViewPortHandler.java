/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry the build uses
 * serves: only the members the work-hour chart screen calls, with the library's names.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    /**
     * Always empty here; the library sizes it to the chart's content area.
     */
    protected RectF mContentRect = new RectF();

    public RectF getContentRect() {
        return mContentRect;
    }
}
