package com.pelnenor.remote.util;

import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.Role;
import com.pelnenor.commonutils.util.Token;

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

import v7.d0_2;
import v7.g0_2;
import v7.i0_2;
import v7.w_2;

public class DeviceControllerUtil {
    private static final String LOG_TAG = DeviceControllerUtil.class.getSimpleName();
    /**
     * Returns null for failure statuses other than 400 and 401, which throw
     * DeviceNotRegisteredException. A malformed URL is reported as a ConnectException.
     */
    public static Token clientAuthenticateByUsernamePassword(String serverUrl, String clientId, String clientSecret,
                                                            d0_2 okHttpClient) throws DeviceNotRegisteredException,
            ConnectException, JSONException {
        try {
            URL loginEndPoint = new URL(String.format(Locale.US, "%s/oauth/token", serverUrl));
            w_2 formBody = new w_2.a_2().a("grant_type", "password").a("username", clientId).a("password",
                    clientSecret).c();

            g0_2 request = new g0_2.a_2().j(loginEndPoint).a("User-Agent", "").a("Content-Type",
                    "application/x-www-form-urlencoded").a("Authorization", "Basic bmNoZWNrOg==").f(formBody).b();

            i0_2 response = okHttpClient.b(request).execute();
            if (response.L() && response.a() != null) {
                JSONObject tokenJsonObject = new JSONObject(response.a().string());

                Set<Role> roles = new HashSet<>();
                roles.add(Role.CLIENT);

                Calendar utcTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                return new Token(tokenJsonObject, roles, utcTime.getTimeInMillis());
            } else {
                LoggerUtil.log(LOG_TAG, "Client token could not obtained!" + "Status code: " + response.h());
                if (response.h() == 401 || response.h() == 400) {
                    throw new DeviceNotRegisteredException();
                } else {
                    return null;
                }
            }
        } catch (IllegalArgumentException | MalformedURLException e) {
            throw new ConnectException("Invalid URL");
        }
    }
}
