/*
 * Declares, as a Retrofit interface, the HTTP calls the app makes to the server's OAuth and admin
 * endpoints: role switching, user details, dashboard statistics, paged tasks, groups and users,
 * locations, events, person updates, biometric enrollment and device tokens. Every method takes
 * the full Authorization header value as its first argument, such as the "Bearer ..." string
 * WebTokenStore.getToken builds. Each method returns an unexecuted Call wrapping an
 * NCheckResponse, and the caller runs it with execute or enqueue. Paged lists put the page number
 * and size in the URL path and send sorting and filtering as query parameters.
 */
package com.pelnenor.remote.network;

import com.pelnenor.commonutils.bo.ActionToken;
import com.pelnenor.commonutils.bo.ActionTokenRequest;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.DashBoardStatistics;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonWrapper;

import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface WebControllerInterface {
    @POST("api/oauth2/switch_role")
    Call<NCheckResponse<Boolean>> switchRole(@Header("Authorization") String authToken, @Query("sysadmin") Long sysadmin,
                                             @Query("reseller") Long reseller,
                                             @Query("customer") Long customer,
                                             @Query("admin_group") Long adminGroup,
                                             @Query("person") Long personId);

    /**
     * The body is a raw RequestBody, so the caller sets its media type and content; Retrofit sends
     * it unchanged.
     */
    @POST("api/oauth2/user")
    Call<NCheckResponse<NCheckUserDetailView>> getUser(@Header("Authorization") String authToken, @Body RequestBody
            map);

    /**
     * groupId is a primitive long, so group_id is always present in the query.
     */
    @GET("api/admin/common/statistics")
    Call<NCheckResponse<DashBoardStatistics>> getStatistics(@Header("Authorization") String authToken,
                                                            @Query("group_id") long groupId);

    /**
     * Page number and size fill the path, e.g. page 2 of size 20 gives api/admin/task/2/20; null
     * sort, property, name, description or filter values are dropped from the query.
     */
    @GET("api/admin/task/{pageNumber}/{pageSize}")
    Call<NCheckResponse<PageData<Task>>> getTasks(@Header("Authorization") String authToken,
                                                  @Path("pageNumber") int pageNumber,
                                                  @Path("pageSize") int pageSize,
                                                  @Query("sort") String sort,
                                                  @Query("property") String property,
                                                  @Query("name") String name,
                                                  @Query("description") String description, @Query("search") String
                                                             filter);

    /**
     * The group id is a path segment ahead of the paging segments, e.g. group 7, page 0, size 10
     * gives api/admin/usergroup/7/user/0/10.
     */
    @GET("api/admin/usergroup/{group_id}/user/{pagenumber}/{pagesize}")
    Call<NCheckResponse<PageData<Person>>> getgroupUsers(
            @Header("Authorization") String authToken,
            @Path("group_id") long groupId,
            @Path("pagenumber") int pageNumber,
            @Path("pagesize") int pageSize,
            @Query("sort") String sort,
            @Query("property") String property);

    /**
     * The filter argument goes out under the query name "search", the same name the task, user and
     * location lists use.
     */
    @GET("api/admin/usergroup/{pageNumber}/{pageSize}")
    Call<NCheckResponse<PageData<UserGroup>>> getgroups(@Header("Authorization") String authToken,
                                                        @Path("pageNumber") int pageNumber,
                                                        @Path("pageSize") int pageSize, @Query("sort") String sort,
                                                        @Query("property") String property,
                                                        @Query("groupCode") String groupCode, @Query("description")
                                                                    String description,
                                                        @Query("search") String filter);

    /**
     * The id list is the request body, serialized by the converter set on the Retrofit instance;
     * offset is a primitive int and is always sent.
     */
    @POST("api/admin/usergroup/{groupId}")
    Call<NCheckResponse<UserGroup>> updategroupuser(@Header("Authorization") String authToken,
                                                    @Path("groupId") long groupId,
                                                    @Query("offset") int offset, @Body List<Long> userIds);

    /**
     * Only the search filter is optional here; page number and size are always in the path.
     */
    @GET("api/admin/user/{pageNumber}/{pageSize}")
    Call<NCheckResponse<PageData<Person>>> getPersons(@Header("Authorization") String authToken, @Path("pageNumber")
            int pageNumber,
                                                      @Path("pageSize") int pageSize, @Query("search") String filter);

    /**
     * Returns the whole matching collection in one response rather than a PageData page.
     */
    @GET("api/admin/physical_location")
    Call<NCheckResponse<Collection<PhysicalLocation>>> getPhysicalLocations(@Header("Authorization") String authToken,
                                                                            @Query("search") String filter);

    /**
     * shiftDate is sent as the string the caller passes, with no formatting applied here.
     */
    @POST("api/admin/event")
    Call<NCheckResponse<Eventlog>> updateEvent(@Header("Authorization") String authToken,
                                               @Query("shift_date") String shiftDate, @Body Eventlog eventlog);

    @POST("api/admin/user")
    Call<NCheckResponse<Person>> updatePerson(@Header("Authorization") String authToken, @Body PersonWrapper
            personWrapper);

    @Multipart
    @POST("api/admin/biometric/{modality}/{person_id}")
    Call<NCheckResponse<EnrollmentStatusView>> enrollbiometric(@Header("Authorization") String authToken,
                                                               @Path("modality") BiometricType biometricType,
                                                               @Path("person_id") long personId,
                                                               @Part MultipartBody.Part imageFile,
                                                               @Part MultipartBody.Part torsoImageFile, @Query
                                                                       ("duplicate_check") boolean duplicateCheck);

    /**
     * The ActionTokenRequest is serialized as the JSON body by the Retrofit converter.
     */
    @POST("api/admin/device/token")
    Call<NCheckResponse<ActionToken>> generateDeviceToken(@Header("Authorization") String authToken,
                                                          @Body ActionTokenRequest actionTokenRequest);

    /**
     * The token id goes in the path and the recipient address as the "email" query parameter.
     */
    @POST("api/admin/device/token/{tokenId}/email")
    Call<NCheckResponse<ActionToken>> sendTokenByEmail(@Header("Authorization") String authToken,
                                                       @Path("tokenId") long tokenId, @Query("email") String email);

}
