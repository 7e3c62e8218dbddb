package com.pelnenor.commonutils.feature.api;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Interface defining the contract for a biometric peripheral feature provider.
 */
public interface BiometricPeripheralFeatureProvider {

    /**
     * Creates a fragment for handling contactless finger operations.
     *
     * @param config A Bundle containing configuration parameters for the fragment.
     * @return A Fragment for handling contactless finger operations.
     */
    Fragment createContactlessFingerFragment(Bundle config);

    /**
     * Opens a dialog fragment for handling contactless finger operations.
     *
     * @param fragmentManager The FragmentManager used to manage fragments.
     * @param config          A Bundle containing configuration parameters for the dialog fragment.
     */
    void openContactlessFingerDialogFragment(FragmentManager fragmentManager, Bundle config);
}
