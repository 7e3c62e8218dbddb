/*
 * Drives the shared status panel and event recording for a capture screen whose subclasses provide
 * the camera, RFID, user ID and external scanner peripherals and implement four hooks. onCreate
 * fetches fragment-scoped and activity-scoped view models. onViewCreated builds a location manager
 * and registers LiveData observers that redraw the server, location, sync, work-hour and
 * device-time views. onStart and onResume start the minute power check, scanner, RFID and location
 * updates, which onStop and onPause undo. recordEvent obtains a location, attaches time-source
 * compliance values, checks restricted areas and ends in onCaptureCompleted, possibly after a
 * bypass dialog.
 */
package com.pelnenor.captureperipherals.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.provider.Settings;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.captureperipherals.databinding.FragmentCapturePeripheralBinding;
import com.pelnenor.captureperipherals.viewmodel.CapturePeripheralViewModel;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.common.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.common.api.PeripheralStateCallbacks;
import com.pelnenor.captureutils.common.viewmodel.PeripheralViewModel;
import com.pelnenor.captureutils.databinding.RegistrationInfoBinding;
import com.pelnenor.captureutils.scanner.viewmodel.ExternalScannerCaptureViewModel;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.GPSRequirementKey;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.LocationSource;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncStats;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.TimeValidation;
import com.pelnenor.commonutils.dialog.LocationAccuracyDialog;
import com.pelnenor.commonutils.dialog.LocationByPassDialog;
import com.pelnenor.commonutils.fragment.PermissionRequestFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.DisplayUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.ExternalScannerUtil;
import com.pelnenor.commonutils.util.LocationUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VerificationDataUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.util.WorkHoursView;
import com.pelnenor.commonutils.util.location.LocationManager;
import com.pelnenor.commonutils.util.location.LocationRestrictionInfo;
import com.pelnenor.commonutils.util.location.NCheckLocation;
import com.pelnenor.commonutils.util.location.NativeGPSTimeValidationService;
import com.pelnenor.commonutils.util.location.NativeLocationManagerImpl;
import com.pelnenor.commonutils.util.location.PlayServiceLocationManagerImpl;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.commonutils.viewmodel.OfflineDeviceDataViewModel;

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
 * Implements PeripheralStateCallbacks so that peripherals can report readiness through
 * peripheralReady, which forwards to the subclass hook setPeripheralReady.
 */
public abstract class CapturePeripheralFragment extends PermissionRequestFragment implements PeripheralStateCallbacks {

	private static final String LOG_TAG = CapturePeripheralFragment.class.getSimpleName();
	public static final String TAG = CapturePeripheralFragment.class.getSimpleName() + "_TAG";
	public static final String BUNDLE_CAPTURE_DEVICE = "BUNDLE_CAPTURE_DEVICE";
	public static final String BUNDLE_REGISTER_EVENT = "BUNDLE_REGISTER_EVENT";
	/**
	 * Length of the manual event selection countdown: 10000 ms with 1000 ms ticks gives ten steps,
	 * matching the circular progress maximum of 10.0 set in onViewCreated.
	 */
	private static final int MANUAL_EVENT_SELECTION_TIMEOUT_millis = 10000;
	protected CapturePeripheralViewModel mCapturePeripheralViewModel;
	protected PeripheralCaptureInterface mCameraPeripheral;
	protected PeripheralCaptureInterface mRFIDPeripheral;
	protected FragmentCapturePeripheralBinding mFragmentCapturePeripheralBinding;
	/**
	 * Cleared on every exit path of the location callback in recordEvent and again in onResume, so
	 * a stale value cannot outlive a recording attempt or a pause.
	 */
	protected boolean mIsRecordingEvent = false;
	protected CommonCapturingViewModel mCommonCapturingViewModel;
	protected PeripheralCaptureInterface mUserIDPeripheral;
	/**
	 * Countdown for manual event selection, created in onViewCreated and cancelled and nulled by
	 * stopCountDownTimer.
	 */
	protected CountDownTimer mCountDownTimer;
	protected ExternalScannerCaptureViewModel mExternalScannerCaptureViewModel;
	/**
	 * Gate for onTick of mCountDownTimer; stopCountDownTimer clears it first, so a tick delivered
	 * after cancellation does not move the progress view.
	 */
	private boolean mIsCountDownTimerRunning = false;
	/**
	 * Counts down the remaining shift time after a check-in; replaced on every work-hours emission
	 * and cancelled by stopWorkHourTimer.
	 */
	protected CountDownTimer workingHourCountDownTimer;
	/**
	 * Set when startWorkHoursUpdate handles an emission with both check-in and check-out allowed,
	 * including the static display branches, and cleared by stopWorkHourTimer.
	 */
	boolean mIsWorkHourTimeRunning = false;
	protected OfflineDeviceDataViewModel mOfflineDeviceDataViewModel;
	/**
	 * Holds the most recently shown time-validation dialog so onPause can dismiss it; each new
	 * dialog overwrites the reference.
	 */
	protected Dialog mTimeValidationDialog;
	protected MediaPlayer shutterPlayer;
	/**
	 * Kept only so onPause can dismiss it when visible; nulled there either way.
	 */
	private LocationAccuracyDialog mLocationAccuracyDialog;
	private LocationByPassDialog mLocationByPassDialog;
	/**
	 * Chosen in onViewCreated by Play Services availability; it stays null until then, or if
	 * construction throws, which is why several callers check it.
	 */
	private LocationManager mLocationManager;
	/**
	 * Created anew in each onStart and shut down in onStop, because a shut-down executor cannot be
	 * rescheduled.
	 */
	private ScheduledExecutorService mScheduledPowerTaskExecutor;
	/**
	 * Fragment-scoped; holds the power saving state and the peripheral status LiveData observed in
	 * onViewCreated.
	 */
	private PeripheralViewModel mPeripheralViewModel;
	protected DeviceViewModel mDeviceViewModel;


	/**
	 * Run the given task on the UI thread if the fragment is attached to an activity
	 */
	private void runOnUiThread(Runnable runnable) {
		// Tasks posted while the fragment is detached are dropped silently; the power task relies
		// on this because it keeps running on its own thread.
		if (getActivity() != null) {
			getActivity().runOnUiThread(runnable);
		}
	}

	/********************************************************************************************************************
	 * This task will executed every minute you need to add code you need to executed once in min on it
	 * Used for put device in sleep mode after some time if user not interact with device
	 *********************************************************************************************************************/
	private void schedulePowerTask() {

		// Single background thread, so the check below never overlaps itself; any view change is
		// sent back through runOnUiThread.
		mScheduledPowerTaskExecutor = Executors.newSingleThreadScheduledExecutor();
		// First run one minute after onStart, then once per minute, so the power saving UI can
		// appear up to about a minute after the inactivity timeout has passed.
		mScheduledPowerTaskExecutor.scheduleAtFixedRate(() -> {
			long currentTime = System.currentTimeMillis();

			// Example: with a 300000 ms timeout and the last activity 360000 ms ago, 360000 >
			// 300000 while the UI is not showing, so the state is flagged and the UI switches
			// once.
			if (AppSettings.isInPowersavingMode(getActivity())) {
				// only triggered if time then user inactive toke more than inactive timeout and power saving mode ui not show
				if (!mPeripheralViewModel.isPowerSavingModeUIShowing() && currentTime - mPeripheralViewModel.getLastActivityTimeOnPowerSavingMode() > AppSettings.getPowerSavingModeTimeout(getActivity())) {
					// Resetting the activity timestamp and raising the flag before posting the UI
					// change means the next minute's run sees the UI as showing and does not
					// trigger again.
					mPeripheralViewModel.resetLastActivityTimeOnPowerSavingMode();
					mPeripheralViewModel.setPowerSavingModeUI(true);
					runOnUiThread(() -> updatePowersavingModeUI(true));
				}
			} else if (mPeripheralViewModel.isPowerSavingModeUIShowing()) {
				mPeripheralViewModel.setPowerSavingModeUI(false);
				runOnUiThread(() -> updatePowersavingModeUI(false));
			}
		}, 1, 1, TimeUnit.MINUTES);
	}


	/**
	 * display show bypass dialog
	 *
	 * @param idData
	 * @param currentLocation - location data
	 * @param title           - title of the dialog
	 * @param message         - description of the dialog
	 */
	private void showBypassDialog(EventIdData idData, EventIdData biometricIdData, String title, String message, NCheckLocation currentLocation) {

		// Lowered while the bypass dialog is open; each of the two callbacks raises it again.
		mCommonCapturingViewModel.closeDialogNotActive = false;
		// The comment callback finishes the capture with the entered bypass comment; the cancel
		// callback restarts event capturing and tells the subclass the device update finished with
		// no settings change.
		mLocationByPassDialog = LocationByPassDialog.newInstance(getActivity(), title, message, bypassComment -> {
			mCommonCapturingViewModel.closeDialogNotActive = true;
			onCaptureCompleted(idData, biometricIdData, currentLocation, bypassComment);
		}, () -> {
			mCommonCapturingViewModel.closeDialogNotActive = true;
			mCommonCapturingViewModel.startEventCapturing(new ObserverLoading<>());
			onDeviceUpdateCompleted(false);
		});
		// Without an activity the dialog is not shown, so the flag is raised at once instead of
		// waiting for a callback that will not come.
		if (getActivity() != null) {
			mLocationByPassDialog.show(getChildFragmentManager(), LocationByPassDialog.TAG);
		} else {
			mCommonCapturingViewModel.closeDialogNotActive = true;
		}

	}

	/**
	 * Launcher whose successful result restarts the location updates
	 */
	ActivityResultLauncher launcher =
			registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
					(ActivityResult result) -> {

						// Only RESULT_OK restarts location updates; other results leave the
						// manager as it was.
						if (result.getResultCode() == Activity.RESULT_OK) {
							mLocationManager.restartLocationUpdates(getActivity());
						}

					});

	/**
	 * Display turn on location dialog
	 */
	private void showLocationSettingEnableDialog() {
		// Shown from the location warning click handlers when the native manager reports the
		// service disabled; the dialog cannot be dismissed by tapping outside.
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
		builder.setTitle(R.string.location_service_disabled_title);
		builder.setMessage(R.string.location_service_disabled_desc);
		builder.setCancelable(false);
		mCommonCapturingViewModel.closeDialogNotActive = false;
		builder.setPositiveButton(R.string.turn_on, (dialog1, which) -> {
			// The settings screen is opened without awaiting a result; onResume restarts location
			// updates when the user comes back.
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			mCommonCapturingViewModel.closeDialogNotActive = true;
		});
		builder.setNegativeButton(R.string.msg_cancel, (dialog, which) -> {
			mCommonCapturingViewModel.closeDialogNotActive = true;
			dialog.dismiss();
		});
		builder.setCancelable(false);
		builder.show();
	}


	/**
	 * Stop work hour count down timer
	 */
	private void stopWorkHourTimer() {
		// Safe to call repeatedly: a null timer is skipped and the field is nulled after cancel.
		mIsWorkHourTimeRunning = false;
		if (workingHourCountDownTimer != null) {
			workingHourCountDownTimer.cancel();
			workingHourCountDownTimer = null;
		}
	}

	/**
	 * Stop update work hours if exist
	 */
	private void stopWorkHourUpdate() {

		// Also removes every observer this view lifecycle owner has on the work-hours LiveData,
		// which pairs with onResume re-adding one through startWorkHoursUpdate, so observers do
		// not pile up across pause and resume.
		stopWorkHourTimer();
		mDeviceViewModel.mWorkHoursDataListenerLiveData.removeObservers(
				getViewLifecycleOwner());
	}

	/**
	 * Update connectivity info
	 */
	private void updateConnectivityView() {

		// Only one of the two server rows is ever shown, chosen by screen width; the status-info
		// setting decides whether that one is visible.
		if (DisplayUtil.largeWidthDevice(getActivity())) {
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewServerLargeScreen
					.setVisibility((AppSettings.isStatusInfoDisplay(getActivity())) ? View.VISIBLE : View.GONE);
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewServer.setVisibility(View.GONE);
		} else {
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewServerLargeScreen.setVisibility(View.GONE);
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewServer
					.setVisibility((AppSettings.isStatusInfoDisplay(getActivity())) ? View.VISIBLE : View.GONE);
		}
		// Standalone mode shows the standalone label and hides every server warning, success and
		// network error view; otherwise only the URL text is set, and the connectivity observer
		// manages the indicators.
		if (AppSettings.isStandaloneMode(getActivity())) {
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServer.setText(R.string.standalone);
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarning.setVisibility(View.GONE);
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerSuccess.setVisibility(View.GONE);
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerLargeScreen.setText(R.string.standalone);
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarningLargeScreen.setVisibility(View.GONE);
			mFragmentCapturePeripheralBinding.viewErrorBar.viewNetworkError.setVisibility(View.GONE);
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerSuccessLargeScreen.setVisibility(View.VISIBLE);
		} else {
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServer.setText(AppSettings.getRemoteURL(getActivity()));
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerLargeScreen.setText(AppSettings.getRemoteURL(getActivity()));
		}

	}

	/**
	 * Update current location text
	 *
	 * @param isFirstLocaionRecieved - whether the location views are shown
	 * @param resourceId             - identify resource to show
	 * @param currentLocation        - current location text
	 */
	private void updateCurrentLocation(boolean isFirstLocaionRecieved,Integer resourceId, String currentLocation) {

		// False hides both location rows; true shows the row matching the screen width and hides
		// the other one.
		if (!isFirstLocaionRecieved) {
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocationLargeScreen.setVisibility(View.GONE);
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocation.setVisibility(View.GONE);
		} else  {
			if (DisplayUtil.largeWidthDevice(getActivity())) {
				// Visibility is changed only when it differs from the wanted state.
				if (mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocationLargeScreen.getVisibility() == View.GONE) {
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocationLargeScreen.setVisibility(View.VISIBLE);
				}
				if (mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocation.getVisibility() == View.VISIBLE) {
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocation.setVisibility(View.GONE);
				}
				// A null resource id keeps whatever icon the view already shows; only the text is
				// replaced.
				if (resourceId !=null) {
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.imgLocationLargeScreen.setImageResource(resourceId);
				}
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationLargeScreen.setText(currentLocation);
			} else {
				if (mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocationLargeScreen.getVisibility() == View.VISIBLE) {
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocationLargeScreen.setVisibility(View.GONE);
				}
				if (mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocation.getVisibility() == View.GONE) {
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLocation.setVisibility(View.VISIBLE);
				}
				if (resourceId !=null) {
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.imgLocation.setImageResource(resourceId);
				}
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocation.setText(currentLocation);
			}
		}

	}


	/**
	 * Revert back for inter views of date and time
	 */
	private void updateDateMargin() {

		Resources resources = getResources();
		// 16 dp on large-width devices, 8 dp otherwise, converted to pixels; at a density of 2.0
		// that gives 32 px or 16 px. It is re-run on configuration changes because the width class
		// can change.
		int	margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (DisplayUtil.largeWidthDevice(getActivity())) ? 16 : 8, resources.getDisplayMetrics());
		ViewGroup.MarginLayoutParams viewDateTimeParams = (ViewGroup.MarginLayoutParams) mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewDateTime.getLayoutParams();
		viewDateTimeParams.setMarginEnd(margin);
		mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewDateTime.setLayoutParams(viewDateTimeParams);
	}

	/**
	 * Hides the location row when no identify-person types are set, when GPS is ALWAYS_PREDEFINED,
	 * or when the type value is 2; otherwise it asks the manager for the best location, and that
	 * result reaches the UI through the best-location observer in onViewCreated.
	 */
	private void updateLocationUI() {

		if (DeviceSettings.getIdentifyPersonTypes() != null) {
			//set location text
			if (GPSRequirementKey.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.GPS_REQUIREMENT)) == GPSRequirementKey.ALWAYS_PREDEFINED) {
				updateCurrentLocation(false,null, null);
			} else {
				if (DeviceSettings.getIdentifyPersonTypes().intValue() != 2) {
					//start location service
					if (mLocationManager != null) {
						mLocationManager.getCurrentBestLocation(getActivity());
					}
				} else {
					updateCurrentLocation(false,null, null);
				}
			}
		} else {
			updateCurrentLocation(false,null, null);
		}

	}


	/**
	 * Update location warning indicator
	 */
	private void updateLocationWarning(LocationManager.LocationError locationError) {

		// Three outcomes: a null error clears the warnings; a permission denial or disabled
		// service shows a danger warning in place of the location text; any other status shows a
		// warning next to the location text.
		if (locationError != null) {
			if (locationError.getStatus() == LocationManager.LocationErrorStatus.PERMISSION_DENIAL || locationError.getStatus() == LocationManager.LocationErrorStatus.SERVICE_DISABLED) {
				Drawable persmissionworng = ContextCompat.getDrawable(getActivity(),
						R.drawable.textview_rounded_corner_danger);
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationLargeScreen.setVisibility(View.GONE);
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocation.setVisibility(View.GONE);
				if (DisplayUtil.largeWidthDevice(getActivity())) {
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setVisibility(View.VISIBLE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setVisibility(View.GONE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setText(locationError.getError());
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setBackground(persmissionworng);
					// The listener captures this error object. A later error replaces the
					// listener, so a click always acts on the latest error shown.
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setOnClickListener(v -> {
						// A resolvable error goes to the manager. Otherwise a permission denial
						// asks again for coarse and fine location, a disabled service on the
						// native manager opens the settings dialog, and anything else shows a
						// toast.
						if (locationError.isResolutionAvailable()) {
							mLocationManager.resolveErrors(getActivity());
						} else {
							if (locationError.getStatus() == LocationManager.LocationErrorStatus.PERMISSION_DENIAL) {
								// permissionsList comes from PermissionRequestFragment and is
								// rebuilt on each click, so requestPermissions handles exactly
								// this one location request.
								permissionsList = new ArrayList<>();
								List<String> locationPermissions = new ArrayList<>();
								locationPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
								locationPermissions.add("android.permission.ACCESS_FINE_LOCATION");
								permissionsList.add(new PermissionRequest(locationPermissions, R.string.location_permission_hint, true));
								requestPermissions();
							} else if (mLocationManager instanceof NativeLocationManagerImpl && locationError.getStatus() == LocationManager.LocationErrorStatus.SERVICE_DISABLED) {
								showLocationSettingEnableDialog();
							} else {
								EventToast.showToast(EventToast.EventToastLevel.ERROR, locationError.getMessage(), getActivity());
							}
						}

					});
				} else {
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setVisibility(View.GONE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setVisibility(View.VISIBLE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setText(locationError.getError());
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setOnClickListener(v -> {
						if (locationError.isResolutionAvailable()) {
							mLocationManager.resolveErrors(getActivity());
						} else {
							if (locationError.getStatus() == LocationManager.LocationErrorStatus.PERMISSION_DENIAL) {
								permissionsList = new ArrayList<>();
								List<String> locationPermissions = new ArrayList<>();
								locationPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
								locationPermissions.add("android.permission.ACCESS_FINE_LOCATION");
								permissionsList.add(new PermissionRequest(locationPermissions, R.string.location_permission_hint, true));
								requestPermissions();
							} else if (mLocationManager instanceof NativeLocationManagerImpl && locationError.getStatus() == LocationManager.LocationErrorStatus.SERVICE_DISABLED) {
								showLocationSettingEnableDialog();
							} else {
								EventToast.showToast(EventToast.EventToastLevel.ERROR, locationError.getMessage(), getActivity());
							}
						}
					});

				}
			} else {
				// For statuses other than denial or disabled service the location text stays
				// visible, and a click never requests permissions; it can only resolve, open
				// settings for the native manager, or toast.
				Drawable warning = ContextCompat.getDrawable(getActivity(),
						R.drawable.textview_rounded_corner_warning);
				if (DisplayUtil.largeWidthDevice(getActivity())) {
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationLargeScreen.setVisibility(View.VISIBLE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocation.setVisibility(View.GONE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setVisibility(View.VISIBLE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setVisibility(View.GONE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setText(locationError.getError());
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setBackground(warning);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setOnClickListener(v -> {
						if (locationError.isResolutionAvailable()) {
							mLocationManager.resolveErrors(getActivity());
						} else {
							if (mLocationManager instanceof NativeLocationManagerImpl && locationError.getStatus() == LocationManager.LocationErrorStatus.SERVICE_DISABLED) {
								showLocationSettingEnableDialog();
							} else {
								EventToast.showToast(EventToast.EventToastLevel.ERROR, locationError.getMessage(), getActivity());
							}
						}
					});
				} else {
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationLargeScreen.setVisibility(View.GONE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocation.setVisibility(View.VISIBLE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setVisibility(View.GONE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setVisibility(View.VISIBLE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setText(locationError.getError());
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setOnClickListener(v -> {
						if (locationError.isResolutionAvailable()) {
							mLocationManager.resolveErrors(getActivity());
						} else {
							if (mLocationManager instanceof NativeLocationManagerImpl && locationError.getStatus() == LocationManager.LocationErrorStatus.SERVICE_DISABLED) {
								showLocationSettingEnableDialog();
							} else {
								EventToast.showToast(EventToast.EventToastLevel.ERROR, locationError.getMessage(), getActivity());
							}
						}
					});

				}
			}

		} else {
			// No error: both warnings are hidden and the location text for the current width is
			// shown again.
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarningLargeScreen.setVisibility(View.GONE);
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationWarning.setVisibility(View.GONE);
			if (DisplayUtil.largeWidthDevice(getActivity())) {
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationLargeScreen.setVisibility(View.VISIBLE);
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocation.setVisibility(View.GONE);
			} else {
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocationLargeScreen.setVisibility(View.GONE);
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtLocation.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Update sync stats views
	 */
	private void updateSyncStatsView() {

		// BIO_ATTENDANCE hides every sync view, including the sync status bar, and skips the stats
		// refresh below.
		if (DeviceSettings.getApplicationType() == Application.BIO_ATTENDANCE) {
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewPersonSync.setVisibility(View.GONE);
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewPersonSyncLargeScreen.setVisibility(View.GONE);
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewEventsSync.setVisibility(View.GONE);
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewEventsSyncLargeScreen.setVisibility(View.GONE);
			mFragmentCapturePeripheralBinding.viewSyncStatusBar.viewSync.setVisibility(View.GONE);
		} else {
			// The user and event sync rows follow the status-info setting and the width class, so
			// at most one variant of each is visible.
			if (AppSettings.isStatusInfoDisplay(getActivity())) {
				if (DisplayUtil.largeWidthDevice(getActivity())) {
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewPersonSyncLargeScreen.setVisibility(View.VISIBLE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewPersonSync.setVisibility(View.GONE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewEventsSyncLargeScreen.setVisibility(View.VISIBLE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewEventsSync.setVisibility(View.GONE);
				} else {
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewPersonSyncLargeScreen.setVisibility(View.GONE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewPersonSync.setVisibility(View.VISIBLE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewEventsSyncLargeScreen.setVisibility(View.GONE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewEventsSync.setVisibility(View.VISIBLE);
				}
			} else {
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewPersonSync.setVisibility(View.GONE);
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewPersonSyncLargeScreen.setVisibility(View.GONE);
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewEventsSync.setVisibility(View.GONE);
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewEventsSyncLargeScreen.setVisibility(View.GONE);
			}

			// Sync statistics are refreshed only when offline mode is on, status info is displayed
			// and the identify type is 1 or 3. The results arrive through the sync-stats and
			// pending-event observers set up in onViewCreated.
			if (DeviceSettings.isOfflineEnabled() && AppSettings.isStatusInfoDisplay(getActivity()) && DeviceSettings.getIdentifyPersonTypes() != null && (DeviceSettings.getIdentifyPersonTypes().intValue() == 1 || DeviceSettings.getIdentifyPersonTypes().intValue() == 3)) {
				mOfflineDeviceDataViewModel.updatePersonSyncStats();
				mOfflineDeviceDataViewModel.updatePendingEventsStats();
				// Personal registration hides the user-count parts but leaves the event sync rows
				// as set above.
				if (DeviceSettings.isPersonalRegistration()) {
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.imgPerson.setVisibility(View.GONE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtPersonSync.setVisibility(View.GONE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.imgSyncLargeScreen.setVisibility(View.GONE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtSyncLargeScreen.setVisibility(View.GONE);
				} else {
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.imgPerson.setVisibility(View.VISIBLE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtPersonSync.setVisibility(View.VISIBLE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.imgSyncLargeScreen.setVisibility(View.VISIBLE);
					mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtSyncLargeScreen.setVisibility(View.VISIBLE);
				}
			} else {
				// When stats are not refreshed, the user-count and event sync views are hidden
				// even if the status info branch above showed them.
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.imgPerson.setVisibility(View.GONE);
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtPersonSync.setVisibility(View.GONE);
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.imgSyncLargeScreen.setVisibility(View.GONE);
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtSyncLargeScreen.setVisibility(View.GONE);
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewEventsSyncLargeScreen.setVisibility(View.GONE);
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewEventsSync.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Update time validation status of the device
	 */
	private void updateTimeValidationView(TimeValidation timeValidation) {

		// Tint rules: a null score counts as failing. Example with threshold 80: a score of 60
		// under REQUIRED gives the error tint, under DETECT the danger tint, and a score of 90
		// gives the success tint. A failing case with a requirement other than REQUIRED or DETECT
		// leaves the tint unchanged.
		if (timeValidation.getTimeValidationRequirement() != PropertyDetectionModes.DO_NOT_DETECT) {
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.ivDeviceTime.setVisibility(View.VISIBLE);
			if (timeValidation.getScore()!=null) {
				if (timeValidation.getScore() < timeValidation.getTimeValidationThreshold()) {
					switch (timeValidation.getTimeValidationRequirement()) {
						case REQUIRED:
							ImageViewCompat.setImageTintList(mFragmentCapturePeripheralBinding.viewRegistrationInfo.ivDeviceTime, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.error_background)));
							break;
						case DETECT:
							ImageViewCompat.setImageTintList(mFragmentCapturePeripheralBinding.viewRegistrationInfo.ivDeviceTime, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.danger_background)));
							break;
					}
				} else {
					ImageViewCompat.setImageTintList(mFragmentCapturePeripheralBinding.viewRegistrationInfo.ivDeviceTime, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.success_background)));
				}
			} else {
				switch (timeValidation.getTimeValidationRequirement()) {
					case REQUIRED:
						ImageViewCompat.setImageTintList(mFragmentCapturePeripheralBinding.viewRegistrationInfo.ivDeviceTime, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.error_background)));
						break;
					case DETECT:
						ImageViewCompat.setImageTintList(mFragmentCapturePeripheralBinding.viewRegistrationInfo.ivDeviceTime, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.danger_background)));
						break;
				}
			}
		} else {
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.ivDeviceTime.setVisibility(View.GONE);
		}

		if (timeValidation.getTimeValidationRequirement() == PropertyDetectionModes.REQUIRED) {
			if (timeValidation.getScore() != null) {

			}
		}

	}

	/**
	 * Callable from any thread: off the main thread it re-posts itself through runOnUiThread. Any
	 * id of 0 or below hides the message; the countdown's onFinish passes -1 for this.
	 */
	protected void updateCapturingGuidanceMessage(int resourceId) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (resourceId > 0) {
				mFragmentCapturePeripheralBinding.captureStatus.setText(resourceId);
				mFragmentCapturePeripheralBinding.captureStatus.setVisibility(View.VISIBLE);
			} else {
				mFragmentCapturePeripheralBinding.captureStatus.setVisibility(View.GONE);
			}
		} else {
			runOnUiThread(() -> updateCapturingGuidanceMessage(resourceId));
		}

	}

	/**
	 * Update work hours views
	 */
	void updateWorkHours(long spendTimeInMili, SimpleDateFormat dateFormat, RoundingMode roundMode, boolean isLoggedIn) {

		RegistrationInfoBinding viewRegistrationInfo = mFragmentCapturePeripheralBinding.viewRegistrationInfo;
		TextView txtWorkHoursTop = viewRegistrationInfo.txtWorkHoursTop;
		TextView txtWorkHoursBottom = viewRegistrationInfo.txtWorkHoursBottom;
		// The zero branch never touches the formatter or rounding mode, which is why the
		// hide-work-hours observer can pass null for both. It also does not change visibility,
		// unlike the branch below.
		if (spendTimeInMili == 0) {
			txtWorkHoursTop.setText("00:00:00");
			txtWorkHoursBottom.setText("00:00:00");
		} else {
			// Milliseconds are rounded to whole seconds and multiplied back before formatting,
			// which drops the sub-second part. Example: 3725400 ms with DOWN gives 3725 s, then
			// 3725000 ms, which the GMT HH:mm:ss formatter shows as 01:02:05.
			BigDecimal remainingTimeInSecBigDecimal = new BigDecimal(spendTimeInMili);
			remainingTimeInSecBigDecimal = remainingTimeInSecBigDecimal.divide(new BigDecimal(1000), roundMode);
			long remainingTimeInSec = remainingTimeInSecBigDecimal.longValue();
			txtWorkHoursTop.setVisibility(View.VISIBLE);
			txtWorkHoursBottom.setVisibility(View.VISIBLE);
			String spentTime = dateFormat.format(new Date(remainingTimeInSec * 1000));
			txtWorkHoursTop.setText(spentTime);
			txtWorkHoursBottom.setText(spentTime);
		}
		Drawable img;
		// Logged-in styling uses the primary background with a logout icon, otherwise the progress
		// background with a login icon; every call in this class passes true.
		if (isLoggedIn) {
			txtWorkHoursTop.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.textview_rounded_corner, getActivity().getTheme()));
			txtWorkHoursTop.setTextColor(getResources().getColor(R.color.md_theme_onPrimary));
			txtWorkHoursBottom.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.textview_rounded_corner, getActivity().getTheme()));
			txtWorkHoursBottom.setTextColor(getResources().getColor(R.color.md_theme_onPrimary));
			Drawable logOff = ResourcesCompat.getDrawable(getResources(), R.drawable.baseline_logout_16, getActivity().getTheme());
			if (logOff != null) {
				img = DrawableCompat.wrap(logOff);
				DrawableCompat.setTint(img, getResources().getColor(R.color.md_theme_onPrimary));
			} else {
				img = null;
			}

		} else {
			txtWorkHoursTop.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.textview_rounded_corner_progress, getActivity().getTheme()));
			txtWorkHoursTop.setTextColor(getResources().getColor(R.color.md_theme_onSecondary));
			txtWorkHoursBottom.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.textview_rounded_corner_progress, getActivity().getTheme()));
			txtWorkHoursBottom.setTextColor(getResources().getColor(R.color.md_theme_onSecondary));
			Drawable logIn = ResourcesCompat.getDrawable(getResources(), R.drawable.baseline_login_16, getActivity().getTheme());
			if (logIn != null) {
				img = DrawableCompat.wrap(logIn);
				DrawableCompat.setTint(img, getResources().getColor(R.color.md_theme_onSecondary));
			} else {
				img = null;
			}
		}

		// The same tinted drawable is placed on the right of both text views; if the resource
		// fails to load, the existing icons stay.
		if (img != null) {
			txtWorkHoursTop.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
			txtWorkHoursBottom.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
		}
	}

	/**
	 * Update work hours view visibility
	 */
	private void updateWorkHoursView() {

		// Personal registration shows the top work-hours row on large-width devices and the bottom
		// row otherwise; any other mode stops the timer and hides both rows.
		if (DeviceSettings.isPersonalRegistration()) {
			View workTimeTextView;
			if (DisplayUtil.largeWidthDevice(getActivity())) {
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewWorkHoursTop.setVisibility(View.VISIBLE);
				workTimeTextView = mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtWorkHoursTop;
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewWorkHoursBottom.setVisibility(View.GONE);
			} else {
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewWorkHoursBottom.setVisibility(View.VISIBLE);
				workTimeTextView = mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtWorkHoursBottom;
				mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewWorkHoursTop.setVisibility(View.GONE);
			}

			workTimeTextView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.textview_rounded_corner, getActivity().getTheme()));

		} else {
			stopWorkHourTimer();
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewWorkHoursTop.setVisibility(View.GONE);
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewWorkHoursBottom.setVisibility(View.GONE);
		}

	}

	/**
	 * Check if a child fragment is displayed on screen
	 *
	 * @param tag {@link String} to check
	 * @return {@code true} if the fragment exists and is visible, {@code false} otherwise
	 */
	protected boolean isFragmentVisible(String tag) {
		// False when no child fragment has this tag, or when it exists but is not visible.
		Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
		return fragment != null && fragment.isVisible();
	}


	/**
	 * Returns true at the first source that is non-null, not blocked and available for its ID
	 * subtype, in this order: RFID reader, user ID, camera barcode, then external scanner barcode,
	 * RFID, user ID and licence plate. Face capture never counts here.
	 */
	public boolean isIdPeripheralAvailable() {

		if(mRFIDPeripheral != null && !mRFIDPeripheral.isBlocked(IdDataSubType.RFID) && mRFIDPeripheral.isAvaialble(IdDataSubType.RFID)) {
			return true;
		}
		if(mUserIDPeripheral != null && !mUserIDPeripheral.isBlocked(IdDataSubType.USER_ID) && mUserIDPeripheral.isAvaialble(IdDataSubType.USER_ID)) {
			return true;
		}
		if (mCameraPeripheral != null && !mCameraPeripheral.isBlocked(IdDataSubType.BARCODE) && mCameraPeripheral.isAvaialble(IdDataSubType.BARCODE)) {
			return true;
		}
		if (mExternalScannerCaptureViewModel != null && !mExternalScannerCaptureViewModel.isBlocked(IdDataSubType.BARCODE) && mExternalScannerCaptureViewModel.isAvaialble(IdDataSubType.BARCODE)) {
			return true;
		}

		if (mExternalScannerCaptureViewModel != null && !mExternalScannerCaptureViewModel.isBlocked(IdDataSubType.RFID) && mExternalScannerCaptureViewModel.isAvaialble(IdDataSubType.RFID)) {
			return true;
		}

		if (mExternalScannerCaptureViewModel != null && !mExternalScannerCaptureViewModel.isBlocked(IdDataSubType.USER_ID) && mExternalScannerCaptureViewModel.isAvaialble(IdDataSubType.USER_ID)) {
			return true;
		}
		if (mExternalScannerCaptureViewModel != null && !mExternalScannerCaptureViewModel.isBlocked(IdDataSubType.LICENSE_PLATE) && mExternalScannerCaptureViewModel.isAvaialble(IdDataSubType.LICENSE_PLATE)) {
			return true;
		}

		return false;
	}

	/**
	 * Update the peripheral connectivity in the device settings
	 *
	 * @return {@code true} if configuration changed {@code false} otherwise
	 */
	protected boolean isPeripheralConnectivityChanged() {

		// The non-short-circuit | makes every setConnectivity call run even after a change has
		// been found; with || the later subtypes would not be written once one had changed.
		boolean isDifferent = false;
		isDifferent = DeviceSettings.setConnectivity(IdDataSubType.FACE, mCameraPeripheral != null && mCameraPeripheral.isAvaialble(IdDataSubType.FACE)) | isDifferent;
		boolean isRFIDAvailable = false;
		// RFID counts as connected when either the RFID peripheral or the external scanner reports
		// it; the peripheral is checked first.
		if (mRFIDPeripheral != null && mRFIDPeripheral.isAvaialble(null)) {
			isRFIDAvailable = true;
		} else if (mExternalScannerCaptureViewModel != null && mExternalScannerCaptureViewModel.isAvaialble(IdDataSubType.RFID)) {
			isRFIDAvailable = true;
		}

		isDifferent = DeviceSettings.setConnectivity(IdDataSubType.RFID, isRFIDAvailable) | isDifferent;
		boolean isBarcodeAvailable = false;
		if (mCameraPeripheral != null && mCameraPeripheral.isAvaialble(IdDataSubType.BARCODE)) {
			isBarcodeAvailable = true;
		} else if (mExternalScannerCaptureViewModel != null && mExternalScannerCaptureViewModel.isAvaialble(IdDataSubType.BARCODE)) {
			isBarcodeAvailable = true;
		}
		isDifferent = DeviceSettings.setConnectivity(IdDataSubType.BARCODE, isBarcodeAvailable) | isDifferent;
		boolean isPlateAvailable = false;
		if (mExternalScannerCaptureViewModel != null && mExternalScannerCaptureViewModel.isAvaialble(IdDataSubType.LICENSE_PLATE)) {
			isPlateAvailable = true;
		}
		isDifferent = DeviceSettings.setConnectivity(IdDataSubType.LICENSE_PLATE, isPlateAvailable) | isDifferent;
		// User ID and secret are recorded as connected without any peripheral check.
		isDifferent = DeviceSettings.setConnectivity(IdDataSubType.USER_ID, true) | isDifferent;
		isDifferent = DeviceSettings.setConnectivity(IdDataSubType.SECRET, true) | isDifferent;
		return isDifferent;
	}


	@Override
	public void peripheralReady(IdDataSubType idDataSubType, boolean isReady) {
		// Forwards the PeripheralStateCallbacks report to the subclass hook; the peripheral
		// LiveData observer in onViewCreated uses the same path.
		setPeripheralReady(idDataSubType, isReady);
	}

	/**
	 * Get the location, check the time validation and location restrictions, then complete the capture
	 */
	protected void recordEvent(EventIdData idData, EventIdData biometricIdData) {

		// Steps run inside the location callback: reject a null or mock location, attach
		// time-source compliance values, check restricted areas, then complete. Each early return
		// clears mIsRecordingEvent without calling onCaptureCompleted.
		mLocationManager.getCurrentGPSRequirementLocation(getActivity(), new LocationManager.NCheckGPSRequirementLocationUpdateCallback() {
			@Override
			public void GPSRequirementLocationAvailable(NCheckLocation checkLocation) {

				if (checkLocation == null) {
					EventToast.showToast(EventToast.EventToastLevel.ERROR, com.pelnenor.captureperipherals.R.string.failed_to_retrieve_the_location_coordinate, getActivity());
					mIsRecordingEvent = false;
					LoggerUtil.log(LOG_TAG, "recordEvent location is null. failed to record event");
					return;
				}
				// Read after the location has arrived, so the compliance value reflects the time
				// check at recording time.
				TimeValidation timeValidation = NativeGPSTimeValidationService.getNativeGPSTimeValidationService().getGPSTimeDifference();
				if (checkLocation.isMock()) {
					EventToast.showToast(EventToast.EventToastLevel.ERROR, com.pelnenor.captureperipherals.R.string.mock_location_error, getActivity());
					mIsRecordingEvent = false;
					LoggerUtil.log(LOG_TAG, "recordEvent Mock location received. Failed to record event");
					return;
				}

				// Only DETECT and REQUIRED add a compliance value; other modes record nothing
				// about the time source.
				if (timeValidation.getTimeValidationRequirement() == PropertyDetectionModes.DETECT || timeValidation.getTimeValidationRequirement() == PropertyDetectionModes.REQUIRED) {
					// A missing score is recorded as 0 against the threshold; for example a
					// threshold of 70 gives the value (0, 70), added to each ID data object that
					// is present.
					if (timeValidation.getTimeValidationRequirement() == PropertyDetectionModes.REQUIRED && timeValidation.getScore() == null) {
						Eventlog.ComplianceValue complianceValue = new Eventlog.ComplianceValue(Eventlog.ComplianceValueType.TIME_SOURCE, 0, timeValidation.getTimeValidationThreshold());
						if (biometricIdData != null) {
							biometricIdData.getComplianceValues().add(complianceValue);
						}
						if (idData != null) {
							idData.getComplianceValues().add(complianceValue);
						}
					}else if (timeValidation.getTimeValidationRequirement() == PropertyDetectionModes.DETECT && timeValidation.getScore() == null) {
						Eventlog.ComplianceValue complianceValue = new Eventlog.ComplianceValue(Eventlog.ComplianceValueType.TIME_SOURCE, 0, timeValidation.getTimeValidationThreshold());
						if (biometricIdData  !=null) {
							biometricIdData.getComplianceValues().add(complianceValue);
						}
						if (idData != null) {
							idData.getComplianceValues().add(complianceValue);
						}
					} else {
						// The score is non-null here because both null cases were handled above.
						// Example with threshold 70: a score of 40 under REQUIRED shows the
						// incorrect-time dialog and records (40, 70), yet recording still
						// continues; under DETECT only the value is recorded.
						if (timeValidation.getScore() < timeValidation.getTimeValidationThreshold() && timeValidation.getTimeValidationRequirement() == PropertyDetectionModes.REQUIRED) {
							if (getActivity() != null) {
								mCommonCapturingViewModel.closeDialogNotActive = false;
								mTimeValidationDialog = new MaterialAlertDialogBuilder(getActivity())
										.setTitle(com.pelnenor.captureperipherals.R.string.client_time_chnaged_title)
										.setMessage(com.pelnenor.captureperipherals.R.string.client_time_incorrect_desc)
										.setCancelable(false)
										.setPositiveButton(R.string.ok, (dialog, which) -> {
											mCommonCapturingViewModel.closeDialogNotActive = true;
											Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
											// The date settings screen is opened only if some
											// activity can handle the intent.
											if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
												startActivity(intent);
											}
										})
										.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
											mCommonCapturingViewModel.closeDialogNotActive = true;
										}).show();
							}
						}
						Eventlog.ComplianceValue complianceValue = new Eventlog.ComplianceValue(Eventlog.ComplianceValueType.TIME_SOURCE, timeValidation.getScore(), timeValidation.getTimeValidationThreshold());
						if (biometricIdData !=null) {
							biometricIdData.getComplianceValues().add(complianceValue);
						}
						if (idData !=null) {
							idData.getComplianceValues().add(complianceValue);
						}
					}
				}

				NCheckLocation currentLocation = null;
				if (mLocationManager != null) {
					currentLocation = checkLocation;
				}
				// Area checks apply only when restricted locations are configured; a location
				// outside every allowed area goes to handleLocationRestrictions instead of
				// completing here.
				if (LocationUtil.isRestricted(DeviceSettings.getRestrictedLocations())) {
					boolean isRestrictedLocation = LocationUtil.checkInsideRestrictedArea(currentLocation, DeviceSettings.getRestrictedLocations());
					if (!isRestrictedLocation) {
						mIsRecordingEvent = false;
						handleLocationRestrictions(idData,biometricIdData, currentLocation);
						return;
					}
				}
				mIsRecordingEvent = false;
				// Completion needs an attached activity; when detached, the event is dropped after
				// the flag has been cleared.
				if (getActivity() != null) {
					onCaptureCompleted(idData, biometricIdData, currentLocation, null);
				}
			}
		});
	}

	/**
	 * Check for location restriction before submission of regsiter data
	 *
	 * @param idData
	 * @param currentLocation
	 */
	private void handleLocationRestrictions(EventIdData idData,EventIdData biometricIdData, NCheckLocation currentLocation) {
		// When bypass is allowed, the view model decides whether to ask for a bypass comment
		// through the dialog; otherwise the capture completes with no comment. When bypass is not
		// allowed, it completes only if a location source is available for the restriction check,
		// and otherwise does nothing.
		if (LocationUtil.isBypassAllowed(DeviceSettings.getRestrictedLocations())) {
			if (mCapturePeripheralViewModel.showLocationRestrictionDialog()) {
				showBypassDialog(idData,biometricIdData, getString(R.string.location_not_inside), getString(R.string.enter_bypass_comment), currentLocation);
				return;
			}

			if (getActivity() != null) {
				onCaptureCompleted(idData,biometricIdData, currentLocation, null);
			}
		}else {
			if (getActivity() != null && LocationUtil.isLocationSourceAvailableForRestrictionCheck(getActivity())) {
				onCaptureCompleted(idData,biometricIdData, currentLocation, null);
			}
		}
	}

	public void resetCapture() {
		// Restarts capture on the camera peripheral only; other peripherals are untouched.
		if (mCameraPeripheral != null) {
			mCameraPeripheral.startCapture();
		}
	}

	/**
	 * Start update work hours
	 */
	public void startWorkHoursUpdate() {
		// Only registered when this fragment is nested in a parent fragment; top-level use never
		// shows work-hour updates.
		if (getParentFragment() != null) {
			((LiveData<WorkHoursView>) mDeviceViewModel.mWorkHoursDataListenerLiveData).observe(getViewLifecycleOwner(),
					timeSpendData -> {
						if (timeSpendData != null) {
							updateWorkHoursView();
							// GMT makes the formatter show the millisecond count as a duration
							// rather than a local clock time.
							final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
							sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
							PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
							// The timer logic runs only when both CHECKIN and CHECKOUT are
							// allowed; otherwise any running timer is just stopped.
							if (peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKOUT) && peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKIN)) {
								// Remaining time is clamped at zero. Example: a shift of 28800000
								// ms (8 h) and 18000000 ms (5 h) worked leaves 10800000 ms,
								// counted down from about 03:00:00.
								long remainingTimeInMili = timeSpendData.shiftWorkTimeMillis > timeSpendData.currentWorkedTimeMillis ?
										timeSpendData.shiftWorkTimeMillis - timeSpendData.currentWorkedTimeMillis : 0;
								// The previous timer is cancelled before a new one is made, so
								// only one countdown runs per emission.
								stopWorkHourTimer();
								mIsWorkHourTimeRunning = true;
								if (timeSpendData.lastEventType == EventType.CHECKIN) {
									workingHourCountDownTimer = new CountDownTimer(remainingTimeInMili, 1000) {
										// The timer keeps its own counter and subtracts 1000 on
										// each tick instead of using millisUntilFinished.
										long spendTimeInMili = remainingTimeInMili;

										public void onTick(long millisUntilFinished) {
											spendTimeInMili = spendTimeInMili - 1000;
											updateWorkHours(spendTimeInMili, sdf, RoundingMode.DOWN, true);
										}

										public void onFinish() {
											updateWorkHours(0, sdf, RoundingMode.DOWN, true);
										}

									}.start();
								} else if (timeSpendData.lastEventType == EventType.CHECKOUT) {
									updateWorkHours(timeSpendData.currentWorkedTimeMillis, sdf, RoundingMode.DOWN, true);
								} else {
									updateWorkHours(timeSpendData.currentWorkedTimeMillis, sdf, RoundingMode.DOWN, true);
								}
							} else {
								stopWorkHourTimer();
							}
						}
					});
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The large-width decision can change with the configuration, so every width-dependent
		// view is recomputed.
		super.onConfigurationChanged(newConfig);
		updateDateMargin();
		updateLocationUI();
		updateWorkHoursView();
		updateConnectivityView();
		updateSyncStatsView();
		updateCompatibilityUI();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Peripheral, capture and external scanner view models are scoped to this fragment; common
		// capturing, offline data and device view models are scoped to the activity and so are
		// shared with other fragments.
		mPeripheralViewModel = new ViewModelProvider(this).get(PeripheralViewModel.class);
		mCapturePeripheralViewModel = new ViewModelProvider(this).get(CapturePeripheralViewModel.class);
		mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
		mExternalScannerCaptureViewModel = new ViewModelProvider(this).get(ExternalScannerCaptureViewModel.class);
		mOfflineDeviceDataViewModel = new ViewModelProvider(requireActivity()).get(OfflineDeviceDataViewModel.class);
		mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
		LoggerUtil.log(LOG_TAG, "onCreate");
		// The capture device bundle under BUNDLE_CAPTURE_DEVICE is handed to the view model; a
		// missing bundle is passed on as null.
		if (getArguments() != null) {
			Bundle captureDevice = getArguments().getBundle(BUNDLE_CAPTURE_DEVICE);
			mCapturePeripheralViewModel.setCaptureDeviceData(captureDevice);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LoggerUtil.log(LOG_TAG, "onCreateView");
		// The binding is valid from here until onDestroyView nulls it, so view updates must run
		// between those two calls.
		mFragmentCapturePeripheralBinding = FragmentCapturePeripheralBinding.inflate(inflater, container, false);
		return mFragmentCapturePeripheralBinding.getRoot();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// After the binding is cleared, user ID capture stops and the camera switch and resolution
		// menu items that onViewCreated enabled are disabled.
		mFragmentCapturePeripheralBinding = null;
		if (mUserIDPeripheral != null) {
			mUserIDPeripheral.stopCapture();
		}
		mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{new MenuItemState(MenuItemType.SWITCH_CAMERA, false),
				new MenuItemState(MenuItemType.SELECT_RESOLUTION, false)});
	}

	@Override
	public void onPause() {

		// Undoes onResume: RFID capture, the work-hour observer and timer, and location updates.
		// Dialogs are dismissed only while the activity is not destroyed, but their references are
		// always dropped.
		super.onPause();
		LoggerUtil.log(LOG_TAG, "onPause");

		if (mRFIDPeripheral != null) {
			mRFIDPeripheral.stopCapture();
		}
		stopWorkHourUpdate();

		if (mLocationManager != null) {
			mLocationManager.stopLocationUpdates(getActivity());
		}

		if (!getActivity().isDestroyed() && mLocationAccuracyDialog != null && mLocationAccuracyDialog.isVisible()) {
			mLocationAccuracyDialog.dismiss();
		}
		mLocationAccuracyDialog = null;

		if (!getActivity().isDestroyed() && mLocationByPassDialog != null && mLocationByPassDialog.isVisible()) {
			mLocationByPassDialog.dismiss();
		}
		mLocationByPassDialog = null;

		if (!getActivity().isDestroyed() && mTimeValidationDialog != null && mTimeValidationDialog.isShowing()) {
			mTimeValidationDialog.dismiss();
		}
		mTimeValidationDialog = null;
		// Pending verification data is reset and the manual countdown is stopped, which also
		// restarts event capturing if a countdown existed.
		VerificationDataUtil.resetData();
		stopCountDownTimer();
	}

	@Override
	public void onResume() {

		super.onResume();
		LoggerUtil.log(LOG_TAG, "On Resume");
		// Clears any recording state left from before the pause, then restarts work hours, RFID
		// capture and location updates in the reverse order of onPause.
		mIsRecordingEvent = false;
		startWorkHoursUpdate();
		if (mRFIDPeripheral != null) {
			mRFIDPeripheral.startCapture();
		}
		if (mLocationManager != null) {
			mLocationManager.restartLocationUpdates(getActivity());
		}

		// The time validation service singleton may be null; the device-time icon is refreshed
		// only when it exists.
		if (NativeGPSTimeValidationService.getNativeGPSTimeValidationService() != null) {
			updateTimeValidationView(NativeGPSTimeValidationService.getNativeGPSTimeValidationService().getGPSTimeDifference());
		}
	}

	@Override
	public void onStart() {

		super.onStart();
		// Hides the identifying progress at each start; the identifying LiveData or
		// updateIdentifyingText can show it again.
		mFragmentCapturePeripheralBinding.progressIdentifying.setVisibility(View.GONE);
		LoggerUtil.log(LOG_TAG, "On Start");

		// Pairs with the shutdown in onStop, so the power check runs only while the fragment is
		// started.
		schedulePowerTask();
		updateCompatibilityUI();
		shutterPlayer = MediaPlayer.create(getActivity(), R.raw.capture);

		if (mExternalScannerCaptureViewModel != null) {
			// Scanner capture is started here and stopped in onStop, while RFID capture follows
			// onResume and onPause.
			mExternalScannerCaptureViewModel.startScannerCapturing(getActivity());
		}
	}

	@Override
	public void onStop() {

		super.onStop();
		LoggerUtil.log(LOG_TAG, "On Stop");
		if (mScheduledPowerTaskExecutor != null) {
			mScheduledPowerTaskExecutor.shutdown();
		}
		if (mExternalScannerCaptureViewModel != null) {
			mExternalScannerCaptureViewModel.stopCapture();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		LoggerUtil.log(LOG_TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		LoggerUtil.log(LOG_TAG, "onViewCreated");
		// With the 24-hour format set to null, TextClock falls back to the 12-hour pattern, so the
		// date shows as dd-MMM-yyyy in either clock mode.
		mFragmentCapturePeripheralBinding.viewRegistrationInfo.textClockDate.setFormat24Hour(null);
		mFragmentCapturePeripheralBinding.viewRegistrationInfo.textClockDate.setFormat12Hour("dd-MMM-yyyy");
		// A tap explains the device-time icon: a null score gives the location-unavailable dialog,
		// a score below the threshold gives the incorrect-time dialog with a link to date
		// settings, and anything else gives the correct-time dialog. DO_NOT_DETECT or a missing
		// service does nothing.
		mFragmentCapturePeripheralBinding.viewRegistrationInfo.ivDeviceTime.setOnClickListener(v -> {
			if (NativeGPSTimeValidationService.getNativeGPSTimeValidationService() != null) {
				TimeValidation timeValidation = NativeGPSTimeValidationService.getNativeGPSTimeValidationService().getGPSTimeDifference();
				if (timeValidation.getTimeValidationRequirement() != PropertyDetectionModes.DO_NOT_DETECT) {
					if (timeValidation.getScore() == null) {
						String errorMsg = getString(com.pelnenor.captureperipherals.R.string.gps_location_not_available);
						mCommonCapturingViewModel.closeDialogNotActive = false;
						mTimeValidationDialog = new MaterialAlertDialogBuilder(getActivity())
								.setTitle(com.pelnenor.captureperipherals.R.string.client_time_chnaged_title)
								.setMessage(errorMsg)
								.setCancelable(false)
								.setPositiveButton(R.string.ok, (dialog, which) -> {
									mCommonCapturingViewModel.closeDialogNotActive = true;
								}).show();
					} else if (timeValidation.getScore() < timeValidation.getTimeValidationThreshold()) {
						mCommonCapturingViewModel.closeDialogNotActive = false;
						mTimeValidationDialog = new MaterialAlertDialogBuilder(getActivity())
								.setTitle(com.pelnenor.captureperipherals.R.string.client_time_chnaged_title)
								.setMessage(com.pelnenor.captureperipherals.R.string.client_time_incorrect)
								.setCancelable(false)
								.setPositiveButton(R.string.ok, (dialog, which) -> {
									mCommonCapturingViewModel.closeDialogNotActive = true;
									Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
									if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
										startActivity(intent);
									}
								})
								.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
									mCommonCapturingViewModel.closeDialogNotActive = true;
								}).show();
					} else {

						// This dialog does not lower closeDialogNotActive before showing, although
						// its OK button raises it.
						mTimeValidationDialog = new MaterialAlertDialogBuilder(getActivity())
								.setTitle(com.pelnenor.captureperipherals.R.string.client_time_correct_title)
								.setMessage(com.pelnenor.captureperipherals.R.string.client_time_correct)
								.setCancelable(false)
								.setPositiveButton(R.string.ok, (dialog, which) -> {
									mCommonCapturingViewModel.closeDialogNotActive = true;
								}).show();
					}

				}
			}
		});

		updateDateMargin();
		updateConnectivityView();
		updateSyncStatsView();
		// Enables the camera switch and resolution menu items; onDestroyView disables them again.
		mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{new MenuItemState(MenuItemType.SWITCH_CAMERA, true),
				new MenuItemState(MenuItemType.SELECT_RESOLUTION, true)});

		// Any exception while building the manager or registering these observers is logged. The
		// observers after the failing call are then not registered, and mLocationManager may
		// remain null.
		try {

			// The Play Services implementation receives the result launcher so that its resolution
			// flow can restart updates on RESULT_OK.
			if (LocationUtil.isGooglePlayServicesAvailable(getActivity())) {
				mLocationManager = new PlayServiceLocationManagerImpl(getActivity(),launcher);
			} else {
				mLocationManager = new NativeLocationManagerImpl(getActivity());
			}
			((LiveData<Boolean>) mLocationManager.getLocationUpdateChangedLiveData()).observe(
					getViewLifecycleOwner(),
					locationUpdateChanged -> {
						// Only true values trigger a refresh; a false emission is ignored.
						if (locationUpdateChanged) {
							updateLocationUI();
						}
					});

			((LiveData<LocationManager.LocationError>) mLocationManager.getLocationErrorMutableLiveData()).observe(
					getViewLifecycleOwner(),
					this::updateLocationWarning);

			((LiveData<NCheckLocation>) mLocationManager.getCurrentBestLocationLiveData()).observe(
					getViewLifecycleOwner(),
					location -> {
						// A null location is treated as NOT_AVAILABLE and still goes through the
						// restriction check, whose result decides the row text.
						LocationSource source;
						if (location == null) {
							source = LocationSource.NOT_AVAILABLE;
						} else {
							source = location.getLocationSource();
						}
						LocationRestrictionInfo locationRestrictionInfo = LocationUtil.checkInsideRestrictedAreaWithInfo(location, DeviceSettings.getRestrictedLocations());
						// Decision chain, first match wins: no location shows the not-fixed icon;
						// no restriction shows green; inside an accepted area shows green with the
						// distance; bypassable shows orange; anything else shows red. GPS sources
						// use the GPS icons, other sources the predefined-location icons.
						if (!locationRestrictionInfo.isLocationAvailable()) {
							updateCurrentLocation(true,
									R.drawable.ic_gps_not_fixed_white_24dp, getString(R.string.location_not_available));
							return;
						}
						if (!locationRestrictionInfo.isRestricted()) {
							updateCurrentLocation(true,
									(source == LocationSource.GPS) ?
											R.drawable.ic_gps_fixed_green_24dp : R.drawable.ic_predefined_location_green_24, getString(R.string.not_restricted));
							return;
						}
						if (locationRestrictionInfo.isAccepted()) {
							updateCurrentLocation(true,
									(source == LocationSource.GPS) ?
											R.drawable.ic_gps_fixed_green_24dp : R.drawable.ic_predefined_location_green_24,
									locationRestrictionInfo.getDistance() < 1000 ? getString(R.string.x_meters_away, locationRestrictionInfo.getDistance(), locationRestrictionInfo.getCurrentAccuracy()) :
											getString(R.string.x_k_meters_away, (double) locationRestrictionInfo.getDistance() / 1000.0));
							return;
						}
						if (locationRestrictionInfo.isBypassable()) {
							updateCurrentLocation(true,
									(source == LocationSource.GPS) ?
											R.drawable.ic_gps_fixed_orange_24dp : R.drawable.ic_predefined_location_orange_24,
									locationRestrictionInfo.getDistance() < 1000 ? getString(R.string.x_meters_away, locationRestrictionInfo.getDistance(), locationRestrictionInfo.getCurrentAccuracy()) :
											getString(R.string.x_k_meters_away, (double) locationRestrictionInfo.getDistance() / 1000.0));
							return;
						}
						updateCurrentLocation(true,
								(source == LocationSource.GPS) ?
										R.drawable.ic_gps_fixed_red_24dp : R.drawable.ic_predefined_location_red_24, locationRestrictionInfo.getDistance() < 1000 ? getString(R.string.x_meters_away, locationRestrictionInfo.getDistance(), locationRestrictionInfo.getCurrentAccuracy()) :
										getString(R.string.x_k_meters_away, (double) locationRestrictionInfo.getDistance() / 1000.0));
					});

			((LiveData<TimeValidation>) NativeGPSTimeValidationService.getNativeGPSTimeValidationService().getTimeValidationLiveData()).observe(getViewLifecycleOwner(), timeValidation -> {
				// Null emissions are skipped, so the icon keeps its last state.
				if (timeValidation != null) {
					updateTimeValidationView(timeValidation);
				}
			});

		} catch (Exception e) {
			LoggerUtil.log(LOG_TAG, "startLocationService exception", e);
		}

		updateWorkHoursView();

		// The license row is shown only for the PREMIUM application type.
		if (DeviceSettings.getApplicationType() == Application.PREMIUM) {
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLicense.setVisibility(View.VISIBLE);
		} else {
			mFragmentCapturePeripheralBinding.viewRegistrationInfo.viewLicense.setVisibility(View.GONE);
		}

		mPeripheralViewModel.getPeripheralLiveData().observe(getViewLifecycleOwner(), peripheralStatusPair -> {
			// Each emission is a pair of subtype and readiness, routed through the same path as
			// the callback interface.
			peripheralReady(peripheralStatusPair.first, peripheralStatusPair.second);
		});

		((LiveData<Boolean>) mCommonCapturingViewModel.getDeviceSettingUpdatedLiveData()).observe(getViewLifecycleOwner(),
				isConfigurationChanged -> {
					// Unblocks capture sync, lets the subclass react to the settings change,
					// refreshes the settings-dependent views, and restarts the GPS time service
					// before redrawing the device-time icon from it.
					mCommonCapturingViewModel.mStopCaptureSync = false;
					onDeviceUpdateCompleted(isConfigurationChanged);
					updateLocationUI();
					updateCompatibilityUI();
					updateSyncStatsView();
					if (NativeGPSTimeValidationService.getNativeGPSTimeValidationService() != null) {
						NativeGPSTimeValidationService.getNativeGPSTimeValidationService().startGPSLocationService(getActivity());
						updateTimeValidationView(NativeGPSTimeValidationService.getNativeGPSTimeValidationService().getGPSTimeDifference());
					}
				});
		((LiveData<Boolean>) mCommonCapturingViewModel.getIdentifyingTextVisibleStatusLiveData()).observe(getViewLifecycleOwner(), show -> {
			// INVISIBLE rather than GONE keeps the progress view's space, so the layout does not
			// shift when it toggles.
			mFragmentCapturePeripheralBinding.progressIdentifying.setVisibility((show ? View.VISIBLE : View.INVISIBLE));
		});

		((LiveData<ObserverResource<SyncStats>>) mOfflineDeviceDataViewModel.getPersonSyncStatsLiveData()).observe(getViewLifecycleOwner(), syncStatsResource -> {
			// Loading and error resources are ignored, and a count of -1 means unknown, so the
			// text is left as it was. Example: 40 synced of 50 shows the sync count text, 50 of 50
			// shows the total, and 0 total shows no users.
			if (syncStatsResource instanceof ObserverSuccess) {
				SyncStats syncStats = syncStatsResource.getData();
				if (syncStats != null) {
					if (syncStats.getSyncUsers() != -1 && syncStats.getTotalUsers() != -1) {
						if (syncStats.getTotalUsers() == 0) {
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtPersonSync.setText(com.pelnenor.commonutils.R.string.no_users);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtSyncLargeScreen.setText(com.pelnenor.commonutils.R.string.no_users);
						} else if (syncStats.getTotalUsers() != syncStats.getSyncUsers()) {
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtPersonSync.setText(String.format(getString(com.pelnenor.commonutils.R.string.sync_count), String.valueOf(syncStats.getSyncUsers()), String.valueOf(syncStats.getTotalUsers())));
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtSyncLargeScreen.setText(String.format(getString(com.pelnenor.commonutils.R.string.sync_count), String.valueOf(syncStats.getSyncUsers()), String.valueOf(syncStats.getTotalUsers())));
						} else {
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtPersonSync.setText(String.format(getString(com.pelnenor.commonutils.R.string.total_users), String.valueOf(syncStats.getTotalUsers())));
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtSyncLargeScreen.setText(String.format(getString(com.pelnenor.commonutils.R.string.total_users), String.valueOf(syncStats.getTotalUsers())));
						}
					}
				}
			}
		});

		((LiveData<Pair<Long, Long>>) mOfflineDeviceDataViewModel.getPendingEventCountLiveData()).observe(getViewLifecycleOwner(), numberOfPendingEventAndOldestPendingEvent -> {
			if (numberOfPendingEventAndOldestPendingEvent != null) {
				Long numberOfPendingEvent = numberOfPendingEventAndOldestPendingEvent.first;
				Long oldestPendingEvent = numberOfPendingEventAndOldestPendingEvent.second;
				if (numberOfPendingEvent != null) {
					// Zero, one and many pending events use separate strings; the many case fills
					// in the count.
					if (numberOfPendingEvent.longValue() == 0L) {
						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsSync.setText(R.string.no_events);
						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsSyncLargeScreen.setText(R.string.no_events);
					} else if (numberOfPendingEvent.longValue() == 1L) {
						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsSync.setText(R.string.one_event);
						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsSyncLargeScreen.setText(R.string.one_event);
					} else {
						String eventMsg = getString(R.string.many_events, String.valueOf(numberOfPendingEvent));
						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsSync.setText(eventMsg);
						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsSyncLargeScreen.setText(eventMsg);
					}
					if (oldestPendingEvent != null) {
						long currentTime = System.currentTimeMillis();
						// Whole days by integer division. Example: an oldest event 3.5 days old
						// gives 3, so the pending-days warning shows; 1.9 days gives 1, which is
						// not above 1, so it stays hidden. The warning therefore needs at least
						// two full days.
						long daysPending = (currentTime - oldestPendingEvent) / (24 * 60 * 60 * 1000L);
						if (daysPending > 1L) {
							if (DisplayUtil.largeWidthDevice(getActivity())) {
								mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsPending.setVisibility(View.GONE);
								mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsPendingLargeScreen.setVisibility(View.VISIBLE);
							} else {
								mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsPending.setVisibility(View.VISIBLE);
								mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsPendingLargeScreen.setVisibility(View.GONE);
							}
							String pendingDays = getString(R.string.events_pending_days, String.valueOf(daysPending));
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsPending.setText(pendingDays);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsPendingLargeScreen.setText(pendingDays);
						} else {
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsPending.setVisibility(View.GONE);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsPendingLargeScreen.setVisibility(View.GONE);
						}
					} else {
						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsPending.setVisibility(View.GONE);
						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtEventsPendingLargeScreen.setVisibility(View.GONE);
					}
				}
			}
		});

		// Because && binds tighter than ||, this reads as: manual events enabled AND ((PREMIUM AND
		// select-start-button) OR check-in/check-out selection). valueOf requires the stored start
		// type to be an exact constant name.
		if (Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ENABLE_MANUAL_EVENTS)) && (DeviceSettings.getApplicationType() == Application.PREMIUM && SettingsKey.ManualCaptureStartTypes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START)) == SettingsKey.ManualCaptureStartTypes.SELECT_START_BUTTON
				|| SettingsKey.ManualCaptureStartTypes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START)) == SettingsKey.ManualCaptureStartTypes.CHECK_IN_CHECKOUT_SELECTION)) {
			// A maximum of 10 matches the ten one-second steps of the 10000 ms countdown.
			mFragmentCapturePeripheralBinding.circularProgress.setMaxProgress(10.0);
			mFragmentCapturePeripheralBinding.circularProgress.setVisibility(View.VISIBLE);
			if (VerificationDataUtil.isVerification()) {
				updateCapturingGuidanceMessage(R.string.capturing);
			}
			// Clears any earlier countdown first, which also restarts event capturing if one
			// existed, so only one countdown is active.
			stopCountDownTimer();
			mIsCountDownTimerRunning = true;
			mCountDownTimer = new CountDownTimer(MANUAL_EVENT_SELECTION_TIMEOUT_millis, 1000) {
				@Override
				public void onFinish() {
					// On timeout the selection is abandoned: verification data is reset, an active
					// multiface session is reset, event capturing restarts, and the progress and
					// guidance views are hidden.
					mIsCountDownTimerRunning = false;
					VerificationDataUtil.resetData();
					if (AppSettings.isMultifaceEnabled(getActivity()) && MultifaceSession.isIsSessionStarted()) {
						MultifaceSession.resetSession();
					}
					mCommonCapturingViewModel.startEventCapturing(new ObserverLoading<>());
					mFragmentCapturePeripheralBinding.circularProgress.setVisibility(View.GONE);
					updateCapturingGuidanceMessage(-1);
				}

				@Override
				public void onTick(long millisUntilFinished) {
					// Rounds up to the next whole second for display. Example: 9990 ms left gives
					// 9 + 1 = 10, and 450 ms gives 0 + 1 = 1.
					long progress = millisUntilFinished / 1000 + 1;
					if (mIsCountDownTimerRunning) {
						mFragmentCapturePeripheralBinding.circularProgress.setCurrentProgress(progress);
					}
				}
			}.start();
		}

		if (getParentFragment() != null) {

			mDeviceViewModel.mHideWorkHoursUIListenerLiveData.observe(getViewLifecycleOwner(),
					hideWorkHourUI -> {
						// Stops the countdown and shows 00:00:00; passing null formatter and
						// rounding mode works only because the zero branch of updateWorkHours
						// ignores them.
						stopWorkHourTimer();
						updateWorkHours(0, null, null, true);
					});

			((LiveData<Boolean>) mDeviceViewModel.mDatabaseSizeWarningListenerLiveData).observe(getViewLifecycleOwner(),
					showSizeWarning -> {

						// Only the row matching the screen width can show the database size
						// warning; both rows receive the same text.
						if (DisplayUtil.largeWidthDevice(getActivity())) {
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtWarningCompactDb.setVisibility(View.GONE);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtWarningCompactDbLargeScreen.setVisibility((showSizeWarning) ? View.VISIBLE : View.GONE);
						} else {
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtWarningCompactDbLargeScreen.setVisibility(View.GONE);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtWarningCompactDb.setVisibility((showSizeWarning) ? View.VISIBLE : View.GONE);
						}

						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtWarningCompactDbLargeScreen.setText(R.string.compact_db);
						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtWarningCompactDb.setText(R.string.compact_db);

					});


		}

		((LiveData<Pair<Boolean, Boolean>>) mDeviceViewModel.mConnectivityStatusesLiveData).observe(getViewLifecycleOwner(),
				deviceConnectivityPair -> {
					// The pair is network status first and server status second; either may be
					// null.
					Boolean isNetwork = deviceConnectivityPair.first;
					Boolean isServer = deviceConnectivityPair.second;

					// Standalone mode hides every server indicator and the network error bar
					// regardless of the pair.
					if (AppSettings.isStandaloneMode(getActivity())) {
						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarning.setVisibility(View.GONE);
						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerSuccess.setVisibility(View.GONE);

						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarningLargeScreen.setVisibility(View.GONE);
						mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerSuccessLargeScreen.setVisibility(View.GONE);
						mFragmentCapturePeripheralBinding.viewErrorBar.viewNetworkError.setVisibility(View.GONE);
						return;
					}

					// A null or false network value counts as disconnected: with status info
					// shown, a Wi-Fi-off warning appears in both server rows; otherwise the error
					// bar reports sync paused for network.
					if (isNetwork == null || !isNetwork) {
						if (AppSettings.isStatusInfoDisplay(getActivity())) {
							Drawable warningImage = ContextCompat.getDrawable(getActivity(),
									R.drawable.outline_android_wifi_3_bar_off_16);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarning.setVisibility(View.VISIBLE);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerSuccess.setVisibility(View.GONE);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarning.setText(R.string.network_disconnected);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarning.setCompoundDrawablesWithIntrinsicBounds(warningImage, null, null, null);

							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarningLargeScreen.setVisibility(View.VISIBLE);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerSuccessLargeScreen.setVisibility(View.GONE);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarningLargeScreen.setText(R.string.network_disconnected);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarningLargeScreen.setCompoundDrawablesWithIntrinsicBounds(warningImage, null, null, null);
						} else {
							mFragmentCapturePeripheralBinding.viewErrorBar.viewNetworkError.setVisibility(View.VISIBLE);
							mFragmentCapturePeripheralBinding.viewErrorBar.txtNetworkError.setText(R.string.sync_paused_network_unavailable);
						}
					} else {
						// With network up, a reachable server shows success and hides the error
						// bar, and an unreachable one shows a database-off warning or the
						// server-offline error bar. An unknown server status hides every
						// indicator.
						if (isServer != null) {
							if (isServer) {
								mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarning.setVisibility(View.GONE);
								mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerSuccess.setVisibility(View.VISIBLE);

								mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarningLargeScreen.setVisibility(View.GONE);
								mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerSuccessLargeScreen.setVisibility(View.VISIBLE);
								mFragmentCapturePeripheralBinding.viewErrorBar.viewNetworkError.setVisibility(View.GONE);
							} else {
								if (AppSettings.isStatusInfoDisplay(getActivity())) {

									Drawable warningImage = ContextCompat.getDrawable(getActivity(),
											R.drawable.database_off_black_16dp);
									mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarning.setVisibility(View.VISIBLE);
									mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerSuccess.setVisibility(View.GONE);
									mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarning.setCompoundDrawablesWithIntrinsicBounds(warningImage, null, null, null);
									mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarning.setText(R.string.offline_server);
									mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarningLargeScreen.setVisibility(View.VISIBLE);
									mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerSuccessLargeScreen.setVisibility(View.GONE);
									mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarningLargeScreen.setCompoundDrawablesWithIntrinsicBounds(warningImage, null, null, null);
									mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarningLargeScreen.setText(R.string.offline_server);
								} else {
									mFragmentCapturePeripheralBinding.viewErrorBar.viewNetworkError.setVisibility(View.VISIBLE);
									mFragmentCapturePeripheralBinding.viewErrorBar.txtNetworkError.setText(R.string.sync_paused_server_offline);
								}
							}
						} else {
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarning.setVisibility(View.GONE);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerSuccess.setVisibility(View.GONE);

							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerWarningLargeScreen.setVisibility(View.GONE);
							mFragmentCapturePeripheralBinding.viewRegistrationInfo.txtServerSuccessLargeScreen.setVisibility(View.GONE);
							mFragmentCapturePeripheralBinding.viewErrorBar.viewNetworkError.setVisibility(View.GONE);
						}
					}


				});

	}

	/**
	 * Stop count down timer if active
	 */
	public void stopCountDownTimer() {
		// The flag is cleared before the cancel so that late ticks are ignored. Only when a timer
		// existed does it restart event capturing and hide the progress view, so calling it with
		// no timer has no side effects beyond the flag.
		mIsCountDownTimerRunning = false;
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCommonCapturingViewModel.startEventCapturing(new ObserverLoading<>());
			mFragmentCapturePeripheralBinding.circularProgress.setVisibility(View.GONE);
			mCountDownTimer = null;
		}
	}

	/**
	 * Update compatibility issues if any
	 */
	protected void updateCompatibilityUI() {

		// The server check runs first, so when both versions are incompatible only the server
		// warning is shown.
		String serverVersion = DeviceSettings.getServerVersion();
		String minClientVersion = DeviceSettings.getMinClientVersion();
		if (!VersionUtil.isCompatible(serverVersion, mDeviceViewModel.mMinServerVersion)) {
			mFragmentCapturePeripheralBinding.viewErrorBar.viewCompatibilityWarning.setVisibility(View.VISIBLE);
			mFragmentCapturePeripheralBinding.viewErrorBar.txtWarningCompatibility.setText(R.string.warning_server_incomaptible);
		} else if (!VersionUtil.isCompatible(mDeviceViewModel.mVersionName, minClientVersion)) {
			mFragmentCapturePeripheralBinding.viewErrorBar.viewCompatibilityWarning.setVisibility(View.VISIBLE);
			mFragmentCapturePeripheralBinding.viewErrorBar.txtWarningCompatibility.setText(R.string.warning_client_incompatible);
		} else {
			mFragmentCapturePeripheralBinding.viewErrorBar.viewCompatibilityWarning.setVisibility(View.GONE);
		}
	}

	/**
	 * Update identifying text view
	 */
	public void updateIdentifyingText(boolean showIdentifying) {

		// Same visibility rule as the identifying LiveData observer: hidden views keep their
		// layout space.
		mFragmentCapturePeripheralBinding.progressIdentifying.setVisibility((showIdentifying ? View.VISIBLE : View.INVISIBLE));
	}

	/**
	 * Update different peripheral status
	 *
	 * @param peripheralReady - updat for peripheral ready to capture
	 * @param peripheralStatus - updat indicator views
	 */
	protected void updatePeripheralViews(boolean peripheralReady, Boolean peripheralStatus) {

		// Face readiness follows peripheralReady, while every ID subtype (barcode, RFID, user ID,
		// licence plate) follows peripheralStatus, on the built-in peripherals and the external
		// scanner alike.
		if (mCameraPeripheral != null) {
			mCameraPeripheral.setReadyToCapture(IdDataSubType.FACE, peripheralReady);
			mCameraPeripheral.setReadyToCapture(IdDataSubType.BARCODE, peripheralStatus);
		}

		if (mRFIDPeripheral != null) {
			mRFIDPeripheral.setReadyToCapture(IdDataSubType.RFID, peripheralStatus);
		}

		if (mUserIDPeripheral != null) {
			mUserIDPeripheral.setReadyToCapture(IdDataSubType.USER_ID, peripheralStatus);
		}

		if (mExternalScannerCaptureViewModel != null) {
			mExternalScannerCaptureViewModel.setReadyToCapture(IdDataSubType.BARCODE, peripheralStatus);
			mExternalScannerCaptureViewModel.setReadyToCapture(IdDataSubType.RFID, peripheralStatus);
			mExternalScannerCaptureViewModel.setReadyToCapture(IdDataSubType.USER_ID, peripheralStatus);
			mExternalScannerCaptureViewModel.setReadyToCapture(IdDataSubType.LICENSE_PLATE, peripheralStatus);
		}

		// The external sensor layout appears only when a sensor is both present and enabled;
		// afterwards the subclass updates its own indicator views.
		mFragmentCapturePeripheralBinding.sensorLayout.getRoot().setVisibility((ExternalScannerUtil.isExternalSensorAvailable(getActivity()) && ExternalScannerUtil.isSensorEnable(getActivity())) ? View.VISIBLE : View.GONE);
		updateCustomPeripheralViews(peripheralReady);
	}

	protected void updatePowersavingModeUI(boolean enable) {
		// Power saving is applied only while the fragment is visible, and only to the camera
		// peripheral; calls made while hidden are not replayed later.
		if (this.isVisible()) {
			if (mCameraPeripheral != null) {
				mCameraPeripheral.setPowerSavingMode(enable);
			}
		}
	}

	/**
	 * Update custom status indicator view
	 *
	 * @param capturestart - takes action on the status
	 */
	protected abstract void updateCustomPeripheralViews(boolean capturestart);

	/**
	 * Target of both peripheralReady and the peripheral status LiveData observer; it receives the
	 * subtype and its readiness.
	 */
	protected abstract void setPeripheralReady(IdDataSubType idDataSubType, boolean ready);

	/**
	 * Delegate called once all settings updates
	 *
	 * @param deviceSettingChanged - did the seetings changed from last state
	 */
	protected abstract void onDeviceUpdateCompleted(boolean deviceSettingChanged);

	/**
	 * Delegate called once all operation done
	 *
	 * @param idData
	 * @param currentLocation - current location if any
	 * @param bypassComment   - bypass comment if any
	 */
	protected abstract void onCaptureCompleted(EventIdData idData, EventIdData biometricIdData, NCheckLocation currentLocation, String bypassComment);
}
