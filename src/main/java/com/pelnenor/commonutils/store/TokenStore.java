/*
 * Keeps one process-wide OAuth token that is fetched over OkHttp from the host's /oauth/token
 * endpoint. initialize must run first: it sets the host, the credentials and the HTTP client, and
 * clears any cached token. getToken returns the cached token as a Bearer header value and fetches
 * one with the password grant only when none is cached. getNewAccessToken always asks the server
 * again, using the refresh token first when the cached token has under ten seconds left.
 */
package com.pelnenor.commonutils.store;

import android.util.Pair;

import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.Role;
import com.pelnenor.commonutils.util.Token;

import java.io.IOException;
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

public class TokenStore {

	private static final String LOG_TAG = TokenStore.class.getSimpleName();

	private static final  String BEARER_TOKEN = "Bearer %s";
	private static String username;
	private static String password;
	private static String host;
	private static OkHttpClient okHttpClient;

	private static Token remoteToken;

	public static String getNewAccessToken() throws DeviceNotRegisteredException {
		retrieveNewAccessToken();
		// Returns null when no token is held or it has no access token; an access token "abc"
		// becomes "Bearer abc".
		return remoteToken == null || remoteToken.getAccessToken() == null ? null : String.format(BEARER_TOKEN, remoteToken.getAccessToken());
	}

	/**
	 * Replaces remoteToken only on a successful response with a body. Other failures are logged
	 * and keep the previous token, except HTTP 401, which throws.
	 */
	private static void getToken(final RequestBody requestBody) throws DeviceNotRegisteredException {
		try {
			final URL url = new URL(String.format(Locale.US, "%s/oauth/token", host));
			final Request request = new Request.Builder()
					.url(url)
					.addHeader("User-Agent", "")
					.addHeader("Content-Type", "application/x-www-form-urlencoded")
					.addHeader("Authorization", "Basic bmNoZWNrOg==")
					.post(requestBody)
					.build();
			final Response response = okHttpClient.newCall(request).execute();

			if (response.isSuccessful() && response.body() != null) {
				final JSONObject json = new JSONObject(response.body().string());
				final Set<Role> roles = new HashSet<>();
				roles.add(Role.CLIENT);
				// getTimeInMillis gives epoch milliseconds, so the GMT zone does not change the
				// stored value.
				final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				remoteToken = new Token(json, roles, calendar.getTimeInMillis());
			} else {
				LoggerUtil.log(LOG_TAG, "Client token could not obtained!Status code: " + response.code());
				if (response.code() == 401) {
					// Propagates to the caller, because the catch below handles only IOException
					// and JSONException.
					throw new DeviceNotRegisteredException();
				}
			}
		} catch (final IOException | JSONException e) {
			LoggerUtil.log(LOG_TAG, "Failed to authenticate client: ", e);
		}
	}


	public static void initialize(final String host, final String username, final String password, final Pair<SSLSocketFactory, X509TrustManager> allTrustedFactory) {
		TokenStore.host = host;
		TokenStore.username = username;
		TokenStore.password = password;
		// Dropping the old token makes the next getToken call do a fresh password-grant login
		// against the new host.
		remoteToken = null;
		final OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(1, TimeUnit.MINUTES);
		// With a null pair, the client keeps OkHttp's default TLS setup.
		if (allTrustedFactory != null) {
			builder.sslSocketFactory(allTrustedFactory.first, allTrustedFactory.second);
		}
		okHttpClient = builder.build();
	}

	private static void retrieveAccessToken() throws DeviceNotRegisteredException {
		getToken(new FormBody.Builder()
				.add("grant_type", "password")
				.add("username", username)
				.add("password", password)
				.build());
	}

	private static void retrieveAccessTokenByRefreshToken(final String refreshToken) throws DeviceNotRegisteredException {
		getToken(new FormBody.Builder()
				.add("grant_type", "refresh_token")
				.add("refresh_token", refreshToken)
				.build());
	}

	public static void retrieveNewAccessToken() throws DeviceNotRegisteredException {
		// A token with at least ten seconds left, or no token at all, goes straight to the
		// password grant in the else branch.
		if (remoteToken != null && remoteToken.getExpireInSeconds() < 10) {
			LoggerUtil.log(LOG_TAG, "retrieveNewAccessToken get access token from refresh token");
			retrieveAccessTokenByRefreshToken(remoteToken.getRefreshToken());
			// A failed refresh leaves the old, nearly expired token in place, so this check falls
			// back to the password grant. A 401 from the refresh throws first and skips the
			// fallback.
			if (remoteToken != null && remoteToken.getExpireInSeconds() < 10) {
				LoggerUtil.log(LOG_TAG, "retrieveNewAccessToken failed to obtain access token from refresh token. getting new access token");
				retrieveAccessToken();
			}
		} else {
			LoggerUtil.log(LOG_TAG, "retrieveNewAccessToken get new access token");
			retrieveAccessToken();
		}
	}

	public static String getToken() throws DeviceNotRegisteredException {
		// Expiry is not checked here, so a cached token is returned even if it is stale.
		if (remoteToken == null) {
			retrieveAccessToken();
		}
		return remoteToken == null || remoteToken.getAccessToken() == null ? null : String.format(BEARER_TOKEN, remoteToken.getAccessToken());
	}
}
