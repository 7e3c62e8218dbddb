/*
 * Shows a person's worked hours for today and for the current month, the expected shift hours, the
 * average daily hours, and today's first check-in and last check-out. Each resume requests the
 * current month's data through the remote view model, which returns either a ready summary or a
 * list of daily rows that is summed here. Both LiveData observers render into the same views and
 * then ask the device view model to refresh its work-hour timer. A third observer receives a live
 * ticker and, while the person is checked in, runs one CountDownTimer that redraws today's hours
 * every second, cancelled on pause and replaced whenever a new ticker arrives.
 */
package com.pelnenor.uiutils.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.bo.DeviceReportSummary;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.ReportSummary;
import com.pelnenor.commonutils.bo.WorkHourGroupType;
import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.ErrorUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.util.WorkHoursView;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.commonutils.viewmodel.OfflineDeviceDataViewModel;
import com.pelnenor.remote.viewmodel.RemoteDataViewModel;
import com.pelnenor.uiutils.R;
import com.pelnenor.uiutils.databinding.FragmentPersonReportBinding;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PersonReportFragment extends Fragment {
    public static final String TAG = PersonReportFragment.class.getSimpleName() + "_TAG";
    private static final String LOG_TAG = PersonReportFragment.class.getSimpleName();

    /**
     * Set in onCreateView and cleared in onDestroy; every observer and listener writes through it,
     * so all view updates expect it to be non-null.
     */
    private FragmentPersonReportBinding mFragmentPersonReportBinding;
    private OfflineDeviceDataViewModel mOfflineDeviceDataViewModel;
    private RemoteDataViewModel mRemoteDataViewModel;
    private DeviceViewModel mDeviceViewModel;
    /**
     * Holds the single running ticker. It is set only in the ticker observer and is cancelled and
     * nulled by stopWorkHourTimer or before a replacement is made, so null means nothing is
     * ticking.
     */
    private CountDownTimer workingHourCountDownTimer;

    /**
     * Factory with no arguments; the fragment takes no bundle and gets its data from settings and
     * view models.
     */
    public static PersonReportFragment newInstance() {
        return new PersonReportFragment();
    }

    /**
     * Starts a request whose result arrives on one of the two LiveData observers set up in
     * onViewCreated. The date range is used only by the daily-report path; the summary path sends
     * just the device time zone.
     */
    private void openReport(String startDate, String endDate) {
        // Newer servers provide a ready-made summary; older ones return daily reports that are aggregated here
        if(VersionUtil.isCompatible(DeviceSettings.getServiceInfo().getServerVersion(), "6.0.1.0")) {
            mRemoteDataViewModel.getWorkHourSummary(DateUtil.getTimeZone());
        } else {
            mRemoteDataViewModel.getWorkHourReport(startDate, endDate, WorkHourGroupType.DAILY);
        }
    }

    /**
     * Shows a cancellable dialog whose only button closes it; the four info icons use it.
     */
    private void showTooltip(String title, String desc) {
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle(title)
                .setMessage(desc)
                .setCancelable(true)
                .setNegativeButton(R.string.close, (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The remote and offline view models are scoped to this fragment. The device view model is
        // scoped to the activity, so every fragment of that activity gets the same instance and
        // the same work-hour LiveData.
        mRemoteDataViewModel = new ViewModelProvider(this).get(RemoteDataViewModel.class);
        mOfflineDeviceDataViewModel = new ViewModelProvider(this).get(OfflineDeviceDataViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        mFragmentPersonReportBinding = FragmentPersonReportBinding.inflate(inflater, container, false);
        return mFragmentPersonReportBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the binding here releases the view hierarchy; no code that runs after this may
        // touch the views.
        mFragmentPersonReportBinding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any running ticker so it does not keep updating views while the fragment is not
        // in the foreground.
        stopWorkHourTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the current calendar month in the device's default time zone: day 1 for the start
        // and the month's actual last day for the end, e.g. 1 to 28 in February of a non-leap year
        // or 1 to 31 in March.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String startDate = DateUtil.getYMDFormat().format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String endDate = DateUtil.getYMDFormat().format(calendar.getTime());

        // Runs on every resume, including the first, so the figures are fetched again each time
        // the screen comes back.
        openReport(startDate, endDate);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The labels are upper-cased in code from the same strings the tooltips use as titles.
        mFragmentPersonReportBinding.txtLabelWorkedHoursToday.setText(getString(R.string.worked_hours_today).toUpperCase());
        mFragmentPersonReportBinding.txtLabelWorkedHoursMonth.setText(getString(R.string.worked_hours_this_month).toUpperCase());
        mFragmentPersonReportBinding.txtLabelWorkedHoursAverage.setText(getString(R.string.average_daily_work_hours).toUpperCase());
        mFragmentPersonReportBinding.txtLabelTodayEvents.setText(getString(R.string.today_events).toUpperCase());

        // Each info icon opens a dialog titled with its section label and showing a longer
        // description.
        mFragmentPersonReportBinding.imgWorkedHoursToday.setOnClickListener(view1 -> {
            showTooltip(getString(R.string.worked_hours_today), getString(R.string.worked_hours_today_desc));
        });
        mFragmentPersonReportBinding.imgWorkedHoursMonth.setOnClickListener(view12 -> {
            showTooltip(getString(R.string.worked_hours_this_month), getString(R.string.worked_hours_month_desc));
        });
        mFragmentPersonReportBinding.imgWorkedHoursAverage.setOnClickListener(view13 -> {
            showTooltip(getString(R.string.average_daily_work_hours), getString(R.string.worked_hours_average_desc));
        });
        mFragmentPersonReportBinding.imgTodayEvents.setOnClickListener(view14 -> {
            showTooltip(getString(R.string.today_events), getString(R.string.today_events_desc));
        });

        // Same month range as in onResume, computed here for the retry button below.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String startDate = DateUtil.getYMDFormat().format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String endDate = DateUtil.getYMDFormat().format(calendar.getTime());

        // Observer for the ready-made summary path. Loading shows the spinner and Complete hides
        // it. Error, a null response, a non-success status, a null return value or a missing
        // monthly summary each show the error view with a message and stop before any figures are
        // written.
        mRemoteDataViewModel.getWorkHourSummaryLiveData().observe(getViewLifecycleOwner(), observerResource -> {
            if (observerResource instanceof ObserverLoading) {
                mFragmentPersonReportBinding.viewLoading.setVisibility(View.VISIBLE);
            } else if (observerResource instanceof ObserverError) {
                mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                mFragmentPersonReportBinding.textError.setText(R.string.failed_retrieve_data_retry);
            } else if (observerResource instanceof ObserverSuccess) {
                NCheckResponse<DeviceReportSummary> checkResponse = (NCheckResponse<DeviceReportSummary>) ((ObserverSuccess) observerResource).getData();
                // A null response shows the generic unidentified error; any other non-success
                // status is mapped by ErrorUtil to a string resource id.
                if(checkResponse == null || checkResponse.getStatusCode() != NCheckResponseStatus.SUCCESS) {
                    mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                    if(checkResponse == null) {
                        mFragmentPersonReportBinding.textError.setText(R.string.unidentified_error);
                    } else {
                        int id = ErrorUtil.handleCommonError(checkResponse.getStatusCode());
                        mFragmentPersonReportBinding.textError.setText(id);
                    }
                    return;
                }

                if(checkResponse.getReturnValue() == null) {
                    mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                    mFragmentPersonReportBinding.textError.setText(R.string.failed_retrieve_data_retry);
                    return;
                }
                DeviceReportSummary reportSummary = checkResponse.getReturnValue();

                if(reportSummary.getMonthlyReportSummary() == null) {
                    mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                    mFragmentPersonReportBinding.textError.setText(R.string.failed_retrieve_data_retry);
                    return;
                }
                ReportSummary monthlyReportSummary = reportSummary.getMonthlyReportSummary();

                // Only the monthly summary is guaranteed non-null at this point. A missing daily
                // summary shows today's hours as zero with no shift text.
                ReportSummary dailyReportSummary = reportSummary.getDailyReportSummary();
                mFragmentPersonReportBinding.txtWorkHoursToday.setText(DateUtil.getFormattedTimeStr(dailyReportSummary != null ? dailyReportSummary.getWorkHours() : 0L));
                mFragmentPersonReportBinding.txtWorkHoursMonth.setText(DateUtil.getFormattedTimeStr(monthlyReportSummary.getWorkHours()));

                // The "out of" shift text for today appears only when a daily summary exists and
                // its expected hours are above zero; otherwise it is hidden.
                if(dailyReportSummary != null && dailyReportSummary.getExpectedWorkHours() != null && dailyReportSummary.getExpectedWorkHours() > 0L)
                {
                    mFragmentPersonReportBinding.txtShiftHoursToday.setVisibility(View.VISIBLE);
                    mFragmentPersonReportBinding.txtShiftHoursToday.setText(getString(R.string.out_of_hours, DateUtil.getFormattedTimeStr(dailyReportSummary.getExpectedWorkHours())));
                }
                else
                {
                    mFragmentPersonReportBinding.txtShiftHoursToday.setVisibility(View.GONE);
                }
                // Expected monthly hours above zero control both the monthly shift text and the
                // whole average card; when none are set, the average is not shown at all.
                if(monthlyReportSummary.getExpectedWorkHours() != null && monthlyReportSummary.getExpectedWorkHours() > 0L) {
                    mFragmentPersonReportBinding.txtShiftHoursMonth.setVisibility(View.VISIBLE);
                    mFragmentPersonReportBinding.cardAverageWorkHours.setVisibility(View.VISIBLE);
                    mFragmentPersonReportBinding.txtShiftHoursMonth.setText(getString(R.string.out_of_hours, DateUtil.getFormattedTimeStr(monthlyReportSummary.getExpectedWorkHours())));

                    // The average is the month's work hours divided by work days using integer
                    // division, e.g. 100 over 3 days gives 33 with the remainder dropped; with no
                    // work days it stays 0.
                    long averageWorkedHours = 0L;
                    if(monthlyReportSummary.getWorkDays() != null && monthlyReportSummary.getWorkDays() > 0L) {
                        averageWorkedHours = monthlyReportSummary.getWorkHours() / monthlyReportSummary.getWorkDays();
                    }

                    mFragmentPersonReportBinding.txtAverageWorkHours.setText(DateUtil.getFormattedTimeStr(averageWorkedHours));
                }
                else
                {
                    mFragmentPersonReportBinding.txtShiftHoursMonth.setVisibility(View.GONE);
                    mFragmentPersonReportBinding.cardAverageWorkHours.setVisibility(View.GONE);
                }

                // With no current-day report, the check-in and check-out texts keep whatever they
                // showed before.
                if(reportSummary.getCurrentDayReport() != null){
                    if(reportSummary.getCurrentDayReport().getFirstCheckin() != null) {
                        mFragmentPersonReportBinding.txtFirstCheckIn.setText(DateUtil.getHMSFormat().format(reportSummary.getCurrentDayReport().getFirstCheckin()));
                    } else {
                        mFragmentPersonReportBinding.txtFirstCheckIn.setText(R.string.missing_event);
                    }
                    // The last check-out is shown only if there is no check-in or the check-out
                    // comes after the last check-in. A check-in later than the last check-out
                    // means the person is in again, so the field shows the missing-event text.
                    if(reportSummary.getCurrentDayReport().getLastCheckout() != null) {
                        if(reportSummary.getCurrentDayReport().getLastCheckin() == null || reportSummary.getCurrentDayReport().getLastCheckout().after(reportSummary.getCurrentDayReport().getLastCheckin())) {
                            mFragmentPersonReportBinding.txtLastCheckIn.setText(DateUtil.getHMSFormat().format(reportSummary.getCurrentDayReport().getLastCheckout()));
                        } else {
                            mFragmentPersonReportBinding.txtLastCheckIn.setText(R.string.missing_event);
                        }
                    } else {
                        mFragmentPersonReportBinding.txtLastCheckIn.setText(R.string.missing_event);
                    }
                }
                // After a successful render, the device view model is asked to refresh the
                // work-hour timer. The error view is hidden last, so an error left from an earlier
                // attempt disappears.
                updateWorkHourTimer();
                mFragmentPersonReportBinding.viewError.setVisibility(View.GONE);
            } else if (observerResource instanceof ObserverComplete) {
                mFragmentPersonReportBinding.viewLoading.setVisibility(View.GONE);
            }
        });

        // Observer for the daily-rows path. It has the same loading, error and status handling as
        // the summary observer and also treats a null or empty row list as an error. Everything
        // inside is wrapped so that any exception while computing is logged and shown as the retry
        // error.
        mRemoteDataViewModel.getWorkHourReportLiveData().observe(getViewLifecycleOwner(), observerResource -> {
            if (observerResource instanceof ObserverLoading) {
                mFragmentPersonReportBinding.viewLoading.setVisibility(View.VISIBLE);
            } else if (observerResource instanceof ObserverError) {
                mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                mFragmentPersonReportBinding.textError.setText(R.string.failed_retrieve_data_retry);
            } else if (observerResource instanceof ObserverSuccess) {
                try {
                    NCheckResponse<PageData<ReportView>> checkResponse = (NCheckResponse<PageData<ReportView>>) ((ObserverSuccess) observerResource).getData();
                    if(checkResponse == null || checkResponse.getStatusCode() != NCheckResponseStatus.SUCCESS) {
                        mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                        if(checkResponse == null) {
                            mFragmentPersonReportBinding.textError.setText(R.string.unidentified_error);
                        } else {
                            int id = ErrorUtil.handleCommonError(checkResponse.getStatusCode());
                            mFragmentPersonReportBinding.textError.setText(id);
                        }
                        return;
                    }

                    if(checkResponse.getReturnValue() == null) {
                        mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                        mFragmentPersonReportBinding.textError.setText(R.string.failed_retrieve_data_retry);
                        return;
                    }
                    // The rows are the page data's list; the sort below reorders that list in
                    // place.
                    List<ReportView> reportViews = checkResponse.getReturnValue().getData();
                    if(reportViews == null || reportViews.isEmpty()) {
                        mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                        mFragmentPersonReportBinding.textError.setText(R.string.failed_retrieve_data_retry);
                        return;
                    }

                    // Rows are sorted by period start so they are processed in date order; when
                    // more than one row starts today, the loop keeps the last one.
                    Collections.sort(reportViews, (reportView, t1) -> reportView.getPeriodStart().compareTo(t1.getPeriodStart()));

                    // Monthly totals built from the daily rows below, plus the count of days used
                    // for the average.
                    long wholeDayWorkHours = 0L;
                    long wholeDayShiftWorkHours = 0L;
                    int workDays = 0;
                    ReportView currDayReport = null;
                    for (ReportView reportView : reportViews) {
                        // Each row falls into one of three cases. With shift hours above zero and
                        // no holiday attendance, its work hours, its shift hours and a day are all
                        // counted. With shift hours but holiday attendance, only a row with work
                        // above zero adds its work and a day, and never shift hours. With no shift
                        // hours, expected hours excluding holidays add to the shift total and
                        // count a day, with no work. Example: rows (work 8, shift 8, not holiday),
                        // (work 4, shift 8, holiday) and (no shift, expected 8) give work 12,
                        // shift 16 and 3 days.
                        if(reportView.getShiftWorkHours() != null && reportView.getShiftWorkHours() > 0L) {
                            if(reportView.getAttendanceOnHoliday() == 0) {
                                wholeDayWorkHours += reportView.getWorkHours();
                                workDays++;
                                wholeDayShiftWorkHours += reportView.getShiftWorkHours();

                            } else {
                                if(reportView.getWorkHours() > 0L) {
                                    wholeDayWorkHours += reportView.getWorkHours();
                                    workDays++;
                                }
                            }
                        } else if(reportView.getExpectedWorkHoursExcludeHolidays() != null && reportView.getExpectedWorkHoursExcludeHolidays() > 0L) {
                            wholeDayShiftWorkHours += reportView.getExpectedWorkHoursExcludeHolidays();
                            workDays++;
                        }

                        // A row belongs to today when its period start and the current time reduce
                        // to the same value under DateUtil.getZeroDay.
                        if(DateUtil.getZeroDay(reportView.getPeriodStart()).equals(DateUtil.getZeroDay(new Date()))) {
                            currDayReport = reportView;
                        }
                    }

                    long todayWorkHours = 0L;
                    long todayShiftWorkHours = 0L;
                    Date firstCheckIn = null;
                    Date lastCheckout = null;
                    // Without a row for today, today's hours and shift stay 0 and both check times
                    // are shown as missing.
                    if(currDayReport != null) {
                        todayWorkHours = currDayReport.getWorkHours();
                        // If today's row exists but its shift value is null, today's shift counts
                        // as zero.
                        todayShiftWorkHours = currDayReport.getShiftWorkHours() != null ? currDayReport.getShiftWorkHours() : 0L;
                        firstCheckIn = currDayReport.getFirstCheckin();
                        lastCheckout = currDayReport.getLastCheckout();
                    }
                    // Integer division of the summed work by the counted days; continuing the
                    // example, 12 over 3 days gives 4. A day counted only for its expected hours
                    // adds 0 work but still counts in the divisor.
                    long averageWorkedHours = 0L;
                    if(workDays > 0) {
                        averageWorkedHours = wholeDayWorkHours / workDays;
                    }

                    // Month hours here are the sum of work from counted rows only, so a row with
                    // neither shift nor expected hours adds nothing.
                    mFragmentPersonReportBinding.txtWorkHoursToday.setText(DateUtil.getFormattedTimeStr(todayWorkHours));
                    mFragmentPersonReportBinding.txtWorkHoursMonth.setText(DateUtil.getFormattedTimeStr(wholeDayWorkHours));

                    if(todayShiftWorkHours > 0L)
                    {
                        mFragmentPersonReportBinding.txtShiftHoursToday.setVisibility(View.VISIBLE);
                        mFragmentPersonReportBinding.txtShiftHoursToday.setText(getString(R.string.out_of_hours, DateUtil.getFormattedTimeStr(todayShiftWorkHours)));
                    }
                    else
                    {
                        mFragmentPersonReportBinding.txtShiftHoursToday.setVisibility(View.GONE);
                    }

                    // As on the summary path, a monthly shift total above zero shows both the
                    // monthly shift text and the average card.
                    if(wholeDayShiftWorkHours > 0L) {
                        mFragmentPersonReportBinding.txtShiftHoursMonth.setVisibility(View.VISIBLE);
                        mFragmentPersonReportBinding.txtShiftHoursMonth.setText(getString(R.string.out_of_hours, DateUtil.getFormattedTimeStr(wholeDayShiftWorkHours)));

                        mFragmentPersonReportBinding.cardAverageWorkHours.setVisibility(View.VISIBLE);
                        mFragmentPersonReportBinding.txtAverageWorkHours.setText(DateUtil.getFormattedTimeStr(averageWorkedHours));
                    }
                    else
                    {
                        mFragmentPersonReportBinding.txtShiftHoursMonth.setVisibility(View.GONE);
                        mFragmentPersonReportBinding.cardAverageWorkHours.setVisibility(View.GONE);
                    }

                    if(firstCheckIn != null) {
                        mFragmentPersonReportBinding.txtFirstCheckIn.setText(DateUtil.getHMSFormat().format(firstCheckIn));
                    } else {
                        mFragmentPersonReportBinding.txtFirstCheckIn.setText(R.string.missing_event);
                    }
                    // Unlike the summary path, the last check-out is shown whenever it is present,
                    // without comparing it to a later check-in.
                    if(lastCheckout != null) {
                        mFragmentPersonReportBinding.txtLastCheckIn.setText(DateUtil.getHMSFormat().format(lastCheckout));
                    } else {
                        mFragmentPersonReportBinding.txtLastCheckIn.setText(R.string.missing_event);
                    }
                    updateWorkHourTimer();
                    mFragmentPersonReportBinding.viewError.setVisibility(View.GONE);
                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "Exception on calculating hours: ", e);
                    mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                    mFragmentPersonReportBinding.textError.setText(R.string.failed_retrieve_data_retry);
                }
            } else if (observerResource instanceof ObserverComplete) {
                mFragmentPersonReportBinding.viewLoading.setVisibility(View.GONE);
            }
        });

        // Retry repeats the request with the month range computed when this view was created.
        mFragmentPersonReportBinding.btnRetry.setOnClickListener(view15 -> openReport(startDate, endDate));

        // Live ticker from the activity-scoped device view model. It only runs when the peripheral
        // configuration allows both check-in and check-out events; otherwise any running timer is
        // stopped. Times are formatted in GMT, so a duration in milliseconds, read as an instant
        // after the epoch, prints as hours, minutes and seconds with no zone offset.
        mDeviceViewModel.mWorkHoursDataListenerLiveData.observe(getViewLifecycleOwner(), workHoursData -> {
            WorkHoursView workHoursTicker = (WorkHoursView) workHoursData;
            if(workHoursTicker != null){
                SimpleDateFormat HMSFormat1 = new SimpleDateFormat("HH:mm:ss");
                HMSFormat1.setTimeZone(TimeZone.getTimeZone("GMT"));

                PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
                if (peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKOUT) && peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKIN)) {
                    // The remaining time is the shift length minus the time already worked,
                    // floored at 0. A 28,800,000 ms shift with 10,000,000 ms worked leaves
                    // 18,800,000 ms; worked time beyond the shift leaves 0.
                    long _totalWorkTime = workHoursTicker.shiftWorkTimeMillis;
                    long _totalWorkedTime = workHoursTicker.currentWorkedTimeMillis;
                    long _remainingWorkTime = 0L;

                    if (_totalWorkTime > _totalWorkedTime) {
                        _remainingWorkTime = _totalWorkTime - _totalWorkedTime;
                    }

                    // Any earlier timer is cancelled first, so only one timer ever writes to
                    // today's hours.
                    if (workingHourCountDownTimer != null) {
                        workingHourCountDownTimer.cancel();
                        workingHourCountDownTimer = null;
                    }

                    long finalRemainingWorkTime = _remainingWorkTime;
                    if (workHoursTicker.lastEventType == EventType.CHECKIN) {
                        // While checked in, count the worked time up every second until the shift is complete
                        workingHourCountDownTimer = new CountDownTimer(_remainingWorkTime, 1000) {
                            @Override
                            public void onTick(long l) {
                                long _totalWorkedHoursTime = workHoursTicker.currentWorkedTimeMillis + (finalRemainingWorkTime - l);
                                updateWorkHours(_totalWorkedHoursTime, HMSFormat1, RoundingMode.UP, false);
                            }

                            @Override
                            public void onFinish() {
                                // When the countdown ends, the shown value is the ticker's stored
                                // worked time plus the whole elapsed countdown.
                                long _totalWorkedHoursTime = workHoursTicker.currentWorkedTimeMillis + finalRemainingWorkTime;
                                updateWorkHours(_totalWorkedHoursTime, HMSFormat1, RoundingMode.UP, true);
                            }
                        };
                        workingHourCountDownTimer.start();
                    } else if (workHoursTicker.lastEventType == EventType.CHECKOUT) {
                        updateWorkHours(workHoursTicker.currentWorkedTimeMillis, HMSFormat1, RoundingMode.HALF_DOWN, true);
                    } else {
                        updateWorkHours(workHoursTicker.currentWorkedTimeMillis, HMSFormat1, RoundingMode.HALF_DOWN, true);
                    }
                } else {
                    stopWorkHourTimer();
                }
            }
        });
    }

    /**
     * Does nothing when no timer exists; it leaves the field null so the next ticker creates a
     * fresh timer.
     */
    private void stopWorkHourTimer() {
        if (workingHourCountDownTimer != null) {
            workingHourCountDownTimer.cancel();
            workingHourCountDownTimer = null;
        }
    }

    /**
     * Called after each successful render in both report observers. It passes the device view
     * model the stored last event log and the stored retrieval time, plus a callback object whose
     * two methods read the latest stored report and event log from device settings each time they
     * are called.
     */
    private void updateWorkHourTimer() {
        mDeviceViewModel.updateWorkHourTimer(DeviceSettings.getLastEventlog(), AppSettings.getWorkHourRetrievalDateTime(getActivity()), new DeviceViewModel.PersonWorkHoursSummery() {
            @Override
            public ReportView WorkHoursReport() {
                return DeviceSettings.getLastWorkHourReport();
            }

            @Override
            public EventlogView lastEventLog() {
                return DeviceSettings.getLastEventlog();
            }
        });
    }

    /**
     * Writes a worked duration in milliseconds into today's hours field. The milliseconds become
     * whole seconds with the given rounding: UP turns 1,001 ms into 2 s, while HALF_DOWN turns
     * 1,500 ms into 1 s and 1,501 ms into 2 s. The seconds are then formatted as a time of day, so
     * only durations under 24 hours print in full.
     */
    private void updateWorkHours(long _totalWorkedHoursTime, SimpleDateFormat HMSFormat1,
                                 RoundingMode roundingMode, boolean isCheckIn) {
        // Zero is written directly, without going through the formatter; the text color is still
        // set below.
        if (_totalWorkedHoursTime == 0L) {
            mFragmentPersonReportBinding.txtWorkHoursToday.setText("00:00:00");
        } else {
            long totalWorkedSeconds = new BigDecimal(_totalWorkedHoursTime)
                    .divide(new BigDecimal(1000), roundingMode)
                    .longValue();
            mFragmentPersonReportBinding.txtWorkHoursToday.setVisibility(View.VISIBLE);
            Date timeDate = new Date(totalWorkedSeconds * 1000);
            String publicTime = HMSFormat1.format(timeDate);
            mFragmentPersonReportBinding.txtWorkHoursToday.setText(publicTime);
        }
        // The flag only picks the color: true uses the primary theme color and false the secondary
        // one. onTick passes false and every other caller passes true.
        if (isCheckIn) {
            mFragmentPersonReportBinding.txtWorkHoursToday.setTextColor(getResources().getColor(R.color.md_theme_primary));
        } else {
            mFragmentPersonReportBinding.txtWorkHoursToday.setTextColor(getResources().getColor(R.color.md_theme_secondary));
        }
    }
}
