/*
 * Probes a server's TLS setup and looks for a server on the local network.
 * checkSelfSignedCertificate and validateCertificate both request the host's /health path through
 * OkHttp. The first reports whether the default trust check fails at the handshake, and the second
 * accepts only a leaf certificate signed by the given public key. getCertificate captures the leaf
 * certificate that the server presents by recording it in the trust manager and then refusing it.
 * sendAndRecieveDatagram broadcasts a UDP probe and parses an ip and a port from a reply that
 * carries the same probe text, while checked exceptions leave through sneakyThrow as unchecked
 * ones.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkUtil {
    /**
     * Payload of the UDP probe; a reply is accepted only if its decoded text contains this same
     * string.
     */
    private static final String DATA = "NCheck5";

    private static final String TAG = NetworkUtil.class.getSimpleName();

    /**
     * Returns true only when the request fails with an SSLHandshakeException, which here means the
     * platform's default trust check rejected the server. Any response that arrives, whatever its
     * status, returns false, and other IO failures are rethrown unchecked.
     */
    public static boolean checkSelfSignedCertificate(String url) {

        OkHttpClient client = new OkHttpClient.Builder()
                .hostnameVerifier((hostname, session) -> true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();

        if (url != null && !url.startsWith("https://")&& ! url.startsWith("http://")) url = "https://" + url;

        Request request = new Request.Builder().url(url + "/health").build();
        try {
            client.newCall(request).execute();
            return false;
        } catch (SSLHandshakeException ex) {
            return true;
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        }
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Returns the DER encoding of the first certificate in the server's chain, or null if no
     * handshake reached the trust check. The one-element array lets the anonymous trust manager
     * pass the certificate out of its callback.
     */
    public static byte[] getCertificate(final String serverIp) {
        final Certificate[] testCertificate = new Certificate[1];
        X509TrustManager tm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                // Records the leaf certificate and then always fails the check, so the request
                // itself never succeeds and only the captured certificate is used.
                testCertificate[0] = chain[0];
                throw new CertificateException();
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            // The context is given only the trust manager above, so the platform's default trust
            // anchors take no part.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{tm}, null);

            OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), tm)
                    .hostnameVerifier((hostname, session) -> true)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();

            Request request = new Request.Builder().url("https://" + serverIp + "/health").build();
            Response response = null;

            // Because the trust manager always throws, this call is expected to end in the
            // IOException handler below rather than return.
            response = client.newCall(request).execute();
            LoggerUtil.log(TAG, response.toString());


        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
        }

        try {
            // No certificate was captured if the handshake never took place
            if (testCertificate[0] == null) {
                return null;
            }
            // getEncoded may throw a CertificateException subtype; it is caught below and the
            // method then returns null.
            byte[] encodedCertificate = testCertificate[0].getEncoded();
            return encodedCertificate;
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the second underscore-separated field as the port: "abc_8080_x" gives 8080, and a
     * message with no underscore gives -1. A non-numeric field throws NumberFormatException, which
     * the callers' catch-all blocks absorb.
     */
    private static int getPortnumber(String message) {
        String msg[] = message.split("_");
        if (msg.length >= 2) {

            return Integer.valueOf(msg[1]);
        } else {
            return -1;
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Returns {ip, port} from the first accepted reply, or null when every attempt fails, times
     * out or yields no positive port. Each send is followed by a single receive of up to 5
     * seconds, so with no answers the call takes about 5 seconds per address tried.
     */
    public static String[] sendAndRecieveDatagram() {
        // The setting "discovery.address" (a system property) points the search at one machine instead of the broadcasts.
        String discoveryAddress = System.getProperty("discovery.address");
        try (DatagramSocket socket = new DatagramSocket()) {
            // Enable broadcast
            socket.setBroadcast(true);
            // A receive that exceeds this limit throws SocketTimeoutException, which the
            // per-attempt catch absorbs so the next target is tried.
            socket.setSoTimeout(5000); // 5-second timeout

            byte[] data = DATA.getBytes(StandardCharsets.UTF_8);

            // 1. Send to default broadcast address first
            try {
                // Sent to the discovery.address host when that property is set, otherwise to the
                // limited broadcast address.
                DatagramPacket packet = new DatagramPacket(
                        data,
                        data.length,
                        InetAddress.getByName(discoveryAddress != null ? discoveryAddress : "255.255.255.255"),
                        35892 // Target port
                );
                socket.send(packet);
                byte[] recieve_data = new byte[50000];
                // After sending the packet, wait for a confirmation message.

                DatagramPacket receivePacket = new DatagramPacket(recieve_data, recieve_data.length);
                socket.receive(receivePacket);
                // The whole 50000-byte buffer is decoded with the default charset, and trim strips
                // the unused trailing zero bytes because they fall below the space character.
                String msg = new String(receivePacket.getData()).trim();
                // Replies are accepted by their content, not by their sender. A matching reply
                // without a positive port is only logged, and the per-interface broadcasts follow.
                if (msg.contains(DATA)) {
                    String packetInfo = ">>> Server IP: " + receivePacket.getAddress().getHostAddress();
                    String ip = receivePacket.getAddress().getHostAddress();
                    int portnumber = getPortnumber(msg);
                    if (portnumber > 0) {
                        return new String[]{ip, String.valueOf(portnumber)};
                    }
                    LoggerUtil.log(TAG, packetInfo);
                } else {
                    String packetInfo = ">>> Message: " + msg;
                    LoggerUtil.log(TAG, packetInfo);
                }
                LoggerUtil.log(TAG, ">>> Request packet sent to: 255.255.255.255 (DEFAULT)");
            } catch (Exception e) {
            }

            // 2. Send to broadcast on EACH network interface
            Enumeration<NetworkInterface> interfaces = discoveryAddress != null ? Collections.emptyEnumeration() : NetworkInterface.getNetworkInterfaces();

            // When discovery.address is set, the enumeration is empty, so this loop is skipped and
            // the method returns null after the single directed attempt.
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();

                // Skip loopback and down interfaces
                if (networkInterface.isLoopback() || !networkInterface.isUp()) {
                    continue;
                }

                // Get all interface addresses (for both IPv4 and IPv6)
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    InetAddress broadcast = interfaceAddress.getBroadcast();

                    if (broadcast == null) {
                        continue; // Skip if no broadcast address (e.g., IPv6)
                    }

                    // Any failure for one address, including a receive timeout, is swallowed so
                    // the loop moves on to the next address.
                    try {
                        DatagramPacket packet = new DatagramPacket(
                                data,
                                data.length,
                                broadcast,
                                35891 // Target port
                        );

                        socket.send(packet);
                        byte[] recieve_data = new byte[50000];
                        // After sending the packet, wait for a confirmation message.

                        DatagramPacket receivePacket = new DatagramPacket(recieve_data, recieve_data.length);
                        socket.receive(receivePacket);
                        String msg = new String(receivePacket.getData()).trim();
                        if (msg.contains(DATA)) {
                            String ip = receivePacket.getAddress().getHostAddress();
                            int portnumber = getPortnumber(msg);
                            if (portnumber > 0) {
                                return new String[]{ip, String.valueOf(portnumber)};
                            }
                        } else {
                            String packetInfo = ">>> Message: " + msg;
                            LoggerUtil.log(TAG, packetInfo);
                        }

                    } catch (Exception e) {
                    }
                    // Logged after each attempt that did not return a result.
                    LoggerUtil.log(TAG, ">>> Request packet sent to: " +
                            broadcast.getHostAddress() +
                            "; Interface: " + networkInterface.getDisplayName());
                }
            }
            // Reached only when no reply supplied a port; the method returns null right after
            // this.
            LoggerUtil.log(TAG, ">>> Done looping over all network interfaces. Now waiting for a reply!");
        } catch (IOException ex) {
            LoggerUtil.log(TAG, ex.toString());
        }
        return null;
    }

    /**
     * Returns normally once a /health response arrives. It throws, unchecked, when publicKey is
     * null or the server's leaf certificate does not verify against it. Only the signature of the
     * leaf certificate is checked by this trust manager.
     */
    public static void validateCertificate(String url, PublicKey publicKey) {

        try {
            final X509Certificate[] testCertificate = new X509Certificate[1];

            X509TrustManager tm = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {


                    // With no key, every server is rejected, so the request fails at the
                    // handshake.
                    if (publicKey == null) {
                        LoggerUtil.log(getTag(), "URL not trusted!");
                        throw new CertificateException("URL not trusted");
                    }
                    X509Certificate current_cert = chain[0];
                    testCertificate[0] = current_cert;
                    try {
                        // verify throws if the certificate's signature was not made with the
                        // private key matching publicKey. Any such exception becomes a
                        // CertificateException, which surfaces to the caller as a handshake
                        // failure.
                        current_cert.verify(publicKey);
                        LoggerUtil.log(getTag(), "Self Signed Certificate Public key verified");
                    } catch (Exception e) {
                        LoggerUtil.log(getTag(), "Exception on getSslForTrustedSites checkServerTrusted ", e);


                        throw new CertificateException("Certificate not trusted", e);
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            try {
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{tm}, null);

                OkHttpClient client = new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory(), tm)
                        .hostnameVerifier((hostname, session) -> true)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(1, TimeUnit.MINUTES)
                        .build();

                Request request = new Request.Builder().url("https://" + url + "/health").build();
                Response response = null;

                response = client.newCall(request).execute();
                LoggerUtil.log(TAG, response.toString());


            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
                // Rethrown to the outer catch, which passes it through sneakyThrow, so the caller
                // receives the original checked exception type even though it is undeclared.
                throw e;
            } catch (SSLHandshakeException ex) {
                throw ex;
            } catch (Exception ioe) {

                ioe.printStackTrace();
                throw ioe;
            }

        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it on the caller
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The declared RuntimeException is never returned; it only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Receives the first certificate of a client chain seen by CustomX509TrustManager.
     */
    private interface CustomX509TrustManagerCallback {
        void certificateAvailable(X509Certificate x509Certificate);
    }

    /**
     * Passes the first certificate of a client chain to the callback and then rejects that chain.
     * checkServerTrusted does nothing, so it never rejects a server chain.
     */
    private static class CustomX509TrustManager implements X509TrustManager {
        private CustomX509TrustManagerCallback callback;

        public CustomX509TrustManager(CustomX509TrustManagerCallback callback) {
            this.callback = callback;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (callback != null) callback.certificateAvailable(chain[0]);
            throw new CertificateException();
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
