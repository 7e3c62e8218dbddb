/*
 * Base screen for capturing identification events: it coordinates the peripherals held in
 * mCameraPeripheral, mRFIDPeripheral, mUserIDPeripheral and the external scanner view model with
 * location restrictions, a work-hours clock, a periodic power-saving check and a timed manual
 * event selection. A capture reaches recordEvent, which either finishes at once through the
 * abstract onCaptureCompleted or asks CapturePeripheralViewModel to refresh the location. In that
 * second case it resumes in handleLocationRestrictions from the mLocationRefreshLiveData observer,
 * sometimes through a bypass dialog. mIsRecordingEvent is set when recordEvent starts and cleared
 * on each path that finishes or drops the event. Lifecycle methods come in pairs: onStart/onStop
 * run the power-saving executor and the external scanner, onResume/onPause run RFID capture,
 * location updates and the work-hours observer, and onViewCreated/onDestroyView own the binding
 * and the view-scoped observers.
 */
package com.pelnenor.captureutils.fragment;

import static com.pelnenor.commonutils.bo.Application.PREMIUM;
import static com.pelnenor.commonutils.bo.IdDataSubType.BARCODE;
import static com.pelnenor.commonutils.bo.IdDataSubType.FACE;
import static com.pelnenor.commonutils.bo.IdDataSubType.LICENSE_PLATE;
import static com.pelnenor.commonutils.bo.IdDataSubType.RFID;
import static com.pelnenor.commonutils.bo.IdDataSubType.SECRET;
import static com.pelnenor.commonutils.bo.IdDataSubType.USER_ID;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.h_2;
import androidx.core.graphics.drawable.a_2;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.K_2;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.captureutils.R_2;
import com.pelnenor.captureutils.api.MainViewCallbacks;
import com.pelnenor.captureutils.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.api.PeripheralStateCallbacks;
import com.pelnenor.captureutils.bo.CapturedData;
import com.pelnenor.captureutils.databinding.FragmentCapturePeripheralBinding;
import com.pelnenor.captureutils.viewmodel.CapturePeripheralViewModel;
import com.pelnenor.captureutils.viewmodel.ExternalScannerCaptureViewModel;
import com.pelnenor.captureutils.viewmodel.PeripheralViewModel;
import com.pelnenor.captureutils.viewmodel.WorkHoursUIViewModel;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.GPSRequirementKey;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.LocationSource;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SettingsKey.ManualCaptureStartTypes;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.dialog.LocationAccuracyDialog;
import com.pelnenor.commonutils.dialog.LocationByPassDialog;
import com.pelnenor.commonutils.fragment.PermissionRequestFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.ExternalScannerUtil;
import com.pelnenor.commonutils.util.LocationUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.ProgressIndicatorUtil;
import com.pelnenor.commonutils.util.VerificationDataUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.util.WorkHoursView;
import com.pelnenor.commonutils.util.location.LocationManager;
import com.pelnenor.commonutils.util.location.LocationRestrictionInfo;
import com.pelnenor.commonutils.util.location.NCheckLocation;
import com.pelnenor.commonutils.util.location.NativeLocationManagerImpl;
import com.pelnenor.commonutils.util.location.PlayServiceLocationManagerImpl;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Abstract base for peripheral capture screens. The three PeripheralCaptureInterface fields are
 * never assigned in this class, so each use null-checks them. Subclasses get results and state
 * changes only through the four abstract hooks at the end of the class.
 */
public abstract class CapturePeripheralFragment extends PermissionRequestFragment
        implements PeripheralStateCallbacks {

    public static final String TAG = CapturePeripheralFragment.class.getSimpleName() + "_TAG";
    /**
     * Argument key for a nested Bundle. onCreate reads it and hands it unchanged to
     * CapturePeripheralViewModel.setCaptureDeviceData.
     */
    public static final String BUNDLE_CAPTURE_DEVICE = "BUNDLE_CAPTURE_DEVICE";
    public static final String BUNDLE_REGISTER_EVENT = "BUNDLE_REGISTER_EVENT";
    private static final String LOG_TAG = CapturePeripheralFragment.class.getSimpleName();
    /**
     * Ten seconds at the one-second tick used in onViewCreated gives ten steps, which matches the
     * circular progress maximum of 10.
     */
    private static final int MANUAL_EVENT_SELECTION_TIMEOUT_millis = 10000;
    /**
     * True while recordEvent is working on an event. It stays true while a location refresh,
     * accuracy dialog or bypass dialog is pending, and is reset on resume so a pause in the middle
     * of a capture cannot leave it stuck.
     */
    protected boolean mIsRecordingEvent = false;
    protected FragmentCapturePeripheralBinding mFragmentCapturePeripheralBinding;
    protected CapturePeripheralViewModel mCapturePeripheralViewModel;
    protected CommonCapturingViewModel mCommonCapturingViewModel;
    /**
     * Non-null only between starting the manual-selection countdown and stopCountDownTimer. That
     * method uses the null check to decide whether capturing must be restarted.
     */
    protected CountDownTimer mCountDownTimer;
    protected DeviceViewModel mDeviceViewModel;
    protected ExternalScannerCaptureViewModel mExternalScannerCaptureViewModel;
    protected PeripheralCaptureInterface mCameraPeripheral;
    protected PeripheralCaptureInterface mRFIDPeripheral;
    protected PeripheralCaptureInterface mUserIDPeripheral;
    protected MainViewCallbacks mMainViewCallBack;
    //region Delcaration
    protected MediaPlayer shutterPlayer;
    /**
     * Live work-hours countdown, present only after a CHECKIN event. It is replaced on each
     * work-hours update and cancelled through stopWorkHourTimer.
     */
    protected CountDownTimer workingHourCountDownTimer;
    private PeripheralViewModel mPeripheralViewModel;
    /**
     * Guards onTick after cancel so a late tick cannot move the progress ring once the countdown
     * has been stopped.
     */
    private boolean mIsCountDownTimerRunning = false;
    /**
     * Same guard for the work-hours timer: it is cleared in stopWorkHourTimer and in onFinish, so
     * no tick redraws the label after either.
     */
    private boolean mIsWorkHourTimeRunning = false;
    private WorkHoursUIViewModel mWorkHoursUIViewModel;
    /**
     * Created fresh in each onStart and shut down in onStop, so only one power-saving check is
     * scheduled while the fragment is started.
     */
    private ScheduledExecutorService mScheduledPowerTaskExecutor;
    /**
     * May stay null if building either manager implementation throws in onViewCreated, which is
     * why every use checks it first.
     */
    private LocationManager mLocationManager;
    /**
     * Kept so onPause can dismiss the accuracy dialog if it is still showing.
     */
    private LocationAccuracyDialog mLocationAccuracyDialog;

    /**
     * <p>Applies the location restrictions to the captured data once a location refresh has finished.</p>
     *
     * @param data Captured data
     */
    private void handleLocationRestrictions(final CapturedData data) {
        // Without a manager or a current location, the restriction cannot be evaluated. The
        // outcome then depends only on whether the restricted-location settings allow a bypass.
        if (null == mLocationManager || null == mLocationManager.getCurrentBestNCheckLocation(getActivity())) {
            // The bypass dialog gets a null location here, so a confirmed bypass reaches
            // onCaptureCompleted without coordinates.
            if (LocationUtil.isBypassAllowed(DeviceSettings.getRestrictedLocations())) {
                showBypassDialog(data.getEventIdData(),
                        data.getmBiometricType(), data.getTemplate(), data.getMaskDetectionScore(), data.getImage(),
                        getString(R_2.string.location_not_inside),
                        getString(R_2.string.enter_bypass_comment), null
                );
            } else {
                // No bypass means the event is dropped: the flag is cleared so a new capture can
                // start, and only a warning is shown.
                mIsRecordingEvent = false;
                EventToast.showToast(EventToast.EventToastLevel.WARN,
                        R_2.string.location_restricted_location_unavailable, getActivity()
                );
            }
        } else {
            // Fetched a second time to use the value, after the null test above.
            NCheckLocation currentBestNCheckLocation = mLocationManager.getCurrentBestNCheckLocation(getActivity());
            LoggerUtil.log(LOG_TAG, currentBestNCheckLocation.getLatitude() + " " + currentBestNCheckLocation.getLongitude());
            LoggerUtil.log(LOG_TAG, "Location available:" + currentBestNCheckLocation.toString());
            // The check returns true when the location is acceptable. The event then completes
            // with that location and a null bypass note.
            if (LocationUtil.checkInsideRestrictedArea(currentBestNCheckLocation,
                    DeviceSettings.getRestrictedLocations())
            ) {
                mIsRecordingEvent = false;
                onCaptureCompleted(data.getEventIdData(), data.getmBiometricType(), data.getImage(), data.getTemplate(),
                        data.getMaskDetectionScore(), currentBestNCheckLocation, null
                );
            } else {
                // Outside the allowed areas: with bypass allowed, the operator may still record
                // the event with a comment, and the location found is passed along.
                if (LocationUtil.isBypassAllowed(DeviceSettings.getRestrictedLocations())) {
                    showBypassDialog(data.getEventIdData(),
                            data.getmBiometricType(), data.getTemplate(), data.getMaskDetectionScore(), data.getImage(),
                            getString(R_2.string.location_not_inside),
                            getString(R_2.string.enter_bypass_comment), currentBestNCheckLocation
                    );
                } else {
                    mIsRecordingEvent = false;
                    EventToast.showToast(EventToast.EventToastLevel.WARN,
                            R_2.string.location_not_inside, getActivity()
                    );
                }
            }
        }
    }

    /**
     * <p>Runs the given runnable on the UI thread if the fragment is attached to an activity.</p>
     *
     * @param runnable a {@link Runnable} object.
     */
    private void runOnUiThread(Runnable runnable) {
        // Once the fragment is detached there is no activity, so the runnable is dropped silently
        // instead of throwing.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Checks power-saving state every 60 seconds, starting after a 60-second delay, on a
     * background thread. UI changes are posted back through runOnUiThread.
     */
    private void schedulePowerTask() {
        mScheduledPowerTaskExecutor = Executors.newSingleThreadScheduledExecutor();
        mScheduledPowerTaskExecutor.scheduleAtFixedRate(() -> {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (AppSettings.isInPowersavingMode(getActivity())) {
                        // Switches on only if the power-saving UI is not already showing and the
                        // time since the last recorded activity exceeds the timeout. For example,
                        // with a timeout of 300000 and 301000 elapsed, the mode turns on. The
                        // timeout is compared directly against a difference of currentTimeMillis
                        // values.
                        if (!mPeripheralViewModel.isPowerSavingModeUIShowing() && (currentTimeMillis
                                - mPeripheralViewModel.getLastActivityTimeOnPowerSavingMode()
                                > AppSettings.getPowerSavingModeTimeout(getActivity()))) {
                            // Resetting the activity time before flagging the UI means the next
                            // idle period is measured from now.
                            mPeripheralViewModel.resetLastActivityTimeOnPowerSavingMode();
                            mPeripheralViewModel.setPowerSavingModeUI(true);
                            runOnUiThread(() -> updatePowersavingModeUI(true));
                        }
                    } else {
                        // When power saving is turned off in the settings, the UI is switched back
                        // only if it was showing, so repeated checks do nothing.
                        if (mPeripheralViewModel.isPowerSavingModeUIShowing()) {
                            mPeripheralViewModel.setPowerSavingModeUI(false);
                            runOnUiThread(() -> updatePowersavingModeUI(false));
                        }
                    }
                }, 60, 60,
                TimeUnit.SECONDS
        );
    }

    /**
     * Lets the operator record an event that failed the location restriction by entering a
     * comment. The confirm path completes the event and the cancel path drops it and restarts
     * capturing.
     */
    private void showBypassDialog(EventIdData eventIdData, IdDataSubType mBiometricType, byte[] template, Integer maskDetectionScore, byte[] image, String header, String message, NCheckLocation nCheckLocation) {
        LocationByPassDialog locationByPassDialog = LocationByPassDialog.newInstance(
                getActivity(),
                header,
                message,
                comment -> {
                    // The entered comment becomes the bypassNote argument. This is the only path
                    // that passes a non-null note to onCaptureCompleted.
                    onCaptureCompleted(eventIdData, mBiometricType, image,
                            template, maskDetectionScore, nCheckLocation, comment
                    );
                    mIsRecordingEvent = false;
                },
                () -> {
                    // Cancelling drops the event. Capturing is restarted with a fresh loading
                    // state and the subclass is told a device update finished without a mode
                    // change.
                    mIsRecordingEvent = false;
                    mCommonCapturingViewModel.startEventCapturing(new ObserverLoading<>());
                    onDeviceUpdateCompleted(false);
                }
        );
        // Shown through the child fragment manager, so the dialog belongs to this fragment rather
        // than to the activity.
        locationByPassDialog.show(getChildFragmentManager(), LocationByPassDialog.TAG);
    }

    /**
     * Non-cancellable prompt that sends the user to the system location settings. Back press and
     * outside taps do not close it, so one of its two buttons must be used.
     */
    private void showLocationSettingEnableDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(R_2.string.location_service_disabled_title);
        builder.setMessage(R_2.string.location_service_disabled_desc);
        builder.setCancelable(false);
        // closeDialogNotActive stays false while the prompt is open, and either button sets it
        // back to true.
        mCommonCapturingViewModel.closeDialogNotActive = false;
        builder.setPositiveButton(R_2.string.turn_on,
                (dialog, which) -> {
                    // Opens the system location-source settings screen. The dialog closes because
                    // a positive button was pressed.
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    mCommonCapturingViewModel.closeDialogNotActive = true;
                }
        );
        builder.setNegativeButton(R_2.string.msg_cancel,
                (dialog, id) -> {
                    mCommonCapturingViewModel.closeDialogNotActive = true;
                    dialog.dismiss();
                }
        );
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Safe to call repeatedly: it clears the running flag first and cancels the timer only if one
     * exists.
     */
    private void stopWorkHourTimer() {
        mIsWorkHourTimeRunning = false;
        if (workingHourCountDownTimer != null) {
            workingHourCountDownTimer.cancel();
            workingHourCountDownTimer = null;
        }
    }

    /**
     * Removes every observer this view lifecycle placed on the work-hours LiveData.
     * startWorkHoursUpdate adds a new one on each onResume, so without this removal resumes would
     * stack duplicate observers.
     */
    private void stopWorkHourUpdate() {
        stopWorkHourTimer();
        mDeviceViewModel.mWorkHoursDataListenerLiveData.removeObservers(getViewLifecycleOwner());
    }

    /**
     * Chooses the location indicator. It is hidden when no identify-person type is set, when GPS
     * is always predefined, or when the type equals 2. Otherwise the icon colour and text follow
     * the restriction check: green when not restricted or accepted, orange when a bypass is
     * possible, red otherwise.
     */
    private void updateLocationUI() {
        if (null == DeviceSettings.getIdentifyPersonTypes()) {
            updateLocationView(false, null, null);
        } else {
            // valueOf throws if the stored setting text does not exactly match a GPSRequirementKey
            // constant.
            if (GPSRequirementKey.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.GPS_REQUIREMENT)) ==
                    GPSRequirementKey.ALWAYS_PREDEFINED) {
                updateLocationView(false, null, null);

            } else {
                if (LocationUtil.isLocationServiceEnabled(getActivity())) {
                    // The value was null-checked above, so unboxing it for this comparison cannot
                    // throw.
                    if (DeviceSettings.getIdentifyPersonTypes() == 2) {
                        updateLocationView(false, null, null);
                    } else {
                        NCheckLocation currentBestLocation = null;
                        if (null != mLocationManager) {
                            currentBestLocation = mLocationManager.getCurrentBestLocation(getActivity());
                        }
                        LocationSource locationSource = null;
                        // A missing location is shown as NOT_AVAILABLE, so the
                        // GPS-versus-predefined icon choice below falls to the predefined icon.
                        if (currentBestLocation == null) {
                            locationSource = LocationSource.NOT_AVAILABLE;
                        } else {
                            locationSource = currentBestLocation.getLocationSource();
                        }
                        // The checks below go in order: no location, unrestricted, accepted,
                        // bypassable, then rejected. The first one that matches sets the
                        // indicator.
                        LocationRestrictionInfo locationRestrictionInfo = LocationUtil
                                .checkInsideRestrictedAreaWithInfo(
                                        currentBestLocation,
                                        DeviceSettings.getRestrictedLocations()
                                );
                        if (!locationRestrictionInfo.isLocationAvailable()) {
                            updateLocationView(true,
                                    R_2.drawable.ic_gps_not_fixed_white_24dp,
                                    getString(R_2.string.location_not_available)
                            );
                        } else if (!locationRestrictionInfo.isRestricted()) {
                            updateLocationView(true,
                                    locationSource == LocationSource.GPS ? R_2.drawable.ic_gps_fixed_green_24dp : R_2.drawable.ic_predefined_location_green_24,
                                    getString(R_2.string.not_restricted)
                            );
                        } else if (locationRestrictionInfo.isAccepted()) {
                            // Distances under 1000 are shown in metres together with the current
                            // accuracy. Otherwise they are divided by 1000 as a double, so 2500
                            // becomes 2.5 in the kilometre text.
                            updateLocationView(true,
                                    locationSource == LocationSource.GPS ? R_2.drawable.ic_gps_fixed_green_24dp : R_2.drawable.ic_predefined_location_green_24,
                                    locationRestrictionInfo.getDistance() < 1000 ?
                                            getString(R_2.string.x_meters_away, locationRestrictionInfo.getDistance(),
                                                    locationRestrictionInfo.getCurrentAccuracy()
                                            )
                                            :
                                            getString(R_2.string.x_k_meters_away, (double) locationRestrictionInfo.getDistance() / 1000)
                            );
                        } else if (locationRestrictionInfo.isBypassable()) {
                            updateLocationView(true,
                                    locationSource == LocationSource.GPS ? R_2.drawable.ic_gps_fixed_orange_24dp : R_2.drawable.ic_predefined_location_orange_24,
                                    locationRestrictionInfo.getDistance() < 1000 ?
                                            getString(R_2.string.x_meters_away, locationRestrictionInfo.getDistance(),
                                                    locationRestrictionInfo.getCurrentAccuracy()
                                            )
                                            :
                                            getString(R_2.string.x_k_meters_away, (double) locationRestrictionInfo.getDistance() / 1000)
                            );
                        } else {
                            updateLocationView(true,
                                    locationSource == LocationSource.GPS ? R_2.drawable.ic_gps_fixed_red_24dp : R_2.drawable.ic_predefined_location_red_24,
                                    locationRestrictionInfo.getDistance() < 1000 ?
                                            getString(R_2.string.x_meters_away, locationRestrictionInfo.getDistance(),
                                                    locationRestrictionInfo.getCurrentAccuracy()
                                            )
                                            :
                                            getString(R_2.string.x_k_meters_away, (double) locationRestrictionInfo.getDistance() / 1000)
                            );
                        }
                    }
                } else { //or show text Location service disabled
                    // A null drawable leaves the icon that was shown before. Only the text
                    // switches to the disabled-service message, which updateLocationView makes
                    // tappable.
                    updateLocationView(true, null, getString(R_2.string.location_disabled));
                }
            }
        }
    }

    /**
     * There are two copies of the location row, one for wide screens and one for narrow screens.
     * This shows the matching row, hides the other, and fills in icon and text only when they are
     * given.
     */
    private void updateLocationView(boolean isLocationViewsVisible, Integer drawableId, String locationText) {
        //If current device is smartphone then display small screen else other will accept large screen
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Width in density-independent pixels. For example, 1080 px at density 2.625 is about 411
        // dp (narrow), and 1600 px at density 2.0 is 800 dp (wide).
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        if (!isLocationViewsVisible) {
            mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocationLargeScreen.setVisibility(View.GONE);
            mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocation.setVisibility(View.GONE);
        } else {
            // Strictly greater than 600 dp counts as wide, so exactly 600 dp uses the narrow row.
            // This agrees with the work-hours layout test, which uses 600 dp or less for narrow.
            if (dpWidth > 600) {
                if (mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocationLargeScreen.getVisibility() == View.GONE) {
                    mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocationLargeScreen.setVisibility(View.VISIBLE);
                }
                if (mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocation.getVisibility() == View.VISIBLE) {
                    mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocation.setVisibility(View.GONE);
                }
                // A null drawableId keeps whatever icon the view already had.
                if (null != drawableId) {
                    mFragmentCapturePeripheralBinding.viewRegistrationInfo.imgLocationLargeScreen.setImageResource(drawableId);
                }
                if (null != locationText) {
                    // A missing location permission takes priority over the given text: a fixed
                    // warning is shown instead, and tapping it asks for the permission.
                    if (LocationUtil.isLocationPermissionNotGranted(getActivity())) {
                        mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationLargeScreen.setVisibility(View.GONE);
                        mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setVisibility(View.VISIBLE);
                        mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setText(R_2.string.location_permission_denied_label);
                        mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setOnClickListener(view -> {
                            // A fresh list is built on each tap, so repeated taps never add
                            // duplicate requests. It asks for coarse and fine location together
                            // with a hint.
                            permissionsList = new ArrayList<>();
                            List<String> requestedPermissions = new ArrayList<>();
                            requestedPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                            requestedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                            permissionsList.add(new PermissionRequest(
                                            requestedPermissions,
                                            R_2.string.location_permission_hint,
                                            true
                                    )
                            );

                            // Inherited from PermissionRequestFragment; it is expected to act on
                            // the permissionsList just built.
                            requestPermissions();
                        });
                    } else {
                        // With the service on, the given text is shown normally. With it off, the
                        // same text appears as a warning that opens the enable-location prompt
                        // when tapped.
                        if (LocationUtil.isLocationServiceEnabled(getActivity())) {
                            mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationLargeScreen.setVisibility(View.VISIBLE);
                            mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationLargeScreen.setText(locationText);
                            mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setVisibility(View.GONE);
                        } else {
                            mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationLargeScreen.setVisibility(View.GONE);
                            mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setVisibility(View.VISIBLE);
                            mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setText(locationText);
                            mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setOnClickListener(view -> {
                                showLocationSettingEnableDialog();
                            });
                        }
                    }
                }
            } else {
                // Narrow-screen version of the same steps, using the non-large-screen views.
                if (mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocationLargeScreen.getVisibility() == View.VISIBLE) {
                    mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocationLargeScreen.setVisibility(View.GONE);
                }
                if (mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocation.getVisibility() == View.GONE) {
                    mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocation.setVisibility(View.VISIBLE);
                }
                if (null != drawableId) {
                    mFragmentCapturePeripheralBinding.viewRegistrationInfo.imgLocation.setImageResource(drawableId);
                }
                if (null != locationText) {
                    if (LocationUtil.isLocationPermissionNotGranted(getActivity())) {
                        mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocation.setVisibility(View.GONE);
                        mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setVisibility(View.VISIBLE);
                        mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setText(R_2.string.location_permission_denied_label);
                        mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setOnClickListener(view -> {
                            permissionsList = new ArrayList<>();
                            List<String> requestedPermissions = new ArrayList<>();
                            requestedPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                            requestedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                            permissionsList.add(new PermissionRequest(
                                            requestedPermissions,
                                            R_2.string.location_permission_hint,
                                            true
                                    )
                            );

                            requestPermissions();
                        });
                    } else {
                        if (LocationUtil.isLocationServiceEnabled(getActivity())) {
                            mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocation.setVisibility(View.VISIBLE);
                            mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocation.setText(locationText);
                            mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setVisibility(View.GONE);
                        } else {
                            mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocation.setVisibility(View.GONE);
                            mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setVisibility(View.VISIBLE);
                            mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setText(locationText);
                            mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setOnClickListener(view -> {
                                showLocationSettingEnableDialog();
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws a work-time value as HH:mm:ss on the top or bottom label, styled as checked out or in
     * progress. A millis value of 0 returns a fixed string and never reads df or roundingMode, so
     * callers may pass null for both in that case.
     */
    private void updateWorkHours(long millis, SimpleDateFormat df, RoundingMode roundingMode, boolean isCheckedOut) {
        long timeElapsedInSecs;
        TextView txtWorkHours;
        Drawable drawable;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        // This must pick the same label that updateWorkHoursView made visible: the bottom one for
        // PREMIUM at 600 dp or less, the top one otherwise.
        if (DeviceSettings.getApplicationType() == PREMIUM && dpWidth <= 600) {
            txtWorkHours = mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtWorkHoursBottom;
        } else {
            txtWorkHours = mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtWorkHoursTop;
        }
        // The zero case does not change visibility, so a hidden label stays hidden.
        if (millis == 0) {
            txtWorkHours.setText("00:00:00");
        } else {
            // Milliseconds are turned into whole seconds with the given rounding, then back into
            // millis for formatting. For example, 3601499 with DOWN gives 3601 seconds, a Date of
            // 3601000, which shows as 01:00:01 in a GMT formatter.
            timeElapsedInSecs = new BigDecimal(millis).divide(new BigDecimal(1000), roundingMode).longValue();
            txtWorkHours.setVisibility(View.VISIBLE);
            txtWorkHours.setText(df.format(new Date(timeElapsedInSecs * 1000)));
        }

        // The checked-out style uses the plain rounded background and the logout icon in
        // onPrimary. The running style uses the progress background and the login icon in
        // onSecondary.
        if (isCheckedOut) {
            txtWorkHours.setBackground(h_2.e(getResources(), R_2.drawable.textview_rounded_corner, getActivity().getTheme()));
            txtWorkHours.setTextColor(getResources().getColor(R_2.color.md_theme_onPrimary));
            Drawable drawable1 = h_2.e(getResources(), R_2.drawable.baseline_logout_16, getActivity().getTheme());
            drawable = null;
            // The icon is processed and coloured only when it loaded; otherwise drawable stays
            // null and the label keeps its previous compound icon.
            if (drawable1 != null) {
                drawable = a_2.r(drawable1);
                a_2.n(drawable, getResources().getColor(R_2.color.md_theme_onPrimary));
            }
        } else {
            txtWorkHours.setBackground(h_2.e(getResources(), R_2.drawable.textview_rounded_corner_progress, getActivity().getTheme()));
            txtWorkHours.setTextColor(getResources().getColor(R_2.color.md_theme_onSecondary));
            Drawable drawable1 = h_2.e(getResources(), R_2.drawable.baseline_login_16, getActivity().getTheme());
            drawable = null;
            if (drawable1 != null) {
                drawable = a_2.r(drawable1);
                a_2.n(drawable, getResources().getColor(R_2.color.md_theme_onSecondary));
            }
        }

        // Placed in the end (right) slot with its own intrinsic size, and the other three slots
        // are cleared.
        if (drawable != null) {
            txtWorkHours.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * Work hours show only for personal registration. The layout test picks the bottom container
     * for PREMIUM at 600 dp or less and the top container otherwise, and always hides the other
     * one.
     */
    private void updateWorkHoursView() {
        if (DeviceSettings.isPersonalRegistration()) {
            //If current device is smartphone then display small screen else other will accept large screen
            TextView txtWorkHours;
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
            if (DeviceSettings.getApplicationType() == PREMIUM && dpWidth <= 600) {
                mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewWorkHoursBottom.setVisibility(View.VISIBLE);
                txtWorkHours = mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtWorkHoursBottom;
                mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewWorkHoursTop.setVisibility(View.GONE);
            } else {
                mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewWorkHoursTop.setVisibility(View.VISIBLE);
                txtWorkHours = mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtWorkHoursTop;
                mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewWorkHoursBottom.setVisibility(View.GONE);
            }
            txtWorkHours.setBackground(h_2.e(getResources(), R_2.drawable.textview_rounded_corner, getActivity().getTheme()));
        } else {
            // Hiding the row also stops the live countdown, so no tick updates a label that cannot
            // be seen.
            stopWorkHourTimer();
            mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewWorkHoursTop.setVisibility(View.GONE);
            mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewWorkHoursBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public g0.a_2 getDefaultViewModelCreationExtras() {
        return androidx.lifecycle.h_2.a(this);
    }

    /**
     * True only when i0 returns a child fragment for the tag and that fragment is currently
     * visible; false when none is found.
     */
    protected boolean isFragmentVisible(String tag) {
        Fragment existingFragment = getChildFragmentManager().i0(tag);
        return null != existingFragment && existingFragment.isVisible();
    }

    //endregion

    /**
     * <p>isIdPeripheralAvailable.</p>
     *
     * @return a boolean.
     */
    public boolean isIdPeripheralAvailable() {
        // Returns true for the first ID source that is both not blocked and available. It checks
        // the RFID reader, the user-ID peripheral, the camera barcode, then the external scanner
        // for barcode, RFID, user ID and license plate. FACE is not counted as an ID source.
        if (null != mRFIDPeripheral
                && !mRFIDPeripheral.isBlocked(RFID)
                && mRFIDPeripheral.isAvaialble(RFID)
        ) {
            return true;
        } else if (null != mUserIDPeripheral
                && !mUserIDPeripheral.isBlocked(USER_ID)
                && mUserIDPeripheral.isAvaialble(USER_ID)
        ) {
            return true;
        } else if (null != mCameraPeripheral
                && !mCameraPeripheral.isBlocked(BARCODE)
                && mCameraPeripheral.isAvaialble(BARCODE)
        ) {
            return true;
        } else if (null != mExternalScannerCaptureViewModel
                && !mExternalScannerCaptureViewModel.isBlocked(BARCODE)
                && mExternalScannerCaptureViewModel.isAvaialble(BARCODE)
        ) {
            return true;
        } else if (null != mExternalScannerCaptureViewModel
                && !mExternalScannerCaptureViewModel.isBlocked(RFID)
                && mExternalScannerCaptureViewModel.isAvaialble(RFID)
        ) {
            return true;
        } else if (null != mExternalScannerCaptureViewModel
                && !mExternalScannerCaptureViewModel.isBlocked(USER_ID)
                && mExternalScannerCaptureViewModel.isAvaialble(USER_ID)
        ) {
            return true;
        } else if (null != mExternalScannerCaptureViewModel
                && !mExternalScannerCaptureViewModel.isBlocked(LICENSE_PLATE)
                && mExternalScannerCaptureViewModel.isAvaialble(LICENSE_PLATE)
        ) {
            return true;
        }
        return false;
    }

    /**
     * <p>isPeripheralConnectivityChanged.</p>
     *
     * @return a boolean.
     */
    protected boolean isPeripheralConnectivityChanged() {
        // Stores the current connectivity of each data type and reports whether any stored value
        // changed. The compound |= always evaluates its right side, so all six settings are
        // written even after the first change is found.
        boolean isConnectivityChanged = false;
        isConnectivityChanged |= DeviceSettings.setConnectivity(FACE,
                null != mCameraPeripheral && mCameraPeripheral.isAvaialble(FACE)
        );
        // The RFID reader is asked with a null subtype. RFID counts as connected if either that
        // reader or the external scanner reports it available.
        isConnectivityChanged |= DeviceSettings.setConnectivity(RFID,
                (null != mRFIDPeripheral && mRFIDPeripheral.isAvaialble(null))
                        || (null != mExternalScannerCaptureViewModel && mExternalScannerCaptureViewModel.isAvaialble(RFID))
        );
        isConnectivityChanged |= DeviceSettings.setConnectivity(BARCODE,
                (null != mCameraPeripheral && mCameraPeripheral.isAvaialble(BARCODE))
                        || (null != mExternalScannerCaptureViewModel && mExternalScannerCaptureViewModel.isAvaialble(BARCODE))
        );
        isConnectivityChanged |= DeviceSettings.setConnectivity(LICENSE_PLATE, null != mExternalScannerCaptureViewModel && mExternalScannerCaptureViewModel.isAvaialble(LICENSE_PLATE));
        // USER_ID and SECRET are always marked connected, so these two calls can only report a
        // change on their first write or after something else set them false.
        isConnectivityChanged |= DeviceSettings.setConnectivity(USER_ID, true);
        isConnectivityChanged |= DeviceSettings.setConnectivity(SECRET, true);
        return isConnectivityChanged;
    }

    /**
     * <p>onConfigurationChanged.</p>
     *
     * @param newConfig a {@link Configuration} object.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A rotation or size change can cross the 600 dp threshold, so both location and
        // work-hours rows are re-laid out.
        super.onConfigurationChanged(newConfig);
        updateLocationUI();
        updateWorkHoursView();
    }

    //region Life Cycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View models are obtained through K_2. PeripheralViewModel, CapturePeripheralViewModel
        // and ExternalScannerCaptureViewModel use this fragment as owner, while
        // CommonCapturingViewModel and DeviceViewModel use the host activity.
        mPeripheralViewModel = new K_2(this).a(PeripheralViewModel.class);
        mCapturePeripheralViewModel = new K_2(this).a(CapturePeripheralViewModel.class);
        mCommonCapturingViewModel = new K_2(requireActivity()).a(CommonCapturingViewModel.class);
        mExternalScannerCaptureViewModel = new K_2(this).a(ExternalScannerCaptureViewModel.class);
        mDeviceViewModel = new K_2(requireActivity()).a(DeviceViewModel.class);
        // WorkHoursUIViewModel exists only when there is a parent fragment; a fragment attached
        // directly to an activity leaves it null.
        if (getParentFragment() != null) {
            mWorkHoursUIViewModel = new K_2(getParentFragment()).a(WorkHoursUIViewModel.class);
        }
        LoggerUtil.log(LOG_TAG, "onCreate");
        // The capture-device bundle is optional. Without arguments the view model is never given
        // device data here.
        if (getArguments() != null) {
            Bundle captureDeviceData = getArguments().getBundle(BUNDLE_CAPTURE_DEVICE);
            mCapturePeripheralViewModel.setCaptureDeviceData(captureDeviceData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState
    ) {
        LoggerUtil.log(LOG_TAG, "onCreateView");
        // Inflate the layout for this fragment
        mFragmentCapturePeripheralBinding = FragmentCapturePeripheralBinding.inflate(inflater, container, false);
        // The binding stays in a field until onDestroyView, and every UI method reads it through
        // that field.
        return mFragmentCapturePeripheralBinding.getRoot_2();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, any method that touches the binding would throw, so callbacks must not reach
        // the UI once the view is gone.
        mFragmentCapturePeripheralBinding = null;
        // The user-ID peripheral is stopped with the view, not in onPause, unlike the RFID reader.
        if (null != mUserIDPeripheral) {
            mUserIDPeripheral.stopCapture();
        }
        // Reverses the menu enabling done in onViewCreated, so switching camera and choosing
        // resolution are only offered while this view exists.
        mDeviceViewModel.updateMainMenuItemStates(
                new MenuItemState(MenuItemType.SWITCH_CAMERA, false),
                new MenuItemState(MenuItemType.SELECT_RESOLUTION, false)
        );
    }

    @Override
    public void onPause() {
        super.onPause();
        LoggerUtil.log(LOG_TAG, "onPause");
        // RFID capture runs only between onResume and onPause.
        if (null != mRFIDPeripheral) {
            mRFIDPeripheral.stopCapture();
        }
        // Stops the timer and drops the work-hours observer, which onResume adds again.
        stopWorkHourUpdate();

        // Location updates pause with the fragment, and onResume restarts them when a manager
        // exists.
        if (null != mLocationManager) {
            mLocationManager.stopLocationUpdates(getActivity());
        }
        // The dialog is dismissed only while the activity still exists, so dismissing never runs
        // against a destroyed host.
        if (!getActivity().isDestroyed()) {
            if (null != mLocationAccuracyDialog && mLocationAccuracyDialog.isVisible()) {
                mLocationAccuracyDialog.dismiss();
            }
        }
        // Clears pending verification data so a half-finished verification is not carried over to
        // the next resume.
        VerificationDataUtil.resetData();
        // Cancels the manual-selection countdown. It is started only in onViewCreated, so a later
        // onResume does not start it again.
        stopCountDownTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        LoggerUtil.log(LOG_TAG, "On Resume");
        // Clears any capture that was in progress when the fragment paused.
        mIsRecordingEvent = false;
        // Adds the work-hours observer again; stopWorkHourUpdate removed it in onPause.
        startWorkHoursUpdate();

        if (null != mRFIDPeripheral) {
            mRFIDPeripheral.startCapture();
        }

        if (null != mLocationManager) {
            mLocationManager.restartLocationUpdates(getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The identifying indicator starts hidden on each start, until the view model's visibility
        // LiveData says otherwise.
        mFragmentCapturePeripheralBinding.progressIdentifying.setVisibility(View.GONE);
        LoggerUtil.log(LOG_TAG, "On Start");
        // Paired with shutdown in onStop, so the power-saving check only runs while the fragment
        // is started.
        schedulePowerTask();
        updateCompatibilityUI();
        // A new shutter sound player is created on each start. MediaPlayer.create returns null if
        // it cannot build the player.
        shutterPlayer = MediaPlayer.create(getActivity(), R_2.raw.capture);
        // External scanning runs between onStart and onStop.
        if (null != mExternalScannerCaptureViewModel) {
            mExternalScannerCaptureViewModel.startScannerCapturing(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LoggerUtil.log(LOG_TAG, "On Stop");

        // shutdown lets the running check finish but stops later runs. A new executor is built in
        // the next onStart.
        if (null != mScheduledPowerTaskExecutor) {
            mScheduledPowerTaskExecutor.shutdown();
        }

        if (null != mExternalScannerCaptureViewModel) {
            mExternalScannerCaptureViewModel.stopCapture();
        }
    }
    //endregion

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LoggerUtil.log(LOG_TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        LoggerUtil.log(LOG_TAG, "onViewCreated");
        // Initialization
        mFragmentCapturePeripheralBinding.viewRegistrationInfo.textClockDate.setFormat24Hour(null);
        // With the 24-hour format set to null, TextClock uses the 12-hour pattern in both modes,
        // so the date always shows as day, short month and four-digit year.
        mFragmentCapturePeripheralBinding.viewRegistrationInfo.textClockDate.setFormat12Hour("dd-MMM-yyyy");
        // Enables the camera switch and resolution menu items for as long as this view exists;
        // onDestroyView disables them.
        mDeviceViewModel.updateMainMenuItemStates(
                new MenuItemState(MenuItemType.SWITCH_CAMERA, true),
                new MenuItemState(MenuItemType.SELECT_RESOLUTION, true)
        );

        // The manager uses Google Play services location when available and the platform provider
        // otherwise. Any exception leaves mLocationManager null and only logs the failure.
        try {
            if (LocationUtil.isGooglePlayServicesAvailable(getActivity())) {
                mLocationManager = new PlayServiceLocationManagerImpl(getActivity());
            } else {
                mLocationManager = new NativeLocationManagerImpl(getActivity());
            }

            // Each update that reports true redraws the location indicator. Observing with the
            // view lifecycle removes the observer when the view is destroyed.
            mLocationManager.getLocationUpdateReceivedLiveData().observe(getViewLifecycleOwner(),
                    aBoolean -> {
                        if (aBoolean) {
                            updateLocationUI();
                        }
                    }
            );
        } catch (Exception ex) {
            LoggerUtil.log(LOG_TAG, "startLocationService exception", ex);
        }

        updateWorkHoursView();
        // The license row is shown only for the PREMIUM application type.
        if (DeviceSettings.getApplicationType() == PREMIUM) {
            mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLicense.setVisibility(View.VISIBLE);
        } else {
            mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLicense.setVisibility(View.GONE);
        }
        // Receives the result of a location refresh started by recordEvent. Loading shows a
        // blocking progress message, error drops the event, success with data checks the
        // restrictions, and any other state dismisses the progress.
        mCapturePeripheralViewModel.mLocationRefreshLiveData.observe(getViewLifecycleOwner(),
                observerResourceCapturedData -> {
                    if (observerResourceCapturedData instanceof ObserverLoading) {
                        ProgressIndicatorUtil.showProgressIndicator(
                                getActivity(),
                                getString(R_2.string.validating_location),
                                getString(R_2.string.waiting_for_location),
                                false
                        );
                    } else if (observerResourceCapturedData instanceof ObserverError) {
                        // The refresh failed, so the event is dropped and a warning about the
                        // unavailable location is shown.
                        mIsRecordingEvent = false;
                        EventToast.showToast(EventToast.EventToastLevel.WARN,
                                R_2.string.location_restricted_location_unavailable, getActivity()
                        );
                    } else if (observerResourceCapturedData instanceof ObserverSuccess) {
                        // Success without data counts as an error: the event is dropped and a
                        // generic warning is shown.
                        if (null != observerResourceCapturedData.getData()) {
                            handleLocationRestrictions((CapturedData) observerResourceCapturedData.getData());
                        } else {
                            mIsRecordingEvent = false;
                            EventToast.showToast(EventToast.EventToastLevel.WARN,
                                    R_2.string.unidentified_error, getActivity()
                            );
                        }
                    } else {
                        ProgressIndicatorUtil.dismiss();
                    }
                }
        );

        // Each readiness pair (data subtype, ready flag) goes through peripheralReady to the
        // subclass's setPeripheralReady.
        mPeripheralViewModel.getPeripheralLiveData().observe(getViewLifecycleOwner(),
                peripheralEvent -> peripheralReady(peripheralEvent.first, peripheralEvent.second)
        );

        // After device settings change, capture sync is no longer stopped. The subclass is told
        // first, then the location and compatibility rows are redrawn from the new settings.
        mCommonCapturingViewModel.getDeviceSettingUpdatedLiveData().observe(getViewLifecycleOwner(),
                result -> {
                    mCommonCapturingViewModel.mStopCaptureSync = false;
                    onDeviceUpdateCompleted(result);
                    updateLocationUI();
                    updateCompatibilityUI();
                }
        );
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
        // when it toggles.
        mCommonCapturingViewModel.getIdentifyingTextVisibleStatusLiveData().observe(getViewLifecycleOwner(),
                aBoolean -> {
                    mFragmentCapturePeripheralBinding.progressIdentifying.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
                }
        );
        //Count Down Timer start for manual event selection
        if (Boolean.parseBoolean(
                DeviceSettings.getDeviceSetting(SettingsKey.ENABLE_MANUAL_EVENTS))
                && (DeviceSettings.getApplicationType() == PREMIUM
                &&
                ManualCaptureStartTypes.valueOf(
                        DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START)
                ) == ManualCaptureStartTypes.SELECT_START_BUTTON
                ||
                ManualCaptureStartTypes.valueOf(
                        DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START)
                ) == ManualCaptureStartTypes.CHECK_IN_CHECKOUT_SELECTION
        )
        ) {
            // Reached only when manual events are enabled and either the start type is
            // SELECT_START_BUTTON on PREMIUM, or it is CHECK_IN_CHECKOUT_SELECTION on any
            // application type, because && binds tighter than ||. valueOf throws if the stored
            // start type matches no constant.
            mFragmentCapturePeripheralBinding.circularProgress.setMaxProgress(10);  // Converting mills to seconds
            mFragmentCapturePeripheralBinding.circularProgress.setVisibility(View.VISIBLE);

            // During verification, the guidance text says capturing while the countdown runs.
            if (VerificationDataUtil.isVerification()) {
                updateCapturingGuidanceMessage(R_2.string.capturing);
            }
            // Cancels any earlier countdown before starting the new one, so only one timer drives
            // the progress ring.
            stopCountDownTimer();
            mIsCountDownTimerRunning = true;
            mCountDownTimer = new CountDownTimer(MANUAL_EVENT_SELECTION_TIMEOUT_millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Adding one rounds the remaining time up to whole seconds. For example, 9990
                    // ms left shows 10 and 990 ms left shows 1, so the ring runs 10 down to 1.
                    long seconds = (millisUntilFinished / 1000) + 1;
                    if (mIsCountDownTimerRunning) {
                        mFragmentCapturePeripheralBinding.circularProgress.setCurrentProgress(seconds);
                    }
                }

                @Override
                public void onFinish() {
                    // When time runs out, pending verification and any running multiface session
                    // are cleared and capturing restarts with a fresh loading state. The ring and
                    // guidance text are then hidden, where -1 means hide.
                    mIsCountDownTimerRunning = false;
                    VerificationDataUtil.resetData();
                    if (AppSettings.isMultifaceEnabled(getActivity()) && MultifaceSession.isIsSessionStarted()) {
                        MultifaceSession.resetSession();
                    }
                    mCommonCapturingViewModel.startEventCapturing(new ObserverLoading<>());
                    mFragmentCapturePeripheralBinding.circularProgress.setVisibility(View.GONE);
                    updateCapturingGuidanceMessage(-1);
                }
            }.start();
        }
        // These two observers need a parent fragment. Without one, the work-hours hide signal and
        // the database-size warning are ignored.
        if (getParentFragment() != null) {
            mDeviceViewModel.mHideWorkHoursUIListenerLiveData.observe(getViewLifecycleOwner(),
                    aBoolean -> {
                        stopWorkHourTimer();
                        // Zero is drawn as 00:00:00 in the checked-out style. updateWorkHours
                        // returns before using the formatter or rounding mode, so passing null for
                        // both is allowed.
                        updateWorkHours(0, null, null, true);
                    }
            );

            mDeviceViewModel.mDatabaseSizeWarningListenerLiveData.observe(getViewLifecycleOwner(),
                    aBoolean -> {
                        mFragmentCapturePeripheralBinding.viewDbWarning.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                    }
            );
        }
    }

    @Override
    public void peripheralReady(IdDataSubType idDataSubType, boolean ready) {
        // Callback from PeripheralStateCallbacks, also fed by the peripheral LiveData; it only
        // passes the pair to the subclass.
        setPeripheralReady(idDataSubType, ready);
    }

    /**
     * <p>recordEvent.</p>
     *
     * @param eventIdData a {@link EventIdData} object.
     * @param template    an array of {@link byte} objects.
     */
    protected void recordEvent(final EventIdData eventIdData, final IdDataSubType idDataSubType,
                               final byte[] image, final byte[] template, Integer maskDetectionScore
    ) {
        // Marks an event as in progress. The restriction test decides whether to complete at once
        // with the current location, to ask for a location refresh that finishes later in
        // handleLocationRestrictions, or to drop the event.
        mIsRecordingEvent = true;
        // Without location restrictions, the event completes at once with whatever location is
        // known, which may be null.
        if (LocationUtil.isRestricted(DeviceSettings.getRestrictedLocations())) {
            NCheckLocation currentBestLocation = null;
            if (null != mLocationManager) {
                currentBestLocation = mLocationManager.getCurrentBestNCheckLocation(getActivity());
            }
            // A null location is passed straight to the restriction check, which decides how to
            // treat a missing location.
            if (!LocationUtil.checkInsideRestrictedArea(currentBestLocation,
                    DeviceSettings.getRestrictedLocations()
            )) {
                // Only the Play services manager can check location settings. With the platform
                // manager, a failed restriction check just clears the flag, and onCaptureCompleted
                // is not called.
                if (mLocationManager instanceof PlayServiceLocationManagerImpl) {
                    // On Android 12 and later, without fine location the user may have granted
                    // only approximate location. A dialog is shown instead, and its callback only
                    // clears the flag.
                    if (androidx.core.content.a_2.a(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Posted to the UI thread because showing a dialog must happen there.
                        runOnUiThread(() -> {
                            mLocationAccuracyDialog = LocationAccuracyDialog.newInstance(
                                    getActivity(),
                                    () -> {
                                        mIsRecordingEvent = false;
                                    }
                            );
                            mLocationAccuracyDialog.show(getChildFragmentManager(), LocationAccuracyDialog.TAG);
                        });
                    } else {
                        ((PlayServiceLocationManagerImpl) mLocationManager).checkLocationSettings(new OnCompleteListener<LocationSettingsResponse>() {

                            @Override
                            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                                // getResult throws ApiException when the location settings are not
                                // satisfied. Only SETTINGS_CHANGE_UNAVAILABLE produces a toast,
                                // and the flow goes on either way.
                                try {
                                    task.getResult(ApiException.class);
                                } catch (ApiException exception) {
                                    if (exception.getStatusCode() == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
                                        EventToast.showToast(EventToast.EventToastLevel.INFO,
                                                R_2.string.cannot_change_location_settings, getActivity());
                                    }
                                }
                                // The view model decides whether to check the restriction with a
                                // fresh location. If it declines, the event completes immediately
                                // in the else branch below.
                                if (mCapturePeripheralViewModel.showLocationRestrictionDialog()) {
                                    boolean isLocationServiceEnabled = LocationUtil.isLocationServiceEnabled(getActivity());
                                    // With bypass allowed, a refresh always starts. Even a failed
                                    // or missing location leads, through the LiveData observer, to
                                    // the bypass dialog.
                                    if (LocationUtil.isBypassAllowed(DeviceSettings.getRestrictedLocations())) {
                                        if (null != mLocationManager) {
                                            mLocationManager.restartLocationUpdates(getActivity());
                                        }
                                        // Starts the refresh with the captured data packed in
                                        // CapturedData. The supplier reports whether the manager
                                        // now has a location, and the outcome returns through
                                        // mLocationRefreshLiveData.
                                        mCapturePeripheralViewModel.refreshLocation(isLocationServiceEnabled, new CapturedData(eventIdData, idDataSubType, image, template, maskDetectionScore),
                                                () -> (null != mLocationManager && null != mLocationManager.getCurrentBestNCheckLocation(
                                                        getActivity()))
                                        );
                                    } else if (LocationUtil.isLocationSourceAvailableForRestrictionCheck(getActivity())) {
                                        //If bypass is not enabled and also any of GPS/Network Provider is enabled, then check for location permission
                                        if (androidx.core.content.a_2.a(getActivity(),
                                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                            // Without bypass, a refresh is tried only if a
                                            // location provider is usable and fine location
                                            // permission is granted; otherwise the event is
                                            // dropped.
                                            if (null != mLocationManager) {
                                                mLocationManager.restartLocationUpdates(getActivity());
                                            }
                                            mCapturePeripheralViewModel.refreshLocation(isLocationServiceEnabled, new CapturedData(eventIdData, idDataSubType, image, template, maskDetectionScore),
                                                    () -> (null != mLocationManager && null != mLocationManager.getCurrentBestNCheckLocation(
                                                            getActivity()))
                                            );
                                        } else {
                                            // Permission denied means the restriction cannot be
                                            // checked, so the event is dropped with a warning.
                                            LoggerUtil.log(LOG_TAG, "Location restricted. Location permission denied");
                                            mIsRecordingEvent = false;
                                            EventToast.showToast(EventToast.EventToastLevel.WARN,
                                                    R_2.string.location_permission_denied, getActivity()
                                            );
                                        }
                                    } else {
                                        // No provider is available for the check, so the event is
                                        // dropped with no message.
                                        mIsRecordingEvent = false;
                                    }
                                } else {
                                    mIsRecordingEvent = false;
                                    // When no restriction dialog is wanted, the event completes
                                    // with the id data and type passed in. This dereferences
                                    // mLocationManager without a null check.
                                    onCaptureCompleted(eventIdData, idDataSubType, image,
                                            template, maskDetectionScore, mLocationManager.getCurrentBestNCheckLocation(getActivity()), null
                                    );
                                }
                            }
                        });
                    }
                } else {
                    // Outside the allowed area with the platform manager, the event is dropped
                    // silently.
                    mIsRecordingEvent = false;
                }
            } else {
                // The current location passes the restriction, so the event completes with it and
                // no bypass note.
                mIsRecordingEvent = false;
                onCaptureCompleted(eventIdData, idDataSubType, image,
                        template, maskDetectionScore, currentBestLocation, null
                );
            }
        } else {
            // The location manager is optional here: without one the event completes with a null
            // location.
            mIsRecordingEvent = false;
            onCaptureCompleted(eventIdData, idDataSubType, image, template,
                    maskDetectionScore, (null != mLocationManager) ? mLocationManager.getCurrentBestNCheckLocation(getActivity()) : null, null
            );
        }
    }

    /**
     * <p>resetCapture.</p>
     */
    public void resetCapture() {
        // Restarts camera capture only; the RFID and user-ID peripherals are not affected.
        if (null != mCameraPeripheral) {
            mCameraPeripheral.startCapture();
        }
    }

    /**
     * <p>startWorkHoursUpdate.</p>
     */
    public void startWorkHoursUpdate() {
        // Subscribes to work-hours data for this view's lifecycle. Only when both CHECKIN and
        // CHECKOUT are allowed events does it show a live or static worked time; otherwise it
        // stops the timer. Without a parent fragment nothing is observed.
        if (getParentFragment() != null) {
            mDeviceViewModel.mWorkHoursDataListenerLiveData.observe(getViewLifecycleOwner(),
                    (WorkHoursView workHoursView) -> {
                        // Null updates are ignored and leave the current display as it is.
                        if (workHoursView != null) {
                            updateWorkHoursView();
                            // GMT keeps the zone offset out of the result, so a duration used as
                            // an epoch value formats as elapsed time. For example, 3601000 ms
                            // shows as 01:00:01.
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                            df.setTimeZone(TimeZone.getTimeZone("GMT"));

                            PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
                            // The worked time is tracked only when both check-in and check-out
                            // events are allowed in the peripheral configuration.
                            if (peripheralConfiguration.getAllowedEventsList().contains(
                                    EventType.CHECKOUT)
                                    && peripheralConfiguration.getAllowedEventsList().contains(
                                    EventType.CHECKIN)
                            ) {
                                // Time left in the shift, never below zero. For example, an 8-hour
                                // shift of 28800000 ms with 3600000 ms already worked gives
                                // 25200000; if more was worked than the shift, the result is 0.
                                long workMillis = workHoursView.shiftWorkTimeMillis > workHoursView.currentWorkedTimeMillis ?
                                        workHoursView.shiftWorkTimeMillis - workHoursView.currentWorkedTimeMillis
                                        :
                                        0;
                                // Any earlier timer is cancelled before a new one starts, so
                                // updates never run two countdowns.
                                stopWorkHourTimer();
                                mIsWorkHourTimeRunning = true;
                                // After a check-in the clock counts up live until the shift time
                                // is used up. After a check-out, or any other last event, it shows
                                // the stored worked time statically in the checked-out style.
                                if (workHoursView.lastEventType == EventType.CHECKIN) {
                                    workingHourCountDownTimer = new CountDownTimer(workMillis, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            if (mIsWorkHourTimeRunning) {
                                                // Elapsed time on this timer plus time already
                                                // worked. For example, with workMillis 25200000 and
                                                // 25199000 left, 1000 + 3600000 = 3601000, shown as
                                                // 01:00:01.
                                                long elapsedTime = workMillis - millisUntilFinished;
                                                elapsedTime = elapsedTime + workHoursView.currentWorkedTimeMillis;
                                                updateWorkHours(elapsedTime, df, RoundingMode.DOWN, false);
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                            mIsWorkHourTimeRunning = false;
                                            // When the countdown ends, the display shows the stored
                                            // worked time plus the whole countdown, and switches to
                                            // the checked-out style.
                                            long timeElapsedInMillis = workHoursView.currentWorkedTimeMillis + workMillis;
                                            updateWorkHours(timeElapsedInMillis, df, RoundingMode.DOWN, true);
                                        }
                                    }.start();
                                } else if (workHoursView.lastEventType == EventType.CHECKOUT) {
                                    // A check-out shows the stored total and starts no timer.
                                    long timeElapsedInMillis = workHoursView.currentWorkedTimeMillis;
                                    updateWorkHours(timeElapsedInMillis, df, RoundingMode.DOWN, true);
                                } else {
                                    // Any other last event, including none, is treated like a
                                    // check-out.
                                    long timeElapsedInMillis = workHoursView.currentWorkedTimeMillis;
                                    updateWorkHours(timeElapsedInMillis, df, RoundingMode.DOWN, true);
                                }
                            } else {
                                // Both event types are needed for the clock, so any running timer
                                // is stopped and the label stays as it was.
                                stopWorkHourTimer();
                            }
                        }
                    }
            );
        }
    }

    /**
     * <p>stopCountDownTimer.</p>
     */
    public void stopCountDownTimer() {
        // Clears the guard before cancelling so no late tick updates the ring. Capturing is
        // restarted and the ring hidden only when a countdown existed, so calling this twice
        // restarts capturing once.
        mIsCountDownTimerRunning = false;
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            // Cancelling the manual-selection wait returns the shared capturing state to loading,
            // like a normal timeout does.
            mCommonCapturingViewModel.startEventCapturing(new ObserverLoading<>());
            mFragmentCapturePeripheralBinding.circularProgress.setVisibility(View.GONE);
            mCountDownTimer = null;
        }
    }

    /**
     * This method updates the capturing status text with the given {@code messageResId}.
     *
     * @param messageResId The resource ID of the message to be displayed. If {@code messageResId} is
     *                     greater than 0, it is set as text in the status TextView, and the view is
     *                     made visible. Otherwise, the view is hidden.
     * @throws NotFoundException If the given {@code messageResId} does not have a corresponding
     *                           string resource.
     */
    protected void updateCapturingGuidanceMessage(final int messageResId) {
        // UI changes must run on the main thread. From any other thread the call is posted to the
        // activity and runs again there, where this check passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (messageResId > 0) {
                mFragmentCapturePeripheralBinding.captureStatus.setText(messageResId);
                mFragmentCapturePeripheralBinding.captureStatus.setVisibility(View.VISIBLE);
            } else {
                mFragmentCapturePeripheralBinding.captureStatus.setVisibility(View.GONE);
            }
        } else {
            // If the fragment is detached, runOnUiThread drops the post and the message is never
            // shown.
            runOnUiThread(() -> {
                updateCapturingGuidanceMessage(messageResId);
            });
        }
    }

    /**
     * <p>updateCompatibilityUI.</p>
     */
    protected void updateCompatibilityUI() {
        // Shows the compatibility banner when either check fails. The first compares the server
        // version with the minimum server version the DeviceViewModel holds. The second compares
        // this app's version name with the server's minimum client version.
        String serverVersion = DeviceSettings.getServerVersion();
        String minCompatibleClientVersion = DeviceSettings.getMinClientVersion();
        if (!VersionUtil.isCompatible(serverVersion, mDeviceViewModel.mMinServerVersion)) {
            mFragmentCapturePeripheralBinding.viewCompatibility.setVisibility(View.VISIBLE);
            mFragmentCapturePeripheralBinding.txtCompatibility.setText(R_2.string.warning_server_incomaptible);
        } else if (!VersionUtil.isCompatible(mDeviceViewModel.mVersionName, minCompatibleClientVersion)) {
            mFragmentCapturePeripheralBinding.viewCompatibility.setVisibility(View.VISIBLE);
            mFragmentCapturePeripheralBinding.txtCompatibility.setText(R_2.string.warning_server_incomaptible);
        } else {
            mFragmentCapturePeripheralBinding.viewCompatibility.setVisibility(View.GONE);
        }
    }

    /**
     * <p>updateIdentifyingText.</p>
     */
    public void updateIdentifyingText(boolean isVisible) {
        // Uses INVISIBLE rather than GONE, the same as the identifying-visibility observer, so the
        // layout keeps its space.
        mFragmentCapturePeripheralBinding.progressIdentifying.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * <p>updatePeripheralViews.</p>
     *
     * @param isFaceReady         true if face peripheral ready
     * @param isPeripheralReadyLiveData ready state of the ID peripherals
     */
    protected void updatePeripheralViews(boolean isFaceReady,
                                         final Boolean isPeripheralReadyLiveData
    ) {
        // Face readiness applies only to the camera's FACE capture. The single ID readiness value
        // goes to every ID channel: camera barcode, RFID reader, user-ID peripheral and all four
        // external-scanner subtypes.
        if (null != mCameraPeripheral) {
            mCameraPeripheral.setReadyToCapture(FACE, isFaceReady);
            mCameraPeripheral.setReadyToCapture(BARCODE, isPeripheralReadyLiveData);
        }
        if (null != mRFIDPeripheral) {
            mRFIDPeripheral.setReadyToCapture(RFID, isPeripheralReadyLiveData);
        }
        if (null != mUserIDPeripheral) {
            mUserIDPeripheral.setReadyToCapture(USER_ID, isPeripheralReadyLiveData);
        }
        if (null != mExternalScannerCaptureViewModel) {
            mExternalScannerCaptureViewModel.setReadyToCapture(BARCODE, isPeripheralReadyLiveData);
            mExternalScannerCaptureViewModel.setReadyToCapture(RFID, isPeripheralReadyLiveData);
            mExternalScannerCaptureViewModel.setReadyToCapture(USER_ID, isPeripheralReadyLiveData);
            mExternalScannerCaptureViewModel.setReadyToCapture(LICENSE_PLATE, isPeripheralReadyLiveData);
        }

        // The sensor row appears only when an external sensor is both present and enabled.
        mFragmentCapturePeripheralBinding.sensorLayout.getRoot_2().setVisibility(
                (ExternalScannerUtil.isExternalSensorAvailable(getActivity()) && ExternalScannerUtil.isSensorEnable(getActivity()))
                        ? View.VISIBLE : View.GONE
        );
        // Runs after the shared peripherals are updated, so subclass views see the new readiness.
        updateCustomPeripheralViews(isFaceReady);
    }

    /**
     * <p>Switches the camera peripheral's power saving mode while the fragment is visible.</p>
     */
    protected void updatePowersavingModeUI(boolean on) {
        // Returns without touching the camera when the fragment is not visible. The power-saving
        // flag in PeripheralViewModel has already been changed by the caller.
        if (!isVisible()) {
            return;
        }

        if (null != mCameraPeripheral) {
            mCameraPeripheral.setPowerSavingMode(on);
        }
    }

    /**
     * Final step of every recorded event. ncheckLocation may be null when no location was known,
     * and bypassNote is non-null only when the operator confirmed a location bypass.
     */
    protected abstract void onCaptureCompleted(EventIdData eventIdData, final IdDataSubType eventType, byte[] image,
                                               byte[] template, Integer maskDetectionScore, NCheckLocation ncheckLocation, String bypassNote
    );

    /**
     * Called after device settings change, with the result passed on from the LiveData, and with
     * false after a location bypass is cancelled.
     */
    protected abstract void onDeviceUpdateCompleted(boolean isModeChanged
    );

    /**
     * Receives readiness changes for one data subtype through peripheralReady.
     */
    protected abstract void setPeripheralReady(IdDataSubType idDataSubType, boolean ready
    );

    /**
     * Hook for subclass-specific views, called at the end of updatePeripheralViews with the face
     * readiness.
     */
    protected abstract void updateCustomPeripheralViews(boolean isFaceReady
    );
}
