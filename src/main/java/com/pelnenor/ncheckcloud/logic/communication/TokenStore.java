/*
 * Caches a bearer access token for a remote host in static state. getToken fetches a new one with
 * a password-grant form POST to the host's /oauth/token endpoint whenever none is held or the held
 * one has under 10 seconds left. initialize must run first: it stores the host and credentials,
 * clears any cached token and builds the client that getToken sends its request through.
 */
package com.pelnenor.ncheckcloud.logic.communication;

import android.util.Pair;

import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.ncheckcloud.logic.communication.util.DeviceNotRegisteredException;
import com.pelnenor.ncheckcloud.logic.communication.util.Role;
import com.pelnenor.ncheckcloud.logic.communication.util.Token;

import ea.b0_2;
import ea.p_2;
import ea.w_2;
import ea.z_2;

import java.io.IOException;
import java.net.URL;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenStore {

    /**
     * The access token replaces %s to form the Authorization header value.
     */
    private static final String BEARER_TOKEN = "Bearer %s";
    private static final String LOG_TAG = "TokenStore";
    /**
     * Kept in step with remoteToken: both are set together on success and cleared together in
     * initialize.
     */
    private static String remoteTokenString;
    private static Token remoteToken;
    private static w_2 okHttpClient;
    private static String host;
    private static String username;
    private static String password;


    /**
     * Returns the cached header value, or null if no token has ever been obtained. I/O and JSON
     * failures are only logged, so a still-cached older token is returned after a failed refresh.
     * SneakyThrows lets DeviceNotRegisteredException escape without being declared.
     */
    @SneakyThrows
    public static String getToken() {
        // Example: a token with 9 seconds left triggers a refresh, while one with 10 is reused.
        if (remoteToken == null || remoteToken.getExpireInSeconds() < 10) {
            if (remoteToken != null) {
                LoggerUtil.log(LOG_TAG, "Token expiring within 10 seconds, refreshing token..");
            }
            try {
                URL urlToPing = new URL(String.format(Locale.US, "%s/oauth/token", host));
                p_2.a_2 builder = new p_2.a_2();
                p_2 formBody = builder
                        .a("grant_type", "password")
                        .a("username", username)
                        .a("password", password)
                        .c();
                z_2 request = new z_2.a_2()
                        .k(urlToPing)
                        .a("User-Agent", "")
                        .a("Content-Type", "application/x-www-form-urlencoded")
                        .a("Authorization", "Basic bmNoZWNrOg==")
                        .f(formBody)
                        .b();
                b0_2 response = okHttpClient.b(request).execute();
                // The token is replaced only on this branch, stamped with the current time and
                // given just the CLIENT role.
                if (response.i() && response.a() != null) {
                    JSONObject responseJson = new JSONObject(response.a().i());
                    Set<Role> roles = new HashSet<>();
                    roles.add(Role.CLIENT);
                    remoteToken = new Token(responseJson, roles, System.currentTimeMillis());
                    remoteTokenString = String.format(BEARER_TOKEN, remoteToken.getAccessToken());
                } else {
                    LoggerUtil.log(LOG_TAG, "Client token could not obtained!Status code: " + response.c());
                    // Statuses 400 and 401 become DeviceNotRegisteredException; any other failing
                    // status falls through to return whatever token is cached.
                    if (response.c() == 401 || response.c() == 400) {
                        throw new DeviceNotRegisteredException();
                    }
                }
            } catch (IOException | JSONException e) {
                LoggerUtil.log(LOG_TAG, "Failed to authenticate client: ", e);
            }
        }

        if (remoteToken != null && remoteTokenString != null) {
            return remoteTokenString;
        }
        return null;
    }

    /**
     * Calling this again swaps the credentials and drops the cached token, so the next getToken
     * fetches afresh.
     */
    public static void initialize(String givenHost, String givenUsername, String givenPassword, Pair<SSLSocketFactory, X509TrustManager> givenSSLPair){
        host = givenHost;
        username = givenUsername;
        password = givenPassword;
        remoteToken = null;
        remoteTokenString = null;

        w_2.b_2 okHttpClientBuilder = new w_2.b_2()
                .b(10, TimeUnit.SECONDS)
                .d(1, TimeUnit.MINUTES);

        // A null pair skips this step and leaves the builder's settings unchanged.
        if (givenSSLPair != null) {
            okHttpClientBuilder.e(givenSSLPair.first, givenSSLPair.second);
        }

        okHttpClient = okHttpClientBuilder.a();
    }
}
