/*
 * Lists event-log entries fetched for a chosen from-date, fetching again on every start and after
 * each date pick. onCreate wires the views and an EventAdapter over the shared events list.
 * onStart builds an EventLogClient from the device's ANDROID_ID and runs a FetchEventsTask, and
 * onDateSet updates the shared calendar and runs another. Each task first clears the list and
 * shows progress, then queries the client with the calendar's time. It then either refills the
 * list under a new adapter or turns the stored error code into an error toast.
 */
package com.pelnenor.ncheck_personal.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.commonutils.bo.ErrorCode;
import com.pelnenor.commonutils.util.AsyncTaskExecutorService;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.EventToast.EventToastLevel;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.ncheck_personal.dataService.bo.EventLogReturnValue;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.ui.AbstractNCheckActivity;
import com.pelnenor.registrationutils.version4.network.util.NCheckAPIException;

import eventlog.EventLogClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventActivity extends AbstractNCheckActivity {

    /**
     * From-date for every fetch; onDateSet changes only year, month and day, so the time of day
     * stays at the moment this field was initialised.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * One instance shared with every EventAdapter built here; fetch tasks clear and refill it in
     * place and never replace it.
     */
    private List<EventLogReturnValue> events = new ArrayList<>();
    private TextView txtFromDate;
    private ProgressBar progressBar;
    private TextView textNoEvent;
    private RecyclerView recyclerView;
    private EventLogClient client;
    private static final String TAG = "EventActivity";

    /**
     * Presets the picker to calendar's current date; the user's choice comes back through
     * onDateSet.
     */
    private void showDatePicker(View view) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view1, year1, month1, day1) -> onDateSet(view1, year1, month1, day1), year, month, day);
        datePickerDialog.setTitle(getString(2131952483));
        datePickerDialog.show();
    }

    /**
     * Each show...Toast helper shows one toast and returns true only for its own codes, so
     * onEventsFetched can chain them and reach its switch when all return false. This one covers
     * both authentication codes.
     */
    private boolean showAuthErrorToast(ErrorCode errorCode) {
        if (errorCode == ErrorCode.INVALID_DEVICE_AUTHENTICATION_DATA || errorCode == ErrorCode.AUTHENTICATION_FAILED) {
            EventToast.showToast(EventToastLevel.ERROR, 2131952191, EventActivity.this);
            return true;
        } else {
            return false;
        }
    }

    private boolean showConnectionErrorToast(ErrorCode errorCode) {
        if (errorCode == ErrorCode.CONNECTION_FAILED) {
            EventToast.showToast(EventToast.EventToastLevel.ERROR, 2131952201, this);
            return true;
        }
        return false;
    }

    private boolean showInvalidResponseToast(ErrorCode errorCode) {
        if (errorCode == ErrorCode.INVALID_SERVER_RESPONSE) {
            EventToast.showToast(EventToast.EventToastLevel.ERROR, 2131952194, this);
            return true;
        }
        return false;
    }

    /**
     * onPreExecute resets the list and shows progress, doInBackground queries the client, and
     * onPostExecute hands the result to onEventsFetched. Callers create a new instance for each
     * fetch.
     */
    private class FetchEventsTask extends AsyncTaskExecutorService<Void, Void, List<EventLogReturnValue>> {
        /**
         * Set by fetchEvents only when the client throws; otherwise they are still OK and null
         * when onEventsFetched reads them.
         */
        ErrorCode errorCode = ErrorCode.OK;
        String errorMessage = null;

        /**
         * Returns the client's list, or null after an NCheckAPIException, leaving the reason in
         * the error fields.
         */
        private List<EventLogReturnValue> fetchEvents(Void param) {
            List<EventLogReturnValue> eventReturnValues = null;
            try {
                eventReturnValues = client.getEventLogs(false, false, calendar.getTime(), -1, 50);
            } catch (NCheckAPIException e) {
                errorCode = e.getErrorCode();
                errorMessage = e.getMessage();
            }
            return eventReturnValues;
        }

        @Override
        protected List<EventLogReturnValue> doInBackground(Void param) {
            return fetchEvents(param);
        }

        /**
         * Null means failure; any non-null list, even an empty one, counts as success and is
         * appended to the list onPreExecute cleared.
         */
        protected void onEventsFetched(List<EventLogReturnValue> fetchedEvents) {
            progressBar.setVisibility(View.GONE);
            if (fetchedEvents != null) {
                events.addAll(fetchedEvents);
                if (events.size() == 0) {
                    textNoEvent.setVisibility(View.VISIBLE);
                } else {
                    textNoEvent.setVisibility(View.GONE);
                }
                // A fresh adapter over the same list replaces the old one so every row is bound
                // again.
                EventAdapter eventAdapter = new EventAdapter(events);
                recyclerView.setAdapter(eventAdapter);
            } else {

                // Each helper shows its own toast when it claims the code, so the empty branches
                // just end the chain.
                if (showConnectionErrorToast(errorCode)) {

                } else if (showAuthErrorToast(errorCode)) {

                } else if (showInvalidResponseToast(errorCode)) {

                } else {
                    LoggerUtil.log(TAG, "populateAttendanceData: " + errorCode);
                    switch (errorCode) {
                        case DEVICE_NOT_REGISTERED:
                            EventToast.showToast(EventToastLevel.ERROR, 2131952191, EventActivity.this);
                            break;
                        case DEVICE_DISABLED:
                            EventToast.showToast(EventToastLevel.ERROR, 2131952209, EventActivity.this);
                            break;
                        case INVALID_DATA:
                            EventToast.showToast(EventToastLevel.ERROR, 2131952202, EventActivity.this);
                            break;
                        case SERVER_ERROR:
                            EventToast.showToast(EventToastLevel.ERROR, 2131952203, EventActivity.this);
                            break;
                        case USER_NOT_FOUND:
                            EventToast.showToast(EventToastLevel.ERROR, 2131952191, EventActivity.this);
                            break;
                        case UNKNOWN:
                            EventToast.showToast(EventToastLevel.ERROR, 2131952206, EventActivity.this);
                            break;
                        // Unmapped codes show the exception text. If the client returned null
                        // without throwing, errorCode is still OK, so this branch runs with
                        // errorMessage null.
                        default:
                            EventToast.showToast(EventToastLevel.ERROR, errorMessage, EventActivity.this);
                            break;
                    }
                }
            }
        }

        /**
         * Empties the list and notifies the adapter before the query so rows for an earlier date
         * vanish while loading; the adapter set in onCreate keeps getAdapter non-null here.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            events.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(List<EventLogReturnValue> result) {
            onEventsFetched(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        events.clear();
        setContentView(R.layout.activity_event_personal);

        Toolbar toolbar = findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().w(getString(2131951922));

        progressBar = findViewById(R.id.loading_details);
        recyclerView = findViewById(R.id.list);
        textNoEvent = findViewById(R.id.textNoEvent);
        textNoEvent.setVisibility(View.GONE);
        ImageButton btnFromDate = findViewById(R.id.btnFromDate);
        txtFromDate = findViewById(R.id.txtFromDate);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        EventAdapter eventAdapter = new EventAdapter(events);
        recyclerView.setAdapter(eventAdapter);
        btnFromDate.setOnClickListener(view -> showDatePicker(view));
    }

    /**
     * Runs on every start: calendar is not reset, so this relabels and refetches the last chosen
     * date with a newly built client.
     */
    @Override
    protected void onStart() {
        super.onStart();
        txtFromDate.setText(DateUtil.getYMDFormat().format(calendar.getTime()));
        // The empty-string prefix turns a null ANDROID_ID into the text null.
        client = new EventLogClient(this, "" + Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID));
        new FetchEventsTask().execute();
    }

    /**
     * DatePicker and Calendar both use zero-based months, so March arrives as 2 and is stored
     * unchanged; the label updates before the new fetch starts.
     */
    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        txtFromDate.setText(DateUtil.getYMDFormat().format(calendar.getTime()));
        new FetchEventsTask().execute();
    }

    class EventAdapter extends RecyclerView.Adapter {
        private final List<EventLogReturnValue> events;

        public EventAdapter(List<EventLogReturnValue> events) {
            this.events = events;
        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131558523, parent, false);
            return new EventViewHolder(view);
        }

        /**
         * Formats the timestamp twice, as a year-month-day date via DateUtil and as a time in the
         * device's 12- or 24-hour style. Event id 1 gets one label and any other id gets the
         * other.
         */
        public void bindEvent(EventViewHolder holder, int position) {
            Date date = events.get(position).getTimeStamp();
            holder.dateView.setText(DateUtil.getYMDFormat().format(date));
            holder.timeView.setText(android.text.format.DateFormat.getTimeFormat(holder.itemView.getContext()).format(date));
            if (events.get(position).getEventId() == 1) {
                holder.eventNameView.setText(holder.itemView.getContext().getString(2131951777));
            } else {
                holder.eventNameView.setText(holder.itemView.getContext().getString(2131951781));
            }
        }

        @Override
        public int getItemCount() {
            return events.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindEvent((EventViewHolder) holder, position);
        }

        class EventViewHolder extends RecyclerView.ViewHolder {
            public final View itemView;
            private TextView dateView;
            private TextView timeView;
            private TextView eventNameView;

            public EventViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                dateView = itemView.findViewById(R.id.item_date);
                timeView = itemView.findViewById(R.id.item_time);
                eventNameView = itemView.findViewById(R.id.item_event_name);
            }
        }
    }
}
