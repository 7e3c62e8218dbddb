/*
 * Wraps an X.509 certificate and exposes its serial number paired with its signature bytes, the
 * form NCertificateChain uses as map keys and values when comparing chains; a nested enum names
 * the kinds of certificate check failure.
 */
package com.pelnenor.commonutils.util;

import android.util.Pair;

import java.math.BigInteger;
import java.security.cert.X509Certificate;

public class NCertificate {
    private X509Certificate mX509Certificate;

    public NCertificate(X509Certificate x509Certificate) {
        mX509Certificate = x509Certificate;
    }

    public Pair<BigInteger, byte[]> getSignature() {
        // Builds a new Pair from the certificate's current values on each call.
        return new Pair<>(mX509Certificate.getSerialNumber(), mX509Certificate.getSignature());
    }

    public X509Certificate getX509Certificate() {
        return mX509Certificate;
    }

    public void setX509Certificate(X509Certificate x509Certificate) {
        mX509Certificate = x509Certificate;
    }

    public enum NCertificateError {
        EXPIRED,
        NOTE_YET_EXPIRED,
        CERTIFICATE_ENCODING_ERROR,
        CERTIFICATE_PARSING_ERROR,
        CERTIFICATE_REVOKE_ERROR,
        CERTIFICATE_ERROR,
        NO_SUCH_ALGORITHM,
        INVALID_KEY,
        NO_SUCH_PROVIDER,
        SIGNATURE_ERROR,
        ILLEGAL_ARGUMENT,
        UNKNOWN,
    }
}
