/*
 * Displays one person's event log for a chosen day as an endlessly scrolling list, backed by the
 * shared EventLogStore.eventLogs list and an EventViewModel. onStart registers with EventBus,
 * shows the ViewModel's calendar date and calls initializeEventLogs. That method fills in the
 * stored person's header, then asks the ViewModel for a thumbnail and an initial load. Picking a
 * new date repeats the same load. Three LiveData observers react to the results: the initializing
 * observer rebuilds the adapter and resets paging, the page observer appends later pages to the
 * shared list, and the thumbnail observer sets the image. SSL certificate events from the bus open
 * at most one trust dialog at a time.
 */
package com.pelnenor.uiutils.activity;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventPublisherEvent;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.uiutils.R;
import com.pelnenor.uiutils.adapter.EventLogListAdapter;
import com.pelnenor.uiutils.databinding.ActivityEventBinding;
import com.pelnenor.uiutils.store.EventLogStore;
import com.pelnenor.uiutils.util.EndlessRecyclerViewScrollListener;
import com.pelnenor.uiutils.util.TrustDialogUtil;
import com.pelnenor.uiutils.viewmodel.EventViewModel;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventActivity extends SystemUiUpdateActivity {

    public static final String PERSON_ID = "PERSON_ID";
    
    private static final String LOG_TAG = "EventActivity";

    private ActivityEventBinding mActivityEventBinding;

    private Toolbar mTopAppBar;

    private EventViewModel mEventViewModel;

    /**
     * Updated from the trust dialog's callback result; onEvent opens a new dialog only while this
     * is true.
     */
    private boolean certificateAcceptDialogClosed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The store is a static list shared with the adapter, so clearing it here removes entries
        // left over from an earlier instance.
        EventLogStore.eventLogs.clear();

        mActivityEventBinding = ActivityEventBinding.inflate(getLayoutInflater());
        setContentView(mActivityEventBinding.getRoot());

        // initialize toolbar
        mTopAppBar = mActivityEventBinding.viewAppBar.topAppBar;
        mTopAppBar.setTitle(R.string.attendance);
        mTopAppBar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        // Obtained through ViewModelProvider, so mCalendar and the LiveData survive configuration
        // changes and the chosen date is kept.
        mEventViewModel = new ViewModelProvider(this).get(EventViewModel.class);

        mTopAppBar.setNavigationOnClickListener(v -> finish());
        Drawable drawable = mTopAppBar.getNavigationIcon();
        
        if (drawable != null) {
            // SRC_ATOP keeps the icon's shape while replacing its color with
            // md_theme_onBackground.
            drawable.setColorFilter(getResources().getColor(R.color.md_theme_onBackground), PorterDuff.Mode.SRC_ATOP);
        }

        // Stays hidden until an initial load succeeds with an empty list.
        mActivityEventBinding.viewContentEvent.textNoEvent.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mActivityEventBinding.viewContentEvent.list.setLayoutManager(linearLayoutManager);
        // Replaced by a fresh adapter over the same list after each successful initial load.
        mActivityEventBinding.viewContentEvent.list.setAdapter(new EventLogListAdapter(EventLogStore.eventLogs, this));

        mActivityEventBinding.viewContentEvent.layoutUrl.setEndIconOnClickListener(view -> {
            // Use the selected date as the default date in the picker
            final int year = mEventViewModel.mCalendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, as is DatePickerDialog's month argument, so the value
            // passes through unchanged; March is 2 in both.
            final int month = mEventViewModel.mCalendar.get(Calendar.MONTH);
            final int day = mEventViewModel.mCalendar.get(Calendar.DAY_OF_MONTH);
            // Create the date picker dialog
            DatePickerDialog dialog = new DatePickerDialog(this,
                    (datePicker, selectedYear, selectedMonth, selectedDay) -> {
                        // The chosen date is written back into the ViewModel's calendar, then
                        // shown formatted, and the logs are reloaded for it.
                        mEventViewModel.mCalendar.set(Calendar.YEAR, selectedYear);
                        mEventViewModel.mCalendar.set(Calendar.MONTH, selectedMonth);
                        mEventViewModel.mCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                        mActivityEventBinding.viewContentEvent.txtFromDate.setText(DateUtil.getYMDFormat().format(mEventViewModel.mCalendar.getTime()));
                        initializeEventLogs();
                    }, year, month, day);
            dialog.setTitle(getString(R.string.select_date));
            // Restricts the picker to today or earlier.
            dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            dialog.show();
        });

        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                LoggerUtil.log(LOG_TAG, "Page:" + page + " TotalItems:" + totalItemsCount);
                // Results for this page arrive through the page observer below, not as a return
                // value.
                mEventViewModel.getEventLogViews(page);
            }
        };
        mActivityEventBinding.viewContentEvent.list.addOnScrollListener(scrollListener);

        // The loading result shows the spinner and the complete result hides it. A success result
        // with SUCCESS status appends the page; any other status, or an error result, only shows a
        // toast.
        mEventViewModel.getEventLogViewsListenerLiveData().observe(this, result -> {
            if (result instanceof ObserverLoading) {
                mActivityEventBinding.viewContentEvent.loadingDetails.setVisibility(View.VISIBLE);
            } else if (result instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.unidentified_error_occured, this);
            } else if (result instanceof ObserverSuccess) {
                NCheckResponse nCheckResponse = (NCheckResponse) result.getData();
                if (nCheckResponse != null) {
                    if (nCheckResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        // Unchecked casts: the success data must be an NCheckResponse whose return
                        // value is a PageData of EventlogView.
                        PageData<EventlogView> pageData = (PageData<EventlogView>) nCheckResponse.getReturnValue();
                        // Pages are appended, so they accumulate until the next initial load
                        // rebuilds the adapter.
                        EventLogStore.eventLogs.addAll(pageData.getData());
                        // notifyDataSetChanged rebinds every row rather than only the appended
                        // range.
                        mActivityEventBinding.viewContentEvent.list.getAdapter().notifyDataSetChanged();
                    } else if (nCheckResponse.getStatusCode() == NCheckResponseStatus.DEVICE_NOT_REGISTERED) {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.device_not_registered_check, this);
                    } else {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.unidentified_error_occured, this);
                    }
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.unidentified_error_occured, this);
                }
            } else if (result instanceof ObserverComplete) {
                mActivityEventBinding.viewContentEvent.loadingDetails.setVisibility(View.GONE);
            }
        });

        // Here the success data is only a status. The rows shown are whatever
        // EventLogStore.eventLogs holds when the result arrives.
        mEventViewModel.getEventlogInitializingListenerLiveData().observe(this, result -> {
            if (result instanceof ObserverLoading) {
                mActivityEventBinding.viewContentEvent.loadingDetails.setVisibility(View.VISIBLE);
            } else if (result instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.loading_eventlogs_failed, this);
            } else if (result instanceof ObserverSuccess) {
                NCheckResponseStatus nCheckResponseStatus = (NCheckResponseStatus) result.getData();
                if (nCheckResponseStatus != null && nCheckResponseStatus == NCheckResponseStatus.SUCCESS) {
                    mActivityEventBinding.viewContentEvent.textNoEvent.setVisibility(View.GONE);
                    // The empty-state label is shown only when the shared list ended up with zero
                    // entries.
                    if (EventLogStore.eventLogs != null && EventLogStore.eventLogs.size() == 0) {
                        mActivityEventBinding.viewContentEvent.textNoEvent.setVisibility(View.VISIBLE);
                    }
                    EventLogListAdapter eventLogListAdapter = new EventLogListAdapter(EventLogStore.eventLogs, this);
                    mActivityEventBinding.viewContentEvent.list.setAdapter(eventLogListAdapter);
                    // A new adapter and resetState make the scroll listener's paging start over
                    // for the freshly loaded list.
                    scrollListener.resetState();
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.loading_eventlogs_failed, this);
                    // A null status or any non-SUCCESS status closes the screen after the toast.
                    finish();
                }
            } else if (result instanceof ObserverComplete) {
                mActivityEventBinding.viewContentEvent.loadingDetails.setVisibility(View.GONE);
            }
        });

        mEventViewModel.getPersonThumbnailListenerLiveData().observe(this, result -> {
            // Loading and error results are ignored, and success with null bytes leaves the
            // current image in place.
            if (result instanceof ObserverSuccess) {
                byte[] image = (byte[]) result.getData();
                if (image != null) {
                    Bitmap bitmap = BitmapUtil.toBitmap(image);
                    mActivityEventBinding.viewContentEvent.itemPersonImage.setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the binding reference so the destroyed activity's views are not held.
        mActivityEventBinding = null;
    }

    /**
     * POSTING runs the handler on the thread that posted the event. Delivery happens only between
     * onStart's register and onStop's unregister.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventPublisherEvent event) {
        if (certificateAcceptDialogClosed) {
            TrustDialogUtil
                    .trustSSLCertificate(this, event, res -> certificateAcceptDialogClosed = res, getSupportFragmentManager());
        } else {
            // While a dialog is already showing, a further certificate request is answered
            // NEGATIVE immediately rather than queued.
            event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE);
            LoggerUtil.log(LOG_TAG, "onEvent SSLTrustDialog is already open.");
        }
    }

    private void initializeEventLogs() {
        // Without a stored person there is nothing to show, so the activity finishes.
        Person person = DeviceSettings.getPerson();
        if (person != null) {
            // full_name_string receives the first and last names as its two format arguments.
            mActivityEventBinding.viewContentEvent.txtName.setText(this.getString(R.string.full_name_string, person.getFirstName(), person.getLastName()));
            mActivityEventBinding.viewContentEvent.txtEmail.setText(person.getEmail());

            // Thumbnail and log requests are independent; each reports through its own LiveData
            // observed in onCreate.
            mEventViewModel.getPersonThumbnail(person);
            mEventViewModel.InitializeEventLogs(person);
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the subscription to the span in which
        // the activity is started.
        EventBus.getDefault().register(this);

        // Runs on every start, so returning to the screen reloads logs for the date held in the
        // ViewModel.
        mActivityEventBinding.viewContentEvent.txtFromDate.setText(DateUtil.getYMDFormat().format(mEventViewModel.mCalendar.getTime()));
        initializeEventLogs();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
