/*
 * Checks how AppSettings builds ConnectionParameters from the stored remote URL and device
 * credentials, how URLUtil picks a cloud URL from a token and normalises URLs, and that a public
 * key and certificate signatures round-trip through AppSettings. The calls share the Robolectric
 * application context, so each value written is what the following reads see.
 */
package com.pelnenor.commonutils.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelnenor.commonutils.bo.ConnectionParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsConnectionTest {

    private static final String NET_CLOUD = "https://net.cloud.example";
    private static final String CN_CLOUD = "https://cn.cloud.example";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void connectionParametersFollowTheStandaloneFlagAndCloudUrls() {
        // Nothing is stored yet, so the parameters are local and carry the app's encryption key.
        ConnectionParameters standalone = AppSettings.getConnectionParameters(context, "db7", NET_CLOUD, CN_CLOUD);
        assertFalse(standalone.isRemote());
        assertEquals(AppSettings.getEncryptionKey(context), standalone.getKey());

        // The upper-case URL still counts as one of the two cloud URLs passed in, and it is
        // returned as stored, not normalised.
        AppSettings.updateConnectionParameters(context, "HTTPS://CN.cloud.example", "device", "secret");
        ConnectionParameters cloud = AppSettings.getConnectionParameters(context, "db7", NET_CLOUD, CN_CLOUD);
        assertTrue(cloud.isRemote());
        assertTrue("a cloud URL matches ignoring case", cloud.isCloud());
        assertEquals("HTTPS://CN.cloud.example", cloud.getURL());
        assertEquals("device", cloud.getDeviceUsername());
        assertEquals("secret", cloud.getDevicePassword());
        // The database id comes from the argument, not from stored settings.
        assertEquals("db7", cloud.getDbID());

        // A URL matching neither cloud URL is remote but not cloud.
        AppSettings.updateConnectionParameters(context, "https://attendance.local:8443", "device", "secret");
        assertFalse(AppSettings.getConnectionParameters(context, "db7", NET_CLOUD, CN_CLOUD).isCloud());

        AppSettings.updateConnectionParameters(context, null, null, null);
        assertFalse("a null URL goes back to standalone", AppSettings.getConnectionParameters(context, "db7", NET_CLOUD, CN_CLOUD).isRemote());
        // Passing null switches the parameters back to local but leaves the last stored URL
        // readable.
        assertEquals("the stored URL is kept", "https://attendance.local:8443", AppSettings.getRemoteURL(context));
    }

    @Test
    public void cloudUrlIsChosenByTheTokenShape() {
        // In these cases an eight-character token starting with 1 selects the first URL argument
        // and a seven-character token the second; a leading 2 or a six-character token gives an
        // empty string.
        assertEquals(CN_CLOUD, URLUtil.getCloudURL("1ABCDEFG", CN_CLOUD, NET_CLOUD));
        assertEquals(NET_CLOUD, URLUtil.getCloudURL("ABCDEFG", CN_CLOUD, NET_CLOUD));
        assertEquals("", URLUtil.getCloudURL("2ABCDEFG", CN_CLOUD, NET_CLOUD));
        assertEquals("", URLUtil.getCloudURL("ABCDEF", CN_CLOUD, NET_CLOUD));
        for (String token : new String[]{"1ABCDEFG", "ABCDEFG", "2ABCDEFG", "ABCDEF"}) {
            // isCloudURL must agree with getCloudURL returning a non-empty URL for every token
            // tried.
            assertEquals(token, !URLUtil.getCloudURL(token, CN_CLOUD, NET_CLOUD).isEmpty(), URLUtil.isCloudURL(token));
        }
        // formatURL forces https and drops a leading www while keeping port and path; a bare host
        // gains the https scheme.
        assertEquals("https://host.example:8443/x", URLUtil.formatURL("http://www.host.example:8443/x"));
        assertEquals("https://host.example", URLUtil.formatURL("host.example"));
    }

    @Test
    public void pinnedKeyAndCertificateSignaturesArePersisted() throws Exception {
        PublicKey key = KeyPairGenerator.getInstance("EC").generateKeyPair().getPublic();
        AppSettings.setPublicKey(context, key);
        PublicKey stored = AppSettings.getPublicKey(context);
        assertEquals("EC", stored.getAlgorithm());
        // Rebuilding the stored key from its X.509 encoding must give a key equal to the original.
        assertEquals(key, KeyFactory.getInstance(stored.getAlgorithm()).generatePublic(new X509EncodedKeySpec(stored.getEncoded())));

        BigInteger serial = new BigInteger("123456789012345678901234567890");
        HashMap<BigInteger, byte[]> signatures = new HashMap<>();
        signatures.put(serial, new byte[]{1, -2, 127, -128});
        AppSettings.setCertificateSignatures(context, signatures);
        // The signature bytes come back unchanged under the same serial, negative values included.
        assertArrayEquals(new byte[]{1, -2, 127, -128}, AppSettings.getCertificateSignatures(context).get(serial));

        // null clears both stored values, after which both getters return null.
        AppSettings.setPublicKey(context, null);
        AppSettings.setCertificateSignatures(context, null);
        assertNull(AppSettings.getPublicKey(context));
        assertNull(AppSettings.getCertificateSignatures(context));
    }
}
