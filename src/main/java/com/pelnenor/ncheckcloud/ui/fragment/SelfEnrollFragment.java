/*
 * Result dialog for a recorded event. It reads the current event report from the static
 * TempEventStore.eventReport and shows the person, the event type and time, worked-hour totals and
 * any check-in limit notice, then closes itself after a configured timeout. listenerCancelEvent,
 * handler and dismissRunnable are inherited from BaseFeedbackViewFragment.
 * TempEventStore.eventReport and its event log must be filled before the dialog is created.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelnenor.commonutils.bo.CheckInLimitView;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.WorkHourSummary;
import com.pelnenor.commonutils.dialog.BaseFeedbackViewFragment;
import com.pelnenor.commonutils.store.TempEventStore;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.CacheStorage;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.ncheckcloud.R;

import androidx.lifecycle.viewmodel.CreationExtras;

public class SelfEnrollFragment extends BaseFeedbackViewFragment {

    public static final String DIALOG_TAG = "SelfEnrollFragment_dialog";

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selfenroll, container, false);
        TextView textEvent = view.findViewById(R.id.text_event);
        TextView txtEventTime = view.findViewById(R.id.txt_event_time);
        TextView txtName = view.findViewById(R.id.text_name);
        TextView txtEmail = view.findViewById(R.id.text_email);
        TextView workedMonthText = view.findViewById(R.id.textResultsWHM);
        TextView workedDayText = view.findViewById(R.id.textResultsWHT);
        TextView workedWeekText = view.findViewById(R.id.textResultsWHW);
        View layoutWorkedTime = view.findViewById(R.id.layoutWorkedTimem);
        ImageView imgPhoto = view.findViewById(R.id.imag_photo);
        TextView warningText = view.findViewById(R.id.warning_txt);
        ProgressBar progressLoading = view.findViewById(R.id.progress_loading);
        Button btnCancel = view.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(view1 -> {
            if (listenerCancelEvent != null) {
                listenerCancelEvent.cancelEvent();
            }
        });
        // V4 registration always hides the cancel button. Otherwise the ALLOW_CANCEL_EVENT setting
        // decides, and Boolean.parseBoolean treats anything other than a case-insensitive "true",
        // including null, as false.
        if (AppSettings.isV4Registration(getActivity())) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ALLOW_CANCEL_EVENT)) ? View.VISIBLE : View.GONE);
        }

        Person person = TempEventStore.eventReport.getEventLog().getPerson();
        // Hides the email field when the email is null or empty, instead of showing a blank line.
        if (person.getEmail() != null && person.getEmail().length() > 0) {
            txtEmail.setText(person.getEmail());
        } else {
            txtEmail.setVisibility(View.GONE);
        }

        byte[] thumbnail = null;

        txtName.setText(getString(R.string.full_name_string, person.getFirstName(), person.getLastName()));
        // Picks the thumbnail source by priority: the person record for V4 registration, the
        // device's own thumbnail for personal registration, otherwise the cached image looked up
        // by system id. A null result falls back to the bundled drawable.
        if (AppSettings.isV4Registration(getActivity())) {
            thumbnail = person.getThumbnail();
        } else if (DeviceSettings.isPersonalRegistration()) {
            thumbnail = DeviceSettings.getThumbnail();
        } else {
            thumbnail = CacheStorage.getImage(person.getSystemId());
        }

        if (thumbnail != null) {
            imgPhoto.setImageBitmap(BitmapUtil.toBitmap(thumbnail));
        } else {
            imgPhoto.setImageResource(R.drawable.thumbnail);
        }
        // Only CHECKIN, CHECKOUT and ACCESS set a colour and label; any other event type keeps the
        // layout's defaults.
        switch (TempEventStore.eventReport.getEventLog().getEventType()) {
            case CHECKIN:
                textEvent.setTextColor(Color.GREEN);
                txtEventTime.setTextColor(Color.GREEN);
                textEvent.setText(getString(R.string.Check_in));
                break;
            case CHECKOUT:
                textEvent.setTextColor(Color.RED);
                txtEventTime.setTextColor(Color.RED);
                textEvent.setText(getString(R.string.Check_out));
                break;
            case ACCESS:
                textEvent.setTextColor(Color.GRAY);
                txtEventTime.setTextColor(Color.GRAY);
                textEvent.setText(getString(R.string.access_event));
                break;
        }
        txtEventTime.setText(DateUtil.getHMSFormat().format(TempEventStore.eventReport.getEventLog().getEventTimeLocal()));

        WorkHourSummary workHourSummary = TempEventStore.eventReport.getWorkHourSummary();
        // Shows the worked-time totals only when a summary exists and the event is not ACCESS.
        // Multiplying seconds by 1000L uses long arithmetic, so 3,600 seconds become 3,600,000 ms
        // without int overflow on large monthly totals.
        if (workHourSummary != null && TempEventStore.eventReport.getEventLog().getEventType() != EventType.ACCESS) {
            layoutWorkedTime.setVisibility(View.VISIBLE);
            workedMonthText.setText(DateUtil.getHourMinFormat(workHourSummary.getWorkedSecondsOfTheMonth() * 1000L));
            workedWeekText.setText(DateUtil.getHourMinFormat(workHourSummary.getWorkedSecondsOfTheWeek() * 1000L));
            workedDayText.setText(DateUtil.getHourMinFormat(workHourSummary.getWorkedSecondsOfTheDay() * 1000L));
        } else {
            layoutWorkedTime.setVisibility(View.GONE);
        }

        if (TempEventStore.eventReport.getCheckInLimitView() != null) {
            warningText.setVisibility(View.VISIBLE);
            CheckInLimitView checkInLimitView = TempEventStore.eventReport.getCheckInLimitView();
            // Stays 0 when the limit is 0 or less, which avoids dividing by zero and selects the
            // info message.
            int percentageValue = 0;
            if (checkInLimitView.getCheckinLimit() > 0) {
                percentageValue = (int) (checkInLimitView.getCheckinCount() * 100 / checkInLimitView.getCheckinLimit());
            }

            // Bands: under 90 percent is info, over 100 is error with the exceeded text, and 90 to
            // 100 inclusive is warning. With a limit of 10, 8 check-ins give 80 (info), 9 or 10
            // give 90 or 100 (warning), and 11 gives 110 (error).
            if (percentageValue < 90) {
                warningText.setTextColor(getResources().getColor(R.color.info));
                String message = getString(R.string.checkin_limit_applied, checkInLimitView.getCheckinCount(), checkInLimitView.getCheckinLimit());
                warningText.setText(message);
            } else if (percentageValue > 100) {
                warningText.setTextColor(getResources().getColor(R.color.error));
                warningText.setText(R.string.checkin_limit_exceed);
            } else {
                warningText.setTextColor(getResources().getColor(R.color.warning));
                String message = getString(R.string.checkin_limit_applied, checkInLimitView.getCheckinCount(), checkInLimitView.getCheckinLimit());
                warningText.setText(message);
            }

        } else {
            warningText.setVisibility(View.GONE);
        }
        // All content is filled synchronously, so the loading indicator is hidden before the view
        // is returned.
        progressLoading.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Stores a fresh Runnable so onStop can cancel exactly this posting.
        dismissRunnable = this::dismiss;
        // The timeout setting is in seconds, so "5" gives 5,000 ms. Integer.parseInt throws
        // NumberFormatException if the setting is null or not a whole number.
        handler.postDelayed(dismissRunnable, Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.RESULT_DIALOG_TIMEOUT)) * 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the pending auto-dismiss so it cannot fire after the dialog stops; onStart posts
        // a new one when the dialog starts again.
        if (dismissRunnable != null) {
            handler.removeCallbacks(dismissRunnable);
        }
        dismissRunnable = null;

    }
}
