/*
 * The constants are lower-case, so name() and valueOf use lower-case text.
 */
package com.pelnenor.commonutils.bo;

public enum BiometricType {
        face,
        finger,
        iris,
        secret

}
