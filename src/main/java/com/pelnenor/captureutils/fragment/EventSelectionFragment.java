/*
 * Shows the event buttons of a capture screen (check-in, check-out, access, or a single manual
 * capture start) and forwards taps to an EventSelectionCallbacks listener. A factory method reads
 * the manual-capture-start setting and the peripheral's allowed events into fields. onViewCreated,
 * and later updateView, combine those fields with the caller's flags and a biometric manager
 * status to decide which buttons are visible. With disable-after-capture set, a tapped button
 * disables itself until startCapture re-enables all four. updateView refreshes the cached settings
 * and redraws only when a compared value has changed.
 */
package com.pelnenor.captureutils.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.K_2;
import androidx.lifecycle.h_2;

import com.pelnenor.captureutils.R_2;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import g0.a_2;

public class EventSelectionFragment extends Fragment {

    public static final String TAG = EventSelectionFragment.class.getSimpleName() + "_TAG";
    private final String LOG_TAG = EventSelectionFragment.class.getSimpleName();
    private Button mBtnCheckin;
    private Button mBtnCheckout;
    private Button mBtnAccess;
    private Button mBtnManualCaptureStart;
    private EventSelectionCallbacks mEventSelectionCallbacks;
    private boolean mDisableButttonsAfterCapture = false;
    private boolean mAccessEventsAllowed = false;
    private boolean mManualCaptureStartAllowed = false;
    private DeviceViewModel mDeviceViewModel;
    /**
     * Null or 0 counts as ready. Any other value hides the check-in, check-out and manual start
     * buttons; the access button does not depend on it.
     */
    private Integer mBiometricManagerStatus;
    /**
     * Snapshots of the peripheral's allowed events; updateView compares them with fresh values to
     * detect a change.
     */
    private boolean mIsAccessAllowed;
    private boolean mIsCheckinAllowed;
    private boolean mIsCheckoutAllowed;
    /**
     * CHECK_IN_CHECKOUT_SELECTION shows the event buttons; any other type shows at most the manual
     * start button.
     */
    private SettingsKey.ManualCaptureStartTypes mManualCaptureStartTypes;

    /**
     * Leaves the biometric manager status null, which counts as ready. accessEventAllowed is
     * unboxed into a boolean field, so it must not be null. Enum valueOf throws
     * IllegalArgumentException when the stored setting is not the name of a
     * ManualCaptureStartTypes constant. Settings are read here, at creation time, not when the
     * view is built.
     */
    @NonNull
    public static EventSelectionFragment newInstance(boolean disableButtonsAfterCapture,
                                                     Boolean accessEventAllowed,
                                                     boolean manualCaptureStartAllowed,
                                                     EventSelectionCallbacks eventSelectionCallbacks) {
        EventSelectionFragment eventSelectionFragment = new EventSelectionFragment();
        eventSelectionFragment.mDisableButttonsAfterCapture = disableButtonsAfterCapture;
        eventSelectionFragment.mAccessEventsAllowed = accessEventAllowed;
        eventSelectionFragment.mManualCaptureStartAllowed = manualCaptureStartAllowed;
        eventSelectionFragment.mEventSelectionCallbacks = eventSelectionCallbacks;
        eventSelectionFragment.mManualCaptureStartTypes =
                SettingsKey.ManualCaptureStartTypes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START));
        PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
        eventSelectionFragment.mIsAccessAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.ACCESS);
        eventSelectionFragment.mIsCheckinAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKIN);
        eventSelectionFragment.mIsCheckoutAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKOUT);
        return eventSelectionFragment;
    }

    /**
     * Same as the other factory, but it also records a biometric manager status. For example,
     * status 3 hides check-in, check-out and manual start until updateView is passed null or 0.
     */
    @NonNull
    public static EventSelectionFragment newInstance(Integer biometricManagerStatus,
                                                     boolean disableButtonsAfterCapture,
                                                     Boolean accessEventAllowed,
                                                     boolean manualCaptureStartAllowed,
                                                     EventSelectionCallbacks eventSelectionCallbacks) {
        EventSelectionFragment eventSelectionFragment = new EventSelectionFragment();
        eventSelectionFragment.mBiometricManagerStatus = biometricManagerStatus;
        eventSelectionFragment.mDisableButttonsAfterCapture = disableButtonsAfterCapture;
        eventSelectionFragment.mAccessEventsAllowed = accessEventAllowed;
        eventSelectionFragment.mManualCaptureStartAllowed = manualCaptureStartAllowed;
        eventSelectionFragment.mEventSelectionCallbacks = eventSelectionCallbacks;
        eventSelectionFragment.mManualCaptureStartTypes =
                SettingsKey.ManualCaptureStartTypes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START));
        PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
        eventSelectionFragment.mIsAccessAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.ACCESS);
        eventSelectionFragment.mIsCheckinAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKIN);
        eventSelectionFragment.mIsCheckoutAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKOUT);
        return eventSelectionFragment;
    }

    @Override
    public a_2 getDefaultViewModelCreationExtras() {
        return h_2.a(this);
    }

    public SettingsKey.ManualCaptureStartTypes getManualCaptureStartTypes() {
        return mManualCaptureStartTypes;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDeviceViewModel = (DeviceViewModel) new K_2(requireActivity()).a(DeviceViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R_2.layout.fragment_event_selection, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBtnCheckin = view.findViewById(R_2.id.btn_checkin);
        mBtnCheckout = view.findViewById(R_2.id.btn_checkout);
        mBtnAccess = view.findViewById(R_2.id.btn_access);
        mBtnManualCaptureStart = view.findViewById(R_2.id.btn_start_capture);
        // Null (first factory) and 0 both count as ready.
        boolean isBiometricManagerStatusReady = mBiometricManagerStatus == null || mBiometricManagerStatus == 0;
        ImageView imgNonBioPhoto = view.findViewById(R_2.id.img_non_bio_photo);
        // For any other application type, the drawable from the layout stays in place.
        if (DeviceSettings.getApplicationType() == Application.BIO_ATTENDANCE) {
            imgNonBioPhoto.setImageDrawable(getResources().getDrawable(R_2.drawable.attend_app_icon_no_bg));
        } else if (DeviceSettings.getApplicationType() == Application.PREMIUM) {
            imgNonBioPhoto.setImageDrawable(getResources().getDrawable(R_2.drawable.admin_app_icon_no_bg));
        }

        // In selection mode, check-in and check-out need both the peripheral permission and a
        // ready status. Access needs the peripheral permission and the caller's access flag, but
        // ignores the status. Example: CHECKIN and ACCESS allowed, status 1, access flag true:
        // only the access button shows.
        if (mManualCaptureStartTypes == SettingsKey.ManualCaptureStartTypes.CHECK_IN_CHECKOUT_SELECTION) {
            mBtnCheckout.setVisibility(mIsCheckoutAllowed && isBiometricManagerStatusReady ? View.VISIBLE : View.GONE);
            mBtnCheckin.setVisibility(mIsCheckinAllowed && isBiometricManagerStatusReady ? View.VISIBLE : View.GONE);
            mBtnAccess.setVisibility(mIsAccessAllowed && mAccessEventsAllowed ? View.VISIBLE : View.GONE);
            mBtnManualCaptureStart.setVisibility(View.GONE);
        } else {
            // In every other mode, only the manual start button can appear, and only when the
            // caller allowed it and the status is ready.
            mBtnManualCaptureStart.setVisibility(mManualCaptureStartAllowed && isBiometricManagerStatusReady ? View.VISIBLE : View.GONE);
            mBtnCheckout.setVisibility(View.GONE);
            mBtnCheckin.setVisibility(View.GONE);
            mBtnAccess.setVisibility(View.GONE);
        }

        // Each of the four listeners does nothing while no callbacks are set. With
        // disable-after-capture on, the tapped button is disabled before its callback fires and
        // stays disabled until startCapture. The other buttons stay enabled.
        mBtnCheckin.setOnClickListener(v -> {
            if (mEventSelectionCallbacks != null) {
                if (mDisableButttonsAfterCapture) {
                    mBtnCheckin.setEnabled(false);
                }
                mEventSelectionCallbacks.onCheckinSelect();
            }
        });

        mBtnCheckout.setOnClickListener(v -> {
            if (mEventSelectionCallbacks != null) {
                if (mDisableButttonsAfterCapture) {
                    mBtnCheckout.setEnabled(false);
                }
                mEventSelectionCallbacks.onCheckoutSelect();
            }
        });

        mBtnAccess.setOnClickListener(v -> {
            if (mEventSelectionCallbacks != null) {
                if (mDisableButttonsAfterCapture) {
                    mBtnAccess.setEnabled(false);
                }
                mEventSelectionCallbacks.onAccessSelect();
            }
        });

        mBtnManualCaptureStart.setOnClickListener(v -> {
            if (mEventSelectionCallbacks != null) {
                if (mDisableButttonsAfterCapture) {
                    mBtnManualCaptureStart.setEnabled(false);
                }
                mEventSelectionCallbacks.onManualCaptureStartSelect();
            }
        });
    }

    /**
     * Re-enables all four buttons. It uses the button fields assigned in onViewCreated, so it must
     * be called only after the view is created.
     */
    public void startCapture() {
        mBtnCheckin.setEnabled(true);
        mBtnCheckout.setEnabled(true);
        mBtnAccess.setEnabled(true);
        mBtnManualCaptureStart.setEnabled(true);
    }

    /**
     * Replaces the listener used by all four buttons; passing null makes taps do nothing.
     */
    public void updateCallbacks(EventSelectionCallbacks eventSelectionCallbacks) {
        mEventSelectionCallbacks = eventSelectionCallbacks;
    }

    /**
     * Reads the current settings and compares them with the cached fields, then overwrites the
     * cache either way. Visibility is recomputed only when a compared value differed, using the
     * same rules as onViewCreated. In that case the button fields from onViewCreated must already
     * be set.
     */
    public void updateView(Integer biometricManagerStatus) {
        PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
        boolean isAccessAllowed = this.mIsAccessAllowed;
        // Change in access events counts only when access events are allowed, and any change in start
        // type counts. The status is compared with == on Integer, which
        // checks identity rather than value.
        boolean isNothingChanged = ((isAccessAllowed == peripheralConfiguration.getAllowedEventsList().contains(EventType.ACCESS)) || !mAccessEventsAllowed)
                && (mIsCheckinAllowed == peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKIN))
                && (mIsCheckoutAllowed == peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKOUT))
                && (mManualCaptureStartTypes == SettingsKey.ManualCaptureStartTypes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START)))
                && mBiometricManagerStatus == biometricManagerStatus;
        // The cache is refreshed even when nothing changed, so the next call compares against
        // these values.
        this.mIsAccessAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.ACCESS);
        this.mIsCheckinAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKIN);
        this.mIsCheckoutAllowed = peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKOUT);
        this.mManualCaptureStartTypes = SettingsKey.ManualCaptureStartTypes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START));
        this.mBiometricManagerStatus = biometricManagerStatus;

        boolean isBiometricManagerStatusReady = mBiometricManagerStatus == null || mBiometricManagerStatus == 0;
        // Example: events and start type unchanged while the status goes from 0 to 2. The
        // comparison fails, the cache takes 2, and check-in, check-out and manual start are
        // hidden.
        if (!isNothingChanged) {
            if (mManualCaptureStartTypes == SettingsKey.ManualCaptureStartTypes.CHECK_IN_CHECKOUT_SELECTION) {
                mBtnCheckout.setVisibility(mIsCheckoutAllowed && isBiometricManagerStatusReady ? View.VISIBLE : View.GONE);
                mBtnCheckin.setVisibility(mIsCheckinAllowed && isBiometricManagerStatusReady ? View.VISIBLE : View.GONE);
                mBtnAccess.setVisibility(mIsAccessAllowed && mAccessEventsAllowed ? View.VISIBLE : View.GONE);
                mBtnManualCaptureStart.setVisibility(View.GONE);
            } else {
                mBtnManualCaptureStart.setVisibility(mManualCaptureStartAllowed && isBiometricManagerStatusReady ? View.VISIBLE : View.GONE);
                mBtnCheckout.setVisibility(View.GONE);
                mBtnCheckin.setVisibility(View.GONE);
                mBtnAccess.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the host; each method is invoked from the click listener of the matching
     * button.
     */
    public interface EventSelectionCallbacks {

        public void onCheckinSelect();

        public void onCheckoutSelect();

        public void onAccessSelect();

        public void onManualCaptureStartSelect();
    }
}
