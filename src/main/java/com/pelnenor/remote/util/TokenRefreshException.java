/*
 * Checked exception for a failed token grant; WebTokenStore sets refreshTokenExpired when the
 * server rejected the grant as expired or invalid and networkError on a refused connection or
 * timeout; the cause may be null.
 */
package com.pelnenor.remote.util;

public class TokenRefreshException extends Exception {

    private final boolean refreshTokenExpired;
	private final boolean networkError;
    private Exception exception;

    public TokenRefreshException(Exception exception, boolean refreshTokenExpired, boolean networkError) {
        super(exception);
        this.refreshTokenExpired = refreshTokenExpired;
        this.exception = exception;
        this.networkError = networkError;
    }

    public Exception getException() {
        return exception;
    }

				public boolean isNetworkError() {
								return networkError;
				}

				public boolean isRefreshTokenExpired() {
        return refreshTokenExpired;
    }


}
