package com.pelnenor.ncheckcloud.ui.fragment;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK;
import static androidx.biometric.BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
import static androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
import static androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
import static androidx.biometric.BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED;
import static androidx.biometric.BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED;
import static androidx.biometric.BiometricManager.BIOMETRIC_STATUS_UNKNOWN;
import static androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.pelnenor.captureperipherals.fragment.CapturePeripheralFragment;
import com.pelnenor.captureperipherals.fragment.ManualCapturePeripheralFragment;
import com.pelnenor.captureutils.camera.api.CameraCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.api.ManualCaptureCompleteCallBack;
import com.pelnenor.captureutils.camera.fragment.CameraCapturingDialogFragment;
import com.pelnenor.captureutils.common.fragment.EventSelectionFragment;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.RecentEvent;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.NavigationData;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.TimeValidation;
import com.pelnenor.commonutils.dialog.BaseFeedbackViewFragment;
import com.pelnenor.commonutils.dialog.LocationAccuracyDialog;
import com.pelnenor.commonutils.dialog.LocationByPassDialog;
import com.pelnenor.commonutils.dialog.SelfEnrollDialogFragment;
import com.pelnenor.commonutils.dialog.visitor.CustomFeedbackViewDialogFragment;
import com.pelnenor.commonutils.dialog.visitor.FeedbackViewDialogFragment;
import com.pelnenor.commonutils.service.LocationService;
import com.pelnenor.commonutils.store.EventStore;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.DeviceUtil;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.util.ErrorUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LocationUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.RegisterEventResult;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.commonutils.util.WorkHoursTimerUtil;
import com.pelnenor.commonutils.util.location.LocationManager;
import com.pelnenor.commonutils.util.location.LocationRestrictionInfo;
import com.pelnenor.commonutils.util.location.NCheckLocation;
import com.pelnenor.commonutils.util.location.NativeGPSTimeValidationService;
import com.pelnenor.commonutils.util.multiface.GroupPersonStore;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.commonutils.viewmodel.OfflineDeviceDataViewModel;
import com.pelnenor.ncheckcloud.BuildConfig;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.FragmentV5Binding;
import com.pelnenor.ncheckcloud.ui.MainFragmentCallbacks;
import com.pelnenor.ncheckcloud.ui.MultiFaceSessionActivity;
import com.pelnenor.ncheckcloud.ui.SelfEnrollFaceActivity;
import com.pelnenor.ncheckcloud.util.NotificationUtil;
import com.pelnenor.ncheckcloud.viewmodel.MainActivityViewModel;
import com.pelnenor.recentevents.viewmodel.RecentEventViewModel;
import com.pelnenor.remote.viewmodel.RemoteDataViewModel;
import com.pelnenor.uiutils.fragment.SelfEnrollCaptureCompleteDialogFragment;
import com.pelnenor.uiutils.fragment.SelfEnrollConfirmationDialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the manual capture, camera capture and dialog click callbacks, so the capture
 * fragments and dialogs created here report back to this instance, which is passed to them as the
 * listener.
 */
public class V5Fragment extends Fragment implements ManualCaptureCompleteCallBack, CameraCaptureCompleteCallback,
		DialogClickListeners {

	private static final String LOG_TAG = V5Fragment.class.getSimpleName();

	/* Location accuracy dialog. */
	private LocationAccuracyDialog mLocationAccuracyDialog;

	/* Shutter sound effect object */
	protected MediaPlayer mPlayer;
	/**
	 * Event type chosen on the selection screen, or null when none was chosen; recordEvent, the
	 * bypass dialog and the MultiFaceSessionActivity intent read it at the moment they run, not
	 * when the choice was made.
	 */
	private EventType mEventType;

	/**
	 * Loaded from the shutter-sound setting in onResume; cameraCaptureComplete starts mPlayer only
	 * when this is true.
	 */
	private boolean playShutter;

	/**
	 * Result of BiometricManager.canAuthenticate(BIOMETRIC_WEAK), boxed so that null can mean the
	 * built-in scanner is not in use; it is handed to EventSelectionFragment whenever that screen
	 * is created or refreshed.
	 */
	private Integer mBiometricManagerStatus = null;
	/**
	 * Holds the one snackbar currently shown; showSnackBarWithoutAction dismisses the previous one
	 * before making a new one, so they never stack.
	 */
	private Snackbar snackBar;
	/**
	 * Also serves as a "scanner already checked" marker: initializeBuiltInScanners does its work
	 * only while this is null, and onPause and onResume reset it so that the hardware status is
	 * checked again on the next resume.
	 */
	private BiometricManager biometricManager;

	/* Dialog warning that the client time is incorrect. */
	protected Dialog mTimeValidationDialog;
	/**
	 * Set only through a setter from newInstance, not through the arguments bundle, so an instance
	 * the framework recreates with the no-argument constructor has it null; each use below checks
	 * for null first.
	 */
	private MainFragmentCallbacks mainFragmentCallbacks;
	/**
	 * Built together with promptInfo only when canAuthenticate returned BIOMETRIC_SUCCESS; the
	 * selection callbacks call authenticate on it when ALLOW_VERIFY_BY_CLIENT is true.
	 */
	private BiometricPrompt biometricPrompt;
	private BiometricPrompt.PromptInfo promptInfo;
	private OfflineDeviceDataViewModel mOfflineDeviceDataViewModel;
	private boolean isUpdating = false;
	private CommonCapturingViewModel mCommonCapturingViewModel;
	/**
	 * Receives the captured image when a visitor could not be matched, so that an appointment can
	 * be created for that visitor.
	 */
	private ClientModeControlFragment.VisitorCallbacks mVisitorCallbacks;
	private RemoteDataViewModel mRemoteDataViewModel;
	private RecentEventViewModel mRecentEventViewModel;
	/**
	 * Holds whichever of the three feedback dialog kinds was shown most recently after a
	 * successful registration.
	 */
	private BaseFeedbackViewFragment feedbackViewFragment;
	private DeviceViewModel mDeviceViewModel;
	private MainActivityViewModel mMainActivityViewModel;
	/**
	 * Public tag under which a host can add or find this fragment.
	 */
	public static final String TAG = "V5Fragment_TAG";
	/**
	 * Non-null only between onCreateView and onDestroyView; the container id and the progress and
	 * snackbar views are read from it.
	 */
	private FragmentV5Binding mFragmentV5Binding;

	/**
	 * The callbacks are stored through setters rather than in arguments because they are live
	 * objects and cannot be put in a Bundle.
	 */
	public static V5Fragment newInstance(MainFragmentCallbacks mainFragmentCallbacks,
										 ClientModeControlFragment.VisitorCallbacks visitorCallbacks) {

		V5Fragment v5Fragment = new V5Fragment();
		Bundle argument = new Bundle();
		v5Fragment.setMainFragmentCallbacks(mainFragmentCallbacks);
		v5Fragment.setVisitorCallbacks(visitorCallbacks);
		return v5Fragment;
	}

	public void setVisitorCallbacks(ClientModeControlFragment.VisitorCallbacks visitorCallbacks) {
		this.mVisitorCallbacks = visitorCallbacks;
	}

	public void setMainFragmentCallbacks(MainFragmentCallbacks mainFragmentCallbacks) {
		this.mainFragmentCallbacks = mainFragmentCallbacks;
	}

	/**
	 * Remote and offline-device view models are scoped to the parent fragment, so they share state
	 * with sibling fragments under that parent; requireParentFragment throws IllegalStateException
	 * if this fragment is not nested. Recent-event and device view models are scoped to the
	 * activity.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		mRemoteDataViewModel =
				new ViewModelProvider(requireParentFragment()).get(RemoteDataViewModel.class);
		mOfflineDeviceDataViewModel =
				new ViewModelProvider(requireParentFragment()).get(OfflineDeviceDataViewModel.class);
		mRecentEventViewModel =
				new ViewModelProvider(requireActivity()).get(RecentEventViewModel.class);
		mDeviceViewModel =
				new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without attaching, because the fragment manager attaches the returned root to
		// the container itself.
		mFragmentV5Binding = FragmentV5Binding.inflate(inflater, container, false);
		return mFragmentV5Binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the binding lets the destroyed view hierarchy be collected while the fragment
		// instance lives on; observers use getViewLifecycleOwner, so they stop at the same point.
		mFragmentV5Binding = null;
	}

	/**
	 * Reacts to a device settings update. A device change or the client work-hours feature resets
	 * the locally counted worked time. A device change also rebuilds the scanner state and the
	 * capture screen, and outside the check-in/check-out selection start mode any stale event type
	 * is cleared. The non-short-circuit | gives the same result as || here, since both operands
	 * are already-evaluated booleans.
	 */
	public void onDeviceUpdateReceived(boolean isDeviceChange, boolean isClientWorkhoursFeatureEnabled) {
		if (isDeviceChange | isClientWorkhoursFeatureEnabled) {
			mDeviceViewModel.mDeviceWorkedTimeMillis = 0;
			// getIdentifyPersonTypes returns a boxed value; it is checked for null before the
			// comparison with 1 unboxes it, which would otherwise throw NullPointerException.
			if (DeviceSettings.isPersonalRegistration() &&
					DeviceSettings.getIdentifyPersonTypes() != null && DeviceSettings.getIdentifyPersonTypes() == 1) {
				// The current time is saved as the work-hour retrieval time in YMDHMSS format and
				// then read back, so the timer update below uses the same stored string that later
				// calls will use.
				Date updateTime = Calendar.getInstance().getTime();
				AppSettings.setWorkHourRetrievalDateTime(getActivity(),
						DateUtil.getYMDHMSSFormat().format(updateTime));
				// The summary callback reads the last report and event log from DeviceSettings
				// each time it is asked, not a snapshot taken here.
				mDeviceViewModel.updateWorkHourTimer(DeviceSettings.getLastEventlog(),
						AppSettings.getWorkHourRetrievalDateTime(getActivity()),
						new DeviceViewModel.PersonWorkHoursSummery() {
							@Override
							public ReportView WorkHoursReport() {
								return DeviceSettings.getLastWorkHourReport();
							}

							@Override
							public EventlogView lastEventLog() {
								return DeviceSettings.getLastEventlog();
							}
						});
			}
		}
		if (isDeviceChange) {
			// Posted to the UI thread because both calls create or replace child fragments and may
			// show a snackbar.
			getActivity().runOnUiThread(() -> {
				initializeBuiltInScanners();
				updateAuthenticationMode(false, isDeviceChange);
			});
		}
		// Outside the check-in/check-out selection start mode an event type left from an earlier
		// selection must not be applied to the next capture.
		if (!(isManualEventSelection())) {
			mEventType = null;
		}
	}

	/**
	 * Enum.valueOf throws IllegalArgumentException when the stored setting matches no constant and
	 * NullPointerException when it is null, so the MANUAL_CAPTURE_START setting must hold a valid
	 * constant name.
	 */
	private boolean isManualEventSelection() {
		return SettingsKey.ManualCaptureStartTypes.valueOf(
				DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START))
				== SettingsKey.ManualCaptureStartTypes.CHECK_IN_CHECKOUT_SELECTION;
	}

	private ManualCapturePeripheralFragment getManualCapturePeripheralFragment() {
		// The cast is needed because both capture fragment kinds share the
		// CapturePeripheralFragment.TAG tag; only a ManualCapturePeripheralFragment is ever added
		// under it by this class.
		return (ManualCapturePeripheralFragment) getChildFragmentManager()
				.findFragmentByTag(CapturePeripheralFragment.TAG);
	}

	/**
	 * Only changes a capture fragment that is present and visible. In multi-face mode for a
	 * non-personal registration the button is shown regardless of isFaceRecognized, with the
	 * second flag set; otherwise its visibility follows isFaceRecognized.
	 */
	private void updateCaptureButton(boolean isFaceRecognized) {
		ManualCapturePeripheralFragment manualCapturePeripheralFragment = getManualCapturePeripheralFragment();
		if (manualCapturePeripheralFragment != null && manualCapturePeripheralFragment.isVisible()) {
			if (!DeviceSettings.isPersonalRegistration() && AppSettings.isMultifaceEnabled(getActivity())) {
				manualCapturePeripheralFragment.showCaptureButton(true, true);
			} else {
				manualCapturePeripheralFragment.showCaptureButton(isFaceRecognized, false);
			}
		}
	}

	/**
	 * Requests group users with a null image; the group-users observer then only reloads the group
	 * store, because processEvent runs only when an image came back with the response.
	 */
	private void updateGroupUsers() {
		if (DeviceSettings.isRegistered() && !DeviceSettings.isPersonalRegistration()) {
			mRemoteDataViewModel.getDeviceGroupUsers("", null);
		}
	}

	/**
	 * Picks the screen for the camera-based modes. With manual events off, the event type is
	 * cleared and the capture fragment is started, or told about new settings if already visible.
	 * With the start-button type, a missing, hidden or mid-manual-capture fragment is restarted.
	 * Otherwise the selection screen is shown or refreshed when any of the four listed conditions
	 * holds. For example, after a check-in the result observer passes selectionDialogVisible=true
	 * while the camera is visible with mIsManualCapture true, so the selection screen replaces the
	 * camera.
	 */
	private void updateCameraOnAuthenticationModeChange(boolean selectionDialogVisible, boolean isSoftwareDetectionChanged) {
		FragmentManager manager = getChildFragmentManager();
		ManualCapturePeripheralFragment manualCapturePeripheralFragment =
				((ManualCapturePeripheralFragment) manager.findFragmentByTag(CapturePeripheralFragment.TAG));
		EventSelectionFragment eventSelectionFragment =
				(EventSelectionFragment) manager.findFragmentByTag(EventSelectionFragment.TAG);
		if (Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ENABLE_MANUAL_EVENTS))) {
			if (SettingsKey.ManualCaptureStartTypes.valueOf(
					DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START))
					== SettingsKey.ManualCaptureStartTypes.SELECT_START_BUTTON
			) {
				// A visible fragment that is in a manual capture is replaced, not reset, so the
				// screen returns to its waiting-for-start state after each event.
				if (manualCapturePeripheralFragment == null || !manualCapturePeripheralFragment.isVisible()
						|| (manualCapturePeripheralFragment.isVisible() && mCommonCapturingViewModel.mIsManualCapture)) {
					mEventType = null;
					startManualCapturePeripheralFragment(false);
				} else {
					// A visible fragment that is still waiting is kept and reset in place; the
					// view model is told whether software detection settings changed.
					manualCapturePeripheralFragment.resetCapture();
					mCommonCapturingViewModel.deviceSettingsUpdated(isSoftwareDetectionChanged);
				}
			} else if ((eventSelectionFragment == null && selectionDialogVisible) ||
					(manualCapturePeripheralFragment != null && manualCapturePeripheralFragment.isVisible()
							&& mCommonCapturingViewModel.mIsManualCapture && selectionDialogVisible) ||
					(manualCapturePeripheralFragment != null && manualCapturePeripheralFragment.isVisible()
							&& !mCommonCapturingViewModel.mIsManualCapture) ||
					(eventSelectionFragment != null && eventSelectionFragment.isVisible())) {
				// Each choice stores its event type, where manual start stores null, marks the
				// capture as manual, and starts the camera in selection-start mode. That makes the
				// mIsManualCapture conditions above choose the selection screen again after the
				// event.
				EventSelectionFragment.EventSelectionCallbacks callbacks =
						new EventSelectionFragment.EventSelectionCallbacks() {
							@Override
							public void onCheckinSelect() {
								LoggerUtil.log(LOG_TAG, "updateCameraOnManualEventSelectionChange EventSelectionFragment onCheckinSelect");
								mEventType = EventType.CHECKIN;
								mCommonCapturingViewModel.mIsManualCapture = true;
								startManualCapturePeripheralFragment(true);
							}

							@Override
							public void onCheckoutSelect() {
								LoggerUtil.log(LOG_TAG, "updateCameraOnManualEventSelectionChange EventSelectionFragment onCheckoutSelect");
								mEventType = EventType.CHECKOUT;
								mCommonCapturingViewModel.mIsManualCapture = true;
								startManualCapturePeripheralFragment(true);
							}

							@Override
							public void onAccessSelect() {
								LoggerUtil.log(LOG_TAG, "updateCameraOnManualEventSelectionChange EventSelectionFragment onAccessSelect");
								mEventType = EventType.ACCESS;
								mCommonCapturingViewModel.mIsManualCapture = true;
								startManualCapturePeripheralFragment(true);
							}

							@Override
							public void onManualCaptureStartSelect() {
								LoggerUtil.log(LOG_TAG, "updateCameraOnManualEventSelectionChange EventSelectionFragment onManualCaptureStartSelect");
								mEventType = null;
								mCommonCapturingViewModel.mIsManualCapture = true;
								startManualCapturePeripheralFragment(true);
							}

						};
				// A visible selection screen is refreshed in place with the current biometric
				// status and fresh callbacks instead of being replaced by a new transaction.
				if (eventSelectionFragment != null && eventSelectionFragment.isVisible()) {
					eventSelectionFragment.updateView(mBiometricManagerStatus);
					eventSelectionFragment.updateCallbacks(callbacks);
				} else {
					eventSelectionFragment = EventSelectionFragment.newInstance(mBiometricManagerStatus, true,
							false, true, callbacks);
					// The selection screen and the capture fragment both use the deviceFragment
					// container via replace, so only one of them is attached at a time, and the
					// tags let the lookups above find whichever is present.
					manager.beginTransaction().replace(mFragmentV5Binding.deviceFragment.getId(), eventSelectionFragment,
							EventSelectionFragment.TAG).commit();
				}
			} else if (manualCapturePeripheralFragment != null && manualCapturePeripheralFragment.isVisible()) {
				mCommonCapturingViewModel.deviceSettingsUpdated(isSoftwareDetectionChanged);
			}
		} else {
			// With manual events disabled there is no selection step, so the event type is cleared
			// and the capture is marked automatic before deciding whether to restart the camera.
			mEventType = null;
			mCommonCapturingViewModel.mIsManualCapture = false;
			if (manualCapturePeripheralFragment == null ||
					(manualCapturePeripheralFragment != null && !manualCapturePeripheralFragment.isVisible())) {
				startManualCapturePeripheralFragment(false);
			} else if (manualCapturePeripheralFragment.isVisible()) {
				mCommonCapturingViewModel.deviceSettingsUpdated(isSoftwareDetectionChanged);
			}
		}
	}

	/**
	 * Builds the capture fragment's options with keys read from string resources, so the keys must
	 * match the names the capture fragment reads. Hat, mask and rectangle options are turned off,
	 * flash and the capture button are turned on, and the identify-person-types value of the
	 * current device is passed along. isSelectionStart tells the fragment whether a selection
	 * screen started it.
	 */
	private void startManualCapturePeripheralFragment(boolean isSelectionStart) {
		FragmentManager fragmentManager = getChildFragmentManager();
		Bundle argument = new Bundle();
		argument.putInt(getString(R.string.button_bottom_margin), 100);
		argument.putBoolean(getString(R.string.hat_detection), false);
		argument.putBoolean(getString(R.string.mask_detection), false);
		argument.putBoolean(getString(R.string.disable_face_rectangle), false);
		argument.putBoolean(getString(R.string.image_capture), false);
		argument.putBoolean(getString(R.string.enable_flash), true);
		argument.putBoolean(getString(R.string.show_capture_button), true);
		ManualCapturePeripheralFragment manualCapturePeripheralFragment = ManualCapturePeripheralFragment.newInstance(
				this, argument, DeviceSettings.getDevice(BuildConfig.VERSION_NAME).getIdentifyPersonTypes(), isSelectionStart);

		// Replacing under CapturePeripheralFragment.TAG lets getManualCapturePeripheralFragment
		// and the mode checks find this instance later.
		fragmentManager.beginTransaction().replace(mFragmentV5Binding.deviceFragment.getId(), manualCapturePeripheralFragment,
				CapturePeripheralFragment.TAG).commit();
	}

	/**
	 * Entry point for refreshing the screen, called after every result and rejection and on
	 * resume. Nothing happens until a peripheral configuration exists. For personal registration,
	 * mode NONE uses the event-selection screen with a device biometric or direct recording,
	 * VERIFICATION and IDENTIFICATION use the camera path, and any other mode changes nothing. For
	 * other registrations, a running multi-face session keeps the capture fragment; otherwise the
	 * camera path decides.
	 */
	public void updateAuthenticationMode(boolean selectionDialogVisible, boolean isSoftwareDetectionChanged) {
		PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
		if (peripheralConfiguration == null) return;
		if (DeviceSettings.isPersonalRegistration()) {
			if (peripheralConfiguration.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.NONE) {
				updateOnAuthenticationModeChange();
			} else if (peripheralConfiguration.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.VERIFICATION ||
					peripheralConfiguration.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.IDENTIFICATION) {
				updateCameraOnAuthenticationModeChange(selectionDialogVisible, isSoftwareDetectionChanged);
			}
		} else {
			if (!AppSettings.isMultifaceEnabled(getActivity())
					|| !MultifaceSession.isIsSessionStarted()
			) {
				updateCameraOnAuthenticationModeChange(selectionDialogVisible, isSoftwareDetectionChanged);
			} else {
				// During a running multi-face session the event-selection rules are bypassed: the
				// capture fragment is started if absent or hidden, or reset and notified if
				// visible.
				ManualCapturePeripheralFragment manualCapturePeripheralFragment =
						((ManualCapturePeripheralFragment) getChildFragmentManager()
								.findFragmentByTag(CapturePeripheralFragment.TAG));
				if (manualCapturePeripheralFragment == null || (manualCapturePeripheralFragment != null
						&& !manualCapturePeripheralFragment.isVisible())) {
					startManualCapturePeripheralFragment(false);
				} else if (manualCapturePeripheralFragment.isVisible()) {
					manualCapturePeripheralFragment.resetCapture();
					mCommonCapturingViewModel.deviceSettingsUpdated(isSoftwareDetectionChanged);
				}
			}
		}
	}

	/**
	 * Sets up menu and navigation state, obtains the activity-scoped view models, starts location
	 * tracking for the restricted locations and creates the notification channel. It then
	 * subscribes to four LiveData streams tied to the view lifecycle. mCommonCapturingViewModel
	 * must be assigned before the observers, because LiveData may deliver a stored value at once
	 * and the handlers call updateAuthenticationMode, which uses it.
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDeviceViewModel.updateMainMenuItemStates(new MenuItemState(MenuItemType.SEE_RECENT_EVENTS, true),
				new MenuItemState(MenuItemType.REGISTRATION_KIOSK, true));
		NavigationData navigationData = new NavigationData(false, getString(R.string.time_clock), true, null);
		mDeviceViewModel.navigationButtonChangeListenerLiveData.setValue(navigationData);
		mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
		mMainActivityViewModel = new ViewModelProvider(requireActivity()).get(MainActivityViewModel.class);
		if (mainFragmentCallbacks != null) {
			mainFragmentCallbacks.startLocationService(DeviceSettings.getRestrictedLocations());
		}
		createNotificationChannel();
		Random random = new Random(System.currentTimeMillis());
		updateGroupUsers();
		// A start-capture signal from the shared capturing view model refreshes the screen with
		// selectionDialogVisible=true.
		mCommonCapturingViewModel.getStartEventCaptureLiveData().observe(getViewLifecycleOwner(),
				v -> updateAuthenticationMode(true, false));
		// Handles the outcome of registerEvent. Loading shows the progress bar with "verifying"
		// for personal registration and "identifying" otherwise. Success either records the event
		// or shows a message chosen by status code, then refreshes the screen. Complete hides the
		// progress bar.
		mOfflineDeviceDataViewModel.getRegisterEventResultLiveData().observe(getViewLifecycleOwner(), event -> {
			ObserverResource<RegisterEventResult> result = (ObserverResource<RegisterEventResult>) event;
			long startTime = System.currentTimeMillis();
			if (result instanceof ObserverLoading) {
				long loadingStartTime = System.currentTimeMillis();
				if (DeviceSettings.isPersonalRegistration()) {
					mMainActivityViewModel.progressBarVisibleStateLiveData.setValue(Pair.create(true, R.string.verifying));
				} else {
					mMainActivityViewModel.progressBarVisibleStateLiveData.setValue(Pair.create(true, R.string.identifying));
				}

			} else if (result instanceof ObserverError) {

			} else if (result instanceof ObserverSuccess) {
				RegisterEventResult tmpResult = result.getData();
				NCheckResponse<EventReport> response = tmpResult.getResult();
				// A null response or status code falls through to the generic info toast at the
				// end.
				if (response != null && response.getStatusCode() != null) {
					// An error event id of -1 means no error event was recorded
					if (response.getStatusCode() == NCheckResponseStatus.SUCCESS &&
							response.getReturnValue().getErrorEventId() == -1L) {
						Eventlog eventlog = response.getReturnValue().getEventLog();
						// The roster name is read only when the whole appointment, roster item and
						// roster chain is present; otherwise the recent event carries null.
						String rosterName = null;
						if (tmpResult.getResult().getReturnValue().getVisitAppointment() != null
								&& tmpResult.getResult().getReturnValue().getVisitAppointment()
								.getAttendantRosterItem() != null
								&& tmpResult.getResult().getReturnValue().getVisitAppointment()
								.getAttendantRosterItem().getRoster() != null)
							rosterName = tmpResult.getResult().getReturnValue().getVisitAppointment()
									.getAttendantRosterItem().getRoster().getRosterName();
						// The recent-event entry is built from the returned event log's person and
						// time fields and added to the activity-scoped list.
						RecentEvent recentEvent = new RecentEvent(response.getReturnValue().getEventLog().getEventId(),
								eventlog.getPerson().getFirstName(), eventlog.getPerson().getLastName(),
								eventlog.getPerson().getEmployeeCode(), eventlog.getEventTimeZone(),
								eventlog.getPerson().getThumbnail(), eventlog.getEventTime(), eventlog.getEventType(),
								eventlog.getPerson().isBlocked(), rosterName, false);
						mRecentEventViewModel.add(recentEvent, false);
						Task task = eventlog.getTask();
						// Events without a task get a default task built from the device's shift
						// start and end settings, which are parsed as whole seconds;
						// Long.parseLong throws NumberFormatException if either setting is not a
						// number.
						if (task == null) {
							long startTimeSeconds = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_START_TIME));
							long stopTimeSeconds = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_END_TIME));
							task = new Task().getDefaultTask(startTimeSeconds, stopTimeSeconds);
						}
						EventlogView lastEventView = new EventlogView(eventlog, task);
						// For personal registration, the previously stored last event log is
						// copied before it is overwritten further down. The copy is handed to the
						// work-hour timer as the previous event, while the new event is passed as
						// the current one.
						if (DeviceSettings.isPersonalRegistration()) {
							EventlogView oldEventlogView = null;
							EventlogView lastEventViewnotNull = DeviceSettings.getLastEventlog();
							if (lastEventViewnotNull != null) {
								oldEventlogView = new EventlogView(lastEventViewnotNull);
							}
							// Copied into an effectively final local because the anonymous summary
							// class can only capture such variables.
							EventlogView finalOldEventlogView = oldEventlogView;
							mDeviceViewModel.updateWorkHourTimer(lastEventView, AppSettings.
										getWorkHourRetrievalDateTime(getActivity()),
								new DeviceViewModel.PersonWorkHoursSummery() {
									@Override
									public ReportView WorkHoursReport() {
										return DeviceSettings.getLastWorkHourReport();
									}

									@Override
									public EventlogView lastEventLog() {
										return finalOldEventlogView;
									}
								});
						}
						// The event currently in EventStore is kept before being replaced, so each
						// feedback dialog's cancel action can pass it to cancelLastEvent as the
						// event to fall back to.
						Eventlog oldEvent = null;
						if (EventStore.eventReport != null) {
							oldEvent = EventStore.eventReport.getEventLog();
						}
						EventStore.eventReport = response.getReturnValue();
						EventlogView eventlogView = (lastEventView);
						// Updates the reminder notification from the new event, taking into
						// account whether check-out notifications are enabled.
						NotificationUtil.checkAndUpdate(getActivity(), eventlogView,
								AppSettings.isCheckOutNotificationEnabled(getActivity()));
						FragmentManager manager = getChildFragmentManager();
						// The dialogs are shown only while the fragment is visible; EventStore,
						// recent events and notifications are updated either way.
						if (isVisible()) {
							// A result without a visit appointment gets the self-enroll dialog. An
							// appointment with a non-empty feedback template gets the custom
							// dialog, and any other appointment gets the standard feedback dialog.
							// All three use the same tag, so onPause can find whichever one is
							// open.
							if (response.getReturnValue().getVisitAppointment() == null) {

								SelfEnrollDialogFragment selfEnrollDialogFragment = SelfEnrollDialogFragment.newInstance();
								Eventlog finalOldEvent1 = oldEvent;
								selfEnrollDialogFragment.setCancelEventListener(() -> {
									selfEnrollDialogFragment.dismiss();
									// Passing true here, where both visitor dialogs pass false,
									// lets the cancel-result observer reset work-hour and
									// notification state.
									mOfflineDeviceDataViewModel.cancelLastEvent(true, finalOldEvent1);
								});
								if (selfEnrollDialogFragment.isVisible()) {
									selfEnrollDialogFragment.dismiss();
								}
								selfEnrollDialogFragment.show(manager,
										"FeedbackViewDialogFragment_dialog");
								feedbackViewFragment = selfEnrollDialogFragment;
							} else {
								if (response.getReturnValue().getVisitSchedule().getProject().getFeedbackViewTemplate().length() > 0) {
									Bundle arguments = new Bundle();
									arguments.putString("VERSION_NAME", BuildConfig.VERSION_NAME);
									CustomFeedbackViewDialogFragment customFeedbackDialogFragment =
											CustomFeedbackViewDialogFragment.newInstance();
									customFeedbackDialogFragment.setArguments(arguments);
									customFeedbackDialogFragment.setCaptureNextListener(view1 -> {
										customFeedbackDialogFragment.dismiss();
									});
									Eventlog finalOldEvent = oldEvent;
									customFeedbackDialogFragment.setCancelEventListener(() -> {
										mOfflineDeviceDataViewModel.cancelLastEvent(false,
												finalOldEvent);
										customFeedbackDialogFragment.dismiss();
									});
									// Stores the appointment id on the device view model; when it
									// is non-null the start-up state switches to APPOINTMENT,
									// otherwise the main callbacks are asked to open the
									// appointment directly.
									customFeedbackDialogFragment.setOpenAppointmentListener(() -> {
										mDeviceViewModel.openingAppointmentId = response.
												getReturnValue().getVisitAppointment().getId();
										if (mDeviceViewModel.openingAppointmentId != null) {
											mDeviceViewModel.setStartUpState(StartUpState.APPOINTMENT);
										} else {
											if (mainFragmentCallbacks != null) {
												mainFragmentCallbacks.
														openAppointment(response.
																getReturnValue().getVisitAppointment().getId());
											}
										}
									});
									// The template string is set before show, so the dialog has it
									// when its view is created.
									customFeedbackDialogFragment.setFeedbackViewTemplate(response.getReturnValue()
											.getVisitSchedule().getProject().getFeedbackViewTemplate());
									customFeedbackDialogFragment.show(manager, "FeedbackViewDialogFragment_dialog");
									feedbackViewFragment = customFeedbackDialogFragment;
								} else {
									FeedbackViewDialogFragment feedbackViewDialogFragment = FeedbackViewDialogFragment.
											newsInstance();
									// The standard dialog uses a title-less style; the custom
									// dialog instead gets the version name through its arguments.
									feedbackViewDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_no_title);
									feedbackViewDialogFragment.setCaptureNextListener(view1 -> {
										feedbackViewDialogFragment.dismiss();
									});
									Eventlog finalOldEvent2 = oldEvent;
									feedbackViewDialogFragment.setCancelEventListener(() -> {
										mOfflineDeviceDataViewModel.cancelLastEvent(false, finalOldEvent2);
										feedbackViewDialogFragment.dismiss();
									});
									feedbackViewDialogFragment.setOpenAppointmentListener(() -> {
										mDeviceViewModel.openingAppointmentId = response.
												getReturnValue().getVisitAppointment().getId();
										if (mDeviceViewModel.openingAppointmentId != null) {
											mDeviceViewModel.setStartUpState(StartUpState.APPOINTMENT);
										} else {
											if (mainFragmentCallbacks != null) {
												mainFragmentCallbacks.
														openAppointment(response.
																getReturnValue().getVisitAppointment().getId());
											}
										}
									});
									if (feedbackViewDialogFragment.isAdded()) {
										feedbackViewDialogFragment.dismiss();
									}
									feedbackViewDialogFragment.show(manager, "FeedbackViewDialogFragment_dialog");
									feedbackViewFragment = feedbackViewDialogFragment;
								}
							}
						}
						// Measures from the moment this success result entered the observer,
						// covering the recent-event, timer, notification and dialog work above.
						LoggerUtil.log(LOG_TAG, "\nTotal ExecutionTime: " + (System.currentTimeMillis() - startTime));
						// Persists the new event, with a default task if it has none, as the last
						// event log; onDeviceUpdateReceived and the next result read it as the
						// previous event.
						if (DeviceSettings.isPersonalRegistration()) {
							Task task1 = EventStore.eventReport.getEventLog().getTask();
							if (task1 == null) {
								long startTimeSeconds = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_START_TIME));
								long stopTimeSeconds = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_END_TIME));
								task1 = new Task().getDefaultTask(startTimeSeconds, stopTimeSeconds);
							}
							DeviceSettings.setLastEventlog(new EventlogView(EventStore.eventReport.getEventLog(),
									task1));
						}
					} else {
						// Maps each failure status to feedback. A few statuses open a flow instead
						// of a toast: NO_MATCH_FOUND for some identify types and
						// NO_VALID_VISIT_FOUND create a visitor appointment, and
						// NO_TEMPLATES_AVAILABLE may offer self-enrollment. Any status not listed
						// goes to ErrorUtil.handleCommonError.
						switch (response.getStatusCode()) {
							// SUCCESS reaches this switch only when an error event was recorded,
							// so the unidentified event log explains why no normal event was made.
							case SUCCESS:
								if (response.getReturnValue().getUnidentifiedEventlogView() != null) {
									switch (response.getReturnValue().getUnidentifiedEventlogView().getErrorEventType()) {
										case SPOOF_DETECTED:
											// Builds one message from the non-compliance set: a
											// time-source problem and a liveness problem each add
											// a line. With both present the toast reads the
											// invalid-time-source text, a newline, then the spoof
											// text; a null set shows nothing.
											if (response.getReturnValue().getUnidentifiedEventlogView().getNonCompliance() != null) {
												String nonComplianceMessage = "";
												if (response.
														getReturnValue().
														getUnidentifiedEventlogView()
														.getNonCompliance().contains(Eventlog.ComplianceValueType.TIME_SOURCE)) {
													nonComplianceMessage = getString(R.string.invalid_time_source);
												}
												if (response.
														getReturnValue()
														.getUnidentifiedEventlogView()
														.getNonCompliance().contains(Eventlog.ComplianceValueType.LIVENESS)) {
													if (nonComplianceMessage.length() == 0) {
														nonComplianceMessage = getString(R.string.spoof_detected);
													} else {
														nonComplianceMessage += "\n" + getString(R.string.spoof_detected);
													}
												}
												EventToast.showToast(EventToast.EventToastLevel.ERROR,
														nonComplianceMessage, getActivity());
											}
											break;
										default:
											EventToast.showToast(EventToast.EventToastLevel.ERROR,
													ErrorUtil.handleCommonError(response.getStatusCode()), getActivity());
											break;
									}
								}
								break;
							case MATCHING_SERVER_ERROR:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.matching_server_error,
										getActivity());
								break;
							// Identify-person-types values 2 and 3 send an unrecognized face to
							// visitor appointment creation with the captured image; any other
							// value, including null, shows "face not recognized".
							case NO_MATCH_FOUND: {
								if (DeviceSettings.getDevice(BuildConfig.VERSION_NAME).getIdentifyPersonTypes() != null &&
										(DeviceSettings.getDevice(BuildConfig.VERSION_NAME).getIdentifyPersonTypes() == 2
												|| DeviceSettings.getDevice(BuildConfig.VERSION_NAME).getIdentifyPersonTypes() == 3)) {
									createAppointmentForVisitorUnidentified(result.getData().getImage());
								} else {
									EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.face_not_recognized,
											getActivity());
								}
							}
							break;
							case UNKNOWN_ERROR:
								if (DeviceSettings.isPersonalRegistration()) {
									EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.fail_to_verify,
											getActivity());
								} else {
									EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.fail_to_identify,
											getActivity());
								}
								break;
							case NO_VALID_VISIT_FOUND:
								createAppointmentForVisitorUnidentified(result.getData().getImage());
								break;
							case MULTIPLE_MATCHING:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.multiple_matching,
										getActivity());
								break;
							case SPOOF_DETECTED:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.spoof_detected,
										getActivity());
								break;
							// For personal registration with self-enrollment enabled, a
							// confirmation dialog offers enrollment for finger when contactless
							// finger is on, otherwise face. The dialog is shown only when none is
							// already present under its tag, and its positive button is handled in
							// onPositiveButtonClick.
							case NO_TEMPLATES_AVAILABLE:
								if (DeviceSettings.isPersonalRegistration()) {
									if (Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ENABLE_SELF_ENROLLMENT))) {
										FragmentManager fm = getChildFragmentManager();
										SelfEnrollConfirmationDialogFragment captureCompleteDialogFragment = (SelfEnrollConfirmationDialogFragment)
												fm.findFragmentByTag("SelfEnrollConfirmationDialogFragment_TAG");
										if (captureCompleteDialogFragment == null) {
											SelfEnrollConfirmationDialogFragment.newInstance(AppSettings.isContactlessFingerEnabled(getActivity()) ?
													BiometricType.finger : BiometricType.face)
													.show(fm, "SelfEnrollConfirmationDialogFragment_TAG");
										}
									} else {
										EventToast.showToast(EventToast.EventToastLevel.ERROR,
												R.string.no_faces_available, getActivity());
									}
								} else {
									EventToast.showToast(EventToast.EventToastLevel.ERROR,
											R.string.no_faces_available, getActivity());
								}
								break;
							case TASK_NOT_AVAILABLE:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.no_shifts_available,
										getActivity());
								break;
							case ATTENDANCE_NOT_ALLOWED:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.user_blocked_using_this_device,
										getActivity());
								break;
							case TASK_RESTRICTED:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.attendance_time_restricted,
										getActivity());
								break;
							// The stored location is checked again locally to choose the message:
							// accepted and bypassable, then no location, then too far away, with
							// distance and accuracy filled into the text, and otherwise accuracy
							// too low. For example, distance 250 with radius 100 gives the "away
							// from restricted" text.
							case LOCATION_RESTRICTED:
								LocationRestrictionInfo info = LocationUtil.
										checkInsideRestrictedAreaWithInfo(tmpResult.getLocation(),
												DeviceSettings.getRestrictedLocations());
								if (info.isAccepted() && info.isBypassable()) {
									EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.location_restricted,
											getActivity());
								} else if (!(info.isLocationAvailable())) {
									EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.location_not_available_check_settings,
											getActivity());
								} else if (info.getDistance() > info.getRadius()) {
									EventToast.showToast(EventToast.EventToastLevel.ERROR,
											getString(R.string.location_away_from_restricted, info.getDistance(), info.getCurrentAccuracy()),
											getActivity());
								} else {
									EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.location_accuracy_not_enough, getActivity());
								}
								break;
							case INVALID_CLIENT_TIME:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.check_time_settings,
										getActivity());
								break;
							// Chooses a message from the extraction error type. Quality problems
							// share one "try again" message, lighting has its own, and a missing
							// event view or type falls back to "extraction failed".
							case FAILED_TO_EXTRACT:
								if (response.getReturnValue().getUnidentifiedEventlogView() != null &&
										response.getReturnValue().getUnidentifiedEventlogView().getErrorEventType() != null) {
									switch (response.getReturnValue().getUnidentifiedEventlogView().getErrorEventType()) {
										case SPOOF_DETECTED:
											EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.spoof_detected,
													getActivity());
											break;
										case MASK_DETECTED:
											EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.mask_detected,
													getActivity());
											break;
										case BAD_CONTRAST:
										case TOO_NOISY:
										case BAD_SHARPNESS:
										case BAD_EXPOSURE:
										case OCCLUSION:
										case BAD_DYNAMIC_RANGE:
										case BAD_POSE:
										case BAD_OBJECT:
											EventToast.showToast(EventToast.EventToastLevel.ERROR,
													R.string.failed_to_identify_try_again, getActivity());
											break;
										case BAD_LIGHTING:
											EventToast.showToast(EventToast.EventToastLevel.ERROR,
													R.string.failed_to_identify_try_lighting, getActivity());
											break;
										case BIOMETRIC_MATCHER_ERROR:
											EventToast.showToast(EventToast.EventToastLevel.ERROR,
													R.string.matching_server_error, getActivity());
											break;
										case FAILED_TO_EXTRACT:
											EventToast.showToast(EventToast.EventToastLevel.ERROR,
													R.string.extraction_failed, getActivity());
											break;
										default:
											EventToast.showToast(EventToast.EventToastLevel.ERROR,
													R.string.failed, getActivity());
											break;
									}
								} else {
									EventToast.showToast(EventToast.EventToastLevel.ERROR,
											R.string.extraction_failed, getActivity());
								}
								break;
							// When the duplicate event is returned, the toast is built from that
							// event log; otherwise the text is picked by which of the two statuses
							// arrived.
							case ALREADY_CHECKIN:
							case ALREADY_CHECKOUT:
								if (response.getReturnValue() != null) {
									Eventlog eventlog = response.getReturnValue().getEventLog();
									EventToast.showDuplicateEventTimeoutToast(getActivity(), eventlog);
									break;
								} else {
									EventToast.showToast(EventToast.EventToastLevel.ERROR, getString(response.getStatusCode() == NCheckResponseStatus.ALREADY_CHECKIN ? R.string.already_checkin : R.string.already_checkout),
											getActivity());
								}
								break;
							case IS_ON_RESTRICTED_LEAVE:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.is_on_restricted_leave,
										getActivity());
								break;
							case PERIPHERAL_NOT_AVAILABLE:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.camera_blocked,
										getActivity());
								break;
							case DEVICE_NOT_AVAILABLE:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.device_blocked,
										getActivity());
								break;
							case CUSTOMER_BLOCKED:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.customer_blocked,
										getActivity());
								break;
							case LOCATION_RESTRICTED_NO_BYPASS:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.location_restricted_bypass_not_allowed,
										getActivity());
								break;
							default:
								EventToast.showToast(EventToast.EventToastLevel.ERROR,
										ErrorUtil.handleCommonError(response.getStatusCode()), getActivity());
								break;
						}
					}
				} else {
					EventToast.showToast(EventToast.EventToastLevel.INFO,
							R.string.error_event_unknown_error_occured, getActivity());
				}
				// Runs for every success result, accepted or rejected, so the start or selection
				// screen is restored before ObserverComplete hides the progress bar.
				updateAuthenticationMode(true, false);
			} else if (result instanceof ObserverComplete) {
				mMainActivityViewModel.progressBarVisibleStateLiveData.setValue(Pair.create(false, null));
			}
		});
		// Group-user sync used by multi-face mode. Loading shows the sync progress view. Success
		// reloads GroupPersonStore and the session's group list. When the request carried an
		// image, which only the capture path supplies, it starts processEvent. Complete hides the
		// progress view and shows the capture button.
		mRemoteDataViewModel.getDeviceGroupUsersLiveData().observe(getViewLifecycleOwner(), event -> {
			ObserverResource<Pair<NCheckResponse, byte[]>> result = (ObserverResource<Pair<NCheckResponse, byte[]>>) event;
			if (result instanceof ObserverLoading) {
				mFragmentV5Binding.synchronizeProgressView.setVisibility(View.VISIBLE);
			} else if (result instanceof ObserverError) {

			} else if (result instanceof ObserverSuccess) {
				NCheckResponse response = result.getData().first;
				byte[] capturedImage = result.getData().second;
				if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
					// The return value is cast to PageData, so a SUCCESS response on this stream
					// must carry a paged list.
					GroupPersonStore.loadData(((PageData) response.getReturnValue()).getData());
					MultifaceSession.updateGroupUsers();
				} else {
					LoggerUtil.log(LOG_TAG, "Cannot obtain group status");
				}
				// The image is stored in the session before processEvent, because the
				// process-event observer pairs the identified records with
				// MultifaceSession.getCurrentImage().
				if (capturedImage != null) {
					MultifaceSession.setCapturedImage(capturedImage);
					mOfflineDeviceDataViewModel.processEvent(capturedImage);
				}
			} else if (result instanceof ObserverComplete) {
				mFragmentV5Binding.synchronizeProgressView.setVisibility(View.GONE);
				updateCaptureButton(true);
			}
		});
		// Result of cancelLastEvent. On success, a reset-notification result for personal
		// registration zeroes the server worked time, lets the work-hours UI show again and
		// resyncs the device. Notifications are then rebuilt from the new last event or cleared,
		// and EventStore is emptied. Every successful cancel shows a toast and removes the
		// cancelled event from recent events.
		mOfflineDeviceDataViewModel.getCancelEventNotificationResultLiveData().observe(getViewLifecycleOwner(),
				result -> {
					if (result != null) {
						if (result.getStatus() != null && result.getStatus().getStatusCode() == NCheckResponseStatus.SUCCESS) {
							result.getPreviousEventlog();
							if (result.isResetNotification()) {
								if (DeviceSettings.isPersonalRegistration()) {
									mDeviceViewModel.mServerWorkedTimeSeconds = 0;
									mDeviceViewModel.mHideWorkHoursUIListenerLiveData.setValue(false);
									mOfflineDeviceDataViewModel.syncDevice(false, BuildConfig.VERSION_NAME);
								}
								if (result.getLastEventlogView() != null) {
									NotificationUtil.checkAndUpdate(getActivity(), result.getLastEventlogView(),
											AppSettings.isCheckOutNotificationEnabled(getActivity()));
								} else {
									NotificationUtil.cancelNotifications(getActivity());
								}
								EventStore.eventReport = null;
							}
							EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.last_event_cancelled,
									getActivity());
							mRecentEventViewModel.removeRecentEventByEventId(result.getStatus()
									.getReturnValue().getCanceledEventlogId(), false);
						} else {
							EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_cancel_last_event, getActivity());
						}
					}
				});
		// Result of multi-face processing. Success with records opens MultiFaceSessionActivity
		// with the event type index, or -1 when none was chosen. Complete refreshes the screen
		// without forcing the selection dialog and hides the progress bar.
		mOfflineDeviceDataViewModel.getProcessEventLiveData().observe(getViewLifecycleOwner(), event -> {
			ObserverResource<NCheckResponse> result =
					((ObserverResource<NCheckResponse>) event);
			if (result instanceof ObserverLoading) {
				mMainActivityViewModel.progressBarVisibleStateLiveData.setValue(Pair.create(true, R.string.identifying));
			} else if (result instanceof ObserverError) {
				EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_idetify_faces, getActivity());
			} else if (result instanceof ObserverSuccess) {
				NCheckResponse response = result.getData();

				if (response != null && response.getStatusCode() != null) {
					if (response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
						if (response.getReturnValue() != null) {
							// The raw List cast is needed because the response type is not
							// parameterized here.
							MultifaceSession.setIdentifiedRecords((List) result.getData().getReturnValue(),
									MultifaceSession.getCurrentImage());
							Intent intent = new Intent(getActivity(), MultiFaceSessionActivity.class);
							intent.putExtra("EVENT_TYPE_INTENT",
									mEventType == null ? -1 : mEventType.getIndex());
							startActivity(intent);
						} else {
							LoggerUtil.log(LOG_TAG, "getProcessEventLiveData observer, return value is null");
							EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.unidentified_error,
									getActivity());
						}
					} else {
						LoggerUtil.log(LOG_TAG, "getProcessEventLiveData observer, status code: " + response.getStatusCode().name());
						switch (response.getStatusCode()) {
							case MATCHING_SERVER_ERROR:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.matching_server_error,
										getActivity());
								break;
							case ATTENDANCE_NOT_ALLOWED:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.user_blocked_using_this_device,
										getActivity());
								break;
							case CUSTOMER_BLOCKED:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.customer_blocked,
										getActivity());
								break;
							default:
								EventToast.showToast(EventToast.EventToastLevel.ERROR, getString(ErrorUtil.handleCommonError(response.getStatusCode())), getActivity());
								break;
						}
					}
				} else {
					LoggerUtil.log(LOG_TAG, "getProcessEventLiveData observer, response or status code is null");
					EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.unidentified_error,
							getActivity());
				}
			} else if (result instanceof ObserverComplete) {
				updateAuthenticationMode(false, false);
				mMainActivityViewModel.progressBarVisibleStateLiveData.setValue(Pair.create(false, R.string.identifying));
			}

		});
	}

	/**
	 * Posts to the activity's UI thread only while attached; when getActivity() returns null the
	 * runnable is dropped.
	 */
	private void runOnUiThread(Runnable runnable) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(runnable);
		}
	}

	/**
	 * Does nothing when no visitor callbacks were set.
	 */
	private void createAppointmentForVisitorUnidentified(byte[] capturedImage) {
		if (mVisitorCallbacks != null) {
			mVisitorCallbacks.onAppointmentCreate(capturedImage);
		}
	}

	/**
	 * Builds the event-selection screen for personal registration without camera authentication.
	 * When ALLOW_VERIFY_BY_CLIENT is true, each choice stores its event type and opens the device
	 * biometric prompt, and the prompt's success callback records the event. Otherwise the choice
	 * is recorded at once with no templates and the registered person's employee code. The access
	 * choice does nothing here.
	 */
	private void updateOnAuthenticationModeChange() {
		FragmentManager manager = getChildFragmentManager();
		ManualCapturePeripheralFragment manualCapturePeripheralFragment =
				(ManualCapturePeripheralFragment) manager.findFragmentByTag(CapturePeripheralFragment.TAG);
		EventSelectionFragment eventSelectionFragment =
				(EventSelectionFragment) manager.findFragmentByTag(EventSelectionFragment.TAG);
		// Shows or refreshes the selection screen unless a selection screen exists but is hidden
		// while no visible capture fragment is present.
		if ((eventSelectionFragment == null) ||
				((manualCapturePeripheralFragment != null) && manualCapturePeripheralFragment.isVisible()) ||
				(eventSelectionFragment != null) && eventSelectionFragment.isVisible()) {
			EventSelectionFragment.EventSelectionCallbacks callbacks =
					new EventSelectionFragment.EventSelectionCallbacks() {
						@Override
						public void onCheckinSelect() {
							LoggerUtil.log(LOG_TAG, "updateOnAuthenticationModeChange EventSelectionFragment onCheckinSelect");
							if (Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ALLOW_VERIFY_BY_CLIENT))) {
								// The type is stored before authenticate because the prompt's
								// success callback reads mEventType, not an argument.
								mEventType = EventType.CHECKIN;
								biometricPrompt.authenticate(promptInfo);
							} else {
								recordEvent(null, null, IdDataSubType.FACE, EventType.CHECKIN, DeviceSettings.getPerson().getEmployeeCode());
							}
						}

						@Override
						public void onCheckoutSelect() {
							LoggerUtil.log(LOG_TAG, "updateOnAuthenticationModeChange EventSelectionFragment onCheckoutSelect");
							if (Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ALLOW_VERIFY_BY_CLIENT))) {
								mEventType = EventType.CHECKOUT;
								biometricPrompt.authenticate(promptInfo);
							} else {
								recordEvent(null, null, IdDataSubType.FACE, EventType.CHECKOUT, DeviceSettings.getPerson().getEmployeeCode());
							}
						}

						@Override
						public void onAccessSelect() {
						}

						@Override
						public void onManualCaptureStartSelect() {
							LoggerUtil.log(LOG_TAG, "updateOnAuthenticationModeChange EventSelectionFragment onManualCaptureStartSelect");
							if (Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ALLOW_VERIFY_BY_CLIENT))) {
								mEventType = null;
								biometricPrompt.authenticate(promptInfo);
							} else {
								recordEvent(null, null, IdDataSubType.FACE, null, DeviceSettings.getPerson().getEmployeeCode());
							}
						}
					};
			// A visible screen is refreshed and restarted with startCapture instead of being
			// replaced.
			if (eventSelectionFragment != null && eventSelectionFragment.isVisible()) {
				eventSelectionFragment.updateView(mBiometricManagerStatus);
				eventSelectionFragment.updateCallbacks(callbacks);
				eventSelectionFragment.startCapture();
			} else {
				eventSelectionFragment = EventSelectionFragment.newInstance(mBiometricManagerStatus, true,
						false, true, callbacks);
				manager.beginTransaction().replace(mFragmentV5Binding.deviceFragment.getId(), eventSelectionFragment,
						EventSelectionFragment.TAG).commit();
			}
		}
	}

	/**
	 * Sets up the device biometric check for personal registration with authentication mode NONE
	 * and ALLOW_VERIFY_BY_CLIENT. It runs only while biometricManager is null, shows a snackbar
	 * for each non-success status, and builds the prompt only on BIOMETRIC_SUCCESS. In every other
	 * configuration it clears the status, manager and prompt info, and hides the snackbar unless
	 * self-enrollment is enabled.
	 */
	private void initializeBuiltInScanners() {
		PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
		if (DeviceSettings.isPersonalRegistration()
				&& peripheralConfiguration.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.NONE
				&& Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ALLOW_VERIFY_BY_CLIENT))) {
			LoggerUtil.log("LOG_TAG", "initializeBuiltInScanners biometricManager is null " + (biometricManager == null));
			if (biometricManager == null) {
				if (snackBar != null) {
					snackBar.dismiss();
				}
				biometricManager = BiometricManager.from(getActivity());
				// Chained assignment: the status is kept boxed in the field for the selection
				// screen and as an int for the switch.
				int biometricStatus = mBiometricManagerStatus = biometricManager.canAuthenticate(BIOMETRIC_WEAK);
				switch (biometricStatus) {
					case BIOMETRIC_SUCCESS:
						LoggerUtil.log("LOG_TAG", "initializeBuiltInScanners BIOMETRIC_SUCCESS");
						break;
					case BIOMETRIC_STATUS_UNKNOWN:
						showSnackBarWithoutAction(R.string.unknown_error_occured);
						LoggerUtil.log("LOG_TAG", "initializeBuiltInScanners BIOMETRIC_STATUS_UNKNOWN.");
						break;
					case BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
						showSnackBarWithoutAction(R.string.security_update_required);
						LoggerUtil.log("LOG_TAG", "initializeBuiltInScanners BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED");
						break;
					case BIOMETRIC_ERROR_UNSUPPORTED:
						showSnackBarWithoutAction(R.string.unknown_error_occured);
						LoggerUtil.log("LOG_TAG", "initializeBuiltInScanners BIOMETRIC_ERROR_UNSUPPORTED");
						break;
					case BIOMETRIC_ERROR_HW_UNAVAILABLE:
						showSnackBarWithoutAction(R.string.fingerprint_hardware_currently_unavailable);
						LoggerUtil.log("LOG_TAG", "initializeBuiltInScanners BIOMETRIC_ERROR_HW_UNAVAILABLE");
						break;
					case BIOMETRIC_ERROR_NONE_ENROLLED:
						showSnackBarWithoutAction(R.string.no_fingerprint_template_found);
						LoggerUtil.log("LOG_TAG", "initializeBuiltInScanners BIOMETRIC_ERROR_NONE_ENROLLED");
						break;
					case BIOMETRIC_ERROR_NO_HARDWARE:
						showSnackBarWithoutAction(R.string.no_fingerprint_hardware_detected);
						LoggerUtil.log("LOG_TAG", "initializeBuiltInScanners BIOMETRIC_ERROR_NO_HARDWARE");
						break;
					default:
						showSnackBarWithoutAction(R.string.unknown_error_occured);
						LoggerUtil.log("LOG_TAG", "initializeBuiltInScanners default Unknown error occured.");
				}

				// Prepares the prompt used to verify the person with the built-in scanner.
				if (mBiometricManagerStatus != null && biometricStatus == BIOMETRIC_SUCCESS) {
					LoggerUtil.log("LOG_TAG", "initializeBuiltInScanners scanner available.");
					// BiometricPrompt delivers its callbacks on this executor, so each callback
					// that touches views or fragments posts to the UI thread first.
					ExecutorService executor = Executors.newSingleThreadExecutor();
					FragmentActivity activity = getActivity();
					biometricPrompt = new BiometricPrompt(activity,
							executor, new BiometricPrompt.AuthenticationCallback() {
						@Override
						public void onAuthenticationError(int errorCode,
														  @NonNull CharSequence errString) {
							super.onAuthenticationError(errorCode, errString);
							// Also reached when the user presses the negative button or dismisses
							// the prompt; the toast shows the code and message, and the screen is
							// restored.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									EventToast.showToast(EventToast.EventToastLevel.ERROR,
											getString(R.string.biomitric_prompt_finger_error, errorCode, errString), getActivity());
									updateAuthenticationMode(true, false);
								}
							});
						}

						@Override
						public void onAuthenticationSucceeded(
								@NonNull BiometricPrompt.AuthenticationResult result) {
							super.onAuthenticationSucceeded(result);
							// Records with the FACE subtype, no template data, the event type
							// stored before the prompt and the registered person's employee code,
							// then restores the screen.
							getActivity().runOnUiThread(() -> {
								recordEvent(null, null, IdDataSubType.FACE,
										mEventType,
										DeviceSettings.getPerson().getEmployeeCode());
								updateAuthenticationMode(true,false);
							});
						}

						@Override
						public void onAuthenticationFailed() {
							// A single failed attempt leaves the prompt open for another try, so
							// it is only logged.
							super.onAuthenticationFailed();
							LoggerUtil.log(LOG_TAG, "Finger is not recognized.");
						}
					});
					// The builder requires negative button text whenever device credential is not
					// among the allowed authenticators, and only BIOMETRIC_WEAK is allowed here.
					promptInfo =
							new BiometricPrompt.PromptInfo.Builder()
									.setTitle(
											getResources()
													.getString(R.string.biometric_propmpt_info_title))
									.setSubtitle("")
									.setDescription(
											getResources()
													.getString(R.string.biometric_propmpt_info_desc))
									.setNegativeButtonText(
											getResources().getString(R.string.msg_cancel))
									.setAllowedAuthenticators(BIOMETRIC_WEAK).build();
				}
			}
		} else {
			LoggerUtil.log("LOG_TAG", "initializeBuiltInScanners ALLOW_VERIFY_BY_CLIENT is disabled.");
			mBiometricManagerStatus = null;
			biometricManager = null;
			promptInfo = null;
			if (snackBar != null && !Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ENABLE_SELF_ENROLLMENT))) {
				snackBar.dismiss();
			}
		}
	}

	/**
	 * Shows an indefinite snackbar in the layout's snackbar area after dismissing any previous
	 * one; it stays until the next call or a dismiss in initializeBuiltInScanners.
	 */
	private void showSnackBarWithoutAction(int messageId) {
		if (snackBar != null) {
			snackBar.dismiss();
		}
		snackBar = Snackbar.make(mFragmentV5Binding.lytSnackbar, getString(messageId),
				BaseTransientBottomBar.LENGTH_INDEFINITE);
		snackBar.show();
	}

	/**
	 * Opens the face capture dialog with this fragment as its callback; still-image capture is off
	 * when contactless finger is enabled. The result arrives in onCameraCaptureComplete, and a
	 * negative answer there comes back through onNegativeButtonClick to start another capture.
	 */
	private void startFaceEnrollCapture() {
		Bundle args = new Bundle();
		args.putBoolean(getString(R.string.image_capture), !AppSettings.isContactlessFingerEnabled(getActivity()));
		args.putBoolean(getString(R.string.stream_capture), false);
		args.putString(getString(R.string.peripheral_type), IdDataSubType.FACE.toString());
		args.putString(getString(R.string.dialog_title), "");
		args.putString(getString(R.string.dialog_hint), "");
		CameraCapturingDialogFragment.faceInstance(this, args)
				.show(getChildFragmentManager(), CameraCapturingDialogFragment.TAG);
	}

	/**
	 * The dialog data carries the biometric type chosen when the confirmation dialog was created,
	 * and face is used when it is absent. Only the self-enroll confirmation tag acts, opening
	 * SelfEnrollFaceActivity with the type in its extras; other tags are ignored.
	 */
	@Override
	public void onPositiveButtonClick(String dialogTag, DialogInterface dialog, DialogData dialogData) {
		BiometricType bioType = dialogData.getData() != null ? (BiometricType) dialogData.getData() : BiometricType.face;
		Bundle args = new Bundle();
		args.putString(getString(R.string.biometric_type), bioType.toString());
		switch (dialogTag) {
			case "SelfEnrollConfirmationDialogFragment_TAG":
				Intent intent = new Intent(getActivity(), SelfEnrollFaceActivity.class);
				intent.putExtras(args);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * A negative answer on the capture-complete dialog restarts face capture; other tags are
	 * ignored.
	 */
	@Override
	public void onNegativeButtonClick(String dialogTag, DialogInterface dialog,
									  DialogData dialogData) {
		switch (dialogTag) {
			case "CaptureCompleteDialogFragment_TAG":
				startFaceEnrollCapture();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDialogDismiss(String dialogTag) {

	}

	/**
	 * Builds the identification data from the peripheral for the given subtype and the optional
	 * raw and template bytes, then checks the device and location before registering. A rooted
	 * device, a missing location or a mock location stops here with a toast and a screen refresh.
	 * Otherwise time-source compliance is attached, and location restrictions decide between the
	 * bypass flow and a direct registerEvent.
	 */
	private void recordEvent(byte[] templateRaw, byte[] templateisoIEC, IdDataSubType idDataSubTypeOrExtractedTemplateData,
							 EventType eventType, String employerCode) {
		EventIdData data = new EventIdData();
		data.setPeripheral(DeviceSettings.getPeripheral(idDataSubTypeOrExtractedTemplateData));
		data.setIdDataSubType(idDataSubTypeOrExtractedTemplateData);
		data.setRawData(templateRaw);
		data.setTemplateData(templateisoIEC);

		if (DeviceUtil.isDeviceRooted(getActivity())) {
			EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.rooted_device_location_warning,
					getActivity());
			updateAuthenticationMode(true, false);
			return;
		}

		// The location arrives asynchronously, so everything after this point runs in the
		// callback.
		LocationService.getLocationManager().getCurrentGPSRequirementLocation(getActivity(), new LocationManager.
				NCheckGPSRequirementLocationUpdateCallback() {
			@Override
			public void GPSRequirementLocationAvailable(NCheckLocation location) {
				if (location == null) {
					EventToast.showToast(EventToast.EventToastLevel.ERROR,
							R.string.failed_to_retrieve_the_location_coordinate, getActivity());
					LoggerUtil.log(LOG_TAG, "recordEvent location is null. failed to record event");
					updateAuthenticationMode(true, false);
				} else {
					NativeGPSTimeValidationService nativeGPSTimeValidationService
							= NativeGPSTimeValidationService.getNativeGPSTimeValidationService();
					TimeValidation timeValidation = nativeGPSTimeValidationService.getGPSTimeDifference();
					if (location.isMock()) {
						EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.mock_location_error,
								getActivity());
						updateAuthenticationMode(true, false);
					} else {
						// Time-source compliance is added only in DETECT or REQUIRED mode. A
						// missing score is sent as 0 against the threshold in both modes.
						// Otherwise the real score is sent; for example, score 40 with threshold
						// 60 under REQUIRED also opens the blocking time-settings dialog, while
						// under DETECT it is only reported.
						if (timeValidation.getTimeValidationRequirement() == PropertyDetectionModes.DETECT ||
								timeValidation.getTimeValidationRequirement() == PropertyDetectionModes.REQUIRED) {
							if (timeValidation.getTimeValidationRequirement() == PropertyDetectionModes.REQUIRED &&
									timeValidation.getScore() == null) {
								Set<Eventlog.ComplianceValue> complianceValues = new HashSet<>();
								complianceValues.add(new Eventlog.ComplianceValue(Eventlog.ComplianceValueType.TIME_SOURCE,
										0, timeValidation.getTimeValidationThreshold()));
								data.setComplianceValues(complianceValues);
							} else if (timeValidation.getTimeValidationRequirement() == PropertyDetectionModes.DETECT &&
									timeValidation.getScore() == null) {
								Set<Eventlog.ComplianceValue> complianceValues = new HashSet<>();
								complianceValues.add(new Eventlog.ComplianceValue(Eventlog.ComplianceValueType.TIME_SOURCE,
										0, timeValidation.getTimeValidationThreshold()));
								data.setComplianceValues(complianceValues);
							} else {
								Set<Eventlog.ComplianceValue> complianceValues = new HashSet<>();
								// getScore() is unboxed here; the two earlier branches have
								// already handled a null score.
								if (timeValidation.getScore() < timeValidation.getTimeValidationThreshold()
										&& timeValidation.getTimeValidationRequirement() == PropertyDetectionModes.REQUIRED) {
									if (getActivity() != null) {
										// closeDialogNotActive stays false while the time dialog
										// is open and returns to true from either button; the
										// registration below still goes ahead.
										mCommonCapturingViewModel.closeDialogNotActive = false;
										mTimeValidationDialog = new MaterialAlertDialogBuilder(getActivity())
												.setTitle(R.string.client_time_chnaged_title)
												.setMessage(R.string.client_time_incorrect_desc)
												.setCancelable(false).setPositiveButton(R.string.ok, (dialog, which) -> {
													mCommonCapturingViewModel.closeDialogNotActive = true;
													Intent timeSettingIntent =
															new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
													// resolveActivity avoids ActivityNotFoundException
													// when no app handles the date-settings intent.
													if (timeSettingIntent.resolveActivity(getActivity().getPackageManager()) != null) {
														startActivity(timeSettingIntent);
													}
												}).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
											mCommonCapturingViewModel.closeDialogNotActive = true;
										}).show();
									}
								}
								Eventlog.ComplianceValue spoofCompliance = new Eventlog.ComplianceValue(Eventlog.ComplianceValueType.TIME_SOURCE,
										timeValidation.getScore(), timeValidation.getTimeValidationThreshold());
								complianceValues.add(spoofCompliance);
								data.setComplianceValues(complianceValues);
							}
						}
						// Outside every allowed area of a restricted configuration the bypass
						// rules apply; otherwise the event is registered without a bypass comment
						// while the fragment is attached.
						if (LocationUtil.isRestricted(DeviceSettings.getRestrictedLocations()) &&
								!LocationUtil.checkInsideRestrictedArea(location, DeviceSettings.getRestrictedLocations())) {
							handleLocationRestrictions(data, location, eventType, employerCode);
						} else {
							if (getActivity() != null) {
								mOfflineDeviceDataViewModel.registerEvent(data, location, eventType, null, employerCode);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * When bypass is allowed, the event type is stored and a comment dialog is shown, titled by
	 * whether a location exists. Without bypass, the event is still registered when a location
	 * source is available for the restriction check; otherwise the screen is restored.
	 */
	private void handleLocationRestrictions(EventIdData data, NCheckLocation location, EventType eventType, String employeeCode) {
		if (LocationUtil.isBypassAllowed(DeviceSettings.getRestrictedLocations())) {
			// Stored because the bypass dialog's submit callback reads mEventType, not this
			// parameter.
			mEventType = eventType;
			if (location != null) {
				showBypassDialog(data, getString(R.string.location_not_inside),
						getString(R.string.enter_bypass_comment), location, employeeCode);
			} else {
				showBypassDialog(data, getString(R.string.location_not_available),
						getString(R.string.enter_bypass_comment), location, employeeCode);
			}
		} else if (getActivity() != null) {
			if (LocationUtil.isLocationSourceAvailableForRestrictionCheck(getActivity())) {
				mOfflineDeviceDataViewModel.registerEvent(data, location, eventType, null, employeeCode);
			} else {
				updateAuthenticationMode(true, false);
			}
		}
	}

	/**
	 * The submit callback registers with the entered comment and the current mEventType; the
	 * cancel callback restores the screen. Nothing is shown once the fragment is detached.
	 */
	private void showBypassDialog(EventIdData data, String title, String hint, NCheckLocation location,
								  String employeeCode) {
		if (getActivity() == null) {
			return;
		}
		LocationByPassDialog.newInstance(getActivity(), title, hint,
				comment -> mOfflineDeviceDataViewModel.registerEvent(data, location, mEventType, comment, employeeCode),
				() -> updateAuthenticationMode(true, false)).show(getChildFragmentManager(), LocationByPassDialog.TAG);
	}

	private void createNotificationChannel() {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists adds no duplicate; only its name and
			// description can change, so running this on every view creation keeps a single
			// channel.
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel("notifyNcheck",
					"ncheckReminderChannel", importance);
			channel.setDescription("channel for ncheck notification");
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			NotificationManager notificationManager = getActivity().getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	public void cameraCaptureComplete(byte[] personImage, byte[] faceImage, IdDataSubType faceRawOrImage) {
		if (playShutter) {
			mPlayer.start();
		}
		if (!DeviceSettings.isPersonalRegistration() && (AppSettings.isMultifaceEnabled(getActivity()))) {
			// Waits for the shutter sound to finish before the group request; if the sound was not
			// started, isPlaying is false and the loop exits at once.
			while (mPlayer.isPlaying()) {
			}
			getActivity().runOnUiThread(() -> mRemoteDataViewModel.getDeviceGroupUsers("", personImage));
		} else {
			getActivity().runOnUiThread(() -> recordEvent(personImage, faceImage, faceRawOrImage, mEventType, null));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		playShutter = AppSettings.isShutterSoundEnabled(getActivity());
		initializeBuiltInScanners();
		updateAuthenticationMode(true, false);
		mPlayer = MediaPlayer.create(getActivity(), R.raw.shutter_sound);
		LocationService.getLocationManager().restartLocationUpdates(getActivity());
		if (DeviceSettings.isRegistered() && !DeviceSettings.isPersonalRegistration()) {
			biometricManager = null;
			mBiometricManagerStatus = null;
		}
		if (WorkHoursTimerUtil.isCompatible(getActivity(), DeviceSettings.getServerVersion())) {
			mDeviceViewModel.updateWorkHourTimer(null, AppSettings.
							getWorkHourRetrievalDateTime(getActivity()),
					mMainActivityViewModel.getPersonWorkHoursSummery());

		}
	}

	@Override
	public void onPause() {
		mPlayer.release();
		biometricManager = null;
		LocationService.getLocationManager().stopLocationUpdates(getActivity());
		if (!getActivity().isDestroyed()) {
			if (mLocationAccuracyDialog != null && mLocationAccuracyDialog.isVisible()) {
				mLocationAccuracyDialog.dismiss();
			}
		}

		// All three feedback dialog kinds share this tag, so one lookup finds whichever is open.
		BaseFeedbackViewFragment feedbackViewFragment = (BaseFeedbackViewFragment)
				getChildFragmentManager().findFragmentByTag
						("FeedbackViewDialogFragment_dialog");
		if (feedbackViewFragment != null && feedbackViewFragment.isDialogOpen()) {
			feedbackViewFragment.dismiss();
		}
		if (!getActivity().isDestroyed()) {
			if (mTimeValidationDialog != null && mTimeValidationDialog.isShowing()) {
				mTimeValidationDialog.dismiss();
			}
		}
		mTimeValidationDialog = null;
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onCameraCaptureComplete(byte[] faceImage) {
		FragmentManager fragmentManager = getChildFragmentManager();
		SelfEnrollCaptureCompleteDialogFragment fragment =
				(SelfEnrollCaptureCompleteDialogFragment) fragmentManager.findFragmentByTag("CaptureCompleteDialogFragment_TAG");
		if (fragment == null) {
			SelfEnrollCaptureCompleteDialogFragment.newInstance(BiometricType.face,
							faceImage)
					.show(getChildFragmentManager(), "CaptureCompleteDialogFragment_TAG");
		}
	}

	@Override
	public void onCameraCaptureDismiss() {

	}
}
