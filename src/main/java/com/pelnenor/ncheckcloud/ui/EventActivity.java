/*
 * Shows the stored person's event log for a chosen date and loads more pages as the list scrolls.
 * Each onStart shows the date held in the view model's calendar and asks the view model to set up
 * the logs and fetch the thumbnail. Results come back through three live data streams observed in
 * onCreate, each moving through loading, error, success and complete states. Page rows are
 * appended to the static list in EventLogStore, which the adapter reads by reference. Picking a
 * date updates that calendar and reruns the setup, and certificate trust prompts from the event
 * bus are handled one at a time.
 */
package com.pelnenor.ncheckcloud.ui;

import android.app.DatePickerDialog;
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
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventPublisherEvent;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.ActivityEventBinding;
import com.pelnenor.ncheckcloud.store.EventLogStore;
import com.pelnenor.ncheckcloud.ui.adapter.EventLogListAdapter;
import com.pelnenor.ncheckcloud.ui.util.EndlessRecyclerViewScrollListener;
import com.pelnenor.ncheckcloud.viewmodel.EventViewModel;
import com.pelnenor.registrationutils.util.TrustDialogUtil;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventActivity extends SystemUiUpdateActivity {

    private static final String LOG_TAG = EventActivity.class.getSimpleName();

    public static final String PERSON_ID = "PERSON_ID";

    /**
     * True while no trust dialog is open. The callback given to TrustDialogUtil updates it, and
     * onEvent only opens a new dialog while it is true.
     */
    private boolean certificateAcceptDialogClosed = true;

    private ActivityEventBinding mActivityEventBinding;

    private EventViewModel mEventViewModel;

    private Toolbar mTopAppBar;

    /**
     * Called from onStart and after a date is picked. It fills in the name and email and starts
     * the thumbnail and event log loads; with no stored person there is nothing to show, so the
     * screen closes.
     */
    private void initializeEventLogs() {
        Person person = DeviceSettings.getPerson();
        if (person != null) {
            mActivityEventBinding.viewContentEvent.txtName.setText(
                    getString(R.string.person_name, person.getFirstName(), person.getLastName()));
            mActivityEventBinding.viewContentEvent.txtEmail.setText(person.getEmail());
            mEventViewModel.getPersonThumbnail(person);
            mEventViewModel.InitializeEventLogs(person);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store is static and outlives this activity, so rows from an earlier visit are
        // dropped before an adapter is bound to the list.
        EventLogStore.eventLogs.clear();
        mActivityEventBinding = ActivityEventBinding.inflate(getLayoutInflater());
        setContentView(mActivityEventBinding.getRoot());

        mTopAppBar = mActivityEventBinding.viewAppBar.topAppBar;
        mTopAppBar.setTitle(R.string.event_log_title);
        mTopAppBar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);

        // ViewModelProvider returns the same EventViewModel across configuration changes, so its
        // calendar keeps the chosen date.
        mEventViewModel = new ViewModelProvider(this).get(EventViewModel.class);

        mTopAppBar.setNavigationOnClickListener(view -> finish());

        // Tints the back arrow gray, and only when the toolbar actually returns an icon.
        Drawable iconDrawable = mTopAppBar.getNavigationIcon();
        if(iconDrawable != null){
            iconDrawable.setColorFilter(
                    getResources().getColor(R.color.gray_800),
                    PorterDuff.Mode.SRC_ATOP);
        }

        mActivityEventBinding.viewContentEvent.textNoEvent.setVisibility(View.GONE);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mActivityEventBinding.viewContentEvent.list.setLayoutManager(layoutManager);
        // The adapter keeps a reference to the shared list rather than a copy, so rows added later
        // appear once the adapter is notified.
        mActivityEventBinding.viewContentEvent.list.setAdapter(new EventLogListAdapter(EventLogStore.eventLogs, this));

        // The end icon of the date field opens a picker preset to the date in the view model's
        // calendar.
        mActivityEventBinding.viewContentEvent.layoutUrl.setEndIconOnClickListener(view -> {
            int year = mEventViewModel.mCalendar.get(Calendar.YEAR);
            int month = mEventViewModel.mCalendar.get(Calendar.MONTH);
            int day = mEventViewModel.mCalendar.get(Calendar.DAY_OF_MONTH);
            // The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged;
            // picking 3 March gives month1 = 2.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view1, year1, month1, day1) -> {
                mEventViewModel.mCalendar.set(Calendar.YEAR, year1);
                mEventViewModel.mCalendar.set(Calendar.MONTH, month1);
                mEventViewModel.mCalendar.set(Calendar.DAY_OF_MONTH, day1);
                mActivityEventBinding.viewContentEvent.txtFromDate.setText(
                        DateUtil.getYMDFormat().format(mEventViewModel.mCalendar.getTime()));
                // Reloads everything for the newly picked date.
                initializeEventLogs();
            }, year, month, day);
            datePickerDialog.setTitle(getString(R.string.enrollment_birthdate));
            // Dates after the current moment cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            datePickerDialog.show();
        });

        // When scrolling nears the end of the list, the listener passes the next page number to
        // the view model; the rows arrive through the event log views stream observed below.
        mActivityEventBinding.viewContentEvent.list.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page, final int totalItemsCount) {
                LoggerUtil.log(LOG_TAG, "Page:" + page
                        + " TotalItems:" + totalItemsCount);
                mEventViewModel.getEventLogViews(page);
            }
        });

        // Loading shows the spinner, and only the complete state hides it again, so an error toast
        // leaves the spinner to that state.
        mEventViewModel.getEventLogViewsListenerLiveData().observe(this, resourceEventLogViews -> {
            if (resourceEventLogViews instanceof ObserverLoading) {
                mActivityEventBinding.viewContentEvent.loadingDetails.setVisibility(View.VISIBLE);
            } else if (resourceEventLogViews instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.an_error_occurred, EventActivity.this);
            } else if (resourceEventLogViews instanceof ObserverSuccess) {
                final NCheckResponse<PageData<EventlogView>> pageNCheckResponse = ((ObserverSuccess<NCheckResponse<PageData<EventlogView>>>) resourceEventLogViews).getData();
                if (pageNCheckResponse != null) {
                    if (pageNCheckResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        // On success the page's rows are appended to the shared list, and the
                        // whole list is redrawn rather than just the new range.
                        EventLogStore.eventLogs.addAll(pageNCheckResponse.getReturnValue().getData());
                        mActivityEventBinding.viewContentEvent.list.getAdapter().notifyDataSetChanged();
                    } else if (pageNCheckResponse.getStatusCode() == NCheckResponseStatus.DEVICE_NOT_REGISTERED) {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.your_device_is_not_registered, EventActivity.this);
                    } else {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.an_error_occurred, EventActivity.this);
                    }
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.an_error_occurred, EventActivity.this);
                }
            } else if (resourceEventLogViews instanceof ObserverComplete) {
                mActivityEventBinding.viewContentEvent.loadingDetails.setVisibility(View.GONE);
            }
        });

        // Reports how the log setup went. Success hides or shows the no-events text depending on
        // whether the shared list is still empty; any other status shows an error and closes the
        // screen.
        mEventViewModel.getEventlogInitializingListenerLiveData().observe(this, resourceNCheckResponseStatus -> {
            if (resourceNCheckResponseStatus instanceof ObserverLoading) {
                mActivityEventBinding.viewContentEvent.loadingDetails.setVisibility(View.VISIBLE);
            } else if (resourceNCheckResponseStatus instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.an_error_occurred_contact_your_administrator, EventActivity.this);
            } else if (resourceNCheckResponseStatus instanceof ObserverSuccess) {
                final NCheckResponseStatus responseStatus = ((ObserverSuccess<NCheckResponseStatus>) resourceNCheckResponseStatus).getData();
                if (responseStatus != null && responseStatus == NCheckResponseStatus.SUCCESS) {
                    mActivityEventBinding.viewContentEvent.textNoEvent.setVisibility(View.GONE);
                    if (EventLogStore.eventLogs != null && EventLogStore.eventLogs.size() == 0) {
                        mActivityEventBinding.viewContentEvent.textNoEvent.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is bound over the same shared list, so the list redraws from
                    // its current contents.
                    EventLogListAdapter eventLogListAdapter = new EventLogListAdapter(EventLogStore.eventLogs, this);
                    mActivityEventBinding.viewContentEvent.list.setAdapter(eventLogListAdapter);
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.an_error_occurred_contact_your_administrator, EventActivity.this);
                    finish();
                }

            } else if (resourceNCheckResponseStatus instanceof ObserverComplete) {
                mActivityEventBinding.viewContentEvent.loadingDetails.setVisibility(View.GONE);
            }
        });

        // Only a success with non-null bytes changes the photo; loading, error and null data leave
        // the current image as it is.
        mEventViewModel.getPersonThumbnailListenerLiveData().observe(this, resourceBytes -> {
            if (resourceBytes instanceof ObserverSuccess) {
                final byte[] thumbnail = ((ObserverSuccess<byte[]>) resourceBytes).getData();
                if (thumbnail != null) {
                    mActivityEventBinding.viewContentEvent.itemPersonImage.setImageBitmap(BitmapUtil.toBitmap(thumbnail));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding so its views are not kept after the activity is destroyed.
        mActivityEventBinding = null;
    }


    /**
     * Runs on the thread that posted the event. While no trust dialog is open, TrustDialogUtil
     * handles the event and reports back when its dialog closes; otherwise the event is answered
     * NEGATIVE at once so a second dialog is not stacked.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final EventPublisherEvent event) {
        if (certificateAcceptDialogClosed) {
            TrustDialogUtil.trustSSLCertificate(this, event,
                    closed -> certificateAcceptDialogClosed = closed,
                    getSupportFragmentManager());
        } else {
            event.setSSLTrustDialogState(EventPublisherEvent.TrustDialogState.NEGATIVE);
            LoggerUtil.log(LOG_TAG, "onEvent SSLTrustDialog is already open.");
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so bus events are only received while the screen is
        // started.
        EventBus.getDefault().register(this);
        // Showing the date and reloading here means the log is refreshed every time the screen
        // returns to the foreground, not only when it is created.
        mActivityEventBinding.viewContentEvent.txtFromDate.setText(DateUtil.getYMDFormat().format(mEventViewModel.mCalendar.getTime()));
        initializeEventLogs();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
