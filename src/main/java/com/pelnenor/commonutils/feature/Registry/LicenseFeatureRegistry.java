/*
 * Static gateway to an optional LicenseFeatureProvider: each method forwards to the registered
 * provider, or falls back to a fixed default when none is registered. The fallbacks differ by
 * method: validation passes with true, the existence check fails with false, the two server calls
 * return null, openLicenseManager only logs, and initializeNCore does nothing. registerProvider
 * has to run before the other calls, because a call made earlier is not queued and simply takes
 * the fallback.
 */
package com.pelnenor.commonutils.feature.Registry;

import android.app.Activity;
import android.content.Context;

import com.pelnenor.commonutils.bo.LicenseView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.view.ProgressUpdateCallBack;
import com.pelnenor.commonutils.feature.api.LicenseFeatureProvider;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.List;

public class LicenseFeatureRegistry {
    private static final String LOG_TAG = "LicenseFeatureRegistry";
    private static LicenseFeatureProvider provider;

    public static void registerProvider(LicenseFeatureProvider p) {
        provider = p;
    }

    public static void openLicenseManager(Activity context) {
        if (provider != null)
            provider.openLicenseManager(context);
        else
            LoggerUtil.log(LOG_TAG, "License module oes not exist");
    }

    public static void initializeNCore(Context context) {
        if (provider != null)
            provider.initializeNCore(context);
    }

    public static boolean validateLicense(Context context, ProgressUpdateCallBack progressUpdateCallBack, List<String> requiredComponents) {
        if (provider != null)
            return provider.validateLicense(context, progressUpdateCallBack, requiredComponents);
        LoggerUtil.log(LOG_TAG, "License module does not exist");
        // Returning true lets builds without the license module carry on as if validated. A caller
        // can tell this apart from a real successful check only through isLicensingAvailable.
        return true;
    }

    public static boolean isLicenseExist(Context context) {
        if (provider != null)
            return provider.isLicenseExist(context);
        return false;
    }

    // Function to check if licensing is available
    public static boolean isLicensingAvailable() {
        return provider != null;
    }

    public static NCheckResponse<Void> releaseServerLicense(String licenseKey, PublicKey publicKey, HashMap<BigInteger, byte[]> licenseValues) {
        if (provider != null)
            return provider.releaseServerLicense(licenseKey, publicKey, licenseValues);
        // The fallback is null rather than an NCheckResponse with a failure status, so callers
        // must check for null before reading a status. The same holds for retrieveServerLicense
        // below.
        return null;
    }

    public static NCheckResponse<LicenseView> retrieveServerLicense(String licenseKey, PublicKey publicKey, HashMap<BigInteger, byte[]> licenseValues) {
        if (provider != null)
            return provider.retrieveServerLicense(licenseKey, publicKey, licenseValues);
        return null;
    }
}
