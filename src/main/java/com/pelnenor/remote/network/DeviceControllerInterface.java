/*
 * Declares the device-side HTTP API as a Retrofit service interface: Retrofit turns each method
 * into a request built from its annotated path, query, header and body parameters. Each method
 * returns an unexecuted Call that the caller must run with execute or enqueue. Every endpoint
 * except healthCheck takes the caller's token in the Authorization header and wraps its result in
 * NCheckResponse. Multipart endpoints upload binary data as MultipartBody.Part values. JSON
 * endpoints send typed objects through whatever converter the Retrofit builder registers.
 */
package com.pelnenor.remote.network;

import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.CancelEventResponse;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceReportSummary;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.ErrorEventType;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.RegisterEventData;
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.commonutils.bo.WorkHourGroupType;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.IdentifiedPersonsView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonIdentifyView;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.view.ReportView;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.MultipartBody;

/**
 * Overloads such as the enrollbiometric variants are told apart only by their Java signatures.
 * Retrofit reads each method's own annotations, so the overloads reach different URLs.
 */
public interface DeviceControllerInterface {

    /**
     * Modality and person_id fill the path, while file and extra go as two parts of one multipart
     * body. Retrofit skips a null part, so extra may be left empty. duplicate_check and token
     * travel in the query string. The enum is written into the path as text, and a null path value
     * makes Retrofit throw before anything is sent.
     */
    @Multipart
    @POST("api/device/v5/enroll/{modality}/{person_id}")
    Call<NCheckResponse<EnrollmentStatusView>> enrollbiometric(@Header("Authorization") String authorizationToken,
                                                      @Path("person_id") long personId,
                                                      @Path("modality") BiometricType biometricType,
                                                      @Part MultipartBody.Part file,
                                                      @Part MultipartBody.Part extra,
                                                      @Query("duplicate_check") boolean duplicateCheck,
                                                      @Query("token") String token
                                                      );

    /**
     * Sends one image part to identify/all. The subtype goes as a query value, and Retrofit omits
     * the parameter from the URL when that value is null.
     */
    @Multipart
    @POST("api/device/v5/identify/all")
    Call<NCheckResponse<IdentifiedPersonsView>> identifyUsers(@Header("Authorization") String authorizationToken,
                                                              @Query("biometric_type") IdDataSubType biometricType,
                                                              @Part MultipartBody.Part face);

    /**
     * Unlike identifyUsers, this sends no biometric type and gets back a plain list of person
     * views rather than a single wrapper view.
     */
    @Multipart
    @POST("api/device/v5/identify/multi_face")
    Call<NCheckResponse<List<IdentifiedPersonView>>> identifyUsersInGroup(@Header("Authorization") String authorizationToken,
                                                                          @Part MultipartBody.Part face);

    /**
     * This older multipart variant of recordEventlog puts every event detail, including time and
     * location, in the query string and sends only the face image in the body. The record/event
     * method below shares the name but sends a JSON list of EventIdData and no peripheral_code.
     * Callers select one by argument types.
     */
    @Deprecated
    @Multipart
    @POST("api/device/v5/record")
    Call<NCheckResponse<EventReport>> recordEventlog(@Header("Authorization") String authorizationToken,
                                                     @Query("peripheral_code") String peripheralCode,
                                                     @Query("personId") long id,
                                                     @Query("time") String time,
                                                     @Query("timezone") int timeZone,
                                                     @Query("lat") double lat,
                                                     @Query("lon") double lon,
                                                     @Query("address") String address,
                                                     @Query("bypass") String bypass,
                                                     @Query("iddatatype") IdDataSubType iddatatype,
                                                     @Query("eventtype") EventType eventType,
                                                     @Part MultipartBody.Part face);

    /**
     * Takes the same query fields as recordEventlog minus the person, plus an unidentifiedtype
     * value. The collected id data is serialized as a JSON array body. The Void payload leaves
     * only the wrapper's status to check.
     */
    @POST("api/device/v5/record/unidentified")
    Call<NCheckResponse<Void>> recordUnidentifiedEventlog(@Header("Authorization") String authorizationToken,
                                                             @Query("time") String time,
                                                             @Query("timezone") int timeZone,
                                                             @Query("lat") double lat,
                                                             @Query("lon") double lon,
                                                             @Query("address") String address,
                                                             @Query("bypass") String bypass,
                                                             @Query("eventtype") EventType eventType,
                                                             @Query("unidentifiedtype") ErrorEventType errorEventType,
                                                             @Body List<UnIdentifiedIdData> extras);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segments of the base URL. Most methods here use relative paths; getDevice below also starts
     * with a slash.
     */
    @POST("/api/device/v5")
    Call<NCheckResponse<DeviceView>> updateDevice(@Header("Authorization") String authorizationToken,
                                           @Body Device device);

    /**
     * The request carries nothing but the token, so which device comes back is decided from that
     * header alone.
     */
    @GET("/api/device/v5/offline/device")
    Call<NCheckResponse<Device>> getDevice(@Header("Authorization") String authorizationToken);

    /**
     * The path id selects an existing event, and the EventIdData is attached as the JSON body. The
     * next method does the same for unidentified events with an UnIdentifiedIdData body.
     */
    @POST("api/device/v5/eventlog/{id}/iddata")
    Call<NCheckResponse<Void>> setEventlogIdData(@Header("Authorization") String authorizationToken,
                                                        @Path("id") long id,
                                                        @Body EventIdData data);

    @POST("api/device/v5/unidentified/{id}/iddata")
    Call<NCheckResponse<Void>> setUnIdentifiedIdData(@Header("Authorization") String authorizationToken,
                                           @Path("id") long id,
                                           @Body UnIdentifiedIdData data);


    /**
     * The from and to strings are placed into the path and URL-encoded by Retrofit, so their
     * format is whatever the server parses. Paging and shift_id are always sent because primitive
     * ints can't be null.
     */
    @GET("api/device/v5/report/workhour/{from}/{to}")
    Call<NCheckResponse<PageData<ReportView>>> getWorkedHourReport(@Header("Authorization") String authorizationToken,
                                                                   @Path("from") String fromDate,
                                                                   @Path("to") String toDate,
                                                                   @Query("group_type") WorkHourGroupType groupType,
                                                                   @Query("pagenumber") int pageNumber,
                                                                   @Query("pagesize") int pagesize,
                                                                   @Query("shift_id") int shiftId);

    /**
     * This summary counterpart of getWorkedHourReport takes only a time zone offset instead of a
     * date range and paging.
     */
    @GET("api/device/v5/report/workhour/summary")
    Call<NCheckResponse<DeviceReportSummary>> getWorkedHourSummery(@Header("Authorization") String authorizationToken, @Query("timezone") int timeZoneOffSet);

    /**
     * Paging values go in the path here, unlike the query-based paging of the report methods. The
     * search parameter is left out of the URL when it is null.
     */
    @GET("api/device/v5/group/user/{pagenumber}/{pagesize}")
    Call<NCheckResponse<PageData<Person>>> getGroupUsers(@Header("Authorization") String authorizationToken,
                                                                   @Path("pagenumber") int pageNumber,
                                                                   @Path("pagesize") int pagesize, @Query("search") String searchText);

    /**
     * findEventsUser and findEventViewsUser map to the same URL with the same parameters and
     * result type, so either one produces an identical request.
     */
    @GET("api/device/v5/person/{person_id}/event")
    Call<NCheckResponse<PageData<EventlogView>>> findEventsUser(@Header("Authorization") String authorizationToken,
                                                                     @Path("person_id") long personId,
                                                               @Query("from") String fromDate,
                                                               @Query("to") String toDate,
                                                               @Query("pagenumber") int pageNumber,
                                                               @Query("pagesize") int pagesize);

    @GET("api/device/v5/person/{person_id}/event")
    Call<NCheckResponse<PageData<EventlogView>>> findEventViewsUser(@Header("Authorization") String authorizationToken,
                                                                    @Path("person_id") long personId,
                                                                    @Query("from") String fromDate,
                                                                    @Query("to") String toDate,
                                                                    @Query("pagenumber") int pageNumber,
                                                                    @Query("pagesize") int pagesize);

    /**
     * The id here is a String, unlike the long person ids elsewhere. A null value makes Retrofit
     * throw instead of sending the request.
     */
    @GET("api/device/v5/person/{system_id}/thumbnail")
    Call<NCheckResponse<String>> getUserThumbnail(@Header("Authorization") String authorizationToken, @Path("system_id") String systemIdUser);

    /**
     * This cancel call yields a Long payload. cancelLastEventlog below targets a separate path and
     * returns a CancelEventResponse instead.
     */
    @DELETE("api/device/v5/lasteventlog")
    @Deprecated()
    Call<NCheckResponse<Long>> cancelLastEvent(@Header("Authorization") String authorizationToken);

    @DELETE("api/device/v5/cancel_last_eventlog")
    Call<NCheckResponse<CancelEventResponse>> cancelLastEventlog(@Header("Authorization") String authorizationToken);


    /**
     * Sends the event fields as query values and the id data list as a JSON body instead of a
     * multipart image. No peripheral code is part of this request.
     */
    @POST("api/device/v5/record/event")
    Call<NCheckResponse<EventReport>> recordEventlog(@Header("Authorization") String authorizationToken,
                                                     @Query("personId") long id,
                                                     @Query("time") String time,
                                                     @Query("timezone") int timeZone,
                                                     @Query("lat") double lat,
                                                     @Query("lon") double lon,
                                                     @Query("address") String address,
                                                     @Query("bypass") String bypass,
                                                     @Query("eventtype") EventType eventType,
                                                     @Body List<EventIdData> eventIdData);

    /**
     * Two overloads share this path: this one sends only the face part, and the next adds an extra
     * part in the same multipart body. Neither names a person, unlike the person-based
     * enrollbiometric above.
     */
    @Multipart
    @POST("api/device/v5/user/biometric/{modality}")
    Call<NCheckResponse<AuthenticationError>> enrollbiometric(@Header("Authorization")
                                                    String token,
                                                    @Path("modality")
                                                    IdDataSubType idDataType,
                                                    @Part MultipartBody.Part face);

    @Multipart
    @POST("api/device/v5/user/biometric/{modality}")
    Call<NCheckResponse<AuthenticationError>> enrollbiometric(@Header("Authorization")
                                                              String token,
                                                              @Path("modality")
                                                              IdDataSubType idDataType,
                                                              @Part MultipartBody.Part face,
                                                              @Part MultipartBody.Part extra);


    /**
     * Sends no body; the unidentified event id in the path is the only input besides the token.
     */
    @POST("api/device/v5/user/biometric/event/{unidentified_event_id}")
    Call<NCheckResponse<AuthenticationError>> enrollbiometricFromUnidentified(@Header("Authorization") String token,
                                                                              @Path("unidentified_event_id") long unidentifiedEventId);


    /**
     * The only method with no Authorization header and no NCheckResponse wrapper, so a caller
     * checks the HTTP status of the Response itself. Its path also lacks the api/device prefix.
     */
    @GET("health")
    Call<Void> healthCheck();

    /**
     * event_id and error_event_id are boxed Longs, so either can be null, and Retrofit then leaves
     * that query parameter out. person_id is a primitive and is always sent.
     */
    @POST("api/device/v5/guard/record")
    Call<NCheckResponse<EventReport>> guardRecordEventlog(@Header("Authorization") String authorizationToken,
                                                     @Query("event_id") Long eventId,
                                                     @Query("error_event_id") Long errorEventId,
                                                     @Query("person_id") long personId,
                                                     @Query("event_type") EventType eventType);

    /**
     * The whole event description goes as one JSON body built from RegisterEventData, with no
     * query values.
     */
    @POST("api/device/v5/registerevent")
    Call<NCheckResponse<EventReport>> registerEvent(@Header("Authorization")
                                                       String token,
                                                        @Body RegisterEventData data);

    /**
     * Retrofit ignores annotation order, so this is a multipart upload of a single face part to
     * the guard identify path.
     */
    @POST("api/device/v5/identify/guard")
    @Multipart
    Call<NCheckResponse<PersonIdentifyView>> identifyUser(@Header("Authorization") String token,
                                                                   @Part MultipartBody.Part face);

    /**
     * Although it shares the enrollbiometric name, this overload posts to the login path with a
     * device token query and no body, and returns user details. Only its two String parameters set
     * it apart at compile time.
     */
    @POST("api/device/v5/login")
    Call<NCheckResponse<NCheckUserDetailView>> enrollbiometric(@Header("Authorization") String token,
                                                               @Query("token") String deviceToken);

}
