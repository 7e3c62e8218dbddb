package com.pelnenor.remote.util;

import com.pelnenor.remote.store.WebTokenStore;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * OkHttp calls this when a response asks for authentication; it retries requests that carried a
 * Bearer token with a refreshed token. The synchronized block lets concurrent rejections reuse one
 * refresh. When the user must sign in again, it posts true on the default EventBus.
 */
public class WebAccessTokenAuthenticator implements Authenticator {

    private String replacedAuthorization;
    private String latestAccessToken;

    /**
     * Counts the chain of responses, e.g. the first rejection gives 1 and a rejection of one retry
     * gives 2.
     */
    private static int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }

    private boolean isRequestWithAccessToken(Response response) {
        String header = response.request().header("Authorization");
        return header != null && header.startsWith("Bearer");
    }

    private Request newRequestWithAccessToken(Request request, String accessToken) {
        return request.newBuilder().header("Authorization", accessToken).build();
    }

    private void notifyReauthenticationRequired() {
        EventBus.getDefault().post(true);
    }

    @Override
    public Request authenticate(Route route, Response response) {
        try {
            if (!isRequestWithAccessToken(response)) {
                return null;
            }

            // A count of 3 means two retries were already rejected, so it stops retrying.
            if (responseCount(response) >= 3) {
                return null;
            }

            synchronized (this) {
                try {
                    String requestAuthorization = response.request().header("Authorization");
                    // Another thread already replaced this same old header, so it reuses that
                    // token instead of starting a second refresh.
                    if (latestAccessToken != null && requestAuthorization.equals(replacedAuthorization)) {
                        return newRequestWithAccessToken(response.request(), latestAccessToken);
                    }

                    String newAccessToken = WebTokenStore.getNewAccessToken();
                    // Null when no token is held or the token was not close to expiry, so the user
                    // is asked to sign in again.
                    if (newAccessToken == null) {
                        notifyReauthenticationRequired();
                        return null;
                    }

                    replacedAuthorization = requestAuthorization;
                    latestAccessToken = newAccessToken;
                    return newRequestWithAccessToken(response.request(), newAccessToken);
                } catch (TokenRefreshException ex) {
                    // Only an expired refresh token triggers the sign-in event; other failures
                    // give up quietly by returning null.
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
