package com.pelnenor.commonutils.feature.api;

import android.app.Activity;
import android.content.Context;

import com.pelnenor.commonutils.bo.LicenseView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.view.ProgressUpdateCallBack;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.List;

/**
 * Interface defining the contract for the license feature provider.
 */
public interface LicenseFeatureProvider {

    /**
     * Opens the license manager in the given activity context.
     *
     * @param context The context in which to open the license manager.
     */
    void openLicenseManager(Activity context);

    /**
     * Initializes N-Core features associated with the license.
     *
     * @param context The Context used for initializing N-Core features.
     */
    void initializeNCore(Context context);

    // Method to validate the license in a given context, using a callback to update progress.
    boolean validateLicense(Context context, ProgressUpdateCallBack progressUpdateCallBack, List<String> requiredComponents);

    // Method to check if a license exists in a given context.
    boolean isLicenseExist(Context context);

    /**
     * Releases a server license for the given key; the public key and map of license values are
     * passed on unchanged.
     */
    NCheckResponse<Void> releaseServerLicense(String licenseKey, PublicKey publicKey, HashMap<BigInteger, byte[]> licenseValues);

    /**
     * Retrieves a server license for the given key and returns its view in the response.
     */
    NCheckResponse<LicenseView> retrieveServerLicense(String licenseKey, PublicKey publicKey, HashMap<BigInteger, byte[]> licenseValues);
}
