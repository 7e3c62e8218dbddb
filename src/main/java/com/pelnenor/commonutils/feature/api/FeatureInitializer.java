package com.pelnenor.commonutils.feature.api;

import android.content.Context;

/**
 * This interface defines the contract for the feature Initializer, providing
 * a method for initialization and also defines method to return its own name.
 */
public interface FeatureInitializer {

    /**
     * Initializes the feature.
     * This method should perform any necessary setup or initialization tasks.
     *
     * @param context The context in which the feature is initialized.
     */
    void initialize(Context context);

    /**
     * Gets the name of the feature.
     *
     * @return The name of the feature.
     */
    String getFeatureName();

}
