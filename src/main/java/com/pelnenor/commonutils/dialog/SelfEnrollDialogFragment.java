/*
 * Shows the last recorded event from EventStore's static state as a dialog at the bottom of the
 * screen. It lists the person's name, a check-in, check-out or access label, the local event time,
 * an optional check-in limit warning, work-hour totals, a sensor reading, and optional cancel and
 * edit buttons. onCreateDialog does all the binding. onStart sizes the window and schedules the
 * inherited dismissRunnable on the inherited handler. onDismiss tells listenerCaptureNext whether
 * edit was chosen through the inherited mEventCancellationRequested flag.
 */
package com.pelnenor.commonutils.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.store.EventStore;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;

import org.jetbrains.annotations.NotNull;

import java.util.Date;

public class SelfEnrollDialogFragment extends BaseFeedbackViewFragment {
    private TextView txtCheckin;
    private TextView txtCheckout;
    private TextView textAccess;
    private TextView txtWarning;
    private TextView txtName;
    private TextView txtTime;
    private TextView txtSensorData;
    private Button btnCancel;
    private Button btnEdit;


    /**
     * Takes no arguments; all content is read from EventStore when the dialog is created.
     */
    public static SelfEnrollDialogFragment newInstance() {
        final SelfEnrollDialogFragment fragment = new SelfEnrollDialogFragment();
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Inflated with no parent; the alert builder attaches it as the dialog's content.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_self_enrollment, null);
        txtCheckout = view.findViewById(R.id.text_checkout);
        txtCheckin = view.findViewById(R.id.text_checkin);
        textAccess = view.findViewById(R.id.text_access);
        txtName = view.findViewById(R.id.text_name);
        txtTime = view.findViewById(R.id.text_event_time);
        txtWarning = view.findViewById(R.id.txt_warning);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnEdit = view.findViewById(R.id.btn_edit);
        Typeface font = ResourcesCompat.getFont(getActivity(), R.font.roboto_500);
        txtName.setTypeface(font);
        txtTime.setTypeface(font);
        // parseBoolean treats anything other than "true" in any letter case, including null, as
        // false, which hides the cancel button.
        btnCancel.setVisibility(Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ALLOW_CANCEL_EVENT)) ? View.VISIBLE : View.GONE);
        txtSensorData = view.findViewById(R.id.text_sensor);
        // Read once here, so later changes to EventStore do not update an open dialog.
        final EventReport eventReport = EventStore.eventReport;
        // dismiss does not end this method, so a null report returns a plain dialog here.
        if (eventReport == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        // The event log and its person must be non-null when a report exists.
        final Person person = eventReport.getEventLog().getPerson();
        final EventType eventType = eventReport.getEventLog().getEventType();

        if (eventType == EventType.CHECKIN && eventReport.getCheckInLimitView() != null) {
            txtWarning.setVisibility(View.VISIBLE);
            // Uses integer division, and a limit of zero or less gives 0, the green case. With a
            // limit of 50, a count of 44 gives 4400/50 = 88 (green), 46 gives 92 (orange) and 51
            // gives 102 (red).
            int percentage = eventReport.getCheckInLimitView().getCheckinLimit() <= 0 ? 0 :
                    (int) (eventReport.getCheckInLimitView().getCheckinCount() * 100 / eventReport.getCheckInLimitView().getCheckinLimit());
            if (percentage < 90) {
                txtWarning.setText(getActivity().getResources().getString(R.string.checkin_limit_not_exceeded, eventReport.getCheckInLimitView().getCheckinLimit(), eventReport.getCheckInLimitView().getCheckinCount()));
                txtWarning.setTextColor(Color.GREEN);
            } else if (percentage <= 100) {
                txtWarning.setText(getActivity().getResources().getString(R.string.checkin_limit_not_exceeded, eventReport.getCheckInLimitView().getCheckinLimit(), eventReport.getCheckInLimitView().getCheckinCount()));
                txtWarning.setTextColor(getActivity().getResources().getColor(R.color.orange_unidentified));
            } else {
                txtWarning.setText(getActivity().getResources().getString(R.string.checkin_limit_exceeded));
                txtWarning.setTextColor(Color.RED);
            }

        } else {
            txtWarning.setVisibility(View.GONE);
        }


        txtName.setText(getString(R.string.full_name_string, person.getFirstName(), person.getLastName()));

        // Any other event type leaves the three labels and the time color as the layout defines
        // them.
        if (eventReport.getEventLog().getEventType() == EventType.CHECKIN) {
            txtCheckin.setVisibility(View.VISIBLE);
            txtCheckout.setVisibility(View.GONE);
            textAccess.setVisibility(View.GONE);
            txtTime.setTextColor(getResources().getColor(R.color.green_check_in));
        } else if (eventReport.getEventLog().getEventType() == EventType.CHECKOUT) {
            txtCheckin.setVisibility(View.GONE);
            textAccess.setVisibility(View.GONE);
            txtCheckout.setVisibility(View.VISIBLE);
            txtTime.setTextColor(getResources().getColor(R.color.blue_check_out));
        } else if (eventReport.getEventLog().getEventType() == EventType.ACCESS) {
            txtCheckin.setVisibility(View.GONE);
            textAccess.setVisibility(View.VISIBLE);
            txtCheckout.setVisibility(View.GONE);
            txtTime.setTextColor(getResources().getColor(R.color.grey_access));
        }

        // Shifts the event time by the event's time zone; a null result hides the time row.
        Date localTime = (DateUtil.addTime(eventReport.getEventLog().getEventTime(),
                eventReport.getEventLog().getEventTimeZone()));

        if (localTime != null) {
            txtTime.setVisibility(View.VISIBLE);
            String timeStr = DateUtil.getHMSFormat().format(localTime);
            txtTime.setText(timeStr);
        } else {
            txtTime.setVisibility(View.GONE);
        }

        // The work-hours block appears only when the report carries a summary.
        if (eventReport.getWorkHourSummary() != null) {
            view.findViewById(R.id.view_work_hours).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.txt_today)).setText(DateUtil.getFormattedTime(eventReport.getWorkHourSummary().getWorkedSecondsOfTheDay()));
            ((TextView) view.findViewById(R.id.txt_this_week)).setText(DateUtil.getFormattedTime(eventReport.getWorkHourSummary().getWorkedSecondsOfTheWeek()));
            ((TextView) view.findViewById(R.id.txt_this_month)).setText(DateUtil.getFormattedTime(eventReport.getWorkHourSummary().getWorkedSecondsOfTheMonth()));
        } else {
            view.findViewById(R.id.view_work_hours).setVisibility(View.GONE);
        }
        // Sensor data also comes from static EventStore state, separate from the report.
        if (EventStore.sensorData != null) {
            txtSensorData.setVisibility(View.VISIBLE);
            txtSensorData.setText(getString(R.string.temprature_toast_messsage, EventStore.sensorData.getValue()));
        } else {
            txtSensorData.setVisibility(View.GONE);
        }
        // dismiss runs before cancelEvent, so onDismiss passes the flag's current value to
        // captureNext before the cancel listener runs.
        btnCancel.setOnClickListener(view1 -> {
            dismiss();
            if (listenerCancelEvent != null) {
                listenerCancelEvent.cancelEvent();
            }
        });

        // Edit is offered only to an attendant and only while offline mode is disabled.
        btnEdit.setVisibility(mDeviceViewModel.isAttendant(getActivity()) && !DeviceSettings.isOfflineEnabled() ? View.VISIBLE : View.GONE);
        btnEdit.setOnClickListener(view1 -> {
            // The flag is set before dismiss so that onDismiss passes true to captureNext.
            mEventCancellationRequested = true;
            dismiss();
            if (listenerEditEvent != null) {
                listenerEditEvent.editEvent();
            }
        });
        final AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext(), R.style.CustomAlertDialogTheme)
                .setView(view)
                .setCancelable(true).create();
        // Bottom gravity is set on the window attributes before the dialog is shown.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Copies the current attributes, including the bottom gravity, and changes only
                // the width; setAttributes is needed for the change to take effect.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutParams);
            }
        });
        // Hides the whole action row when neither button is visible, so it leaves no empty strip.
        view.findViewById(R.id.view_actions).setVisibility(btnEdit.getVisibility() == View.GONE && btnCancel.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // captureNext receives true after the edit button; cancel, a timeout or a back press pass
        // whatever value the flag already holds.
        if (listenerCaptureNext != null) {
            listenerCaptureNext.captureNext(mEventCancellationRequested);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after super.onStart, when the dialog and its window exist.
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // RESULT_DIALOG_TIMEOUT is in seconds, so "5" schedules the dismiss after 5000 ms; a
        // missing or non-numeric value makes parseInt throw NumberFormatException.
        handler.postDelayed(dismissRunnable, Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.RESULT_DIALOG_TIMEOUT)) * 1000);

    }
}
