package com.pelnenor.ncheckcloud.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.pelnenor.captureperipherals.fragment.CapturePeripheralFragment;
import com.pelnenor.captureperipherals.fragment.ManualCapturePeripheralFragment;
import com.pelnenor.captureutils.scanner.viewmodel.ExternalScannerCaptureViewModel;
import com.pelnenor.captureutils.camera.fragment.CameraCaptureFragment;
import com.pelnenor.captureutils.camera.fragment.CameraCapturingDialogFragment;
import com.pelnenor.captureutils.common.fragment.EventSelectionFragment;
import com.pelnenor.captureutils.rfid.fragment.RFIDCaptureDialogFragment;
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.commonutils.bo.ExternalScannerType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.dialog.LocationByPassDialog;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.ExternalScannerUtil;
import com.pelnenor.commonutils.util.NFCUtil;
import com.pelnenor.ncheckcloud.ExternalScannerApp;
import com.pelnenor.ncheckcloud.MainScreen;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.StartApp;
import com.pelnenor.ncheckcloud.logic.communication.ReminderBroadCast;
import com.pelnenor.remote.viewmodel.RemoteDataViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.AttendanceServer;

/**
 * The capture jobs on the capture tab, from the main screen after registration against the server
 * stand-in. The test plays the device: CameraX finds no camera, and what a camera, GPS or NFC reader
 * would give is fed into the program's own entry points (the capture callback the camera fragment
 * calls, the location manager, the NFC reader callback, the barcode scanner's result).
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {

    private static final String CODE = "E1";
    private AttendanceServer server;
    private StartApp.Host host;
    private byte[] face;
    private long annId;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the system's part beyond StartApp.Host: NFC, GPS
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // each test is a new app process: nothing registered yet
        DeviceSettings.reset(app);
        server = AttendanceServer.start();
        face = jpeg(Color.rgb(200, 150, 120));
        annId = server.addPerson(CODE, "Ann", "Lee", face);
    }

    @After
    public void tearDown() {
        if (host != null) host.close();
        if (server != null) server.close();
    }

    // ------------------------------------------------------------------ the jobs

    /** A face at a kiosk records a check-in for the enrolled person, the result shows it, and it can be cancelled. */
    @Test
    public void faceCheckInIsRecordedShownAndCanBeCancelled() {
        open(null);
        // a volume key press before the camera is bound takes no picture and keeps the app running
        View camera = find(CameraCaptureFragment.class).requireView();
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        feedFace(face);
        assertTrue("check-in recorded", host.waitFor(() -> server.events().size() == 1, 15000));
        AttendanceServer.Event e = server.events().get(0);
        assertEquals("CHECKIN", e.type);
        assertEquals(annId, e.personId);
        assertNotNull("location sent", e.lat);
        assertTrue("result dialog names the person", host.waitFor(() -> MainScreen.shows(host, "Ann") && MainScreen.shows(host, "Lee"), 5000));

        clickId("btn_cancel");
        assertTrue("last event cancelled on the server", host.waitFor(() -> server.events().get(0).cancelled, 10000));

        // an unknown face records nothing
        feedFace(jpeg(Color.BLUE));
        host.settle(3000);
        assertEquals(1, server.events().size());
    }

    /** With manual event choice on, the person picks check-out and the face is recorded as a check-out. */
    @Test
    public void manualChoiceOfCheckOut() {
        server.setting("ENABLE_MANUAL_EVENTS", "true");
        server.setting("MANUAL_CAPTURE_START", "CHECK_IN_CHECKOUT_SELECTION");
        open(null);
        assertTrue("event choice shown", host.waitFor(() -> find(EventSelectionFragment.class) != null
                && find(EventSelectionFragment.class).isVisible(), 10000));
        clickId("btn_checkout");
        assertTrue("camera opened for the choice", host.waitFor(() -> capture() != null && capture().isVisible(), 10000));
        feedFace(face);
        assertTrue(host.waitFor(() -> server.events().size() == 1, 15000));
        assertEquals("CHECKOUT", server.events().get(0).type);
    }

    /** Outside a restricted location that allows bypass, a comment is asked for; an empty one is refused. */
    @Test
    public void restrictedLocationAsksForABypassComment() {
        server.addRestrictedLocation("Office", 52.0, 5.0, 100, true);
        open(null);
        feedFace(face);
        assertTrue("bypass dialog", host.waitFor(() -> find(LocationByPassDialog.class) != null, 10000));
        // recreated by the system (a rotation, for one), the question closes and the next capture asks again
        host.recreate();
        assertTrue("closed on recreation", host.waitFor(() -> find(LocationByPassDialog.class) == null, 5000));
        assertTrue(host.waitFor(() -> capture() != null && capture().isResumed(), 10000));
        MainScreen.gpsFix(host);
        feedFace(face);
        assertTrue("bypass dialog", host.waitFor(() -> find(LocationByPassDialog.class) != null, 10000));
        clickText(RuntimeEnvironment.getApplication().getString(R.string.ok));
        host.settle(500);
        EditText comment = (EditText) host.findOnTop(v -> v instanceof EditText && idName(v).equals("edtComment"));
        assertNotNull("dialog stays open after an empty comment", comment);
        assertNotNull("empty comment refused", comment.getError());
        assertTrue(server.events().isEmpty());

        comment.setText("client visit");
        clickText(RuntimeEnvironment.getApplication().getString(R.string.ok));
        assertTrue(host.waitFor(() -> server.events().size() == 1, 15000));
        assertEquals("client visit", server.events().get(0).bypass);
    }

    /** A check-in on a personal device schedules the check-out reminder two minutes before the shift ends. */
    @Test
    public void checkInSchedulesTheCheckOutReminder() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(com.pelnenor.commonutils.R.string.checkout_notification), true).commit();
        server.setting("SHIFT_START_TIME", "0");
        server.setting("SHIFT_END_TIME", "86399");
        server.setAuthenticationMode("VERIFICATION"); // the personal device verifies its user's face
        open(CODE);
        assertTrue(host.waitFor(() -> capture() != null, 10000));
        feedFace(face);
        assertTrue(host.waitFor(() -> server.events().size() == 1, 15000));
        assertEquals("CHECKIN", server.events().get(0).type);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertTrue("reminder scheduled", host.waitFor(() -> alarms.peekNextScheduledAlarm() != null, 5000));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(ReminderBroadCast.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.set(java.util.Calendar.HOUR_OF_DAY, 23); end.set(java.util.Calendar.MINUTE, 59); end.set(java.util.Calendar.SECOND, 59);
        end.set(java.util.Calendar.MILLISECOND, 0);
        assertEquals(end.getTimeInMillis() - 2 * 60 * 1000, alarm.getTriggerAtMs(), 2000);
    }

    /** The NFC read dialog hands the card's id on; the barcode/QR scan dialog hands the decoded text on and closes. */
    @Test
    public void nfcIdAndBarcodeReachTheirCallbacks() {
        open(null);
        FragmentManager fm = ((FragmentActivity) host.top()).getSupportFragmentManager();
        AtomicReference<String> card = new AtomicReference<>();
        RFIDCaptureDialogFragment nfcDialog = RFIDCaptureDialogFragment.newInstance(card::set);
        nfcDialog.show(fm, RFIDCaptureDialogFragment.FRAGMENT_TAG);
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(host.top());
        assertTrue("reader mode on while the dialog shows", host.waitFor(() -> shadowOf(nfc).isInReaderMode(), 5000));
        Tag tag = ShadowNfcAdapter.createMockTag();
        shadowOf(nfc).dispatchTagDiscovered(tag);
        assertTrue(host.waitFor(() -> card.get() != null, 5000));
        assertEquals(NFCUtil.bytesToHex(tag.getId()), card.get());
        nfcDialog.dismiss();
        assertTrue("reader mode off after the dialog", host.waitFor(() -> !shadowOf(nfc).isInReaderMode(), 5000));
        // recreated by the system (a rotation, for one) without its callback, the dialog closes and reads no more
        RFIDCaptureDialogFragment.newInstance(card::set).show(fm, RFIDCaptureDialogFragment.FRAGMENT_TAG);
        assertTrue(host.waitFor(() -> shadowOf(nfc).isInReaderMode(), 5000));
        host.recreate();
        assertTrue("closed on recreation", host.waitFor(() -> find(RFIDCaptureDialogFragment.class) == null && !shadowOf(nfc).isInReaderMode(), 5000));
        fm = ((FragmentActivity) host.top()).getSupportFragmentManager();

        AtomicReference<String> scanned = new AtomicReference<>();
        Bundle args = new Bundle();
        args.putString(host.top().getString(com.pelnenor.captureutils.R.string.peripheral_type), IdDataSubType.BARCODE.toString());
        args.putBoolean(host.top().getString(com.pelnenor.captureutils.R.string.stream_capture), true);
        CameraCapturingDialogFragment scanDialog = CameraCapturingDialogFragment.barcodeInstance(scanned::set, args);
        scanDialog.show(fm, CameraCapturingDialogFragment.TAG);
        assertTrue(host.waitFor(scanDialog::isResumed, 5000));
        // what ML Kit's scanner posts when it decodes a code in a frame
        new ViewModelProvider(scanDialog).get(CapturingViewModel.class).getBarcodeCaptureLiveData().postValue("BC-77");
        assertTrue(host.waitFor(() -> "BC-77".equals(scanned.get()), 5000));
        assertTrue("scan dialog closes", host.waitFor(() -> !scanDialog.isAdded(), 5000));
    }

    /** A person's barcode read at the external scanner app is recorded for that person. */
    @Test
    public void externalScannerBarcodeReadIsRecordedForItsPerson() {
        server.setIds(CODE, "BC-1", null);
        Context app = RuntimeEnvironment.getApplication();
        // the scanner app installed on the device, and the app's settings pointing at it
        ExternalScannerApp scanner = Robolectric.setupService(ExternalScannerApp.class);
        Intent bind = new Intent().setClassName(app, ExternalScannerApp.class.getName());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), scanner.onBind(bind));
        ExternalScannerUtil.setExternalParameters(app, ExternalScannerApp.class.getName(), app.getPackageName(), null, ExternalScannerType.CUSTOM, true, false);
        open(null);
        assertTrue("scanner app connected", host.waitFor(() -> scanner.read("BC-1"), 10000));
        assertTrue("barcode recorded", host.waitFor(() -> server.events().size() == 1, 15000));
        assertEquals(annId, server.events().get(0).personId);
        // the capture screen starts the scanner again while it is connected: its reads still count
        new ViewModelProvider(find(CapturePeripheralFragment.class)).get(ExternalScannerCaptureViewModel.class).startScannerCapturing(host.top());
        host.settle(3000);
        scanner.read("BC-1");
        assertTrue("read after a second start recorded", host.waitFor(() -> server.events().size() == 2, 15000));
    }

    /** On the online device the capture tab's sync status follows the server's health checks. */
    @Test
    public void syncStatusFollowsTheServerHealth() {
        open(null);
        assertTrue("sync not paused while the server answers", host.waitFor(() -> capture() != null && capture().isResumed() && !MainScreen.shows(host, "Sync paused"), 10000));
        server.close();
        // the next health check, started as MainActivity starts it
        RemoteDataViewModel health = new ViewModelProvider((FragmentActivity) host.top()).get(RemoteDataViewModel.class);
        health.stopHealthCheckTask();
        health.startHealthCheck(false);
        assertTrue("server offline", host.waitFor(() -> MainScreen.shows(host, "Sync paused: server offline"), 10000));
    }

    // ------------------------------------------------------------------ helpers

    private void open(String employeeCode) {
        host = MainScreen.open(server, employeeCode);
        assertTrue("capture tab", host.waitFor(() -> find(V5Fragment.class) != null, 10000));
        MainScreen.gpsFix(host);
    }

    /** What the camera fragment hands on after a capture: the JPEG frame (no template, FACE). */
    private void feedFace(byte[] jpeg) {
        ManualCapturePeripheralFragment c = capture();
        assertNotNull("capture screen", c);
        c.cameraCaptureComplete(jpeg, null, IdDataSubType.FACE);
        host.settle(200);
    }

    private ManualCapturePeripheralFragment capture() {
        return find(ManualCapturePeripheralFragment.class);
    }

    private <T extends Fragment> T find(Class<T> type) {
        return MainScreen.fragment(host, type);
    }

    private static String idName(View v) {
        return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
    }

    private void clickId(String id) {
        View v = host.findOnTop(x -> idName(x).equals(id));
        assertNotNull("no view " + id + " in " + host.texts(), v);
        v.performClick();
        host.settle(200);
    }

    private void clickText(String text) {
        host.click(text);
        host.settle(200);
    }

    private static byte[] jpeg(int color) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] bytes = out.toByteArray();
        byte[] withColor = new byte[bytes.length + 4]; // keeps images of different colours apart even where the encoder is a stand-in
        System.arraycopy(bytes, 0, withColor, 0, bytes.length);
        withColor[bytes.length] = (byte) (color >> 24); withColor[bytes.length + 1] = (byte) (color >> 16);
        withColor[bytes.length + 2] = (byte) (color >> 8); withColor[bytes.length + 3] = (byte) color;
        return withColor;
    }
}
