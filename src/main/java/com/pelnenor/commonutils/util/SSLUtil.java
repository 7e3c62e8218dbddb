/*
 * Builds TLS socket factories and trust managers, and turns X.509 certificates into readable text.
 * One path trusts exactly one CA certificate given as bytes. The other wraps the platform's
 * default trust manager: when it rejects a chain, the chain is checked against known signatures or
 * a public key and published on EventBus, and a dialog state set on the shared event decides
 * whether the handshake goes on. The remaining helpers map security exceptions to NCertificate
 * error codes without duplicates and format dates, issuer, subject and SHA fingerprints for
 * display.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Pair;

import com.pelnenor.commonutils.R;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLUtil {
	private static final String TAG = "SSLUtil";

	/**
	 * Always delegates to getDefaultTrustManager, so every call builds a new factory rather than
	 * reusing a cached manager.
	 */
	static X509TrustManager getTrustManager() {
	    return getDefaultTrustManager();
	}

	private static X509TrustManager getDefaultTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust anchors.
			factory.init((KeyStore) null);
			// Returns the first X509TrustManager the factory offers.
			for (TrustManager t : factory.getTrustManagers())
				if (t instanceof X509TrustManager)
					return (X509TrustManager) t;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when the factory offers no X509TrustManager or setup threw; callers must handle
		// null.
		return null;
	}

	/**
	 * Parses one certificate from the named asset and puts it into an empty in-memory KeyStore
	 * under the alias "ca". On any failure the error is only logged, and the return is null or a
	 * store without that entry.
	 */
	private static KeyStore getKeyStore(Context context, String certFileName) {
		// Load the CA from an asset file
		KeyStore keyStore = null;
		try {
			AssetManager assetManager = context.getAssets();
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream caInput = assetManager.open(certFileName);
			Certificate ca;
			try {
			    ca = cf.generateCertificate(caInput);
			    LoggerUtil.log(TAG, "ca=" + ((X509Certificate) ca).getSubjectDN());
			} finally {
			    caInput.close();
			}

			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();
			keyStore = KeyStore.getInstance(keyStoreType);
			// Loading with null stream and password creates an empty store, which must happen
			// before entries can be set.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);
		} catch (Exception e) {
		    LoggerUtil.log(TAG, "Error during getting keystore", e);
		}
		return keyStore;
	}

	/**
	 * The digest covers the whole DER encoding of the certificate, so the result matches a
	 * standard certificate fingerprint for the given algorithm name. Any failure is logged and
	 * yields null.
	 */
	private static String getShaFingerprint(X509Certificate cert, String type) {
		String sha = null;
		try {
			MessageDigest md = MessageDigest.getInstance(type);
			byte[] publicKey = md.digest(cert.getEncoded());
			sha = byte2HexFormatted(publicKey);
		}
		catch (NoSuchAlgorithmException e) {
			LoggerUtil.log(TAG, "NoSuchAlgorithmException on getShaFingerprint " + type, e);
		} catch (CertificateEncodingException e) {
			LoggerUtil.log(TAG, "CertificateEncodingException on getShaFingerprint " + type, e);
		} catch (Exception e) {
			LoggerUtil.log(TAG, "Exception on getShaFingerprint " + type, e);
		}
		return sha;
	}

	/**
	 * Strips the attribute prefixes from a distinguished name, e.g. "CN=foo, O=bar, C=US" becomes
	 * "foo, bar, US". "CN=" and "OU=" are removed before "C=" and "O=" so the shorter prefixes do
	 * not leave a stray letter behind.
	 */
	private static String ReplaceCertificationAttributes(String value) {
		return value.replace("CN=", "").replace("OU=", "").replace("O=", "").replace("L=", "").replace("S=", "").replace("ST=", "").replace("C=", "");
	}
	private static String byte2HexFormatted(byte[] arr) {
		StringBuilder str = new StringBuilder(arr.length * 2);
		for (int i = 0; i < arr.length; i++) {
			// toHexString sign-extends negative bytes: -1 gives "ffffffff" and 10 gives "a".
			String h = Integer.toHexString(arr[i]);
			int l = h.length();
			if (l == 1) h = "0" + h;
			// Keeps the last two hex digits, so "ffffffff" becomes "ff", while the line above pads
			// "a" to "0a"; the bytes {10, -1} end as "0A:FF".
			if (l > 2) h = h.substring(l - 2, l);
			str.append(h.toUpperCase());
			// The colon goes only between bytes, never after the last one.
			if (i < (arr.length - 1)) str.append(':');
		}
		return str.toString();
	}

	/**
	 * Trusts only the single certificate in caInputBytes, stored under the alias "ca". A parse
	 * failure is only logged and the code carries on with whatever keyStore holds. Any failure
	 * while building the context becomes a RuntimeException.
	 */
	public static Pair<SSLSocketFactory, X509TrustManager> getSslContextForCertificateFile(byte[] caInputBytes) {
		KeyStore keyStore = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate ca;
			// try-with-resources closes the stream even when parsing throws.
			try (InputStream caInput = new ByteArrayInputStream(caInputBytes)) {

				ca = cf.generateCertificate(caInput);
				LoggerUtil.log(TAG, "ca=" + ((X509Certificate) ca).getSubjectDN());
			}

			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();
			keyStore = KeyStore.getInstance(keyStoreType);
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);
		} catch (Exception e) {
			LoggerUtil.log(TAG, "Error during getting keystore", e);
		}
		try {
			SSLContext ctx = SSLContext.getInstance("SSL");

			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);
			TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

			ctx.init(null, trustManagers, new SecureRandom());
			// The first trust manager is cast and returned next to the factory, so callers can
			// hand both to a client that needs the matching pair.
			return new Pair<>(ctx.getSocketFactory(), (X509TrustManager) trustManagers[0]);
		} catch (Exception e) {
			LoggerUtil.log(TAG, "Error during creating SslContext for certificate from assets", e);
			throw new RuntimeException("Error during creating SslContext for certificate from assets");
		}
	}

	/**
	 * With forceTrustSelfSigned set, every server chain is accepted. Otherwise chains the platform
	 * trusts pass at once, and rejected chains are published through EventBus so a subscriber can
	 * accept or refuse them.
	 */
	public static Pair<SSLSocketFactory, X509TrustManager> getSslForTrustedSites(boolean forceTrustSelfSigned, PublicKey publicKey, HashMap<BigInteger, byte[]> signatureMap) {
		try {
			// One event instance serves every handshake through this trust manager, so its chain,
			// errors and dialog state carry over between calls unless a subscriber resets them.
			final EventPublisherEvent event = new EventPublisherEvent();
			X509TrustManager trustManagers = new X509TrustManager() {
				final X509Certificate[] acceptedIssuers = new X509Certificate[] {};
				// pk and mSignatures live in the anonymous manager and change during handshakes,
				// so later checks on the same manager see the values an earlier check left behind.
				PublicKey pk = publicKey;
				HashMap<BigInteger, byte[]> mSignatures = signatureMap;
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
				}
				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
					if (forceTrustSelfSigned) {
						// trust is forced, no checks are done
					} else {
						// Empty input is rejected before the default manager is asked, so chain[0]
						// below is always present.
						if (chain == null || chain.length == 0
								|| authType == null || authType.isEmpty()) {
							LoggerUtil.log(TAG, "Invalid xcs or authType");
							throw new IllegalArgumentException("Invalid parameters");
						}
						X509TrustManager trustManager = SSLUtil.getTrustManager();
						if (trustManager == null) {
							LoggerUtil.log(TAG, "X509TrustManager default trust manager is null");
							throw new java.security.cert.CertificateException("Default trust manager is bull");
						} else {
							boolean isSelfSigned = false;
							try {
								// A throw here sends the chain to the catch block; returning
								// normally means the platform trusts it.
								trustManager.checkServerTrusted(chain, authType);
								LoggerUtil.log(TAG, "getSslForTrustedSites Valid SSL certificate");
								NCertificateChain nCertificateChain = new NCertificateChain(isSelfSigned, chain);
								event.setNCertificateChain(nCertificateChain);
								event.setNErrors(null);
								event.setStrErrors(null);
								EventBus.getDefault().post(event);
								// we can set null, because it was trusted already
								pk = null;
								mSignatures = null;

							} catch (GeneralSecurityException e) {
								LoggerUtil.log(TAG, "getSslForTrustedSites default trust manager failed");
								// A leaf whose issuer equals its subject counts as self-signed;
								// only such chains are checked against the signature map and
								// public key.
								isSelfSigned = chain[0].getIssuerX500Principal().equals(chain[0].getSubjectX500Principal());
								LoggerUtil.log(TAG, "getSslForTrustedSites self sign: " + isSelfSigned);

								NCertificateChain nCertificateChain = new NCertificateChain(isSelfSigned, chain);
								List<NCertificate.NCertificateError> nErrors;
								List<String> strErrors;
								if(isSelfSigned) {
									final Pair<List<NCertificate.NCertificateError>, List<String>> verify =
											nCertificateChain.verify(signatureMap, pk);
									nErrors = verify.first;
									strErrors = verify.second;
									event.setNErrors(nErrors);
									event.setStrErrors(strErrors);
								} else {
									// For chains that are not self-signed, the single error code
									// and message both come from the default manager's exception.
									nErrors = new ArrayList<>();
									addError(nErrors, e);
									event.setNErrors(nErrors);
									strErrors = new ArrayList<>();
									strErrors.add(e.getLocalizedMessage());
									event.setStrErrors(strErrors);
								}
								if(nErrors.size() >= 0 || pk != null) {
									event.setNCertificateChain(nCertificateChain);
									// The dialog state is read right after post returns, so only a
									// subscriber that sets it during that call can affect this
									// handshake.
									EventBus.getDefault().post(event);
									// POSITIVE accepts the chain and keeps its signatures.
									// NEGATIVE, or any recorded error, throws and aborts the
									// handshake. Otherwise the method returns and the chain is
									// accepted.
									if (event.getSSLTrustDialogState() == EventPublisherEvent.TrustDialogState.POSITIVE) {
										// replace the public key signatures with the ones the user accepted
										mSignatures = nCertificateChain.getSignatures();
										pk = null;
									} else if (event.getSSLTrustDialogState() == EventPublisherEvent.TrustDialogState.NEGATIVE
											|| nErrors == null || !nErrors.isEmpty()) {
										LoggerUtil.log(TAG, "getSslForTrustedSites certificate is not trusted.");
										throw new java.security.cert.CertificateException("Certificate not trusted");
									}
								}
							}
						}
					}
				}
				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return acceptedIssuers;
				}
			};
			SSLContext sslContext = SSLContext.getInstance("SSL");
			// A null SecureRandom lets the context use its default source of randomness.
			sslContext.init(null, new javax.net.ssl.TrustManager[]{trustManagers},
					null);

			return new Pair<>(sslContext.getSocketFactory(), trustManagers);
		} catch (Exception e) {
			LoggerUtil.log(TAG, "Error during creating SslContext for certificate from assets", e);
			throw new RuntimeException("Error during creating SslContext for certificate from assets");
		}
	}
	/**
	 * The first matching branch wins, so subclasses such as CertificateExpiredException must be
	 * tested before their parent CertificateException. Duplicate codes are dropped through the
	 * overload below.
	 */
	public static void addError(List<NCertificate.NCertificateError> list, Exception e) {
		if (e instanceof IllegalArgumentException) {
			addError(list, NCertificate.NCertificateError.ILLEGAL_ARGUMENT);
		} else if (e instanceof CertificateEncodingException) {
			addError(list, NCertificate.NCertificateError.CERTIFICATE_ENCODING_ERROR);
		} else if (e instanceof CertificateExpiredException) {
			addError(list, NCertificate.NCertificateError.CERTIFICATE_ENCODING_ERROR);
		} else if (e instanceof CertificateNotYetValidException) {
			addError(list, NCertificate.NCertificateError.NOTE_YET_EXPIRED);
		} else if (e instanceof CertificateParsingException) {
			addError(list, NCertificate.NCertificateError.CERTIFICATE_PARSING_ERROR);
		} else if (e instanceof NoSuchAlgorithmException) {
			addError(list, NCertificate.NCertificateError.NO_SUCH_ALGORITHM);
		} else if (e instanceof InvalidKeyException) {
			addError(list, NCertificate.NCertificateError.INVALID_KEY);
		} else if (e instanceof NoSuchProviderException) {
			addError(list, NCertificate.NCertificateError.NO_SUCH_PROVIDER);
		} else if (e instanceof SignatureException) {
			addError(list, NCertificate.NCertificateError.SIGNATURE_ERROR);
		} else if (e instanceof InvalidKeyException) {
			addError(list, NCertificate.NCertificateError.INVALID_KEY);
		} else if (e instanceof CertificateException) {
			addError(list, NCertificate.NCertificateError.CERTIFICATE_ERROR);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			addError(list, NCertificate.NCertificateError.CERTIFICATE_REVOKE_ERROR);
		} else {
			addError(list, NCertificate.NCertificateError.UNKNOWN);
		}
	}

	/**
	 * Keeps each error code at most once. The list must not be null, and each check scans the
	 * whole list.
	 */
	public static void addError(List<NCertificate.NCertificateError> list, NCertificate.NCertificateError error) {
		if (!list.contains(error)) {
			list.add(error);
		}
	}
	/**
	 * Like the overload above, but deduplicates message strings by equals.
	 */
	public static void addStringError(List<String> list, String string) {
		if (!list.contains(string)) {
			list.add(string);
		}
	}

	static String getTag() {
		return TAG;
	}
	/**
	 * Joins each certificate's block with an extra newline, so blocks are separated by a blank
	 * line; an empty chain yields "".
	 */
	public static String getCertificateDetails(List<NCertificate> chain, Context context) {
		String details = "";
		for (NCertificate certificate : chain) {
			details += getCertificateDetails(certificate, context)+ "\n";
		}
		return details;
	}
	/**
	 * Labels come from string resources, so the context must be able to resolve them. Each line
	 * appears only when its value is non-null, and a fingerprint is left out when its digest
	 * fails.
	 */
	public static String getCertificateDetails(NCertificate certificate, Context context) {
		X509Certificate certifcate = certificate.getX509Certificate();
		String start_date = DateUtil.getYMDFormat().format(certifcate.getNotBefore());
		String end_date = DateUtil.getYMDFormat().format(certifcate.getNotAfter());

		String issued_by = certifcate.getIssuerDN().getName();
		issued_by = ReplaceCertificationAttributes(issued_by);

		String issued_to = certifcate.getSubjectDN().getName();
		issued_to = ReplaceCertificationAttributes(issued_to);

		// SHA-256 is listed before SHA-1, and both cover the full encoded certificate.
		String sha256 = getShaFingerprint(certifcate, "SHA-256");

		String sha1 = getShaFingerprint(certifcate, "SHA-1");

		String cert_info = "";
		if (start_date != null)
			cert_info += context.getString(R.string.certificate_start_date) + " = " + start_date + "\n";
		if (end_date != null)
			cert_info += context.getString(R.string.certificate_end_date) + " = " + end_date + "\n";

		if (issued_by != null)
			cert_info +=  context.getString(R.string.issued_by) + " = " + issued_by + "\n";

		if (issued_to != null)
			cert_info += context.getString(R.string.issued_to) + " = " + issued_to + "\n";

		if (sha256 != null)
			cert_info += "SHA-256 Fingerprint = " + sha256 + "\n";
		if (sha1 != null)
			cert_info += "SHA-1 Fingerprint = " + sha1 + "\n";
		return  cert_info;
	}

	/**
	 * Gives the same fields and order as the resource-based version but with fixed English labels,
	 * so it needs no Context.
	 */
	public static String getCertifcateDetailsTemp(X509Certificate certifcate) {
		String start_date = DateUtil.getYMDFormat().format(certifcate.getNotBefore());
		String end_date = DateUtil.getYMDFormat().format(certifcate.getNotAfter());

		String issued_by = certifcate.getIssuerDN().getName();
		issued_by = ReplaceCertificationAttributes(issued_by);

		String issued_to = certifcate.getSubjectDN().getName();
		issued_to = ReplaceCertificationAttributes(issued_to);

		String sha256 = getShaFingerprint(certifcate, "SHA-256");

		String sha1 = getShaFingerprint(certifcate, "SHA-1");

		String cert_info = "";
		if (start_date != null)
			cert_info += "Start date = " + start_date + "\n";
		if (end_date != null)
			cert_info += "End date = " + end_date + "\n";

		if (issued_by != null)
			cert_info += "Issued by = " + issued_by + "\n";

		if (issued_to != null)
			cert_info += "Issued to = " + issued_to + "\n";

		if (sha256 != null)
			cert_info += "SHA-256 Fingerprint = " + sha256 + "\n";
		if (sha1 != null)
			cert_info += "SHA-1 Fingerprint = " + sha1 + "\n";
		return  cert_info;
	}
}
