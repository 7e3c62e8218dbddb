/*
 * Loads a work-hour report for a date range and shows it as a horizontal bar chart. onCreateView
 * reads the range and grouping from the fragment arguments. onViewCreated then requests the report
 * from RemoteDataViewModel and observes its LiveData, and a successful response becomes one bar
 * per report period, labelled by date and valued in hours. The chart axes and a custom value
 * renderer are configured each time data arrives, before the data is set and the chart redrawn.
 * While started, it also handles certificate-trust events from EventBus, passing them to
 * TrustDialogUtil only while its flag says no dialog is open.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.WorkHourGroupType;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.EventPublisherEvent;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.FragmentWorkHourReportBinding;
import com.pelnenor.remote.viewmodel.RemoteDataViewModel;
import com.pelnenor.uiutils.util.TrustDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for showing work hour report.
 */
public class WorkHourReportFragment extends Fragment {

    private static final String LOG_TAG = WorkHourReportFragment.class.getSimpleName();
    /**
     * Legend label for the single bar data set.
     */
    private static final String SET_LABEL = "Work hours";
    private FragmentWorkHourReportBinding mFragmentWorkHourReportBinding;
    /**
     * Date bound passed unchanged to the report request; it is an empty string when the argument
     * is missing.
     */
    private String dateFrom;
    private boolean certificateAcceptDialogClosed = true;
    private String dateTo;
    /**
     * Chooses how bar labels are built: DAILY uses one date, while WEEKLY and MONTHLY use a
     * start-end range.
     */
    private WorkHourGroupType workHourGroupType;
    private RemoteDataViewModel mRemoteDataViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mFragmentWorkHourReportBinding = FragmentWorkHourReportBinding.inflate(inflater, container, false);
        mRemoteDataViewModel = new ViewModelProvider(this).get(RemoteDataViewModel.class);
        // Arguments are read here, before onViewCreated sends the request that uses them; the two
        // date keys default to an empty string, while the group type has no default.
        Bundle args = getArguments();
        dateFrom = args.getString("DATE_FROM", "");
        dateTo = args.getString("DATE_TO", "");
        workHourGroupType = (WorkHourGroupType) args.getSerializable("WORK_HOUR_GROUP_TYPE");
        return mFragmentWorkHourReportBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFragmentWorkHourReportBinding = null;
    }

    /**
     * Builds one bar per report row: the bar's x is the row index i and its y is the row's work
     * hours divided by 3600. The same index selects the row's label in xWeek, which
     * configureChartAppearance installs as the axis formatter.
     */
    private BarData createChartData(final List<ReportView> reportData) {
        final String[] xWeek = new String[reportData.size()];
        final ArrayList<String> xValues = new ArrayList<>();
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i < reportData.size(); i++) {
            // DAILY labels use the YMD report format of the period start; WEEKLY and MONTHLY join
            // the MD-formatted start and end with a hyphen.
            switch (workHourGroupType) {
                case DAILY:
                    xWeek[i] = DateUtil.getYMDReportFormat().format(reportData.get(i).getPeriodStart());
                    break;
                case WEEKLY:
                case MONTHLY:
                    xWeek[i] = DateUtil.getMDReportFormat().format(reportData.get(i).getPeriodStart())
                            + "-" + DateUtil.getMDReportFormat().format(reportData.get(i).getPeriodEnd());
                    break;
            }
            xValues.add(String.valueOf(i));
            // Casting before dividing keeps fractions of an hour: 27000 becomes 7.5, whereas
            // integer division would give 7.
            float val = (float) reportData.get(i).getWorkHours() / (3600);
            barEntries.add(new BarEntry(i, val));
        }
        IBarDataSet set = new BarDataSet(barEntries, SET_LABEL);
        set.setDrawValues(true);
        ArrayList dataSets = new ArrayList<>();
        dataSets.add(set);
        BarData data = new BarData(dataSets);
        // Formats bar values as hours and whole minutes: 7.75 gives 7 hours plus 0.75 × 60 = 45
        // minutes, so "7h 45mins", and 8.0 gives "8h"; zero or negative values show no label.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value > 0) {
                    int hours = (int) value;
                    float floatFromInt = value - hours;
                    float decimalVal = floatFromInt * 60;
                    // Minutes are truncated, not rounded, so 7.99 (59.4 minutes) shows as "7h
                    // 59mins".
                    int minutes = (int) decimalVal;
                    if (minutes == 0) {
                        return hours + "h";
                    } else {
                        return hours + "h " + minutes + "mins";
                    }
                } else {
                    return "";
                }
            }
        });
        // The axes receive this call's labels before prepareChartData hands the data to the chart.
        configureChartAppearance(xWeek);
        return data;
    }

    /**
     * Reacts to the report request states: loading and complete toggle the progress view, and
     * success builds and shows the chart.
     */
    private void onResourceChanged(final ObserverResource observerResource) {
        if (observerResource instanceof ObserverLoading) {
            mFragmentWorkHourReportBinding.loading.setVisibility(View.VISIBLE);
        } else if (observerResource instanceof ObserverError) {
        } else if (observerResource instanceof ObserverSuccess) {
            // Unchecked cast: the report LiveData is taken to carry an NCheckResponse wrapping a
            // page of ReportView rows.
            final ObserverSuccess<NCheckResponse<PageData<ReportView>>> observerSuccess =
                    (ObserverSuccess<NCheckResponse<PageData<ReportView>>>) observerResource;
            final NCheckResponse<PageData<ReportView>> response = observerSuccess.getData();
            // A non-SUCCESS status shows an error toast, while a SUCCESS with a null return value
            // leaves the chart unchanged.
            if (response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                if (response.getReturnValue() != null) {
                    final BarData data = createChartData(response.getReturnValue().getData());
                    prepareChartData(data);
                }
            } else {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.chart_unidentified_error, getActivity());
            }
        } else if (observerResource instanceof ObserverComplete) {
            mFragmentWorkHourReportBinding.loading.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the posting thread. While the flag allows it, TrustDialogUtil takes the event and
     * its callback stores the reported dialog state; otherwise the event is marked NEGATIVE and
     * logged without opening a dialog.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final EventPublisherEvent event) {
        if (certificateAcceptDialogClosed) {
            TrustDialogUtil.trustSSLCertificate(getActivity(), event, dialogClosed -> {
                certificateAcceptDialogClosed = dialogClosed;
            }, getChildFragmentManager());
        } else {
            event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE);
            LoggerUtil.log(LOG_TAG, "onEvent SSLTrustDialog is already open.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request goes out on every view creation; the observer is bound to the view
        // lifecycle, so it detaches when onDestroyView clears the binding.
        mRemoteDataViewModel.getWorkHourReport(dateFrom, dateTo, workHourGroupType);
        mRemoteDataViewModel.getWorkHourReportLiveData().observe(getViewLifecycleOwner(),
                observerResource -> onResourceChanged((ObserverResource) observerResource));

    }

    /**
     * Called on each successful load, so the renderer and the axis formatter are replaced with
     * ones tied to the latest labels.
     */
    private void configureChartAppearance(final String[] xlabel) {
        mFragmentWorkHourReportBinding.fragmentHorizontalbarchartChart.getDescription()
                .setEnabled(false);
        // Value labels are drawn inside the bars rather than past their ends.
        mFragmentWorkHourReportBinding.fragmentHorizontalbarchartChart.setDrawValueAboveBar(false);
        BarChartCustomRenderer customRenderer = new BarChartCustomRenderer(mFragmentWorkHourReportBinding.fragmentHorizontalbarchartChart,
                mFragmentWorkHourReportBinding.fragmentHorizontalbarchartChart.getAnimator(),
                mFragmentWorkHourReportBinding.fragmentHorizontalbarchartChart.getViewPortHandler());
        mFragmentWorkHourReportBinding.fragmentHorizontalbarchartChart.setRenderer(customRenderer);
        XAxis xl = mFragmentWorkHourReportBinding.fragmentHorizontalbarchartChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps axis labels on whole indices so each one maps to a single bar's
        // entry in xlabel; for example, the value 2.0 shows xlabel[2].
        xl.setGranularityEnabled(true);
        xl.setGranularity(1f);
        xl.setDrawGridLines(false);
        xl.setLabelRotationAngle(-30f);
        xl.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The axis value is the bar index set in createChartData, truncated to an int to
                // pick its label.
                return xlabel[(int) value];
            }
        });
        // The axis from getAxisRight starts at zero and draws labels; the one from getAxisLeft
        // also starts at zero but hides its labels.
        YAxis leftAxis = mFragmentWorkHourReportBinding.fragmentHorizontalbarchartChart.getAxisRight();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawLabels(true);
        leftAxis.setEnabled(true);
        YAxis rightAxis = mFragmentWorkHourReportBinding.fragmentHorizontalbarchartChart.getAxisLeft();
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawLabels(false);
        rightAxis.setEnabled(true);
    }

    /**
     * Sets the value text size, then gives the data to the chart and invalidates it so the new
     * bars are drawn.
     */
    private void prepareChartData(final BarData data) {
        data.setValueTextSize(12f);
        mFragmentWorkHourReportBinding.fragmentHorizontalbarchartChart.setData(data);
        mFragmentWorkHourReportBinding.fragmentHorizontalbarchartChart.invalidate();
    }

    /**
     * Horizontal bar renderer that changes only where value labels are drawn.
     */
    public class BarChartCustomRenderer extends HorizontalBarChartRenderer {

        public BarChartCustomRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
        }

        @Override
        public void drawValue(final Canvas c, final String valueText, final float x, final float y, final int color) {
            mValuePaint.setColor(color);
            Utils.calcTextWidth(mValuePaint, valueText);
            // Keep the value label inside the visible content area
            if (mViewPortHandler.getContentRect().left > x) {
                c.drawText(valueText, mViewPortHandler.getContentRect().left, y, mValuePaint);
            } else {
                c.drawText(valueText, x, y, mValuePaint);
            }
        }
    }
}
