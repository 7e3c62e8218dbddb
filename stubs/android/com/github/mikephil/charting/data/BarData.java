/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry the build uses
 * serves: only the members the work-hour chart screen calls, with the library's names.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {

    private final List<IBarDataSet> mDataSets;
    private ValueFormatter mValueFormatter;
    private float mValueTextSize;

    public BarData(List<IBarDataSet> dataSets) {
        mDataSets = dataSets;
    }

    /**
     * The library applies this to every data set.
     */
    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }
}
