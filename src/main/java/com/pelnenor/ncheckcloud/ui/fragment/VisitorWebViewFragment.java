/*
 * Runs a web page inside a WebView and links it to device capture and app settings. The page calls
 * methods on an object exposed as "callbackObj", which open RFID, camera, barcode or video
 * capture, return device data, save files, open documentation links and change the stored
 * attendant login. Capture results come back through the three callback interfaces this fragment
 * implements and are pushed into the page by evaluating JavaScript such as
 * readDataFromClientReturn and resultFunction. Each time the base class reports a loaded URL,
 * registerClientToWebViewCallbacks picks a set of bridge stubs to install. Instances come from the
 * two newInstance factories, whose arguments onCreate and onViewCreated read.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.api.CameraCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.fragment.CameraCaptureDialogFragment;
import com.pelnenor.captureutils.camera.fragment.CameraCapturingDialogFragment;
import com.pelnenor.captureutils.rfid.api.RFIDCaptureCompleteCallback;
import com.pelnenor.captureutils.rfid.fragment.RFIDCaptureDialogFragment;
import com.pelnenor.commonutils.bo.DeviceData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.ScheduleFilterData;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.NavigationData;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.DownloadUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.GsonHelper;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.OauthUserRoles;
import com.pelnenor.commonutils.viewmodel.ExternalExecutableViewModel;
import com.pelnenor.ncheckcloud.BuildConfig;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.webcontrolpanelutil.fragment.WebViewFragment;
import com.pelnenor.webcontrolpanelutil.util.CustomTabUtil;
import com.pelnenor.webcontrolpanelutil.util.WebViewResetState;
import com.pelnenor.webcontrolpanelutil.viewmodel.WebViewViewModel;

import org.json.JSONObject;

/**
 * Registered as the callback of every capture dialog it opens, so scans and photos taken in those
 * dialogs arrive back here rather than at the dialog's caller.
 */
public class VisitorWebViewFragment extends WebViewFragment implements BarcodeCaptureCompleteCallback, RFIDCaptureCompleteCallback, CameraCaptureCompleteCallback {

    /**
     * Bundle key used both when newInstance writes the attendant flag and when onCreate reads it
     * back, so the two uses must stay identical.
     */
    private static String ATTENDANT_MODE = "ATTENDANT_MODE";

    private static final String LOG_TAG = VisitorWebViewFragment.class.getSimpleName();

    private RFIDCaptureDialogFragment mRfidDialogFragment = null;
    /**
     * Holds the last face, image or captureBarcode dialog, all shown on the child fragment
     * manager, so closeCapturingViews can dismiss it on stop or refresh.
     */
    private CameraCaptureDialogFragment mCameraCapturingDialog = null;
    /**
     * Holds the dialog opened by readBarcode, which is shown on the activity's fragment manager
     * instead of the child manager.
     */
    private CameraCapturingDialogFragment mBarcodeCaptureDialog = null;
    /**
     * Registered in onViewCreated and handed to the external executable view model by
     * executeExternalExe.
     */
    private ActivityResultLauncher externalExecutableResultLauncher;
    private ActivityResultLauncher videoCaptureResultLauncher;
    /**
     * Read from the arguments in onCreate; setOauthUserRoles does nothing while this is false.
     */
    private boolean mAttendantMode = false;
    /**
     * Returned to the page by closeWebViewOnCompleted; stays false until
     * setCloseWebViewOnCompleted is called.
     */
    private boolean mCloseWebViewOnComplete = false;
    /**
     * Set only by the second factory; while non-null it is sent to the page's uploadBiometricImage
     * on every general page registration.
     */
    private byte[] mCapturedImage;
    private ExternalExecutableViewModel mExternalExecutableViewModel;
    /**
     * Returned to the page as JSON by getScheduleFiltersFromClient; the first factory sets it to
     * null.
     */
    private ScheduleFilterData mScheduleFilterData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the view model outlives configuration changes together with
        // the fragment and is not shared with sibling fragments.
        mExternalExecutableViewModel = new ViewModelProvider(this).get(ExternalExecutableViewModel.class);

        // A fragment built without a factory has no arguments, which leaves attendant mode false.
        if (getArguments() != null) {
            mAttendantMode = getArguments().getBoolean(ATTENDANT_MODE, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getInt returns 0 when URL_TYPE is missing, so only an explicit kiosk type switches on
        // the kiosk-specific menu and navigation handling.
        if (getArguments() != null && getArguments().getInt("URL_TYPE") == WebViewViewModel.BROWSE_KIOSK) {
            // Disables the six main menu entries while the kiosk page is shown; onDestroyView
            // turns the same six back on.
            mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{
                    new MenuItemState(MenuItemType.SWITCH_CAMERA, false),
                    new MenuItemState(MenuItemType.SELECT_RESOLUTION, false),
                    new MenuItemState(MenuItemType.SEE_RECENT_EVENTS, false),
                    new MenuItemState(MenuItemType.REGISTRATION_KIOSK, false),
                    new MenuItemState(MenuItemType.CONTROL_PANEL, false),
                    new MenuItemState(MenuItemType.SYNCHRONIZE, false)});

            // The first constructor argument is true only when the identify person types setting
            // is non-null and non-zero, e.g. null or 0 yields false.
            NavigationData navigationData = new NavigationData(DeviceSettings.getIdentifyPersonTypes() != null && DeviceSettings.getIdentifyPersonTypes() != 0,
                    getString(R.string.registration_kiosk), false, null);
            mDeviceViewModel.navigationButtonChangeListenerLiveData.setValue(navigationData);
            // Observed with the view lifecycle owner, so the observer is removed when this view is
            // destroyed. Any non-null value, true or false alike, pops the top entry of the
            // parent's child back stack. When there is no parent fragment, nothing happens.
            mDeviceViewModel.closeChildFragmentLiveData.observe(getViewLifecycleOwner(), aBoolean -> {
                if (aBoolean != null) {
                    if (getParentFragment() != null) {
                        getParentFragment().getChildFragmentManager().popBackStack();
                    }
                }
            });
        }

        // Registered before the fragment reaches the STARTED state, as the Activity Result API
        // requires.
        externalExecutableResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                result.getData();
            }
        });

        // Launcher used by captureVideo to start the system video recorder.
        videoCaptureResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs for every URL type, so a non-kiosk instance also marks these six entries enabled
        // when its view goes away.
        mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{
                new MenuItemState(MenuItemType.SWITCH_CAMERA, true),
                new MenuItemState(MenuItemType.SELECT_RESOLUTION, true),
                new MenuItemState(MenuItemType.SEE_RECENT_EVENTS, true),
                new MenuItemState(MenuItemType.REGISTRATION_KIOSK, true),
                new MenuItemState(MenuItemType.CONTROL_PANEL, true),
                new MenuItemState(MenuItemType.SYNCHRONIZE, true)});
    }

    @Override
    public void onBarcodeCapture(String barcode) {
        // Null scans are dropped. JSONObject.quote escapes quotes and backslashes and wraps the
        // value in double quotes, so the scan becomes a valid JavaScript string literal: ab"c
        // becomes "ab\"c".
        if (barcode != null) {
            mFragmentWebViewBinding.webView.evaluateJavascript("javascript:readDataFromClientReturn(\"barcode\"," + JSONObject.quote(barcode) + ")", value -> {
                LoggerUtil.log(LOG_TAG, "Callback value: " + barcode);
            });
        }
    }

    @Override
    public void onRFIDCapture(String rfid) {
        if (rfid != null) {
            // Uses the same page function as barcodes; the first argument "rfid" lets the page
            // tell the source apart.
            mFragmentWebViewBinding.webView.evaluateJavascript("javascript:readDataFromClientReturn(\"rfid\"," + JSONObject.quote(rfid) + ")", value -> {
                LoggerUtil.log(LOG_TAG, "Callback value: " + rfid);
            });
        }
    }

    @Override
    public void onCameraCaptureComplete(byte[] imageData) {
        // NO_WRAP keeps the Base64 text on one line, because a newline would end the double-quoted
        // JavaScript string early. The Base64 alphabet has no quote or backslash, so no further
        // escaping is needed. The fragment must be attached when this runs, because getActivity is
        // dereferenced.
        String bytes = Base64.encodeToString(imageData, Base64.NO_WRAP);
        //noinspection ConstantConditions
        getActivity().runOnUiThread(() -> mFragmentWebViewBinding.webView.evaluateJavascript("javascript:resultFunction(\"" + bytes + "\")", value -> {
            LoggerUtil.log(LOG_TAG, "Callback value: " + value);
        }));
    }

    @Override
    public void onCameraCaptureDismiss(){

    }

    @Override
    public void onStop() {
        // Capture dialogs are dismissed before the base class stops, so none stays open while the
        // page is in the background.
        closeCapturingViews();
        super.onStop();
    }

    @Override
    public void refreshWebView() {
        // Open capture dialogs are closed before the reload, so none is left on top of the freshly
        // loaded page.
        closeCapturingViews();
        refreshPage();
    }

    private void closeCapturingViews() {
        // Only a dialog that is currently shown is dismissed; a null, hidden or detached one is
        // left alone.
        if (mRfidDialogFragment != null && mRfidDialogFragment.isVisible()) {
            mRfidDialogFragment.dismiss();
        }
        if (mCameraCapturingDialog != null && mCameraCapturingDialog.isVisible()) {
            mCameraCapturingDialog.dismiss();
        }
    }

    @Override
    protected void setJavascriptInterface() {
        // Only the public methods annotated with @JavascriptInterface on the inner class are
        // reachable from the page, each as window.callbackObj.<name>.
        JavaScriptInterface jsInterface = new JavaScriptInterface();
        mFragmentWebViewBinding.webView.addJavascriptInterface(jsInterface, "callbackObj");
    }

    @Override
    protected void registerClientToWebViewCallbacks(String url, String remoteUrl) {
        // The control panel URL must match exactly, while the login check uses startsWith, so a
        // login URL with a query or sub path still matches. Any other URL, kiosk and visitor pages
        // included, gets the third set of stubs.
        if (url.equals("https://" + remoteUrl + "/controlpanel")) {
            // A javascript: URL passed to loadUrl runs the snippet inside the current page without
            // navigating away, here adding a property to the bridge object.
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureFinger = function(){callbackObj.captureFinger()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureImage = function(){callbackObj.captureImage()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureVideo = function(){callbackObj.captureVideo()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureFace = function(){callbackObj.captureFace()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureFace = function(){callbackObj.captureFace(String title, String hint)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureIris = function(){callbackObj.captureIris()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.readBarcode = function(){callbackObj.readBarcode()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.readRFID = function(){callbackObj.captureRFID()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.downloadFromClient = function(byte[] bytes, String fileName){return  callbackObj.downloadFromClient(bytes, fileName)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.downloadReportFromClient = function(byte[] bytes, String fileName, String fileType){return  callbackObj.downloadReportFromClient(bytes, fileName, fileType)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.openDocumentation = function(String url){return  callbackObj.openDocumentation(url)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.openSectionFromDocumentation = function(String url){return  callbackObj.openSectionFromDocumentation(url)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.saveTicket = function(byte[] bytes, String model){return  callbackObj.saveTicket(bytes, model)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.logMessage = function(String  str, String str2){return callbackObj.logMessage(str, str2)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.setOauthUserRoles = function(String  str){return callbackObj.setOauthUserRoles(str)}");
        } else if (url.startsWith("https://" + remoteUrl + "/login")) {
            // The login page only gets redirectToApp, which hands control back to the app.
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.redirectToApp = function(){callbackObj.redirectToApp()}");
        } else {
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.getDeviceProperties = function(){callbackObj.getDeviceProperties()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureImage = function(){callbackObj.captureImage()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureVideo = function(){callbackObj.captureVideo()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureCode = function(){callbackObj.captureCode()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureFace = function(){callbackObj.captureFace()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureFace = function(){callbackObj.captureFace(String title, String hint)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.closeWebViewOnCompleted = function(){callbackObj.closeWebViewOnCompleted()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.closeEmbeddedBrowser = function(){callbackObj.closeEmbeddedBrowser(String message)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureFinger = function(){callbackObj.captureFinger()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.logMessage = function(String  str, String str2){return callbackObj.logMessage(str, str2)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.executeAPI = function(String  str, String str2, String str3, boolean bool){return callbackObj.executeAPI(str,str2, str3, bool)}");
            // The captured image is never cleared here, so every reload of a general page uploads
            // it again. It is Base64 encoded with NO_WRAP for the same string-literal reason as in
            // onCameraCaptureComplete.
            if (mCapturedImage != null) {
                String bytes = Base64.encodeToString(mCapturedImage, Base64.NO_WRAP);
                //noinspection ConstantConditions
                getActivity().runOnUiThread(() -> mFragmentWebViewBinding.webView.evaluateJavascript("javascript:uploadBiometricImage(\"" + bytes + "\")", value -> {
                    LoggerUtil.log(LOG_TAG, "uploadBiometricImage value: " + value);
                }));
            }
        }
    }

    /**
     * Factory for ordinary use, with no captured image and no schedule filter. APPOINTMENT_ID is
     * written only for a non-null id, so the key is absent otherwise rather than holding a
     * placeholder value.
     */
    public static VisitorWebViewFragment newInstance(int urlType, boolean attendantMode, Long appointmentId) {
        VisitorWebViewFragment fragment = new VisitorWebViewFragment();
        Bundle args = new Bundle();
        args.putInt("URL_TYPE", urlType);
        args.putString("APP_VERSION", BuildConfig.VERSION_NAME);
        args.putBoolean(ATTENDANT_MODE, attendantMode);
        if (appointmentId != null) {
            args.putLong("APPOINTMENT_ID", appointmentId);
        }
        // These two values are plain fields, not Bundle entries, so they exist only on this
        // instance and are lost when the system recreates the fragment from its arguments.
        fragment.mCapturedImage = null;
        fragment.mScheduleFilterData = null;
        fragment.setArguments(args);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for the flow that carries a captured image and schedule filter. Attendant mode is
     * always false here, so setOauthUserRoles ignores roles sent to these instances.
     */
    public static VisitorWebViewFragment newInstance(int urlType, byte[] imageData, ScheduleFilterData scheduleFilterData) {
        VisitorWebViewFragment fragment = new VisitorWebViewFragment();
        Bundle args = new Bundle();
        args.putInt("URL_TYPE", urlType);
        args.putString("APP_VERSION", BuildConfig.VERSION_NAME);
        args.putBoolean(ATTENDANT_MODE, false);
        fragment.setArguments(args);
        // Kept only in fields and never in the Bundle, so the image and filter do not survive
        // recreation of the fragment.
        fragment.mCapturedImage = imageData;
        fragment.mScheduleFilterData = scheduleFilterData;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The page reads this flag by calling closeWebViewOnCompleted, so it must be set before the
     * page asks.
     */
    public void setCloseWebViewOnCompleted(boolean close) {
        mCloseWebViewOnComplete = close;
    }

    /**
     * Android calls these methods on the WebView's JavaBridge thread, not the main thread, so each
     * one runs apart from the fragment's lifecycle callbacks.
     */
    private class JavaScriptInterface {

        @JavascriptInterface
        public void captureRFID() {
            // A leftover dialog with the same tag is removed first, so RFID dialogs do not stack
            // up. The tag string links this lookup to the show call below.
            Fragment previousFragment = getActivity().getSupportFragmentManager().findFragmentByTag("RFIDCaptureDialogFragmentID");
            if (previousFragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(previousFragment).commit();
            }
            // Shown on the activity's manager with this fragment as callback, so the scanned value
            // arrives at onRFIDCapture.
            RFIDCaptureDialogFragment.newInstance(VisitorWebViewFragment.this)
                    .show(getActivity().getSupportFragmentManager(), "RFIDCaptureDialogFragmentID");
        }

        @JavascriptInterface
        public void captureFace() {
            // Requests a single still image, with streaming off, for the FACE type and with an
            // empty title and hint. The picture returns through onCameraCaptureComplete as Base64
            // passed to resultFunction.
            Bundle mArgs = new Bundle();
            mArgs.putBoolean(getString(R.string.image_capture), true);
            mArgs.putBoolean(getString(R.string.stream_capture), false);
            mArgs.putString(getString(R.string.peripheral_type), IdDataSubType.FACE.toString());
            mArgs.putString(getString(R.string.dialog_title), "");
            mArgs.putString(getString(R.string.dialog_hint), "");
            mCameraCapturingDialog = CameraCapturingDialogFragment.faceInstance(VisitorWebViewFragment.this, mArgs);
            mCameraCapturingDialog.show(getChildFragmentManager(), CameraCapturingDialogFragment.TAG);
        }

        @JavascriptInterface
        public void captureImage() {
            // Builds exactly the same arguments as captureFace, so the image and face requests
            // open identical dialogs.
            Bundle mArgs = new Bundle();
            mArgs.putBoolean(getString(R.string.image_capture), true);
            mArgs.putBoolean(getString(R.string.stream_capture), false);
            mArgs.putString(getString(R.string.peripheral_type), IdDataSubType.FACE.toString());
            mArgs.putString(getString(R.string.dialog_title), "");
            mArgs.putString(getString(R.string.dialog_hint), "");
            mCameraCapturingDialog = CameraCapturingDialogFragment.faceInstance(VisitorWebViewFragment.this, mArgs);
            mCameraCapturingDialog.show(getChildFragmentManager(), CameraCapturingDialogFragment.TAG);
        }

        @JavascriptInterface
        public void closeCaptureCode() {
            // The host is told to leave the web view only when a callback is set.
            if (callback != null) {
                callback.onLogoutWebview();
            }
        }

        @JavascriptInterface
        public String getScheduleFiltersFromClient() {
            // Serialized with a builder that leaves out byte arrays. When no filter was given,
            // null is returned, which the page receives as JavaScript null.
            return (mScheduleFilterData != null) ? GsonHelper.getBuilderWithoutByteArray().create().toJson(mScheduleFilterData) : null;
        }

        @JavascriptInterface
        public String getDeviceProperties() {
            // A kiosk mode URL setting starting with "http", which also covers "https", makes this
            // return an empty string instead of device data.
            if(DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_URL).startsWith("http")){
                return "";
            }
            DeviceData deviceData = new DeviceData();
            deviceData.device = DeviceSettings.getDevice(BuildConfig.VERSION_NAME);
            deviceData.deviceSettings = DeviceSettings.getDeviceSettings();
            // Only the language part of the locale is sent, e.g. a locale of en-US yields "en".
            deviceData.locale = getResources().getConfiguration().locale.getLanguage().toLowerCase();
            GsonBuilder gsonBuilder = GsonHelper.getBuilderWithoutByteArray();
            // On a compatible server, the person comes from the user detail view held by the
            // device view model, or null when that view is absent. Otherwise, the stored attendant
            // is used.
            if (CustomTabUtil.isServerCompatible()) {
                deviceData.person = mDeviceViewModel.mNCheckUserDetailView != null ? mDeviceViewModel.mNCheckUserDetailView.getUser() : null;
            } else {
                deviceData.person = AppSettings.getAttendant(getActivity());
            }
            // Uses the builder that excludes byte arrays, so no binary fields reach the page.
            return gsonBuilder.create().toJson(deviceData);
        }

        @JavascriptInterface
        public void captureBarcode() {
            // Requests a streaming barcode scan, with still capture off. The dialog is kept in
            // mCameraCapturingDialog on the child manager, so onStop and refresh dismiss it, and
            // scans arrive at onBarcodeCapture.
            Bundle mArgs = new Bundle();
            mArgs.putBoolean(getString(R.string.image_capture), false);
            mArgs.putBoolean(getString(R.string.stream_capture), true);
            mArgs.putString(getString(R.string.peripheral_type), IdDataSubType.BARCODE.toString());
            mArgs.putString(getString(R.string.dialog_title), "");
            mArgs.putString(getString(R.string.dialog_hint), "");
            mCameraCapturingDialog = CameraCapturingDialogFragment.barcodeInstance(VisitorWebViewFragment.this, mArgs);
            mCameraCapturingDialog.show(getChildFragmentManager(), CameraCapturingDialogFragment.TAG);
        }

        @JavascriptInterface
        public void readBarcode() {
            // Same arguments as captureBarcode, but the dialog goes to mBarcodeCaptureDialog on
            // the activity's manager, which closeCapturingViews does not touch.
            Bundle mArgs = new Bundle();
            mArgs.putBoolean(getString(R.string.image_capture), false);
            mArgs.putBoolean(getString(R.string.stream_capture), true);
            mArgs.putString(getString(R.string.peripheral_type), IdDataSubType.BARCODE.toString());
            mArgs.putString(getString(R.string.dialog_title), "");
            mArgs.putString(getString(R.string.dialog_hint), "");
            mBarcodeCaptureDialog = CameraCapturingDialogFragment.barcodeInstance(VisitorWebViewFragment.this, mArgs);
            mBarcodeCaptureDialog.show(getActivity().getSupportFragmentManager(), CameraCapturingDialogFragment.TAG);
        }

        @JavascriptInterface
        public boolean closeWebViewOnCompleted() {
            return mCloseWebViewOnComplete;
        }

        @JavascriptInterface
        public void redirectToApp() {
            // Tells the host to leave the web view and drop attendant status, then clears through
            // the base class even when no callback is set.
            if (callback != null) {
                callback.onLogoutWebview();
                callback.updateAttendant(false);
            }
            clear();
        }

        @JavascriptInterface
        public void closeEmbeddedBrowser(String message) {
            // An error toast appears only for a non-empty message; the web view is terminated
            // either way whenever a callback is set.
            if (message != null && !message.isEmpty()) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, message, getActivity());
            }
            if (callback != null) {
                callback.onTerminateWebView();
            }
        }

        @JavascriptInterface
        public void captureVideo() {
            Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // resolveActivity returns null when no app can record video; launching in that case
            // would throw ActivityNotFoundException, so an error toast is shown instead.
            if (videoCaptureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                videoCaptureResultLauncher.launch(videoCaptureIntent);
            } else {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, "Failed to capture video", getActivity());
            }
        }

        @JavascriptInterface
        public void openDocumentation(String url) {
            if(url != null) {
                String remoteUrl = "https://" + AppSettings.getRemoteURL(getActivity());
                url = remoteUrl + "/" + url;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void openSectionFromDocumentation(String url) {
           if(url != null){
               // Builds the URL the same way as openDocumentation and opens it in an external
               // viewer.
               String remoteUrl = "https://" + AppSettings.getRemoteURL(getActivity());
               url = remoteUrl + "/" + url;
               Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
               startActivity(intent);
           }
        }

        @JavascriptInterface
        public boolean downloadFromClient(byte[] data, String fileName) {
            // Saves with a null type and returns the utility's success flag to the page.
            return DownloadUtil.saveToDownloadFolder(getActivity(), data, fileName, null);
        }

        @JavascriptInterface
        public void executeExternalExe(String serviceName, String arguments) {
            // Uses the launcher registered in onViewCreated, so this may only run after the view
            // has been created.
            mExternalExecutableViewModel.runExternalExecutableForBooking(serviceName, arguments, externalExecutableResultLauncher);
        }

        @JavascriptInterface
        public boolean downloadReportFromClient(byte[] data, String fileName, String type) {
            // Same as downloadFromClient, but passes the caller's file type through.
            return DownloadUtil.saveToDownloadFolder(getActivity(), data, fileName, type);
        }

        @JavascriptInterface
        public void setOauthUserRoles(String oauthUserRoles) {

            // Roles are ignored unless the string is non-null and this instance is in attendant
            // mode.
            if (oauthUserRoles != null) {
                if (mAttendantMode) {
                    try {
                        GsonBuilder gsonBuilder = GsonHelper.getBuilder();
                        Gson gson = gsonBuilder.create();
                        // Parsing happens before any setting is written, so malformed JSON throws
                        // into the catch block before the stored OAuth info changes.
                        OauthUserRoles userRoles = gson.fromJson(oauthUserRoles, OauthUserRoles.class);
                        AppSettings.setAttendantOauthInfo(getActivity(), oauthUserRoles);
                        AppSettings.setAttendant(getActivity(), userRoles.getPerson());
                        AppSettings.setAttendantMode(getActivity(), userRoles.getCurrentRole());
                        // Attendant status is reported from the mode as read back from settings
                        // after saving, not from the parsed roles directly.
                        if (AppSettings.isAttendant(getActivity())) {
                            if (callback != null) {
                                callback.updateAttendant(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.updateAttendant(false);
                            }
                        }
                    } catch (Exception e) {
                        // On any failure, the stored attendant mode and person are cleared and the
                        // host is told there is no attendant.
                        AppSettings.setAttendantMode(getActivity(), "");
                        AppSettings.setAttendant(getActivity(), null);
                        if (callback != null) {
                            callback.updateAttendant(false);
                        }
                        e.printStackTrace();
                    } finally {
                        // Runs after both success and failure: when the view model marks this as a
                        // login request, the host is told to leave the web view.
                        if (mWebViewViewModel.isLoginRequest()) {
                             if (callback != null) {
                                callback.onLogoutWebview();
                            }
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        public void logout() {
            // removeAllCookies with a null callback runs without reporting completion. The stored
            // mode, attendant, OAuth info, XSRF token and session id are then all cleared.
            CookieManager.getInstance().removeAllCookies(null);
            AppSettings.setAttendantMode(getActivity(), "");
            AppSettings.setAttendant(getActivity(), null);
            AppSettings.setAttendantOauthInfo(getActivity(), null);
            AppSettings.setXSRFToken(getActivity(), "");
            AppSettings.setJSessionId(getActivity(), "");
            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.successfully_log_out, getActivity());
            if (callback != null) {
                callback.onLogoutWebview();
                callback.updateAttendant(false);
            }
            // The full web view reset runs last, after the host has been notified, whether or not
            // a callback was set.
            mWebViewViewModel.clearWebView(WebViewResetState.ALL);
        }
    }
}
