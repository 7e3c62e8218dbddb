package com.pelnenor.remote.util;

import com.pelnenor.remote.store.WebTokenStore;

import g8.c_2;

import v7.d_2;
import v7.g0_2;
import v7.i0_2;
import v7.k0_2;

/**
 * OkHttp authenticator: it refreshes the bearer token once a response is unauthorized and retries
 * the request with the new token.
 */
public class WebAccessTokenAuthenticator implements d_2 {

    /**
     * Counts this response plus every earlier one in its prior chain; 1 means the first attempt.
     */
    private static int responseCount(i0_2 response) {
        int result = 1;
        while ((response = response.U()) != null) {
            result++;
        }
        return result;
    }

    private boolean isRequestWithAccessToken(i0_2 response) {
        String header = response.Y().c("Authorization");
        return header != null && header.startsWith("Bearer");
    }

    private g0_2 newRequestWithAccessToken(g0_2 request, String accessToken) {
        return request.g().c("Authorization", "Bearer " + accessToken).b();
    }

    private void notifyReauthenticationRequired() {
        c_2.c().k(true);
    }

    @Override
    public g0_2 authenticate(k0_2 route, i0_2 response) {
        try {
            // Requests sent without a bearer token are not retried, because a refresh could not
            // help them.
            if (!isRequestWithAccessToken(response)) {
                return null;
            }

            // Stops after two earlier attempts so that a refresh the server keeps rejecting cannot
            // loop forever.
            if (responseCount(response) >= 3) {
                return null;
            }

            // Serializes refreshes so that concurrent 401 responses do not each exchange the
            // refresh token.
            synchronized (this) {
                try {
                    String newAccessToken = WebTokenStore.getNewAccessToken();
                    // A null result means no refresh took place, including when the current token
                    // still looks valid. The user is asked to log in again.
                    if (newAccessToken == null) {
                        notifyReauthenticationRequired();
                        return null;
                    }

                    return newRequestWithAccessToken(response.Y(), newAccessToken);
                } catch (TokenRefreshException ex) {
                    // Network and other failures give up silently; only an expired refresh token
                    // triggers re-login.
                    if (ex.isRefreshTokenExpired()) {
                        notifyReauthenticationRequired();
                        return null;
                    }

                    return null;
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
