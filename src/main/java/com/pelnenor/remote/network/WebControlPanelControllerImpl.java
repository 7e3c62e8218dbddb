/*
 * Connects the ControlPanelController operations to an HTTPS web backend. The constructor builds
 * one OkHttp client and one Retrofit proxy of WebControllerInterface. Each operation then takes
 * the current token from WebTokenStore, runs a blocking Retrofit call and returns the decoded
 * NCheckResponse body. Failures inside these methods do not escape: they become an NCheckResponse
 * with a null value and a status of SOCKET_TIMEOUT, CONNECTION_FAILED, DEVICE_NOT_REGISTERED or
 * ERROR. The two login paths differ: loginUser goes through WebTokenStore and DataServiceOffline,
 * while userLogin hands the shared client and host to DeviceControllerUtil and lets its exceptions
 * reach the caller.
 */
package com.pelnenor.remote.network;

import android.util.Pair;

import com.pelnenor.commonutils.bo.ActionToken;
import com.pelnenor.commonutils.bo.ActionTokenRequest;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.DashBoardStatistics;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonWrapper;
import com.pelnenor.commonutils.controller.ControlPanelController;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.Token;
import com.pelnenor.remote.store.WebTokenStore;
import com.pelnenor.remote.util.DeviceControllerUtil;
import com.pelnenor.remote.util.TokenRefreshException;
import com.pelnenor.remote.util.WebAccessTokenAuthenticator;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * All three instance fields are assigned only in the constructor, so every call made through one
 * instance goes to the same host with the same client settings.
 */
public class WebControlPanelControllerImpl implements ControlPanelController {

    private static final String LOG_TAG = WebControlPanelControllerImpl.class.getSimpleName();
    /**
     * Retrofit-generated proxy whose methods each return a new Call; a Call can be executed only
     * once, so each operation below asks the proxy for a fresh one.
     */
    private WebControllerInterface remotedWebControllerInterface;
    /**
     * Base URL with the https scheme already prefixed; userLogin passes it to DeviceControllerUtil
     * so login reaches the same host as the Retrofit calls.
     */
    private String mHost;
    /**
     * Shared by the Retrofit proxy and userLogin, so both use the same timeouts, authenticator and
     * TLS setup.
     */
    private OkHttpClient mClient;

    public WebControlPanelControllerImpl(ConnectionParameters connectionParameters,
                                         Pair<SSLSocketFactory, X509TrustManager> trustManagerPair) {
        this.mHost = "https://" + connectionParameters.getURL();
        // Connect and write give up after 10 seconds and reads after 30, which surfaces as a
        // SocketTimeoutException that the methods below map to SOCKET_TIMEOUT. OkHttp consults the
        // authenticator whenever a response comes back 401, giving it the chance to supply a
        // retried request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .authenticator(new WebAccessTokenAuthenticator());
        // With no pair, the platform's default TLS trust applies; with one, the socket factory and
        // the trust manager are installed together and must belong to each other.
        if (trustManagerPair != null) {
            builder.sslSocketFactory(trustManagerPair.first, trustManagerPair.second);
        }
        this.mClient = builder.build();

        // Mapper logic for Date conversion.
        SimpleModule module = new SimpleModule();
        // Dates in both directions go through the custom codec, so request bodies and responses
        // share one date format.
        module.addDeserializer(Date.class, new CustomDateDeserializer());
        module.addSerializer(Date.class, new CustomDateSerializer());
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(module);
        // Unknown JSON fields are ignored, so extra fields sent by the server do not break
        // decoding.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // An enum value this client does not know decodes to null instead of failing the whole
        // response, so callers must tolerate null enum fields, including status codes.
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);

        // Built once; the Jackson converter uses the mapper above for both request and response
        // bodies.
        remotedWebControllerInterface = new Retrofit.Builder()
            .baseUrl(mHost)
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .client(mClient)
            .build()
            .create(WebControllerInterface.class);
    }

    @Override
    public NCheckResponse<EnrollmentStatusView> enrollBiometric(BiometricType type, long taskId, String fileName, byte[] image, byte[] template, boolean isNotUpdateTubeliner) {
        // The token lookup and the blocking call both sit inside the try, so a failure in either
        // one is reported as a status instead of an exception.
        try {
            MultipartBody.Part bodyPart = null;
            MultipartBody.Part template_bodyPart = null;

            // A null array leaves its part null and it is handed to the interface that way; the
            // image and the template are otherwise built the same way, each with the same media
            // type and file name.
            if (image != null) {
                RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), image);
                bodyPart = MultipartBody.Part
                    .createFormData("imagefile", "test.jpg", imageBody);
            }

            if (template != null) {
                RequestBody templateBody = RequestBody.create(MediaType.parse("image/*"), template);
                template_bodyPart = MultipartBody.Part
                    .createFormData("template", "test.jpg", templateBody);
            }

            // The endpoint receives the type, the task id, both parts and a literal true as its
            // last argument.
            Call<NCheckResponse<EnrollmentStatusView>> responseCall =
                remotedWebControllerInterface.enrollbiometric(WebTokenStore.getToken(), type, taskId, bodyPart, template_bodyPart, true);

            // execute() blocks the calling thread until the response arrives or a timeout fires,
            // so on Android this must run off the main thread. body() is null for a non-2xx HTTP
            // status, so the caller can receive null instead of an ERROR response.
            return responseCall.execute().body();
        } catch (final DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "enrollBiometric device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (final SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (final ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            // Reached for anything not caught above, such as a JSON decoding failure or any other
            // IOException. The two IOException subtypes must stay ahead of this clause, or the
            // compiler rejects them as unreachable.
            LoggerUtil.log(LOG_TAG, "enrollBiometric exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.ERROR, "");
        }
    }

    @Override
    public NCheckResponse<ActionToken> generateDeviceToken(ActionTokenRequest actionTokenRequest) {
        try {
            // The request object goes to the endpoint unchanged; failures are mapped the same way
            // as in enrollBiometric.
            Call<NCheckResponse<ActionToken>> responseCall = remotedWebControllerInterface
                .generateDeviceToken(WebTokenStore.getToken(), actionTokenRequest);

            return responseCall.execute().body();
        } catch (final DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "generateDeviceToken device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (final SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (final ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "generateDeviceToken exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.ERROR, "");
        }
    }

    @Override
    public NCheckResponse<PageData<Person>> getPersons(String searchContext) {
        try {

            // -1 is passed for both numeric arguments, the same pair that getTasks and
            // getUserGroups send; searchContext is the only value the caller controls.
            Call<NCheckResponse<PageData<Person>>> greetingCall = remotedWebControllerInterface.getPersons(WebTokenStore.getToken(), -1, -1, searchContext);

            return greetingCall.execute().body();

        } catch (final DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "getPersons device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (final SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (final ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getPersons exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.ERROR, "");
        }
    }

    @Override
    public NCheckResponse<Collection<PhysicalLocation>> getPhysicalLocation(String searchContext) {
        try {
            // Unlike the paged lookups, this endpoint returns a plain Collection with no PageData
            // wrapper.
            Call<NCheckResponse<Collection<PhysicalLocation>>> greetingCall = remotedWebControllerInterface.getPhysicalLocations(WebTokenStore.getToken(), searchContext);

            return greetingCall.execute().body();
        } catch (final DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "getPhysicalLocation device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (final SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (final ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getPhysicalLocation exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.ERROR, "");
        }
    }

    @Override
    public NCheckResponse<DashBoardStatistics> getStatistics(long taskId) {
        try {
            // taskId is forwarded as given; a null body from a non-2xx reply is returned as is.
            Call<NCheckResponse<DashBoardStatistics>> responseCall =
                remotedWebControllerInterface.getStatistics(WebTokenStore.getToken(), taskId);

            return responseCall.execute().body();
        } catch (final DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "getStatistics device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (final SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (final ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getStatistics exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.ERROR, "");
        }
    }

    @Override
    public NCheckResponse<PageData<Task>> getTasks() {
        try {

            // All arguments are fixed: the -1 pair, "ASC" and null for the four remaining ones, so
            // getTasks takes no input from its caller.
            Call<NCheckResponse<PageData<Task>>> greetingCall = remotedWebControllerInterface
                .getTasks(WebTokenStore.getToken(), -1, -1, "ASC", null, null, null, null);

            return greetingCall.execute().body();

        } catch (final DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "getTasks device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (final SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (final ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getTasks exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.ERROR, "");
        }
    }

    @Override
    public NCheckResponse<NCheckUserDetailView> getUser() {
        try {
            // An empty JSON object is serialized here, so the request always carries the same
            // constant body.
            JSONObject body = new JSONObject();
            // The media type is stated explicitly because the body is a raw string, not an object
            // that passes through the Jackson converter.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());

            Call<NCheckResponse<NCheckUserDetailView>> greetingCall = remotedWebControllerInterface.getUser(WebTokenStore.getToken(), requestBody);

            NCheckResponse<NCheckUserDetailView> user = greetingCall.execute().body();

            return user;
        } catch (final DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "getUser device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (final SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (final ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getUser exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.ERROR, "");
        }
    }

    @Override
    public NCheckResponse<PageData<UserGroup>> getUserGroups(String searchContext) {
        try {
            // Four empty strings fill the arguments between the paging pair and searchContext,
            // where getTasks passes null; Retrofit sends an empty query value for "" but omits a
            // null one.
            Call<NCheckResponse<PageData<UserGroup>>> greetingCall = remotedWebControllerInterface.getgroups(WebTokenStore.getToken(), -1,-1, "", "", "" ,"" , searchContext);

            return greetingCall.execute().body();
        } catch (final DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "getUserGroups device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (final SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (final ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "getUserGroups exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.ERROR, "");
        }
    }

    /**
     * Exchanges the credentials through WebTokenStore, whose int result becomes the first value of
     * the pair, then reads the user from DataServiceOffline and wraps both in a SUCCESS response.
     * A TokenRefreshException is unwrapped so that its cause chooses the status; for example, a
     * wrapped ConnectException gives CONNECTION_FAILED.
     */
    @Override
    public NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>> loginUser(
        String userName, String password) {
        try {
            final int userId = WebTokenStore.getToken(userName, password);
            // The user comes from DataServiceOffline, not from the getUser endpoint, and is read
            // only after the token call has returned without throwing.
            NCheckResponse<NCheckUserDetailView> fullUser = DataServiceOffline.getUser();
            Pair<Integer, NCheckResponse<NCheckUserDetailView>> loginUserData =
                new Pair<>(userId, fullUser);
            return new NCheckResponse<>(loginUserData, NCheckResponseStatus.SUCCESS, "");
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "Exception on loginUser: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (Exception e) {
            // Only this branch looks at a wrapped cause. The checks run in order, so an expired
            // refresh token wins over any cause, and a cause that is neither a ConnectException
            // nor a SocketTimeoutException falls through to ERROR.
            if(e instanceof TokenRefreshException) {
                final TokenRefreshException tokenRefreshException = (TokenRefreshException)e;
                final Exception exception = tokenRefreshException.getException();
                // A refused token request is answered as the device controller answers wrong credentials.
                if(tokenRefreshException.isRefreshTokenExpired()) {
                    // The status stays SUCCESS while the pair holds 401 and no user, so callers
                    // must test the integer, not the status, to detect refused credentials.
                    return new NCheckResponse<>(new Pair<>(401, null), NCheckResponseStatus.SUCCESS, "");
                } else if(exception instanceof ConnectException) {
                    return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
                } else if(exception instanceof SocketTimeoutException) {
                    return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
                } else {
                    return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
                }
            } else {
                // Any exception other than the ones handled above ends here with ERROR and, unlike
                // the other methods, nothing is logged.
                return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
            }

        }
    }

    @Override
    public NCheckResponse<ActionToken> sendTokenByEmail(long taskId, String email){
        try {
            // taskId and email are forwarded unchanged; this method does not check the address.
            Call<NCheckResponse<ActionToken>> responseCall =
                remotedWebControllerInterface.sendTokenByEmail(WebTokenStore.getToken(), taskId, email);

            return responseCall.execute().body();
        } catch (final DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "sendTokenByEmail device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (final SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (final ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "sendTokenByEmail exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.ERROR, "");
        }
    }

    @Override
    public NCheckResponse<Boolean> switchRole(Long oldTaskId, Long oldTaskUserId, Long oldTaskSupervisorId, Long newTaskId, Long deviceId) {
        try {
            // All five ids are boxed Longs passed through as given, so a null id reaches the
            // endpoint interface untouched.
            Call<NCheckResponse<Boolean>> greetingCall = remotedWebControllerInterface.switchRole(WebTokenStore.getToken(), oldTaskId, oldTaskUserId, oldTaskSupervisorId, newTaskId, deviceId);

            return greetingCall.execute().body();
        } catch (final DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "switchRole device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (final SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (final ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "switchRole exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.ERROR, "");
        }
    }


    @Override
    public NCheckResponse<Eventlog> updateEvent(String guid, Eventlog eventlog) {
        try {
            // eventlog is serialized with the shared mapper, so its Date fields use the custom
            // serializer; guid is passed alongside it.
            Call<NCheckResponse<Eventlog>> greetingCall = remotedWebControllerInterface.updateEvent(WebTokenStore.getToken(), guid, eventlog);

            return greetingCall.execute().body();
        } catch (final DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "updateEvent device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (final SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (final ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "updateEvent exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.ERROR, "");
        }
    }

    /**
     * Saves the person, then, if the device has a registered user group, adds the saved person to
     * that group with two more calls: one counts the group's current members, and the other sends
     * that count with a one-element list holding the new person id. The follow-up is best effort:
     * its failures are only logged, and the save response is returned whatever the follow-up's
     * outcome.
     */
    @Override
    public NCheckResponse<Person> updatePerson(PersonWrapper personWrapper) {
        try {
            Call<NCheckResponse<Person>> responseCall =
                remotedWebControllerInterface.updatePerson(WebTokenStore.getToken(), personWrapper);

            NCheckResponse<Person> ncheckResponse = responseCall.execute().body();

            // Three conditions gate the follow-up: a decoded body, a SUCCESS status and a
            // registered group. DeviceSettings is read once here and again on the next line.
            if(ncheckResponse != null && ncheckResponse.getStatusCode() == NCheckResponseStatus.SUCCESS && DeviceSettings.getRegisteredUserGroup() != null) {
                long groupId = DeviceSettings.getRegisteredUserGroup().getGroupId();
                // If added successfully Get all persons in group add person to current group.
                List<Long> personIds = new ArrayList<>();
                // Only the id from the save response goes into the list, so each save adds exactly
                // one person to the group.
                personIds.add(ncheckResponse.getReturnValue().getPersonId());
                // This nested try keeps a failure in the group calls, even a timeout, from
                // replacing the successful save response with an error status.
                try {
                    // Sends the -1 pair again with ascending order by personId; the result is used
                    // only for its size.
                    Call<NCheckResponse<PageData<Person>>> personResponseCall =
                        remotedWebControllerInterface.getgroupUsers(WebTokenStore.getToken(), groupId, -1, -1, "ASC", "personId");

                    NCheckResponse<PageData<Person>> pageDataNCheckResponse = personResponseCall.execute().body();

                    if(pageDataNCheckResponse != null && pageDataNCheckResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                        // The current member count is passed with the update; for example, a group
                        // holding 12 persons sends 12 along with the single new id.
                        int size = pageDataNCheckResponse.getReturnValue().getData().size();
                        Call<NCheckResponse<UserGroup>> addPersonToGroup =
                            remotedWebControllerInterface.updategroupuser(WebTokenStore.getToken(), groupId, size, personIds);
                        NCheckResponse<UserGroup> addPersonToGroupResponse = addPersonToGroup.execute().body();

                        if(addPersonToGroupResponse != null && addPersonToGroupResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                            LoggerUtil.log(LOG_TAG, "person ( person ID:" + ncheckResponse.getReturnValue().getPersonId() + ") is added to the user group.");
                        } else {
                            // The status may be null when the server sent an enum value this
                            // client does not know, hence the separate null check before printing
                            // it.
                            LoggerUtil.log(LOG_TAG, "failed to add person person ( person ID:" + ncheckResponse.getReturnValue().getPersonId() + ") is added to the user group:" + (addPersonToGroupResponse != null && addPersonToGroupResponse.getStatusCode() != null ? addPersonToGroupResponse.getStatusCode() : "No status"));
                        }
                    } else {
                        LoggerUtil.log(LOG_TAG, "Failed to retrieve group users");
                    }
                } catch(final Exception e) {
                    LoggerUtil.log(LOG_TAG, "Exception when adding person ( person ID:" + ncheckResponse.getReturnValue().getPersonId() + ") to the user group: ", e);
                }
            }

            return ncheckResponse;
        } catch (final DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson device not registered: ", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (final SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "updatePerson io exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (final ConnectException e) {
            LoggerUtil.log(LOG_TAG, "Exception on registerEvent", e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.CONNECTION_FAILED, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "updatePerson exception: " , e);
            return new NCheckResponse<>(null,
                NCheckResponseStatus.ERROR, "");
        }

    }

    /**
     * Unlike the other methods, failures here reach the caller as declared exceptions. It reuses
     * mHost and mClient, so login shares the TLS setup and timeouts of the Retrofit calls.
     */
    @Override
    public Token userLogin(String userName , String password)  throws DeviceNotRegisteredException, ConnectException, JSONException {
        return DeviceControllerUtil.clientAuthenticateByUsernamePassword(mHost,userName,password,mClient);
    }
}
