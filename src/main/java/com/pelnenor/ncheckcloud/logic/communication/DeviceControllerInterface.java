package com.pelnenor.ncheckcloud.logic.communication;

import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.Device;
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
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.ncheckcloud.logic.communication.bo.view.report.ReportView;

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

import y5.FormPart;

/**
 * Device controller interface contains methods for device related api call
 * sending and receiving.
 */
public interface DeviceControllerInterface {

    /**
     * Cancels last event
     *
     * @param token auth token
     * @return result of the operation
     */
    @DELETE("api/device/v5/lasteventlog")
    Call<NCheckResponse<Long>> cancelLastEvent(@Header("Authorization") String token);

    /**
     * Sets enrolled or verified persons data to the service.
     *
     * @param iddataType biometric data type
     * @param token      auth token
     * @return result of the operation
     */
    @Multipart
    @POST("api/device/v5/user/biometric/{modality}")
    Call<NCheckResponse<AuthenticationError>> enrollbiometric(
            @Header("Authorization") String token,
            @Path("modality") IdDataSubType iddataType,
            @Part FormPart fileData);

    /**
     * Sets enrolled or verified persons data to the service from unknown event.
     *
     * @param unidentifiedEventId unknown event id
     * @param token               auth token
     * @return result of the operation
     */
    @POST("api/device/v5/user/biometric/event/{unidentified_event_id}")
    Call<NCheckResponse<AuthenticationError>> enrollbiometricFromUnidentified(
            @Header("Authorization") String token,
            @Path("unidentified_event_id") long unidentifiedEventId);

    /**
     * Gets users events by id and date range
     *
     * @param token      auth token
     * @param userId     id of the user
     * @param fromDate   start date
     * @param toDate     end date
     * @param pageNum    page number
     * @param eventCount how many events to get
     * @return events paged data
     */
    @GET("api/device/v5/person/{person_id}/event/")
    Call<NCheckResponse<PageData<EventlogView>>> findEventsUser(
            @Header("Authorization") String token,
            @Path("person_id") long userId,
            @Query("from") String fromDate,
            @Query("to") String toDate,
            @Query("pagenumber") int pageNum,
            @Query("pagesize") int eventCount);

    /**
     * Get device settings on the offline service
     *
     * @param token auth token
     * @return device response
     */
    @GET("/api/device/v5/offline/device")
    Call<NCheckResponse<Device>> getDevice(
            @Header("Authorization") String token);

    /**
     * Gets users from the service in one response.
     *
     * @param token    auth token
     * @param pageNo   Page number
     * @param pageSize Items per page
     * @return paged persons data.
     */
    @GET("api/device/v5/group/user/{pagenumber}/{pagesize}")
    Call<NCheckResponse<PageData<Person>>> getGroupUsers(
            @Header("Authorization") String token,
            @Path("pagenumber") int pageNo,
            @Path("pagesize") int pageSize);

    /**
     * Gets user thumbnail (face photo) as a string.
     *
     * @param thumbnailId thumbnail identifier
     * @param token       auth token
     * @return response which contains thumbnail as string
     */
    @GET("api/device/v5/person/{system_id}/thumbnail")
    Call<NCheckResponse<String>> getUserThumbnail(
            @Header("Authorization") String token,
            @Path("system_id") String thumbnailId);

    /**
     * Gets a worked hour report with persons for defined group by defined ranged dates
     *
     * @param token     auth token
     * @param fromDate  start date
     * @param toDate    end date
     * @param grouped   report grouping type
     * @param pageIndex page number
     * @param pageSize  page size
     * @param id        id of the shift to filter by
     * @return paged report view with person data
     */
    @GET("api/device/v5/report/workhour/{from}/{to}")
    Call<NCheckResponse<PageData<ReportView>>> getWorkedHourReport(
            @Header("Authorization") String token,
            @Path("from") String fromDate,
            @Path("to") String toDate,
            @Query("group_type") WorkHourGroupType grouped,
            @Query("pagenumber") int pageIndex,
            @Query("pagesize") int pageSize,
            @Query("shift_id") int id);

    /**
     * Identification of the face biometric data. Face images can also be added
     * to identify multiple face images in a same image.
     *
     * @param fileData the data to find face in
     * @param token    auth token
     * @return result of the operation
     */
    @Multipart
    @POST("api/device/v5/identify/multi_face")
    Call<NCheckResponse<List<IdentifiedPersonView>>> identifyUsersInGroup(
            @Header("Authorization") String token,
            @Part FormPart fileData);

    /**
     * Records event in the service.
     *
     * @param token     auth token
     * @param userId    id of the user
     * @param time      event time
     * @param timeZone  UTC offset
     * @param latitude  current latitude location
     * @param longitude current longitude location
     * @param address   current address of the device
     * @param biometricsTotalQualityCheckErrorType     bypass value for quality checking
     * @param eventType event type
     * @param iddata    list of event id data
     * @return result of the event recording
     */
    @POST("api/device/v5/record/event")
    Call<NCheckResponse<EventReport>> recordEventlog(
            @Header("Authorization") String token,
            @Query("personId") long userId,
            @Query("time") String time,
            @Query("timezone") int timeZone,
            @Query("lat") double latitude,
            @Query("lon") double longitude,
            @Query("address") String address,
            @Query("bypass") String biometricsTotalQualityCheckErrorType,
            @Query("eventtype") EventType eventType,
            @Body List<EventIdData> iddata);

    /**
     * Records event in the service.
     *
     * @param token     auth token
     * @param userCode  peripheral code of the user
     * @param userId    id of the user
     * @param time      event time
     * @param timeZone  UTC offset
     * @param latitude  current latitude location
     * @param longitude current longitude location
     * @param address   current address of the device
     * @param biometricsTotalQualityCheckErrorType     bypass value for quality checking
     * @param idDatatype     the type of id data submitted
     * @param eventType event type
     * @param data      id data file of the event
     * @return result of the event recording
     * @deprecated outdated
     */
    @Multipart
    @Deprecated
    @POST("api/device/v5/record")
    Call<NCheckResponse<EventReport>> recordEventlog(
            @Header("Authorization") String token,
            @Query("peripheral_code") String userCode,
            @Query("personId") long userId,
            @Query("time") String time,
            @Query("timezone") int timeZone,
            @Query("lat") double latitude,
            @Query("lon") double longitude,
            @Query("address") String address,
            @Query("bypass") String biometricsTotalQualityCheckErrorType,
            @Query("iddatatype") IdDataSubType idDatatype,
            @Query("eventtype") EventType eventType,
            @Part FormPart data);

    /**
     * Records unidentified event in the service.
     *
     * @param token     auth token
     * @param time      event time
     * @param timeZone  UTC offset
     * @param latitude  current latitude location
     * @param longitude current longitude location
     * @param address   current address of the device
     * @param biometricsTotalQualityCheckErrorType     bypass value for quality checking
     * @param eventType event type
     * @param idDatatype    the unidentified event type
     * @param iddata    list of event id data
     * @return result of the event recording
     */
    @POST("api/device/v5/record/unidentified")
    Call<NCheckResponse<Void>> recordUnidentifiedEventlog(
            @Header("Authorization") String token,
            @Query("time") String time,
            @Query("timezone") int timeZone,
            @Query("lat") double latitude,
            @Query("lon") double longitude,
            @Query("address") String address,
            @Query("bypass") String biometricsTotalQualityCheckErrorType,
            @Query("eventtype") EventType eventType,
            @Query("unidentifiedtype") ErrorEventType idDatatype,
            @Body List<UnIdentifiedIdData> iddata);

    /**
     * Registers an event in the service.
     *
     * @param token     auth token
     * @param eventData the data of the event
     * @return result of the event recording
     */
    @POST("api/device/v5/registerevent")
    Call<NCheckResponse<EventReport>> registerEvent(
            @Header("Authorization") String token,
            @Body RegisterEventData eventData);

    /**
     * Submit an additional id data for specific known event (adds a new image
     * for the event).
     *
     * @param token  auth token
     * @param eventLogId   event id
     * @param iddata additional id data
     * @return result of the operation
     */
    @POST("api/device/v5/eventlog/{id}/iddata")
    Call<NCheckResponse<Void>> setEventlogIdData(
            @Header("Authorization") String token,
            @Path("id") long eventLogId,
            @Body EventIdData iddata);

    /**
     * Submit an additional id data for specific unidentified event (adds a new
     * image for the event).
     *
     * @param token  auth token
     * @param unidentifiedId id of unidentified event
     * @param iddata additional id data
     * @return result of the operation
     */
    @POST("api/device/v5/unidentified/{id}/iddata")
    Call<NCheckResponse<Void>> setUnIdentifiedIdData(
            @Header("Authorization") String token,
            @Path("id") long unidentifiedId,
            @Body UnIdentifiedIdData iddata);

    /**
     * Updates device settings
     *
     * @param token  auth token
     * @param device device settings to send
     * @return device view response
     */
    @POST("/api/device/v5")
    Call<NCheckResponse<DeviceView>> updateDevice(
            @Header("Authorization") String token,
            @Body Device device);
}
