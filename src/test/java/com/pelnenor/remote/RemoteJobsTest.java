/*
 * Runs the remote client against an AttendanceServer started for each test. Before every test, a
 * device is registered by token while a trust-dialog subscriber answers the certificate question.
 * The stored connection parameters then initialize DataServiceRemote, so later calls through
 * DataServiceOffline, DataServiceRemote and RemoteDataViewModel reach that server. Direct service
 * calls return NCheckResponse values that are checked at once. View-model calls post to LiveData
 * and are drained by awaitSuccess, which idles the main looper. Results are checked against the
 * server's own record of events, cancellations and registered devices.
 */
package com.pelnenor.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.CancelEventResponse;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.WorkHourGroupType;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.EventPublisherEvent;
import com.pelnenor.commonutils.util.NCertificate;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.registrationutils.network.DeviceControllerUtil;
import com.pelnenor.remote.store.WebTokenStore;
import com.pelnenor.remote.util.IdentifyUserResult;
import com.pelnenor.remote.viewmodel.RemoteDataViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import stubs.server.AttendanceServer;

/**
 * The remote jobs against the attendance-server stand-in: registration by token, login, events,
 * identification, cancel, event paging, work hours, and the error paths the client handles.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteJobsTest {

    private static final String VERSION = "6.4.0.818";
    /**
     * Raw bytes sent as the face capture. The same array is enrolled for the person in setUp and
     * sent in event and identification calls, and identification is expected to resolve it to the
     * enrolled employee code.
     */
    private static final byte[] FACE = "face of Ann".getBytes(StandardCharsets.UTF_8);

    private final Context context = RuntimeEnvironment.getApplication();
    private AttendanceServer server;
    private DeviceView registered;
    private long annId;

    /** Plays the user at the SSL trust dialog: answers every certificate question with {@link #answer}. */
    public static class TrustDialog {
        final Context context;
        final EventPublisherEvent.TrustDialogState answer;
        /**
         * Every event that carried certificate errors, in arrival order;
         * untrustedCertificateIsRefused reads the first one to see which error was reported.
         */
        final List<EventPublisherEvent> asked = new ArrayList<>();

        TrustDialog(Context context, EventPublisherEvent.TrustDialogState answer) {
            this.context = context;
            this.answer = answer;
        }

        @Subscribe
        public void onEvent(EventPublisherEvent event) {
            // Events without certificate errors ask no question, so they are neither recorded nor
            // answered.
            if (event.getNErrors() == null || event.getNErrors().isEmpty()) {
                return;
            }
            asked.add(event);
            // On a positive answer, the chain's signatures and the errors are stored before the
            // answer is set, the same as the dialog's continue button. The final connection in
            // untrustedCertificateIsRefused depends on these stored signatures.
            if (answer == EventPublisherEvent.TrustDialogState.POSITIVE) {
                // what the dialog's continue button stores
                AppSettings.setCertificateSignatures(context, event.getNCertificateChain().getSignatures());
                AppSettings.setSSLCertificateErrors(context, event.getNErrors());
            }
            // Setting the state is the answer itself. A NEGATIVE answer stores nothing, and the
            // guarded request then comes back as ERROR.
            event.setSSLTrustDialogState(answer);
        }
    }

    @Before
    public void registerAndStart() throws Exception {
        server = AttendanceServer.start();
        annId = server.addPerson("E1", "Ann", "Lee", FACE);
        // The operator account is tied to the enrolled employee, which is why the verified token's
        // user detail later carries that person's full name.
        server.addOperator("op", "secret", "E1");
        AppStorageUtil.initialize(context, null);
        DeviceSettings.initialize(context, Application.BIO_ATTENDANCE, VERSION,
                PeripheralConfiguration.AuthenticationMode.IDENTIFICATION, new IdDataSubType[]{IdDataSubType.FACE});

        // Registering with a POSITIVE answer stores this server's certificate signatures, so later
        // connections to it in the same test are not questioned.
        NCheckResponse<DeviceView> response = withTrustDialog(EventPublisherEvent.TrustDialogState.POSITIVE,
                server.createRegistrationToken(null));
        assertEquals(NCheckResponseStatus.SUCCESS, response.getStatusCode());
        registered = response.getReturnValue();
        // what RegisterDeviceViewModel's observer stores
        DeviceSettings.registerDevice(registered);
        connect(server.hostPort(), registered.getDevicePassword());
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * The subscriber listens only for this one registration call and is removed in finally, so a
     * failing call cannot leave it answering questions in later steps. The server's reply comes
     * back as a status value, such as INVALID_TOKEN, rather than as an exception.
     */
    private NCheckResponse<DeviceView> withTrustDialog(EventPublisherEvent.TrustDialogState answer, String token) throws Exception {
        TrustDialog dialog = new TrustDialog(context, answer);
        EventBus.getDefault().register(dialog);
        try {
            Pair<SSLSocketFactory, X509TrustManager> ssl = SSLUtil.getSslForTrustedSites(false, null, null);
            return DeviceControllerUtil.registerByTokenView(server.url(),
                    DeviceSettings.getNewDevice(VERSION, Application.BIO_ATTENDANCE), token, ssl);
        } finally {
            EventBus.getDefault().unregister(dialog);
        }
    }

    /**
     * Stores host and port, the registered username and the given password, then reinitializes
     * DataServiceRemote from the stored parameters. Calling it again points every later remote
     * call at another server or password, as the refusal tests do.
     */
    private void connect(String hostPort, String password) {
        AppSettings.updateConnectionParameters(context, hostPort, registered.getDeviceUsername(), password);
        DataServiceRemote.initialize(context, AppSettings.getConnectionParameters(context, null, null, null), VERSION);
    }

    /** Runs the main looper until the view model's request completes; returns its success value. */
    @SuppressWarnings("unchecked")
    private static <T> T awaitSuccess(MutableLiveData liveData) throws InterruptedException {
        List<ObserverResource> seen = new ArrayList<>();
        liveData.observeForever(value -> seen.add((ObserverResource) value));
        // Polls at most 500 times, sleeping 20 ms and idling the main looper each round, so it
        // waits about 10 seconds for an ObserverComplete to be the latest value. Under
        // Robolectric, LiveData observers only run when the main looper is idled.
        for (int i = 0; i < 500 && (seen.isEmpty() || !(seen.get(seen.size() - 1) instanceof ObserverComplete)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A success is searched for anywhere in the sequence, because completion arrives after it.
        // If there is no success, whether from an error or a timeout, the assertion message lists
        // everything seen.
        for (ObserverResource r : seen) {
            if (r instanceof ObserverSuccess) {
                return (T) r.getData();
            }
        }
        throw new AssertionError("no success value: " + seen);
    }

    /**
     * No time zone is set on the format, so times are read in the default zone, to the minute.
     */
    private static Date at(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time);
    }

    /**
     * Sends a FACE event with fixed coordinates, address and bypass comment, so
     * recordIdentifyGuardAndCancel can check each field as the server stored it. The peripheral
     * code comes from the FACE peripheral configured in setUp.
     */
    private NCheckResponse<EventReport> record(String time, EventType type) throws Exception {
        EventIdData face = new EventIdData();
        face.setIdDataSubType(IdDataSubType.FACE);
        face.setRawData(FACE);
        return DataServiceOffline.recordEventlog(face, DeviceSettings.getPeripheral(IdDataSubType.FACE).getPeripheralCode(),
                at(time), 52.52, 13.40, "Main gate", annId, type, "outside the area");
    }

    /**
     * Only the person id is filled in for the event query.
     */
    private Person ann() {
        Person person = new Person();
        person.setPersonId(annId);
        return person;
    }

    /**
     * A token works once. A fresh token succeeds and reusing it gives TOKEN_EXPIRED, while an
     * unknown token gives INVALID_TOKEN. The device count of 2 is the setUp registration plus the
     * single new success.
     */
    @Test
    public void registrationByToken() throws Exception {
        assertNotNull(registered.getDeviceUsername());
        assertNotNull(registered.getDevicePassword());
        assertEquals("6.4.1.0", registered.getServiceInfo().getServerVersion());
        assertTrue(DeviceSettings.isRegistered());
        assertEquals(NCheckResponseStatus.INVALID_TOKEN, withTrustDialog(EventPublisherEvent.TrustDialogState.POSITIVE, "NOPE42").getStatusCode());
        String token = server.createRegistrationToken(null);
        assertEquals(NCheckResponseStatus.SUCCESS, withTrustDialog(EventPublisherEvent.TrustDialogState.POSITIVE, token).getStatusCode());
        assertEquals(NCheckResponseStatus.TOKEN_EXPIRED, withTrustDialog(EventPublisherEvent.TrustDialogState.POSITIVE, token).getStatusCode());
        assertEquals(2, server.deviceCount());
    }

    @Test
    public void operatorLoginAndTokenCheck() throws Exception {
        // The login result pairs the HTTP status, here 200, with the user-detail response. The
        // token then read from WebTokenStore is the one this login produced.
        NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>> login = DataServiceOffline.loginUser("op", "secret");
        assertEquals(NCheckResponseStatus.SUCCESS, login.getStatusCode());
        assertEquals(Integer.valueOf(200), login.getReturnValue().first);
        assertEquals("op", login.getReturnValue().second.getReturnValue().getUsername());

        NCheckResponse<NCheckUserDetailView> verified = DataServiceRemote.verifyToken(WebTokenStore.getToken());
        assertEquals(NCheckResponseStatus.SUCCESS, verified.getStatusCode());
        assertEquals("Ann Lee", verified.getReturnValue().getFullName());
    }

    @Test
    public void recordIdentifyGuardAndCancel() throws Exception {
        NCheckResponse<EventReport> report = record("2024-03-05 08:00", EventType.CHECKIN);
        assertEquals(NCheckResponseStatus.SUCCESS, report.getStatusCode());
        AttendanceServer.Event event = server.events().get(0);
        assertEquals(annId, event.personId);
        assertEquals("CHECKIN", event.type);
        assertEquals(52.52, event.lat, 1e-9);
        assertEquals(13.40, event.lon, 1e-9);
        assertEquals("Main gate", event.address);
        assertEquals("outside the area", event.bypass);

        RemoteDataViewModel viewModel = new RemoteDataViewModel();
        // identifyUsers returns nothing directly and posts its outcome to LiveData, hence
        // awaitSuccess.
        viewModel.identifyUsers(FACE, null, null, IdDataSubType.FACE);
        IdentifyUserResult identified = awaitSuccess(viewModel.getIdentifyUserResultLiveData());
        assertEquals("E1", identified.getResult().getReturnValue().getIdentifiedPerson().getEmployeeCode());

        // Records a CHECKOUT for a known person id, not an identified face. This becomes the
        // server's second event, after the 08:00 check-in.
        viewModel.guardRecordEvent(null, null, annId, EventType.CHECKOUT, null, null, IdDataSubType.FACE, FACE, null);
        awaitSuccess(viewModel.getGuardRecordEventResultLiveData());
        assertEquals("CHECKOUT", server.events().get(1).type);
        assertEquals(annId, server.events().get(1).personId);

        // cancelLastEvent has to pick the latest event, the guard's CHECKOUT, and not the earlier
        // check-in. The server marks exactly that event id as cancelled.
        NCheckResponse<CancelEventResponse> cancel = DataServiceOffline.cancelLastEvent();
        assertEquals(NCheckResponseStatus.SUCCESS, cancel.getStatusCode());
        assertEquals(server.events().get(1).id, cancel.getReturnValue().getCanceledEventlogId());
        assertTrue(server.events().get(1).cancelled);
    }

    @Test
    public void personEventPagesAndWorkHours() throws Exception {
        // Three events on one day. With page size 2, page 1 is expected to hold the 13:00 ACCESS
        // first, and page 2 the 08:00 CHECKIN alone, so the pages run newest first.
        record("2024-03-05 08:00", EventType.CHECKIN);
        record("2024-03-05 12:00", EventType.CHECKOUT);
        record("2024-03-05 13:00", EventType.ACCESS);

        NCheckResponse<PageData<EventlogView>> first = DataServiceOffline.findDevicePersonEvents(ann(), at("2024-03-05 00:00"), at("2024-03-05 23:00"), 1, 2);
        NCheckResponse<PageData<EventlogView>> second = DataServiceOffline.findDevicePersonEvents(ann(), at("2024-03-05 00:00"), at("2024-03-05 23:00"), 2, 2);
        assertEquals(2, first.getReturnValue().getData().size());
        assertEquals(EventType.ACCESS, first.getReturnValue().getData().get(0).getEventType());
        assertEquals(1, second.getReturnValue().getData().size());
        assertEquals(EventType.CHECKIN, second.getReturnValue().getData().get(0).getEventType());

        RemoteDataViewModel viewModel = new RemoteDataViewModel();
        // Daily grouping over two days gives one row per day. The first day has no events and 0
        // hours. The event day counts the 08:00 check-in to the 12:00 check-out as 4 × 3600 =
        // 14400 seconds, and the 13:00 ACCESS adds nothing.
        viewModel.getWorkHourReport("2024-03-04", "2024-03-05", WorkHourGroupType.DAILY);
        NCheckResponse<PageData<ReportView>> report = awaitSuccess(viewModel.getWorkHourReportLiveData());
        assertEquals(2, report.getReturnValue().getData().size());
        assertEquals(Long.valueOf(0), report.getReturnValue().getData().get(0).getWorkHours());
        assertEquals(Long.valueOf(4 * 3600), report.getReturnValue().getData().get(1).getWorkHours());
    }

    @Test
    public void expiredTokenIsRefreshed() throws Exception {
        // With a one-second token lifetime, the 1.5 s sleep ensures the first call's token has
        // expired. The second call then succeeds only if the client obtains a new token and
        // repeats the request.
        server.setTokenLifetimeSeconds(1);
        assertEquals(NCheckResponseStatus.SUCCESS, DataServiceRemote.getDeviceGroupUsers(null).getStatusCode());
        Thread.sleep(1500);
        NCheckResponse<PageData<Person>> users = DataServiceRemote.getDeviceGroupUsers(null);
        assertEquals(NCheckResponseStatus.SUCCESS, users.getStatusCode());
        assertEquals("E1", users.getReturnValue().getData().get(0).getEmployeeCode());
    }

    @Test
    public void rejectedDeviceCredentialsMeanNotRegistered() {
        // Only the password changes, on the same trusted server; the rejection reaches the caller
        // as DEVICE_NOT_REGISTERED.
        connect(server.hostPort(), "wrong password");
        assertEquals(NCheckResponseStatus.DEVICE_NOT_REGISTERED, DataServiceOffline.cancelLastEvent().getStatusCode());
    }

    @Test
    public void untrustedCertificateIsRefused() throws Exception {
        // A second server presents a certificate unlike the one stored at registration. With a
        // NEGATIVE answer the request fails with ERROR, the question reports SIGNATURE_ERROR, and
        // no device is created on that server.
        try (AttendanceServer other = AttendanceServer.start()) {
            TrustDialog dialog = new TrustDialog(context, EventPublisherEvent.TrustDialogState.NEGATIVE);
            EventBus.getDefault().register(dialog);
            try {
                connect(other.hostPort(), registered.getDevicePassword());
                assertEquals(NCheckResponseStatus.ERROR, DataServiceRemote.getDeviceGroupUsers(null).getStatusCode());
            } finally {
                EventBus.getDefault().unregister(dialog);
            }
            assertTrue(dialog.asked.get(0).getNErrors().contains(NCertificate.NCertificateError.SIGNATURE_ERROR));
            assertEquals(0, other.deviceCount());
        }
        // the pinned server is still trusted without asking
        connect(server.hostPort(), registered.getDevicePassword());
        // No dialog subscriber is registered now, so this succeeds only because the first server's
        // signatures were stored during setUp.
        assertEquals(NCheckResponseStatus.SUCCESS, DataServiceRemote.getDeviceGroupUsers(null).getStatusCode());
    }
}
