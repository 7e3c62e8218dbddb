/*
 * Static client for the server's device-controller API: initialize builds one shared Retrofit
 * proxy over an OkHttp client (with custom SSL when SSLUtil supplies it) and hands the same server
 * URL, credentials and SSL pair to TokenStore. Every request method then checks that the proxy
 * exists, takes a token from TokenStore, runs the call synchronously with execute(), and turns
 * failures into an NCheckResponse whose status is DEVICE_NOT_REGISTERED, ERROR or SOCKET_TIMEOUT.
 * All state lives in static fields, so initialize must succeed before any request method is
 * useful; until then each of them returns DEVICE_NOT_REGISTERED. Because the calls block, each one
 * can hold its thread for up to the connect timeout plus the read timeout.
 */
package com.pelnenor.ncheckcloud.logic.communication;

import android.content.Context;
import android.util.Pair;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.ErrorEventType;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.RegisterEventData;
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.commonutils.bo.WorkHourGroupType;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.store.TokenStore;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.registrationutils.network.DeviceControllerUtil;
import com.pelnenor.remote.network.DeviceControllerInterface;

import java.io.IOException;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.PublicKey;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import lombok.SneakyThrows;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Abstract with only static members, so it is used through its static methods and never as an
 * instance.
 */
public abstract class DataService {

	private static final String LOG_TAG = DataService.class.getSimpleName();
    /**
     * Limits how long opening the TCP/TLS connection may take; 5 * 1000 = 5000 ms.
     */
    private static final int CONNECTION_TIMEOUT = 5 * 1000; // 5 secs
    /**
     * Limits the wait for data on an open connection; 60 * 1000 = 60000 ms. This much longer limit
     * covers slow server work such as image uploads.
     */
    private static final int READ_TIMEOUT = 60 * 1000; // 60 secs
    /**
     * Format template: %s takes the scheme-qualified host, so the result is that host followed by
     * /oauth/token.
     */
    private static final String TOKEN_SERVER_URL = "%s/oauth/token";
    private static String clientToken;

    /**
     * Host and credentials stay null until initialize gets non-null parameters with a non-empty
     * URL, and each later successful initialize replaces them.
     */
    private static String host;
    private static String username;
    private static String password;
    /**
     * Shared Retrofit proxy. Its nullness is the single test every request method uses to decide
     * whether to report DEVICE_NOT_REGISTERED.
     */
    private static DeviceControllerInterface deviceControllerInterface;

	/**
	 * With null parameters, or with a URL of length zero, nothing is changed, so any earlier
	 * configuration stays active. Otherwise host, credentials, the proxy and the TokenStore setup
	 * are all rebuilt from the new values.
	 */
	public static void initialize(Context context, ConnectionParameters connectionParameters) {
        if (connectionParameters != null) {
			// The SSL pair is built before the URL check, so the SSLUtil call still runs even when
			// the method then returns early because the URL is empty.
			Pair<SSLSocketFactory, X509TrustManager> ssl = SSLUtil.getSslForTrustedSites(false, AppSettings.getPublicKey(context), AppSettings.getCertificateSignatures(context));
            if (connectionParameters.getURL().length() == 0) {
                return;
            }
            host = "https://" + connectionParameters.getURL();
            username = connectionParameters.getDeviceUsername();
            password = connectionParameters.getDevicePassword();
            // Both timeouts are set in milliseconds from the constants above.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
            // If SSLUtil returns null, the builder keeps OkHttp's default TLS setup instead of the
            // custom socket factory and trust manager.
            if (ssl != null) {
				builder.sslSocketFactory(ssl.first, ssl.second);
			}
			// TokenStore gets the same URL, credentials and SSL pair, so token requests go through
			// the same trust configuration as the API calls that later use those tokens.
			TokenStore.initialize("https://" + connectionParameters.getURL(), connectionParameters.getDeviceUsername(), connectionParameters.getDevicePassword(), ssl);
            final OkHttpClient client = builder.build();
            // A custom serializer and deserializer are registered for Date, so dates are written
            // and read in one format in both request and response bodies.
            final SimpleModule jacksonBuilder =  new SimpleModule();
            jacksonBuilder.addDeserializer(Date.class, new CustomDateDeserializer());
            jacksonBuilder.addSerializer(Date.class, new CustomDateSerializer());
            ObjectMapper mapper = new ObjectMapper();
            mapper.registerModule(jacksonBuilder);
            // Unknown JSON properties are ignored and unknown enum constants are read as null. A
            // server that adds fields or enum values therefore does not break parsing, but callers
            // can receive null enum fields.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);

            // The proxy's base URL is the https host built above, and the proxy shares the
            // configured client and mapper.
            deviceControllerInterface = new Retrofit.Builder().baseUrl(host)
                    .addConverterFactory(JacksonConverterFactory.create(mapper))
                    .client(client)
                    .build()
                    .create(DeviceControllerInterface.class);
            // Cleared on every successful initialize, so no value from a previous configuration
            // stays in this field.
            clientToken = null;
        }
    }

    /**
     * Authenticate device and get device info
     *
     * @param host                  server url without scheme
     * @param authenticationDevice  device to use for authentication
     * @param clientTokenStr        client token
     * @param publicKey             trusted public key, or null to use no custom SSL setup
     * @param certificateSignatures trusted certificate signatures
     * @return device data
     */
    @SneakyThrows
    public static NCheckResponse<DeviceView> registerByTokenView(String host, Device authenticationDevice, String clientTokenStr, PublicKey publicKey,
																HashMap<BigInteger, byte[]> certificateSignatures) {

    	// Stays null when no public key is given, which leaves custom SSL out of this request.
    	// This method works only from its parameters and never reads the static fields, so it can
    	// run before initialize.
    	Pair<SSLSocketFactory, X509TrustManager> ssl = null;
		if (publicKey != null) {
			ssl = SSLUtil.getSslForTrustedSites(false, publicKey, certificateSignatures);
		}
    	return DeviceControllerUtil.registerByTokenView("https://" + host, authenticationDevice, clientTokenStr, ssl);
    }

    /**
     * Get the device data for the authenticated device
     *
     * @return device object
     */
    public static NCheckResponse<Device> getDevice() {
        if (deviceControllerInterface == null) {
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        }
        try {
            // This method catches every Exception, so a token failure here is reported as ERROR,
            // not DEVICE_NOT_REGISTERED. The body is returned unchecked, so a non-2xx reply yields
            // null.
            return deviceControllerInterface.getDevice(TokenStore.getToken()).execute().body();
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on getDevice", e);
        }
        return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
    }

    /**
     * Finds event logs for a person within a date range, by page
     *
     * @param person    person whose events are searched
     * @param limitFrom start date
     * @param limitTo   end date
     * @param page      page number
     * @param pageSize  page size
     * @return page of events, or a response with DEVICE_NOT_REGISTERED or ERROR status
     */
    public static NCheckResponse<PageData<EventlogView>> findDevicePersonEvents(Person person, Date limitFrom, Date limitTo, int page, int pageSize) {
        if (deviceControllerInterface == null) {
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        }

        try {
            // The person must be non-null. Both date bounds go through the same DateUtil formatter
            // and are sent as strings, and page and pageSize are passed on unchanged. The reply
            // goes through handleNetworkResponse, so a missing body becomes ERROR instead of null.
            return handleNetworkResponse(deviceControllerInterface.findEventsUser(
            		TokenStore.getToken(), 
            		person.getPersonId(), 
            		DateUtil.getYMDFormat().format(limitFrom), 
            		DateUtil.getYMDFormat().format(limitTo), 
            		page, 
            		pageSize).execute());
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "Exception on find device person events", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (IOException e) {
            LoggerUtil.log(LOG_TAG, "Exception on find device person events", e);
        }
        return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
    }

    /**
     * Normalizes a Retrofit response. A null response or a null body (Retrofit leaves the body
     * null for non-2xx replies) becomes a new ERROR response, after the HTTP code is logged. Any
     * body that is present is returned as is, even if its own status marks a failure.
     */
    public static <T> NCheckResponse<T> handleNetworkResponse(Response<NCheckResponse<T>> response) {
        if (response == null) {
            LoggerUtil.log(LOG_TAG, "Empty response body");
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        } else if (response.body() == null) {
            LoggerUtil.log(LOG_TAG, "Empty response body" + "   Status: " + response.code());
            if (response.errorBody() != null) {
                LoggerUtil.log(LOG_TAG, "Error: " + response.errorBody().toString());
            }
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }
        return response.body();
    }

    /**
     * Enroll biometric data of the given sub type from the given image
     *
     * @param subType biometric sub type
     * @param data    image data
     */
    public static NCheckResponse<AuthenticationError> enrollBiometric(IdDataSubType subType, byte[] data) {
        // Here the proxy check wraps the request, and the else branch handles the case where
        // initialize has not run.
        if (deviceControllerInterface != null) {
            try {
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), data);
                MultipartBody.Part body = MultipartBody.Part.createFormData("imagefile", "test.jpg", requestBody);
                // Unlike the methods that use handleNetworkResponse, the body is returned
                // directly, so an HTTP error reply gives the caller null.
                return deviceControllerInterface.enrollbiometric(TokenStore.getToken(), subType, body).execute().body();
            } catch (DeviceNotRegisteredException e) {
                LoggerUtil.log(LOG_TAG, "Exception on enroll biometric", e);
                e.printStackTrace();
                return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
            } catch (IOException e) {
                LoggerUtil.log(LOG_TAG, "Exception on enroll biometric", e);
            }
        } else {
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        }
        // Reached only after an IOException has been logged.
        return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
    }
    
    /**
     * Sends only the id of an existing unidentified record with the token, and no image data.
     * Errors map the same way as in enrollBiometric.
     */
    public static NCheckResponse<AuthenticationError> enrollBiometricFromUnidentified(long unIdentifiedId) {
    	if (deviceControllerInterface == null) {
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        }
    	
    	try {
	    	return deviceControllerInterface.enrollbiometricFromUnidentified(TokenStore.getToken(), unIdentifiedId).execute().body();
	    } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "Exception on enroll biometric", e);
            e.printStackTrace();
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
	    } catch (IOException e) {
	        LoggerUtil.log(LOG_TAG, "Exception on enroll biometric", e);
        }
	    return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
    }

    /**
     * Get thumbnail data from server
     *
     * @param user person whose thumbnail is requested
     * @return thumbnail data
     */
    public static NCheckResponse<String> getUserThumbnail(Person user) {
        if (deviceControllerInterface != null) {
            try {
                // The thumbnail is looked up by the person's system id, not by the person id, so
                // user must be non-null.
                return deviceControllerInterface.getUserThumbnail(TokenStore.getToken(), user.getSystemId()).execute().body();
            } catch (DeviceNotRegisteredException e) {
                LoggerUtil.log(LOG_TAG, "Exception on get user thumbnail data", e);
                return new NCheckResponse<String>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
            } catch (IOException e) {
                LoggerUtil.log(LOG_TAG, "Exception on get user thumbnail data", e);
            }
        } else {
        	 return new NCheckResponse<String>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        }
        return new NCheckResponse<String>(null, NCheckResponseStatus.ERROR, "");
    }

    /**
     * Get worked hour report from server
     *
     * @param groupType grouping of the report
     * @return page of report rows
     */
    public static NCheckResponse<PageData<ReportView>> getWorkedHourReport(String startDate, String endDate, WorkHourGroupType groupType, int page, int pageSize, int sortOrder) {
        if (deviceControllerInterface != null) {
            try {
                // The date strings are forwarded untouched, so the caller must format them. The
                // log messages in both catch blocks below reuse the thumbnail wording.
                return deviceControllerInterface.getWorkedHourReport(TokenStore.getToken(), startDate, endDate, groupType, page, pageSize, sortOrder).execute().body();
            } catch (DeviceNotRegisteredException e) {
                LoggerUtil.log(LOG_TAG, "Exception on get user thumbnail data", e);
                return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
            } catch (IOException e) {
                LoggerUtil.log(LOG_TAG, "Exception on get user thumbnail data", e);
            }
        } else {
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        }
        return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
    }

    /**
     * Get all users from the device's group
     *
     * @return page of users
     */
    public static NCheckResponse<PageData<Person>> getDeviceGroupUsers() {
        if (deviceControllerInterface != null) {
            try {
                // Fixed arguments -1, -1 and null go in place of the paging and filter values, so
                // callers cannot choose a page here. IOException is only printed, then ERROR is
                // returned after the block.
                return deviceControllerInterface.getGroupUsers(TokenStore.getToken(), -1, -1, null).execute().body();
            } catch (DeviceNotRegisteredException e) {
                return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        }
        return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
    }

    /**
     * Send a raw image to the server for the purpose of user identification
     * from the device's group
     *
     * @param imageData image data
     * @return identified persons
     */
    public static NCheckResponse<List<IdentifiedPersonView>> identifyUsersFromGroup(byte[] imageData) {
        // The multipart body is built outside the try, so any exception from building it is not
        // turned into a response status here.
        if (deviceControllerInterface != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), imageData);
            MultipartBody.Part faceData = MultipartBody.Part.createFormData("imagefile", "test.jpg", requestBody);
            try {
                // An IOException returns ERROR directly, and falling through to the end of the
                // method happens only when the proxy is null.
                return deviceControllerInterface.identifyUsersInGroup(TokenStore.getToken(), faceData).execute().body();
            } catch (DeviceNotRegisteredException e) {
                LoggerUtil.log(LOG_TAG, "Exception on identify user from group", e);
                return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
            } catch (IOException e) {
                LoggerUtil.log(LOG_TAG, "Exception on identify user from group", e);
                return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
            }
        }
        return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
    }

    /**
     * Register the event to the server
     *
     * @param registerEventData event data
     * @return event report
     */
    public static NCheckResponse<EventReport> registerEvent(RegisterEventData registerEventData) {
        if (deviceControllerInterface == null) {
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        }
        try {
            // Measures the wall-clock time of the whole round trip for the log; for example, a
            // start at 1000 ms and an end at 1350 ms logs 350.
            long time1 = System.currentTimeMillis();
            // Uses handleNetworkResponse, so an HTTP error reply becomes ERROR rather than null.
            NCheckResponse<EventReport> eventReportNCheckResponse = handleNetworkResponse(deviceControllerInterface.registerEvent(TokenStore.getToken(), registerEventData).execute());
            long time2 = System.currentTimeMillis();
            long time3 = time2 - time1;
            LoggerUtil.log(LOG_TAG, "Time takes to registerevent: " + time3);
            return eventReportNCheckResponse;
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "Exception on register event", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (ConnectException | SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "Exception on register event", e);
            // Connection refusal and socket timeouts are both IOException subclasses, and both map
            // to SOCKET_TIMEOUT. They must be caught before the general Exception handler below,
            // or they would be reported as ERROR.
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on register event", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }
    }

    /**
     * Sends only the token, and the Long in the reply is whatever the server put in the body.
     * Error mapping and its log wording match registerEvent.
     */
    public static NCheckResponse<Long> cancelLastEvent() {
        if (deviceControllerInterface == null) {
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        }
        try {
            Response<NCheckResponse<Long>> response = deviceControllerInterface.cancelLastEvent(TokenStore.getToken()).execute();
            return handleNetworkResponse(response);
        } catch (DeviceNotRegisteredException e) {
            LoggerUtil.log(LOG_TAG, "Exception on register event", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        } catch (ConnectException | SocketTimeoutException e) {
            LoggerUtil.log(LOG_TAG, "Exception on register event", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on register event", e);
            return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
        }
    }

    /**
     * Upload id data for an event
     *
     * @param eventlogId  event log id
     * @param eventIdData id data to upload
     */
    public static NCheckResponse<Void> setEventlogIdData(long eventlogId, EventIdData eventIdData) {
        if (deviceControllerInterface != null) {
            try {
                // The body is returned as is, so a non-2xx reply yields null. Here IOException
                // returns ERROR directly instead of falling through.
                return deviceControllerInterface.setEventlogIdData(TokenStore.getToken(), eventlogId, eventIdData).execute().body();
            } catch (DeviceNotRegisteredException e) {
                LoggerUtil.log(LOG_TAG, "Exception on set event log data", e);
                return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
            } catch (IOException e) {
                LoggerUtil.log(LOG_TAG, "Exception on set event log data", e);
                return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
            }
        } else {
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        }
    }

    /**
     * The eventlogId argument goes to the server unchanged along with the unidentified data, and
     * the error mapping matches setEventlogIdData.
     */
    public static NCheckResponse<Void> setUnIdentifiedIdData(long eventlogId, UnIdentifiedIdData unIdentifiedIdData) {
        if (deviceControllerInterface != null) {
            try {
                return deviceControllerInterface.setUnIdentifiedIdData(TokenStore.getToken(), eventlogId, unIdentifiedIdData).execute().body();
            } catch (DeviceNotRegisteredException e) {
                LoggerUtil.log(LOG_TAG, "Failed to upload unidentified data", e);
                return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
            } catch (IOException e) {
                LoggerUtil.log(LOG_TAG, "Failed to upload unidentified data", e);
                return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
            }
        }
        return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
    }

    /**
     * Logs an event with a face image to the server
     *
     * @param deviceId  device id
     * @param eventTime event time
     * @param lat       latitude
     * @param longi     longitude
     * @param address   address
     * @param id        id sent with the event
     * @return event report
     */
    public static NCheckResponse<EventReport> recordEventlog(String deviceId, Date eventTime, double lat, double longi, String address, long id, byte[] faceImage, EventType eventType, String notes) {
        if (deviceControllerInterface != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), faceImage);
            MultipartBody.Part faceData = MultipartBody.Part.createFormData("imagefile", "test.jpg", requestBody);

            try {
                // The time zone offset is the default zone's offset in milliseconds, divided by
                // 1000 into seconds, so UTC+2 gives 7200000 / 1000 = 7200. It is taken at the
                // current instant, not at eventTime, and it includes daylight saving in effect
                // now.
                return deviceControllerInterface.recordEventlog(
                        TokenStore.getToken(),
                        deviceId,
                        id,
                        DateUtil.getYMDHMSSFormat().format(eventTime),
                        (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000), // timezone offset in seconds
                        lat,
                        longi,
                        address,
                        notes,
                        IdDataSubType.FACE,
                        eventType,
                        faceData)
                        .execute().body();
            } catch (DeviceNotRegisteredException e) {
                return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
            } catch (IOException e) {
                LoggerUtil.log(LOG_TAG, "Exception on record event log", e);
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Exception on record event log", e);
            }
        } else {
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        }
        // Reached after an IOException or any other Exception has been logged. A
        // DeviceNotRegisteredException returns early without logging.
        return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
    }

    /**
     * No multipart part is built here; the face bytes travel inside the data object, together with
     * the faceExtraction string and the fixed UNIDENTIFIED error type.
     */
    public static NCheckResponse<Void> recordUnidentifiedEventlog(String peripheralCode, Date eventTime, double lat, double longi, String address, byte[] faceImage, EventType eventType, String faceExtraction) {
        if (deviceControllerInterface != null) {
            // Builds one FACE entry whose peripheral carries only the given code, and it is sent
            // as a one-element list.
            UnIdentifiedIdData unIdentifiedIdData = new UnIdentifiedIdData();
            unIdentifiedIdData.setIdDataSubType(IdDataSubType.FACE);
            Peripheral peripheral = new Peripheral();
            peripheral.setPeripheralCode(peripheralCode);
            unIdentifiedIdData.setPeripheral(peripheral);

            unIdentifiedIdData.setRawData(faceImage);

            try {
                // The time and time zone fields are formatted the same way as in recordEventlog,
                // so both endpoints receive matching values.
                return deviceControllerInterface.recordUnidentifiedEventlog(
                        TokenStore.getToken(),
                        DateUtil.getYMDHMSSFormat().format(eventTime),
                        (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000), // timezone offset in seconds
                        lat,
                        longi,
                        address,
                        faceExtraction,
                        eventType,
                        ErrorEventType.UNIDENTIFIED,
                        Collections.singletonList(unIdentifiedIdData))
                        .execute().body();
            } catch (DeviceNotRegisteredException e) {
                return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
            } catch (IOException e) {
                LoggerUtil.log(LOG_TAG, "Exception on record event log", e);
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Exception on record event log", e);
            }
        } else {
            return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
        }
        return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
    }

    @SneakyThrows
    public static NCheckResponse<DeviceView> updateDevice(Device device) {
		if (deviceControllerInterface != null) {
			Response<NCheckResponse<DeviceView>> response;
			// Defaults to DEVICE_NOT_REGISTERED, so an unsuccessful HTTP reply and every non-SSL
			// exception are both reported with that status, not ERROR.
			NCheckResponse<DeviceView> result = new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
			try {
				response = deviceControllerInterface.updateDevice(TokenStore.getToken(), device).execute();
				// Only 2xx replies replace the default, and even then the body may be null if the
				// server sent none.
				if (response.isSuccessful()) {
					result = response.body();
				}
			} catch (SSLHandshakeException ex) {
				// TLS handshake failures are rethrown, not mapped to a status, so callers can tell
				// a trust problem apart from other failures.
				throw ex;
			} catch (Exception ex) {
				LoggerUtil.log(LOG_TAG, "Exception on update device: ", ex);
				// Every other exception is logged and yields the DEVICE_NOT_REGISTERED default.
				return result;
			}
			return result;
		} else {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
	}
}
