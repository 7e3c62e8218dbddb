/*
 * Fragment that shows either check-in, check-out and access buttons or a single manual capture
 * start button, and passes clicks to an EventSelectionCallbacks listener. The newInstance
 * factories copy flags and the listener into fields, then read the allowed events list and the
 * manual capture start type from DeviceSettings. onViewCreated binds the buttons and chooses which
 * group is visible from that type. A non-zero biometric manager status hides check-in, check-out
 * and start, but not access. Buttons may disable themselves on click until startCapture enables
 * them again. updateView re-reads the settings and redraws only when something relevant has
 * changed.
 */
package com.pelnenor.captureutils.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.captureutils.R;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

public class EventSelectionFragment extends Fragment {

	public static final String TAG = EventSelectionFragment.class.getSimpleName() + "_TAG";
	private final String LOG_TAG = EventSelectionFragment.class.getSimpleName();
	/**
	 * When true, each button disables itself on click and stays disabled until startCapture.
	 */
	private boolean mDisableButttonsAfterCapture = false;
	/**
	 * A second gate for the access button: it shows only when this is true and ACCESS is in the
	 * allowed events list.
	 */
	private boolean mAccessEventsAllowed = false;
	/**
	 * Gate for the manual capture start button, combined with biometric availability.
	 */
	private boolean mManualCaptureStartAllowed = false;
	/**
	 * These three flags snapshot the allowed events list at creation; updateView compares them
	 * with the current list to decide whether to redraw, then refreshes them.
	 */
	private boolean mIsAccessAllowed;
	private boolean mIsCheckinAllowed;
	private boolean mIsCheckoutAllowed;

	private Button mBtnCheckin;
	private Button mBtnCheckout;
	private Button mBtnAccess;
	private Button mBtnManualCaptureStart;
	/**
	 * Only CHECK_IN_CHECKOUT_SELECTION shows the event buttons; any other value, including null,
	 * shows the start button instead.
	 */
	private SettingsKey.ManualCaptureStartTypes mManualCaptureStartTypes;
	/**
	 * May be null, in which case clicks do nothing. It is set by newInstance or replaced by
	 * updateCallbacks.
	 */
	private EventSelectionCallbacks mEventSelectionCallbacks;
	private DeviceViewModel mDeviceViewModel;
	/**
	 * Null, as left by the first factory, or 0 means biometrics are available; any other value
	 * hides the biometric buttons.
	 */
	private Integer mBiometricManagerStatus;

	/**
	 * Leaves every flag false and the listener, mode and status null; only the newInstance
	 * factories fill them in.
	 */
	public EventSelectionFragment() {
	}

	public static EventSelectionFragment newInstance(boolean disableCaptureButttons, Boolean accessEventsAllowed, boolean isManualCaptureStartAllowed, EventSelectionCallbacks eventSelectionCallbacks) {
		EventSelectionFragment fragment = new EventSelectionFragment();
		fragment.mDisableButttonsAfterCapture = disableCaptureButttons;
		// accessEventsAllowed is a Boolean that is unboxed here, so passing null throws
		// NullPointerException.
		fragment.mAccessEventsAllowed = accessEventsAllowed;
		fragment.mManualCaptureStartAllowed = isManualCaptureStartAllowed;
		fragment.mEventSelectionCallbacks = eventSelectionCallbacks;
		// Enum.valueOf throws if the stored setting is null or names no ManualCaptureStartTypes
		// constant, so creation fails on such a setting.
		fragment.mManualCaptureStartTypes = SettingsKey.ManualCaptureStartTypes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START));
		PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();

		// An event type absent from the configured list leaves its flag false, which hides its
		// button.
		fragment.mIsAccessAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.ACCESS);
		fragment.mIsCheckinAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKIN);
		fragment.mIsCheckoutAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKOUT);

		return fragment;
	}

	/**
	 * Same as the other factory but also records the biometric manager status, which decides
	 * whether the biometric buttons can appear.
	 */
	public static EventSelectionFragment newInstance(Integer biometricManagerStatus, boolean disableCaptureButttons,
													 Boolean accessEventsAllowed, boolean isManualCaptureStartAllowed, EventSelectionCallbacks eventSelectionCallbacks) {
		EventSelectionFragment fragment = new EventSelectionFragment();
		fragment.mBiometricManagerStatus = biometricManagerStatus;
		fragment.mDisableButttonsAfterCapture = disableCaptureButttons;
		fragment.mAccessEventsAllowed = accessEventsAllowed;
		fragment.mManualCaptureStartAllowed = isManualCaptureStartAllowed;
		fragment.mEventSelectionCallbacks = eventSelectionCallbacks;
		fragment.mManualCaptureStartTypes = SettingsKey.ManualCaptureStartTypes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START));
		PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();

		fragment.mIsAccessAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.ACCESS);
		fragment.mIsCheckinAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKIN);
		fragment.mIsCheckoutAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKOUT);

		return fragment;
	}

	/**
	 * Returns the mode last read by a factory or by updateView.
	 */
	public SettingsKey.ManualCaptureStartTypes getManualCaptureStartTypes() {
		return mManualCaptureStartTypes;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_event_selection, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtnCheckin = view.findViewById(R.id.btn_checkin);
		mBtnCheckout = view.findViewById(R.id.btn_checkout);
		mBtnAccess = view.findViewById(R.id.btn_access);
		mBtnManualCaptureStart = view.findViewById(R.id.btn_start_capture);

		// a status of 0 (or none given) means biometrics are available
		boolean isBiometricAvailable = true;
		if (mBiometricManagerStatus != null && (mBiometricManagerStatus.intValue() != 0)) {
			isBiometricAvailable = false;
		}

		ImageView mImgNonBioPhoto = view.findViewById(R.id.img_non_bio_photo);

		// Any other application type keeps the image the layout inflated.
		if (DeviceSettings.getApplicationType() == Application.BIO_ATTENDANCE) {
			mImgNonBioPhoto.setImageDrawable(getResources().getDrawable(R.drawable.attend_app_icon_no_bg));
		} else if (DeviceSettings.getApplicationType() == Application.PREMIUM) {
			mImgNonBioPhoto.setImageDrawable(getResources().getDrawable(R.drawable.admin_app_icon_no_bg));
		}

		// Access is gated by mAccessEventsAllowed rather than by biometric availability. For
		// example, with status 1 and all three events allowed, only the access button is visible.
		if (mManualCaptureStartTypes == SettingsKey.ManualCaptureStartTypes.CHECK_IN_CHECKOUT_SELECTION) {
			mBtnCheckout.setVisibility(mIsCheckoutAllowed && isBiometricAvailable ? View.VISIBLE : View.GONE);
			mBtnCheckin.setVisibility(mIsCheckinAllowed && isBiometricAvailable ? View.VISIBLE : View.GONE);
			mBtnAccess.setVisibility(mIsAccessAllowed && mAccessEventsAllowed ? View.VISIBLE : View.GONE);
			mBtnManualCaptureStart.setVisibility(View.GONE);

		} else {
			mBtnManualCaptureStart.setVisibility(mManualCaptureStartAllowed && isBiometricAvailable ? View.VISIBLE : View.GONE);
			mBtnCheckout.setVisibility(View.GONE);
			mBtnCheckin.setVisibility(View.GONE);
			mBtnAccess.setVisibility(View.GONE);
		}

		// Each listener disables only its own button and then notifies the listener. With no
		// listener set, the click neither disables the button nor calls anything.
		mBtnCheckin.setOnClickListener(view1 -> {
			if (mEventSelectionCallbacks != null) {
				if (mDisableButttonsAfterCapture) {
					mBtnCheckin.setEnabled(false);
				}
				mEventSelectionCallbacks.onCheckinSelect();
			}
		});

		mBtnCheckout.setOnClickListener(view1 -> {
			if (mEventSelectionCallbacks != null) {
				if (mDisableButttonsAfterCapture) {
					mBtnCheckout.setEnabled(false);
				}
				mEventSelectionCallbacks.onCheckoutSelect();
			}
		});

		mBtnAccess.setOnClickListener(view1 -> {
			if (mEventSelectionCallbacks != null) {
				if (mDisableButttonsAfterCapture) {
					mBtnAccess.setEnabled(false);
				}
				mEventSelectionCallbacks.onAccessSelect();
			}
		});

		mBtnManualCaptureStart.setOnClickListener(view1 -> {
			if (mEventSelectionCallbacks != null) {
				if (mDisableButttonsAfterCapture) {
					mBtnManualCaptureStart.setEnabled(false);
				}
				mEventSelectionCallbacks.onManualCaptureStartSelect();
			}
		});
	}

	/**
	 * Enables all four buttons whatever their visibility. The buttons are only assigned in
	 * onViewCreated, so calling this earlier throws NullPointerException.
	 */
	public void startCapture() {
		mBtnCheckin.setEnabled(true);
		mBtnCheckout.setEnabled(true);
		mBtnAccess.setEnabled(true);
		mBtnManualCaptureStart.setEnabled(true);
	}

	/**
	 * Takes effect on the next click, because the click listeners read this field at click time.
	 */
	public void updateCallbacks(EventSelectionCallbacks eventSelectionCallbacks) {
		mEventSelectionCallbacks = eventSelectionCallbacks;
	}

	public void updateView(Integer biometricManagerStatus) {

		// The change test below must run before the snapshot fields are overwritten, because it
		// compares the stored values with the current settings and the new status.
		PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
		// && binds tighter than ||, so the access change counts only when its own flag is set; any
		// capture start type change counts.
		boolean isViewUpdateNeeded = mIsAccessAllowed != peripheralConfiguration.getAllowedEventsList().contains(EventType.ACCESS)
				&& mAccessEventsAllowed
				|| mIsCheckinAllowed != peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKIN)
				|| mIsCheckoutAllowed != peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKOUT)
				|| mManualCaptureStartTypes != SettingsKey.ManualCaptureStartTypes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START))
				|| mBiometricManagerStatus != biometricManagerStatus;

		// The snapshots are refreshed even when no redraw follows. For example, if ACCESS is
		// dropped while mAccessEventsAllowed is false, nothing is redrawn, but the access button
		// was already GONE.
		mIsAccessAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.ACCESS);
		mIsCheckinAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKIN);
		mIsCheckoutAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKOUT);
		mManualCaptureStartTypes = SettingsKey.ManualCaptureStartTypes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START));
		mBiometricManagerStatus = biometricManagerStatus;

		boolean isBiometricAvailable = true;
		if (mBiometricManagerStatus != null && (mBiometricManagerStatus.intValue() != 0)) {
			isBiometricAvailable = false;
		}

		// These visibility rules repeat those in onViewCreated; both places must be changed
		// together to stay consistent.
		if (isViewUpdateNeeded) {
			if (mManualCaptureStartTypes == SettingsKey.ManualCaptureStartTypes.CHECK_IN_CHECKOUT_SELECTION) {
				mBtnCheckout.setVisibility(mIsCheckoutAllowed && isBiometricAvailable ? View.VISIBLE : View.GONE);
				mBtnCheckin.setVisibility(mIsCheckinAllowed && isBiometricAvailable ? View.VISIBLE : View.GONE);
				mBtnAccess.setVisibility(mIsAccessAllowed && mAccessEventsAllowed ? View.VISIBLE : View.GONE);
				mBtnManualCaptureStart.setVisibility(View.GONE);
			} else {
				mBtnManualCaptureStart.setVisibility(mManualCaptureStartAllowed && isBiometricAvailable ? View.VISIBLE : View.GONE);
				mBtnCheckout.setVisibility(View.GONE);
				mBtnCheckin.setVisibility(View.GONE);
				mBtnAccess.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Implemented by the host. Each method is called once per click on its matching button while a
	 * listener is set.
	 */
	public interface EventSelectionCallbacks {
		void onCheckoutSelect();

		void onCheckinSelect();

		void onAccessSelect();

		void onManualCaptureStartSelect();
	}
}
