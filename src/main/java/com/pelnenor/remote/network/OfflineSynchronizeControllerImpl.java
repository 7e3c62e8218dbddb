/*
 * Builds a blocking HTTP client for one server and exposes one wrapper method per remote endpoint
 * that pulls changes to the device or pushes local records back. The constructor wires OkHttp, a
 * Jackson mapper and Retrofit together once, and every wrapper then reuses the generated interface
 * stored in the single field. Each wrapper passes the value of TokenStore.getToken() as the first
 * argument, runs the call synchronously and returns only the decoded response body. Because calls
 * block, they must run off the Android main thread, where the platform rejects network access.
 */
package com.pelnenor.remote.network;

import android.util.Pair;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.EventlogPairView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PersonUpdateData;
import com.pelnenor.commonutils.bo.PingView;
import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.bo.Roster;
import com.pelnenor.commonutils.bo.RosterItem;
import com.pelnenor.commonutils.bo.SyncUnIdentifiedEventlogView;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.PingRequestView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogResponseView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;
import com.pelnenor.commonutils.bo.view.sync.SyncPassView;
import com.pelnenor.commonutils.store.TokenStore;
import com.pelnenor.commonutils.util.AccessTokenAuthenticator;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.view.SyncMembershipView;
import com.pelnenor.remote.entity.SyncEventIdData;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import lombok.SneakyThrows;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class OfflineSynchronizeControllerImpl {
    /**
     * Assigned once by the constructor and never replaced, so all wrapper methods share the same
     * Retrofit proxy, OkHttp connection pool and mapper settings.
     */
    private OfflineSynchronizeControllerInterface offlineDeviceControllerInterface = null;

    public OfflineSynchronizeControllerImpl(ConnectionParameters connectionParameters, Pair<SSLSocketFactory, X509TrustManager> certificate) {
        // A connect that takes longer than 20 seconds fails, and so does a single read or write
        // that stalls for more than 60 seconds, so large page downloads have more room than the
        // handshake.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        // With no certificate pair, OkHttp keeps the platform's default TLS trust. With a pair,
        // the socket factory and trust manager are installed together, as OkHttp requires for this
        // overload.
        if (certificate != null) {
            httpClientBuilder.sslSocketFactory(certificate.first, certificate.second);
        }

        // Every Date field in request and response bodies goes through the custom serializer and
        // deserializer. String parameters such as updatedAfter are sent exactly as given and never
        // pass through them.
        SimpleModule module = new SimpleModule();
        module.addDeserializer(Date.class, new CustomDateDeserializer());
        module.addSerializer(Date.class, new CustomDateSerializer());
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(module);
        // Fields in server JSON that the local models do not declare are skipped instead of
        // failing the whole response, so the server can add fields without breaking older clients.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // An enum value the client does not know is read as null rather than raising an exception,
        // so callers must allow null in enum-typed fields.
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);

        // OkHttp calls the authenticator only after a 401 or 407 response, and the request may be
        // retried with whatever request it returns.
        httpClientBuilder.authenticator(new AccessTokenAuthenticator());
        OkHttpClient client = httpClientBuilder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://" + connectionParameters.getURL())
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .client(client)
                .build();
        // Retrofit builds a dynamic proxy here, so every method on the interface shares the
        // client, mapper and base URL set up above.
        this.offlineDeviceControllerInterface = retrofit.create(OfflineSynchronizeControllerInterface.class);
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions such as the IOException thrown by execute()
     * reach the caller without being declared. The same pattern holds for every wrapper below: a
     * network failure comes out as an exception, while a non-2xx HTTP status makes Retrofit return
     * a null body.
     */
    @SneakyThrows
    public NCheckResponse<String> getAuthenticationTemplate(String personId) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getAuthenticationTemplate(TokenStore.getToken(), personId).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<String> getAuthenticationThumbnail(String personId) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getAuthenticationThumbnail(TokenStore.getToken(), personId).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<Device> getDevice() throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getDevice(TokenStore.getToken()).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<List<SyncPassView>> getPasses(String updatedAfter) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getPasses(TokenStore.getToken(), updatedAfter).execute().body();
    }

    /**
     * The update-after string, event id and page values are forwarded unchanged, so the caller
     * owns the paging loop, calling again with the next pageNumber until it has everything it
     * needs.
     */
    @SneakyThrows
    public NCheckResponse<List<SyncEventlogView>> getPersonEventlogViewUpdates(String updatedAfter, long eventId, int pageNumber, int pageSize) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getPersonEventlogViewUpdates(TokenStore.getToken(), updatedAfter, eventId, pageNumber, pageSize).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<PersonUpdateData> getPersonUpdateData(String personSystemId, boolean includeImage, boolean includeTemplate) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getPersonUpdateData(TokenStore.getToken(), personSystemId, includeImage, includeTemplate).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<List<UserGroup>> getUpdatedGroups(String updatedAfter) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getUpdatedGroups(TokenStore.getToken(), updatedAfter).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<List<SyncMembershipView>> getUpdatedMemberships(String updatedAfter) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getUpdatedMemberships(TokenStore.getToken(), updatedAfter).execute().body();
    }

    /**
     * Returns a PageData wrapper rather than a bare list. The personId and page arguments go to
     * the server as given, with no checks for negative or zero values.
     */
    @SneakyThrows
    public NCheckResponse<PageData<Person>> getUpdatedPersons(String updatedAfter, long personId, int pageNumber, int pageSize) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getUpdatedPersons(TokenStore.getToken(), updatedAfter, personId, pageNumber, pageSize).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<List<RestrictedLocation>> getUpdatedRestrictedLocations() throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getUpdatedRestrictedLocations(TokenStore.getToken()).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<List<RosterItem>> getUpdatedRosterItems(String updatedAfter) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getUpdatedRosterItems(TokenStore.getToken(), updatedAfter).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<List<Roster>> getUpdatedRosters(String updatedAfter) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getUpdatedRosters(TokenStore.getToken(), updatedAfter).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<List<DeviceSetting>> getUpdatedSettings() throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getUpdatedSettings(TokenStore.getToken()).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<List<Task>> getUpdatedTasks(String updatedAfter) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getUpdatedTasks(TokenStore.getToken(), updatedAfter).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<String> getUserThumbnail(String personId) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.getUserThumbnail(TokenStore.getToken(), personId).execute().body();
    }

    /**
     * Sends no token and throws away the response, so only a transport failure surfaces to the
     * caller. Any HTTP status, including errors, counts as completion.
     */
    @SneakyThrows
    public void healthCheck() {
        offlineDeviceControllerInterface.healthCheck().execute();
    }

    /**
     * The count of events still waiting to be synced is sent with the token, so the server can see
     * how far behind this device is.
     */
    @SneakyThrows
    public NCheckResponse<PingView> ping(long eventsToSync) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.ping(TokenStore.getToken(), eventsToSync).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<PingView> pingStats(PingRequestView pingRequestView) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.pingStats(TokenStore.getToken(), pingRequestView).execute().body();
    }

    /**
     * Attaches id data to the event log entry named by eventId. The response is typed with Void,
     * so only its status fields carry information.
     */
    @SneakyThrows
    public NCheckResponse<Void> setEventlogIdData(long eventId, SyncEventIdData syncEventIdData) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.setEventlogIdData(TokenStore.getToken(), eventId, syncEventIdData).execute().body();
    }

    /**
     * The person id is sent alongside the data, and the returned AuthenticationData is the
     * server's version of the record, which the caller can keep in place of the local copy.
     */
    @SneakyThrows
    public NCheckResponse<AuthenticationData> syncAddedAuthData(AuthenticationData authenticationData, String personId) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.syncAddedAuthData(TokenStore.getToken(), authenticationData, personId).execute().body();

    }

    /**
     * Sends the pair view in one request and returns the server's pair view, which the caller can
     * use to match local entries to the stored ones.
     */
    @SneakyThrows
    public NCheckResponse<EventlogPairView> syncAddedEventlogs(EventlogPairView eventLogs) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.syncAddedEventlogs(TokenStore.getToken(), eventLogs).execute().body();

    }

    @SneakyThrows
    public NCheckResponse<Void> syncDeletedAuthData(AuthenticationData authenticationView) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.syncDeletedAuthData(TokenStore.getToken(), authenticationView).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<Device> syncDevice(Device device) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.syncDevice(TokenStore.getToken(), device).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<Person> syncPerson(Person person) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.syncPerson(TokenStore.getToken(), person).execute().body();
    }

    @SneakyThrows
    public NCheckResponse<Void> syncUnidentifiedEventlogs(SyncUnIdentifiedEventlogView syncUnIdentifiedEventlogView) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.syncUnidentifiedEventlogs(TokenStore.getToken(), syncUnIdentifiedEventlogView).execute().body();
    }

    /**
     * Sends the whole list in one request, so the request body grows with the list size and has to
     * finish within the 60-second write timeout. The server answers with one response view per
     * entry.
     */
    @SneakyThrows
    public NCheckResponse<List<SyncEventlogResponseView>> updateEventlogs(List<SyncEventlogView> eventLogs) throws DeviceNotRegisteredException {
        return offlineDeviceControllerInterface.updateEventlogs(TokenStore.getToken(), eventLogs).execute().body();
    }
}
