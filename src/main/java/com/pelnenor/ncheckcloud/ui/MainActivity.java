/*
 * Hosts a single fragment container and fills it in two phases: first a SplashFragment run with a
 * StartUpState, whose callbacks this activity answers by initializing settings, the remote data
 * service, the biometric client and the licence; then the bottom-navigation tabs, once
 * startupCheckCompleted fires. Any later state posted to DeviceViewModel's start-up LiveData puts
 * the splash back in place of the tabs, so kiosk switches, logout, compaction, unregistering and
 * appointments all take that same path. Menu actions arrive as MenuItemType values on another
 * LiveData, and the admin-only ones continue in onPositiveButtonClick after
 * RemoteLoginDialogFragment. Network callbacks and server health pings both feed DeviceViewModel's
 * connectivity status.
 */
package com.pelnenor.ncheckcloud.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.activity.AppOrientationActivity;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.bo.view.FileImportExportError;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.ProgressUpdateCallBack;
import com.pelnenor.commonutils.callback.DataServiceCallBacks;
import com.pelnenor.commonutils.dialog.PinPadDialogFragment;
import com.pelnenor.commonutils.feature.Registry.LicenseFeatureRegistry;
import com.pelnenor.commonutils.service.LocationService;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.NetworkUtil;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.commonutils.util.location.NativeGPSTimeValidationService;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.commonutils.viewmodel.OfflineDeviceDataViewModel;
import com.pelnenor.captureutils.camera.util.CameraSettingUtil;
import com.pelnenor.ncheckcloud.BuildConfig;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.databinding.AppBarMainBinding;
import com.pelnenor.ncheckcloud.databinding.ContentMainBinding;
import com.pelnenor.ncheckcloud.logic.MainController;
import com.pelnenor.ncheckcloud.store.PersonStatusStore;
import com.pelnenor.ncheckcloud.viewmodel.MainActivityViewModel;
import com.pelnenor.remote.DataServiceRemote;
import com.pelnenor.remote.viewmodel.RemoteDataViewModel;
import com.pelnenor.splashutils.fragment.SplashFragment;
import com.pelnenor.ncheckcloud.ui.fragment.ClientModeControlFragment;
import com.pelnenor.ncheckcloud.ui.fragment.VisitorWebViewFragment;
import com.pelnenor.uiutils.AboutActivity;
import com.pelnenor.uiutils.activity.EventActivity;
import com.pelnenor.uiutils.fragment.MainMenuFragment;
import com.pelnenor.uiutils.fragment.PersonReportFragment;
import com.pelnenor.webcontrolpanelutil.viewmodel.WebViewViewModel;

import remotelogin.RemoteLoginDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The launcher: runs the start-up checks in SplashFragment (which opens the registration when the
 * device is not registered), then shows the main tabs. Fragments post to the activity-scoped view
 * models; this activity reads those values.
 */
public class MainActivity extends AppOrientationActivity implements SplashFragment.SplashCallBacks, MainFragmentCallbacks,
        DialogClickListeners, PinPadDialogFragment.PinPadDialogCallbacks {

    private static final String LOG_TAG = MainActivity.class.getSimpleName();
    private ContentMainBinding mContentMain;
    /**
     * Assigned in onCreate before any observer is attached or the folder picker can be launched,
     * so the lambdas that dereference it never see null.
     */
    private DeviceViewModel mDeviceViewModel;
    private RemoteDataViewModel mRemoteDataViewModel;
    /** The folder the diagnostic data is exported to, picked by the user. */
    private final ActivityResultLauncher<Uri> mFolderPicker = registerForActivityResult(new ActivityResultContracts.OpenDocumentTree(),
            uri -> { if (uri != null) mDeviceViewModel.exportDiagnosticDataToUri(this, false, uri); });
    /** The system reports each change of the default network here. */
    private final ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // The Network argument is ignored and the state is read again through NetworkUtil, so
            // the posted value is whatever isOnline reports when the callback runs.
            postNetworkStatus();
        }

        @Override
        public void onLost(Network network) {
            // A lost network triggers the same re-check, so when the device switches networks the
            // status left behind comes from whichever callback runs last.
            postNetworkStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppBarMainBinding binding = AppBarMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Every later view access goes through this inner binding: the loading overlay, the
        // navigation bar holder and the bottom menu.
        mContentMain = binding.viewContentMain;
        // showTab always returns true, so every tap is accepted as the selected item, even one
        // that maps to no tab.
        mContentMain.bottomNavigationView.setOnItemSelectedListener(item -> showTab(item.getItemId()));

        // Scoped to the activity, so fragments that ask their activity for DeviceViewModel get
        // this same instance, with the fields set below.
        mDeviceViewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        mDeviceViewModel.mVersionName = BuildConfig.VERSION_NAME;
        mDeviceViewModel.mMinServerVersion = "";
        // The same build constant list is passed to LicenseFeatureRegistry.validateLicense during
        // the start-up checks.
        mDeviceViewModel.mLicenseProductComponents = Arrays.asList(BuildConfig.LICENSE_PRODUCTS_COMPONETS);
        mRemoteDataViewModel = new ViewModelProvider(this).get(RemoteDataViewModel.class);

        // A state posted by a fragment (appointment, enrolment, unregister...) re-runs the splash with it.
        mDeviceViewModel.getStartupStateLiveData().observe(this, state -> showSplash((StartUpState) state));
        // The value is a pair of (visible, string resource id). For example, Pair(true, id) shows
        // the overlay with that text, and Pair(false, null) hides it and clears the text.
        new ViewModelProvider(this).get(MainActivityViewModel.class).progressBarVisibleStateLiveData.observe(this, value -> {
            Pair<Boolean, Integer> pair = (Pair<Boolean, Integer>) value;
            mContentMain.viewLoading.getRoot().setVisibility(pair.first ? View.VISIBLE : View.GONE);
            mContentMain.viewLoading.txtProgressStatus.setText(pair.second != null ? getString(pair.second) : "");
        });
        // Each health-check result becomes the server half of the connectivity status;
        // startupCheckCompleted restarts that check after every splash run.
        mRemoteDataViewModel.getServerHealthStateLveData().observe(this, ping -> mDeviceViewModel.setServerConnectivityStatus((Boolean) ping));
        // Posted once at creation so the status has a value without waiting for the first network
        // callback.
        postNetworkStatus();
        // Each activity instance registers its own callback, and onDestroy unregisters that same
        // object, so the two calls must stay paired.
        getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(mNetworkCallback);
        mDeviceViewModel.showLicenseManagerListenerLiveData.observe(this, show -> {
            // Only an explicit TRUE opens the manager; null and false are ignored.
            if (Boolean.TRUE.equals(show)) openLicenseManager();
        });
        // The items of the menu tab and of the capture toolbar.
        mDeviceViewModel.deviceControlMenuClickListenerLiveData.observe(this, item -> {
            // A null item does nothing.
            if (item == null) return;
            switch ((MenuItemType) item) {
                case ATTENDANCE: startActivity(new Intent(this, EventActivity.class)); break;
                case REPORTS: startActivity(new Intent(this, ReportActivity.class)); break;
                case SETTINGS: startActivity(new Intent(this, SettingsActivity.class)); break;
                // The four admin items only open the log-in dialog; the action itself runs in
                // onPositiveButtonClick, chosen by dialog tag.
                case CONTROL_PANEL: adminLogin(RemoteLoginDialogFragment.LoginType.DASHBOARD); break;
                case ADMIN_MODE: adminLogin(RemoteLoginDialogFragment.LoginType.EXIT_KIOSK); break;
                case UNREGISTER_DEVICE: adminLogin(RemoteLoginDialogFragment.LoginType.UNREGISTER); break;
                case LICENSE_MANAGER: adminLogin(RemoteLoginDialogFragment.LoginType.LICENSE); break;
                // Opens the system folder picker with no starting location; a cancelled pick gives
                // a null uri, and the picker callback then exports nothing.
                case DIAGNOSTIC_DATA: mFolderPicker.launch(null); break;
                case APP_ABOUT: case CAPTURE_ABOUT: startActivity(new Intent(this, AboutActivity.class).putExtra(AboutActivity.APP, BuildConfig.APP)
                        .putExtra(AboutActivity.VERSION, BuildConfig.VERSION_NAME).putExtra(AboutActivity.WEBSITE, BuildConfig.WEBSITE).putExtra(AboutActivity.SUPPORT, BuildConfig.SUPPORT)); break;
                // The entered code is answered through PinPadDialogCallbacks, and a correct one
                // ends in onPinEntered.
                case EXIT_FROM_KIOSK: PinPadDialogFragment.newInstance(this).show(getSupportFragmentManager(), PinPadDialogFragment.TAG); break;
                // The kiosk flag is stored first, and START_KIOSK then re-runs the splash through
                // the start-up state observer.
                case SWITCH_TO_KIOSK: AppSettings.setDeviceKioskMode(this, true); mDeviceViewModel.setStartUpState(StartUpState.START_KIOSK); break;
                case COMPACT_DATABASE: mDeviceViewModel.setStartUpState(StartUpState.COMPACT_DB); break;
                case UPGRADE_NOW: startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.STANDARD_CLIENT_DOWNLOAD_URL))); break;
                // The attendant fields are cleared before LOGOUT is posted, so the splash run it
                // starts works without them.
                case LOGOUT_ATTENDANT: mDeviceViewModel.misDeviceAdmin = false; mDeviceViewModel.mNCheckUserDetailView = null; mDeviceViewModel.setStartUpState(StartUpState.LOGOUT); break;
                // the capture tab's own sync view model, whose observer applies the result
                case SYNCHRONIZE: new ViewModelProvider(getSupportFragmentManager().findFragmentById(R.id.main_fragment)).get(OfflineDeviceDataViewModel.class)
                        .syncDevice(AppSettings.isStandaloneMode(this), BuildConfig.VERSION_NAME); break;
            }
        });
        // Success carries a pair of (status, text). SUCCESS formats the text into the saved
        // message; any other status formats the status itself into the failure message. An
        // ObserverError shows its own message, and other observer types are ignored.
        mDeviceViewModel.getDiagnosticDataExportLiveData().observe(this, result -> {
            if (result instanceof ObserverSuccess) {
                Pair<FileImportExportError, String> saved = (Pair<FileImportExportError, String>) ((ObserverSuccess) result).getData();
                EventToast.showToast(saved.first == FileImportExportError.SUCCESS ? EventToast.EventToastLevel.SUCCESS : EventToast.EventToastLevel.ERROR,
                        saved.first == FileImportExportError.SUCCESS ? getString(R.string.diagnostic_data_saved, saved.second) : getString(R.string.diagnostic_data_failed, saved.first), this);
            } else if (result instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, getString(R.string.diagnostic_data_failed, ((ObserverError) result).getMessage()), this);
            }
        });

        // Only on first creation: after recreation the fragment manager restores whichever
        // fragment was showing, and starting the splash again would repeat the start-up checks.
        if (savedInstanceState == null) {
            showSplash(StartUpState.STARTUP_CHECK);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the object registered in onCreate before the activity is torn down.
        getSystemService(ConnectivityManager.class).unregisterNetworkCallback(mNetworkCallback);
        super.onDestroy();
    }

    /** The network half of the connectivity pair, set on the main thread as the server half is. */
    private void postNetworkStatus() {
        // isOnline and the setter both run inside the posted block on the main thread;
        // runOnUiThread runs it at once when already there, as it is from onCreate.
        runOnUiThread(() -> mDeviceViewModel.setNetworkConnectivityStatus(NetworkUtil.isOnline(this)));
    }

    private void showSplash(StartUpState startUpState) {
        // A null state leaves the current fragment in place.
        if (startUpState == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(SplashFragment.APP_NAME, BuildConfig.APP);
        bundle.putString(SplashFragment.APP_VERSION, BuildConfig.VERSION_NAME);
        bundle.putString(SplashFragment.NET_CLOUD_URL, BuildConfig.NET_CLOUD_URL);
        bundle.putString(SplashFragment.CN_CLOUD_URL, BuildConfig.CN_CLOUD_URL);
        bundle.putBoolean(SplashFragment.CLOUD_ENABLED, BuildConfig.CLOUD_ENABLED);
        bundle.putBoolean(SplashFragment.ON_PREMISES_ENABLED, BuildConfig.ON_PREMISE_ENABLED);
        bundle.putString(SplashFragment.INTENT_SCHEME, BuildConfig.SCHEME);
        bundle.putString(SplashFragment.INTENT_HOST, BuildConfig.HOST);
        bundle.putString(SplashFragment.MIN_SERVER_VERSION, mDeviceViewModel.mMinServerVersion);
        bundle.putBoolean(SplashFragment.DO_LICENSE_CHECK, true);
        bundle.putBoolean(SplashFragment.DO_BIOMETRIC_INITIALIZE, true);
        bundle.putSerializable(SplashFragment.APPLICATION_TYPE, Application.BIO_ATTENDANCE);
        // The tabs are hidden while the splash runs; startupCheckCompleted shows them again,
        // except on the appointment path, which returns first.
        mContentMain.viewNavBarHolder.setVisibility(View.GONE);
        // The tag is what lets showTab find and remove the splash later.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment, SplashFragment.newInstance(bundle, this, startUpState), SplashFragment.TAG)
                .commit();
    }

    private boolean showTab(int itemId) {
        Fragment fragment = null;
        if (itemId == R.id.nav_capture) {
            // The capture tab receives this activity as its callbacks.
            fragment = ClientModeControlFragment.newInstance(this);
        } else if (itemId == R.id.nav_report) {
            fragment = PersonReportFragment.newInstance();
        } else if (itemId == R.id.nav_menu) {
            fragment = MainMenuFragment.newInstance();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The splash is removed by tag as well as replaced, so an item id that matches no tab
        // still clears it and leaves the container empty.
        Fragment splash = getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG);
        if (splash != null) {
            transaction.remove(splash);
        }
        if (fragment != null) {
            transaction.replace(R.id.main_fragment, fragment);
        }
        transaction.commit();
        return true;
    }

    @Override
    public boolean deviceSettingsInitialized() {
        // The log folder must exist before anything logs.
        AppStorageUtil.initialize(this, DeviceSettings.getDbId());
        // Every IdDataSubType value is passed, with the biometric-or-ID authentication mode.
        DeviceSettings.initialize(this, Application.BIO_ATTENDANCE, BuildConfig.VERSION_NAME,
                PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID, IdDataSubType.values());
        CameraSettingUtil.initialize(this);
        return true;
    }

    @Override
    public boolean dataServiceInitialized(boolean goOffline, ProgressUpdateCallBack progressUpdateCallBack) {
        // The connection parameters are built from the stored settings for this database id plus
        // both cloud URLs from the build.
        DataServiceRemote.initialize(this, AppSettings.getConnectionParameters(this, DeviceSettings.getDbId(),
                BuildConfig.NET_CLOUD_URL, BuildConfig.CN_CLOUD_URL), BuildConfig.VERSION_NAME);
        return true;
    }

    @Override
    public boolean isDeviceRegistered() {
        return DeviceSettings.isRegistered();
    }

    @Override
    public boolean initializeBiometricClient() {
        // Returns true without checking anything that MainController.initialize reports.
        MainController.initialize(this);
        return true;
    }

    /**
     * There is no local database, so there is nothing to migrate.
     */
    @Override
    public boolean migrateV4DataBase(File v4DBfile, ProgressUpdateCallBack progressUpdateCallBack) {
        return false;
    }

    /**
     * Matching is done by the server.
     */
    @Override
    public boolean initializeMatching(DataServiceCallBacks callback) {
        return true;
    }

    @Override
    public boolean validateLicense(ProgressUpdateCallBack progressUpdateCallBack) {
        // Unlike the other splash callbacks, which return constants, this result comes from the
        // licence registry.
        return LicenseFeatureRegistry.validateLicense(this, progressUpdateCallBack, Arrays.asList(BuildConfig.LICENSE_PRODUCTS_COMPONETS));
    }

    @Override
    public void startupCheckCompleted(StartUpState startUpState) {
        // An appointment shows the visitor web page in place of the tabs and returns before the
        // health check and navigation bar are restored.
        if (startUpState == StartUpState.APPOINTMENT) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, VisitorWebViewFragment.newInstance(
                    WebViewViewModel.BROWSE_URL_VISITOR_APPOINTMENT, mDeviceViewModel.isAttendant(this), mDeviceViewModel.openingAppointmentId)).commit();
            return;
        }
        // Stopping first keeps a single health check running when the splash completes more than
        // once.
        mRemoteDataViewModel.stopHealthCheckTask();
        mRemoteDataViewModel.startHealthCheck(false);
        mContentMain.viewNavBarHolder.setVisibility(View.VISIBLE);
        // Sets the report tab's visibility before the tab is shown, so a hidden report tab is
        // never displayed.
        deviceUpdateReceived();
        // Shows whatever item the bottom bar has selected, which also removes the splash by its
        // tag.
        showTab(mContentMain.bottomNavigationView.getSelectedItemId());
    }

    @Override
    public List<PermissionRequest> permissionsGranted() {
        List<PermissionRequest> permissions = new ArrayList<>();
        // Only the camera request sets the third flag.
        permissions.add(new PermissionRequest(Arrays.asList(Manifest.permission.CAMERA), R.string.camera_permission_hint, true));
        permissions.add(new PermissionRequest(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION), R.string.location_permission_hint, false));
        // The notification permission exists from API 33 (TIRAMISU), so it is requested only
        // there, with no hint text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(new PermissionRequest(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS), null, false));
        }
        return permissions;
    }

    /**
     * Forgets the registration and the server connection, then runs the start-up checks again,
     * which open the registration.
     */
    @Override
    public void unRegisterDevice() {
        // Connections are closed before the settings they were built from are reset, and
        // STARTUP_CHECK then runs against the cleared registration.
        DataServiceRemote.closeConnections(true);
        DeviceSettings.reset(this);
        AppSettings.reset(this);
        showSplash(StartUpState.STARTUP_CHECK);
    }

    @Override
    public void openLicenseManager() {
        LicenseFeatureRegistry.openLicenseManager(this);
    }

    @Override
    public void toggleNavigationBar() {
        // Delegates to the same visibility flip as toggleMainNavigationBar.
        toggleMainNavigationBar();
    }

    /**
     * There is no local database, so there is no database password to check or change.
     */
    @Override
    public boolean validDBPassword() {
        return true;
    }

    @Override
    public boolean compactDatabase() {
        return true;
    }

    @Override
    public boolean changePassword() {
        return false;
    }

    @Override
    public boolean verifyLoginToken() {
        return false;
    }

    @Override
    public boolean enrollBiometric() {
        return false;
    }

    @Override
    public void updateDrawerOnStartupCheck(int status) {
    }

    @Override
    public void hideMainNavigationBar() {
        mContentMain.viewNavBarHolder.setVisibility(View.GONE);
    }

    @Override
    public void toggleMainNavigationBar() {
        // Flips between VISIBLE and GONE; INVISIBLE counts as not visible and becomes VISIBLE.
        mContentMain.viewNavBarHolder.setVisibility(mContentMain.viewNavBarHolder.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updatePersonStatusView(EventType eventType) {
        // Stored in the static PersonStatusStore instead of on a view, so whatever reads the store
        // picks it up.
        PersonStatusStore.setEventType(eventType);
    }

    /**
     * The report tab is the registered person's own work hours, so it shows on personal devices only.
     */
    @Override
    public void deviceUpdateReceived() {
        mContentMain.bottomNavigationView.getMenu().findItem(R.id.nav_report).setVisible(DeviceSettings.isPersonalRegistration());
    }

    @Override
    public void startLocationService(Collection<RestrictedLocation> restrictedLocations) {
        LocationService.initialize(this);
        // MultiFaceSessionActivity reads LocationService's manager and this time-validation
        // service when it records an event, so both are initialized here.
        NativeGPSTimeValidationService.initialize(this);
        NativeGPSTimeValidationService.getNativeGPSTimeValidationService().startGPSLocationService(this);
    }

    @Override
    public void openAppointment(long appointmentId) {
        // The id is stored before the state is posted, because startupCheckCompleted reads it when
        // APPOINTMENT arrives.
        mDeviceViewModel.openingAppointmentId = appointmentId;
        mDeviceViewModel.setStartUpState(StartUpState.APPOINTMENT);
    }

    /** The admin log-in in front of the control panel, kiosk exit, unregistering and the licence manager; the answer comes to onPositiveButtonClick. */
    private void adminLogin(RemoteLoginDialogFragment.LoginType loginType) {
        // The pair is null before any status has been posted, and the dialog flag is then false;
        // the flag is true only when the second value is exactly FALSE. The fragment tag is the
        // LoginType name.
        Pair<Boolean, Boolean> connectivity = (Pair<Boolean, Boolean>) mDeviceViewModel.mConnectivityStatusesLiveData.getValue();
        RemoteLoginDialogFragment.newInstance(loginType, connectivity != null && Boolean.FALSE.equals(connectivity.second)).show(getSupportFragmentManager(), loginType.name());
    }

    @Override
    public void onPositiveButtonClick(String dialogTag, DialogInterface dialog, DialogData dialogData) {
        // Each branch performs the action of the menu item that opened the log-in; a tag that
        // matches no branch does nothing.
        if (RemoteLoginDialogFragment.DASHBOARD_TAG.equals(dialogTag)) {
            startActivity(new Intent(this, WebControlpanelActivity.class));
        } else if (RemoteLoginDialogFragment.KIOSK_TAG.equals(dialogTag)) {
            onPinEntered();
        } else if (RemoteLoginDialogFragment.UNREGISTER_DEVICE_TAG.equals(dialogTag)) {
            // Posted as a start-up state instead of calling unRegisterDevice directly, so the
            // splash handles it like the other states.
            mDeviceViewModel.setStartUpState(StartUpState.UNREGISTER);
        } else if (RemoteLoginDialogFragment.LICENSE_TAG.equals(dialogTag)) {
            openLicenseManager();
        }
    }

    @Override
    public void onNegativeButtonClick(String dialogTag, DialogInterface dialog, DialogData dialogData) {
    }

    @Override
    public void onDialogDismiss(String dialogTag) {
    }

    /** The kiosk exit code (or an admin log-in) was right: leave the kiosk. */
    @Override
    public void onPinEntered() {
        AppSettings.setDeviceKioskMode(this, false);
        // EXIT_KIOSK re-runs the splash once the flag is cleared.
        mDeviceViewModel.setStartUpState(StartUpState.EXIT_KIOSK);
    }

    @Override
    public void onClose() {
    }
}
