/*
 * Builds the bottom-aligned result dialog shown for a visit event. It reads the current report
 * from EventStore and fills in the person's name and photo, the location, the schedule, the
 * appointment times and the event time. Welcome or goodbye text and the time colour are chosen by
 * event type. Buttons to open an appointment or cancel the event appear only when the report has
 * no visitor pass and the device is an attendant. onStart schedules auto-dismissal from a timeout
 * setting, and onDismiss passes the cancellation flag to the capture-next listener; the listeners,
 * handler and flag come from BaseFeedbackViewFragment.
 */
package com.pelnenor.commonutils.dialog.visitor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.dialog.BaseFeedbackViewFragment;
import com.pelnenor.commonutils.store.EventStore;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.CacheStorage;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.util.Date;

public class FeedbackViewDialogFragment extends BaseFeedbackViewFragment {

    private static final String LOG_TAG = FeedbackViewDialogFragment.class.getSimpleName();
    private TextView txtBye;
    private TextView txtWelcome;
    private TextView txtName;
    private TextView txtTime;
    private TextView txtScheduleName;
    private TextView txtLocation;
    private ImageView personImage;

    /**
     * Set in onCreateDialog and read there to decide whether the appointment and cancel buttons
     * are visible.
     */
    private boolean showVisitorPass = false;
    private View viewVisitorPass;
    private Button btnVisitorPass;
    private Button btnVisitorAppointment;
    private Button btnCancelEvent;
    /**
     * Snapshot of EventStore.eventReport taken when the dialog is built; all the displayed fields
     * come from it.
     */
    private EventReport eventReport;
    private TextView txtVisitStart;

    /**
     * Formats both dates to year-month-day strings and parses them back, so the time of day is
     * dropped before comparing. It returns false only when the end falls on a later day: a start
     * at 22:00 and an end at 02:00 the next day compare negative, so the next-day end text is
     * used. A parse failure is logged and treated as the same day.
     */
    private boolean isSameDate(Date startDate, Date endDate) {
        String date1 = DateUtil.getYMDReportFormat().format(startDate);
        String date2 = DateUtil.getYMDReportFormat().format(endDate);

        try {
            return DateUtil.getYMDReportFormat().parse(date1).compareTo(DateUtil.getYMDReportFormat().parse(date2)) >= 0;
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "isSameDate", e);
        }
        return true;
    }

    private TextView txtVisitEnd;

    public FeedbackViewDialogFragment() {
    }

    /**
     * The no-title style is set here, before the fragment is shown, so the dialog built in
     * onCreateDialog has no title bar.
     */
    public static FeedbackViewDialogFragment newsInstance() {
        FeedbackViewDialogFragment f = new FeedbackViewDialogFragment();
        f.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_no_title);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_feedback, null);

        txtBye = view.findViewById(R.id.text_goodbye);
        txtWelcome = view.findViewById(R.id.text_welcome);
        txtName = view.findViewById(R.id.text_name);
        txtTime = view.findViewById(R.id.text_event_time);
        txtScheduleName = view.findViewById(R.id.text_schedule_name);
        txtLocation = view.findViewById(R.id.text_location);
        personImage = view.findViewById(R.id.image_person);
        txtVisitStart = view.findViewById(R.id.text_visit_start);
        txtVisitEnd = view.findViewById(R.id.text_visit_end);
        viewVisitorPass = view.findViewById(R.id.view_visitor_pass);
        btnVisitorAppointment = view.findViewById(R.id.btn_visitor_appointment);
        btnCancelEvent = view.findViewById(R.id.btn_cancel_event);

        // dismiss() does not stop this method, so a null report returns a plain dialog here
        // before any report field is read.
        eventReport = EventStore.eventReport;
        if (eventReport == null) {
            this.dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

        // Dismisses first, then asks the listener to open the appointment; a missing listener only
        // dismisses.
        btnVisitorAppointment.setOnClickListener(v -> {
            FeedbackViewDialogFragment.this.dismiss();
            if (listenerOpenAppointment != null) {
                listenerOpenAppointment.openAppointment();
            }
        });

        btnCancelEvent.setOnClickListener(v -> {
            // Set before dismiss() so that onDismiss, which forwards it to captureNext, reports
            // that a cancellation was requested.
            mEventCancellationRequested = true;
            dismiss();

            listenerCancelEvent.cancelEvent();
        });

        // compute show visitor pass flag to show appointment button
        showVisitorPass = eventReport.getVisitorPass() == null && mDeviceViewModel.isAttendant(getActivity());

        txtScheduleName.setText(eventReport.getVisitSchedule().getRosterName());

        // check if job location is available
        // if available, use job location name
        // if not, use customer company name
        PhysicalLocation physicalLocation = eventReport.getVisitAppointment().getAttendantRosterItem().getJobLocation();
        if (physicalLocation != null) {
            txtLocation.setText(physicalLocation.getName());
        } else {
            String companyName = DeviceSettings.getCustomer().getCompany();
            txtLocation.setText(companyName);
        }

        // Start and end are shown in hour-minute form, and isSameDate picks whether the end label
        // marks the next day.
        String appointmentStart = DateUtil.getHMFormat().format(eventReport.getVisitAppointment().getAppointmentStart());
        String appointmentEnd = DateUtil.getHMFormat().format(eventReport.getVisitAppointment().getAppointmentEnd());

        txtVisitStart.setText(getString(R.string.visit_start_time, appointmentStart));
        if (isSameDate(eventReport.getVisitAppointment().getAppointmentStart(), eventReport.getVisitAppointment().getAppointmentEnd())) {
            txtVisitEnd.setText(getString(R.string.visit_end_time, appointmentEnd));
        } else {
            txtVisitEnd.setText(getString(R.string.visit_end_time_next_day, appointmentEnd));
        }

        // Filled from the identified event log first, else from the unidentified view; on the
        // unidentified path eventType stays null, so the last branch of the type check below hides
        // both greetings.
        Person person = null;
        EventType eventType = null;
        Date eventTime = null;
        if (eventReport.getEventLog() != null) {
            person = eventReport.getEventLog().getPerson();

            // use eventType of eventLog
            // instead of errorEventType
            eventType = eventReport.getEventLog().getEventType();
            eventTime = eventReport.getEventLog().getEventTimeLocal();
        } else if (eventReport.getUnidentifiedEventlogView() != null) {
            person = eventReport.getUnidentifiedEventlogView().getPerson();
            eventReport.getUnidentifiedEventlogView().getErrorEventType();
            // The unidentified view's raw event time is combined with its event timezone through
            // DateUtil.addTime before display.
            eventTime = DateUtil.addTime(eventReport.getUnidentifiedEventlogView().getEventTime(),
                    eventReport.getUnidentifiedEventlogView().getEventTimezone());
        }

        if (showVisitorPass) {
            btnVisitorAppointment.setVisibility(View.VISIBLE);
            // Boolean.parseBoolean yields true only for "true" in any letter case, so an absent or
            // other value hides the cancel button.
            boolean allowCancel = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ALLOW_CANCEL_EVENT));
            btnCancelEvent.setVisibility(allowCancel ? View.VISIBLE : View.GONE);
        } else {
            btnVisitorAppointment.setVisibility(View.GONE);
            btnCancelEvent.setVisibility(View.GONE);
        }

        String strParticipantStart = getString(R.string.full_name_string, person.getFirstName(), person.getLastName());
        txtName.setText(strParticipantStart);

        // The photo is looked up in the cache by the person's system id; with no cached bytes the
        // image view keeps its layout default.
        byte[] image = CacheStorage.getImage(person.getSystemId());
        if (image != null) {
            personImage.setImageBitmap(BitmapUtil.toBitmap(image));
        }
        // CHECKIN shows the welcome text in green, CHECKOUT shows goodbye in red, and any other or
        // null type shows neither, with green time text.
        if (eventType == EventType.CHECKIN) {
            txtWelcome.setVisibility(View.VISIBLE);
            txtBye.setVisibility(View.GONE);
            txtTime.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
        } else if (eventType == EventType.CHECKOUT) {
            txtWelcome.setVisibility(View.GONE);
            txtBye.setVisibility(View.VISIBLE);
            txtTime.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        } else {
            txtWelcome.setVisibility(View.GONE);
            txtBye.setVisibility(View.GONE);
            txtTime.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
        }

        // With no event time, for example when neither log source is present, the time view is
        // hidden rather than left empty.
        if (eventTime != null) {
            txtTime.setVisibility(View.VISIBLE);
            String strTime = DateUtil.getHMSFormat().format(eventTime);
            txtTime.setText(strTime);
        } else {
            txtTime.setVisibility(View.GONE);
        }

        Dialog dialog = new MaterialAlertDialogBuilder(requireContext())
                .setView(view)
                .setCancelable(true)
                .create();
        // The window can be null, so bottom gravity is applied only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        }
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every dismissal, including the timed one and the button ones, passing whether
        // the cancel button set the flag.
        if (listenerCaptureNext != null) {
            listenerCaptureNext.captureNext(mEventCancellationRequested);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The setting is in seconds: "5" gives 5000 ms. Zero or a negative value schedules no
        // auto-dismiss, and a non-numeric value makes parseInt throw NumberFormatException.
        int duration = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.RESULT_DIALOG_TIMEOUT)) * 1000;
        if (duration > 0) {
            handler.postDelayed(dismissRunnable, duration);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
