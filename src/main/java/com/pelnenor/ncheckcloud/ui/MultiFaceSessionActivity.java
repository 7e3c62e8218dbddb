/*
 * Displays the multi-face capture held in the static MultifaceSession, along with a two-page
 * ViewPager2 of MultiFacePersonListFragment, and turns the Record signal from those pages into an
 * event recording. The activity-scoped MultiFaceSessionViewModel is the channel: the pages post
 * record requests and face-assignment changes to it, this activity observes them, and the view
 * model's record-result LiveData drives the loading overlay, the toasts and the
 * GroupEnrollFragment dialog. Before the view model is called, recording gets a location, attaches
 * time-source compliance when required, and checks the restricted areas, possibly through a bypass
 * dialog.
 */
package com.pelnenor.ncheckcloud.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayoutMediator;
import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.TimeValidation;
import com.pelnenor.commonutils.dialog.LocationByPassDialog;
import com.pelnenor.commonutils.service.LocationService;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LocationUtil;
import com.pelnenor.commonutils.util.location.NCheckLocation;
import com.pelnenor.commonutils.util.location.NativeGPSTimeValidationService;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.ActivityMultifaceSessionBinding;
import com.pelnenor.ncheckcloud.databinding.ContentMultifaceSessionBinding;
import com.pelnenor.ncheckcloud.ui.adapter.GroupPersonRecyclerViewAdapter;
import com.pelnenor.ncheckcloud.ui.fragment.GroupEnrollFragment;
import com.pelnenor.ncheckcloud.ui.fragment.MultiFacePersonListFragment;
import com.pelnenor.ncheckcloud.ui.util.MultiFaceResultData;
import com.pelnenor.ncheckcloud.viewmodel.MultiFaceSessionViewModel;

/**
 * Shows a multi-face capture (opened by V5Fragment once MultifaceSession holds the identified
 * records): the captured image with its face boxes and two tabs of group persons, identified and
 * unidentified. Record in the identified tab records an event for every marked person with the event
 * type of the EVENT_TYPE_INTENT extra (an EventType index, -1 for none); the per-person results then
 * open in GroupEnrollFragment, which ends the session and this activity.
 */
public class MultiFaceSessionActivity extends SystemUiUpdateActivity {

    /**
     * Intent extra key holding an EventType index; -1 means no event type.
     */
    public static final String EVENT_TYPE_INTENT = "EVENT_TYPE_INTENT";

    private ActivityMultifaceSessionBinding mActivityMultifaceSessionBinding;
    private MultiFaceSessionViewModel mMultiFaceSessionViewModel;
    private EventType mEventType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityMultifaceSessionBinding = ActivityMultifaceSessionBinding.inflate(getLayoutInflater());
        setContentView(mActivityMultifaceSessionBinding.getRoot());

        int eventTypeIndex = getIntent().getIntExtra(EVENT_TYPE_INTENT, -1);
        // -1 is also the default when the extra is missing, so an absent extra gives a null event
        // type; any other value is looked up with EventType.getEventType.
        mEventType = eventTypeIndex == -1 ? null : EventType.getEventType(eventTypeIndex);

        Toolbar topAppBar = mActivityMultifaceSessionBinding.viewAppBar.topAppBar;
        topAppBar.setTitle(R.string.multi_face_session);
        topAppBar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        // Back only finishes the activity; the session in MultifaceSession is left as it is.
        topAppBar.setNavigationOnClickListener(v -> finish());

        ContentMultifaceSessionBinding content = mActivityMultifaceSessionBinding.viewContentMultifaceSession;
        // With no current image the view keeps no bitmap and no face details are drawn.
        if (MultifaceSession.getCurrentImage() != null) {
            content.capturedImage.setBitmap(BitmapUtil.toBitmap(MultifaceSession.getCurrentImage()));
            content.capturedImage.setAgeDetectionDetails();
        }
        content.vpPerson.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0 lists identified persons and position 1 unidentified ones; the
                // mediator labels at the tab setup use the same order.
                return MultiFacePersonListFragment.instance(position == 0 ?
                        GroupPersonRecyclerViewAdapter.OptionMode.SHOW_IDENTIFIED :
                        GroupPersonRecyclerViewAdapter.OptionMode.SHOW_UN_IDENTIFIED);
            }

            @Override
            public int getItemCount() {
                // Must stay in step with the two labels given by the TabLayoutMediator below.
                return 2;
            }
        });
        new TabLayoutMediator(content.tlPerson, content.vpPerson, (tab, position) ->
                tab.setText(position == 0 ? R.string.identified : R.string.unidentified)).attach();

        mMultiFaceSessionViewModel = new ViewModelProvider(this).get(MultiFaceSessionViewModel.class);
        // The list fragments post true when Record is pressed; the value is cleared once taken so a
        // recreated activity does not record again.
        mMultiFaceSessionViewModel.mRecordListenerLiveData.observe(this, record -> {
            if (record != null) {
                mMultiFaceSessionViewModel.mRecordListenerLiveData.setValue(null);
                recordEvent();
            }
        });
        mMultiFaceSessionViewModel.mFaceAssignedChangeListenerLiveData.observe(this, changed -> {
            // Face details are redrawn only when an image exists, so each face's assignment change
            // shows on the picture.
            if (changed != null && MultifaceSession.getCurrentImage() != null) {
                content.capturedImage.setAgeDetectionDetails();
            }
        });
        // The expected order is loading, then success or error, then complete; the overlay is
        // hidden only on complete, so an error toast shows while it is still up.
        mMultiFaceSessionViewModel.getRecordMultiFaceEventListenerLiveData().observe(this, result -> {
            if (result instanceof ObserverLoading) {
                content.txtProgressStatus.setText(R.string.recording);
                content.viewLoading.setVisibility(View.VISIBLE);
            } else if (result instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.fail_to_record_event, this);
            } else if (result instanceof ObserverSuccess) {
                MultiFaceResultData resultData = ((ObserverSuccess<MultiFaceResultData>) result).getData();
                // The results dialog lists the reports; with no person marked there is none.
                if (resultData.reports.isEmpty()) {
                    EventToast.showToast(EventToast.EventToastLevel.WARN, R.string.nothing_to_record, this);
                } else if (getSupportFragmentManager().findFragmentByTag(GroupEnrollFragment.tag) == null) {
                    GroupEnrollFragment.instance().show(getSupportFragmentManager(), GroupEnrollFragment.tag);
                }
            } else if (result instanceof ObserverComplete) {
                content.viewLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Records the marked persons at the current location, with the time source compliance as the
     * capture screen attaches it. Outside a restricted area the bypass comment is asked first and
     * kept in the session, where the view model reads it.
     */
    private void recordEvent() {
        // The location arrives asynchronously and can be null, which the bypass message below
        // distinguishes.
        LocationService.getLocationManager().getCurrentGPSRequirementLocation(this, location -> {
            EventIdData eventIdData = new EventIdData();
            // The event is tagged with the face peripheral from device settings.
            eventIdData.setPeripheral(DeviceSettings.getPeripheral(IdDataSubType.FACE));
            eventIdData.setIdDataSubType(IdDataSubType.FACE);
            TimeValidation timeValidation = NativeGPSTimeValidationService.getNativeGPSTimeValidationService()
                    .getGPSTimeDifference();
            // Compliance is attached only when time validation is DETECT or REQUIRED. A null score
            // is recorded as 0, so a missing GPS time gives (TIME_SOURCE, 0, threshold).
            if (timeValidation.getTimeValidationRequirement() == PropertyDetectionModes.DETECT ||
                    timeValidation.getTimeValidationRequirement() == PropertyDetectionModes.REQUIRED) {
                eventIdData.getComplianceValues().add(new Eventlog.ComplianceValue(Eventlog.ComplianceValueType.TIME_SOURCE,
                        timeValidation.getScore() == null ? 0 : timeValidation.getScore(),
                        timeValidation.getTimeValidationThreshold()));
            }
            // Only checked when restricted locations exist; inside any of them, recording goes
            // straight ahead.
            if (LocationUtil.isRestricted(DeviceSettings.getRestrictedLocations()) &&
                    !LocationUtil.checkInsideRestrictedArea(location, DeviceSettings.getRestrictedLocations())) {
                if (LocationUtil.isBypassAllowed(DeviceSettings.getRestrictedLocations())) {
                    // The message depends on whether a location was found; the cancel action is
                    // empty, so cancelling records nothing.
                    LocationByPassDialog.newInstance(this,
                            getString(location != null ? R.string.location_not_inside : R.string.location_not_available),
                            getString(R.string.enter_bypass_comment),
                            comment -> {
                                MultifaceSession.setBypassComment(comment);
                                recordEvent(eventIdData, location);
                            }, () -> {
                            }).show(getSupportFragmentManager(), LocationByPassDialog.TAG);
                    // Returns so the event is recorded only from the dialog's confirm action and
                    // not twice.
                    return;
                } else if (!LocationUtil.isLocationSourceAvailableForRestrictionCheck(this)) {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR,
                            R.string.failed_to_retrieve_the_location_coordinate, this);
                    return;
                }
            }
            recordEvent(eventIdData, location);
        });
    }

    private void recordEvent(EventIdData eventIdData, NCheckLocation location) {
        // The image compression quality comes from app settings at call time.
        mMultiFaceSessionViewModel.recordEventAsync(eventIdData, mEventType, location,
                AppSettings.getCompressQuality(this));
    }
}
