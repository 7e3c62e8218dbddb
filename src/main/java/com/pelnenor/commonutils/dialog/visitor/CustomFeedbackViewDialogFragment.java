/*
 * Shows a bottom-aligned dialog whose WebView loads a per-customer feedback page from the remote
 * server, with buttons to open a visitor appointment, cancel the event or close. The page can read
 * the current event report and device data through a JavaScript bridge, which answers only while
 * the last URL seen is https on the same host and port as baseUrl. Callers set the template name
 * before the dialog is created, because onCreateDialog builds baseUrl from it and starts the load.
 * Each finished or failed page load restarts a countdown that dismisses the dialog. onDismiss
 * reports whether cancellation was requested, and onStop destroys the WebView and stops the timer.
 * Certificate errors are accepted when the certificate matches stored signatures or passes the
 * system trust store, and otherwise raise an alert whose only button cancels the load.
 */
package com.pelnenor.commonutils.dialog.visitor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.Customer;
import com.pelnenor.commonutils.bo.DeviceData;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.dialog.BaseFeedbackViewFragment;
import com.pelnenor.commonutils.store.EventStore;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.GsonHelper;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.NCertificateChain;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomFeedbackViewDialogFragment extends BaseFeedbackViewFragment {
    private static final String LOG_TAG = CustomFeedbackViewDialogFragment.class.getSimpleName();

    private Button btnVisitorAppointment;
    private Button btnCancelEvent;
    private Button btnClose;
    private CountDownTimer countDownTimer;
    private TextView txTimeOut;
    private String feednackViewTemplate;

    private boolean showVisitorPass = false;
    private WebView mContentView;
    private ProgressBar mProgressbar;
    private View viewButtons;
    private String baseUrl = "";
    private EventReport eventReport;
    /**
     * Volatile because the WebView client writes it on the UI thread while bridge methods read it
     * on the WebView's own background thread.
     */
    private volatile String currentPageUrl;

    /**
     * Built as non-cancelable with the no-title style; setFeedbackViewTemplate must follow before
     * showing, or the template segment of the URL becomes "null".
     */
    public static CustomFeedbackViewDialogFragment newInstance() {
        CustomFeedbackViewDialogFragment fragment = new CustomFeedbackViewDialogFragment();
        fragment.setCancelable(false);
        fragment.setStyle(android.app.DialogFragment.STYLE_NO_TITLE, R.style.dialog_no_title);
        return fragment;
    }

    private boolean isTrustedPage() {
        String url = currentPageUrl;
        // currentPageUrl is null until the first page starts, and baseUrl stays empty until
        // onCreateDialog builds it; both cases deny access.
        if (url == null || baseUrl.isEmpty()) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return "https".equalsIgnoreCase(page.getScheme()) && page.getHost() != null
                && page.getHost().equalsIgnoreCase(base.getHost()) && page.getPort() == base.getPort();
    }

    private void clearAll() {

        mContentView.removeJavascriptInterface("javascript_obj");
        mContentView.clearHistory();
        mContentView.clearCache(true);

        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().removeSessionCookies(null);


    }

    /**
     * The setting holds seconds, so "15" gives 15000 ms with one tick per second. Zero or a
     * negative value hides the close button and starts no auto-dismiss, and a non-numeric value
     * makes Integer.parseInt throw NumberFormatException.
     */
    private void setWaitingMessage() {

        int timeOut = Integer.parseInt(DeviceSettings.getDeviceSetting(SettingsKey.RESULT_DIALOG_TIMEOUT)) * 1000;
        if (timeOut > 0) {
            btnClose.setVisibility(View.VISIBLE);
            // Each page finish or error calls this again, so the earlier timer is cancelled to
            // keep a single countdown running.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(timeOut, 1000) {
                public void onFinish() {
                    dismiss();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up to whole seconds: 14999 ms left gives 14 + 1 = 15, so the label
                    // never reads 0 before onFinish dismisses.
                    long remainingMillis = millisUntilFinished / 1000 + 1;
                    btnClose.setText(getString(R.string.close_in, String.valueOf(remainingMillis)));

                }
            }.start();
        }else {
           btnClose.setVisibility(View.GONE);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_custom_feedback, null);
        mProgressbar = view.findViewById(R.id.web_progress_feedback);
        mContentView = view.findViewById(R.id.web_view_feedback);
        viewButtons = view.findViewById(R.id.view_buttons);
        btnVisitorAppointment = view.findViewById(R.id.btn_visitor_appointment);
        btnCancelEvent = view.findViewById(R.id.btn_cancel_event);
        btnClose = view.findViewById(R.id.btn_close);
        // When no event is stored, showVisitorPass below stays false, so the appointment and
        // cancel buttons stay hidden.
        eventReport = EventStore.eventReport;
        if (eventReport == null) {
            dismiss();
        }
        btnVisitorAppointment.setOnClickListener(view1 -> {
            dismiss();
            if (listenerOpenAppointment != null) {
                listenerOpenAppointment.openAppointment();
            }
        });
        btnClose.setOnClickListener(view1 -> dismiss());
        btnCancelEvent.setOnClickListener(view1 -> {
            // Set before dismiss so that onDismiss passes true to captureNext.
            mEventCancellationRequested = true;

            dismiss();
            if (listenerCancelEvent != null) {
                listenerCancelEvent.cancelEvent();
            }
        });
        mDeviceViewModel.isAttendant(getActivity());
        // The appointment button needs an event with no visitor pass on an attendant device. The
        // cancel button further needs ALLOW_CANCEL_EVENT, and Boolean.parseBoolean is true only
        // for "true" in any case.
        this.showVisitorPass = eventReport != null && eventReport.getVisitorPass() == null && mDeviceViewModel.isAttendant(getActivity());
        if (showVisitorPass) {
            btnVisitorAppointment.setVisibility(View.VISIBLE);
            boolean allowCancel = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ALLOW_CANCEL_EVENT));
            btnCancelEvent.setVisibility(allowCancel ? View.VISIBLE : View.GONE);
        } else {
            btnVisitorAppointment.setVisibility(View.GONE);
            btnCancelEvent.setVisibility(View.GONE);
        }

        JavaScriptInterface jsi = new JavaScriptInterface();

        mProgressbar.setVisibility(View.VISIBLE);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().acceptCookie();
        CookieManager.getInstance().setAcceptThirdPartyCookies(mContentView, true);
        mContentView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mContentView.getSettings().setJavaScriptEnabled(true);
        mContentView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mContentView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }
        });
        // Exposed to page scripts as callbackObj; each bridge method checks isTrustedPage before
        // returning data.
        mContentView.addJavascriptInterface(jsi, "callbackObj");

        mContentView.getSettings().setAllowFileAccess(true);
        mContentView.getSettings().setDatabaseEnabled(true);
        mContentView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Remote debugging of the page is turned on only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled((requireContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        mContentView.getSettings().setDomStorageEnabled(true);

        mContentView.getSettings().setLoadWithOverviewMode(true);

        mContentView.getSettings().setSaveFormData(false);
        mContentView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mContentView.getSettings().setUseWideViewPort(true);

        mContentView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoggerUtil.log(LOG_TAG, "Finished loading: " + url);
                viewButtons.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.VISIBLE);
                setWaitingMessage();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded both here and on navigation overrides, so the bridge always checks the
                // page being loaded.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
                LoggerUtil.log(LOG_TAG, "Start loading: " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                currentPageUrl = url;

                // Returning false lets the WebView load the URL itself inside the dialog.
                return false;
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, final ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LoggerUtil.log(LOG_TAG, "ERROR:" + error.toString());
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                EventToast.showToast(EventToast.EventToastLevel.INFO, description, getActivity());
                viewButtons.setVisibility(View.VISIBLE);
                setWaitingMessage();
                btnClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                try {
                    // Validate against the system trust store and the certificate the user trusted
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init((KeyStore) null);
                    final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
                    X509TrustManager tm = new X509TrustManager() {
                        public void checkClientTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {

                            LoggerUtil.log(LOG_TAG, "Auth type: " + authType);
                            defaultTrustManager.checkClientTrusted(chain, authType);
                        }

                        public void checkServerTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
                            LoggerUtil.log(LOG_TAG, "Auth type: " + authType);
                            defaultTrustManager.checkServerTrusted(chain, authType);
                        }

                        public X509Certificate[] getAcceptedIssuers() {
                            return defaultTrustManager.getAcceptedIssuers();
                        }
                    };

                    // SslCertificate only exposes the raw certificate through its saved-state
                    // bundle, so the bytes are read from there and parsed. The chain then holds
                    // just this one certificate.
                    final SslCertificate cert = sslError.getCertificate();
                    Bundle bundle = SslCertificate.saveState(cert);
                    byte[] bytes = bundle.getByteArray("x509-certificate");
                    X509Certificate x509Certificate = null;
                    if (bytes != null) {
                        CertificateFactory factory = CertificateFactory.getInstance("X.509");
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                        x509Certificate = (X509Certificate) factory.generateCertificate(byteArrayInputStream);

                    }

                    final X509Certificate[] chain = new X509Certificate[]{x509Certificate};
                    String authType = "ECDH_RSA";
                    // Throwing jumps to the catch, so no signature or trust-store check runs for a
                    // mismatched host.
                    if (sslError.hasError(SslError.SSL_IDMISMATCH)) {
                        throw new CertificateException("Hostname mismatch");
                    }
                    // A certificate that the user trusted for the server in the trust dialog is accepted;
                    // any other that the trust store rejects is refused.
                    if (new NCertificateChain(true, chain).isSignaturesVerified(AppSettings.getCertificateSignatures(getActivity()))) {
                        sslErrorHandler.proceed();
                        return;
                    }
                    tm.checkServerTrusted(chain, authType);
                    LoggerUtil.log(LOG_TAG, "Certificate from " + sslError.getUrl() + " is trusted.");
                    sslErrorHandler.proceed();

                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "Failed to access " + sslError.getUrl() + ". Error: " + sslError.getPrimaryError());

                    final MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getActivity());
                    String message = "SSL Certificate error.";
                    // The message follows the primary error; any other code keeps the generic
                    // text.
                    switch (sslError.getPrimaryError()) {
                        case SslError.SSL_UNTRUSTED:
                            message = "The certificate authority is not trusted.";
                            break;
                        case SslError.SSL_EXPIRED:
                            message = "The certificate has expired.";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = "The certificate Hostname mismatch.";
                            break;
                        case SslError.SSL_NOTYETVALID:
                            message = "The certificate is not yet valid.";
                            break;
                    }

                    alertDialogBuilder.setTitle("SSL Certificate Error");
                    alertDialogBuilder.setMessage(message);
                    // The load is cancelled only when the user presses this button.
                    alertDialogBuilder.setNegativeButton("cancel", (dialog, which) -> sslErrorHandler.cancel());
                    alertDialogBuilder.show();
                }
            }
        });

        mContentView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LoggerUtil.log(LOG_TAG + " web", consoleMessage.message());
                // Returning true marks console messages as handled once they are routed to the app
                // log.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                mProgressbar.setProgress(newProgress);
                // The bar hides at 100 and is shown again only when onCreateDialog runs again.
                if (newProgress >= 100) {
                    mProgressbar.setVisibility(View.GONE);
                }

            }
        });
        // Built from language and country, for example "en-US"; a locale with no country gives
        // "en-".
        String locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        Customer customer = DeviceSettings.getCustomer();
        baseUrl = "https://" + AppSettings.getRemoteURL(getActivity()) + "/web/public/template/" + this.feednackViewTemplate + "/html/" + customer.getCode();

        CookieManager cookieManager = CookieManager.getInstance();

        // %22 is a URL-encoded double quote, so the cookie value reads
        // COOKIE_LOCALE_LANG=%22en-US%22. It is set on baseUrl and flushed before loadUrl, so the
        // first request carries it.
        String cookieString = "COOKIE_LOCALE_LANG=" + "%22" + locale + "%22";
        cookieManager.setCookie(baseUrl, cookieString);
        cookieManager.flush();
        mContentView.loadUrl(baseUrl);
        Dialog alertDialog = new MaterialAlertDialogBuilder(requireContext())
                .setView(view)
                .setCancelable(true)
                .create();

        if (alertDialog.getWindow() != null) {
            // Anchors the dialog to the bottom of the screen; the window is null only if the
            // dialog has none.
            alertDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        }

        return alertDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listenerCaptureNext != null) {
            // Runs on every dismissal (timer, close, appointment or cancel), and only the cancel
            // button sets the flag to true.
            listenerCaptureNext.captureNext(mEventCancellationRequested);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window lets only the layout's own background show around the content.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling the timer here stops onFinish from calling dismiss after the fragment has
        // stopped.
        mProgressbar.setVisibility(View.GONE);
        mContentView.destroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }


    /**
     * Only read in onCreateDialog, so calling it after the dialog exists has no effect on the
     * loaded page.
     */
    public void setFeedbackViewTemplate(String templateName) {
        this.feednackViewTemplate = templateName;
    }

    private class JavaScriptInterface {
        @JavascriptInterface
        public String getEventReportData() {
            // Pages that fail the origin check get an empty string rather than the event JSON.
            if (!isTrustedPage()) {
                return "";
            }
            return GsonHelper.getBuilderWithoutByteArray().create().toJson(eventReport);
        }

        @JavascriptInterface
        public String getDeviceProperties() {
            if (!isTrustedPage()) {
                return "";
            }
            // Device data is also withheld, as an empty string, when the kiosk mode URL setting
            // starts with "http".
            String kioskModeURL = DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_URL);
            if (kioskModeURL.startsWith("http")) {
                return "";
            }
            DeviceData deviceData = new DeviceData();
            deviceData.device = DeviceSettings.getDevice(versionName);
            deviceData.deviceSettings = DeviceSettings.getDeviceSettings();
            // Lower-cased language code only, for example "en", without the country.
            deviceData.locale = getResources().getConfiguration().locale.getLanguage().toLowerCase();
            return GsonHelper.getBuilderWithoutByteArray().create().toJson(deviceData);
        }

        @JavascriptInterface
        public void captureFinger() {

        }

    }
}
