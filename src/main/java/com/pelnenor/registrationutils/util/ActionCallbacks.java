/*
 * Callback contract telling a listener which registration view triggered an action.
 */
package com.pelnenor.registrationutils.util;

public interface ActionCallbacks {
    void actionCallback(RegistrationViewEnum invokerViewTag);
}
