package com.pelnenor.ncheckcloud.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.captureperipherals.fragment.ManualCapturePeripheralFragment;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.ExternalExecutableData;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.RecentEvent;
import com.pelnenor.commonutils.bo.view.CloseMatchView;
import com.pelnenor.commonutils.dialog.visitor.VisitorAppointmentDialogFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.OperatorData;
import com.pelnenor.commonutils.util.multiface.GroupPerson;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.commonutils.viewmodel.ExternalExecutableViewModel;
import com.pelnenor.ncheckcloud.MainScreen;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.StartApp;
import com.pelnenor.ncheckcloud.ui.fragment.ClientModeControlFragment;
import com.pelnenor.ncheckcloud.ui.fragment.V5Fragment;
import com.pelnenor.ncheckcloud.ui.fragment.VisitorWebViewFragment;
import com.pelnenor.recentevents.adapter.RecentEventRecycleViewAdapter;
import com.pelnenor.recentevents.fragment.OperatorControlFragment;
import com.pelnenor.recentevents.fragment.RecentEventsFragment;
import com.pelnenor.recentevents.viewmodel.RecentEventViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.server.AttendanceServer;

/**
 * The extra jobs from the main screen against the server stand-in: self-enrolment, multi-face
 * group check-in, the visitor appointment and its kiosk log-in, recent events.
 * Images are fed where the camera hands its capture on.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasJobsTest {

    private AttendanceServer server;
    private StartApp.Host host;
    private final byte[] ann = jpeg(Color.rgb(200, 150, 120)), bob = jpeg(Color.rgb(90, 60, 40));

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the system's part beyond StartApp.Host
        // the user's setting: no shutter sound (the multi-face path waits for it to finish playing)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.capture_sound_key), false).commit();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        server = AttendanceServer.start();
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        if (server != null) server.close();
        // the next test starts as a new install: the app's own unregistering step clears what the process keeps
        DeviceSettings.reset(RuntimeEnvironment.getApplication());
    }

    /** No face enrolled → confirmation → self-enrol screen uploads the capture; the next capture checks that person in. */
    @Test
    public void selfEnrolmentUploadsAFaceAndTheNextCaptureIdentifiesThatPerson() {
        long annId = server.addPerson("E1", "Ann", "Lee");
        server.setting("ENABLE_SELF_ENROLLMENT", "true");
        open("E1");
        feedFace(ann);
        assertTrue("enrolment offered", host.waitFor(() -> MainScreen.shows(host, "Enrol your Face"), 10000));
        assertTrue(server.events().isEmpty());
        host.click("Start capture");
        assertTrue("self-enrol screen", host.waitFor(() -> host.top() instanceof SelfEnrollFaceActivity, 5000));
        ((SelfEnrollFaceActivity) host.top()).onCameraCaptureComplete(ann);
        assertTrue(host.waitFor(() -> MainScreen.shows(host, "Use this photo"), 5000));
        host.click("Use this photo");
        assertTrue("uploaded", host.waitFor(() -> MainScreen.shows(host, "Well done!"), 10000));
        assertArrayEquals("the captured face is enrolled", ann, server.enrolledFace("E1", 0));
        host.click("Done");
        assertTrue("back on the capture tab", host.waitFor(() -> host.top() instanceof MainActivity && find(V5Fragment.class).isResumed(), 10000));
        MainScreen.gpsFix(host);

        feedFace(ann);
        assertTrue("identified and recorded", host.waitFor(() -> server.events().size() == 1, 15000));
        assertEquals(annId, server.events().get(0).personId);
        assertEquals("CHECKIN", server.events().get(0).type);
    }

    /** A group photo holding two enrolled faces opens the session; Record records both. */
    @Test
    public void groupPhotoWithTwoEnrolledFacesRecordsBoth() {
        long annId = server.addPerson("E1", "Ann", "Lee", ann);
        long bobId = server.addPerson("E2", "Bob", "Kay", bob);
        open(null);
        // the toolbar's multi-face item, as the user taps it
        assertTrue(((Toolbar) find(ClientModeControlFragment.class).requireView().findViewById(R.id.top_app_bar)).getMenu()
                .performIdentifierAction(R.id.action_enable_multi_face, 0));
        assertTrue(AppSettings.isMultifaceEnabled(host.top()));
        byte[] group = concat(jpeg(Color.GRAY), ann, bob);
        feedFace(group);
        assertTrue("session opened", host.waitFor(() -> host.top() instanceof MultiFaceSessionActivity, 15000));
        // both faces are listed as identified and marked for recording (the list shows as many as fit the screen)
        assertTrue(host.waitFor(() -> MainScreen.shows(host, "Ann Lee"), 5000));
        List<String> marked = new ArrayList<>();
        for (GroupPerson gp : MultifaceSession.getGroupPersons()) if (gp.isIdentified() && gp.isMarkedForRecording()) marked.add(gp.getPerson().getEmployeeCode());
        assertEquals(List.of("E1", "E2"), marked);
        host.click("Record");
        assertTrue("both recorded", host.waitFor(() -> server.events().size() == 2, 15000));
        List<Long> persons = new ArrayList<>();
        for (AttendanceServer.Event e : server.events()) persons.add(e.personId);
        assertTrue(persons.contains(annId) && persons.contains(bobId));
    }

    /** An unknown face on a visitor device offers an appointment; its kiosk page logs in with the device's credentials. */
    @Test
    public void unidentifiedFaceOffersTheAppointmentAndTheKioskLogsInWithTheDeviceCredentials() throws Exception {
        WebView web = openKiosk();
        // the booking page hands the client an executable with base64 JSON parameters; they go into its query
        Object page = shadowOf(web).getJavascriptInterface("callbackObj");
        Method executeExternalExe = page.getClass().getMethod("executeExternalExe", String.class, String.class);
        executeExternalExe.setAccessible(true);
        executeExternalExe.invoke(page, "booking://room", Base64.encodeToString("[{\"key\":\"room\",\"value\":12}]".getBytes(), Base64.NO_WRAP));
        host.settle(200);
        ExternalExecutableData booking = (ExternalExecutableData) new ViewModelProvider(find(VisitorWebViewFragment.class))
                .get(ExternalExecutableViewModel.class).getExternalExecutableDataLiveData().getValue();
        assertEquals("12", booking.getIntent().getData().getQueryParameter("room"));
    }

    /**
     * The kiosk page: a failed image leaves the page shown; a failed page shows the error and is
     * loaded again once after ten seconds, not again on the next resume; a late error after the
     * screen is gone is ignored.
     */
    @Test
    public void kioskPageShowsLoadErrorsOfThePageOnly() {
        WebView web = openKiosk();
        View error = find(VisitorWebViewFragment.class).requireView().findViewById(R.id.view_error);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, request(server.url() + "/logo.png", false), failure());
        host.settle(200);
        assertEquals("page kept", View.GONE, error.getVisibility());
        web.loadUrl("about:blank");
        client.onReceivedError(web, request(server.url(), true), failure());
        host.settle(200);
        assertEquals("error shown", View.VISIBLE, error.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue("loaded again", host.waitFor(() -> error.getVisibility() == View.GONE
                && shadowOf(web).getLastLoadedUrl().startsWith(server.url()), 10000));
        web.loadUrl("about:blank");
        host.pauseAndResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse("no reload on resume", host.waitFor(() -> !"about:blank".equals(shadowOf(web).getLastLoadedUrl()), 3000));
        host.close();
        client.onReceivedError(web, request(server.url(), true), failure());
    }

    private WebView openKiosk() {
        server.addPerson("E1", "Ann", "Lee", ann);
        server.setIdentifyPersonTypes(3);
        open(null);
        feedFace(bob);
        assertTrue("appointment offered", host.waitFor(() -> find(VisitorAppointmentDialogFragment.class) != null, 10000));
        host.click("Create");
        assertTrue("appointment kiosk page", host.waitFor(() -> find(VisitorWebViewFragment.class) != null, 5000));
        String device = AppSettings.getDeviceUserName(host.top());
        assertTrue(device != null && !device.isEmpty());
        assertTrue("signed in with the device's credentials", host.waitFor(() -> server.signedInUsers().contains(device), 10000));
        WebView web = (WebView) StartApp.Host.find(find(VisitorWebViewFragment.class).requireView(), v -> v instanceof WebView);
        assertTrue("kiosk page loaded after the log-in", host.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null
                && shadowOf(web).getLastLoadedUrl().startsWith(server.url()) && !shadowOf(web).getLastLoadedUrl().contains("/login"), 10000));
        return web;
    }

    /** What the web view reports of a request that failed. */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static WebResourceError failure() {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };
    }

    /**
     * Recent events lists the last check-ins newest first and filters them by type and by name;
     * an operator's choice of another close match records the event for that person.
     */
    @Test
    public void recentEventsListTheLastCheckInsNewestFirstAndFilterByTypeAndName() {
        server.addPerson("E1", "Ann", "Lee", ann);
        server.addPerson("E2", "Bob", "Kay", bob);
        open(null);
        feedFace(ann);
        assertTrue(host.waitFor(() -> server.events().size() == 1, 15000));
        feedFace(bob);
        assertTrue(host.waitFor(() -> server.events().size() == 2, 15000));
        assertTrue(((Toolbar) find(ClientModeControlFragment.class).requireView().findViewById(R.id.top_app_bar)).getMenu()
                .performIdentifierAction(R.id.action_recent_events, 0));
        assertTrue("recent events shown", host.waitFor(() -> find(RecentEventsFragment.class) != null && find(RecentEventsFragment.class).isResumed(), 5000));
        View screen = find(RecentEventsFragment.class).requireView();
        RecyclerView list = screen.findViewById(com.pelnenor.recentevents.R.id.rv_events);
        assertEquals(List.of("E2", "E1"), shown(list));
        assertTrue("newest on top", MainScreen.shows(host, "Bob Kay"));

        Spinner type = screen.findViewById(com.pelnenor.recentevents.R.id.spn_event_type);
        type.setSelection(2); // Close match: none of these check-ins had close matches
        host.settle(300);
        assertTrue(list.getVisibility() != View.VISIBLE || shown(list).isEmpty());
        type.setSelection(1); // White list: persons not blocked
        host.settle(300);
        assertEquals(List.of("E2", "E1"), shown(list));

        EditText name = screen.findViewById(com.pelnenor.recentevents.R.id.txt_employee);
        for (char c : "Lee".toCharArray()) name.append(String.valueOf(c)); // typed key by key
        host.settle(300);
        assertEquals(List.of("E1"), shown(list));
        name.setText("");
        host.settle(300);

        // An operator's choice: an attendant on a PREMIUM device corrects a guard event. This app records
        // no guard events (PREMIUM's guard identification does): Ann's check-in becomes one as that would make it.
        premiumDeviceWithAttendant();
        AttendanceServer.Event annIn = server.events().get(0);
        RecentEvent guard = new RecentEvent(annIn.id, "Ann", "Lee", "E1", 0, null, new Date(), EventType.CHECKIN, false, null, true);
        guard.setOperatorData(new OperatorData(annIn.id, List.of(match(annIn.personId, "E1", "Ann", "Lee"), match(server.events().get(1).personId, "E2", "Bob", "Kay")),
                null, null, IdDataSubType.FACE, ann, null, EventType.CHECKIN));
        new ViewModelProvider((FragmentActivity) host.top()).get(RecentEventViewModel.class).add(guard, false);
        host.settle(300);
        assertEquals(List.of("E2", "E1"), shown(list));
        View edit = list.getLayoutManager().findViewByPosition(1).findViewById(com.pelnenor.recentevents.R.id.btn_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        assertTrue("operator control", host.waitFor(() -> find(OperatorControlFragment.class) != null && find(OperatorControlFragment.class).isResumed(), 5000));
        View dialog = find(OperatorControlFragment.class).requireView();
        RecyclerView matches = dialog.findViewById(com.pelnenor.recentevents.R.id.recycle_view_close_match);
        host.settle(300);
        matches.getLayoutManager().findViewByPosition(1).performClick(); // Bob, not Ann
        host.settle(300);
        dialog.findViewById(com.pelnenor.recentevents.R.id.btn_record).performClick();
        assertTrue("recorded by the operator", host.waitFor(() -> server.events().stream().anyMatch(e -> "GUARD".equals(e.origin) && e.personId == server.events().get(1).personId), 15000));
        assertTrue("row shows the chosen person", host.waitFor(() -> shown(list).equals(List.of("E2", "E2")), 5000));
    }

    private void premiumDeviceWithAttendant() {
        try {
            Field view = DeviceSettings.class.getDeclaredField("deviceView");
            view.setAccessible(true);
            ((DeviceView) view.get(null)).getDevice().setApplication(Application.PREMIUM);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // what an admin's log-in grants (RemoteLoginDialogFragment)
        new ViewModelProvider((FragmentActivity) host.top()).get(DeviceViewModel.class).misDeviceAdmin = true;
    }

    private static CloseMatchView match(long personId, String code, String first, String last) {
        Person p = new Person();
        p.setPersonId(personId);
        p.setEmployeeCode(code);
        p.setFirstName(first);
        p.setLastName(last);
        return new CloseMatchView(p);
    }

    private static List<String> shown(RecyclerView list) {
        List<String> codes = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE && list.getAdapter() != null)
            for (RecentEvent e : ((RecentEventRecycleViewAdapter) list.getAdapter()).mRecentEvents) codes.add(e.getEmployeeCode());
        return codes;
    }

    // ------------------------------------------------------------------ helpers

    private void open(String employeeCode) {
        host = MainScreen.open(server, employeeCode);
        assertTrue("capture tab", host.waitFor(() -> find(V5Fragment.class) != null && find(V5Fragment.class).isResumed(), 10000));
        MainScreen.gpsFix(host);
    }

    /**
     * What the camera fragment hands on after a capture: the JPEG frame (no template, FACE). A personal
     * device whose server sends no peripheral configuration shows no capture screen: the frame goes
     * to the capture tab's own capture callback, which the camera fragment calls.
     */
    private void feedFace(byte[] jpeg) {
        if (capture() != null) capture().cameraCaptureComplete(jpeg, null, IdDataSubType.FACE);
        else find(V5Fragment.class).cameraCaptureComplete(jpeg, null, IdDataSubType.FACE);
        host.settle(200);
    }

    private ManualCapturePeripheralFragment capture() {
        return find(ManualCapturePeripheralFragment.class);
    }

    private <T extends Fragment> T find(Class<T> type) {
        return MainScreen.fragment(host, type);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    private static byte[] jpeg(int color) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.write(color >> 24); out.write(color >> 16); out.write(color >> 8); out.write(color); // keeps colours apart
        return out.toByteArray();
    }
}
