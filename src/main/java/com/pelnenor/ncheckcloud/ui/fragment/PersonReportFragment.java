/*
 * Shows a person's attendance figures for today and the current month: worked hours, shift or
 * expected hours, a daily average, first check-in and last checkout, plus a live counter of
 * today's worked time. On resume it asks for the current month's report, and openReport picks one
 * of two server calls by server version; each call has its own LiveData observer that fills the
 * same views. After either report succeeds, the activity-scoped DeviceViewModel is asked to
 * recompute the work-hour timer, and its LiveData drives a CountDownTimer that rewrites today's
 * worked time every second while the last event is a check-in. The timer is cancelled on pause and
 * whenever new timer data arrives.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import viewmodel.RemoteDataViewModel;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.FragmentPersonReportBinding;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PersonReportFragment extends Fragment {

    /**
     * Used only when the work-hour calculation throws; TAG is public and not read inside this
     * class.
     */
    private static final String LOG_TAG = PersonReportFragment.class.getSimpleName();
    public static final String TAG =
            PersonReportFragment.class.getSimpleName() + "_TAG";

    /**
     * Fragment-scoped, so the report requests and their LiveData results belong to this fragment
     * alone.
     */
    private RemoteDataViewModel mRemoteDataViewModel;
    /**
     * Activity-scoped, so its timer state and mWorkHoursDataListenerLiveData are shared with
     * anything else in the same activity.
     */
    private DeviceViewModel mDeviceViewModel;
    /**
     * Set in onCreateView and read by every observer and click handler; the observers are tied to
     * the view lifecycle, so they stop before the view goes away.
     */
    private FragmentPersonReportBinding mFragmentPersonReportBinding;
    /**
     * At most one countdown exists: any existing timer is cancelled before a new one is assigned,
     * and again on pause.
     */
    private CountDownTimer workingHourCountDownTimer;


    public static PersonReportFragment newInstance() {
        return new PersonReportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProvider(this) scopes the remote-data model to the fragment, while
        // requireActivity() below shares the device model with the activity.
        mRemoteDataViewModel = new ViewModelProvider(this).get(RemoteDataViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        mFragmentPersonReportBinding = FragmentPersonReportBinding.inflate(inflater, container, false);
        return mFragmentPersonReportBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragmentPersonReportBinding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the per-second updates while the fragment is not visible; a new timer is only
        // built when the timer LiveData emits again, which the report reload in onResume triggers.
        stopWorkHourTimer();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Computes the first and last day of the current month. For a 30-day month, DATE is set to
        // 1 for the start and getActualMaximum gives 30 for the end, both formatted with
        // DateUtil.getYMDFormat.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DATE, 1);

        String strStartDate = DateUtil.getYMDFormat().format(calendar.getTime());

        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        String strEndDate = DateUtil.getYMDFormat().format(calendar.getTime());

        // onResume runs after onViewCreated, so both report observers are already registered when
        // this load starts, and the report is refreshed every time the fragment returns to the
        // foreground.
        openReport(strStartDate, strEndDate);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // toUpperCase() without a locale uses the device's default locale rules.
        mFragmentPersonReportBinding.txtLabelWorkedHoursToday.setText(getString(R.string.str_worked_hours_today).toUpperCase());
        mFragmentPersonReportBinding.txtLabelWorkedHoursMonth.setText(getString(R.string.str_worked_hours_month).toUpperCase());
        mFragmentPersonReportBinding.txtLabelWorkedHoursAverage.setText(getString(R.string.str_average_work_hours).toUpperCase());
        mFragmentPersonReportBinding.txtLabelTodayEvents.setText(getString(R.string.str_today_events).toUpperCase());

        // Each info icon opens a dismissible dialog with a title and an explanatory message.
        mFragmentPersonReportBinding.imgWorkedHoursToday.setOnClickListener(v -> {
            showTooltip(getString(R.string.str_worked_hours_today_w), getString(R.string.str_worked_hours_today_message));
        });

        mFragmentPersonReportBinding.imgWorkedHoursMonth.setOnClickListener(v -> {
            showTooltip(getString(R.string.str_worked_hours_month), getString(R.string.str_worked_hours_month_message));
        });

        mFragmentPersonReportBinding.imgWorkedHoursAverage.setOnClickListener(v -> {
            showTooltip(getString(R.string.str_average_work_hours), getString(R.string.str_average_work_hour_message));
        });

        mFragmentPersonReportBinding.imgTodayEvents.setOnClickListener(v -> {
            showTooltip(getString(R.string.str_today_events), getString(R.string.str_today_events_message));
        });

        // The same month range is computed again here so the retry button below can capture it;
        // retry therefore reuses the month in effect when the view was created.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DATE, 1);

        String strStartDate = DateUtil.getYMDFormat().format(calendar.getTime());

        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        String strEndDate = DateUtil.getYMDFormat().format(calendar.getTime());

        // Result of the summary call made by openReport on newer servers. Loading hides the error
        // and shows the spinner, and only Complete hides the spinner again; Error and every failed
        // Success case show the same server-unreachable message.
        mRemoteDataViewModel.getDeviceReportSummaryLiveData().observe(getViewLifecycleOwner(), listObserverResource -> {

            if (listObserverResource instanceof ObserverLoading) {

                mFragmentPersonReportBinding.viewError.setVisibility(View.GONE);
                mFragmentPersonReportBinding.viewLoading.setVisibility(View.VISIBLE);

            } else if (listObserverResource instanceof ObserverError) {

                mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                mFragmentPersonReportBinding.textError.setText(R.string.error_server_unreachable);

            } else if (listObserverResource instanceof ObserverSuccess) {

                // Unchecked cast: the LiveData carries a generic payload that this branch treats
                // as a summary response.
                NCheckResponse<DeviceReportSummary> response = (NCheckResponse<DeviceReportSummary>)
                        listObserverResource.getData();
                // A null response, a non-success status, a null return value or a missing monthly
                // summary all end in the error view below.
                if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {

                    if (response.getReturnValue() != null) {

                        DeviceReportSummary deviceReportSummary = response.getReturnValue();
                        if (deviceReportSummary.getMonthlyReportSummary() != null) {

                            ReportSummary monthlyReportSummary = deviceReportSummary.getMonthlyReportSummary();
                            // The daily summary may be null; today's worked hours then show as 0
                            // and today's shift line is hidden.
                            ReportSummary todayReportSummary = deviceReportSummary.getDailyReportSummary();

                            mFragmentPersonReportBinding.txtWorkHoursToday.setText(DateUtil.getFormattedTimeStr(todayReportSummary != null ? todayReportSummary.getWorkHours() : 0L));
                            mFragmentPersonReportBinding.txtWorkHoursMonth.setText(DateUtil.getFormattedTimeStr(monthlyReportSummary.getWorkHours()));

                            // The shift line is only shown for a positive expected value; a null
                            // or zero value hides it.
                            if (todayReportSummary != null && todayReportSummary.getExpectedWorkHours() != null &&
                                    todayReportSummary.getExpectedWorkHours() > 0) {
                                mFragmentPersonReportBinding.txtShiftHoursToday.setVisibility(View.VISIBLE);
                                mFragmentPersonReportBinding.txtShiftHoursToday.setText(getString(R.string.str_shift_work_hours,
                                        DateUtil.getFormattedTimeStr(todayReportSummary.getExpectedWorkHours())));
                            } else {
                                mFragmentPersonReportBinding.txtShiftHoursToday.setVisibility(View.GONE);
                            }

                            if (monthlyReportSummary.getExpectedWorkHours() != null &&
                                    monthlyReportSummary.getExpectedWorkHours() > 0) {
                                mFragmentPersonReportBinding.txtShiftHoursMonth.setVisibility(View.VISIBLE);
                                mFragmentPersonReportBinding.txtShiftHoursMonth.setText(getString(R.string.str_shift_work_hours,
                                        DateUtil.getFormattedTimeStr(monthlyReportSummary.getExpectedWorkHours())));

                                // Average is integer division of monthly worked milliseconds by
                                // work days. For example 144,000,000 ms over 4 days gives
                                // 36,000,000 ms, shown as ten hours; a null or zero day count
                                // leaves it at 0.
                                Long averageWorkHours = 0l;
                                if (monthlyReportSummary.getWorkDays() != null &&
                                        monthlyReportSummary.getWorkDays().longValue() > 0) {
                                    averageWorkHours = monthlyReportSummary.getWorkHours().longValue()
                                            / monthlyReportSummary.getWorkDays().longValue();
                                }

                                mFragmentPersonReportBinding.txtAverageWorkHours.setText(DateUtil.getFormattedTimeStr(averageWorkHours));
                            } else {
                                mFragmentPersonReportBinding.txtShiftHoursMonth.setVisibility(View.GONE);
                                // In this path the average text itself is hidden, whereas the
                                // daily-report path below toggles cardAverageWorkHours.
                                mFragmentPersonReportBinding.txtAverageWorkHours.setVisibility(View.GONE);
                            }

                            // If there is no current-day report, both check time views keep
                            // whatever text they had before.
                            if (deviceReportSummary.getCurrentDayReport() != null) {
                                if (deviceReportSummary.getCurrentDayReport().getFirstCheckin() != null) {
                                    mFragmentPersonReportBinding.txtFirstCheckIn.setText(DateUtil.getHMSFormat().format(deviceReportSummary.getCurrentDayReport().getFirstCheckin()));
                                } else {
                                    mFragmentPersonReportBinding.txtFirstCheckIn.setText(R.string.str_n_a);
                                }

                                // The txtLastCheckIn view shows the last checkout time. It shows
                                // N/A when the last check-in is at or after that checkout, for
                                // example a checkout at 12:00 followed by a check-in at 13:00,
                                // because the person is checked in again.
                                if (deviceReportSummary.getCurrentDayReport().getLastCheckout() != null) {
                                    if (deviceReportSummary.getCurrentDayReport().getLastCheckin() != null
                                            && !deviceReportSummary.getCurrentDayReport().getLastCheckout().
                                            after(deviceReportSummary.getCurrentDayReport().getLastCheckin())) {
                                        mFragmentPersonReportBinding.txtLastCheckIn.setText(R.string.str_n_a);
                                    } else {
                                        mFragmentPersonReportBinding.txtLastCheckIn.setText(DateUtil.getHMSFormat().format(deviceReportSummary.getCurrentDayReport().getLastCheckout()));
                                    }
                                } else {
                                    mFragmentPersonReportBinding.txtLastCheckIn.setText(R.string.str_n_a);
                                }
                            }

                            // Asks the shared view model to recompute the timer from the last
                            // event log and the stored retrieval time; the result arrives through
                            // mWorkHoursDataListenerLiveData, observed near the end of this
                            // method.
                            mDeviceViewModel.updateWorkHourTimer(DeviceSettings.getLastEventlog(),
                                    true, AppSettings.getWorkHourRetrievalDateTime(getActivity()));
                        } else {

                            mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                            mFragmentPersonReportBinding.textError.setText(R.string.error_server_unreachable);
                        }

                    } else {

                        mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                        mFragmentPersonReportBinding.textError.setText(R.string.error_server_unreachable);
                    }
                } else {

                    mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                    mFragmentPersonReportBinding.textError.setText(R.string.error_server_unreachable);
                }

            } else if (listObserverResource instanceof ObserverComplete) {

                mFragmentPersonReportBinding.viewLoading.setVisibility(View.GONE);
            }
        });

        // Result of the daily work-hour report used for servers that fail the version check in
        // openReport. The loading and error handling match the summary observer, and the
        // calculation is wrapped in a try so that any exception also ends in the error view.
        mRemoteDataViewModel.getWorkHourReportLiveData().observe(getViewLifecycleOwner(), listObserverResource -> {

            if (listObserverResource instanceof ObserverLoading) {

                mFragmentPersonReportBinding.viewError.setVisibility(View.GONE);
                mFragmentPersonReportBinding.viewLoading.setVisibility(View.VISIBLE);

            } else if (listObserverResource instanceof ObserverError) {

                mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                mFragmentPersonReportBinding.textError.setText(R.string.error_server_unreachable);

            } else if (listObserverResource instanceof ObserverSuccess) {

                try {

                    NCheckResponse<PageData<ReportView>> response = (NCheckResponse<PageData<ReportView>>)
                            listObserverResource.getData();
                    if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {

                        if (response.getReturnValue() != null) {

                            List<ReportView> reportViewList = response.getReturnValue().getData();

                            if (reportViewList != null && !reportViewList.isEmpty()) {

                                // Sorts the returned list in place by period start. The totals do
                                // not depend on order, but if several rows fall on today the one
                                // with the latest start is kept as today's row.
                                Collections.sort(reportViewList, (reportView1, reportView2) ->
                                        reportView1.getPeriod_start().compareTo(reportView2.getPeriod_start()));

                                long totalWorkHourInMs = 0;
                                long totalShiftWorkingHourInMs = 0;
                                int totalDays = 0;

                                Date firstCheckIn = null;
                                Date lastCheckOut = null;

                                long todaysWorkedHours = 0;
                                long todaysExpectedWorkHours = 0;

                                ReportView todayReportView = null;
                                for (ReportView reportView : reportViewList) {

                                    // Rows with a positive shift count their hours, one day and
                                    // their shift hours on normal days; on holidays they count
                                    // only if hours were worked, and then add hours and a day but
                                    // no shift hours. Rows without a shift add their expected
                                    // hours and a day but no worked hours. Example: 7h worked on
                                    // an 8h shift, 2h on a holiday, and a shift-less 8h expected
                                    // day give 9h worked, 16h shift, 3 days and a 3h average.
                                    if (reportView.getShiftWorkHours() != null && reportView.getShiftWorkHours() > 0) {

                                        if (reportView.getAttendanceOnHoliday() == 0) {

                                            totalWorkHourInMs += reportView.getWorkHours();
                                            totalDays++;
                                            totalShiftWorkingHourInMs += reportView.getShiftWorkHours();
                                        } else if (reportView.getWorkHours() > 0) {

                                            totalWorkHourInMs += reportView.getWorkHours();
                                            totalDays++;
                                        }
                                    } else {

                                        if (reportView.getExpectedWorkHoursExcludeHolidays() != null &&
                                                reportView.getExpectedWorkHoursExcludeHolidays() > 0) {

                                            totalShiftWorkingHourInMs += reportView.getExpectedWorkHoursExcludeHolidays();
                                            totalDays++;
                                        }
                                    }

                                    // Both dates go through DateUtil.getZeroDay before comparison,
                                    // so a row matches when its period start falls on the current
                                    // day.
                                    if (DateUtil.getZeroDay(reportView.getPeriod_start()).equals(DateUtil.getZeroDay(new Date()))) {

                                        todayReportView = reportView;
                                    }
                                }

                                // With no row for today, today's hours stay 0 and both check times
                                // stay null, which later shows N/A.
                                if (todayReportView != null) {

                                    todaysWorkedHours = todayReportView.getWorkHours();
                                    todaysExpectedWorkHours = todayReportView.getShiftWorkHours() != null
                                            ? todayReportView.getShiftWorkHours() : 0;
                                    firstCheckIn = todayReportView.getFirstCheckin();
                                    lastCheckOut = todayReportView.getLastCheckout();
                                }

                                // Integer division in milliseconds; the average remains 0 when no
                                // row was counted, which avoids dividing by zero.
                                long averageWorkHours = 0;
                                if (totalDays > 0) {
                                    averageWorkHours = totalWorkHourInMs / totalDays;
                                }

                                mFragmentPersonReportBinding.txtWorkHoursToday.setText(DateUtil.getFormattedTimeStr(todaysWorkedHours));
                                mFragmentPersonReportBinding.txtWorkHoursMonth.setText(DateUtil.getFormattedTimeStr(totalWorkHourInMs));

                                if (todaysExpectedWorkHours > 0) {

                                    mFragmentPersonReportBinding.txtShiftHoursToday.setVisibility(View.VISIBLE);
                                    mFragmentPersonReportBinding.txtShiftHoursToday.setText(getString(R.string.str_shift_work_hours,
                                            DateUtil.getFormattedTimeStr(todaysExpectedWorkHours)));
                                } else {
                                    mFragmentPersonReportBinding.txtShiftHoursToday.setVisibility(View.GONE);
                                }

                                // The monthly shift line and the average card are shown together
                                // only when some shift or expected hours were counted, so with
                                // none the average is hidden even if hours were worked.
                                if (totalShiftWorkingHourInMs > 0) {

                                    mFragmentPersonReportBinding.txtShiftHoursMonth.setVisibility(View.VISIBLE);
                                    mFragmentPersonReportBinding.txtShiftHoursMonth.setText(getString(R.string.str_shift_work_hours,
                                            DateUtil.getFormattedTimeStr(totalShiftWorkingHourInMs)));

                                    mFragmentPersonReportBinding.cardAverageWorkHours.setVisibility(View.VISIBLE);
                                    mFragmentPersonReportBinding.txtAverageWorkHours.setText(DateUtil.getFormattedTimeStr(averageWorkHours));
                                } else {
                                    mFragmentPersonReportBinding.txtShiftHoursMonth.setVisibility(View.GONE);
                                    mFragmentPersonReportBinding.cardAverageWorkHours.setVisibility(View.GONE);
                                }

                                if (firstCheckIn != null) {
                                    mFragmentPersonReportBinding.txtFirstCheckIn.setText(DateUtil.getHMSFormat().format(firstCheckIn));
                                } else {
                                    mFragmentPersonReportBinding.txtFirstCheckIn.setText(R.string.str_n_a);
                                }

                                if (lastCheckOut != null) {
                                    mFragmentPersonReportBinding.txtLastCheckIn.setText(DateUtil.getHMSFormat().format(lastCheckOut));
                                } else {
                                    mFragmentPersonReportBinding.txtLastCheckIn.setText(R.string.str_n_a);
                                }

                                // Same timer refresh as the summary path, so both server versions
                                // end by feeding the live counter.
                                mDeviceViewModel.updateWorkHourTimer(DeviceSettings.getLastEventlog(),
                                        true, AppSettings.getWorkHourRetrievalDateTime(getActivity()));
                            } else {

                                // An empty or null list is treated like a failed response.
                                mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                                mFragmentPersonReportBinding.textError.setText(R.string.error_server_unreachable);
                            }

                        } else {

                            mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                            mFragmentPersonReportBinding.textError.setText(R.string.error_server_unreachable);
                        }
                    } else {

                        mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                        mFragmentPersonReportBinding.textError.setText(R.string.error_server_unreachable);
                    }
                } catch (Exception e) {

                    // The exception is logged and the user sees the same server-unreachable
                    // message as other failures.
                    LoggerUtil.log(LOG_TAG, "Exception on calculating hours: ", e);

                    mFragmentPersonReportBinding.viewError.setVisibility(View.VISIBLE);
                    mFragmentPersonReportBinding.textError.setText(R.string.error_server_unreachable);
                }

            } else if (listObserverResource instanceof ObserverComplete) {

                mFragmentPersonReportBinding.viewLoading.setVisibility(View.GONE);
            }
        });

        // Repeats the load with the range captured when the view was created, going through the
        // same version check.
        mFragmentPersonReportBinding.btnRetry.setOnClickListener(v -> {
            openReport(strStartDate, strEndDate);
        });

        // Drives the live counter for today. The formatter uses GMT so that a Date built from a
        // duration formats as elapsed time, for example 9,000,000 ms as 02:30:00; because HH is an
        // hour of day, durations of 24 hours or more wrap around.
        mDeviceViewModel.mWorkHoursDataListenerLiveData.observe(getViewLifecycleOwner(), workHoursView -> {
            if (workHoursView != null) {
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                df.setTimeZone(TimeZone.getTimeZone("GMT"));

                // The counter only runs when the device allows both check-in and checkout events;
                // otherwise any running timer is stopped and the displayed text is left as it is.
                PeripheralConfiguration configuration = DeviceSettings.getPeripheralConfiguration();
                if (configuration.getAllowedEventsList().contains(EventType.CHECKOUT)
                        && configuration.getAllowedEventsList().contains(EventType.CHECKIN)) {
                    long totalWorkTime = workHoursView.shiftWorkTimeMillis;
                    long currentWorkedTime = workHoursView.currentWorkedTimeMillis;
                    // Remaining time is clamped at 0, so once worked time has reached the shift
                    // length the countdown finishes immediately.
                    long remainingTime = totalWorkTime > currentWorkedTime ? totalWorkTime - currentWorkedTime : 0;
                    // Cancelling first keeps two timers from writing to the same view when the
                    // LiveData emits again.
                    if (workingHourCountDownTimer != null) {
                        workingHourCountDownTimer.cancel();
                        workingHourCountDownTimer = null;
                    }

                    // The counter only advances while checked in; a checkout or any other event
                    // shows a fixed value instead.
                    if (workHoursView.lastEventType == EventType.CHECKIN) {
                        workingHourCountDownTimer =
                                new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Elapsed time since the timer started is remainingTime
                                        // minus millisUntilFinished, added to the worked time at
                                        // emission. With 3,600,000 ms remaining and 3,590,000 ms
                                        // left after ten seconds, 10,000 ms is added to the base.
                                        long millis = (remainingTime - millisUntilFinished) + workHoursView.currentWorkedTimeMillis;
                                        updateWorkHours(millis, df, RoundingMode.UP, false);
                                    }

                                    @Override
                                    public void onFinish() {
                                        // When the countdown ends, the elapsed total is shown and
                                        // the text is marked complete.
                                        updateWorkHours(remainingTime + workHoursView.currentWorkedTimeMillis,
                                                df, RoundingMode.UP, true);
                                    }
                                }.start();
                    } else if (workHoursView.lastEventType == EventType.CHECKOUT) {
                        // After a checkout the worked time is fixed, so it is shown once with
                        // half-down rounding and marked complete.
                        updateWorkHours(workHoursView.currentWorkedTimeMillis,
                                df, RoundingMode.HALF_DOWN, true);
                    } else {
                        updateWorkHours(workHoursView.currentWorkedTimeMillis,
                                df, RoundingMode.HALF_DOWN, true);
                    }
                } else {
                    // Also reached when the allowed events change, so a timer started earlier does
                    // not keep running.
                    stopWorkHourTimer();
                }
            }
        });
    }

    /**
     * Builds and shows a cancellable dialog whose OK button only dismisses it.
     */
    private void showTooltip(String title, String message) {

        new MaterialAlertDialogBuilder(requireContext()).
                setTitle(title).
                setMessage(message).
                setCancelable(true).
                setNegativeButton(R.string.str_ok, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                }).
                show();
    }

    private void openReport(String strStartDate, String strEndDate) {

        if (VersionUtil.isCompatible(DeviceSettings.getServiceInfo().getServerVersion(),
                "6.0.1.0")) {

            mRemoteDataViewModel.loadDeviceReportSummary(DateUtil.getTimeZone());
        } else {

            mRemoteDataViewModel.loadWorkHourReport(strStartDate, strEndDate, WorkHourGroupType.DAILY);
        }
    }

    /**
     * Can be called repeatedly; it does nothing when no timer is running.
     */
    private void stopWorkHourTimer() {

        if (workingHourCountDownTimer != null) {
            workingHourCountDownTimer.cancel();
            workingHourCountDownTimer = null;
        }
    }

    /**
     * Converts milliseconds to whole seconds with the given rounding, then formats the result back
     * as a Date. For 1,500 ms, UP gives 2 seconds and HALF_DOWN gives 1. Red text means still
     * counting and dark green means complete.
     */
    private void updateWorkHours(long timeInMillis, SimpleDateFormat df,
                                 RoundingMode roundingMode, boolean isComplete) {
        if (timeInMillis == 0) {
            // Zero is written as a literal string, and unlike the other branch this one does not
            // change the view's visibility.
            mFragmentPersonReportBinding.txtWorkHoursToday.setText("00:00:00");
        } else {
            long seconds = new BigDecimal(timeInMillis)
                    .divide(new BigDecimal(1000), roundingMode).longValue();
            mFragmentPersonReportBinding.txtWorkHoursToday.setVisibility(View.VISIBLE);
            String hms = df.format(new Date(seconds * 1000));
            mFragmentPersonReportBinding.txtWorkHoursToday.setText(hms);
        }
        if (isComplete)
            mFragmentPersonReportBinding.txtWorkHoursToday.setTextColor(getResources()
                    .getColor(R.color.colorDarkGreen));
        else
            mFragmentPersonReportBinding.txtWorkHoursToday.setTextColor(getResources()
                    .getColor(R.color.colorRed));
    }
}
