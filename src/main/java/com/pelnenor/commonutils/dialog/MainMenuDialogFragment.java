/*
 * Builds the app's main menu as a Material alert dialog and forwards each tap to a callback
 * interface supplied by the host. Which items show depends on the product, the splash state the
 * menu was opened from, and device settings. A static factory stores the menu's inputs straight on
 * a new instance. onCreate fetches the activity-scoped DeviceViewModel, and onCreateDialog
 * inflates the layout, binds every view, wires the listeners and only then calls
 * initializeOnAppStart. That method hides everything, re-enables items for the splash state, and
 * hands off to updateRegistrationInfo and initializeMenusOnReady. Each item runs its callback and
 * then dismisses, and onDismiss reports onClose.
 */
package com.pelnenor.commonutils.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.constants.SplashStates;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainMenuDialogFragment extends DialogFragment {
    public static String TAG = MainMenuDialogFragment.class.getSimpleName() + "_TAG";
    private static String LOG_TAG = MainMenuDialogFragment.class.getSimpleName();

    private DeviceViewModel mDeviceViewModel;
    private String mStrVersion;
    private String mStrStandardClientURL;
    private Application mApplication;
    /**
     * Compared in initializeOnAppStart with the SplashStates constants and the literal 2. Any
     * other value leaves the hidden baseline from hideAllMenus and skips updateRegistrationInfo.
     */
    private int mSplashState;
    /**
     * May be null: every listener and onDismiss check it first, so a tap with no callbacks still
     * closes the dialog.
     */
    private MainMenuCallbacks mMainMenuCallbacks;
    /**
     * These three flags are applied after the product switch in initializeMenusOnReady, so they
     * take precedence there, but they matter only in the APP_READY state.
     */
    private boolean mShowBuyNow;
    private boolean mShowCheckForUpdate;
    private boolean mShowUpgradeNow;
    /**
     * Read only by the PREMIUM control-panel rule. The eight-argument factory that ends with
     * callbacks never sets it, so with that factory it stays false.
     */
    private boolean isServerUp;

    private TextView mTxtRegisteredTo;
    private TextView mTxtEmail;
    private TextView mTxtCustomer;
    private CircleImageView mImageHeader;
    private TextView mTxtAttendant;
    private TextView mTxtLogin;
    private TextView mTxtLogout;

    private View mPersonalMenus;
    private View mCommonMenus;
    private View mOtherMenus;

    private View mMenuAttendance;
    private View mMenuReports;
    private View mMenuDiagnostic;
    private View mMenuUnregister;
    private View mMenuCompactDb;
    private View mMenuLicense;
    private View mMenuPreference;
    private View mMenuAbout;
    private View mMenuUpgrade;
    private View mMenuUpdate;
    private View mMenuBuyNow;
    private View mMenuControlPanel;
    private View mDividerMain;
    private View mDividerPersonal;
    private View mMenuSync;
    private View mMenuSwitchKiosk;
    private View mDividerKiosk;

    /**
     * Sets the baseline for initializeOnAppStart. mMenuUpdate, mMenuSwitchKiosk and mDividerKiosk
     * are not touched here, so outside APP_READY they keep whatever visibility the inflated layout
     * gives them.
     */
    private void hideAllMenus() {
        mTxtLogin.setVisibility(View.GONE);
        mTxtLogout.setVisibility(View.GONE);
        mMenuAttendance.setVisibility(View.GONE);
        mMenuReports.setVisibility(View.GONE);
        mDividerPersonal.setVisibility(View.GONE);

        mMenuSync.setVisibility(View.GONE);

        mMenuUnregister.setVisibility(View.GONE);
        mMenuCompactDb.setVisibility(View.GONE);
        mMenuLicense.setVisibility(View.GONE);
        mMenuDiagnostic.setVisibility(View.GONE);

        mMenuPreference.setVisibility(View.GONE);

        mMenuAbout.setVisibility(View.GONE);
        mMenuUpgrade.setVisibility(View.GONE);
        mMenuBuyNow.setVisibility(View.GONE);

        mMenuControlPanel.setVisibility(View.GONE);
        mTxtAttendant.setVisibility(View.GONE);
    }

    /*
        Sets the menu visibility for the current application once the app is ready
     */
    private void initializeMenusOnReady() {

        // Reached only with a non-null mApplication, because onCreateDialog returns before binding
        // when it is null; switching on a null enum would throw. Each case sets the
        // product-specific items, and the lines after the switch set those common to all products.
        switch (mApplication) {
            case PREMIUM:
                mMenuUpgrade.setVisibility(View.GONE);
                // Compaction is offered when the device works offline or the app runs standalone.
                // initializeOnAppStart applies the same rule in its COMPACT_DATABASE state.
                mMenuCompactDb.setVisibility(DeviceSettings.isOfflineEnabled() || AppSettings.isStandaloneMode(getActivity()) ? View.VISIBLE : View.GONE);

                // In PREMIUM, sync is hidden exactly when the app is standalone, the reverse of
                // the compact rule's second operand.
                mMenuSync.setVisibility(AppSettings.isStandaloneMode(getActivity()) ? View.GONE : View.VISIBLE);

                setKioskMenuVisibleState(true);

                if (DeviceSettings.isPersonalRegistration()) {
                    mMenuAttendance.setVisibility(View.VISIBLE);
                    mMenuReports.setVisibility(View.VISIBLE);
                    mDividerPersonal.setVisibility(View.VISIBLE);
                    mMenuUnregister.setVisibility(View.VISIBLE);
                    mMenuLicense.setVisibility(View.VISIBLE);
                } else {
                    mMenuAttendance.setVisibility(View.GONE);
                    mMenuReports.setVisibility(View.GONE);
                    mDividerPersonal.setVisibility(View.GONE);
                    mMenuUnregister.setVisibility(View.VISIBLE);
                    mMenuLicense.setVisibility(View.VISIBLE);
                }

                // Login, logout and the control panel are gated by attendant state only when the
                // app is not standalone and the identify-person-types setting is non-zero.
                if (!AppSettings.isStandaloneMode(getActivity()) && DeviceSettings.getIdentifyPersonTypes() != 0) {
                    // Hidden only for a non-attendant while offline mode is off or the server is
                    // up. Example: non-attendant, offline enabled, isServerUp false gives !true ||
                    // false = false, so the control panel shows. The same user with the server up
                    // gives true, so it hides.
                    mMenuControlPanel.setVisibility(!mDeviceViewModel.isAttendant(getActivity()) && (!DeviceSettings.isOfflineEnabled() || isServerUp) ? View.GONE : View.VISIBLE);

                    // Login and logout are complementary: an attendant sees only logout, anyone
                    // else only login.
                    mTxtLogin.setVisibility(mDeviceViewModel.isAttendant(getActivity()) ? View.GONE : View.VISIBLE);
                    mTxtLogout.setVisibility(mDeviceViewModel.isAttendant(getActivity()) ? View.VISIBLE : View.GONE);
                } else {
                    mTxtLogin.setVisibility(View.GONE);
                    mTxtLogout.setVisibility(View.GONE);
                    // Standalone or zero person types: no login flow, and the control panel is
                    // always reachable.
                    mMenuControlPanel.setVisibility(View.VISIBLE);
                }
                break;

            case GUARD:
                setKioskMenuVisibleState(false);

                mMenuSync.setVisibility(View.GONE);

                mMenuUpgrade.setVisibility(View.GONE);
                mTxtLogin.setVisibility(View.GONE);
                mTxtLogout.setVisibility(View.GONE);
                mMenuControlPanel.setVisibility(View.GONE);

                mMenuAttendance.setVisibility(View.GONE);
                mMenuReports.setVisibility(View.GONE);
                mDividerPersonal.setVisibility(View.GONE);

                mMenuUnregister.setVisibility(View.VISIBLE);
                mMenuCompactDb.setVisibility(View.GONE);
                mMenuLicense.setVisibility(View.VISIBLE);
                break;

            case VISITOR_CONTROL:
                setKioskMenuVisibleState(true);

                mMenuSync.setVisibility(View.VISIBLE);

                mMenuUpgrade.setVisibility(View.GONE);
                mMenuAttendance.setVisibility(View.GONE);
                mMenuReports.setVisibility(View.GONE);
                mDividerPersonal.setVisibility(View.GONE);
                mMenuControlPanel.setVisibility(mDeviceViewModel.isAttendant(getActivity()) ? View.VISIBLE : View.GONE);
                mMenuUnregister.setVisibility(View.VISIBLE);
                mMenuCompactDb.setVisibility(View.GONE);
                mMenuLicense.setVisibility(View.VISIBLE);

                mTxtLogin.setVisibility(mDeviceViewModel.isAttendant(getActivity()) ? View.GONE : View.VISIBLE);
                mTxtLogout.setVisibility(mDeviceViewModel.isAttendant(getActivity()) ? View.VISIBLE : View.GONE);
                break;

            case BIO_ATTENDANCE:
                setKioskMenuVisibleState(false);

                mMenuSync.setVisibility(View.GONE);

                mMenuUpgrade.setVisibility(View.VISIBLE);
                mTxtLogin.setVisibility(View.GONE);
                mTxtLogout.setVisibility(View.GONE);
                mMenuCompactDb.setVisibility(View.GONE);
                mMenuLicense.setVisibility(View.GONE);
                mMenuControlPanel.setVisibility(View.VISIBLE);

                if (DeviceSettings.isPersonalRegistration()) {
                    mMenuAttendance.setVisibility(View.VISIBLE);
                    mMenuReports.setVisibility(View.VISIBLE);
                    mDividerPersonal.setVisibility(View.VISIBLE);
                    mMenuUnregister.setVisibility(View.VISIBLE);
                } else {
                    mMenuAttendance.setVisibility(View.GONE);
                    mMenuReports.setVisibility(View.GONE);
                    mDividerPersonal.setVisibility(View.GONE);
                    mMenuUnregister.setVisibility(View.VISIBLE);
                }

                // Login is offered only for a non-personal registration whose
                // identify-person-types value is null or non-zero. Comparing with null first keeps
                // the != 0 test from unboxing a null Integer.
                if (!DeviceSettings.isPersonalRegistration() && (DeviceSettings.getIdentifyPersonTypes() == null || DeviceSettings.getIdentifyPersonTypes() != 0)) {
                    mTxtLogin.setVisibility(mDeviceViewModel.isAttendant(getActivity()) ? View.GONE : View.VISIBLE);
                    mTxtLogout.setVisibility(mDeviceViewModel.isAttendant(getActivity()) ? View.VISIBLE : View.GONE);
                    // Overrides the unconditional VISIBLE set at the start of this case, so here
                    // only an attendant reaches the control panel.
                    mMenuControlPanel.setVisibility(mDeviceViewModel.isAttendant(getActivity()) ? View.VISIBLE : View.GONE);
                } else {
                    mTxtLogin.setVisibility(View.GONE);
                    mTxtLogout.setVisibility(View.GONE);
                }
                break;

            case VISITOR_CONTROL_LITE:
                setKioskMenuVisibleState(false);

                mMenuSync.setVisibility(View.GONE);

                mMenuUpgrade.setVisibility(View.VISIBLE);
                mMenuControlPanel.setVisibility(mDeviceViewModel.isAttendant(getActivity()) ? View.VISIBLE : View.GONE);

                mMenuAttendance.setVisibility(View.GONE);
                mMenuReports.setVisibility(View.GONE);
                mDividerPersonal.setVisibility(View.GONE);
                mMenuUnregister.setVisibility(View.VISIBLE);
                mMenuCompactDb.setVisibility(View.GONE);
                mMenuLicense.setVisibility(View.GONE);
                mTxtLogin.setVisibility(mDeviceViewModel.isAttendant(getActivity()) ? View.GONE : View.VISIBLE);
                mTxtLogout.setVisibility(mDeviceViewModel.isAttendant(getActivity()) ? View.VISIBLE : View.GONE);
                break;
        }
        // Diagnostic, preferences and about are shown for every product once the app is ready.
        mMenuDiagnostic.setVisibility(View.VISIBLE);
        mMenuPreference.setVisibility(View.VISIBLE);
        mMenuAbout.setVisibility(View.VISIBLE);
        mMenuBuyNow.setVisibility(mShowBuyNow ? View.VISIBLE : View.GONE);
        mMenuUpdate.setVisibility(mShowCheckForUpdate ? View.VISIBLE : View.GONE);
        // Replaces whatever the product cases chose for the upgrade item. Example: BIO_ATTENDANCE
        // sets it VISIBLE, but with mShowUpgradeNow false it ends GONE.
        mMenuUpgrade.setVisibility(mShowUpgradeNow ? View.VISIBLE : View.GONE);
    }

    // The visible menus depend on the splash state the dialog was opened from
    private void initializeOnAppStart() {
        // Starting from everything hidden lets each state below switch on only what it needs.
        hideAllMenus();

        switch (mSplashState) {
            case SplashStates.APP_INITIALIZED:
                mMenuDiagnostic.setVisibility(View.VISIBLE);
                updateRegistrationInfo();
                break;

            case SplashStates.COMPACT_DATABASE:
                mMenuDiagnostic.setVisibility(View.VISIBLE);
                mMenuUnregister.setVisibility(View.VISIBLE);
                mMenuLicense.setVisibility(View.VISIBLE);

                mMenuCompactDb.setVisibility(DeviceSettings.isOfflineEnabled() || AppSettings.isStandaloneMode(getActivity()) ? View.VISIBLE : View.GONE);
                updateRegistrationInfo();
                break;

            // Same as COMPACT_DATABASE except that the compact item is never offered.
            case 2:
                mMenuDiagnostic.setVisibility(View.VISIBLE);
                mMenuUnregister.setVisibility(View.VISIBLE);
                mMenuLicense.setVisibility(View.VISIBLE);
                updateRegistrationInfo();
                break;

            // Registration info is filled before the menus, and initializeMenusOnReady then sets
            // login, logout and the control panel for the product.
            case SplashStates.APP_READY:
                updateRegistrationInfo();
                initializeMenusOnReady();
                break;

            // Unknown states leave the menu at the hidden baseline with no registration details.
            default:
        }

    }

    private void setKioskMenuVisibleState(boolean isVisible) {
        // Boolean.parseBoolean yields true only for the text "true" in any letter case, and false
        // for null or anything else. So the kiosk item and its divider appear only when that
        // setting is "true" and the caller asks for them.
        if (Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_ENABLED))) {
            mMenuSwitchKiosk.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            mDividerKiosk.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else {
            mMenuSwitchKiosk.setVisibility(View.GONE);
            mDividerKiosk.setVisibility(View.GONE);
        }
    }

    private void updateRegistrationInfo() {
        if (mApplication == Application.BIO_ATTENDANCE || mApplication == Application.PREMIUM) {
            // Index 0 fills the registered-to line and index 1 the customer line, so the headers
            // array needs at least two entries.
            String info[] = DeviceSettings.getHeaders();

            mTxtRegisteredTo.setVisibility(View.VISIBLE);
            mTxtRegisteredTo.setText(info[0]);

            if (DeviceSettings.isPersonalRegistration()) {
                // The email line shows only for a personal registration whose person has a
                // non-empty email; otherwise it is hidden.
                if (DeviceSettings.getPerson().getEmail() != null && DeviceSettings.getPerson().getEmail().length() > 0) {
                    mTxtEmail.setText(DeviceSettings.getPerson().getEmail());
                    mTxtEmail.setVisibility(View.VISIBLE);
                } else
                    mTxtEmail.setVisibility(View.GONE);
            } else
                mTxtEmail.setVisibility(View.GONE);

            mTxtCustomer.setText(info[1]);
        } else if (mApplication == Application.VISITOR_CONTROL_LITE || mApplication == Application.VISITOR_CONTROL) {
            mTxtRegisteredTo.setVisibility(View.GONE);
            mTxtEmail.setVisibility(View.GONE);
            mTxtCustomer.setVisibility(View.GONE);
        }

        // The attendant line needs three things: the view model reports an attendant, a user
        // detail with a user exists, and the role is one of the three handled below. Otherwise it
        // stays hidden.
        if (mDeviceViewModel.isAttendant(getActivity())) {
            NCheckUserDetailView userDetailView = mDeviceViewModel.mNCheckUserDetailView;
            if ((userDetailView != null) && (userDetailView.getUser() != null)) {
                // Built by plain string concatenation, so a missing first or last name appears as
                // the text null.
                String name = userDetailView.getUser().getFirstName() + " " + userDetailView.getUser().getLastName();
                // Each handled role fills the same format string with the name and a role label;
                // other roles hide the line.
                switch (userDetailView.getCurrentRole()) {
                    case EMP_ADMIN:
                        mTxtAttendant.setVisibility(View.VISIBLE);
                        mTxtAttendant.setText(getString(R.string.logged_in_uer_role, name, getString(R.string.admin)));

                        break;
                    case VISITOR_ADMIN:
                        mTxtAttendant.setVisibility(View.VISIBLE);
                        mTxtAttendant.setText(getString(R.string.logged_in_uer_role, name, getString(R.string.visitor_admin)));
                        break;

                    case USER:
                        mTxtAttendant.setVisibility(View.VISIBLE);
                        mTxtAttendant.setText(getString(R.string.logged_in_uer_role, name, getString(R.string.employee)));

                        break;

                    default:
                        mTxtAttendant.setVisibility(View.GONE);
                }
            } else
                mTxtAttendant.setVisibility(View.GONE);
        } else
            mTxtAttendant.setVisibility(View.GONE);

            // An unregistered device never shows the header image. For the attendance and premium
            // products the thumbnail is converted to a bitmap only when present; otherwise the
            // image keeps its layout content.
            if (!DeviceSettings.isRegistered()) {
                mImageHeader.setVisibility(View.GONE);
            } else if (mApplication == Application.BIO_ATTENDANCE || mApplication == Application.PREMIUM) {
                mImageHeader.setVisibility(View.VISIBLE);
                if (DeviceSettings.getThumbnail() != null)
                    mImageHeader.setImageBitmap(BitmapUtil.toBitmap(DeviceSettings.getThumbnail()));
            } else if (mApplication == Application.VISITOR_CONTROL_LITE || mApplication == Application.VISITOR_CONTROL) {
                mImageHeader.setVisibility(View.GONE);
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so this dialog sees the same view model instance as the
        // activity, including its attendant state and user detail.
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mApplication == null) {
            // Recreated by the system without the state and callbacks that newInstance gives; the
            // host opens a new menu.
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        // The whole menu layout becomes the dialog's content view. It is inflated with no parent
        // and later handed to the builder's setView.
        View customTitle = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_main_menu, null);

        TextView appProduct = customTitle.findViewById(R.id.txt_product);
        TextView appVersion = customTitle.findViewById(R.id.txt_version);

        mTxtRegisteredTo = customTitle.findViewById(R.id.txt_registered_to);
        mTxtEmail = customTitle.findViewById(R.id.txt_email);
        mTxtCustomer = customTitle.findViewById(R.id.txt_customer);
        mImageHeader = customTitle.findViewById(R.id.civ_header);
        mTxtAttendant = customTitle.findViewById(R.id.txt_attendant);
        mTxtLogin = customTitle.findViewById(R.id.txt_login);
        mTxtLogout = customTitle.findViewById(R.id.txt_logout);

        appProduct.setText(R.string.app_product);
        appVersion.setText(mStrVersion);
        mPersonalMenus = customTitle.findViewById(R.id.menus_personal);
        mCommonMenus = customTitle.findViewById(R.id.menus_common);
        mOtherMenus = customTitle.findViewById(R.id.menus_other);
        mDividerMain = customTitle.findViewById(R.id.view_divider_main);
        mDividerPersonal = customTitle.findViewById(R.id.view_divider_personal);

        mMenuAttendance = customTitle.findViewById(R.id.menu_attendance);
        mMenuReports = customTitle.findViewById(R.id.menu_reports);
        mMenuDiagnostic = customTitle.findViewById(R.id.menu_diagnostic);
        mMenuUnregister = customTitle.findViewById(R.id.menu_unregister);
        mMenuCompactDb = customTitle.findViewById(R.id.menu_compact_db);
        mMenuLicense = customTitle.findViewById(R.id.menu_license);
        mMenuPreference = customTitle.findViewById(R.id.menu_preferences);
        mMenuAbout = customTitle.findViewById(R.id.menu_about);
        mMenuUpgrade = customTitle.findViewById(R.id.menu_upgrade);
        mMenuUpdate = customTitle.findViewById(R.id.menu_update);
        mMenuControlPanel = customTitle.findViewById(R.id.menu_control_panel);
        mMenuBuyNow = customTitle.findViewById(R.id.menu_buy_now);
        mMenuSync = customTitle.findViewById(R.id.menu_synchronize);
        mMenuSwitchKiosk = customTitle.findViewById(R.id.menu_switch_kiosk);

        mDividerKiosk = customTitle.findViewById(R.id.view_divider_kiosk);

        // Every item follows this pattern: the callback runs first, then dismiss. The host
        // therefore handles the action before it receives onClose.
        mMenuAttendance.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onEventsClick();
            dismiss();
        });

        mMenuReports.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onReportsClick();
            dismiss();
        });

        mMenuDiagnostic.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onDiagnosticDataClick();

            dismiss();
        });

        mMenuUnregister.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onUnregisterDeviceClick();

            dismiss();
        });

        mMenuCompactDb.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onCompactDbClick();

            dismiss();
        });

        mMenuLicense.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onLicenseManagerClick();

            dismiss();
        });

        mMenuPreference.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onPreferenceClick();

            dismiss();
        });

        mMenuAbout.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onAboutClick();

            dismiss();
        });

        mMenuUpgrade.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onUpgradeNowClick();

            dismiss();
        });

        mMenuUpdate.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onCheckForUpdateClick();

            dismiss();
        });

        mMenuControlPanel.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onControlPanelSelect();

            dismiss();
        });

        mMenuBuyNow.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onBuyNowSelect();

            dismiss();
        });

        mMenuSync.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onSyncSelect();

            dismiss();
        });

        mTxtLogin.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onLogIn();

            dismiss();
        });

        mTxtLogout.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onLogOut();

            dismiss();
        });

        mMenuSwitchKiosk.setOnClickListener(v -> {
            if (mMainMenuCallbacks != null)
                mMainMenuCallbacks.onSwitchKioskSelect();

            dismiss();
        });

        // Must come after every findViewById above, since the visibility methods write to these
        // fields without null checks.
        initializeOnAppStart();

        // Cancel, back and the item taps all end in dismissal. With callbacks set, each of these
        // paths also reaches onDismiss.
        return new MaterialAlertDialogBuilder(requireContext())
                .setView(customTitle)
                .setNegativeButton(R.string.msg_cancel, (dialog, which) -> dismiss())
                .setCancelable(true)
                .create();
    }

    /**
     * Fires on every dismissal with callbacks set, whether from an item tap, Cancel or back, so
     * onClose runs after any item callback.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mMainMenuCallbacks != null)
            mMainMenuCallbacks.onClose();
    }

    public static MainMenuDialogFragment newInstance(Application application,
            String version, String strStandardClientURL, int splashState,
            boolean showBuyNow, boolean checkForUpdate,
            MainMenuCallbacks callbacks, boolean isServerUp) {
            // State is written straight into fields rather than an arguments Bundle, so the values
            // exist only on this instance, and a copy recreated by the system closes itself.
            final MainMenuDialogFragment f = new MainMenuDialogFragment();
            f.mMainMenuCallbacks = callbacks;
            f.mApplication = application;
            f.mSplashState = splashState;
            f.mStrVersion = version;
            f.mStrStandardClientURL = strStandardClientURL;
            f.mShowBuyNow = showBuyNow;
            f.mShowCheckForUpdate = checkForUpdate;
            f.isServerUp = isServerUp;
            return f;
    }

    /**
     * Sets mShowUpgradeNow but not isServerUp, which stays false. In PREMIUM with offline enabled,
     * a non-attendant therefore still sees the control panel.
     */
    public static MainMenuDialogFragment newInstance(Application application,
            String version, String strStandardClientURL, int splashState,
            boolean showBuyNow, boolean checkForUpdate, boolean showUpgradeNow,
            MainMenuCallbacks callbacks) {

        MainMenuDialogFragment f = new MainMenuDialogFragment();
        f.mMainMenuCallbacks = callbacks;
        f.mApplication = application;
        f.mSplashState = splashState;
        f.mStrVersion = version;
        f.mStrStandardClientURL = strStandardClientURL;
        f.mShowBuyNow = showBuyNow;
        f.mShowCheckForUpdate = checkForUpdate;
        f.mShowUpgradeNow = showUpgradeNow;
        return f;
    }

    /**
     * Each menu item or login text maps to one method, called just before the dialog dismisses
     * itself. onClose is the exception: it follows any dismissal.
     */
    public interface MainMenuCallbacks {
        void onEventsClick();

        void onReportsClick();

        void onDiagnosticDataClick();

        void onUnregisterDeviceClick();

        void onCompactDbClick();

        void onLicenseManagerClick();

        void onPreferenceClick();

        void onAboutClick();

        void onUpgradeNowClick();

        void onCheckForUpdateClick();

        void onControlPanelSelect();

        void onBuyNowSelect();

        void onSyncSelect();

        void onLogIn();

        void onLogOut();

        void onClose();

        void onSwitchKioskSelect();
    }
}
