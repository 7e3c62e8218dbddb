/*
 * Keeps one shared OkHttpClient with a 5 s connect timeout and a 60 s read timeout. The client is
 * built on the first request or when forced, and reset clears it so the next instance call
 * rebuilds it.
 */
package com.pelnenor.commonutils.util;

import android.util.Pair;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OKHttpClientInstance {

    private static final int CONNECTION_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 60000;

    private static OkHttpClient client;

    /**
     * Once a client exists, later calls return it and ignore their publicKey and trustedSerials
     * unless force is true.
     */
    public static OkHttpClient instance(PublicKey publicKey, HashMap<BigInteger, byte[]> trustedSerials, boolean force) {
        if (client == null || force) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
            Pair<SSLSocketFactory , X509TrustManager> sslSocketFactoryTrustManagerPair = SSLUtil.getSslForTrustedSites(false, publicKey, trustedSerials);
            // When SSLUtil returns null, the client keeps OkHttp's default TLS settings.
            if (sslSocketFactoryTrustManagerPair != null) {
                builder.sslSocketFactory(sslSocketFactoryTrustManagerPair.first, sslSocketFactoryTrustManagerPair.second);
            }
            client = builder.build();
        }
        return client;
    }

    public static void reset() {
        client = null;
    }
}
