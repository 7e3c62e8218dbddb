package com.pelnenor.ncheckcloud;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pelnenor.ncheckcloud.ui.MainActivity;
import com.pelnenor.registrationutils.activity.RegistrationActivity;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AttendanceServer;

/**
 * Test helper: starts the app, registers it by token at the server stand-in as a user would
 * (token, server address, trusting the self-signed certificate) and waits for the main tabs.
 */
public final class MainScreen {

    private MainScreen() {
    }

    public static boolean shows(StartApp.Host host, String text) {
        // Substring match over every shown text, dialogs included.
        return host.texts().stream().anyMatch(t -> t.contains(text));
    }

    /** Types the token and the server's address at registration and trusts the certificate. */
    public static void register(StartApp.Host host, AttendanceServer server, String token) {
        // Timeouts are wall-clock milliseconds. A wait that runs out throws an AssertionError
        // naming the screen that did not appear.
        check(host.waitFor(() -> host.top() instanceof RegistrationActivity, 10000), "registration screen");
        host.type("txt_registration_token", token);
        host.click("Continue");
        check(host.waitFor(() -> shows(host, "Server URL"), 5000), "server address field");
        host.type("txt_server_url", server.hostPort());
        host.click("Continue");
        check(host.waitFor(() -> shows(host, "self-signed certificate"), 15000), "certificate question");
        host.click("Trust");
    }

    /** A started host, registered with a new token (null: a shared kiosk device) and showing the main tabs. */
    public static StartApp.Host open(AttendanceServer server, String employeeCode) {
        StartApp.Host host = new StartApp.Host();
        host.start(new Intent(Intent.ACTION_MAIN));
        // A null employee code gives a token for a shared kiosk device.
        register(host, server, server.createRegistrationToken(employeeCode));
        // Both conditions are needed: MainActivity can be on top before its tabs show.
        check(host.waitFor(() -> host.top() instanceof MainActivity && shows(host, "Menu"), 30000), "main tabs");
        return host;
    }

    /** The GPS delivers a fix to whoever listens, as the device would. */
    public static void gpsFix(StartApp.Host host) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The time and elapsed realtime come from the clocks the host keeps moving, so the fix is
        // stamped with the device's current time.
        fix.setLatitude(52.1); fix.setLongitude(5.1); fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis()); fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) host.top().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Lets listeners on the main looper receive the fix.
        host.settle(500);
    }

    /** The first fragment of the type in the top activity's fragment tree (added fragments' children included), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(StartApp.Host host, Class<T> type) {
        // Only a FragmentActivity has a support fragment manager.
        if (!(host.top() instanceof FragmentActivity)) return null;
        // Breadth first over fragment managers. A child manager is visited only for an added
        // fragment, because getChildFragmentManager throws on an unattached one.
        List<FragmentManager> todo = new ArrayList<>();
        todo.add(((FragmentActivity) host.top()).getSupportFragmentManager());
        while (!todo.isEmpty()) {
            for (Fragment f : todo.remove(0).getFragments()) {
                if (type.isInstance(f)) return (T) f;
                if (f.isAdded()) todo.add(f.getChildFragmentManager());
            }
        }
        return null;
    }

    private static void check(boolean condition, String what) {
        if (!condition) {
            throw new AssertionError("not shown: " + what);
        }
    }
}
