/*
 * Callbacks a host implements so main fragments can hide or toggle the navigation bar, refresh the
 * person status view, react to device updates, start a location service for restricted locations,
 * and open an appointment by id.
 */
package com.pelnenor.ncheckcloud.ui;

import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.RestrictedLocation;

import java.util.Collection;

public interface MainFragmentCallbacks {

    void hideMainNavigationBar();

    void toggleMainNavigationBar();

    void updatePersonStatusView(EventType eventType);

    void deviceUpdateReceived();

    void startLocationService(Collection<RestrictedLocation> restrictedLocations);

    void openAppointment(long appointmentId);
}
