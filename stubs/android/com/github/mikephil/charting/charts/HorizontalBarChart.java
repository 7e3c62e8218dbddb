/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry the build uses
 * serves: only the members the work-hour chart screen calls, with the library's names.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws nothing; keeps the data, axes and renderer it is given.
 */
public class HorizontalBarChart extends View implements BarDataProvider {

    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final ChartAnimator mAnimator = new ChartAnimator();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private HorizontalBarChartRenderer mRenderer;
    private boolean mDrawValueAboveBar = true;
    private BarData mData;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /**
     * Only stored and never drawn with, unlike MPAndroidChart, where the chart draws its bars and
     * values through this renderer.
     */
    public void setRenderer(HorizontalBarChartRenderer renderer) {
        mRenderer = renderer;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Only keeps the data, unlike MPAndroidChart, whose setData also calls notifyDataSetChanged.
     */
    public void setData(BarData data) {
        mData = data;
    }

    public BarData getData() {
        return mData;
    }
}
