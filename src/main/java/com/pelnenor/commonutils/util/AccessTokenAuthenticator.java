/*
 * Lets OkHttp retry a rejected request with a fresh token. It acts only when the failed request's
 * Authorization header starts with "Bearer". It then fetches a new token from TokenStore and
 * resends the same request with that token as its Authorization header. Otherwise it returns null,
 * so the request is not retried.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.store.TokenStore;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class AccessTokenAuthenticator implements Authenticator {

	private boolean isRequestWithAccessToken(final Response response) {
		final String header = response.request().header("Authorization");
		return header != null && header.startsWith("Bearer");
	}

	private Request newRequestWithAccessToken(final Request request, final String accessToken) {
		// The token becomes the whole header value; no "Bearer " prefix is added here.
		return request.newBuilder()
				.header("Authorization", accessToken)
				.build();
	}

	@Override
	public Request authenticate(final Route route, final Response response) {
		try {
			if (!isRequestWithAccessToken(response)) {
				return null; // Not a bearer-token request, nothing to refresh.
			}
			// Locking on this instance means concurrent rejected calls fetch tokens one at a time.
			synchronized (this) {
				final String newAccessToken = TokenStore.getNewAccessToken();
				// Add new header to rejected request and retry it
				return newRequestWithAccessToken(response.request(), newAccessToken);
			}
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}
}
