/*
 * Embeds a manual camera capture child fragment in the peripheral capture screen and manages a
 * multi-face mode toggle around it. onViewCreated sets the main-menu enable/disable multi-face
 * items from device and app settings, adds the camera fragment, takes the capturing view model as
 * the camera peripheral, and observes menu clicks. Menu clicks and device-setting changes go
 * through enableMultiFace, which switches the app multi-face setting, resets the MultifaceSession,
 * refreshes the capture button and may restart manual event capturing. mPrevMultiFaceMode holds
 * the last MULTIFACE_MODE device setting seen, so a device update reacts only when that setting
 * changes.
 */
package com.pelnenor.captureutils.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.api.ManualCaptureCompleteCallBack;
import com.pelnenor.captureutils.api.PeripheralCaptureInterface;
import com.pelnenor.captureutils.api.PeripheralStateCallbacks;
import com.pelnenor.captureutils.viewmodel.CapturingViewModel;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.location.NCheckLocation;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;

/**
 * The permission hooks and onCaptureCompleted from the base class are left empty here, so the
 * captured face is delivered only through FaceCaptureComplete.
 */
public class ManualCapturePeripheralFragment extends CapturePeripheralFragment implements ManualCaptureCompleteCallBack, PeripheralStateCallbacks {


    private static final String LOG_TAG = ManualCapturePeripheralFragment.class.getSimpleName();

    /**
     * Set only by newInstance and not stored in the arguments, so it is null in an instance the
     * system re-creates with the no-arg constructor.
     */
    private ManualCaptureCompleteCallBack mManualCaptureCompleteCallBack;

    /**
     * Updated in onViewCreated and on every device update, whether it succeeded or failed.
     */
    private boolean mPrevMultiFaceMode;
    private Integer mIdentifiedPersonType;
    private static final long MANUAL_EVENT_TIMEOUT_GENERAL = 10000;
    private static final long MANUAL_EVENT_TIMEOUT_MULTI_FACE = 15000;

    private Runnable runnableMultiFaceButton;
    private Runnable runnableinfoButton;

    /**
     * The null check and the reset to null let this run on every pause without harm when no timer
     * is active.
     */
    private void closeCountDownTimer() {
        if (mCountDownTimer != null) {
            mFragmentCapturePeripheralBinding.circularProgress.setVisibility(View.GONE);
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * With enableMF true the mode is switched on at once. With it false and a session running,
     * skipDialog true ends the session immediately, and false asks the user first.
     * enableManualCapture decides whether manual event capture is turned off on enabling, or
     * restarted on disabling.
     */
    private void enableMultiFace(boolean enableMF, boolean skipDialog, boolean enableManualCapture) {

        if (enableMF) {
            AppSettings.setMultiFaceMode(getActivity(), true);
            updateCaptureButton(true);

            MultifaceSession.resetSession();
            if (enableManualCapture) {
                // mIsManualCapture is set back to true only by
                // updateManualEventSelectionOnMultiFaceDisabled.
                mCommonCapturingViewModel.mIsManualCapture = false;
            }

        } else { //disable Multiface
            if (MultifaceSession.isIsSessionStarted()) {
                if (skipDialog) {
                    MultifaceSession.resetSession();
                    AppSettings.setMultiFaceMode(getActivity(), false);
                    updateCaptureButton(true);
                    updateManualEventSelectionOnMultiFaceDisabled(enableManualCapture);
                } else {
                    MaterialAlertDialogBuilder dialogBuilder;
                    dialogBuilder = new MaterialAlertDialogBuilder(getActivity());
                    dialogBuilder.setTitle(R.string.exit_multiface_session);
                    // Cancelling the dialog leaves the mode, the session and the menu items
                    // unchanged.
                    dialogBuilder.setMessage(R.string.confirm_cancel_multiface_session).setCancelable(true).setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        MultifaceSession.resetSession();
                        AppSettings.setMultiFaceMode(getActivity(), false);
                        updateCaptureButton(true);
                        updateManualEventSelectionOnMultiFaceDisabled(enableManualCapture);
                        // The menu is updated inside the dialog handler because the
                        // DISABLE_MULTI_FACE observer checks isMultifaceEnabled right after the
                        // dialog is shown, while the mode is still on, and so does not update the
                        // menu itself.
                        mDeviceViewModel.updateMainMenuItemStates(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, true), new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false));
                    });
                    dialogBuilder.show();
                }

            } else {
                AppSettings.setMultiFaceMode(getActivity(), false);
                updateCaptureButton(true);
                updateManualEventSelectionOnMultiFaceDisabled(enableManualCapture);
            }

        }
    }

    /**
     * Only the two bundles go into the arguments, so they survive re-creation while the callback
     * and identifiedPersonType fields do not.
     */
    public static ManualCapturePeripheralFragment newInstance(final ManualCaptureCompleteCallBack manualCaptureCompleteCallBack, Bundle outCaptureDevice, Integer identifiedPersonType, boolean multiFace) {
        ManualCapturePeripheralFragment captureFragment = new ManualCapturePeripheralFragment();
        captureFragment.mManualCaptureCompleteCallBack = manualCaptureCompleteCallBack;
        captureFragment.mIdentifiedPersonType = identifiedPersonType;
        Bundle args = new Bundle();
        args.putBundle("BUNDLE_REGISTER_EVENT", null);
        args.putBundle("BUNDLE_CAPTURE_DEVICE", outCaptureDevice);
        captureFragment.setArguments(args);
        return captureFragment;
    }

    @Override
    protected void continueWithoutPermissionGranted() {

    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returning empty extras means view-model factories get no default entries from this
        // fragment, such as its arguments.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void FaceCaptureComplete(Bitmap face) {
        // A fragment the system re-created reports to the parent fragment that takes the result.
        if (mManualCaptureCompleteCallBack == null && getParentFragment() instanceof ManualCaptureCompleteCallBack) {
            mManualCaptureCompleteCallBack = (ManualCaptureCompleteCallBack) getParentFragment();
        }
        // If there is neither a stored callback nor a matching parent, the face is dropped.
        if (mManualCaptureCompleteCallBack != null) {
            mManualCaptureCompleteCallBack.FaceCaptureComplete(face); //do callback
        }
    }

    @Override
    protected void onCaptureCompleted(final EventIdData _eventData, final IdDataSubType subType, final byte[] Image, final byte[] Template,
                                      final Integer personType, final NCheckLocation pLocation, String Status) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both multi-face menu items are disabled so the main menu stops offering them once this
        // view is gone.
        mDeviceViewModel.updateMainMenuItemStates(
                new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false),
                new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false)
        );
    }

    @Override
    protected void onDeviceUpdateCompleted(boolean success) {
        // On success the peripheral is refreshed, then the MULTIFACE_MODE setting is compared with
        // the previous value. For example, with a previous value of false and a new setting of
        // "true", the capture button is refreshed and updateMultiFaceMode(true) runs.
        // Boolean.parseBoolean reads null or any text other than "true" as false.
        if (success) {
            if (mCameraPeripheral != null) {
                mCameraPeripheral.updatePeripheral();
            }


            // This switches to the UI thread for the toast, the dialog and view updates.
            // getActivity() must be non-null here, so the fragment must still be attached.
            getActivity().runOnUiThread(() -> {
                if (Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.MULTIFACE_MODE)) != mPrevMultiFaceMode) {
                    updateCaptureButton(true);
                    updateMultiFaceMode(Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.MULTIFACE_MODE)));
                }
                mPrevMultiFaceMode = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.MULTIFACE_MODE));
            });
        } else {
            // On failure only the baseline is recorded, so the next successful update compares
            // against the current setting.
            mPrevMultiFaceMode = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.MULTIFACE_MODE));
        }
    }

    @Override
    protected void onGrantPermissionFromAppSetting() {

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
    public void onPause() {
        super.onPause();
        // Cancelling the timer on pause stops its ticks and hides its progress ring while the
        // screen is not visible.
        closeCountDownTimer();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //offer the multiface menu items only for identification with multiface mode enabled
        Integer idType = DeviceSettings.getIdentifyPersonTypes();

        // The items are offered only when all three checks pass and the MULTIFACE_MODE setting is
        // true. The app setting then picks which one is shown. For example, with multi-face
        // already on, only DISABLE_MULTI_FACE is enabled.
        if (idType != null && idType == 1 && !DeviceSettings.isPersonalRegistration()) {
            if (Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.MULTIFACE_MODE)))
            {

                if (AppSettings.isMultifaceEnabled(getActivity())) {
                    mDeviceViewModel.updateMainMenuItemStates(
                            new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false),
                            new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, true)
                    );
                } else {
                    mDeviceViewModel.updateMainMenuItemStates(
                            new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, true),
                            new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false)
                    );
                }
            } else {
                mDeviceViewModel.updateMainMenuItemStates(
                        new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false),
                        new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false)
                );
            }
        } else {
            mDeviceViewModel.updateMainMenuItemStates(
                    new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false),
                    new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false)
            );
        }

        // This hides the sensor section of the shared layout, leaving only the camera container in
        // use.
        mFragmentCapturePeripheralBinding.sensorLayout.sensorLayout.setVisibility(View.GONE);


        // The options for the camera fragment are keyed by string resources. The bottom margin of
        // 200 is added only when manual capture is active at creation time.
        Bundle arguments = new Bundle();

        arguments.putBoolean(getString(R.string.manual_capture), true);
        arguments.putBoolean(getString(R.string.enable_flash), true);
        arguments.putBoolean(getString(R.string.show_info), true);

        if (mCommonCapturingViewModel.mIsManualCapture) {
            arguments.putInt(getString(R.string.button_bottom_margin), 200);
        }


        // This fragment is passed in, and it implements both callback interfaces, so the child's
        // capture result reaches FaceCaptureComplete.
        ManualCameraCaptureFragment cameraFragment = ManualCameraCaptureFragment.newInstance(arguments, this, mMainViewCallBack);

        // replace keeps a single camera fragment in the container if the view is created again.
        getChildFragmentManager()
                .beginTransaction()
                .replace(mFragmentCapturePeripheralBinding.layoutCamera.getId(), cameraFragment, "CameraCaptureDialogFragmentID")
                .commit();


        // The view model is scoped to this fragment. Methods null-check mCameraPeripheral because
        // it is unset until this line runs.
        mCameraPeripheral = (PeripheralCaptureInterface) new ViewModelProvider(this).get(CapturingViewModel.class);

        getResources().getInteger(R.integer.floating_menu_multi_face);

        // This toggles against the current app setting. When a session is running, turning the
        // mode off shows the confirmation dialog.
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

        // This builds an https address from the configured remote host plus a fixed documentation
        // path and opens it with ACTION_VIEW.
        runnableinfoButton = new Runnable() {
            @Override
            public void run() {
                final String externalLinkRegistrationPath = "/documentation/en/clients.html#title-face-capture-view";
                StringBuilder sb = new StringBuilder();
                sb.append("https://");
                sb.append(AppSettings.getRemoteURL(getActivity()));
                sb.append(externalLinkRegistrationPath);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
                startActivity(browserIntent);
            }
        };

        // The baseline is taken at view creation, so the first device update reacts only to a
        // change made after this point.
        mPrevMultiFaceMode = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.MULTIFACE_MODE));

        // The observer is bound to the view lifecycle, so it stops when the view is destroyed.
        // Null items are ignored.
        mDeviceViewModel.captureControlMenuClickListenerLiveData.observe(getViewLifecycleOwner(), menuItemType -> {
            if (menuItemType != null) {
                switch (menuItemType) {
                    case ENABLE_MULTI_FACE:
                        enableMultiFace(true, false, false);
                        mDeviceViewModel.updateMainMenuItemStates(
                                new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false),
                                new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, true)
                        );
                        break;
                    case DISABLE_MULTI_FACE:
                        enableMultiFace(false, false, false);
                        if (!AppSettings.isMultifaceEnabled(getActivity())) {
                            mDeviceViewModel.updateMainMenuItemStates(
                                    new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, true),
                                    new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false)
                            );
                        }
                        break;
                    default:
                        break;
                }
            }
        });


    }

    @Override
    protected void setPeripheralReady(IdDataSubType subType, boolean ready) {
        if (subType == IdDataSubType.FACE) {
            // Connectivity is stored from the peripheral's actual availability, not from the ready
            // flag. The views are refreshed for every subtype.
            DeviceSettings.setConnectivity(IdDataSubType.FACE, (mCameraPeripheral != null && mCameraPeripheral.isAvaialble(IdDataSubType.FACE)));
        }

        updatePeripheralViews(true, false);
    }

    @Override
    protected void updateCustomPeripheralViews(final boolean enable) {


    }

    public void showCaptureButton(boolean show, boolean withEvents) {
        if (mCameraPeripheral != null) {
            mCameraPeripheral.showManualCaptureButton(show, withEvents);
        }

    }


    /**
     * In multi-face mode, outside personal registration, the button is always shown with events.
     * Otherwise its visibility follows the parameter, without events. Every shown caller passes
     * true.
     */
    private void updateCaptureButton(boolean withEventManualMode) {
        if (!DeviceSettings.isPersonalRegistration() && AppSettings.isMultifaceEnabled(getActivity())) { //multiface mode
            showCaptureButton(true, true);
        } else {
            showCaptureButton(withEventManualMode, false);
        }
    }

    private void updateManualEventSelectionOnMultiFaceDisabled(boolean withEventManualMode) {
        // Both ENABLE_MANUAL_EVENTS and the caller's flag must be true. Menu and toggle callers
        // pass false, so only a device-setting change restarts event capturing.
        boolean manualEventSend = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ENABLE_MANUAL_EVENTS));
        if (manualEventSend && withEventManualMode) {
            mCommonCapturingViewModel.mIsManualCapture = true;
            mCommonCapturingViewModel.startEventCapturing(new ObserverLoading<>());


        }
    }

    /**
     * This reacts to a change in the device setting. On disabling, the dialog is skipped, so the
     * change takes effect immediately even during a session, and manual event capture may restart.
     */
    private void updateMultiFaceMode(boolean on) {

        if (on) {

            enableMultiFace(true, false, true);
            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.multiface_enable, getActivity());

            mDeviceViewModel.updateMainMenuItemStates(
                    new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false),
                    new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, true)
            );


        } else {

            enableMultiFace(false, true, true);
            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.multiface_disable, getActivity());

            mDeviceViewModel.updateMainMenuItemStates(
                    new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, true),
                    new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false)
            );
        }


    }


}
