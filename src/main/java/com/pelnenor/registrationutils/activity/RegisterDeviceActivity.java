/*
 * Runs the device registration screen: the caller passes the allowed modes, the cloud URLs and the
 * version limits in the launch intent, and the user picks cloud, on-premises, standalone or V4
 * registration. Each radio change runs updateViewStatus, which shows only the inputs that mode
 * needs. The register button then routes the request to a background task. On-premises and V4
 * requests first pass through CheckSelfSignCertificate, which may ask the user to trust a
 * self-signed certificate before starting RegisterDeviceAsyncTask with a key, or
 * RegisterDeviceV4AsyncTask. Each task writes its outcome to AppSettings, sets one of the RESULT_
 * codes for the caller and closes the activity on success.
 */
package com.pelnenor.registrationutils.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnenor.captureutils.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.util.BarcodeCapture;
import com.pelnenor.commonutils.activity.AppOrientationActivity;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AsyncTaskExecutorService;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.NCertificate;
import com.pelnenor.commonutils.util.NetworkUtil;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.registrationutils.R;
import com.pelnenor.registrationutils.dialog.TrustCertificateDialog;
import com.pelnenor.registrationutils.network.DeviceControllerUtil;
import com.pelnenor.registrationutils.version4.network.util.ErrorCode;
import com.pelnenor.registrationutils.version4.network.util.NCheckAPIException;
import com.pelnenor.registrationutils.version4.network.util.V4DeviceControllerUtil;
import com.pelnenor.registrationutils.version4.util.V4SettingsUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import n2.k_2;

/**
 * Implements BarcodeCaptureCompleteCallback so that a scanned code fills the token field through
 * onBarcodeCapture.
 */
public class RegisterDeviceActivity extends AppOrientationActivity implements BarcodeCaptureCompleteCallback {

    private static final int REQUEST_BARCODE_CAPTURE = 13278;
    /**
     * Intent extra keys read once in onCreate. The caller uses them to choose which registration
     * modes are offered, the three cloud base URLs, this client's version and the lowest server
     * version it accepts.
     */
    public static final String INTENT_NET_CLOUD_URL = "NET_CLOUD_URL";
    public static final String INTENT_CN_CLOUD_URL = "CN_CLOUD_URL";
    public static final String INTENT_VM_CLOUD_URL = "VM_CLOUD_URL";
    public static final String INTENT_CLOUD_ENABLED = "CLOUD_ENABLED";
    public static final String INTENT_ON_PREMISES_ENABLED = "ON_PREMISES_ENABLED";
    public static final String INTENT_STANDALONE_ENABLED = "STANDALONE_ENABLED";
    public static final String INTENT_V4_ENABLED = "V4_ENABLED";
    public static final String INTENT_VERSION_NAME = "VERSION_NAME";
    public static final String INTENT_MIN_SERVER_VERSION = "MIN_SERVER_VERSION";
    /**
     * Key for a Serializable Application value, which is passed into DeviceSettings.getNewDevice
     * when the request is built.
     */
    public static final String INTENT_APPLICATION_TYPE = "APPLICATION_TYPE";
    /**
     * Result-intent extras: the standalone flag, and the chosen V4 database URI as a string, which
     * is empty when migration was not checked.
     */
    public static final String INTENT_STANDALONE_MODE = "IS_STANDALONE_MODE";
    public static final String INTENT_FLAG_V4_DB_FILE_URI = "v4_DB_FILE_URI";

    /**
     * Result codes handed back to the caller. The RE_ variants are used when RE_REGSITER was true
     * in the launch intent, so the caller can tell a first registration from a re-registration,
     * and a finished one from one the user backed out of.
     */
    public static final int RESULT_REGISTER_OK = 10;
    public static final int RESULT_REGISTER_BACK = 11;
    public static final int RESULT_RE_REGISTER_BACK = 12;
    public static final int RESULT_RE_REGISTER_OK = 13;


    private static final String TAG = RegisterDeviceActivity.class.getSimpleName();

    /**
     * Boolean key in the launch intent, read through getExtras, so the launch intent must carry
     * extras.
     */
    public static final String RE_REGSITER = "RE_REGSITER";

    private String netCloudUrl;
    private String cnCloudUrl;
    private String vmCloudUrl;
    private boolean cloudEnabled;
    private boolean onPremisesEnabled;
    private boolean standaloneEnabled;
    private boolean v4Enabled;
    private String versionName;
    private String minServerVersion;
    private Button btnRegister;
    private ImageButton btnSearchService;
    private ImageButton btnBrowse;
    private TextView txtToken;
    private EditText txtHostname;
    private TextView txtModeHint;
    private TextView txtDbPath;
    private TextView txtHint;
    private TextView txtV4Username;
    private TextView txtV4Password;
    private CheckBox chkEnableMigration;
    private RadioButton radioCloud;
    private RadioButton radioLocal;
    private RadioButton radioStandalone;
    private RadioButton radioV4;
    private View viewHostname;
    private View viewMigration;
    private View viewToken;
    private View viewV4;
    /**
     * Application type from the launch intent, used when the Device is built in
     * RegisterDeviceAsyncTask.
     */
    private Application applicationType;
    /**
     * Database file picked for V4 migration. The file picker callback sets it, and it is sent back
     * in the result when migration was checked.
     */
    private Uri v4DbUri;
    private androidx.activity.result.c_2<Intent> readvDbFileResultLauncher;
    /**
     * Chooses between the RESULT_RE_ codes and the plain RESULT_ codes on every exit path.
     */
    private boolean isReRegister;

    // An 8-character token starts with a digit selecting the cloud; a 7-character token uses the default cloud.
    private String getCloudURL(String token) {
        // Length is measured after trim, so spaces around the token do not change which branch is
        // taken.
        if (token.trim().length() == 8) {
            try {
                // For an 8-character token, the prefix before the last seven characters is the
                // first character. For example, "2ABCDEFG" parses to 2 and returns vmCloudUrl,
                // while "0ABCDEFG", or any digit other than 1 or 2, falls through to the empty
                // result.
                int cloudSelect = Integer.parseInt(token.substring(0, token.length() - 7));
                if (cloudSelect == 1) {
                    return cnCloudUrl;
                } else if (cloudSelect == 2) {
                    return vmCloudUrl;
                }

            } catch (NumberFormatException e) {
                LoggerUtil.log(TAG, "Invalid token");
            }
        } else if (token.trim().length() == 7) {
            return netCloudUrl;
        }
        // An empty result makes validateInput reject the token while the cloud option is selected.
        return "";
    }

    /**
     * Shows or hides the mode radios and the input panels from the four enabled flags and the
     * checked radio. It runs from the RadioGroup listener, so every mode change passes through
     * here, including the initial preselection in onCreate.
     */
    private void updateViewStatus() {
        // No offline modes: only cloud and on-premises remain. The radios themselves appear only
        // when both are enabled; with a single server mode the form is fixed to that mode.
        if (!standaloneEnabled && !v4Enabled) {
            radioStandalone.setVisibility(View.GONE);
            radioV4.setVisibility(View.GONE);
            viewMigration.setVisibility(View.GONE);
            viewV4.setVisibility(View.GONE);
            if (cloudEnabled && onPremisesEnabled) {
                radioCloud.setVisibility(View.VISIBLE);
                radioLocal.setVisibility(View.VISIBLE);
                if (radioCloud.isChecked()) {
                    viewHostname.setVisibility(View.GONE);
                    viewToken.setVisibility(View.VISIBLE);
                    txtHint.setVisibility(View.VISIBLE);
                    txtHint.setText(R.string.no_token_hint_cloud);
                    // Makes links inside the cloud hint text clickable.
                    txtHint.setMovementMethod(LinkMovementMethod.getInstance());
                    txtModeHint.setText(R.string.register_cloud_mode_hint);

                } else if (radioLocal.isChecked()) {
                    viewHostname.setVisibility(View.VISIBLE);
                    viewToken.setVisibility(View.VISIBLE);
                    txtHint.setVisibility(View.VISIBLE);
                    txtHint.setText(R.string.no_token_hint_onpremis);
                    txtModeHint.setText(R.string.register_on_premises_mode_hint);
                }
            } else if (cloudEnabled && !onPremisesEnabled) {
                radioCloud.setVisibility(View.GONE);
                radioLocal.setVisibility(View.GONE);
                viewHostname.setVisibility(View.GONE);
                viewToken.setVisibility(View.VISIBLE);
                txtHint.setVisibility(View.VISIBLE);
                txtHint.setText(R.string.no_token_hint_cloud);
                txtHint.setMovementMethod(LinkMovementMethod.getInstance());
                txtModeHint.setText(R.string.register_cloud_mode_hint);
            } else if (!cloudEnabled && onPremisesEnabled) {
                radioCloud.setVisibility(View.GONE);
                radioLocal.setVisibility(View.GONE);
                viewHostname.setVisibility(View.VISIBLE);
                viewToken.setVisibility(View.VISIBLE);
                txtHint.setVisibility(View.VISIBLE);
                txtHint.setText(R.string.no_token_hint_onpremis);
                txtModeHint.setText(R.string.register_on_premises_mode_hint);
            }
        } else if (standaloneEnabled && !v4Enabled) {
            radioCloud.setVisibility(View.VISIBLE);
            radioLocal.setVisibility(View.VISIBLE);
            radioStandalone.setVisibility(View.VISIBLE);
            radioV4.setVisibility(View.GONE);
            viewV4.setVisibility(View.GONE);
            if (radioCloud.isChecked()) {
                viewHostname.setVisibility(View.GONE);
                viewToken.setVisibility(View.VISIBLE);
                txtHint.setVisibility(View.VISIBLE);
                txtHint.setText(R.string.no_token_hint_cloud);
                txtHint.setMovementMethod(LinkMovementMethod.getInstance());
                txtModeHint.setText(R.string.register_cloud_mode_hint);
                viewMigration.setVisibility(View.GONE);
            } else if (radioLocal.isChecked()) {
                viewHostname.setVisibility(View.VISIBLE);
                viewToken.setVisibility(View.VISIBLE);
                txtHint.setVisibility(View.VISIBLE);
                txtHint.setText(R.string.no_token_hint_onpremis);
                txtModeHint.setText(R.string.register_on_premises_mode_hint);
                viewMigration.setVisibility(View.GONE);
            } else if (radioStandalone.isChecked()) {
                txtHint.setVisibility(View.GONE);
                viewToken.setVisibility(View.GONE);
                viewHostname.setVisibility(View.GONE);
                viewMigration.setVisibility(View.VISIBLE);
                txtModeHint.setText(R.string.register_standalone_mode_hint);
            }
        } else if (!standaloneEnabled && v4Enabled) {
            radioCloud.setVisibility(View.VISIBLE);
            radioLocal.setVisibility(View.VISIBLE);
            radioStandalone.setVisibility(View.GONE);
            radioV4.setVisibility(View.VISIBLE);
            viewMigration.setVisibility(View.GONE);
            if (radioCloud.isChecked()) {
                viewHostname.setVisibility(View.GONE);
                viewToken.setVisibility(View.VISIBLE);
                txtHint.setVisibility(View.VISIBLE);
                txtHint.setText(R.string.no_token_hint_cloud);
                txtHint.setMovementMethod(LinkMovementMethod.getInstance());
                txtModeHint.setText(R.string.register_cloud_mode_hint);
                viewV4.setVisibility(View.GONE);
            } else if (radioLocal.isChecked()) {
                viewHostname.setVisibility(View.VISIBLE);
                viewToken.setVisibility(View.VISIBLE);
                txtHint.setVisibility(View.VISIBLE);
                txtHint.setText(R.string.no_token_hint_onpremis);
                txtModeHint.setText(R.string.register_on_premises_mode_hint);
                viewV4.setVisibility(View.GONE);
            } else if (radioV4.isChecked()) {
                viewHostname.setVisibility(View.VISIBLE);
                viewToken.setVisibility(View.GONE);
                txtHint.setVisibility(View.GONE);
                txtModeHint.setVisibility(View.GONE);
                viewV4.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On-premises and V4 registrations go through this certificate check first; cloud and
     * standalone registration never call it.
     */
    private void validateCertificateAndRegister(String hostname, String token) {
        new CheckSelfSignCertificate(hostname, token).execute();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_register_device);

        // String extras missing from the intent come back null, and missing booleans default to
        // false.
        netCloudUrl = getIntent().getStringExtra(INTENT_NET_CLOUD_URL);
        cnCloudUrl = getIntent().getStringExtra(INTENT_CN_CLOUD_URL);
        vmCloudUrl = getIntent().getStringExtra(INTENT_VM_CLOUD_URL);
        cloudEnabled = getIntent().getBooleanExtra(INTENT_CLOUD_ENABLED, false);
        onPremisesEnabled = getIntent().getBooleanExtra(INTENT_ON_PREMISES_ENABLED, false);
        standaloneEnabled = getIntent().getBooleanExtra(INTENT_STANDALONE_ENABLED, false);
        versionName = getIntent().getStringExtra(INTENT_VERSION_NAME);
        minServerVersion = getIntent().getStringExtra(INTENT_MIN_SERVER_VERSION);
        v4Enabled = getIntent().getBooleanExtra(INTENT_V4_ENABLED, false);
        applicationType = (Application) getIntent().getSerializableExtra(INTENT_APPLICATION_TYPE);
        isReRegister = getIntent().getExtras().getBoolean(RE_REGSITER);

        btnRegister = (Button) findViewById(R.id.btn_register);
        // The button is disabled at once so repeated taps cannot start a second registration. Each
        // rejection path re-enables it, and the tasks re-enable it when they finish.
        btnRegister.setOnClickListener(v -> {
            btnRegister.setEnabled(false);
            if (radioStandalone.isChecked()) {
                // Standalone needs no server, so the task gets a null URL, token and key.
                new RegisterDeviceAsyncTask(null, null, null).execute();
            } else if (radioV4.isChecked()) {
                String url = txtHostname.getText().toString();
                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    url = "https://" + url;
                }
                if (!validateInput(url)) {
                    btnRegister.setEnabled(true);
                    return;
                }
                validateCertificateAndRegister(url, null);
            } else {
                String token = txtToken.getText().toString();
                // On-premises uses the typed hostname, while cloud derives the URL from the token.
                // For example, a 7-character token gives netCloudUrl.
                String url = radioLocal.isChecked() ? txtHostname.getText().toString() : getCloudURL(token);
                // The length check leaves an empty cloud URL empty, so validateInput can still
                // reject it.
                if (!url.startsWith("https://") && !url.startsWith("http://") && url.length() > 0) {
                    url = "https://" + url;
                }
                if (!validateInput(token, url)) {
                    btnRegister.setEnabled(true);
                } else {
                    url = url.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "");
                    // Only on-premises servers go through the certificate check; cloud registers
                    // directly with no pinned key.
                    if (radioLocal.isChecked()) {
                        validateCertificateAndRegister(url, token);
                    } else {
                        new RegisterDeviceAsyncTask(url, token, null).execute();
                    }
                }
            }
        });
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> {
            // setResult must come before finish so the caller receives the back code.
            setResult(isReRegister ? RESULT_RE_REGISTER_BACK : RESULT_REGISTER_BACK);
            finish();
        });

        btnSearchService = (ImageButton) findViewById(R.id.btn_search_server);
        ImageButton btnBarcode = (ImageButton) findViewById(R.id.btn_barcode);
        btnBrowse = (ImageButton) findViewById(R.id.btn_browse);
        viewHostname = findViewById(R.id.view_hostname);
        viewToken = findViewById(R.id.view_token);
        viewMigration = findViewById(R.id.view_migration);
        txtToken = (TextView) findViewById(R.id.txt_registration_token);
        txtHostname = (EditText) findViewById(R.id.text_hostname);
        txtModeHint = (TextView) findViewById(R.id.txt_mode_hint);
        txtDbPath = (TextView) findViewById(R.id.txt_database);
        chkEnableMigration = (CheckBox) findViewById(R.id.chk_v4_migration);
        radioCloud = (RadioButton) findViewById(R.id.radio_cloud);
        radioLocal = (RadioButton) findViewById(R.id.radio_local);
        radioStandalone = (RadioButton) findViewById(R.id.radio_standalone);
        radioV4 = (RadioButton) findViewById(R.id.radio_v4);
        txtHint = (TextView) findViewById(R.id.txt_hint);
        txtV4Password = (TextView) findViewById(R.id.txt_v4_password);
        txtV4Username = (TextView) findViewById(R.id.txt_v4_username);
        viewV4 = findViewById(R.id.view_v4);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroupHost);
        // The listener is attached before the radios are preselected below, so those setChecked
        // calls already run updateViewStatus.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> updateViewStatus());

        // Default choice from the enabled flags: standalone first, then cloud, otherwise
        // on-premises.
        if (standaloneEnabled) {
            radioStandalone.setChecked(true);
        } else if (cloudEnabled) {
            radioCloud.setChecked(true);
        } else {
            radioLocal.setChecked(true);
        }

        // Stored settings then override the default, so the mode the device was last registered in
        // is selected again. The vmCloudUrl test requires a non-empty URL, so an empty vm URL
        // cannot match an empty stored URL. V4 and on-premises also refill the hostname field.
        if (AppSettings.isStandaloneMode(this) && standaloneEnabled) {
            radioStandalone.setChecked(true);
        } else if (cloudEnabled
                && (netCloudUrl.equalsIgnoreCase(AppSettings.getRemoteURL(this))
                || cnCloudUrl.equalsIgnoreCase(AppSettings.getRemoteURL(this))
                || (vmCloudUrl.length() > 0 && vmCloudUrl.equalsIgnoreCase(AppSettings.getRemoteURL(this))))) {
            radioCloud.setChecked(true);
        } else if (AppSettings.isV4Registration(this)) {
            radioV4.setChecked(true);
            txtHostname.setText(V4SettingsUtil.getServerUrl());
        } else if (AppSettings.getRemoteURL(this).length() > 0) {
            radioLocal.setChecked(true);
            txtHostname.setText(AppSettings.getRemoteURL(this));
        }

        // Checking migration shows the file picker and keeps register disabled until a database
        // file is chosen. Unchecking hides the picker and re-enables register. The path text is
        // cleared on every toggle.
        chkEnableMigration.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                txtDbPath.setVisibility(View.VISIBLE);
                btnBrowse.setVisibility(View.VISIBLE);
                if (v4DbUri == null) {
                    btnRegister.setEnabled(false);
                }
            } else {
                txtDbPath.setVisibility(View.GONE);
                btnBrowse.setVisibility(View.GONE);
                btnRegister.setEnabled(true);
            }
            txtDbPath.setText("");
        });

        btnSearchService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CheckServers().execute();
            }
        });

        btnBarcode.setOnClickListener(v -> new BarcodeCapture(RegisterDeviceActivity.this, RegisterDeviceActivity.this)
                .capture(getSupportFragmentManager()));
        btnBrowse.setOnClickListener(v -> {
            // Asks the system document picker for any openable binary file; the .db check happens
            // in the result callback.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/octet-stream");
            readvDbFileResultLauncher.a(intent);
        });
        // Registered during onCreate, as androidx activity result callbacks must be registered
        // before the activity starts. The browse listener above only uses the field on a later
        // click.
        readvDbFileResultLauncher = registerForActivityResult(new b.c_2(), result -> {
            // Register stays disabled unless the picked file's path ends in "db". For example,
            // ".../backup.db" enables it, ".../backup.txt" shows a toast and leaves it disabled,
            // and any other outcome also disables it.
            boolean status = false;
            if (result != null && result.b() == RESULT_OK) {
                Intent data = result.a();
                v4DbUri = data.getData();
                f1.a_2 adf = f1.a_2.d(this, v4DbUri);
                if (v4DbUri != null) {
                    if (v4DbUri.getPath().endsWith("db")) {
                        txtDbPath.setText(adf.f());
                        status = true;
                    } else {
                        EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.not_a_database_file, this);
                    }
                }
            }
            btnRegister.setEnabled(status);
        });
    }

    /**
     * Used by the V4 path. The URL checks apply only while the on-premises radio is checked;
     * otherwise the URL is accepted as given.
     */
    private boolean validateInput(String url) {
        if (radioLocal.isChecked()) {
            if (!URLUtil.isValidUrl(url)) {
                txtHostname.setError(getString(R.string.invalid_url));
                return false;
            } else if (!URLUtil.isHttpsUrl(url)) {
                txtHostname.setError(getString(R.string.invalid_https_url));
                return false;
            }
        }
        return true;
    }

    private boolean validateInput(String token, String url) {
        if (token.length() == 0) {
            txtToken.setError(getString(R.string.invalid_token));
            return false;
        }
        if (radioLocal.isChecked()) {
            if (!URLUtil.isValidUrl(url)) {
                txtHostname.setError(getString(R.string.invalid_url));
                return false;
            } else if (!URLUtil.isHttpsUrl(url)) {
                txtHostname.setError(getString(R.string.invalid_https_url));
                return false;
            }
        } else if (radioCloud.isChecked() && url.length() == 0) {
            txtToken.setError(getString(R.string.invalid_token));
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The result code is set before the back handling finishes the activity.
        setResult(isReRegister ? RESULT_RE_REGISTER_BACK : RESULT_REGISTER_BACK);
        super.onBackPressed();
    }

    @Override
    public void onBarcodeCapture(String token) {
        // A null token leaves the current entry and its error untouched.
        if (token != null) {
            txtToken.setText(token);
            txtToken.setError(null);
        }

    }

    /**
     * Registers against a server with a token, or switches to standalone mode, and reports the
     * outcome through toasts and the activity result.
     */
    private class RegisterDeviceAsyncTask
            extends
            AsyncTaskExecutorService<Void, Integer, NCheckResponseStatus> {
        private static final int START_REGISTER = 0;
        private Dialog dialog;
        private Device device;
        private String URL;
        private String token;
        private TextView textMessage;
        private TextView textProgress;
        /**
         * Version flags set in the background and read in onPostExecute to choose the warning
         * toast.
         */
        boolean serverIncompatible = false;
        boolean clientIncompatible = false;
        boolean migrationSucceed = true;
        /**
         * These initializers run when the task is built on the UI thread. The background work
         * therefore sees the selection as it was at click time, without reading views from another
         * thread.
         */
        boolean isRadioStandaloneChecked = radioStandalone.isChecked();
        boolean isV4MigrationChecked = chkEnableMigration.isChecked();
        /**
         * Public key of a trusted self-signed certificate. It is null for cloud, and when the
         * certificate was not self-signed or could not be read.
         */
        private PublicKey publicKey;
        boolean isCloud = radioCloud.isChecked();

        RegisterDeviceAsyncTask(String url, String token, PublicKey publicKey) {
            this.URL = url;
            this.token = token;
            this.publicKey = publicKey;
        }

        @Override
        protected NCheckResponseStatus doInBackground(
                Void params) {
            // Shows the registering message before the network call starts.
            publishProgress(START_REGISTER);
            NCheckResponseStatus status = NCheckResponseStatus.ERROR;
            try {
                if (isRadioStandaloneChecked) {
                    // Standalone clears the stored URL and credentials and reports success without
                    // contacting a server.
                    AppSettings.updateConnectionParameters(RegisterDeviceActivity.this, null, null, null);
                    status = new NCheckResponse<DeviceView>(null, NCheckResponseStatus.SUCCESS).getStatusCode();
                } else {
                    Pair sslPair = null;
                    // With a key, sslPair comes from SSLUtil built around that key; without one,
                    // sslPair stays null.
                    if (publicKey != null) {
                        sslPair = SSLUtil.getSslForTrustedSites(false, publicKey);
                    }
                    NCheckResponse<DeviceView> response = DeviceControllerUtil.registerByTokenView("https://" + URL, device, token, sslPair);
                    if (response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        DeviceView dvo = response.getReturnValue();
                        // On success the device record, the connection credentials and the key are
                        // stored before the version checks, so an incompatible version still
                        // leaves the device registered.
                        DeviceSettings.registerDevice(dvo);
                        AppSettings.updateConnectionParameters(RegisterDeviceActivity.this, URL, dvo.getDeviceUsername(),
                                dvo.getDevicePassword());
                        // publicKey is null for cloud registration and for servers that were not
                        // self-signed.
                        AppSettings.setPublicKey(RegisterDeviceActivity.this, publicKey);
                        // The server version is checked against the caller's minServerVersion, and
                        // versionName against the server's minimum client version. Either mismatch
                        // only sets a flag for a warning toast.
                        if (!(VersionUtil.isCompatible(dvo.getServiceInfo().getServerVersion(), minServerVersion))) {
                            serverIncompatible = true;
                        }
                        if (!(VersionUtil.isCompatible(versionName, dvo.getServiceInfo().getMinClientVersion()))) {
                            clientIncompatible = true;
                        }
                    }
                    status = response.getStatusCode();
                }
            } catch (k_2 ex) {
                LoggerUtil.log(TAG, "Failed to convert to string, registration", ex);
            }
            return status;
        }

        @Override
        protected void onPostExecute(
                NCheckResponseStatus status) {
            // The button and the progress text are reset on both outcomes.
            btnRegister.setEnabled(true);
            textProgress.setVisibility(View.GONE);
            // At most one success toast is shown, in this priority: server incompatible, client
            // incompatible, migration failed, then plain success. Standalone success shows no
            // toast unless a warning applies.
            if (status == NCheckResponseStatus.SUCCESS) {
                if (serverIncompatible) {
                    EventToast.showToast(EventToast.EventToastLevel.WARN, R.string.register_success_server_incompatible,
                            RegisterDeviceActivity.this);
                } else if (clientIncompatible) {
                    EventToast.showToast(EventToast.EventToastLevel.WARN, R.string.register_success_client_incompatible,
                            RegisterDeviceActivity.this);
                } else if (!migrationSucceed) {
                    EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.register_success_v4_migration_failed,
                            RegisterDeviceActivity.this);
                } else if (!isRadioStandaloneChecked) {
                    EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.register_success,
                            RegisterDeviceActivity.this);
                }

                Intent intent = new Intent();
                // The database URI goes back only when migration was checked; otherwise an empty
                // string is sent.
                intent.putExtra(INTENT_FLAG_V4_DB_FILE_URI, isV4MigrationChecked ? v4DbUri.toString() : "");
                intent.putExtra(INTENT_STANDALONE_MODE, isRadioStandaloneChecked);
                // The V4 task passes true to this same setter; this path always passes false.
                AppSettings.setRegistrationMode(RegisterDeviceActivity.this, false);
                setResult(isReRegister ? RESULT_RE_REGISTER_OK : RESULT_REGISTER_OK, intent);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
            } else {
                LoggerUtil.log(TAG, status.toString());
                // Token problems also mark the token field, so the error stays visible after the
                // toast. Any status not listed, including the ERROR left by an exception, gets the
                // generic failure message.
                switch (status) {
                  case INVALID_TOKEN:
                  case AUTHENTICATION_FAILED:
                    EventToast.showToast(
                    EventToast.EventToastLevel.ERROR,
                    R.string.invalid_token,
                    RegisterDeviceActivity.this
                  );
                      txtToken.setError(getResources().getString(R.string.invalid_token));
                      break;
                case SOCKET_TIMEOUT:
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.cannot_connect,
                            RegisterDeviceActivity.this);

                    break;

                case TOKEN_EXPIRED:
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.token_expired,
                            RegisterDeviceActivity.this);
                    txtToken.setError(getResources().getString(R.string.token_expired));

                    break;
                case REGISTRATION_NOT_ALLOWED:
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.guard_is_resticted_by_admin,
                            RegisterDeviceActivity.this);

                    break;
                default:
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.device_registration_failed,
                            RegisterDeviceActivity.this);
                    break;
                }

                // The progress dialog is non-cancelable, so it is closed here on failure; on
                // success it is closed before finish.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, building the non-cancelable progress
            // dialog and the Device the request will send.
            dialog = new Dialog(RegisterDeviceActivity.this);
            dialog.setContentView(R.layout.dialog_progress);
            textMessage = (TextView) dialog.findViewById(R.id.txt_message);
            textProgress = (TextView) dialog.findViewById(R.id.txt_progress);
            dialog.setCancelable(false);
            dialog.show();
            // IdDataSubType.values() passes every subtype the enum defines.
            device = DeviceSettings.getNewDevice(RegisterDeviceActivity.this.
                versionName, applicationType,IdDataSubType.values());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // START_REGISTER is the only progress value published.
            switch (values[0]) {
            case START_REGISTER:
                LoggerUtil.log(TAG, "Starting to register");
                textMessage.setText(R.string.registering_the_device);
                break;
            }
        }
    }

    /**
     * Registers with a V4 server using the entered username and password, then records V4
     * registration mode.
     */
    private class RegisterDeviceV4AsyncTask
            extends
            AsyncTaskExecutorService<Void, Void, Boolean> {
        private ProgressDialog dialog;
        /**
         * The empty-string prefix turns a null ANDROID_ID into the text "null" rather than a null
         * reference.
         */
        String deviceCode = "" + Settings.Secure.getString(RegisterDeviceActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        private String url;
        private String password;
        private String username;
        /**
         * Error code and message from a failed call, set in the background and read in
         * onPostExecute. errCode stays OK on success.
         */
        ErrorCode errCode = ErrorCode.OK;
        String errMessage = null;

        public RegisterDeviceV4AsyncTask(String url, String username, String password) {
            this.url = url;
            this.username = username;
            this.password = password;
        }

        /**
         * Connection failures get their own message. The method returns true when it showed one,
         * so the switch in onPostExecute is skipped.
         */
        private boolean handleConnectionError(ErrorCode errCode) {
            boolean handled = false;
            if (errCode == ErrorCode.CONNECTION_FAILED) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.msg_server_connectivity_failed,
                        RegisterDeviceActivity.this);
                handled = true;
            }
            return handled;
        }

        /**
         * Hashes the ASCII bytes of text with MD5 and passes the digest through a US-ASCII String
         * round trip. Returns null if MD5 is unavailable.
         */
        public byte[] convertToHashByteAscii(String text) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] digest = md.digest(text.getBytes(StandardCharsets.US_ASCII));
                return new String(digest, StandardCharsets.US_ASCII).getBytes(StandardCharsets.US_ASCII);
            } catch (NoSuchAlgorithmException nsaex) {
                TAG.toString();
                nsaex.toString();
            }
            return null;
        }

        @Override
        protected Boolean doInBackground(Void params) {
            String hashPass = "";
            boolean status = false;
            // An empty password is sent as an empty string instead of a hash of the empty string.
            if (!password.isEmpty()) {
                byte[] hashByte = convertToHashByteAscii(password);
                // The processed digest is sent as Base64 text.
                hashPass = Base64.encodeToString(hashByte, Base64.DEFAULT);
            }
            try {
                V4DeviceControllerUtil deviceControllerUtil = new V4DeviceControllerUtil(RegisterDeviceActivity.this, url, deviceCode, username, password);
                // The personal ID is the username with "PERSONAL_ID" appended, so "user1" gives
                // "user1PERSONAL_ID".
                deviceControllerUtil.RegisterDevice(null, username, hashPass, null, username + "PERSONAL_ID");
                status = true;
            } catch (NCheckAPIException ex) {
                // Any NCheckAPIException ends the attempt with status false, and its code picks
                // the message shown later.
                errCode = ex.getErrorCode();
                errMessage = ex.getMessage();
            }
            return status;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            btnRegister.setEnabled(true);
            if (status) {
                // Blanks the stored URL and credentials used by token registration, then records
                // V4 mode before finishing.
                AppSettings.updateConnectionParameters(RegisterDeviceActivity.this, "", "", "");
                EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.register_success,
                        RegisterDeviceActivity.this);
                AppSettings.setRegistrationMode(RegisterDeviceActivity.this, true);
                setResult(isReRegister ? RESULT_RE_REGISTER_OK : RESULT_REGISTER_OK);
                RegisterDeviceActivity.this.finish();
            } else {
                LoggerUtil.log(TAG, "makeDeviceRegistration Error code: " + errCode);
                // Codes without a case of their own fall to the default, which shows the
                // exception's own message.
                if (!handleConnectionError(errCode)) {
                    switch (errCode) {
                        case AUTHORIZATION_FAILED:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.msg_device_registration_error,
                                    RegisterDeviceActivity.this);
                            break;
                        case USER_NOT_FOUND:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.msg_device_registration_error,
                                    RegisterDeviceActivity.this);
                            break;
                        case USER_BLOCKED:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.msg_operation_is_restricted,
                                    RegisterDeviceActivity.this);
                            break;
                        case PASSWORD_LOGIN_DISABLED:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.password_login_disabled,
                                    RegisterDeviceActivity.this);
                            break;
                        case INVALID_DATA:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.msg_server_did_not_accept_enrolled_data,
                                    RegisterDeviceActivity.this);
                            break;
                        case UNKNOWN:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.msg_unknown_error,
                                    RegisterDeviceActivity.this);
                            break;

                        default:
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, errMessage,
                                    RegisterDeviceActivity.this);
                    }
                }
            }
            // Dismissed on both outcomes; on success this runs after finish has been requested.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RegisterDeviceActivity.this);
            dialog.setCancelable(false);
            dialog.show();
            // The message is set after show. The dialog stays non-cancelable until onPostExecute
            // dismisses it.
            dialog.setMessage("Registering the device...");
        }
    }

    /**
     * Looks for a server on the local network and fills the hostname field with the answer.
     */
    private class CheckServers
            extends
            AsyncTaskExecutorService<Void, Void, String[]> {

        /**
         * Chooses which NetworkUtil runs the discovery. onPreExecute sets it from the V4 radio, so
         * V4 uses the version4 implementation.
         */
        boolean v5 = true;

        @Override
        protected String[] doInBackground(
                Void params) {
            return v5 ? NetworkUtil.sendAndRecieveDatagram()
                    : com.pelnenor.registrationutils.version4.network.util.NetworkUtil.sendAndRecieveDatagram();
        }

        @Override
        protected void onPostExecute(
                String[] result) {
            if (result != null) {
                // The result holds a host and a port, so {"host", "8443"} becomes "host:8443". A
                // null result shows the discovery-failed toast instead.
                txtHostname.setText(result[0] + ":" + result[1]);
            } else {
                EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.server_discovery_fail,
                        RegisterDeviceActivity.this);
            }
            // Stops the blinking started in onPreExecute and allows another search.
            btnSearchService.clearAnimation();
            btnSearchService.setEnabled(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Fades the button in and out every 50 ms, without end, as a busy sign. The button is
            // also disabled so only one search runs at a time.
            Animation mAnimation = new AlphaAnimation(0, 1);
            mAnimation.setDuration(50);
            mAnimation.setStartOffset(20);
            mAnimation.setRepeatMode(Animation.REVERSE);
            mAnimation.setRepeatCount(Animation.INFINITE);
            btnSearchService.startAnimation(mAnimation);
            btnSearchService.setEnabled(false);
            // Read here on the UI thread, before doInBackground uses it.
            v5 = !radioV4.isChecked();
        }
    }

    /**
     * Checks whether the server presents a self-signed certificate and, if so, lets the user trust
     * it before the matching registration task starts.
     */
    private class CheckSelfSignCertificate extends AsyncTaskExecutorService<Void, Void, Boolean> {

        private ProgressDialog dialog;
        private String url;
        private String token;
        /**
         * Certificate obtained in the background and read in onPostExecute; it is set only when
         * the server is self-signed.
         */
        private X509Certificate currentCertificate = null;

        public CheckSelfSignCertificate(String baseURL, String token) {
            url = baseURL;
            this.token = token;
        }

        @Override
        protected Boolean doInBackground(
                Void voids) {
            try {
                // A certificate that is not self-signed returns false directly, and registration
                // proceeds with no pinned key.
                boolean isSelfSignedCert = NetworkUtil.checkSelfSignedCertificate(url);
                if (isSelfSignedCert) {
                    try {
                        Pair sslPair =
                                SSLUtil.getSslContextForCertificateFile(NetworkUtil.getCertificate(url));
                        // The first accepted issuer of the trust manager built from the server's
                        // certificate is taken as that certificate. An empty list leaves it null,
                        // and the method returns false.
                        if (((X509TrustManager) sslPair.second).getAcceptedIssuers().length > 0) {
                            currentCertificate = ((X509TrustManager) sslPair.second).getAcceptedIssuers()[0];
                        }
                        if (currentCertificate == null) {
                            return false;
                        }
                    } catch (Exception e) {
                        // Any failure while reading the certificate returns false, so registration
                        // then runs without a pinned key.
                        LoggerUtil.log(TAG, "Exception on retriving certificate ", e);
                        return false;
                    }

                }

                return isSelfSignedCert;
            } catch (Exception e) {
                LoggerUtil.log(TAG, "Failed to get certificate", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSelfSignedCert) {
            // The progress dialog is closed and the button re-enabled before any trust dialog, so
            // the form is usable again while that dialog is open.
            dialog.dismiss();
            btnRegister.setEnabled(true);
            if (isSelfSignedCert) {
                Exception ex = null;
                // V4 skips the trust prompt and registers with the entered credentials whether or
                // not the certificate is self-signed.
                if (!radioV4.isChecked()) {
                    // A stored key means the server was trusted before; ask again only if the certificate changed.
                    PublicKey currentPublicKey = AppSettings.getPublicKey(RegisterDeviceActivity.this);
                    if (currentPublicKey != null) {
                        try {
                            // verify throws unless the current certificate's signature checks out
                            // against the stored key.
                            currentCertificate.verify(currentPublicKey);
                        } catch (Exception e) {
                            ex = e;
                        }
                        if(ex!=null) {
                            // The dialog shows the exception class name and the certificate
                            // details. Accepting registers with the new certificate's key; the
                            // return skips any further registration.
                            TrustCertificateDialog dialog = new TrustCertificateDialog(RegisterDeviceActivity.this, ex.getClass().getName(),
                                    SSLUtil.getCertificateDetails(new NCertificate(currentCertificate),
                                            RegisterDeviceActivity.this), true, false,
                                    url, currentCertificate.getNotAfter());
                            dialog.setPositiveButtonCallBack(() ->
                                    new RegisterDeviceAsyncTask(url, token, currentCertificate.getPublicKey()).execute());
                            dialog.show();
                            return;

                        }
                        else {
                            // The signature matched, so registration runs without a prompt, using
                            // the stored key.
                            new RegisterDeviceAsyncTask(url, token, currentPublicKey).execute();

                        }
                    }
                    else{
                        try {
                            // With no stored key the user is always asked. checkValidity throws
                            // when the certificate is expired or not yet valid; the dialog then
                            // gets the exception class name, and the flag after the details is
                            // true.
                            currentCertificate.checkValidity();
                        } catch (Exception e) {
                            ex = e;
                        }
                        TrustCertificateDialog dialog = new TrustCertificateDialog(RegisterDeviceActivity.this, ex == null ? null : ex.getClass().getName(),
                                SSLUtil.getCertificateDetails(new NCertificate(currentCertificate),
                                        RegisterDeviceActivity.this), ex != null, false,
                                url, currentCertificate.getNotAfter());
                        dialog.setPositiveButtonCallBack(() ->
                                new RegisterDeviceAsyncTask(url, token, currentCertificate.getPublicKey()).execute());
                        dialog.show();

                    }
                }
                else{
                    new RegisterDeviceV4AsyncTask(
                            url,
                            txtV4Username.getText().toString(),
                            txtV4Password.getText().toString()
                    ).execute();
                }
            } else {
                // Not self-signed, or not readable: there is no prompt, and the token path
                // registers with a null key.
                if (radioV4.isChecked()) {
                    new RegisterDeviceV4AsyncTask(
                            url,
                            txtV4Username.getText().toString(),
                            txtV4Password.getText().toString()
                    ).execute();

                } else {
                    new RegisterDeviceAsyncTask(url, token, null).execute();

                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable progress dialog, held until onPostExecute dismisses it.
            dialog = new ProgressDialog(RegisterDeviceActivity.this);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.obtianing_certificate));
        }
    }

}
