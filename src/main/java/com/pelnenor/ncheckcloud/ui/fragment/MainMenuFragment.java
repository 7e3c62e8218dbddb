/*
 * Shows the main menu and turns each entry tap into a MenuItemType value posted on a device view
 * model that is shared at activity scope, so the host activity or its other fragments can react to
 * it. The personal category and the attendance entry are shown only when the device is in personal
 * registration mode. This fragment holds no navigation logic of its own.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.FragmentMainMenuBinding;

public class MainMenuFragment extends Fragment {

    public static final String TAG = MainMenuFragment.class.getSimpleName() + "_TAG";
    private static final String LOG_TAG = MainMenuFragment.class.getSimpleName();
    private FragmentMainMenuBinding mFragmentMainMenuBinding;
    private Toolbar mTopAppBar;
    private DeviceViewModel mDeviceViewModel;

    public static MainMenuFragment newInstance() {
        return new MainMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is taken from the activity, not from this fragment, so the click live
        // data is the same instance the host observes.
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container but not attached, because the fragment manager attaches
        // the returned root.
        mFragmentMainMenuBinding = FragmentMainMenuBinding.inflate(inflater, container, false);
        return mFragmentMainMenuBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragmentMainMenuBinding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTopAppBar = mFragmentMainMenuBinding.viewAppBar.topAppBar;
        mTopAppBar.setTitle(R.string.menu_page_title);
        // Check device is personal mode for managing visibility of employee variables
        if (DeviceSettings.isPersonalRegistration()) {
            mFragmentMainMenuBinding.viewCategoryPersonal.setVisibility(View.VISIBLE);
            mFragmentMainMenuBinding.viewAttendance.setVisibility(View.VISIBLE);
        } else {
            mFragmentMainMenuBinding.viewCategoryPersonal.setVisibility(View.GONE);
            mFragmentMainMenuBinding.viewAttendance.setVisibility(View.GONE);
        }
        // Every tap calls setValue on the main thread, so observers are notified again even when
        // the same item is tapped twice in a row.
        mFragmentMainMenuBinding.viewAttendance.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.ATTENDANCE));
        mFragmentMainMenuBinding.viewControlPanel.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.CONTROL_PANEL));
        mFragmentMainMenuBinding.viewSettings.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.SETTINGS));
        mFragmentMainMenuBinding.viewUnregisterDevice.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.UNREGISTER_DEVICE));
        mFragmentMainMenuBinding.viewDiagnosticData.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.DIAGNOSTIC_DATA));
        mFragmentMainMenuBinding.viewAbout.setOnClickListener(v -> mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.APP_ABOUT));

    }
}
