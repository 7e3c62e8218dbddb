/*
 * Prepares the URL a WebView should load and publishes it, and resets the WebView by clearing
 * cookies and publishing a reset event. initializeWebView stores the target type, appointment, app
 * version and server host, and must run before refresh or refreshKiosk, which read those fields.
 * refresh sets session and language cookies in CookieManager and posts the URL for the chosen
 * type. refreshKiosk first signs in with OkHttp on an io thread, then delivers the booking page or
 * an error on the main thread. Results reach observers through mWebViewUrlLiveData as
 * ObserverLoading, ObserverSuccess or ObserverError values.
 */
package com.pelnenor.webcontrolpanelutil.viewmodel;

import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.commonutils.util.WebkitCookieManagerProxy;
import com.pelnenor.webcontrolpanelutil.R;
import com.pelnenor.webcontrolpanelutil.util.WebViewResetState;
import com.pelnenor.webcontrolpanelutil.util.WebViewURL;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewViewModel extends ViewModel {

    /**
     * Type codes stored in mUrlType; refresh switches on them, and isKiosk and isLoginRequest
     * compare against them.
     */
    public static final int BROWSE_KIOSK = 46;
    public static final int BROWSE_URL_BASIC = 44;
    public static final int BROWSE_URL_COMMON_BOOKING_PAGE = 47;
    public static final int BROWSE_URL_LOGIN = 40;
    public static final int BROWSE_URL_VISITOR_APPOINTMENT = 45;
    /**
     * Server-relative paths; refreshKiosk prefixes one with the server URL when no kiosk URL is
     * configured.
     */
    private static final String DEFAULT_EMPLOYEE_KIOSK_BOOKING_PAGE = "/web/public/template/default_employee_overhead_display/html";
    private static final String DEFAULT_VISITOR_KIOSK_BOOKING_PAGE = "/web/public/template/booking_page_job_selection/html";
    public static final String LOG_TAG = WebViewViewModel.class.getSimpleName();
    public static final String TAG = WebViewViewModel.class.getSimpleName() + "_TAG";
    private String mAppVersion;
    private Long mAppointmentID;
    private String mBaseURL;
    private boolean mIsAttendant;
    private int mUrlType;
    /**
     * Receives an ObserverSuccess carrying the WebViewResetState each time clearWebView runs.
     */
    private MutableLiveData mWebViewResetLiveData = new MutableLiveData();
    /**
     * Holds the latest URL state: loading, a success wrapping a WebViewURL, or an error.
     */
    private MutableLiveData mWebViewUrlLiveData = new MutableLiveData();
    /**
     * Background kiosk sign-in started by refreshKiosk; onCleared disposes it.
     */
    private Disposable mRefreshKioskDisposable = null;

    /**
     * Disposes any disposable object
     */
    private void disposeDisposable(Disposable disposable) {
        // The null check lets onCleared pass the field even when refreshKiosk never ran.
        if (disposable != null && (!disposable.isDisposed()))
            disposable.dispose();
    }

    /**
     * Check file type is a valid mime type
     *
     * @param fileTypes
     * @return List of valid file types
     */
    private List<String> extractValidMimeTypes(String[] fileTypes) {

        List<String> validMIMETypes = new ArrayList<>();
        List<String> extractedFileTypes;

        // A single comma-joined entry is split apart, so {".pdf,.jpg"} is handled like {".pdf",
        // ".jpg"}.
        if (fileTypes.length == 1 && fileTypes[0].contains(","))
            extractedFileTypes = Arrays.asList(fileTypes[0].split(","));
        else
            extractedFileTypes = Arrays.asList(fileTypes);

        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

        for (String extension : extractedFileTypes) {

            // Entries that start with a dot are treated as extensions: " .pdf" is trimmed to
            // ".pdf", its dot is dropped, and MimeTypeMap is asked for the type of "pdf".
            if (extension != null && extension.trim().startsWith(".")) {

                String validMIMEType = mimeTypeMap.getMimeTypeFromExtension(
                        extension.trim().substring(1, extension.trim().length()));

                // Extensions unknown to MimeTypeMap are dropped; a type is added only once, even
                // when several extensions map to it.
                if (validMIMEType != null)
                    if (!validMIMETypes.contains(validMIMEType))
                        validMIMETypes.add(validMIMEType);

            } else if (mimeTypeMap.getExtensionFromMimeType(extension) != null) {

                // Entries without a leading dot are kept as given, but only if MimeTypeMap knows
                // an extension for that MIME type.
                if (!validMIMETypes.contains(extension))
                    validMIMETypes.add(extension);

            }
        }
        return validMIMETypes;
    }

    private String getDefaultKisokPage() {

        // Falls back to the visitor page; the null check before comparing with 1 means a missing
        // setting also gives the visitor page.
        String url = DEFAULT_VISITOR_KIOSK_BOOKING_PAGE;

        // Identify person type 1 shows the employee overhead display
        if (DeviceSettings.getIdentifyPersonTypes() != null && DeviceSettings.getIdentifyPersonTypes() == 1) {
            url = DEFAULT_EMPLOYEE_KIOSK_BOOKING_PAGE;
        }

        return url;
    }

    /**
     * Remove WebView cookies
     */
    public void clearWebView(WebViewResetState resetType) {
        // Both calls pass no callback, so the reset event below is published without waiting for
        // them to finish.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().removeSessionCookies(null);
        // setValue is used, so this method must run on the main thread; refreshKiosk calls it
        // directly.
        mWebViewResetLiveData.setValue(new ObserverSuccess<>(resetType));
    }

    /**
     * Get particular element of cookie
     *
     * @param url
     * @param key
     * @return value of key element
     */
    public String cookieElement(String url, String key) {

        String value = null;

        // CookieManager returns all cookies for the URL as one header string such as "a=1;
        // XSRF-TOKEN=abc", or null when there are none.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies == null)
            return null;

        for (String s : cookies.split(";")) {

            // Matching is by substring on the whole segment, and the first matching segment wins.
            if (s.contains(key)) {

                // For " XSRF-TOKEN=abc" this gives "abc"; for "k=a=b" it gives only "a", the text
                // between the first and second "=".
                value = s.split("=")[1];
                break;
            }
        }

        return value;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public Long getAppointmentID() {
        return mAppointmentID;
    }

    public String getBaseURL() {
        return mBaseURL;
    }

    /**
     * Get particular element of cookie
     *
     * @param url
     * @param key
     * @return value of key element
     */
    public String getCookie(String url, String key) {

        String value = null;

        // refreshKiosk uses this to read the XSRF token after its GET, so it relies on the OkHttp
        // cookie jar, WebkitCookieManagerProxy, having stored the response cookies in
        // CookieManager.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies == null)
            return null;

        for (String s : cookies.split(";")) {

            if (s.contains(key)) {

                value = s.split("=")[1];
                break;
            }
        }

        return value;
    }

    public int getUrlType() {
        return mUrlType;
    }

    public MutableLiveData getWebViewResetLiveData() {
        return mWebViewResetLiveData;
    }

    public MutableLiveData getWebViewUrlLiveData() {
        return mWebViewUrlLiveData;
    }

    public void initializeWebView(int urlType, Long appointmentID, String appVersion, String baseURL, boolean isAttendant) {
        mUrlType = urlType;
        mAppointmentID = appointmentID;
        mAppVersion = appVersion;
        mBaseURL = baseURL;
        mIsAttendant = isAttendant;
    }

    public boolean isAttendant() {
        return mIsAttendant;
    }

    public boolean isKiosk() {
        return mUrlType == BROWSE_KIOSK;
    }

    public boolean isLoginRequest() {
        return mUrlType == BROWSE_URL_LOGIN;
    }

    /**
     * Log the names of all cookies
     *
     * @param url
     * @return value of the last cookie
     */
    public String logCookies(String url) {

        String value = null;

        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies == null)
            return null;

        for (String s : cookies.split(";")) {

            String[] keyValue = s.split("=");

            // A segment without "=" yields an empty value; after the loop, value holds the last
            // cookie's value.
            value = keyValue.length > 1 ? keyValue[1] : "";

            // Only cookie names go to the log, never their values.
            LoggerUtil.log("logCookies", "key " + keyValue[0]);
        }

        return value;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops a running kiosk sign-in so it cannot post to the LiveData after the ViewModel is
        // gone.
        disposeDisposable(mRefreshKioskDisposable);
    }

    public void refresh(String xsrf, String sessionId, boolean isUserHome) {

        // Builds a tag such as "en-US" for the locale cookies; the lang query parameter below uses
        // Locale.toString(), which gives "en_US".
        String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();

        String protocol = "https://";
        String baseUrl = protocol + mBaseURL;

        CookieManager cookieManager = CookieManager.getInstance();
        // Loading is published first, and each case below replaces it with a success; types with
        // no case here, such as BROWSE_KIOSK, leave loading as the last value.
        mWebViewUrlLiveData.setValue(new ObserverLoading<>());

        switch (mUrlType) {

            case BROWSE_URL_VISITOR_APPOINTMENT:

                // Empty or null tokens are skipped, so an earlier XSRF or session cookie stays in
                // place.
                if (xsrf != null && xsrf.length() > 0)
                    cookieManager.setCookie(baseUrl, "XSRF-TOKEN=" + xsrf);

                if (sessionId != null && sessionId.length() > 0)
                    cookieManager.setCookie(baseUrl, "JSESSIONID=" + sessionId);

                // %22 is the URL-encoded double quote, so the cookie value is the language wrapped
                // in quotes.
                cookieManager.setCookie(baseUrl, "COOKIE_LOCALE_LANG=%22" + language + "%22");

                // flush writes the cookies to storage before the WebView is told which URL to
                // load.
                cookieManager.flush();

                String url = baseUrl +
                        ((isUserHome) ?
                                "/user_home?appointment_id=" + mAppointmentID :
                                "/dashboard?appointment_id=" + mAppointmentID
                        ) +
                        "#visit-management";


                mWebViewUrlLiveData.setValue(new ObserverSuccess<>(new WebViewURL(url)));

                break;

            case BROWSE_URL_LOGIN:

                cookieManager.setCookie(baseUrl, "COOKIE_LOCALE_LANG=%22" + language + "%22");

                cookieManager.flush();

                url = baseUrl + "/login" + "?lang=" + Locale.getDefault().toString();

                mWebViewUrlLiveData.setValue(new ObserverSuccess<>(new WebViewURL(url)));

                break;

            case BROWSE_URL_BASIC:

                if (xsrf != null && xsrf.length() > 0)
                    cookieManager.setCookie(baseUrl, "XSRF-TOKEN=" + xsrf);

                if (sessionId != null && sessionId.length() > 0)
                    cookieManager.setCookie(baseUrl, "JSESSIONID=" + sessionId);

                cookieManager.setCookie(baseUrl, "COOKIE_LOCALE_LANG=%22" + language + "%22");

                cookieManager.flush();

                // Same login URL as BROWSE_URL_LOGIN, but the session and XSRF cookies are set
                // first.
                url = baseUrl + "/login" + "?lang=" + Locale.getDefault().toString();

                mWebViewUrlLiveData.setValue(new ObserverSuccess<>(new WebViewURL(url)));

                break;

            case BROWSE_URL_COMMON_BOOKING_PAGE:

                cookieManager.setCookie(baseUrl, "COOKIE_LOCALE_LANG=%22" + language + "%22");

                cookieManager.flush();

                // The public schedule page is addressed by the customer code from DeviceSettings.
                url = baseUrl + "/web/public/template/schedule_selection_public/html/" + DeviceSettings.getCustomer().getCode();

                mWebViewUrlLiveData.setValue(new ObserverSuccess<>(new WebViewURL(url)));

                break;

        }
    }

    public void refreshKiosk(String username, String password, PublicKey urlPublicKey, HashMap<BigInteger, byte[]> hashMapPublicKeyPins) {

        final String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        final String protocol = "https://";
        final String serverURL = protocol + mBaseURL;
        // A one-element array, so the anonymous subscriber can replace the URL while the local
        // reference stays final.
        final String[] urlBookingPage = {DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_URL)};

        final CookieManager cookieManager = CookieManager.getInstance();

        // Runs on the calling thread before the sign-in starts, so refreshKiosk must also be
        // called on the main thread.
        clearWebView(WebViewResetState.HISTORY);

        // A configured URL ending in "login" (any case) skips the background sign-in and sends the
        // WebView straight to the login page, with no loading state.
        if (urlBookingPage[0] != null && urlBookingPage[0].toLowerCase().endsWith("login")) {

            String loginUrl = serverURL + "/login?lang=" + Locale.getDefault().toString();

            mWebViewUrlLiveData.setValue(new ObserverSuccess<>(new WebViewURL(loginUrl)));

            return;
        }

        // subscribe runs on an io thread and results are observed on the main thread, where
        // setValue is allowed. Each path emits one WebViewURL, and caught exceptions are emitted
        // as error values too, so results normally arrive through onNext.
        mRefreshKioskDisposable = Observable.create(new ObservableOnSubscribe<WebViewURL>() {
            @Override
            public void subscribe(ObservableEmitter<WebViewURL> emitter) {

                // The pair holds the socket factory and trust manager, built from the given public
                // key and pin map and cast below for the OkHttp builder.
                Pair sslForTrustedSites = SSLUtil.getSslForTrustedSites(false, urlPublicKey, hashMapPublicKeyPins);

                OkHttpClient client = new OkHttpClient
                        .Builder()
                        .connectTimeout(10L, TimeUnit.SECONDS)
                        .cookieJar(new WebkitCookieManagerProxy())
                        .readTimeout(1, TimeUnit.MINUTES)
                        .sslSocketFactory((SSLSocketFactory) sslForTrustedSites.first, (X509TrustManager) sslForTrustedSites.second)
                        .build();

                // Kiosk pages get COOKIE_BOOKING_LANG, while refresh sets COOKIE_LOCALE_LANG.
                cookieManager.setCookie(serverURL, "COOKIE_BOOKING_LANG=%22" + language + "%22");

                cookieManager.flush();

                String loginUrl = serverURL + "/login";

                Request request = new Request.Builder()
                        .url(loginUrl)
                        .build();

                Response response = null;
                try {

                    // This GET makes the server issue the XSRF cookie that the login POST must
                    // send back as _csrf.
                    response = client.newCall(request).execute();
                    //Http response from login != 200
                    if (!response.isSuccessful() || response.code() != HttpsURLConnection.HTTP_OK) {

                        // The error WebViewURL carries a string resource and the status code for
                        // the observer to show.
                        emitter.onNext(new WebViewURL(loginUrl, R.string.api_response_error_with_status_code, String.valueOf(response.code())));

                        LoggerUtil.log(LOG_TAG, "BROWSE_KIOSK unable to get login page status code : " + response.code());

                    } else {

                        String xsrf = getCookie(loginUrl, "XSRF-TOKEN");

                        if (xsrf != null) {

                            // Form login with the kiosk credentials, the token as _csrf and
                            // remember-me set to "1".
                            FormBody body = new FormBody.Builder().add("username", username)
                                    .add("password", password)
                                    .add("_csrf", xsrf)
                                    .add("remember-me", "1")
                                    .build();

                            request = new Request.Builder()
                                    .url(loginUrl)
                                    .post(body)
                                    .build();

                            response = client.newCall(request).execute();

                            if (response != null) {

                                boolean isError = false;

                                // OkHttp follows redirects, so response.request() is the final
                                // request; landing on "login?error" means the credentials were
                                // rejected even if the status is 200.
                                if (response.request() != null)
                                    if (response.request().url() != null)
                                        isError = response.request().url().toString().endsWith("login?error");

                                if (!response.isSuccessful() && response.code() != HttpsURLConnection.HTTP_OK) {

                                    emitter.onNext(new WebViewURL(loginUrl, R.string.invalid_user_password, String.valueOf(response.code())));

                                    LoggerUtil.log(LOG_TAG, "BROWSE_KIOSK unable to logged inj status code : " + response.code());


                                } else if (isError) {

                                    LoggerUtil.log(LOG_TAG, "BROWSE_KIOSK unable to logged in. redirection when logged in");

                                    emitter.onNext(new WebViewURL(loginUrl, R.string.invalid_user_password, null));

                                } else {

                                    urlBookingPage[0] = (urlBookingPage[0] == null || urlBookingPage[0].length() == 0) ? getDefaultKisokPage() : urlBookingPage[0];

                                    if (!urlBookingPage[0].startsWith("http"))
                                        urlBookingPage[0] = serverURL + urlBookingPage[0];

                                    emitter.onNext(new WebViewURL(urlBookingPage[0]));
                                }

                            } else {
                                emitter.onNext(new WebViewURL(loginUrl, R.string.api_response_error_with_status_code, "None"));

                                LoggerUtil.log(LOG_TAG, "BROWSE_KIOSK unable to logged in. response is null");
                            }

                        } else {
                            emitter.onNext(new WebViewURL(loginUrl, R.string.failed_to_get_xsrf_token, null));

                            LoggerUtil.log(LOG_TAG, "BROWSE_KIOSK unable to find xsrf token");
                        }
                    }

                } catch (IOException e) {
                    LoggerUtil.log(LOG_TAG, "BROWSE_KIOSK Exception: ", e);

                    emitter.onNext(new WebViewURL(loginUrl, e.getMessage()));

                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "BROWSE_KIOSK Exception: ", e);

                    emitter.onNext(new WebViewURL(loginUrl, e.getMessage()));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<WebViewURL>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Wraps only the message text, unlike onNext errors, which carry the whole
                        // WebViewURL.
                        mWebViewUrlLiveData.setValue(new ObserverError<>(e.getMessage()));
                    }

                    @Override
                    public void onNext(WebViewURL webViewURL) {

                        // A WebViewURL without an error becomes a success; otherwise it is wrapped
                        // whole in ObserverError, so observers can read its resource id and code.
                        if (webViewURL.getError() == null)
                            mWebViewUrlLiveData.setValue(new ObserverSuccess<>(webViewURL));
                        else
                            mWebViewUrlLiveData.setValue(new ObserverError<>(webViewURL));
                    }
                });
    }

}
