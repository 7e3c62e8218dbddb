/*
 * Hosts the client-mode screen in one child container. On view creation it shows either a kiosk
 * web view or a V5Fragment, and it swaps in the kiosk or recent events when the device menu
 * reports a click. While started, it runs the offline device sync task. On each successful result
 * it stores the device view, notifies the visible V5Fragment and the main callbacks, and
 * refreshes, pops or reopens the kiosk when the kiosk URL or config changed. The children are
 * found by the tags "WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT" and "V5Fragment_TAG", and their callbacks
 * into this fragment are cleared in onDestroy.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.ScheduleFilterData;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.dialog.visitor.VisitorAppointmentDialogFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.KioskUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.commonutils.viewmodel.OfflineDeviceDataViewModel;
import com.pelnenor.ncheckcloud.BuildConfig;
import com.pelnenor.ncheckcloud.databinding.FragmentClientModeControlBinding;
import com.pelnenor.ncheckcloud.ui.MainFragmentCallbacks;
import com.pelnenor.ncheckcloud.util.NotificationUtil;
import com.pelnenor.recentevents.fragment.RecentEventManageFragment;
import com.pelnenor.recentevents.viewmodel.OperatorControlViewModel;
import com.pelnenor.remote.viewmodel.RemoteDataViewModel;
import com.pelnenor.uiutils.fragment.ClientModeBaseFragment;
import com.pelnenor.webcontrolpanelutil.fragment.WebViewFragment;
import com.pelnenor.webcontrolpanelutil.viewmodel.WebViewViewModel;

import java.util.Date;

import org.json.JSONObject;

public class ClientModeControlFragment extends ClientModeBaseFragment implements WebViewFragment.WebViewCallback {
    public static final String TAG = ClientModeControlFragment.class.getSimpleName() + "_TAG";
    private static final String LOG_TAG = ClientModeControlFragment.class.getSimpleName();
    private FragmentClientModeControlBinding mFragmentClientModeControlBinding;
    private RemoteDataViewModel mRemoteDataViewModel;
    private OfflineDeviceDataViewModel mOfflineDeviceDataViewModel;
    private OperatorControlViewModel mOperatorControlViewModel;
    private MainFragmentCallbacks mMainFragmentCallbacks;
    /**
     * Filled from the kiosk URL setting in onViewCreated, then replaced only when a sync detects a
     * kiosk change; it is compared case-insensitively with each newly synced URL.
     */
    private String mKioskUrl = "";
    /**
     * Stays null until the first sync that changes kiosk settings, so that sync's config
     * comparison runs against null.
     */
    private JSONObject mKioskConfigJson = null;
    private CommonCapturingViewModel mCommonCapturingViewModel;
    private DeviceViewModel mDeviceViewModel;

    /**
     * The callback is kept only in a field, not in the argument bundle, so only instances built
     * through this method have it set.
     */
    public static ClientModeControlFragment newInstance(MainFragmentCallbacks callback) {
        ClientModeControlFragment fragment = new ClientModeControlFragment();
        fragment.mMainFragmentCallbacks = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isContactlessEnabled = AppSettings.isContactlessFingerEnabled(getActivity());
        // These three view models are scoped to this fragment, while the next two are scoped to
        // the activity, so capture and device state are shared with other fragments of that
        // activity.
        mRemoteDataViewModel = new ViewModelProvider(this).get(RemoteDataViewModel.class);
        mOfflineDeviceDataViewModel = new ViewModelProvider(this).get(OfflineDeviceDataViewModel.class);
        mOperatorControlViewModel = new ViewModelProvider(this).get(OperatorControlViewModel.class);
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentClientModeControlBinding = FragmentClientModeControlBinding.inflate(inflater, container, false);
        return mFragmentClientModeControlBinding.getRoot();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped with the view, so any code that uses it must run only between
        // onCreateView and onDestroyView.
        mFragmentClientModeControlBinding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the child kiosk and V5 screen from callbacks into this fragment; each lookup
        // returns null when that child was never added.
        VisitorWebViewFragment visitorWebViewFragment = (VisitorWebViewFragment) getChildFragmentManager().findFragmentByTag("WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT");
        if (visitorWebViewFragment != null) {
            visitorWebViewFragment.setCallback(null);
        }
        V5Fragment v5Fragment = (V5Fragment) getChildFragmentManager().findFragmentByTag("V5Fragment_TAG");
        if (v5Fragment != null) {
            v5Fragment.setVisitorCallbacks(null);
            v5Fragment.setMainFragmentCallbacks(null);
        }
    }

    @Override
    public void hideAttendentOperaion() {
        //Nothing to do
    }

    @Override
    public void updateAttendant(boolean isAttendantLoggedIn) {
        //Nothing to do
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned before the base onViewCreated runs, so mTopAppBar is already in place when the
        // base implementation executes.
        mTopAppBar = mFragmentClientModeControlBinding.viewAppBar.topAppBar;
        super.onViewCreated(view, savedInstanceState);
        mKioskUrl = DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_URL);
        // The kiosk opens directly when a non-empty kiosk URL is set on an old employee device, or
        // when identify person types is exactly 0 (&& binds tighter than ||). For example, an
        // empty URL with types 0 opens the kiosk, while an empty URL with types null shows
        // V5Fragment.
        boolean showKioskWebview = (mKioskUrl != null && !mKioskUrl.isEmpty()) && DeviceSettings.getDevice(BuildConfig.VERSION_NAME).isOldEmployeeDevice();
        if (showKioskWebview || DeviceSettings.getIdentifyPersonTypes() != null && DeviceSettings.getIdentifyPersonTypes() == 0) {
            openRegistrationKiosk();
        } else {
            // V5Fragment receives a callback that opens the appointment dialog for a captured face
            // image.
            V5Fragment fragment = V5Fragment.newInstance(mMainFragmentCallbacks, new VisitorCallbacks() {
                @Override
                public void onAppointmentCreate(byte[] faceImage) {
                    VisitorAppointmentDialogFragment visitorAppointmentDialogFragment = VisitorAppointmentDialogFragment.newInstance(faceImage, false, BuildConfig.VERSION_NAME);
                    visitorAppointmentDialogFragment.setClickEvents(new VisitorAppointmentDialogFragment.ClickEvents() {
                        @Override
                        public void onCreateAppointment() {
                            visitorAppointmentDialogFragment.dismiss();
                            // The schedule filter covers only today: from and to are both the
                            // current date in YMD format, and scheduleId is empty.
                            ScheduleFilterData data = new ScheduleFilterData();
                            data.scheduleId = "";
                            data.from = DateUtil.getYMDFormat().format(new Date());
                            data.to = DateUtil.getYMDFormat().format(new Date());
                            VisitorWebViewFragment visitorWebViewFragment = VisitorWebViewFragment.newInstance(WebViewViewModel.BROWSE_KIOSK, faceImage, data);
                            // Unlike the kiosk opened from openRegistrationKiosk, this web view
                            // closes itself when the flow completes.
                            visitorWebViewFragment.setCloseWebViewOnCompleted(true);
                            visitorWebViewFragment.setCallback(ClientModeControlFragment.this);
                            getChildFragmentManager()
                                    .beginTransaction()
                                    .replace(mFragmentClientModeControlBinding.fragmentHolder.getId(), visitorWebViewFragment, "WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT")
                                    .commit();
                            getChildFragmentManager().popBackStack();
                        }

                        @Override
                        public void onCancel() {
                            visitorAppointmentDialogFragment.dismiss();
                        }

                        @Override
                        public void onClose() {
                            //Not required
                        }

                        @Override
                        public void onScanPass() {
                            //Not required
                        }
                    });
                    // The dialog is shown through the child fragment manager, so it belongs to
                    // this fragment.
                    visitorAppointmentDialogFragment.show(getChildFragmentManager(), "VisitorAppointmentDialogFragment_TAG");
                }
            });
            // Added without a back-stack entry, so V5Fragment is the base screen that later
            // popBackStack calls return to.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(mFragmentClientModeControlBinding.fragmentHolder.getId(), fragment, "V5Fragment_TAG")
                    .commit();
        }
        // The registration kiosk menu item is always enabled, and each attendant login change sets
        // it again.
        UpdateMenuItemState(new MenuItemState(MenuItemType.REGISTRATION_KIOSK, true));
        updateEventsTabVisibility();
        mCommonCapturingViewModel.getAttendantLoggedinLiveData().observe(getViewLifecycleOwner(), isAttedantLoggedin -> {
            UpdateMenuItemState(new MenuItemState(MenuItemType.REGISTRATION_KIOSK, true));
            // When the attendant logs out while the kiosk is visible, the kiosk is popped off the
            // back stack.
            if (!(Boolean) isAttedantLoggedin && isRegistrationKioskOpen()) {
                getChildFragmentManager().popBackStack();
            }
        });

        mDeviceViewModel.captureControlMenuClickListenerLiveData.observe(getViewLifecycleOwner(), menuItemType -> {
            // Null clicks are ignored, and menu types other than these two fall through the switch
            // with no action.
            if (menuItemType != null) {
                switch ((MenuItemType) menuItemType) {
                    case REGISTRATION_KIOSK:
                        openRegistrationKiosk();
                        break;
                    case SEE_RECENT_EVENTS:
                        // Recent events is put on the back stack, so a pop returns to the screen
                        // beneath it.
                        RecentEventManageFragment fragment = RecentEventManageFragment.newInstance();
                        getChildFragmentManager()
                                .beginTransaction()
                                .replace(mFragmentClientModeControlBinding.fragmentHolder.getId(), fragment, RecentEventManageFragment.TAG)
                                .addToBackStack(null)
                                .commit();
                        break;
                }
            }
        });
    }

    /**
     * Returns true only when a recent-events child exists and is currently visible.
     */
    private boolean isRecentEventFragmentOpen() {
        RecentEventManageFragment recentEventsFragment = (RecentEventManageFragment) getChildFragmentManager().findFragmentByTag(RecentEventManageFragment.TAG);
        return recentEventsFragment != null && recentEventsFragment.isVisible();
    }

    private boolean isRegistrationKioskOpen() {
        VisitorWebViewFragment fragment = (VisitorWebViewFragment) getChildFragmentManager().findFragmentByTag("WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT");
        return fragment != null && fragment.isVisible();
    }

    private void openRegistrationKiosk() {
        VisitorWebViewFragment visitorWebViewFragment = (VisitorWebViewFragment) getChildFragmentManager().findFragmentByTag("WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT");
        // A new kiosk is built unless a tagged web view is already visible and reports isKiosk.
        // This avoids stacking a duplicate kiosk on top of the one showing.
        if (visitorWebViewFragment == null || !visitorWebViewFragment.isVisible() || !visitorWebViewFragment.isKiosk()) {
            visitorWebViewFragment = VisitorWebViewFragment.newInstance(WebViewViewModel.BROWSE_KIOSK, false, null);
            // Stays open after completion and leaves only through popBackStack, for example on
            // logout, a cleared URL or onTerminateWebView.
            visitorWebViewFragment.setCloseWebViewOnCompleted(false);
            visitorWebViewFragment.setCallback(this);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(mFragmentClientModeControlBinding.fragmentHolder.getId(), visitorWebViewFragment, "WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT")
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void updateEventsTabVisibility() {
        // Boolean.parseBoolean returns false for null or any text other than "true"
        // (case-insensitive), so a missing setting leaves the user list shown.
        boolean isUserListHidden = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.HIDE_USERLIST));
        // The events tab is visible when the user list is shown and identify person types is null
        // or non-zero. For example, types 0 hides it, and types null or 2 shows it.
        boolean isEventsTabVisible = !isUserListHidden && (DeviceSettings.getIdentifyPersonTypes() != null && DeviceSettings.getIdentifyPersonTypes() != 0 || DeviceSettings.getIdentifyPersonTypes() == null);
        UpdateMenuItemState(new MenuItemState(MenuItemType.SEE_RECENT_EVENTS, isEventsTabVisible));
        // Hiding the tab also closes recent events if it is on screen.
        if (!isEventsTabVisible && isRecentEventFragmentOpen()) {
            getChildFragmentManager().popBackStack();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //Code for Offline Device
        mOfflineDeviceDataViewModel.startSyncDeviceTask(false, BuildConfig.VERSION_NAME, 3, 300);
        // An observer is registered on each start, and onStop removes observers, so repeated
        // starts do not stack duplicate observers.
        mOfflineDeviceDataViewModel.getSyncDeviceLiveData().observe(getViewLifecycleOwner(), resultAndRole -> {
            // Continues only with a non-null response whose status is SUCCESS; other results are
            // ignored.
            if (!(resultAndRole.first == null || resultAndRole.first.getStatusCode() != NCheckResponseStatus.SUCCESS)) {
                DeviceView deviceView = (DeviceView) resultAndRole.first.getReturnValue();
                // The notification check runs only when the device view carries both the last
                // event log and the person's current status.
                if (deviceView.getLastEventlog() != null && deviceView.getPersonCurrentStatus() != null) {
                    NotificationUtil.checkAndUpdate(getActivity(), deviceView.getLastEventlog(), AppSettings.isCheckOutNotificationEnabled(getActivity()));
                }
                try {
                    // The returned flag decides whether menus, the events tab and the kiosk are
                    // re-evaluated below.
                    boolean isUpdated = DeviceSettings.updateDevice(deviceView);
                    V5Fragment fragment = (V5Fragment) getChildFragmentManager().findFragmentByTag("V5Fragment_TAG");
                    // Only a visible V5Fragment is told about the update.
                    if (fragment != null && fragment.isVisible()) {
                        fragment.onDeviceUpdateReceived(isUpdated, resultAndRole.second);
                    }
                    // The main callbacks are notified on every successful sync, whether or not the
                    // device changed.
                    mMainFragmentCallbacks.deviceUpdateReceived();
                    //Restart web view if kiosk url changes
                    if (isUpdated) {
                        initializeAttendanceMenu();
                        updateEventsTabVisibility();
                        String newKioskUrl = DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_URL);
                        JSONObject kioskConfigJson = KioskUtil.stringToKioskConfigJson(DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_CONFIG));

                        // A change is detected when the URL differs (ignoring case), or when the
                        // URL is non-empty and the kiosk config differs. For example, an unchanged
                        // empty URL with a new config counts as no change.
                        if (!newKioskUrl.equalsIgnoreCase(mKioskUrl) || (newKioskUrl.length() > 0 && !KioskUtil.isEqualJsons(mKioskConfigJson, kioskConfigJson))) {
                            mKioskUrl = newKioskUrl;
                            mKioskConfigJson = kioskConfigJson;
                            // The stored URL and config are updated above even for an attendant,
                            // so later comparisons use the latest values while the screen itself
                            // is left alone.
                            if (!mDeviceViewModel.isAttendant(getActivity())) {
                                VisitorWebViewFragment visitorWebViewFragment = (VisitorWebViewFragment) getChildFragmentManager().findFragmentByTag("WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT");
                                if (visitorWebViewFragment != null && visitorWebViewFragment.isVisible()) {
                                    // A visible kiosk reloads when a URL is still set and is
                                    // popped when the URL was cleared; if no kiosk is visible, one
                                    // is opened.
                                    if (mKioskUrl.length() > 0) {
                                        visitorWebViewFragment.refreshPage();
                                    } else {
                                        getChildFragmentManager().popBackStack();
                                    }
                                } else {
                                    openRegistrationKiosk();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from the update or from child calls are logged and swallowed, so
                    // this observer keeps handling later results.
                    LoggerUtil.log(LOG_TAG, "Exception on schedulePingTask : ", e);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        mOfflineDeviceDataViewModel.stopSyncDeviceTask();
        mOfflineDeviceDataViewModel.getSyncDeviceLiveData().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onTerminateWebView() {
        // Leaves the web view by popping the top back-stack entry.
        getChildFragmentManager().popBackStack();
    }

    @Override
    public void onOpenWebView(int screenIndex) {
        // Hides registration info while the web view is open and shows it again on close, keyed by
        // class name and screen index, for example "WebViewFragment_2".
        mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(false, WebViewFragment.class.getSimpleName() + "_" + screenIndex);
    }

    @Override
    public void onCloseWebView(int screenIndex) {
        mCommonCapturingViewModel.setRegistrationInfoVisibleStateLivaData(true, WebViewFragment.class.getSimpleName() + "_" + screenIndex);
    }

    @Override
    public void onLogoutWebview() {
        // not applicable in client mode
    }

    /**
     * Lets V5Fragment ask this fragment to start appointment creation for a captured face image.
     */
    public interface VisitorCallbacks {
        void onAppointmentCreate(byte[] faceImage);
    }

    public boolean closeKioskInAppointmentCreation() {
        VisitorWebViewFragment visitorWebViewFragment = (VisitorWebViewFragment) getChildFragmentManager().findFragmentByTag("WEB_VIEW_KIOSK_FRAGMENT_FRAGMENT");
        // The kiosk is popped only when it is visible, the current user is not an attendant and no
        // kiosk URL is configured. The return value tells the caller whether that pop happened.
        boolean isCloseRequired = visitorWebViewFragment != null && visitorWebViewFragment.isVisible() && !mDeviceViewModel.isAttendant(getActivity()) && mKioskUrl.length() == 0;
        if (isCloseRequired) {
            getChildFragmentManager().popBackStack();
        }
        return isCloseRequired;
    }

}
