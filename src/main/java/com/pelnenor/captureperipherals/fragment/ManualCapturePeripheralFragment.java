/*
 * Manual capture screen built on CapturePeripheralFragment. When its view is created it sets up
 * the shared capture layout, places either a finger fragment from the registry or a
 * ManualCameraCaptureFragment in the camera frame, and takes the fragment-scoped
 * CapturingViewModel as the camera peripheral. Captures from the camera child and from the
 * external scanner view model both go through cameraCaptureComplete to the completion callback.
 * Multi-face mode is switched from menu events and from device-setting changes seen in
 * onDeviceUpdateCompleted. enableMultiFace changes the app setting, the session and the capture
 * button, and its callers keep the ENABLE/DISABLE menu items in step.
 */
package com.pelnenor.captureperipherals.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.api.ManualCaptureCompleteCallBack;
import com.pelnenor.captureutils.camera.fragment.ManualCameraCaptureFragment;
import com.pelnenor.captureutils.camera.util.CameraUtil;
import com.pelnenor.captureutils.common.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.common.api.PeripheralStateCallbacks;
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.feature.Registry.BiometricPeripheralFeatureRegistry;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.location.NCheckLocation;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;

public class ManualCapturePeripheralFragment extends CapturePeripheralFragment implements ManualCaptureCompleteCallBack, PeripheralStateCallbacks {
    private static final String LOG_TAG = "ManualCapturePeripheralFragment";
    private ManualCaptureCompleteCallBack mManualCaptureCompleteCallBack;
    private boolean mPrevMultiFaceMode;
    private Runnable runnableinfoButton;
    private Runnable runnableMultiFaceButton;
    private static final long MANUAL_EVENT_TIMEOUT_GENERAL = 10000;
    private static final long MANUAL_EVENT_TIMEOUT_MULTI_FACE = 15000;
    private Integer mIdentifiedPersonType;

    /**
     * The callback and person type are kept only in fields, so they are lost if the system
     * re-creates the fragment from its arguments; the callback is then the parent fragment.
     */
    public static ManualCapturePeripheralFragment newInstance(ManualCaptureCompleteCallBack manualCaptureCompleteCallBack, Bundle params, Integer identifiedPersonType, boolean captureReg) {
        ManualCapturePeripheralFragment manualCapturePeripheralFragment = new ManualCapturePeripheralFragment();
        manualCapturePeripheralFragment.mManualCaptureCompleteCallBack = manualCaptureCompleteCallBack;
        manualCapturePeripheralFragment.mIdentifiedPersonType = identifiedPersonType;
        // Puts a null value under the register-event key of the caller's own Bundle, so the key is
        // still present, and then uses that same Bundle object as the arguments, so the caller
        // sees the change.
        params.putBundle("BUNDLE_REGISTER_EVENT", null);
        manualCapturePeripheralFragment.setArguments(params);
        return manualCapturePeripheralFragment;
    }

    @Override
    public void cameraCaptureComplete(byte[] buffer, byte[] bufferProto, IdDataSubType idDataSubType) {
        // Forwards results only when a callback was given to newInstance, or, for a fragment the
        // system re-created, to the parent fragment that takes them.
        if (mManualCaptureCompleteCallBack == null && getParentFragment() instanceof ManualCaptureCompleteCallBack) {
            mManualCaptureCompleteCallBack = (ManualCaptureCompleteCallBack) getParentFragment();
        }
        if (mManualCaptureCompleteCallBack != null) {
            mManualCaptureCompleteCallBack.cameraCaptureComplete(buffer, bufferProto, idDataSubType);
        }
    }

    @Override
    protected void continueWithoutPermissionGranted() {

    }

    @Override
    protected void onDeviceUpdateCompleted(boolean result) {
        // On success the peripheral is refreshed first, and then the multi-face comparison runs on
        // the UI thread because it changes buttons, toasts and menu items.
        if (result) {
            if (mCameraPeripheral != null) {
                mCameraPeripheral.updatePeripheral();
            }
            getActivity().runOnUiThread(() -> {
                // Reacts only to a change against the last value seen. For example, previous false
                // and setting "true" leads to updateMultiFaceMode(true), which turns manual
                // capture off, shows the enable toast and flips the menu. Boolean.parseBoolean
                // reads null or any text other than "true" as false.
                if (Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.MULTIFACE_MODE)) != mPrevMultiFaceMode) {
                    updateCaptureButton(true);
                    updateMultiFaceMode(Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.MULTIFACE_MODE)));
                }
                // Recorded after the comparison so the next update compares against this value;
                // the failure branch below records it too, so a change seen during a failed update
                // is not acted on later.
                mPrevMultiFaceMode = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.MULTIFACE_MODE));
            });
        } else {
            mPrevMultiFaceMode = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.MULTIFACE_MODE));
        }
    }

    @Override
    protected void onGrantPermissionFromAppSetting() {

    }

    @Override
    protected void onCaptureCompleted(EventIdData eventIdData, EventIdData proto, NCheckLocation ncheckLocation, String mappings) {

    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onPermissionRationaleCancelled() {

    }

    @Override
    protected void onPermissionRequiredDialogCancelled() {

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read from DeviceSettings, not from the field set in newInstance.
        Integer identifiedPersonType = DeviceSettings.getIdentifyPersonTypes();

        // Multi-face menu items are offered only when the person type is 1, the device is not in
        // personal registration and the MULTIFACE_MODE device setting is true; the app-level
        // setting then chooses which of the two items is shown.
        if (identifiedPersonType != null && identifiedPersonType == 1 && !DeviceSettings.isPersonalRegistration() && Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.MULTIFACE_MODE))) {
            if (AppSettings.isMultifaceEnabled(getActivity())) {
                mDeviceViewModel.updateMainMenuItemStates(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false), new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, true));
            } else {
                mDeviceViewModel.updateMainMenuItemStates(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, true), new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false));
            }
        } else {
            mDeviceViewModel.updateMainMenuItemStates(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false), new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false));
        }
        // The sensor reading panel from the shared layout is hidden on this screen.
        mFragmentCapturePeripheralBinding.sensorLayout.sensorLayout.setVisibility(View.GONE);

        Bundle captureBundle = new Bundle();

        // Image and stream capture are mutually exclusive, and both are chosen by the
        // contactless-finger app setting.
        captureBundle.putBoolean(getString(R.string.image_capture), !AppSettings.isContactlessFingerEnabled(getActivity()));
        captureBundle.putBoolean(getString(R.string.stream_capture), AppSettings.isContactlessFingerEnabled(getActivity()));
        captureBundle.putBoolean(getString(R.string.enable_flash), true);
        captureBundle.putBoolean(getString(R.string.show_info), true);
        // The type is FINGER if either the app setting or CameraUtil reports contactless finger.
        // The fragment choice below checks only the app setting, so the CameraUtil-only case
        // yields a ManualCameraCaptureFragment with the FINGER type.
        captureBundle.putString(getString(R.string.peripheral_type), (AppSettings.isContactlessFingerEnabled(getActivity()) || CameraUtil.isContactlessFingerEnabled(getActivity())) ? IdDataSubType.FINGER.toString() : IdDataSubType.FACE.toString());
        captureBundle.putBoolean(getString(R.string.show_capture_button), true);
        if (mCommonCapturingViewModel.mIsManualCapture) {
            // Extra bottom margin for the capture button is set only in manual-capture mode;
            // otherwise the child fragment uses its own default.
            captureBundle.putInt(getString(R.string.button_bottom_margin), 200);
        }

        Fragment videoFragment = null;
        if (AppSettings.isContactlessFingerEnabled(getActivity())) {
            videoFragment = BiometricPeripheralFeatureRegistry.createFragment(captureBundle);
        } else {
            videoFragment = ManualCameraCaptureFragment.newInstance(captureBundle, this);
        }
        // replace, not add, means that building the view again swaps the child in the camera frame
        // rather than stacking a second one; commit is asynchronous, so the child is not yet
        // attached when the next line runs.
        getChildFragmentManager().beginTransaction()
                .replace(mFragmentCapturePeripheralBinding.layoutCamera.getId(), videoFragment, "CameraCaptureDialogFragmentID").commit();
        // Scoped to this fragment, so it lives as long as the fragment. Until this line runs,
        // mCameraPeripheral may be null, and showCaptureButton and setPeripheralReady then skip
        // the peripheral.
        mCameraPeripheral = (PeripheralCaptureInterface) new ViewModelProvider(this).get(CapturingViewModel.class);
        // The external scanner hands a read on as a capture of its subtype.
        mExternalScannerCaptureViewModel.getCapturedDataLiveData().observe(getViewLifecycleOwner(), capturedData -> {
            if (capturedData != null) {
                // For a text read the image is null and the text bytes in the platform default
                // charset take the proto slot; otherwise the image and template are passed.
                cameraCaptureComplete(capturedData.getTextData() != null ? null : capturedData.getImage(),
                        capturedData.getTextData() != null ? capturedData.getTextData().getBytes() : capturedData.getTemplate(), capturedData.getmBiometricType());
            }
        });
        final int menuMultiFaceTitle = getResources().getInteger(R.integer.floating_menu_multi_face);
        runnableMultiFaceButton = new Runnable() {
            @Override
            public void run() {
                if (AppSettings.isMultifaceEnabled(getActivity())) {
                    enableMultiFace(false, false, false);
                } else {
                    enableMultiFace(true, false, false);
                }
            }
        };

        runnableinfoButton = new Runnable() {
            @Override
            public void run() {
                String url = "https://" + AppSettings.getRemoteURL(getActivity())
                        + "/documentation/en/clients.html#title-face-capture-view";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        };
        // Baseline for onDeviceUpdateCompleted, so a device update that leaves MULTIFACE_MODE
        // unchanged does not switch the mode.
        mPrevMultiFaceMode = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.MULTIFACE_MODE));

        mDeviceViewModel.captureControlMenuClickListenerLiveData.observe(getViewLifecycleOwner(), (capturingControlMenuTypeEvent) -> {
            if (capturingControlMenuTypeEvent != null) {
                switch ((MenuItemType) capturingControlMenuTypeEvent) {

                    case ENABLE_MULTI_FACE:
                        enableMultiFace(true, false, false);
                        mDeviceViewModel.updateMainMenuItemStates(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false), new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, true));
                        break;
                    case DISABLE_MULTI_FACE:
                        enableMultiFace(false, false, false);
                        // If a session is running, enableMultiFace only shows a confirmation
                        // dialog and the mode is still on here, so the menu is left as is; the
                        // dialog's yes handler updates it instead.
                        if (!AppSettings.isMultifaceEnabled(getActivity())) {
                            mDeviceViewModel.updateMainMenuItemStates(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, true), new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void setPeripheralReady(IdDataSubType idDataSubType, boolean isChangedDevice) {
        if (idDataSubType == IdDataSubType.FACE || idDataSubType == IdDataSubType.FINGER) {
            // Connectivity is written only for FACE and FINGER, and it is false when no peripheral
            // exists yet; the views below are refreshed for every subtype.
            DeviceSettings.setConnectivity(idDataSubType, mCameraPeripheral != null && mCameraPeripheral.isAvaialble(idDataSubType));
        }
        updatePeripheralViews(true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown whenever the fragment leaves the foreground, so it never ticks
        // against a paused screen.
        closeCountDownTimer();
    }

    /**
     * pressedCancel skips the confirmation for a running session, and updateManualEventSelection
     * lets the switch also turn manual capture off on enable or back on on disable. The immediate
     * branches leave the menu items to the caller.
     */
    private void enableMultiFace(boolean enable, boolean pressedCancel, boolean updateManualEventSelection) {
        if (enable) {
            AppSettings.setMultiFaceMode(getActivity(), true);
            updateCaptureButton(true);
            MultifaceSession.resetSession();
            if (updateManualEventSelection) {
                this.mCommonCapturingViewModel.mIsManualCapture = false;
            }
        } else {
            if (MultifaceSession.isIsSessionStarted()) {
                if (pressedCancel) {
                    MultifaceSession.resetSession();
                    AppSettings.setMultiFaceMode(getActivity(), false);
                    updateCaptureButton(true);
                    updateManualEventSelectionOnMultiFaceDisabled(updateManualEventSelection);
                } else {
                    // The setting changes only on "yes". The dialog is cancelable, and dismissing
                    // it leaves multi-face mode and the session untouched.
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                    builder.setTitle(R.string.exit_multiface_session);
                    builder.setMessage(R.string.confirm_cancel_multiface_session)
                            .setCancelable(true)
                            .setPositiveButton(android.R.string.yes,
                                    (dialog, id) -> {
                                        MultifaceSession.resetSession();
                                        AppSettings.setMultiFaceMode(getActivity(), false);
                                        updateCaptureButton(true);
                                        updateManualEventSelectionOnMultiFaceDisabled(updateManualEventSelection);
                                        mDeviceViewModel.updateMainMenuItemStates(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, true), new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false));
                                    });
                    builder.show();
                }
            } else {
                AppSettings.setMultiFaceMode(getActivity(), false);
                updateCaptureButton(true);
                updateManualEventSelectionOnMultiFaceDisabled(updateManualEventSelection);
            }
        }
    }

    private void updateCaptureButton(boolean captureButton) {
        // With multi-face on outside personal registration, the button is always shown with
        // continuous start allowed and the argument is ignored; otherwise the argument is used
        // without continuous start.
        if (!DeviceSettings.isPersonalRegistration() && (AppSettings.isMultifaceEnabled(getActivity()))) {
            showCaptureButton(true, true);
        } else {
            showCaptureButton(captureButton, false);
        }
    }

    private void updateManualEventSelectionOnMultiFaceDisabled(boolean updateManualEventSelection) {
        // Manual capture comes back only when the ENABLE_MANUAL_EVENTS device setting is "true"
        // and the caller asked for it, and event capturing then restarts with a fresh
        // ObserverLoading.
        if (Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ENABLE_MANUAL_EVENTS)) && updateManualEventSelection) {
            this.mCommonCapturingViewModel.mIsManualCapture = true;
            this.mCommonCapturingViewModel.startEventCapturing(new ObserverLoading<>());
        }
    }

    private void closeCountDownTimer() {
        // The null check makes repeated calls harmless, and clearing the field afterwards means
        // the next start has to create a new timer.
        if (mCountDownTimer != null) {
            mFragmentCapturePeripheralBinding.circularProgress.setVisibility(View.GONE);
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void updateMultiFaceMode(boolean isMultiFaceModeOn) {
        if (isMultiFaceModeOn) {
            enableMultiFace(true, false, true);
            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.multiface_enable, getActivity());
            mDeviceViewModel.updateMainMenuItemStates(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false), new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, true));

        } else {
            // pressedCancel is true here, so a running session ends without a dialog, since the
            // device setting has already decided the mode.
            enableMultiFace(false, true, true);
            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.multiface_disable, getActivity());
            mDeviceViewModel.updateMainMenuItemStates(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, true), new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both items are hidden once the view is gone, so the host menu no longer offers
        // multi-face for a screen that no longer exists.
        mDeviceViewModel.updateMainMenuItemStates(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false), new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false));

    }

    @Override
    protected void updateCustomPeripheralViews(boolean isEnabled) {
    }

    public void showCaptureButton(boolean show, boolean canStartContinuously) {
        if (mCameraPeripheral != null) {
            // Does nothing while mCameraPeripheral is unset, which is the case before
            // onViewCreated assigns it.
            mCameraPeripheral.showManualCaptureButton(show, canStartContinuously);
        }
    }
}
