/*
 * Declares, as a Retrofit service interface, the HTTP endpoints a device uses to pull reference
 * data (persons, groups, rosters, tasks, passes, settings, event logs) from a server and to push
 * its own records back. Retrofit builds the implementation at run time, and each method only
 * returns a Call, so nothing is sent until the caller executes or enqueues it. No state is held
 * here: every authenticated method takes the Authorization header value as an argument, so the
 * caller supplies the token on each request. Most responses are wrapped in NCheckResponse, and
 * incremental pulls pass the caller's marker as the update_after query value.
 */
package com.pelnenor.remote.network;

import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.DeviceView;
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
import com.pelnenor.commonutils.bo.SyncUpdatedEventlogsView;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.PingRequestView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogResponseView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;
import com.pelnenor.commonutils.bo.view.sync.SyncPassView;
import com.pelnenor.commonutils.view.SyncMembershipView;
import com.pelnenor.remote.entity.SyncEventIdData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths come in two forms. Those without a leading slash resolve against the path of the Retrofit
 * base URL, while those starting with a slash replace that path and start from the host root, so
 * both forms reach the same prefix only when the base URL has no path of its own.
 */
public interface OfflineSynchronizeControllerInterface {

    /**
     * Retrofit URL-encodes the person system ID into the path segment, and the template comes back
     * as a string.
     */
    @GET("api/device/v5/offline/auth/{system_id}/template")
    Call<NCheckResponse<String>> getAuthenticationTemplate(@Header("Authorization") String accessToken,
                                                           @Path("system_id") String personSystemId);

    @GET("api/device/v5/offline/auth/{system_id}/thumbnail")
    Call<NCheckResponse<String>> getAuthenticationThumbnail(@Header("Authorization") String accessToken,
                                                            @Path("system_id") String personSystemId);

    /**
     * Takes no identifier, so the Authorization header is the only per-device input in the
     * request.
     */
    @GET("/api/device/v5/offline/device")
    Call<NCheckResponse<Device>> getDevice(@Header("Authorization") String accessToken);

    /**
     * updatedAfter is sent as given, and if it is null Retrofit leaves update_after out of the
     * URL; the same rule holds for every other update_after parameter here.
     */
    @GET("/api/device/v5/offline/passes")
    Call<NCheckResponse<List<SyncPassView>>> getPasses(@Header("Authorization") String accessToken,
                                                       @Query("update_after") String updatedAfter);

    /**
     * Paged pull of event log views. page_number and page_size are boxed Integers, so null omits
     * them from the query, while eventId is a primitive long and is always sent, even as 0.
     */
    @GET("/api/device/v5/offline/eventlogviews")
    Call<NCheckResponse<List<SyncEventlogView>>> getPersonEventlogViewUpdates(@Header("Authorization") String accessToken,
                                                                              @Query("update_after") String updatedAfter,
                                                                              @Query("event_id") long eventId,
                                                                              @Query("page_number") Integer pageNumber,
                                                                              @Query("page_size") Integer pageSize);

    /**
     * Both booleans are primitives and are always sent as true or false.
     */
    @GET("api/device/v5/offline/person/{system_id}/personupdate")
    Call<NCheckResponse<PersonUpdateData>> getPersonUpdateData(@Header("Authorization") String accessToken,
                                                               @Path("system_id") String personSystemId,
                                                               @Query("include_auth_image") boolean includeAuthImage,
                                                               @Query("include_auth_template") boolean includeAuthTemplate);

    /**
     * Returns one SyncUpdatedEventlogsView instead of a paged list like the event log view pull
     * above.
     */
    @Deprecated
    @GET("/api/device/v5/offline/eventlogs")
    Call<NCheckResponse<SyncUpdatedEventlogsView>> getUpdatedEventlogs(@Header("Authorization") String accessToken,
                                                                       @Query("update_after") String updatedAfter);

    @GET("/api/device/v5/offline/groups")
    Call<NCheckResponse<List<UserGroup>>> getUpdatedGroups(@Header("Authorization") String accessToken,
                                                           @Query("update_after") String updatedAfter);

    @GET("/api/device/v5/offline/group_memberships")
    Call<NCheckResponse<List<SyncMembershipView>>> getUpdatedMemberships(@Header("Authorization") String accessToken,
                                                                         @Query("update_after") String updatedAfter);

    /**
     * Unlike the event log view pull, the paging values are primitive ints that are always sent,
     * and the result is a PageData of Person rather than a plain list. For example, with
     * updatedAfter null, personId 0, page 2 and size 50, the query is
     * person_id=0&page_number=2&page_size=50.
     */
    @GET("/api/device/v5/offline/person")
    Call<NCheckResponse<PageData<Person>>> getUpdatedPersons(@Header("Authorization") String accessToken,
                                                             @Query("update_after") String updatedAfter,
                                                             @Query("person_id") long personId,
                                                             @Query("page_number") int pageNumber,
                                                             @Query("page_size") int pageSize);

    /**
     * Takes no update_after value, so the request carries no marker for incremental fetching; the
     * same holds for getUpdatedSettings.
     */
    @GET("/api/device/v5/offline/restricted_locations")
    Call<NCheckResponse<List<RestrictedLocation>>> getUpdatedRestrictedLocations(@Header("Authorization") String accessToken);

    @GET("/api/device/v5/offline/roster_item")
    Call<NCheckResponse<List<RosterItem>>> getUpdatedRosterItems(@Header("Authorization") String accessToken,
                                                                 @Query("update_after") String updatedAfter);

    @GET("/api/device/v5/offline/roster")
    Call<NCheckResponse<List<Roster>>> getUpdatedRosters(@Header("Authorization") String accessToken,
                                                         @Query("update_after") String updatedAfter);

    @GET("/api/device/v5/offline/settings")
    Call<NCheckResponse<List<DeviceSetting>>> getUpdatedSettings(@Header("Authorization") String accessToken);

    @GET("/api/device/v5/offline/task")
    Call<NCheckResponse<List<Task>>> getUpdatedTasks(@Header("Authorization") String accessToken,
                                                     @Query("update_after") String updatedAfter);

    /**
     * Unlike the two auth calls at the top, this path has no offline segment.
     */
    @GET("api/device/v5/person/{system_id}/thumbnail")
    Call<NCheckResponse<String>> getUserThumbnail(@Header("Authorization") String accessToken,
                                                  @Path("system_id") String personSystemId);

    /**
     * Sends no Authorization header. Because the return type is Call<Void>, Retrofit discards the
     * body, so callers can judge health only from the HTTP status.
     */
    @GET("health")
    Call<Void> healthCheck();

    /**
     * eventsToSync is a boxed Long, so null leaves events_to_sync out of the URL.
     */
    @GET("/api/device/v5/ping")
    Call<NCheckResponse<PingView>> ping(@Header("Authorization") String accessToken,
                                        @Query("events_to_sync") Long eventsToSync);

    /**
     * Uses the same path as ping, but as a POST that carries a PingRequestView body instead of a
     * query value.
     */
    @POST("/api/device/v5/ping")
    Call<NCheckResponse<PingView>> pingStats(@Header("Authorization") String accessToken,
                                             @Body PingRequestView pingRequestView);

    /**
     * The event log ID goes into the path as a number and the ID data goes in the body; the
     * wrapped Void means only the envelope and status carry a result.
     */
    @POST("api/device/v5/eventlog/{id}/iddata")
    Call<NCheckResponse<Void>> setEventlogIdData(@Header("Authorization") String accessToken,
                                                 @Path("id") long eventlogId,
                                                 @Body SyncEventIdData syncEventIdData);

    /**
     * Posts to the same path as syncDeletedAuthData but without deleted=true. The person is named
     * in the person_system_id query, the auth data goes in the body, and the server answers with
     * an AuthenticationData.
     */
    @POST("/api/device/v5/offline/authdata")
    Call<NCheckResponse<AuthenticationData>> syncAddedAuthData(@Header("Authorization") String accessToken,
                                                               @Body AuthenticationData authenticationData,
                                                               @Query("person_system_id") String personSystemId);

    @Deprecated
    @POST("/api/device/v5/offline/eventlog")
    Call<NCheckResponse<EventlogPairView>> syncAddedEventlogs(@Header("Authorization") String accessToken,
                                                              @Body EventlogPairView eventLogs);

    /**
     * deleted=true is fixed in the annotation and sent on every call, marking this POST to the
     * authdata path as a deletion; no person_system_id query is sent.
     */
    @POST("/api/device/v5/offline/authdata?deleted=true")
    Call<NCheckResponse<Void>> syncDeletedAuthData(@Header("Authorization") String accessToken,
                                                   @Body AuthenticationData authenticationView);

    /**
     * Posts to the same path that getDevice reads with GET.
     */
    @POST("/api/device/v5/offline/device")
    Call<NCheckResponse<Device>> syncDevice(@Header("Authorization") String accessToken,
                                            @Body Device device);

    /**
     * Posts to the same path that getUpdatedPersons reads, and answers with a single Person.
     */
    @POST("/api/device/v5/offline/person")
    Call<NCheckResponse<Person>> syncPerson(@Header("Authorization") String accessToken,
                                            @Body Person person);

    @POST("/api/device/v5/offline/unidentified")
    Call<NCheckResponse<Void>> syncUnidentifiedEventlogs(@Header("Authorization") String accessToken,
                                                         @Body SyncUnIdentifiedEventlogView syncUnIdentifiedEventlogView);

    /**
     * Targets the bare v5 device path rather than the offline one used by syncDevice, and answers
     * with a DeviceView.
     */
    @Deprecated
    @POST("/api/device/v5")
    Call<NCheckResponse<DeviceView>> updateDevice(@Header("Authorization") String accessToken,
                                                  @Body Device device);

    /**
     * Bulk push: a whole list of SyncEventlogView, the same type the paged pull returns, goes in
     * one body, and the response is a single list of SyncEventlogResponseView.
     */
    @POST("/api/device/v5/offline/eventlogs")
    Call<NCheckResponse<List<SyncEventlogResponseView>>> updateEventlogs(@Header("Authorization") String accessToken,
                                                                         @Body List<SyncEventlogView> eventLogs);
}
