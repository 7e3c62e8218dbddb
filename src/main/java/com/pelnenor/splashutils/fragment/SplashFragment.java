/*
 * Drives an app's splash screen through startup. It reads feature switches and cloud settings from
 * its arguments, makes sure device settings load and the device is registered, requests
 * permissions, and then runs the StartupChecks background task. That task walks a fixed chain of
 * steps, hands each one to the host through SplashCallBacks, and writes progress into a status
 * TextView. Steps that pass are recorded in static flags shared by every instance, so a later run
 * skips them until resetStartupTask clears the flags. When a step fails, the last status recorded
 * in the task decides which dialog onPostExecute shows, and the dialog callbacks, permission hooks
 * and onResume start the chain again.
 */
package com.pelnenor.splashutils.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.bo.view.ProgressUpdateCallBack;
import com.pelnenor.commonutils.callback.DataServiceCallBacks;
import com.pelnenor.commonutils.constants.SplashStates;
import com.pelnenor.commonutils.dialog.StorageMigrationDialogFragment;
import com.pelnenor.commonutils.fragment.PermissionRequestFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.CommonButtonClickListeners;
import com.pelnenor.commonutils.util.DeepLinkUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.FileUtils;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.registrationutils.activity.RegistrationActivity;
import com.pelnenor.splashutils.R;
import com.pelnenor.splashutils.viewmodel.SplashViewModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements the storage-migration and encryption-key callbacks so that those dialogs, opened from
 * onPostExecute, report back here and restart the checks. newInstance sets the host callbacks and
 * start state before onCreate and the task read them.
 */
public class SplashFragment extends PermissionRequestFragment implements StorageMigrationDialogFragment.MigrationCompleteCallbacks,
        EncryptionKeyFragment.EncryptionKeyFragmentCallback {

    public static final String TAG = SplashFragment.class.getSimpleName() + "_TAG";
    private static final String LOG_TAG = SplashFragment.class.getSimpleName();
    /**
     * Keys for the argument Bundle read in onCreate. Several of them also name extras that
     * registerDevice puts on the RegistrationActivity intent.
     */
    public static final String APP_NAME = "APP_NAME";
    public static final String APP_VERSION = "APP_VERSION";
    public static final String NET_CLOUD_URL = "NET_CLOUD_URL";
    public static final String CN_CLOUD_URL = "CN_CLOUD_URL";
    public static final String CLOUD_ENABLED = "CLOUD_ENABLED";
    public static final String ON_PREMISES_ENABLED = "ON_PREMISES_ENABLED";
    public static final String STANDALONE_ENABLED = "STANDALONE_ENABLED";
    public static final String INTENT_SCHEME = "SCHEME";
    public static final String INTENT_HOST = "HOST";
    public static final String NCHECK5_DATA_FOLDER = "NCHECK5_DATA_FOLDER";
    public static final String MIN_SERVER_VERSION = "MIN_SERVER_VERSION";
    /**
     * The DO_ switches each enable one step of StartupChecks. Each one reads as false when it is
     * absent from the arguments, so a step runs only when it is asked for.
     */
    public static final String DO_V4_DB_MIGRATION = "DO_V4_DB_MIGRATION";
    public static final String DO_LICENSE_CHECK = "DO_LICENSE_CHECK";
    public static final String DO_MATCHING_INITIALIZE = "DO_MATCHING_INITIALIZE";
    public static final String DO_BIOMETRIC_INITIALIZE = "DO_BIOMETRIC_INITIALIZE";
    public static final String DO_ENCRYPTION_CHECK = "DO_ENCRYPTION_CHECK";
    public static final String DO_NCHECK5_DATA_FOLDER_MIGRATION = "DO_NCHECK5_DATA_FOLDER_MIGRATION";
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;
    public static final String APPLICATION_TYPE = "APPLICATION_TYPE";
    /**
     * Per-instance copies of the DO_ switches, filled in onCreate. They say whether a step is
     * enabled at all, while the static flags below say whether it has already passed.
     */
    private boolean doV4DBMigration;
    private boolean doLicenseCheck;
    private boolean doMatchingInitialize;
    private boolean doBiometricInitialize;
    private boolean doEncryptionCheck;
    private boolean doNCheck5DataFolderMigration;
    private String appName, appVersion, ncheck5DataFolderName;
    /**
     * Host hooks for every step. Each use in this class is null-checked, and with a null host the
     * guarded steps pass without doing anything.
     */
    private SplashCallBacks splashCallBacks;
    private TextView txtStatus;
    private String netCloudUrl;
    private String cnCloudUrl;
    private boolean cloudEndabled;
    private boolean onPremisesEnabled;
    private boolean standaloneEnabled;
    /**
     * Set from the registration result. It bypasses the registration gate in initialize and is
     * passed as goOffline to dataServiceInitialized, then cleared once that call succeeds.
     * onViewCreated also resets it to false.
     */
    private boolean requestStandaloneMode;
    private String minServerVersion;
    private StartupChecks startupChecks;
    /**
     * Static, so a pending v4 migration request stays set until a task run reaches the migration
     * step. The run clears it there after one attempt, whether that attempt worked or not.
     */
    private static boolean v4DbMigration;
    private Uri v4DbUri;
    /**
     * The scheme and host are forwarded unchanged to the registration intent.
     */
    private String mStrScheme;
    private String mStrHost;
    /**
     * The entry the host asked for. It picks the final branch of doInBackground, is handed to
     * startupCheckCompleted, and is reset to NONE after a successful run.
     */
    private StartUpState startUpState;
    /**
     * Set only through resetCompactDBTask. The task clears it once compaction succeeds or is
     * skipped for lack of callbacks.
     */
    private static boolean compactDB = false;
    /**
     * Gate for onResume. initialize clears it so the task waits for the permission outcome; the
     * permission, migration and dialog hooks set it again.
     */
    private boolean doStartupCheckOnResume = true;
    /**
     * These static step flags outlive this fragment and are seen by any new instance. Only
     * resetStartupTask, the registration result and the compact-database path clear some of them,
     * and that is what makes a step run again.
     */
    private static boolean registrationChecked;
    private ActivityResultLauncher registerDeviceActivityLouncher;
    /**
     * onCreate sets this to !doLicenseCheck, so without a license check it already reads as
     * obtained. The license step skips validateLicense while it is true.
     */
    private static boolean licesnseObtained;
    private static boolean matchingInitilized;
    private static boolean encryptionChecked;
    private static boolean deviceInitialized;
    private static boolean dataServiceInitialized;
    private static boolean deviceSettingsInitialized;
    private static boolean locationServiceInitialized;
    private static boolean mainControllerInitialized;
    private SplashViewModel mSplashViewModel;
    /**
     * Read from the arguments as a Serializable and passed to registration by its enum name.
     */
    private Application applicationType;
    private CountDownTimer countDownTimer;

    /**
     * Retry path used by the network dialog and the countdown timer. It just starts a fresh
     * StartupChecks run.
     */
    private void checkNetwork() {
        executeStartupCheck();
    }

    /**
     * Builds a fresh StartupChecks for each run and keeps it in startupChecks. That field is the
     * reference onPause uses to cancel the run in progress.
     */
    private void executeStartupCheck() {
        startupChecks = new StartupChecks();
        startupChecks.execute();
    }

    /**
     * Runs three gates in order, each only after the one before it has passed: device settings,
     * device registration, then the permission request. Clearing doStartupCheckOnResume first
     * keeps onResume from starting the task before the permission outcome arrives. With a null
     * host, device settings cannot become initialized here and permissions are never requested.
     * Example: an unregistered device stops at the second gate and launches RegistrationActivity;
     * its OK result calls initialize again to continue.
     */
    private void initialize() {
        doStartupCheckOnResume = false;
        if (!deviceSettingsInitialized) {
            if (splashCallBacks != null) {
                if (!splashCallBacks.deviceSettingsInitialized()) {
                    // The positive action is null, and the only listener that acts is Cancel,
                    // which finishes the activity. deviceSettingsInitialized stays false, so the
                    // later gates in this method do nothing.
                    showSplashDialog(getString(R.string.failed_to_start),
                            getString(R.string.failed_to_initialize_device_Settings),
                            null, getString(R.string.msg_cancel), null, new CommonButtonClickListeners() {
                                @Override
                                public void positiveButtonClickListener(DialogInterface dialogInterface) {

                                }

                                @Override
                                public void negativeButtonClickListener(DialogInterface dialogInterface) {
                                    getActivity().finish();
                                }
                            });
                    LoggerUtil.log(LOG_TAG, "Failed to initialize device settings");
                } else {
                    deviceSettingsInitialized = true;
                }
            }
        }

        if (deviceSettingsInitialized && !registrationChecked) {
            // A standalone request from the registration result bypasses the registration check
            // entirely.
            if (!requestStandaloneMode) {
                if (splashCallBacks != null) {
                    if (!splashCallBacks.isDeviceRegistered()) {
                        // false asks for a first registration rather than a re-registration. The
                        // activity-result callback registered in onCreate picks up the flow
                        // afterwards.
                        registerDevice(false);
                    } else {
                        registrationChecked = true;
                    }
                }
            } else {
                registrationChecked = true;
            }
        }

        //permissions
         if (deviceSettingsInitialized && registrationChecked) {
            if (splashCallBacks != null) {
                // permissionsList is inherited from PermissionRequestFragment, and
                // requestPermissions works on it, so the host decides which permissions are asked.
                // The outcome arrives through the overridden hooks below. Each hook sets
                // doStartupCheckOnResume and then either starts StartupChecks or leaves that to
                // onResume.
                permissionsList = splashCallBacks.permissionsGranted();
                requestPermissions();
            }


        }
    }

    /**
     * Callbacks and start state are set through setters before the fragment is attached. Only the
     * Bundle goes into the fragment arguments.
     */
    public static SplashFragment newInstance(Bundle bundle, SplashCallBacks splashCallBacks, StartUpState startUpState) {
        SplashFragment splashFragment = new SplashFragment();
        splashFragment.setArguments(bundle);
        splashFragment.setSplashCallbacks(splashCallBacks);
        splashFragment.setStartUpState(startUpState);
        return splashFragment;
    }


    /**
     * Packs the cloud and mode settings read in onCreate into the RegistrationActivity intent. It
     * launches through the launcher registered in onCreate, so the result comes back to that
     * callback. reRegister travels as the RE_REGSITER extra, and the only call here passes false.
     */
    private void registerDevice(boolean reRegister) {
        //calling registration activity
        Intent registerDevice = new Intent(getActivity(), RegistrationActivity.class);
        registerDevice.putExtra(CN_CLOUD_URL, cnCloudUrl);
        registerDevice.putExtra(NET_CLOUD_URL, netCloudUrl);
        registerDevice.putExtra(CLOUD_ENABLED, cloudEndabled);
        registerDevice.putExtra(ON_PREMISES_ENABLED, onPremisesEnabled);
        registerDevice.putExtra(STANDALONE_ENABLED, standaloneEnabled);
        registerDevice.putExtra("VERSION_NAME", appVersion);
        registerDevice.putExtra("MIN_SERVER_VERSION", minServerVersion);
        registerDevice.putExtra("RE_REGSITER", reRegister);
        registerDevice.putExtra(APPLICATION_TYPE, applicationType.name());
        registerDevice.putExtra(INTENT_SCHEME, mStrScheme);
        registerDevice.putExtra(INTENT_HOST, mStrHost);

        // If the activity was opened by a REGISTER_DEVICE deep link, the link's parsed bundle is
        // merged into the registration extras, or its error is shown as a toast. setIntent(null)
        // consumes the link, so a later registration launch finds no intent and does not apply it
        // twice.
        if (getActivity().getIntent() != null) {
            DeepLinkUtil.ExplicitIntentData explicitIntentData = new DeepLinkUtil.ExplicitIntentData(getActivity().getIntent().getData(), getActivity());
            if (explicitIntentData.getType() == DeepLinkUtil.DeepLinkType.REGISTER_DEVICE) {
                if (explicitIntentData.getError() != null) {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, explicitIntentData.getError(), getActivity());
                } else if (explicitIntentData.getBundle() != null) {
                    registerDevice.putExtras(explicitIntentData.getBundle());
                }
                getActivity().setIntent(null);
            }
        }

        registerDeviceActivityLouncher.launch(registerDevice);
    }

    /**
     * Reads configuration from the arguments, applies the reset that belongs to the start state,
     * and registers the launcher for the registration result.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so this view model instance is shared with other fragments
        // of the same activity.
        mSplashViewModel = new ViewModelProvider(requireActivity()).get(SplashViewModel.class);

        if (getArguments() != null) {
            appName = getArguments().getString(APP_NAME);
            appVersion = getArguments().getString(APP_VERSION);
            ncheck5DataFolderName = getArguments().getString(NCHECK5_DATA_FOLDER);
            netCloudUrl = getArguments().getString(NET_CLOUD_URL);
            cnCloudUrl = getArguments().getString(CN_CLOUD_URL);
            cloudEndabled = getArguments().getBoolean(CLOUD_ENABLED);
            onPremisesEnabled = getArguments().getBoolean(ON_PREMISES_ENABLED);
            standaloneEnabled = getArguments().getBoolean(STANDALONE_ENABLED);
            // A missing MIN_SERVER_VERSION is stored as an empty string rather than null.
            minServerVersion = getArguments().getString(MIN_SERVER_VERSION) == null ? "" : getArguments().getString(MIN_SERVER_VERSION);
            mStrHost = getArguments().getString(INTENT_HOST);
            mStrScheme = getArguments().getString(INTENT_SCHEME);
            doNCheck5DataFolderMigration = getArguments().getBoolean(DO_NCHECK5_DATA_FOLDER_MIGRATION, false);
            doV4DBMigration = getArguments().getBoolean(DO_V4_DB_MIGRATION, false);
            doLicenseCheck = getArguments().getBoolean(DO_LICENSE_CHECK, false);
            // With DO_LICENSE_CHECK absent or false, licesnseObtained becomes true and the license
            // step is skipped. With it true, the flag is cleared here, so each newly created
            // fragment validates the license once.
            licesnseObtained = !doLicenseCheck;
            doMatchingInitialize = getArguments().getBoolean(DO_MATCHING_INITIALIZE, false);
            doBiometricInitialize = getArguments().getBoolean(DO_BIOMETRIC_INITIALIZE, false);
            doEncryptionCheck = getArguments().getBoolean(DO_ENCRYPTION_CHECK, false);
            applicationType = (Application) getArguments().getSerializable(APPLICATION_TYPE);
        }


        // startUpState was set by newInstance before onCreate. STARTUP_CHECK clears every static
        // step flag so the whole chain runs again. COMPACT_DB turns on compaction and forces
        // matching to be set up again afterwards. Any other state keeps the flags from earlier
        // runs.
        if (startUpState == StartUpState.STARTUP_CHECK) {
            resetStartupTask();
        } else if (startUpState == StartUpState.COMPACT_DB) {
            resetCompactDBTask();
        }

        // The launcher is registered in onCreate because AndroidX requires
        // registerForActivityResult to be called before the fragment reaches the STARTED state.
        registerDeviceActivityLouncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @SuppressLint("WrongConstant")
            @Override
            public void onActivityResult(Object o) {
                ActivityResult result = (ActivityResult) o;
                if (result != null) {
                    // Backing out of registration ends the activity. Clearing
                    // doStartupCheckOnResume keeps onResume from starting the checks while the
                    // activity finishes.
                    if (result.getResultCode() == RegistrationActivity.RESULT_REGISTER_BACK) {
                        doStartupCheckOnResume = false;
                        getActivity().finish();
                    } else if (result.getResultCode() == RegistrationActivity.RESULT_REGISTER_OK && result.getData() != null) {
                        String v4DBPath = result.getData().getStringExtra("v4_DB_FILE_URI");
                        requestStandaloneMode = result.getData().getBooleanExtra("IS_STANDALONE_MODE", false);
                        // A path of length 0 means no v4 database was chosen: v4DbMigration
                        // becomes false, v4DbUri becomes null, and the task skips the migration
                        // step.
                        v4DbMigration = v4DBPath.length() > 0;
                        v4DbUri = v4DBPath.length() > 0 ? Uri.parse(v4DBPath) : null;
                        // The data service, matching and encryption steps are forced to run again
                        // against the new registration. initialize then moves on to the permission
                        // gate, whose hooks start the task.
                        dataServiceInitialized = false;
                        matchingInitilized = false;
                        encryptionChecked = false;
                        initialize();
                    }
                }
            }
        });
    }

    /**
     * Compaction runs right after the data service step. Clearing matchingInitilized makes
     * matching initialize again after the compacted database.
     */
    private void resetCompactDBTask() {
        compactDB = true;
        matchingInitilized = false;
    }

    /**
     * Static, so the flags can be cleared without an instance. The next StartupChecks run then
     * repeats every enabled step. compactDB and the per-instance fields keep their values.
     */
    public static void resetStartupTask() {
        licesnseObtained = false;
        mainControllerInitialized = false;
        registrationChecked = false;
        deviceSettingsInitialized = false;
        dataServiceInitialized = false;
        deviceInitialized = false;
        encryptionChecked = false;
        v4DbMigration = false;
        matchingInitilized = false;
        locationServiceInitialized = false;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_splash, container, false);
        return root;
    }

    /**
     * Binds the status view the task writes to, builds the retry timer and starts the initialize
     * gates. txtStatus has to be bound before any run, since onPreExecute and onProgressUpdate use
     * it without a null check.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtStatus = view.findViewById(R.id.txt_status);

        // 10000 ms in total with a tick every 1000 ms. The ticks do nothing; only onFinish acts,
        // showing a retry toast and running the checks again.
        countDownTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.retrying, getActivity());
                checkNetwork();
            }
        };
        // Standalone mode is requested only by a registration result, so each new view starts in
        // the normal mode.
        requestStandaloneMode = false;

        initialize();
    }

    public void setSplashCallbacks(SplashCallBacks callbacks) {
        this.splashCallBacks = callbacks;
    }


    /**
     * Cancels the run in progress and closes any open splash dialog. The task polls isCancelling
     * between steps and stops with CANCELLED when it reports true. A later onResume with
     * doStartupCheckOnResume set starts a fresh run.
     */
    @Override
    public void onPause() {
        if (startupChecks != null) {
            startupChecks.cancel();
        }

        SplashDialogFragment frag = (SplashDialogFragment) getChildFragmentManager().findFragmentByTag(SplashDialogFragment.TAG);
        if (frag != null && frag.isDialogOpen()) {
            frag.dismiss();
        }

        super.onPause();
    }

    /**
     * UNREGISTER never starts the checks; it hands over to unRegisterDevice instead. For every
     * other state the task starts only when doStartupCheckOnResume is set, for example on return
     * from app settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (doStartupCheckOnResume) {
            if(startUpState != StartUpState.UNREGISTER) {
                executeStartupCheck();
            }
        }

        if (startUpState == StartUpState.UNREGISTER) {
            if (splashCallBacks != null) {
                splashCallBacks.unRegisterDevice();
            }
        }
    }

    /**
     * Returns false without changing anything. The database password is changed by the
     * CHANGE_DB_PASSWORD step of StartupChecks through SplashCallBacks.changePassword.
     */
    @Override
    public boolean changePassword(String password, boolean isOpenKioskSetting) {
        return false;
    }

    /**
     * Keeps one splash dialog at a time under SplashDialogFragment.TAG: an open one is dismissed
     * before the new one is shown. countDownTimeInSeconds is passed through as given, and only the
     * network dialog supplies a value.
     */
    private void showSplashDialog(String title, String message, String actionPositive, String actionNegative, Long countDownTimeInSeconds, CommonButtonClickListeners actionButtonClicked) {
        SplashDialogFragment splashDialogFragment = (SplashDialogFragment) getChildFragmentManager().findFragmentByTag(SplashDialogFragment.TAG);
        if (splashDialogFragment != null && splashDialogFragment.isDialogOpen()) {
            splashDialogFragment.dismiss();
        }

        splashDialogFragment = new SplashDialogFragment(title, message, actionPositive, actionNegative, actionButtonClicked);
        splashDialogFragment.setCountDownSeconds(countDownTimeInSeconds);
        splashDialogFragment.show(getChildFragmentManager(), SplashDialogFragment.TAG);
    }

    /**
     * The user is sent to the app settings screen, which pauses this fragment. The checks
     * therefore run from onResume on return rather than now.
     */
    @Override
    protected void onGrantPermissionFromAppSetting() {
        doStartupCheckOnResume = true;
    }

    /**
     * The permission flow ended without the required permission, but startup still goes on, and
     * the checks start at once.
     */
    @Override
    protected void onPermissionRequiredDialogCancelled() {
        doStartupCheckOnResume = true;
        executeStartupCheck();
    }

    /**
     * A system permission dialog pauses the fragment, so its onResume runs the checks. Permissions
     * granted already give the result without a dialog while the fragment stays resumed, so the
     * checks run at once.
     */
    @Override
    protected void onPermissionGranted() {
        doStartupCheckOnResume = true;
        if (isResumed()) {
            executeStartupCheck();
        }
    }

    /**
     * Same handling as onPermissionGranted: run now if the fragment is resumed, otherwise leave it
     * to onResume.
     */
    @Override
    protected void continueWithoutPermissionGranted() {
        doStartupCheckOnResume = true;
        if (isResumed()) {
            executeStartupCheck();
        }
    }

    /**
     * Dismissing the rationale does not stop startup; the checks start at once and the flag is set
     * for later resumes.
     */
    @Override
    protected void onPermissionRationaleCancelled() {
        doStartupCheckOnResume = true;
        executeStartupCheck();
    }

    /**
     * Called by EncryptionKeyFragment after a key is entered. encryptionChecked is still false, so
     * the new run calls validDBPassword again.
     */
    @Override
    public void keyUpdated() {
        executeStartupCheck();
    }

    /**
     * Cancelling the key dialog ends the activity instead of retrying the encryption step.
     */
    @Override
    public void canceled() {
        getActivity().finish();
    }

    public void setStartUpState(StartUpState startUpState) {
        this.startUpState = startUpState;
    }

    /**
     * Success or failure changes only the toast level and text. Either way the folder-migration
     * setting is stored as true through AppSettings and the checks run again.
     */
    @Override
    public void migrationCompleted(boolean isCompletedSuccessfully) {
        doStartupCheckOnResume = true;
        EventToast.showToast(isCompletedSuccessfully
                        ? EventToast.EventToastLevel.INFO : EventToast.EventToastLevel.ERROR,
                isCompletedSuccessfully ? R.string.storage_migration_success : R.string.storage_migration_failed, getActivity());
        AppSettings.setDataFolderMigration(getActivity(), true);
        executeStartupCheck();
    }

    /**
     * Cancelling is handled like completion: the same setting is stored and the checks run again,
     * without a toast.
     */
    @Override
    public void migrationCancelled() {

        doStartupCheckOnResume = true;
        AppSettings.setDataFolderMigration(getActivity(), true);
        executeStartupCheck();
    }

    /**
     * Host side of every startup step. A false from a boolean method stops the task, and the
     * status set just before the call, or set by the host through updateProgress, chooses the
     * failure dialog.
     */
    public interface SplashCallBacks {
        boolean deviceSettingsInitialized();

        /**
         * goOffline receives requestStandaloneMode. The progress callback is the running task,
         * which lets the host override currentStatus.
         */
        boolean dataServiceInitialized(boolean goOffline, ProgressUpdateCallBack progressUpdateCallBack);

        boolean isDeviceRegistered();

        boolean initializeBiometricClient();

        boolean migrateV4DataBase(File v4DBfile, ProgressUpdateCallBack progressUpdateCallBack);

        boolean initializeMatching(DataServiceCallBacks callback);

        boolean validateLicense(ProgressUpdateCallBack progressUpdateCallBack);

        void startupCheckCompleted(StartUpState startUpState);

        /**
         * Supplies the list that initialize stores in permissionsList before calling
         * requestPermissions.
         */
        List<PermissionRequest> permissionsGranted();

        void unRegisterDevice();

        void openLicenseManager();

        void toggleNavigationBar();

        boolean validDBPassword();

        boolean compactDatabase();

        boolean changePassword();

        boolean verifyLoginToken();

        boolean enrollBiometric();

        /**
         * Receives codes from the task: -1 and 1 around the device step, 2 after license
         * validation, and SplashStates values at other points.
         */
        void updateDrawerOnStartupCheck(int status);
    }

    public interface ActionButtonCallback {
        void actionButtonCallback();
    }

    /**
     * Runs the step chain in doInBackground. onProgressUpdate turns published codes into status
     * text, and onPostExecute either reports success to the host or shows the dialog for
     * currentStatus. The task is also the ProgressUpdateCallBack and DataServiceCallBacks passed
     * to host methods.
     */
    public class StartupChecks extends com.pelnenor.commonutils.util.AsyncTaskExecutorService<Void, Integer, Boolean> implements ProgressUpdateCallBack, DataServiceCallBacks {
        /**
         * The status of the step last entered, or the last status a host callback set through
         * updateProgress. onPostExecute reads it to choose the failure dialog; it starts at 0.
         */
        private int currentStatus = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears any text left from an earlier run before the first progress update arrives.
            txtStatus.setVisibility(View.VISIBLE);
            txtStatus.setText("");
        }

        /**
         * Every step follows one pattern: skip if its static flag says done or its switch is off,
         * set currentStatus, publish progress, call the host, and return false on failure. After
         * the step, its flag is set true so later runs skip it. Example: if the data service
         * fails, the run returns false with DATA_SERVICE_INITIALIZE, and the retry run skips the
         * device and encryption steps because their flags are already set.
         */
        @Override
        protected Boolean doInBackground(Void voids) {
            if (!deviceInitialized) {
                if (splashCallBacks != null) {
                    splashCallBacks.updateDrawerOnStartupCheck(-1);
                }

                if (isCancelling()) {
                    currentStatus = SplashStates.CANCELLED;
                    return false;
                }


                currentStatus = SplashStates.PREPARE_DIRECTORIES;
                //NCheck5 data folder migration
                if (doNCheck5DataFolderMigration) {
                    currentStatus = SplashStates.NCHECK5_DATA_MIGRATION;
                    publishProgress(SplashStates.APP_INITIALIZING, currentStatus);
                    try {
                        if (DeviceSettings.isRegistered() && !AppSettings.isDataFolderMigrationCompleted(getActivity())) {
                            //check installed client folder exist or not
                            if (AppStorageUtil.isNCheck5DirExist(ncheck5DataFolderName)) {
                                return false;
                            }
                            LoggerUtil.log(LOG_TAG, AppStorageUtil.readStorage().toString()); //no need to migrate the client
                        }
                    } catch (Exception exception) {
                        LoggerUtil.log(LOG_TAG, "Excpetion on NCheck5 data folder migration: ", exception);
                        return false;
                    }
                }

                if (isCancelling()) {
                    currentStatus = SplashStates.CANCELLED;
                    return false;
                }

                if (splashCallBacks != null) {
                    splashCallBacks.updateDrawerOnStartupCheck(1);
                }
            }

            if (splashCallBacks != null) {
                // The device step is skipped on later runs once deviceInitialized is set. This
                // drawer update and the APP_INITIALIZED progress are still sent on every run that
                // gets this far.
                splashCallBacks.updateDrawerOnStartupCheck(SplashStates.APP_INITIALIZED);
            }

            publishProgress(SplashStates.APP_INITIALIZED);

            deviceInitialized = true;


            // Runs only while the check is enabled and not yet passed. A false from
            // validDBPassword returns with ENCRYPTION_PASSWORD_CHECK, which opens
            // EncryptionKeyFragment, and its keyUpdated callback runs the task again.
            // encryptionChecked is also set when the check is disabled.
            if (!encryptionChecked && doEncryptionCheck) {
                currentStatus = SplashStates.ENCRYPTION_PASSWORD_CHECK;
                publishProgress(SplashStates.ENCRYPTION, currentStatus);

                if (splashCallBacks != null) {
                    if (!splashCallBacks.validDBPassword()) {
                        return false;
                    }
                }

                LoggerUtil.log(LOG_TAG, "Encryption success..");
            }

            encryptionChecked = true;

            if (isCancelling()) {
                currentStatus = SplashStates.CANCELLED;
                return false;
            }


            //change db password
            if (startUpState == StartUpState.CHANGE_DB_PASSWORD) {
                publishProgress(SplashStates.CHANGE_DB_PASSWORD, SplashStates.CHANGE_DB_PASSWORD_inprogress);

                if (splashCallBacks != null) {

                    boolean databasePasswordChanged = splashCallBacks.changePassword();

                    LoggerUtil.log(LOG_TAG, "db password change: " + databasePasswordChanged);
                    publishProgress(SplashStates.CHANGE_DB_PASSWORD, databasePasswordChanged ? SplashStates.CHANGE_DB_PASSWORD_SUCCESS : SplashStates.CHANGE_DB_PASSWORD_FAIL);
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }

                //force data service re-initialization
                dataServiceInitialized = false;

            }


            // A false from the host leaves currentStatus at DATA_SERVICE_INITIALIZE, unless the
            // host changed it through updateProgress. If the host set CHECKING_NETWORK, the
            // network dialog with its countdown appears instead of the data-service dialog.
            if (!dataServiceInitialized) {
                currentStatus = SplashStates.DATA_SERVICE_INITIALIZE;
                publishProgress(currentStatus);
                if (splashCallBacks != null) {
                    if (!splashCallBacks.dataServiceInitialized(requestStandaloneMode, this)) {
                        return false;
                    } else {
                        // Standalone is asked for only once. After a successful start, later runs
                        // open the data service in the normal mode.
                        requestStandaloneMode = false;
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }

            dataServiceInitialized = true;

            if (isCancelling()) {
                currentStatus = SplashStates.CANCELLED;
                return false;
            }

            // A failed compaction returns before compactDB is cleared, so the flag stays set and
            // the next run tries again.
            if (compactDB) {
                currentStatus = SplashStates.COMPACT_DATABASE;
                publishProgress(currentStatus);

                if (splashCallBacks != null) {
                    if (!splashCallBacks.compactDatabase()) {
                        return false;
                    } else {
                        if (splashCallBacks != null) {
                            splashCallBacks.updateDrawerOnStartupCheck(SplashStates.COMPACT_DATABASE);
                        }
                    }
                }
            }

            compactDB = false; //compress completed

            if (isCancelling()) {
                currentStatus = SplashStates.CANCELLED;
                return false;
            }

            // Needs both a v4 URI from the registration result and the DO_V4_DB_MIGRATION switch.
            // Any exception is swallowed and v4DbMigration is cleared just below, so once a run
            // gets this far, a failed migration is neither retried nor fatal to startup.
            if (v4DbMigration && doV4DBMigration) {
                publishProgress(SplashStates.V4_DB_MIGRATION, SplashStates.PREPARING_V4_DATA);
                try {
                    if (v4DbUri != null) {
                        boolean isMigrationCompleted = migrateToV5fromV4();
                        publishProgress(SplashStates.V4_DB_MIGRATION, isMigrationCompleted ? SplashStates.V4_DB_MIGRATION_SUCCESS : SplashStates.V4_DB_MIGRATION_FAIL);
                        Thread.sleep(2000);
                    }
                } catch (Exception ignored) {

                }
            }

            v4DbMigration = false;

            if (isCancelling()) {
                currentStatus = SplashStates.CANCELLED;
                return false;
            }

            // Skipped while licesnseObtained is true, and with a null host the license counts as
            // valid. validateLicense gets this task as its progress callback, so it can set
            // currentStatus through updateProgress. That value then selects the license handling
            // in onPostExecute, such as the case 21 dialog.
            if (doLicenseCheck) {
                boolean isLicenseValidated = licesnseObtained || splashCallBacks == null || splashCallBacks.validateLicense(this);

                if (splashCallBacks != null) {
                    splashCallBacks.updateDrawerOnStartupCheck(2);
                }

                if (!isLicenseValidated) {
                    return false;
                }

                licesnseObtained = true;
            }

            if (isCancelling()) {
                currentStatus = SplashStates.CANCELLED;
                return false;
            }

            // A false from initializeMatching stops with INITIALIZE_MATCHING, unless the host
            // changed the status meanwhile. This task is passed as the DataServiceCallBacks, and
            // its initialization method updates the percentage text.
            if (!matchingInitilized && doMatchingInitialize) {
                currentStatus = SplashStates.INITIALIZE_MATCHING;
                publishProgress(currentStatus);
                if (splashCallBacks != null) {
                    if (!splashCallBacks.initializeMatching(this)) {
                        return false;
                    }
                }
            }


            matchingInitilized = true;

            if (isCancelling()) {
                currentStatus = SplashStates.CANCELLED;
                return false;
            }
            // Guarded by mainControllerInitialized. A failure stops with
            // INITIALIZE_BIOMETRIC_CLIENT, which leads to its retry dialog.
            if (!mainControllerInitialized && doBiometricInitialize) {
                currentStatus = SplashStates.INITIALIZE_BIOMETRIC_CLIENT;
                publishProgress(currentStatus);
                if (splashCallBacks != null) {
                    if (!splashCallBacks.initializeBiometricClient()) {
                        return false;
                    }

                }
            }

            mainControllerInitialized = true;
            if (splashCallBacks != null) {
                splashCallBacks.updateDrawerOnStartupCheck(SplashStates.APP_READY);
            }

            // From here at most one branch matches the requested startUpState. Each branch
            // publishes its status and sleeps 500 or 1000 ms so the text is on screen before
            // onPostExecute hands over to the host. An InterruptedException during these sleeps is
            // rethrown as a RuntimeException.
            if (startUpState == StartUpState.NONE) {
                publishProgress(SplashStates.STARTING);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            if (startUpState == StartUpState.LOGIN) {
                publishProgress(SplashStates.LOGIN_TO_CONTROL_PANEL, SplashStates.PREPARING_TO_LOGIN);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            // The verification result is only shown; a failed verification still lets the run
            // return true.
            if (startUpState == StartUpState.LOGIN_SUCCESS) {
                publishProgress(SplashStates.LOGIN_TO_CONTROL_PANEL, SplashStates.VERIFYING_LOGIN_REQUEST);
                if (splashCallBacks != null) {
                    publishProgress(SplashStates.LOGIN_TO_CONTROL_PANEL, splashCallBacks.verifyLoginToken() ? SplashStates.LOGIN_REQUEST_VERIFIED : SplashStates.FAILED_TO_VERIFY_LOGIN_REQUEST);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            if (startUpState == StartUpState.LOGOUT) {
                publishProgress(SplashStates.LOGOUT_TO_CONTROL_PANEL);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            if (startUpState == StartUpState.CONTROL_PANEL) {
                publishProgress(SplashStates.OPEN_CONTROL_PANEL);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            if (startUpState == StartUpState.START_KIOSK) {
                publishProgress(SplashStates.START_KIOSK);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            if (startUpState == StartUpState.EXIT_KIOSK) {
                publishProgress(SplashStates.EXIT_KIOSK);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            if (startUpState == StartUpState.ENROLL) {
                publishProgress(SplashStates.ENROLL, SplashStates.PREPARING_TO_CAPTURING);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            // The enrollment result is only shown; a failed enrollment still lets the run return
            // true.
            if (startUpState == StartUpState.ENROLL_COMPLETE) {
                publishProgress(SplashStates.ENROLL, SplashStates.ENROLLING_BIOMETRIC);
                if (splashCallBacks != null) {
                    publishProgress(SplashStates.ENROLL, splashCallBacks.enrollBiometric() ? SplashStates.SUCCESSFULLY_ENROLLED : SplashStates.FAILED_TO_ENROLL);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }


            if (startUpState == StartUpState.APPOINTMENT) {
                publishProgress(SplashStates.OPEN_APPOINTMENT);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            // The offset is logged in seconds: TimeZone.getOffset returns milliseconds, so
            // UTC+05:30 logs 19800000 / 1000 = 19800.
            LoggerUtil.log(LOG_TAG, "StartupChecks.doInBackGround timezone " + TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);

            return true;
        }

        /**
         * values[0] selects the message. For LOGIN_TO_CONTROL_PANEL, ENROLL and
         * CHANGE_DB_PASSWORD, values[1] picks the sub-message, so those codes have to be published
         * with a second value. Codes without a case leave the text as it was, and case 2 shows the
         * license-validation text.
         */
        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
            switch (values[0]) {
                case SplashStates.LOGIN_TO_CONTROL_PANEL:
                    switch (values[1]) {
                        case SplashStates.VERIFYING_LOGIN_REQUEST:
                            txtStatus.setText(getString(R.string.verifying_login_request));
                            break;
                        case SplashStates.PREPARING_TO_LOGIN:
                            txtStatus.setText(getString(R.string.preparing_to_login));
                            break;
                        case SplashStates.LOGIN_REQUEST_VERIFIED:
                            txtStatus.setText(getString(R.string.login_request_verified));
                            break;
                        case SplashStates.FAILED_TO_VERIFY_LOGIN_REQUEST:
                            txtStatus.setText(getString(R.string.failed_to_verify_login_request));
                            break;

                    }

                    break;

                case SplashStates.LOGOUT_TO_CONTROL_PANEL:
                    txtStatus.setText(getString(R.string.preparing_to_logout));
                    break;

                case SplashStates.OPEN_CONTROL_PANEL:
                    txtStatus.setText(getString(R.string.open_control_panel));
                    break;

                case SplashStates.STARTING:
                    txtStatus.setText(getString(R.string.starting));
                    break;

                case SplashStates.ENROLL:
                    switch (values[1]) {
                        case SplashStates.PREPARING_TO_CAPTURING:
                            txtStatus.setText(getString(R.string.preparing_to_capturing));
                            break;
                        case SplashStates.ENROLLING_BIOMETRIC:
                            txtStatus.setText(getString(R.string.enrolling_biometric_image));
                            break;
                        case SplashStates.SUCCESSFULLY_ENROLLED:
                            txtStatus.setText(getString(R.string.enrolled_successfully));
                            break;
                        case SplashStates.FAILED_TO_ENROLL:
                            txtStatus.setText(getString(R.string.failed_to_enroll_image));
                            break;
                    }
                    break;

                case SplashStates.OPEN_APPOINTMENT:
                    txtStatus.setText(getString(R.string.appointment_openning));
                    break;

                case SplashStates.START_KIOSK:
                    txtStatus.setText(getString(R.string.start_kiosk));
                    break;
                case SplashStates.EXIT_KIOSK:
                    txtStatus.setText(getString(R.string.exit_kiosk));
                    break;
                case SplashStates.CHANGE_DB_PASSWORD:
                    switch (values[1]) {
                        case SplashStates.CHANGE_DB_PASSWORD_inprogress:
                            txtStatus.setText(getString(R.string.changing_database_password_in_progress));
                            break;
                        case SplashStates.CHANGE_DB_PASSWORD_SUCCESS:
                            txtStatus.setText(getString(R.string.changing_database_success));
                            break;
                        case SplashStates.CHANGE_DB_PASSWORD_FAIL:
                            txtStatus.setText(getString(R.string.changing_database_fail));
                            break;
                    }
                    break;
                case SplashStates.APP_INITIALIZING:
                case SplashStates.DATA_SERVICE_INITIALIZE:
                case SplashStates.ENCRYPTION:
                    txtStatus.setText(getString(R.string.loading));
                    break;
                case 2:
                    txtStatus.setText(getString(R.string.validating_license));
                    break;
                case SplashStates.V4_DB_MIGRATION:
                    txtStatus.setText(getString(R.string.migrating_v4_database));
                    break;
                case SplashStates.INITIALIZE_MATCHING:
                    txtStatus.setText(getString(R.string.initialzing_matching));
                    break;
                case SplashStates.INITIALIZE_BIOMETRIC_CLIENT:
                    txtStatus.setText(getString(R.string.loading));
                    break;
                case SplashStates.COMPACT_DATABASE:
                    txtStatus.setText(getString(R.string.compacting_data_base));
                    break;
            }
        }

        /**
         * On success the host gets the requested state, and startUpState then goes back to NONE,
         * so a later run takes only the plain start branch. On failure, currentStatus picks the
         * dialog, and a status with no case shows nothing.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                if (splashCallBacks != null) {
                    splashCallBacks.startupCheckCompleted(startUpState);
                }
                //reset startupstate to none
                startUpState = StartUpState.NONE;
            } else {

                switch (currentStatus) {
                    case SplashStates.COMPACT_DATABASE:
                        // In this and the similar retry dialogs, Retry only dismisses the dialog
                        // and Cancel finishes the activity; the retry listener itself starts no
                        // new run.
                        showSplashDialog(getString(R.string.failed_to_start),
                                getString(R.string.failed_to_compact_data_base),
                                getString(R.string.retry), getString(R.string.msg_cancel), null, new CommonButtonClickListeners() {
                                    @Override
                                    public void positiveButtonClickListener(DialogInterface dialogInterface) {
                                        if (dialogInterface != null) {
                                            dialogInterface.dismiss();
                                        }
                                    }

                                    @Override
                                    public void negativeButtonClickListener(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                });
                        LoggerUtil.log(LOG_TAG, "Failed to compact database");
                        break;
                    case SplashStates.DATA_SERVICE_INITIALIZE:
                        showSplashDialog(getString(R.string.failed_to_start),
                                getString(R.string.failed_to_initialie_dataservice),
                                getString(R.string.retry), getString(R.string.msg_cancel),
                                null, new CommonButtonClickListeners() {
                                    @Override
                                    public void positiveButtonClickListener(DialogInterface dialogInterface) {
                                        if (dialogInterface != null) {
                                            dialogInterface.dismiss();
                                        }
                                    }

                                    @Override
                                    public void negativeButtonClickListener(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                });
                        LoggerUtil.log(LOG_TAG, "Failed to initialize data service");
                        break;

                    // Shown on the activity's fragment manager and made non-cancelable.
                    // doStartupCheckOnResume is cleared so onResume waits, and migrationCompleted
                    // or migrationCancelled start the checks again.
                    case SplashStates.NCHECK5_DATA_MIGRATION:
                        final StorageMigrationDialogFragment storageMigrationDialogFragment = new StorageMigrationDialogFragment(ncheck5DataFolderName, SplashFragment.this);
                        storageMigrationDialogFragment.setCancelable(false);
                        storageMigrationDialogFragment.show(getActivity().getSupportFragmentManager(), "StorageMigration");
                        doStartupCheckOnResume = false;
                        break;

                    // Asks for the current password. Its keyUpdated callback continues startup and
                    // its canceled callback ends the activity.
                    case SplashStates.ENCRYPTION_PASSWORD_CHECK:
                        EncryptionKeyFragment encryptionKeyFragment =
                                new EncryptionKeyFragment(EncryptionKeyFragment.DIALOG_STATE_CURRENT_PASSWORD, netCloudUrl, cnCloudUrl);
                        encryptionKeyFragment.setCallback(SplashFragment.this);
                        encryptionKeyFragment.setCancelable(false);
                        encryptionKeyFragment.show(getActivity().getSupportFragmentManager(), "LOGIN");
                        break;
                    case SplashStates.INITIALIZE_MATCHING:
                        showSplashDialog(getString(R.string.failed_to_start),
                                getString(R.string.failed_to_initialzie_matching),
                                getString(R.string.retry), getString(R.string.msg_cancel),
                                null, new CommonButtonClickListeners() {
                                    @Override
                                    public void positiveButtonClickListener(DialogInterface dialogInterface) {
                                        if (dialogInterface != null) {
                                            dialogInterface.dismiss();
                                        }
                                    }

                                    @Override
                                    public void negativeButtonClickListener(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                });

                        LoggerUtil.log(LOG_TAG, "Failed to initialize matching");
                        break;
                    case SplashStates.INITIALIZE_BIOMETRIC_CLIENT:
                        showSplashDialog(getString(R.string.failed_to_start),
                                getString(R.string.failed_to_initialize_biomeitrc_client),
                                getString(R.string.retry), getString(R.string.msg_cancel), null, new CommonButtonClickListeners() {
                                    @Override
                                    public void positiveButtonClickListener(DialogInterface dialogInterface) {
                                        if (dialogInterface != null) {
                                            dialogInterface.dismiss();
                                        }
                                    }

                                    @Override
                                    public void negativeButtonClickListener(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                });
                        LoggerUtil.log(LOG_TAG, "Failed to initialize biometric client");
                        break;

                    // This is the only failure dialog with a countdown (10000L). Its Retry calls
                    // checkNetwork to run the checks again.
                    case SplashStates.CHECKING_NETWORK:
                        showSplashDialog(getString(R.string.network_unavailable),
                                getString(R.string.check_network_connectivity),
                                getString(R.string.retry), getString(R.string.msg_cancel),
                                10000L, new CommonButtonClickListeners() {
                                    @Override
                                    public void positiveButtonClickListener(DialogInterface dialogInterface) {
                                        if (dialogInterface != null) {
                                            dialogInterface.dismiss();
                                        }
                                        checkNetwork();
                                    }

                                    @Override
                                    public void negativeButtonClickListener(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                });
                        LoggerUtil.log(LOG_TAG, "Can not connect to the internet");
                        break;

                    // Status 20 opens the license manager directly, without a dialog.
                    case 20:
                        if (splashCallBacks != null) {
                            splashCallBacks.openLicenseManager();
                        }
                        LoggerUtil.log(LOG_TAG, "License not activated");
                        break;

                    case SplashStates.STANDALONE_REGISTRATION_FAIL:
                        showSplashDialog(getString(R.string.failed_to_start),
                                getString(R.string.standalone_mode_registration_fail),
                                getString(R.string.retry), getString(R.string.msg_cancel), null, new CommonButtonClickListeners() {
                                    @Override
                                    public void positiveButtonClickListener(DialogInterface dialogInterface) {
                                        if (dialogInterface != null) {
                                            dialogInterface.dismiss();
                                        }
                                    }

                                    @Override
                                    public void negativeButtonClickListener(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                });

                        LoggerUtil.log(LOG_TAG, "Failed to register in standalone mode");
                        break;
                    // Status 40: OK opens this app's system details screen, using
                    // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI built from the
                    // package name. Cancel finishes the activity.
                    case 40:
                        showSplashDialog(getString(R.string.license_not_obtained),
                                getString(R.string.request_restart_on_license_obtain_fail),
                                getString(R.string.ok), getString(R.string.msg_cancel), null, new CommonButtonClickListeners() {
                                    @Override
                                    public void positiveButtonClickListener(DialogInterface dialogInterface) {
                                        Intent intent = new Intent();
                                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void negativeButtonClickListener(DialogInterface dialogInterface) {
                                        getActivity().finish();
                                    }
                                });
                        LoggerUtil.log(LOG_TAG, "Application force stop required after license activation change");
                        break;

                    // Status 21: the positive button opens the license manager, and the negative
                    // button's listener is empty.
                    case 21:
                        showSplashDialog(getString(R.string.license_not_obtained),
                                getString(R.string.failed_to_obtain_or_require_renewal),
                                getString(R.string.activate_license), getString(R.string.retry), null, new CommonButtonClickListeners() {
                                    @Override
                                    public void positiveButtonClickListener(DialogInterface dialogInterface) {
                                        if (splashCallBacks != null) {
                                            splashCallBacks.openLicenseManager();
                                        }
                                    }

                                    @Override
                                    public void negativeButtonClickListener(DialogInterface dialogInterface) {
                                    }
                                });
                        LoggerUtil.log(LOG_TAG, "Failed to obtain");
                        break;
                }
            }
        }

        /**
         * Host steps report through this method. status replaces currentStatus, so if the host's
         * step later returns false, onPostExecute acts on the host's status. Both values are
         * published, so onProgressUpdate sees progress as values[0] and status as values[1].
         */
        @Override
        public void updateProgress(int progress, int status) {
            currentStatus = status;
            publishProgress(progress, status);
        }


        /**
         * Copies the chosen document into a scratch folder because the host migration takes a File
         * rather than a content URI. The folder is deleted before the copy to clear leftovers and
         * deleted again in finally. Only a URI path ending in "db" is accepted; otherwise an error
         * toast is posted to the UI thread, since this runs from doInBackground, and false is
         * returned.
         */
        private boolean migrateToV5fromV4() {
            boolean isMigrationCompleted = false;

            DocumentFile v4DbFile = DocumentFile.fromSingleUri(getActivity(), v4DbUri);

            if (v4DbFile.getUri().getPath().endsWith("db")) {

                File tempDirectory = new File(AppStorageUtil.getAppDir() + File.separator + "Temp1");

                FileUtils.deleteFileOrDirectory(tempDirectory);
                File downloadedFile = new File(tempDirectory, v4DbFile.getName());
                try {
                    InputStream inStream = getActivity().getContentResolver().openInputStream(v4DbFile.getUri());
                    FileUtils.copyFile(inStream, downloadedFile, true);
                    if (splashCallBacks != null) {
                        // Only a true from the host marks success. Copy errors are printed and
                        // leave the result false.
                        isMigrationCompleted = splashCallBacks.migrateV4DataBase(downloadedFile, this);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    FileUtils.deleteFileOrDirectory(tempDirectory);
                }
            } else {
                getActivity().runOnUiThread(() -> EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.not_a_database_file, getActivity()));
            }

            return isMigrationCompleted;

        }

        /**
         * Reports matching progress from the host, so the text update is posted with runOnUiThread
         * instead of touching the view from the calling thread. For 45, the formatted string
         * receives "45" and a "%" is appended after it.
         */
        @Override
        public void initialization(int percentageDone) {
            LoggerUtil.log(LOG_TAG, "Initialization percentage: " + percentageDone);
            getActivity().runOnUiThread(() -> txtStatus.setText(getString(R.string.initializing_matching_progress, String.valueOf(percentageDone)) + "%"));
        }
    }
}
