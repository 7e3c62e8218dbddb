/*
 * Prepares each connection the superclass opens. HTTPS connections get the socket factory from
 * SSLUtil.getSslForTrustedSites, then the superclass setup runs and fixed timeouts are applied
 * last. A separate method builds a TLS context from an inline trust manager.
 */
package com.pelnenor.registrationutils.version4.network.util;

import android.util.Pair;

import com.pelnenor.commonutils.util.SSLUtil;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.springframework.http.client.u_2;

public class MySimpleClientHttpRequestFactory extends u_2 {

    @Override
    protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws ProtocolException {
        // a self-signed certificate is trusted only when the user accepts it in the trust dialog
        if (connection instanceof HttpsURLConnection) {
            // Only the first element of the pair, the socket factory, is used; the trust manager
            // in the second slot is ignored here.
            Pair<SSLSocketFactory, X509TrustManager> sslFactory =
                    SSLUtil.getSslForTrustedSites(false, null, null);
            HttpsURLConnection sslCon = ((HttpsURLConnection) connection);
            sslCon.setSSLSocketFactory(sslFactory.first);
            connection.setAllowUserInteraction(true);
        }
        super.prepareConnection(connection, httpMethod);
        // Set after the superclass call so these values, 10 s to connect and 30 s to read, replace
        // whatever it set.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
    }

    public SSLContext trustSelfSignedSSL() {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            //noinspection EmptyMethod
            X509TrustManager tm = new X509TrustManager() {

                // Both check methods return without throwing, so no certificate chain passed to
                // them is refused.
                @Override
                public void checkClientTrusted(X509Certificate[] xcs, String string) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] xcs, String string) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            };
            ctx.init(null, new TrustManager[]{tm}, null);
            return ctx;
        } catch (Exception ex) {
            // Any failure, such as a missing TLS algorithm, is printed and becomes a null result,
            // so callers must check for null.
            ex.printStackTrace();
            return null;
        }
    }

}
