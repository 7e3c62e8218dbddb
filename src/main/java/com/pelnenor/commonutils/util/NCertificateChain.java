/*
 * Holds wrapped X.509 certificates built from an array and checks them against either a supplied
 * public key or a stored map from serial numbers to signature bytes. getSignatures builds that map
 * from the current chain, so a caller can keep it and later pass it to isSignaturesVerified or
 * verify to detect a changed certificate. verify walks every certificate, collecting errors rather
 * than stopping, and also checks each one's validity dates. The self-sign flag set at construction
 * decides how the root is found and which check verify applies.
 */
package com.pelnenor.commonutils.util;

import android.util.Base64;
import android.util.Pair;

import java.math.BigInteger;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NCertificateChain {
    public static final String LOG_TAG = NCertificateChain.class.getSimpleName();
    private List<NCertificate> mNCertificates;

    private boolean mIsSelfSign;

    public NCertificateChain(boolean isSelfSign, X509Certificate[] x509Certificates) {
        mIsSelfSign = isSelfSign;
        mNCertificates = new ArrayList<>();
        for (X509Certificate x509Certificate : x509Certificates) {
            // Each certificate's key encoding, format, algorithm and details are logged, with the
            // chain length logged once per certificate, before it is wrapped in input order.
            LoggerUtil.log("NCertificateChain PUBLIC KEY encodedKey incoming", Base64.encodeToString(x509Certificate.getPublicKey().getEncoded(), Base64.NO_WRAP));
            LoggerUtil.log("NCertificateChain PUBLIC KEY public_key_format incoming", x509Certificate.getPublicKey().getFormat());
            LoggerUtil.log("NCertificateChain PUBLIC KEY public_key_algorithm incoming", x509Certificate.getPublicKey().getAlgorithm());
            LoggerUtil.log("NCertificateChain PUBLIC KEY certificate info incoming", SSLUtil.getCertifcateDetailsTemp(x509Certificate));
            LoggerUtil.log("NCertificateChain PUBLIC KEY num of certificates in the chain", String.valueOf(x509Certificates.length));
            mNCertificates.add(new NCertificate(x509Certificate));
        }
    }

    /**
     * For a self-signed chain, the first certificate counts as the root. Otherwise the root is the
     * first certificate whose issuer is not another certificate in the list.
     */
    private NCertificate findRootCert(List<NCertificate> certificateList) {
        if (mIsSelfSign) {
            // An empty chain makes get(0) throw IndexOutOfBoundsException.
            return mNCertificates.get(0);
        }
        for (NCertificate certificate : certificateList) {
            NCertificate signedCert = findSignedCert(certificate, certificateList);
            if (signedCert == null || signedCert.equals(certificate)) {
                return certificate;
            }
        }
        // Reached when the list is empty or every certificate's issuer appears in the list, as
        // with two certificates that issue each other.
        return null;
    }

    /**
     * Returns the first other certificate whose subject matches this one's issuer, i.e. its issuer
     * within the list; equality is object identity, since NCertificate does not override equals,
     * so a self-issued certificate is never matched with itself.
     */
    private NCertificate findSignedCert(NCertificate certificate, List<NCertificate> certificateList) {
        for (NCertificate otherCert : certificateList) {
            Principal subjectDN = otherCert.getX509Certificate().getSubjectDN();
            Principal issuerDN = certificate.getX509Certificate().getIssuerDN();
            if ((issuerDN.equals(subjectDN)) && (!otherCert.equals(certificate))) {
                return otherCert;
            }
        }
        return null;
    }

    public NCertificate getRootCertificate() {
        return findRootCert(mNCertificates);
    }

    public HashMap<BigInteger, byte[]> getSignatures() {
        HashMap<BigInteger, byte[]> signatures = new HashMap<>();
        for (NCertificate nCertificate : mNCertificates) {
            // Keyed by serial number, so two certificates sharing a serial keep only the later
            // one's signature.
            signatures.put(nCertificate.getSignature().first, nCertificate.getSignature().second);
        }
        return signatures;
    }

    public boolean isSelfSign() {
        return mIsSelfSign;
    }

    //Verify current certificate has been signed by given raw signatures
    public boolean isSignaturesVerified(HashMap<BigInteger, byte[]> rawSignatures) {
        // Every stored entry must name a serial present in this chain with a byte-identical
        // signature; chain certificates missing from the map are not checked. A null map gives
        // false, and an empty map gives true because the loop has nothing to reject.
        boolean certificateExists = true;
        HashMap<BigInteger, byte[]> signatures = getSignatures();
        if (rawSignatures != null)
            for (BigInteger x509Certificates : rawSignatures.keySet()) {
                if (!(signatures.containsKey(x509Certificates) && Arrays.equals(signatures.get(x509Certificates), rawSignatures.get(x509Certificates)))) {
                    certificateExists = false;
                    break;
                }
            }
        else
            certificateExists = false;
        return certificateExists;
    }

    public Pair<List<NCertificate.NCertificateError>, List<String>> verify(HashMap<BigInteger, byte[]> rawSignatures, PublicKey publicKey) {
        List<NCertificate.NCertificateError> errorList = new ArrayList<>();
        List<String> errorStringList = new ArrayList<>();
        for (NCertificate certificate : mNCertificates) {
            X509Certificate x509Certificate = certificate.getX509Certificate();
            try {
                // With a self-signed chain and a key, each certificate's signature is checked
                // against that key; a failure is recorded, and the validity dates are still
                // checked below.
                if (mIsSelfSign && publicKey != null) {
                    try {
                        x509Certificate.verify(publicKey);
                    } catch (Exception e) {
                        LoggerUtil.log(LOG_TAG, "verify certificate verify fail with public key: ", e);
                        SSLUtil.addError(errorList, e);
                        SSLUtil.addStringError(errorStringList, e.getLocalizedMessage());
                    }
                } else {
                    if (rawSignatures != null && rawSignatures.size() > 0) {
                        // Signature stored for this serial number must match the certificate's signature
                        if (!Arrays.equals(rawSignatures.get(x509Certificate.getSerialNumber()), x509Certificate.getSignature())) {
                            LoggerUtil.log(LOG_TAG, "verify certificate serial number match. But signature does not match");
                            SSLUtil.addError(errorList, NCertificate.NCertificateError.SIGNATURE_ERROR);
                            SSLUtil.addStringError(errorStringList, "Signature error");
                        } else {
                            LoggerUtil.log(LOG_TAG, "verify certificate matched with existing");
                        }
                    } else {
                        LoggerUtil.log(LOG_TAG, "verify no existing certificates. Adding as new certificate");
                        // With no stored signatures, every certificate is reported as a signature
                        // error.
                        SSLUtil.addError(errorList, NCertificate.NCertificateError.SIGNATURE_ERROR);
                        SSLUtil.addStringError(errorStringList, "Signature error");
                    }
                }
                // Runs after either signature branch, so one certificate can add both a signature
                // error and an expiry error.
                x509Certificate.checkValidity();
            } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                LoggerUtil.log(LOG_TAG, "verify Exception on check certificate validity", e);
                SSLUtil.addError(errorList, e);
                SSLUtil.addStringError(errorStringList, e.getLocalizedMessage());
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "verify: Exception on verify certificate", e);
                SSLUtil.addError(errorList, e);
                SSLUtil.addStringError(errorStringList, e.getLocalizedMessage());
            }
        }
        return new Pair<>(errorList, errorStringList);
    }
}
