/*
 * Holds one statically registered BiometricPeripheralFeatureProvider and forwards fragment
 * creation and dialog opening to it. Until registerProvider supplies a non-null provider,
 * createFragment returns null and the dialog call does nothing, so callers must cope with the
 * feature being absent.
 */
package com.pelnenor.commonutils.feature.Registry;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelnenor.commonutils.feature.api.BiometricPeripheralFeatureProvider;

public class BiometricPeripheralFeatureRegistry {
    private static BiometricPeripheralFeatureProvider provider;

    public static void registerProvider(BiometricPeripheralFeatureProvider p) {
        // A later call replaces the earlier provider, and passing null turns the feature off
        // again.
        provider = p;
    }

    public static Fragment createFragment(Bundle args) {
        return provider != null ? provider.createContactlessFingerFragment(args) : null;
    }

    public static void openContactlessFingerDialogFragment(FragmentManager supportFragmentManager, Bundle args) {
        if (provider != null)
            provider.openContactlessFingerDialogFragment(supportFragmentManager, args);
    }
}
