/*
 * Creates shared TLS objects once, during class initialisation: the platform's default X509 trust
 * manager, the default HTTPS hostname verifier, an SSLContext built on that trust manager, and its
 * socket factory. Building the context also installs it as the process-wide default SSLContext.
 */
package com.pelnenor.ncheckcloud.logic.communication.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustHttpsUtil {
    /**
     * Must stay declared before sslContext, because trustSelfSignedSSL reads this field while the
     * static initialisers run in textual order.
     */
    public static final X509TrustManager trustManager = platformTrustManager();
    public static final HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
    public static final SSLContext sslContext = trustSelfSignedSSL();
    public static final SSLSocketFactory socketFactory = sslContext.getSocketFactory();

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default set of trusted
            // certificates.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Reached when the factory offers no X509TrustManager.
        throw new IllegalStateException("No X509TrustManager available");
    }

    private static SSLContext trustSelfSignedSSL() {
        try {
            SSLContext ctx = SSLContext.getInstance("SSL");
            // A null key manager array means no client certificate is presented, and a null
            // SecureRandom lets the provider choose its default.
            ctx.init(null, new TrustManager[]{trustManager}, null);
            // From here on, every caller of SSLContext.getDefault in the process receives this
            // context.
            SSLContext.setDefault(ctx);
            return ctx;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
