/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry the build uses
 * serves: only the members the work-hour chart screen calls, with the library's names.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * The library's default position is TOP.
     */
    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    protected float mLabelRotationAngle = 0f;

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }
}
