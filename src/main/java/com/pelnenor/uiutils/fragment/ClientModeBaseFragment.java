/*
 * Drives the shared top app bar for client-mode screens: it inflates the check-in menu, decides
 * which items are visible and sets the title, subtitle and back arrow. State goes through the
 * activity-scoped DeviceViewModel rather than straight to the toolbar: initializeAttendanceMenu
 * and setTitle publish MenuItemState arrays and NavigationData on its LiveData, and observers
 * registered in onViewCreated apply them to mTopAppBar. Menu clicks go the other way, becoming
 * MenuItemType values on one of three click LiveData channels. A subclass must assign mTopAppBar
 * before super.onViewCreated runs, because every step there uses it at once.
 */
package com.pelnenor.uiutils.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.MaterialToolbar;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.NavigationData;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.uiutils.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment that subclasses extend to get the client-mode toolbar behaviour; it has no layout
 * of its own and relies on the subclass for the toolbar view.
 */
public class ClientModeBaseFragment extends Fragment {

    /**
     * Rebuilt from scratch on each initializeAttendanceMenu call, so it holds only the default
     * states of the latest build, not later overrides or observer updates.
     */
    public List<MenuItemState> mListMainMenuItems = new ArrayList<>();
    protected DeviceViewModel mDeviceViewModel;
    /**
     * Subclasses can set this before onViewCreated to force the contactless layout, which hides
     * the camera, resolution, flash and multi-face items regardless of the service setting.
     */
    protected boolean isContactlessEnabled = false;

    protected MaterialToolbar mTopAppBar;

    @Override
    public void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every fragment of the same activity gets this same instance
        // and sees the same LiveData values.
        mDeviceViewModel =
                new ViewModelProvider(requireActivity())
                        .get(DeviceViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The menu must be inflated before initializeAttendanceMenu and UpdateMenuItemState run,
        // because they look items up by id and call methods on the result without a null check.
        mTopAppBar.inflateMenu(R.menu.app_bar_menu_checkin);
        mTopAppBar.setOverflowIcon(ContextCompat.getDrawable(getActivity(), R.drawable.outline_settings_24));

        MenuCompat.setGroupDividerEnabled(mTopAppBar.getMenu(), true);

        // Republishes the default title before signalling the child fragment to close, so the
        // toolbar returns to the top-level heading when the back arrow is pressed.
        mTopAppBar.setNavigationOnClickListener(v -> {
            setTitle();
            mDeviceViewModel.closeChildFragmentLiveData.setValue(true);
        });

        // Posted before the navigation observer below is registered; LiveData hands its latest
        // value to that observer once the view lifecycle becomes active, so this first title is
        // not lost.
        setTitle();

        // Same ordering as setTitle: the menu states published here reach the observer registered
        // just below once the view becomes active.
        initializeAttendanceMenu();

        mTopAppBar.setOnMenuItemClickListener(this::onMenuItemSelected);

        mDeviceViewModel.mainMenuVisibilityChangeListenerLiveData.observe(getViewLifecycleOwner(), menuItemStates -> {
            // The guard skips values that are not MenuItemState arrays and empty arrays; each
            // entry is then applied on its own, so one array can change several items.
            if (menuItemStates instanceof MenuItemState[] && ((MenuItemState[]) menuItemStates).length >= 1) {
                for (MenuItemState menuItemState : (MenuItemState[]) menuItemStates) {
                    UpdateMenuItemState(menuItemState);
                }
            }
        });

        mDeviceViewModel.navigationButtonChangeListenerLiveData.observe(getViewLifecycleOwner(), navigationData -> {
            if (navigationData instanceof NavigationData) {
                // A null title leaves the current title in place rather than clearing it.
                if (((NavigationData) navigationData).getTitle() != null) {
                    mTopAppBar.setTitle(((NavigationData) navigationData).getTitle());
                }
                // When the subtitle is not meant to show, the existing subtitle is left untouched
                // rather than cleared.
                if (((NavigationData) navigationData).ismSubtitleShowing()) {
                    String title = ((NavigationData) navigationData).getSubtitle();
                    // Subtitle fallback order when none is supplied: the registered person's first
                    // and last name in personal registration, otherwise the registered group's
                    // code, otherwise the generic all-users label.
                    if (title == null) {
                        if (DeviceSettings.isPersonalRegistration()) {
                            title = DeviceSettings.getPerson().getFirstName() + " " + DeviceSettings.getPerson().getLastName();
                        } else if (DeviceSettings.getRegisteredUserGroup() != null) {
                            title = DeviceSettings.getRegisteredUserGroup().getGroupCode();
                        } else {
                            title = getString(R.string.all_users_label);
                        }
                    }
                    mTopAppBar.setSubtitle(title);
                }

                // Left alignment is the default; only the no-back-arrow branch below switches
                // title and subtitle to centered.
                mTopAppBar.setTitleCentered(false);
                mTopAppBar.setSubtitleCentered(false);

                if (((NavigationData) navigationData).iBackNavigationAShowing()) {
                    mTopAppBar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
                    Drawable navigationIcon = mTopAppBar.getNavigationIcon();
                    if (navigationIcon != null) {
                        // Tints the arrow with the theme's on-background colour so it contrasts
                        // with the bar.
                        navigationIcon.setColorFilter(getResources().getColor(R.color.md_theme_onBackground), PorterDuff.Mode.SRC_ATOP);
                    }

                    mTopAppBar.setTitleCentered(false);
                    mTopAppBar.setSubtitleCentered(false);
                } else {
                    mTopAppBar.setNavigationIcon(null);
                    mTopAppBar.setTitleCentered(true);
                    mTopAppBar.setSubtitleCentered(true);
                }
            }
        });
    }

    /**
     * Maps each known menu id to a MenuItemType and posts it on the channel for its category:
     * device control, camera control or capture control. Returning true marks the click as
     * handled; unknown ids return false so the toolbar's other click handling can still run.
     */
    private boolean onMenuItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_admin_mode) {
            mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.ADMIN_MODE);
            return true;
        } else if (menuItem.getItemId() == R.id.action_switch_camera) {
            mDeviceViewModel.cameraControlMenuClickListenerLiveData.setValue(MenuItemType.SWITCH_CAMERA);
            return true;
        } else if (menuItem.getItemId() == R.id.action_synchronize) {
            mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.SYNCHRONIZE);
            return true;
        } else if (menuItem.getItemId() == R.id.action_diagnostic_data) {
            mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.DIAGNOSTIC_DATA);
            return true;
        } else if (menuItem.getItemId() == R.id.action_resolution) {
            mDeviceViewModel.cameraControlMenuClickListenerLiveData.setValue(MenuItemType.SELECT_RESOLUTION);
            return true;
        } else if (menuItem.getItemId() == R.id.action_about) {
            mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.CAPTURE_ABOUT);
            return true;
        } else if (menuItem.getItemId() == R.id.action_enable_multi_face) {
            mDeviceViewModel.captureControlMenuClickListenerLiveData.setValue(MenuItemType.ENABLE_MULTI_FACE);
            return true;
        } else if (menuItem.getItemId() == R.id.action_disable_multi_face) {
            mDeviceViewModel.captureControlMenuClickListenerLiveData.setValue(MenuItemType.DISABLE_MULTI_FACE);
            return true;
        } else if (menuItem.getItemId() == R.id.action_recent_events) {
            mDeviceViewModel.captureControlMenuClickListenerLiveData.setValue(MenuItemType.SEE_RECENT_EVENTS);
            return true;
        } else if (menuItem.getItemId() == R.id.action_registration_kiosk) {
            mDeviceViewModel.captureControlMenuClickListenerLiveData.setValue(MenuItemType.REGISTRATION_KIOSK);
            return true;
        } else if (menuItem.getItemId() == R.id.action_control_panel) {
            mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.CONTROL_PANEL);
            return true;
        } else if (menuItem.getItemId() == R.id.action_exit_kiosk) {
            mDeviceViewModel.deviceControlMenuClickListenerLiveData.setValue(MenuItemType.EXIT_FROM_KIOSK);
            return true;
        } else if (menuItem.getItemId() == R.id.action_flash_on) {
            mDeviceViewModel.cameraControlMenuClickListenerLiveData.setValue(MenuItemType.FLASH_ON);
            return true;
        } else if (menuItem.getItemId() == R.id.action_flash_off) {
            mDeviceViewModel.cameraControlMenuClickListenerLiveData.setValue(MenuItemType.FLASH_OFF);
            return true;
        }
        return false;
    }

    private void setTitle() {
        // Boolean.parseBoolean yields false for a missing or non-"true" setting, so an absent
        // KIOSK_MODE_ENABLED counts as not in kiosk.
        boolean isDeviceInKiosk = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_ENABLED));
        boolean isKioskEnabledSetting = AppSettings.isDeviceKioskEnabled(getActivity());
        // Personal registration always gets the time-clock heading. Otherwise the kiosk heading is
        // used only when both the device's kiosk setting and the app's kiosk setting are true; for
        // example, kiosk true on the device but false in the app gives the check-in heading.
        if (DeviceSettings.isPersonalRegistration()) {
            NavigationData nagigationData = new NavigationData(false, getString(R.string.time_clock), true, null);
            mDeviceViewModel.navigationButtonChangeListenerLiveData.setValue(nagigationData);
        } else {
            NavigationData nagigationData = new NavigationData(false, getString(isDeviceInKiosk && isKioskEnabledSetting ? R.string.kiosk : R.string.check_in), true, null);
            mDeviceViewModel.navigationButtonChangeListenerLiveData.setValue(nagigationData);
        }
    }

    private void updateMenuItemState(MenuItemState[] menuItemMassage) {
        for (MenuItemState item : menuItemMassage) {
            UpdateMenuItemState(item);
        }
    }

    /**
     * Applies one requested visibility to its toolbar item, but several types also require extra
     * conditions, so a request for visible can still end hidden. Nothing happens while mTopAppBar
     * is null, and types without a case are ignored. Each id looked up must exist in the inflated
     * menu, since findItem's result is used directly.
     */
    protected void UpdateMenuItemState(MenuItemState menuItemMassage) {
        if (mTopAppBar != null) {
            switch (menuItemMassage.getMenuItemType()) {
                case CAPTURE_ABOUT:
                    mTopAppBar.getMenu().findItem(R.id.action_about).setVisible(menuItemMassage.isVisible());
                    break;
                case ADMIN_MODE:
                    // Admin mode is only ever shown on the premium application type.
                    mTopAppBar.getMenu().findItem(R.id.action_admin_mode).setVisible(menuItemMassage.isVisible() &&
                            (DeviceSettings.getApplicationType() == Application.PREMIUM));
                    break;
                case SYNCHRONIZE:
                    // Example: a visible request on premium in standalone mode ends hidden; the
                    // same request on premium outside standalone mode shows the item.
                    mTopAppBar.getMenu().findItem(R.id.action_synchronize).setVisible(menuItemMassage.isVisible() &&
                            (DeviceSettings.getApplicationType() == Application.PREMIUM) &&
                            !AppSettings.isStandaloneMode(getActivity()));
                    break;
                case DIAGNOSTIC_DATA:
                    mTopAppBar.getMenu().findItem(R.id.action_diagnostic_data).setVisible(menuItemMassage.isVisible());
                    break;
                case SELECT_RESOLUTION:
                    mTopAppBar.getMenu().findItem(R.id.action_resolution).setVisible(menuItemMassage.isVisible());
                    break;
                case SWITCH_CAMERA:
                    mTopAppBar.getMenu().findItem(R.id.action_switch_camera).setVisible(menuItemMassage.isVisible());
                    break;
                case ENABLE_MULTI_FACE:
                    mTopAppBar.getMenu().findItem(R.id.action_enable_multi_face).setVisible(menuItemMassage.isVisible());
                    break;
                case DISABLE_MULTI_FACE:
                    mTopAppBar.getMenu().findItem(R.id.action_disable_multi_face).setVisible(menuItemMassage.isVisible());
                    break;
                case SEE_RECENT_EVENTS:
                    // True when HIDE_USERLIST is not "true" and the identify-person type is either
                    // unset or any value other than 0; with HIDE_USERLIST false and type 0 the
                    // recent-events item stays hidden.
                    boolean isUserListHidden = !Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.HIDE_USERLIST)) && ((DeviceSettings.getIdentifyPersonTypes() != null && DeviceSettings.getIdentifyPersonTypes() != 0) || DeviceSettings.getIdentifyPersonTypes() == null);
                    mTopAppBar.getMenu().findItem(R.id.action_recent_events).setVisible(isUserListHidden && menuItemMassage.isVisible());
                    break;
                case REGISTRATION_KIOSK:
                    // Requires the view model to report an attendant and an identify-person type
                    // of 2 or 3; type 1 or an unset type keeps the item hidden.
                    mTopAppBar.getMenu().findItem(R.id.action_registration_kiosk).setVisible(menuItemMassage.isVisible() &&
                            (mDeviceViewModel.isAttendant(getActivity())) &&
                            (DeviceSettings.getIdentifyPersonTypes() != null && (DeviceSettings.getIdentifyPersonTypes() == 2 || DeviceSettings.getIdentifyPersonTypes() == 3)));
                    break;
                case CONTROL_PANEL:
                    // Hidden in personal registration and in standalone mode even when requested
                    // visible.
                    mTopAppBar.getMenu().findItem(R.id.action_control_panel).setVisible(menuItemMassage.isVisible() &&
                            !DeviceSettings.isPersonalRegistration() &&
                            !AppSettings.isStandaloneMode(getActivity()));
                    break;
                case EXIT_FROM_KIOSK:
                    mTopAppBar.getMenu().findItem(R.id.action_exit_kiosk).setVisible(menuItemMassage.isVisible());
                    break;
                case FLASH_ON:
                    mTopAppBar.getMenu().findItem(R.id.action_flash_on).setVisible(menuItemMassage.isVisible());
                    break;
                case FLASH_OFF:
                    mTopAppBar.getMenu().findItem(R.id.action_flash_off).setVisible(menuItemMassage.isVisible());
                    break;
            }
        }
    }

    /**
     * Builds the default visibility of every menu item for the current application type and
     * settings, publishes the whole list at once, then on premium in kiosk mode sends a second set
     * of states. It also relabels the flash items as torch or flash for the application type.
     * mTopAppBar must be set and the menu inflated before this runs.
     */
    protected void initializeAttendanceMenu() {
        // Contactless applies if the field forces it, or on a non-premium application type whose
        // service info reports a contactless biometric value of 2; premium devices only get it
        // through the field.
        boolean contactlessEnabled = isContactlessEnabled ||
                ((DeviceSettings.getApplicationType() != Application.PREMIUM) && DeviceSettings.getServiceInfo() != null &&
                        DeviceSettings.getServiceInfo().getContactlessBiometric() == 2);
        mListMainMenuItems = new ArrayList<>();

        boolean isDeviceInKiosk = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_ENABLED));

        // With contactless on, camera switch and resolution are requested hidden; the third
        // argument passes the contactless flag along with each state.
        mListMainMenuItems.add(new MenuItemState(MenuItemType.SWITCH_CAMERA, !contactlessEnabled, contactlessEnabled));
        mListMainMenuItems.add(new MenuItemState(MenuItemType.SELECT_RESOLUTION, !contactlessEnabled, contactlessEnabled));
        mListMainMenuItems.add(new MenuItemState(MenuItemType.SEE_RECENT_EVENTS, true));

        mListMainMenuItems.add(new MenuItemState(MenuItemType.CAPTURE_ABOUT, true));

        if (DeviceSettings.getApplicationType() == Application.PREMIUM) {
            mTopAppBar.getMenu().findItem(R.id.action_flash_on).setTitle(R.string.torch_on);
            mTopAppBar.getMenu().findItem(R.id.action_flash_on).setIcon(R.drawable.outline_torch_on_24dp);
            mTopAppBar.getMenu().findItem(R.id.action_flash_off).setTitle(R.string.torch_off);
            mTopAppBar.getMenu().findItem(R.id.action_flash_off).setIcon(R.drawable.outline_torch_off_24dp);

            mListMainMenuItems.add(new MenuItemState(MenuItemType.SYNCHRONIZE, true));
            // In personal registration, admin mode and diagnostic data start hidden on premium.
            mListMainMenuItems.add(new MenuItemState(MenuItemType.ADMIN_MODE, !DeviceSettings.isPersonalRegistration()));
            mListMainMenuItems.add(new MenuItemState(MenuItemType.CONTROL_PANEL, true));

            // Multi-face and flash items always start hidden on premium; only the non-premium
            // branch can show them.
            mListMainMenuItems.add(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false));
            mListMainMenuItems.add(new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false));

            mListMainMenuItems.add(new MenuItemState(MenuItemType.DIAGNOSTIC_DATA, !DeviceSettings.isPersonalRegistration()));

            mListMainMenuItems.add(new MenuItemState(MenuItemType.REGISTRATION_KIOSK, true));

            mListMainMenuItems.add(new MenuItemState(MenuItemType.FLASH_ON, false));
            mListMainMenuItems.add(new MenuItemState(MenuItemType.FLASH_OFF, false));

            boolean isKioskEnabledSetting = AppSettings.isDeviceKioskEnabled(getActivity());
            // Exit from kiosk is offered only when both the app's kiosk setting and the device's
            // KIOSK_MODE_ENABLED setting are true.
            if (isKioskEnabledSetting && isDeviceInKiosk) {
                mListMainMenuItems.add(new MenuItemState(MenuItemType.EXIT_FROM_KIOSK, true));
            } else {
                mListMainMenuItems.add(new MenuItemState(MenuItemType.EXIT_FROM_KIOSK, false));
            }
        } else {
            mTopAppBar.getMenu().findItem(R.id.action_flash_on).setTitle(R.string.flash_on);
            mTopAppBar.getMenu().findItem(R.id.action_flash_on).setIcon(R.drawable.outline_flash_on_24dp);
            mTopAppBar.getMenu().findItem(R.id.action_flash_off).setTitle(R.string.flash_off);
            mTopAppBar.getMenu().findItem(R.id.action_flash_off).setIcon(R.drawable.outline_flash_off_24);

            // On non-premium, synchronization, admin, diagnostics, control panel, kiosk exit and
            // registration kiosk all start hidden.
            mListMainMenuItems.add(new MenuItemState(MenuItemType.SYNCHRONIZE, false));
            mListMainMenuItems.add(new MenuItemState(MenuItemType.ADMIN_MODE, false));

            mListMainMenuItems.add(new MenuItemState(MenuItemType.DIAGNOSTIC_DATA, false));
            mListMainMenuItems.add(new MenuItemState(MenuItemType.CONTROL_PANEL, false));
            mListMainMenuItems.add(new MenuItemState(MenuItemType.EXIT_FROM_KIOSK, false));
            mListMainMenuItems.add(new MenuItemState(MenuItemType.REGISTRATION_KIOSK, false));

            mListMainMenuItems.add(new MenuItemState(MenuItemType.FLASH_ON, !contactlessEnabled, contactlessEnabled));
            mListMainMenuItems.add(new MenuItemState(MenuItemType.FLASH_OFF, !contactlessEnabled, contactlessEnabled));

            Integer identifyTypes = DeviceSettings.getIdentifyPersonTypes();
            // Multi-face toggling is considered only for identify-person type 1, outside personal
            // registration, with MULTIFACE_MODE set to "true".
            boolean personIdentify = identifyTypes != null && identifyTypes == 1;
            if (personIdentify && !DeviceSettings.isPersonalRegistration() && Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.MULTIFACE_MODE))) {
                // Exactly one of enable and disable is offered, the opposite of the current
                // multi-face setting: if multi-face is already on, only disable shows. Contactless
                // hides both.
                if (AppSettings.isMultifaceEnabled(getActivity())) {
                    mListMainMenuItems.add(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false, contactlessEnabled));
                    mListMainMenuItems.add(new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, true && !contactlessEnabled, contactlessEnabled));
                } else {
                    mListMainMenuItems.add(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, true && !contactlessEnabled, contactlessEnabled));
                    mListMainMenuItems.add(new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false, contactlessEnabled));
                }
            } else {
                mListMainMenuItems.add(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false, contactlessEnabled));
                mListMainMenuItems.add(new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false, contactlessEnabled));
            }
        }

        // The whole list goes out as a single array so the observer in onViewCreated applies every
        // item in one pass.
        mDeviceViewModel.mainMenuVisibilityChangeListenerLiveData.setValue(mListMainMenuItems.toArray(new MenuItemState[0]));
        // Premium device with kiosk mode set: override the states of the main menu items
        if (isDeviceInKiosk && DeviceSettings.getApplicationType() == Application.PREMIUM) {
            // Kiosk app setting on: locks the bar down to admin mode (outside personal
            // registration) and hides the camera, diagnostics, resolution, recent events,
            // registration kiosk and control panel items. Off: those items are requested visible
            // again, except camera and resolution under contactless.
            boolean isKioskEnabledSetting = AppSettings.isDeviceKioskEnabled(getActivity());
            if (isKioskEnabledSetting) {
                MenuItemState[] kioskMenuItems = {
                        new MenuItemState(MenuItemType.SWITCH_CAMERA, false, true),
                        new MenuItemState(MenuItemType.DIAGNOSTIC_DATA, false, true),
                        new MenuItemState(MenuItemType.SELECT_RESOLUTION, false, true),
                        new MenuItemState(MenuItemType.SEE_RECENT_EVENTS, false, true),
                        new MenuItemState(MenuItemType.REGISTRATION_KIOSK, false, true),
                        new MenuItemState(MenuItemType.ADMIN_MODE, !DeviceSettings.isPersonalRegistration(), true),
                        new MenuItemState(MenuItemType.CONTROL_PANEL, false, true)
                };
                // Sent after the default list above, so these kiosk states are handed to the view
                // model last.
                mDeviceViewModel.updateMainMenuItemStates(kioskMenuItems);
            } else {
                MenuItemState[] kioskMenuItems = {
                        new MenuItemState(MenuItemType.SWITCH_CAMERA, !contactlessEnabled, false),
                        new MenuItemState(MenuItemType.SELECT_RESOLUTION, !contactlessEnabled, false),
                        new MenuItemState(MenuItemType.SEE_RECENT_EVENTS, true, false),
                        new MenuItemState(MenuItemType.REGISTRATION_KIOSK, true, false),
                        new MenuItemState(MenuItemType.ADMIN_MODE, true, false),
                        new MenuItemState(MenuItemType.CONTROL_PANEL, true, false)
                };
                mDeviceViewModel.updateMainMenuItemStates(kioskMenuItems);
            }
        }
    }

    /**
     * Refreshes only the multi-face pair after the multi-face setting changes, using the same
     * rules as initializeAttendanceMenu. It writes straight to the toolbar instead of through the
     * view model, does not check contactless, and does nothing on premium, where both items stay
     * as initialised.
     */
    protected void updateAttendanceMenu() {
        if (DeviceSettings.getApplicationType() != Application.PREMIUM) {
            Integer identifyTypes = DeviceSettings.getIdentifyPersonTypes();
            boolean personIdentify = identifyTypes != null && identifyTypes == 1;
            if (personIdentify && !DeviceSettings.isPersonalRegistration() && Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.MULTIFACE_MODE))) {
                if (AppSettings.isMultifaceEnabled(getActivity())) {
                    // Multi-face already on, so only the disable action is offered.
                    UpdateMenuItemState(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false));
                    UpdateMenuItemState(new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, true));
                } else {
                    UpdateMenuItemState(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, true));
                    UpdateMenuItemState(new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false));
                }
            } else {
                // Conditions not met: both actions hidden, whatever the current multi-face
                // setting.
                UpdateMenuItemState(new MenuItemState(MenuItemType.ENABLE_MULTI_FACE, false));
                UpdateMenuItemState(new MenuItemState(MenuItemType.DISABLE_MULTI_FACE, false));
            }
        }
    }
}
