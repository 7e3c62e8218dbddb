package com.pelnenor.registrationutils.util;

/**
 * The ways a device can be registered, as offered by the registration type chooser.
 */
public enum RegistrationType {
    /**
     * Declaration order fixes ordinal(); reordering changes ordinal values and compareTo.
     */
    CLOUD,
    ONPREMISES,
    STANDALONE,
    V4
}
