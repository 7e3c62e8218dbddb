/*
 * Trades a client id and secret for a Token with one password-grant POST. It uses the server URL
 * and OkHttpClient the caller passes rather than WebTokenStore's shared state, and it returns the
 * token without storing it. The request uses the same endpoint path, headers and GMT issue time as
 * WebTokenStore's grant.
 */
package com.pelnenor.remote.util;

import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.Role;
import com.pelnenor.commonutils.util.Token;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceControllerUtil {
    private static final String LOG_TAG = DeviceControllerUtil.class.getSimpleName();
    /**
     * Returns null for failure statuses other than 400 and 401, which throw
     * DeviceNotRegisteredException. A malformed URL or a failed call is reported as a ConnectException.
     */
    public static Token clientAuthenticateByUsernamePassword(String serverUrl, String clientId, String clientSecret,
                                                            OkHttpClient okHttpClient) throws DeviceNotRegisteredException,
            ConnectException, JSONException {
        try {
            URL loginEndPoint = new URL(String.format(Locale.US, "%s/oauth/token", serverUrl));
            FormBody formBody = new FormBody.Builder().add("grant_type", "password").add("username", clientId).add("password",
                    clientSecret).build();

            Request request = new Request.Builder().url(loginEndPoint).addHeader("User-Agent", "").addHeader("Content-Type",
                    "application/x-www-form-urlencoded").addHeader("Authorization", "Basic bmNoZWNrOg==").post(formBody).build();

            Response response = okHttpClient.newCall(request).execute();
            // A successful status with a null body falls to the else branch and returns null,
            // since 2xx is neither 400 nor 401.
            if (response.isSuccessful() && response.body() != null) {
                // A body that is not valid JSON throws JSONException, which this method declares
                // and passes to the caller.
                JSONObject tokenJsonObject = new JSONObject(response.body().string());

                Set<Role> roles = new HashSet<>();
                roles.add(Role.CLIENT);

                Calendar utcTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                return new Token(tokenJsonObject, roles, utcTime.getTimeInMillis());
            } else {
                LoggerUtil.log(LOG_TAG, "Client token could not obtained!" + "Status code: " + response.code());
                if (response.code() == 401 || response.code() == 400) {
                    throw new DeviceNotRegisteredException();
                } else {
                    return null;
                }
            }
        } catch (IllegalArgumentException | MalformedURLException e) {
            throw new ConnectException("Invalid URL");
        } catch (IOException e) {
            // Any other network failure is reported as a ConnectException as well.
            throw new ConnectException(e.getMessage());
        }
    }
}
