/*
 * Shows the main menu screen, hides or shows its entries from device settings, and turns each
 * entry's click into a MenuItemType value published on the activity-scoped DeviceViewModel. The
 * observers of that LiveData decide what each choice opens. onCreate must obtain the view model
 * and onCreateView must inflate the binding before onViewCreated runs, because onViewCreated reads
 * both to set visibility and wire listeners.
 */
package com.pelnenor.uiutils.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.feature.Registry.LicenseFeatureRegistry;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.uiutils.R;
import com.pelnenor.uiutils.databinding.FragmentMainMenuBinding;

public class MainMenuFragment extends Fragment {
    /**
     * Public tag under which callers can add or find this fragment; it is the simple class name
     * plus "_TAG".
     */
    public static final String TAG = MainMenuFragment.class.getSimpleName() + "_TAG";
    private static final String LOG_TAG = MainMenuFragment.class.getSimpleName();
    private FragmentMainMenuBinding mFragmentMainMenuBinding;
    private DeviceViewModel mDeviceViewModel;
    private Toolbar mTopAppBar;

    public static MainMenuFragment newInstance() {
        return new MainMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the provider to requireActivity() returns the same DeviceViewModel instance the
        // hosting activity and its other fragments get, so menu clicks published here reach
        // observers registered there.
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself; attaching here as well would add it twice.
        mFragmentMainMenuBinding = FragmentMainMenuBinding.inflate(inflater, container, false);
        return mFragmentMainMenuBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the binding reference so its view tree can be collected once the fragment is gone.
        mFragmentMainMenuBinding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar sits inside the included app-bar layout, so it is reached through viewAppBar
        // rather than directly on the binding.
        mTopAppBar = mFragmentMainMenuBinding.viewAppBar.topAppBar;
        mTopAppBar.setTitle(R.string.menu);
        // menu item visibility by registration mode and application type
        if (DeviceSettings.isPersonalRegistration()) {
            // Both branches set all three entries explicitly, so the result does not depend on the
            // layout's default visibility: personal registration shows personal, general and
            // attendance, and any other mode hides them.
            mFragmentMainMenuBinding.viewCategoryPersonal.setVisibility(View.VISIBLE);
            mFragmentMainMenuBinding.viewCategoryGeneral.setVisibility(View.VISIBLE);
            mFragmentMainMenuBinding.viewAttendance.setVisibility(View.VISIBLE);
        } else {
            mFragmentMainMenuBinding.viewCategoryPersonal.setVisibility(View.GONE);
            mFragmentMainMenuBinding.viewCategoryGeneral.setVisibility(View.GONE);
            mFragmentMainMenuBinding.viewAttendance.setVisibility(View.GONE);
        }
        // Worked example for a premium build with personal registration and a kiosk setting of
        // "TRUE": license manager, control panel, diagnostics and kiosk are shown and logout
        // attendant is hidden. Compact database and upgrade now are set only in the non-premium
        // branch, so under premium they keep their layout visibility. Settings, unregister and
        // about are never changed here.
        if (DeviceSettings.getApplicationType() != Application.PREMIUM) {
            mFragmentMainMenuBinding.viewCompactDb.setVisibility(View.GONE);
            mFragmentMainMenuBinding.viewSwitchKiosk.setVisibility(View.GONE);
            mFragmentMainMenuBinding.viewUpgradeNow.setVisibility(View.GONE);
            mFragmentMainMenuBinding.viewLogoutAttendant.setVisibility(View.GONE);
            mFragmentMainMenuBinding.viewDiagnosticData.setVisibility(View.VISIBLE);
            mFragmentMainMenuBinding.viewControlPanel.setVisibility(View.VISIBLE);
            // Without premium, the license entry depends only on whether licensing is available.
            mFragmentMainMenuBinding.viewLicenseManager.setVisibility(
                LicenseFeatureRegistry.isLicensingAvailable() ? View.VISIBLE : View.GONE);
        } else {
            mFragmentMainMenuBinding.viewLicenseManager.setVisibility(View.VISIBLE);
            mFragmentMainMenuBinding.viewControlPanel.setVisibility(
                DeviceSettings.isPersonalRegistration() ? View.VISIBLE : View.GONE);
            mFragmentMainMenuBinding.viewDiagnosticData.setVisibility(
                DeviceSettings.isPersonalRegistration() ? View.VISIBLE : View.GONE);
            // Boolean.parseBoolean is true only for "true" ignoring case, so a missing (null) or
            // any other setting value hides the kiosk entry.
            mFragmentMainMenuBinding.viewSwitchKiosk.setVisibility(
                Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_ENABLED))
                    ? View.VISIBLE : View.GONE);
            // The logout-attendant entry is the exact opposite of personal registration, visible
            // only in the other registration mode.
            mFragmentMainMenuBinding.viewLogoutAttendant.setVisibility(
                DeviceSettings.isPersonalRegistration() ? View.GONE : View.VISIBLE);
        }
        // set click events
        mFragmentMainMenuBinding.viewAttendance.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(
            MenuItemType.ATTENDANCE));
        // Each listener only calls setValue with its MenuItemType; click callbacks run on the main
        // thread, which setValue requires. LiveData keeps the last value, so an observer that
        // starts later still receives the most recent click.
        mFragmentMainMenuBinding.viewControlPanel.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(
            MenuItemType.CONTROL_PANEL));
        mFragmentMainMenuBinding.viewSettings.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(
            MenuItemType.SETTINGS));
        mFragmentMainMenuBinding.viewLicenseManager.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(
            MenuItemType.LICENSE_MANAGER));
        mFragmentMainMenuBinding.viewUnregisterDevice.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(
            MenuItemType.UNREGISTER_DEVICE));
        mFragmentMainMenuBinding.viewDiagnosticData.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(
            MenuItemType.DIAGNOSTIC_DATA));
        mFragmentMainMenuBinding.viewAbout.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(
            MenuItemType.APP_ABOUT));
        mFragmentMainMenuBinding.viewSwitchKiosk.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(
            MenuItemType.SWITCH_TO_KIOSK));
        mFragmentMainMenuBinding.viewCompactDb.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(
            MenuItemType.COMPACT_DATABASE));
        mFragmentMainMenuBinding.viewUpgradeNow.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(
            MenuItemType.UPGRADE_NOW));
        // Listeners are attached to every entry whatever its visibility; a GONE view receives no
        // clicks, so hidden entries never publish.
        mFragmentMainMenuBinding.viewLogoutAttendant.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(
            MenuItemType.LOGOUT_ATTENDANT));
    }
}
