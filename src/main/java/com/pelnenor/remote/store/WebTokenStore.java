/*
 * Keeps one client OAuth token for the app in static fields and gets it from the server's
 * /oauth/token endpoint with a password or refresh-token grant. initialize must run first, because
 * every grant uses the host and OkHttpClient it sets. Both grants pass through the private
 * getToken(RequestBody). On success it replaces remoteToken. On failure it throws
 * TokenRefreshException, whose flags say whether the refresh token expired or the network failed.
 * getToken() turns the stored access token into a Bearer header, getNewAccessToken refreshes the
 * token when it is close to expiry, and reset drops it.
 */
package com.pelnenor.remote.store;

import android.util.Pair;

import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.Role;
import com.pelnenor.commonutils.util.Token;
import com.pelnenor.remote.util.TokenRefreshException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WebTokenStore {

    private static final String LOG_TAG = WebTokenStore.class.getSimpleName();
    /**
     * Format for the header value, e.g. access token "abc" gives "Bearer abc".
     */
    private static final String BEARER_TOKEN = "Bearer %s";
    private static OkHttpClient okHttpClient;
    private static String host;
    /**
     * Replaced after each successful grant and cleared only by reset.
     */
    private static Token remoteToken;
    /**
     * Timeouts are 10 s for connect and write and 30 s for read; the SSL factory and trust manager
     * are installed only when sslData is non-null. A second call replaces both the host and the
     * client.
     */
    public static void initialize(String host_url, Pair<SSLSocketFactory, X509TrustManager> sslData) {
        host = host_url;
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10,
				TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);

        if (sslData != null) {
            builder.sslSocketFactory(sslData.first, sslData.second);
        }

        okHttpClient = builder.build();
    }

    /**
     * True from the first successful grant until reset; it does not check whether the token has
     * expired.
     */
    public static boolean isTokenExist() {
        return remoteToken != null;
    }

    public static void reset() {
        remoteToken = null;
    }

    private static int retrieveAccessToken(String username, String password) throws TokenRefreshException {
        RequestBody formBody = new FormBody.Builder().add("grant_type", "password").add("username", username).add("password",
                password).build();

        return getToken(formBody);
    }

    private static int retrieveAccessTokenByRefreshToken(String refreshToken) throws TokenRefreshException {
        RequestBody formBody = new FormBody.Builder().add("grant_type", "refresh_token").add("refresh_token", refreshToken).build();
        return getToken(formBody);
    }

    /**
     * Refreshes only when a token is held and has under 10 seconds left, e.g. 5 s left triggers
     * the refresh-token grant while 60 s left returns false with no request. Returns true once the
     * grant returns without throwing, whatever status it got; failures reach the caller as
     * TokenRefreshException.
     */
    public static boolean retrieveNewAccessToken() throws TokenRefreshException {
        Token token = remoteToken;
        boolean check = (token != null && token.getExpireInSeconds() < 10);
        if (check) {
            LoggerUtil.log(LOG_TAG, "retrieveNewAccessToken get access token from refresh token");
            retrieveAccessTokenByRefreshToken(remoteToken.getRefreshToken());
            return true;
        }

        LoggerUtil.log(LOG_TAG, "retrieveNewAccessToken get new access token");
        return false;
    }

    private static int getToken(RequestBody formBody) throws TokenRefreshException {
        try {
            URL loginEndPoint;
            loginEndPoint = new URL(String.format(Locale.US, "%s/oauth/token", host));

            Request request = new Request.Builder().url(loginEndPoint).addHeader("User-Agent", "").addHeader("Content-Type",
                    "application/x-www-form-urlencoded").addHeader("Authorization", "Basic bmNoZWNrOg==").post(formBody).build();

            Response response = okHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                LoggerUtil.log(LOG_TAG, "Client token could not obtained!" + "Status code: " + response.code());
                // The exception below reports the refresh token as expired only when the status
                // and error body say so.
                boolean tokenExpired = WebTokenStore.checkIfTokenExpired(response);
                throw new TokenRefreshException(null, tokenExpired, false);
            } else if(response.body() !=null){
                JSONObject tokenJsonObject = new JSONObject(response.body().string());
                Set<Role> roles = new HashSet<>();
                roles.add(Role.CLIENT);
                // The current GMT time in milliseconds is passed to Token with the JSON as the
                // issue time.
                Calendar utcTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                remoteToken = new Token(tokenJsonObject, roles, utcTime.getTimeInMillis());
            } else {
                LoggerUtil.log(LOG_TAG, "Client token could not obtained! empty response body");
            }
            return response.code();
        } catch (JSONException e) {
            LoggerUtil.log(LOG_TAG, "Failed to authenticate client: ", e);
            throw new TokenRefreshException(e, false, false);
        } catch (ConnectException e) {
            throw new TokenRefreshException(e, false, true);
        } catch (SocketTimeoutException e) {
            throw new TokenRefreshException(e, false, true);
        } catch (TokenRefreshException e) {
            throw e;
        }catch (Exception e) {
            throw new TokenRefreshException(e, false, false);
        }
    }

    /**
     * Only a 400 or 401 can count as expired, and then only if the body's "error" field is
     * invalid_grant, invalid_token or expired_token; e.g. 401 with "invalid_client" gives false. A
     * body that does not parse as JSON gives true. The body is read here, and an OkHttp body can
     * be read only once.
     */
    private static boolean checkIfTokenExpired(Response response) throws IOException {
        if (response.code() == 401 || response.code() == 400) {
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                String error = jsonObject.optString("error", "");
                if (!error.equals("invalid_grant") && !error.equals("invalid_token") && !error.equals("expired_token")) {
                    return false;
                }
            } catch (JSONException ex) {
            }

            return true;
        }

        return false;
    }
    /**
     * Runs the password grant with the given credentials and returns its HTTP status; the token is
     * kept in remoteToken.
     */
    public static int getToken(String username, String password) throws TokenRefreshException, DeviceNotRegisteredException {
        return retrieveAccessToken(username, password);
    }
    /**
     * Returns null instead of a malformed "Bearer null" header when no access token is held. Declares
     * DeviceNotRegisteredException as TokenStore.getToken does, which the web controller's callers catch.
     */
    public static String getToken() throws DeviceNotRegisteredException {
        return (remoteToken != null && remoteToken.getAccessToken() != null) ?
                String.format(BEARER_TOKEN, remoteToken.getAccessToken()) : null;
    }
    /**
     * Returns a new header only after a refresh ran; it returns null when no token is held and
     * also when the current token still has 10 seconds or more left.
     */
    public static String getNewAccessToken() throws
            TokenRefreshException {
        if (retrieveNewAccessToken() && remoteToken != null && remoteToken.getAccessToken() != null) {
            return String.format(BEARER_TOKEN, remoteToken.getAccessToken());
        }
        return null;
    }
}
