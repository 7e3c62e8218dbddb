package com.pelnenor.ncheckcloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.ncheckcloud.StartApp;
import com.pelnenor.registrationutils.activity.RegistrationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AttendanceServer;

/**
 * The start, driven like a user through the program's own screens: first start, registration by
 * token against the server stand-in, trusting its self-signed certificate, the start-up checks
 * ending in the main tabs, and unregistering.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AttendanceServer server;
    private StartApp.Host host;

    @Before
    public void setUp() throws Exception {
        server = AttendanceServer.start();
        // the device settings are static: a device registered by an earlier test is forgotten
        DeviceSettings.reset(RuntimeEnvironment.getApplication());
        host = new StartApp.Host();
        host.start(new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void tearDown() {
        host.close();
        server.close();
    }

    private boolean shows(String text) {
        return host.texts().stream().anyMatch(t -> t.contains(text));
    }

    /** Types the token and the stand-in's address, as a user would, and trusts the certificate. */
    private void register(String token) {
        assertTrue(host.waitFor(() -> host.top() instanceof RegistrationActivity, 10000));
        host.type("txt_registration_token", token);
        host.click("Continue");
        assertTrue(host.waitFor(() -> shows("Server URL"), 5000));
        host.type("txt_server_url", server.hostPort());
        host.click("Continue");
    }

    private void trust() {
        assertTrue(host.waitFor(() -> shows("self-signed certificate"), 15000));
        host.click("Trust");
    }

    @Test
    public void firstStartEndsAtRegistration() {
        assertTrue(host.waitFor(() -> host.top() instanceof RegistrationActivity, 10000));
        assertTrue(shows("Registration token"));
        assertFalse(DeviceSettings.isRegistered());
    }

    @Test
    public void registrationByTokenTrustingTheCertificateEndsInTheMainTabs() {
        register(server.createRegistrationToken(null));
        // Back leaves the certificate question open: the registration waits for its answer
        assertTrue(host.waitFor(() -> shows("self-signed certificate"), 15000));
        ShadowDialog.getLatestDialog().onBackPressed();
        host.settle(500);
        assertTrue(shows("self-signed certificate"));
        // so does a recreation of the screen (a rotation, for one), and Trust then still answers it
        host.recreate();
        trust();
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity, 15000));
        assertTrue(DeviceSettings.isRegistered());
        assertEquals(1, server.deviceCount());
        assertTrue(AppSettings.getCertificateSignatures(RuntimeEnvironment.getApplication()) != null);
        // the start-up checks run against the registered server and end in the main tabs
        assertTrue(host.waitFor(() -> shows("Attendance") && shows("Menu"), 20000));
    }

    /** "Search servers" finds the stand-in on this machine and fills in its address; Continue + Trust registers. */
    @Test
    public void serverSearchFillsInTheStandInsAddressAndRegisters() {
        assertTrue(host.waitFor(() -> host.top() instanceof RegistrationActivity, 10000));
        host.type("txt_registration_token", server.createRegistrationToken(null));
        host.click("Continue");
        // the address view searches once when it opens; then the user clears the field and searches again
        assertTrue(host.waitFor(() -> shows("Server URL") && !shows("Searching for servers"), 10000));
        host.type("txt_server_url", "");
        host.click("Search servers");
        assertTrue(host.waitFor(() -> shows("text=\"" + server.hostPort() + "\""), 10000));
        host.click("Continue");
        trust();
        assertTrue(host.waitFor(() -> DeviceSettings.isRegistered(), 15000));
        assertEquals(1, server.deviceCount());
    }

    @Test
    public void wrongTokenShowsTheInvalidTokenError() {
        register("WRONG1");
        trust();
        assertTrue(host.waitFor(() -> shows("error=\"Invalid token\""), 15000));
        assertTrue(host.top() instanceof RegistrationActivity);
        assertFalse(DeviceSettings.isRegistered());
    }

    @Test
    public void unregisterReturnsToRegistration() {
        register(server.createRegistrationToken(null));
        trust();
        assertTrue(host.waitFor(() -> shows("Attendance"), 30000));
        // what the menu's unregister item posts
        new ViewModelProvider((MainActivity) host.top()).get(DeviceViewModel.class).setStartUpState(StartUpState.UNREGISTER);
        assertTrue(host.waitFor(() -> host.top() instanceof RegistrationActivity, 10000));
        assertFalse(DeviceSettings.isRegistered());
        assertTrue(shows("Registration token"));
    }
}
