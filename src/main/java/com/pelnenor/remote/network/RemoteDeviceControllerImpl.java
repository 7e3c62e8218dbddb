/*
 * Implements DeviceController by forwarding each call to a REST server through a Retrofit proxy
 * that the constructor builds and stores in a static field. Most methods first check that this
 * proxy exists, then run the request inside handleExceptions, which turns thrown exceptions into
 * NCheckResponse status codes instead of letting them escape. Each request carries the current
 * token from TokenStore, and on a 401 OkHttp asks AccessTokenAuthenticator to retry. Because the
 * proxy is static, the most recently constructed instance decides the server, timeouts and
 * certificate for every instance.
 */
package com.pelnenor.remote.network;

import android.util.Pair;

import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.CancelEventResponse;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceReportSummary;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.ErrorEventType;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.RegisterEventData;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncStats;
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.commonutils.bo.WorkHourGroupType;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonIdentifyView;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.controller.DeviceController;
import com.pelnenor.commonutils.store.TokenStore;
import com.pelnenor.commonutils.util.AccessTokenAuthenticator;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.remote.util.ThrowingSupplier;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class RemoteDeviceControllerImpl implements DeviceController {

	private final static String LOG_TAG = RemoteDeviceControllerImpl.class.getSimpleName();

	/**
	 * Static, so it is shared by all instances and each constructor call replaces it; the null
	 * checks below return DEVICE_NOT_REGISTERED while no instance has been constructed yet.
	 */
	private static DeviceControllerInterface deviceControllerInterface;

	/**
	 * Guards the write to stopped in stopController.
	 */
	private final Object lock = new Object();
	private boolean stopped = false;

	/**
	 * clientCertificate may be null, in which case the platform's default TLS setup is used.
	 */
	public RemoteDeviceControllerImpl(ConnectionParameters connectionParameters,
			Pair<SSLSocketFactory, X509TrustManager> clientCertificate) {
		// getURL must come without a scheme, since https is always prefixed. Retrofit's baseUrl
		// rejects a URL whose path does not end in "/", so for example "host:8443/api/" works but
		// "host:8443/api" throws here.
		String baseURL = "https://" + connectionParameters.getURL();

		// A request fails with SocketTimeoutException if connecting takes over 10 seconds or a
		// read stalls for over a minute; handleExceptions reports that as SOCKET_TIMEOUT.
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
				.connectTimeout(10,
						TimeUnit.SECONDS)
				.readTimeout(1, TimeUnit.MINUTES)
				.authenticator(new AccessTokenAuthenticator());

		if (clientCertificate != null) {
			// first is the socket factory and second the trust manager that OkHttp pairs with it.
			clientBuilder.sslSocketFactory(clientCertificate.first, clientCertificate.second);
		}
		OkHttpClient okHttpClient = clientBuilder
				.build();

		// Registering the same custom Date serializer and deserializer keeps request bodies and
		// parsed responses in one date format.
		SimpleModule module = new SimpleModule();
		module.addDeserializer(Date.class, new CustomDateDeserializer());
		module.addSerializer(Date.class, new CustomDateSerializer());
		ObjectMapper mapper = new ObjectMapper();
		mapper.registerModule(module);
		// Fields the server adds and enum constants this client does not know are ignored or read
		// as null instead of throwing. Otherwise such responses would fail to parse and come back
		// as ERROR.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(baseURL)
				.addConverterFactory(JacksonConverterFactory.create(mapper))
				.client(okHttpClient)
				.build();
		deviceControllerInterface = retrofit.create(DeviceControllerInterface.class);
	}

	/**
	 * Runs one remote call and returns its result unchanged, null included. Retrofit's body() is
	 * null for a non-2xx response, so callers can receive null. Catch order matters: the specific
	 * exceptions are tested before the final Exception, so each maps to its own status. Every
	 * error response carries a null value and an empty message.
	 */
	private <T> NCheckResponse<T> handleExceptions(String methodName, ThrowingSupplier<NCheckResponse<T>> supplier) {
		try {
			return supplier.get();
		} catch (DeviceNotRegisteredException e) {
			LoggerUtil.log(LOG_TAG, "Exception on " + methodName, e);
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		} catch (SocketTimeoutException e) {
			LoggerUtil.log(LOG_TAG, "Exception on " + methodName, e);
			return new NCheckResponse<>(null, NCheckResponseStatus.SOCKET_TIMEOUT, "");
		} catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
			LoggerUtil.log(LOG_TAG, "Exception on " + methodName, e);
			return new NCheckResponse<>(null, NCheckResponseStatus.CONNECTION_FAILED, "");
		} catch (Exception e) {
			LoggerUtil.log(LOG_TAG, "Exception on " + methodName, e);
			return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
		}
	}

	@Override
	public NCheckResponse<CancelEventResponse> cancelLastEventLog() {
		// Tries the richer cancel endpoint first. Its body is returned as-is whenever the server
		// produced one, whatever its status.
		return handleExceptions("cancelLastEventLog", () -> {
			NCheckResponse<CancelEventResponse> response = deviceControllerInterface.cancelLastEventlog(TokenStore.getToken()).execute().body();
			if (response != null) return response;

			// Fall back to cancelLastEvent, which only returns the canceled event id
			NCheckResponse<Long> cancelEventResponse = deviceControllerInterface.cancelLastEvent(TokenStore.getToken()).execute().body();
			// cancelEvent stays null unless the fallback reports SUCCESS. For example, a fallback
			// body of SUCCESS with value 42 yields a CancelEventResponse whose canceledEventlogId
			// is 42, with status SUCCESS. No body at all yields null with ERROR.
			CancelEventResponse cancelEvent = null;
			if (cancelEventResponse != null && cancelEventResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
				cancelEvent = new CancelEventResponse();
				cancelEvent.setCanceledEventlogId(cancelEventResponse.getReturnValue());
			}
			return new NCheckResponse<>(cancelEvent,
					cancelEventResponse != null ? cancelEventResponse.getStatusCode() : NCheckResponseStatus.ERROR);
		});
	}

	@Override
	public void deDuplicate() {
		LoggerUtil.log(LOG_TAG, "Not Implemented");
	}

	@Override
	public NCheckResponse<Long> deleteOldEventIdData(Date toDate) {
		return new NCheckResponse<>(null, NCheckResponseStatus.SUCCESS, "");
	}

	/**
	 * Sends one image for enrollment. When no proxy exists, it returns DEVICE_NOT_REGISTERED
	 * without touching the image.
	 */
	@Override
	public NCheckResponse<AuthenticationError> enrollBiometric(IdDataSubType type, byte[] employeeImage) {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
		return handleExceptions("enrollBiometric", () -> {
			MultipartBody.Part body = MultipartBody.Part.createFormData("imagefile", "test.jpg", RequestBody.create(MediaType.parse("image/*"), employeeImage));

			return deviceControllerInterface.enrollbiometric(TokenStore.getToken(), type, body).execute().body();
		});
	}

	@Override
	public NCheckResponse<AuthenticationError> enrollBiometricFromUnidentified(long unidentifiedId) {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
		// Enrolls from a previously recorded unidentified event, referenced only by its id.
		return handleExceptions("enrollBiometricFromUnidentified", () ->
				deviceControllerInterface.enrollbiometricFromUnidentified(TokenStore.getToken(),
						unidentifiedId).execute().body());
	}

	@Override
	public NCheckResponse<PageData<EventlogView>> findDevicePersonEvents(Person person, Date startDate, Date endDate, int page, int size) {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
		// A null person or date throws inside the supplier, so the caller gets ERROR rather than
		// an exception.
		return handleExceptions("findDevicePersonEvents", () -> {
			// The year-month-day format drops the time of day, so the range is sent as whole
			// dates.
			DateFormat dateFormat = DateUtil.getYMDFormat();
			String fromDate = dateFormat.format(startDate);
			String toDate = dateFormat.format(endDate);
			return deviceControllerInterface.findEventsUser(TokenStore.getToken(), person.getPersonId(), fromDate, toDate, page, size).execute().body();
		});
	}

	@Override
	public NCheckResponse<Map<SettingsKey, String>> getAllSettings() {
		return null;
	}

	@Override
	public NCheckResponse<List<ReportView>> getDailyWorkHourReport(String hourGroup, boolean separateByPersons, Date startDate, Date endDate) {
		return null;
	}

	@Override
	public NCheckResponse<Device> getDevice() {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
		// This method does not go through handleExceptions. Timeouts and connection failures
		// therefore also end as plain ERROR, with no distinction between them.
		try {
			return deviceControllerInterface.getDevice(TokenStore.getToken()).execute().body();
		} catch (Exception e) {
			LoggerUtil.log(LOG_TAG, "Exception on getDevice", e);
			e.printStackTrace();
		}
		return new NCheckResponse<>(null, NCheckResponseStatus.ERROR, "");
	}

	@Override
	public NCheckResponse<PageData<Person>> getDeviceGroupUsers(String groupCode) {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
		return handleExceptions("getDeviceGroupUsers", () ->
				deviceControllerInterface.getGroupUsers(TokenStore.getToken(), -1, -1, groupCode).execute().body());
	}

	@Override
	public NCheckResponse<Eventlog> getLastEvent(String groupCode) {
		return null;
	}

	@Override
	public Long getLastPendingEventTimeMillis() {
		return null;
	}

	@Override
	public Long getPendingEventLogsCount() {
		return null;
	}

	@Override
	public SyncStats getSyncStats() {
		// Answered locally without a request; both counts are always -1.
		SyncStats syncStats = new SyncStats();
		syncStats.setSyncUsers(-1);
		syncStats.setTotalUsers(-1);
		return syncStats;
	}

	@Override
	public NCheckResponse<String> getUserThumbnail(Person person) {
		// This method skips the proxy null check used elsewhere. Without a constructed controller,
		// the resulting NullPointerException is caught by handleExceptions and reported as ERROR,
		// not DEVICE_NOT_REGISTERED. It looks the person up by systemId, not personId.
		return handleExceptions("getUserThumbnail", () ->
				deviceControllerInterface.getUserThumbnail(TokenStore.getToken(), person.getSystemId()).execute().body());
	}

	@Override
	public NCheckResponse<PageData<ReportView>> getWorkedHourReport(String fromDate, String toDate, WorkHourGroupType groupType, int pageNumber, int pageSize, int shiftId) {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
		// Both dates are passed through as the caller formatted them; nothing is parsed or
		// reformatted here.
		return handleExceptions("getWorkedHourReport", () ->
				deviceControllerInterface.getWorkedHourReport(TokenStore.getToken(),
						fromDate,
						toDate,
						groupType,
						pageNumber,
						pageSize,
						shiftId).execute().body());
	}

	@Override
	public NCheckResponse<DeviceReportSummary> getWorkedHourSummery(int timezone) {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
		return handleExceptions("getWorkedHourSummery", () ->
				deviceControllerInterface.getWorkedHourSummery(TokenStore.getToken(), timezone).execute().body());
	}

	@Override
	public NCheckResponse<EventReport> guardRecordEventlog(Long eventId, Long errorEventId, long personId, EventType eventType) {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
		// eventId and errorEventId are boxed and may be null; they are forwarded as given.
		return handleExceptions("guardRecordEventlog", () ->
				deviceControllerInterface.guardRecordEventlog(TokenStore.getToken(),
						eventId,
						errorEventId,
						personId,
						eventType).execute().body());
	}

	@Override
	public NCheckResponse<Boolean> healthCheck() {
		// Starts false, so a missing proxy reports "down" without logging.
		boolean isServerUp = false;
		if (deviceControllerInterface != null) {
			try {
				// Only whether execute() throws is tested. Any HTTP response, including an error
				// status, counts as UP, and the status is SUCCESS in both cases.
				deviceControllerInterface.healthCheck().execute();
				isServerUp = true;
			} catch (Exception ignored) {
			}
			LoggerUtil.log(LOG_TAG, "Server Status: " + (isServerUp ? "UP" : "DOWN"));
		}
		return new NCheckResponse<>(isServerUp, NCheckResponseStatus.SUCCESS, "");
	}

	@Override
	public NCheckResponse<PersonIdentifyView> identifyUser(byte[] employeeImage) {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
		// Same multipart encoding as enrollBiometric. The server's identification result is
		// returned as its body.
		return handleExceptions("identifyUser", () -> {
			MultipartBody.Part body = MultipartBody.Part.createFormData("imagefile", "test.jpg", RequestBody.create(MediaType.parse("image/*"), employeeImage));
			return deviceControllerInterface.identifyUser(TokenStore.getToken(), body).execute().body();
		});
	}

	@Override
	public NCheckResponse<List<IdentifiedPersonView>> identifyUsersFromGroup(byte[] scannedImage) {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
		// Sends one scanned image and receives a list, one entry per person the server identified
		// in it.
		return handleExceptions("identifyUsersFromGroup", () -> {
			MultipartBody.Part body = MultipartBody.Part.createFormData("imagefile", "test.jpg", RequestBody.create(MediaType.parse("image/*"), scannedImage));
			return deviceControllerInterface.identifyUsersInGroup(TokenStore.getToken(), body).execute().body();
		});
	}

	@Override
	public void logAdminLogin() {

	}

	@Override
	public NCheckResponse<EventReport> recordEventlog(EventIdData eventIdData, String peripheralCode, Date eventTime,
													  double latitude, double longitude,
													  String address, long personId,
													  EventType eventType, String bypass) {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
		return handleExceptions("recordEventlog", () -> {
			// The server takes a list of id data, so the single item is wrapped. The list is
			// created inside the supplier, so every call gets its own.
			List<EventIdData> eventIdDataList = new ArrayList<>();
			eventIdDataList.add(eventIdData);
			// The zone offset is taken for the current moment, not for eventTime, and sent in
			// seconds. For example, UTC+2 gives 7,200,000 ms / 1000 = 7200. Near a daylight-saving
			// change, the offset can therefore differ from the one in force at eventTime.
			return deviceControllerInterface.recordEventlog(TokenStore.getToken(),
					personId,
					DateUtil.getYMDHMSSFormat().format(eventTime),
					TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000,
					latitude,
					longitude,
					address,
					bypass,
					eventType,
					eventIdDataList).execute().body();
		});
	}

	@Override
	public NCheckResponse<Void> recordUnidentifiedEventlog(String peripheralCode, Date eventTime, double latitude,
														   double longitude, String address,
														   byte[] errorImage, EventType eventType, String bypass,
														   Set<Eventlog.ComplianceValue> complianceStatus,
														   ErrorEventType errorEventType) {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
		return handleExceptions("recordUnidentifiedEventlog", () -> {
			// Builds the id data from the parameters. The subtype is fixed to FACE, and the
			// Peripheral holds only the given code. The record is sent as a one-element immutable
			// list.
			UnIdentifiedIdData unIdentifiedIdData = new UnIdentifiedIdData();
			unIdentifiedIdData.setIdDataSubType(IdDataSubType.FACE);
			Peripheral peripheral = new Peripheral();
			peripheral.setPeripheralCode(peripheralCode);
			unIdentifiedIdData.setPeripheral(peripheral);
			unIdentifiedIdData.setRawData(errorImage);
			unIdentifiedIdData.setComplianceValues(complianceStatus);

			return deviceControllerInterface.recordUnidentifiedEventlog(TokenStore.getToken(),
					DateUtil.getYMDHMSSFormat().format(eventTime),
					TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000,
					latitude,
					longitude,
					address,
					bypass,
					eventType,
					errorEventType,
					Collections.singletonList(unIdentifiedIdData)).execute().body();
		});
	}

	@Override
	public NCheckResponse<EventReport> registerEvent(RegisterEventData eventData) {
		// No proxy null check here. A missing proxy surfaces as ERROR through handleExceptions.
		return handleExceptions("registerEvent", () -> {
			long startTime = System.currentTimeMillis();
			Response<NCheckResponse<EventReport>> response = deviceControllerInterface.registerEvent(
					TokenStore.getToken(), eventData).execute();
			// Logs how long the request took in milliseconds, measured around execute() only.
			LoggerUtil.log(LOG_TAG, "registerEvent response: " + (System.currentTimeMillis() - startTime));

			// Any non-2xx status, for example 401 or 500 alike, is reported as
			// DEVICE_NOT_REGISTERED. Only 2xx responses pass the server's body through, and that
			// body may still be null.
			if (response.isSuccessful()) {
				return response.body();
			} else {
				return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
			}
		});
	}

	@Override
	public NCheckResponse<Void> setEventlogIdData(long eventReportID, EventIdData eventIdData) {
		return handleExceptions("setEventlogIdData", () ->
				deviceControllerInterface.setEventlogIdData(TokenStore.getToken(), eventReportID, eventIdData).execute().body());
	}

	@Override
	public NCheckResponse<Void> setUnIdentifiedIdData(long eventReportID, UnIdentifiedIdData unIdentifiedIdData) {
		return handleExceptions("setUnIdentifiedIdData", () ->
				deviceControllerInterface.setUnIdentifiedIdData(TokenStore.getToken(), eventReportID, unIdentifiedIdData).execute().body());
	}

	@Override
	public void stopController() {
		// The write happens under lock so that any thread later reading stopped under the same
		// lock sees it.
		synchronized (lock) {
			stopped = true;
		}
	}

	@Override
	public NCheckResponse<DeviceView> updateDevice(Device device) {
		// Same status mapping as registerEvent: a successful response returns its body, and every
		// other HTTP status becomes DEVICE_NOT_REGISTERED.
		return handleExceptions("updateDevice", () -> {
			Response<NCheckResponse<DeviceView>> response = deviceControllerInterface.updateDevice(TokenStore.getToken(), device).execute();
			if (response.isSuccessful()) {
				return response.body();
			} else {
				return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
			}

		});
	}

	@Override
	public NCheckResponse<NCheckUserDetailView> verifyToken(String accessToken) {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}

		// Sends both the stored token and the given accessToken through the proxy's two-string
		// enrollbiometric method. The server's user detail view comes back as the body.
		return handleExceptions("verifyToken", () ->
				deviceControllerInterface.enrollbiometric(TokenStore.getToken(), accessToken).execute().body());
	}

	@Override
	public NCheckResponse<EnrollmentStatusView> enrollBiometric(long personId, BiometricType biometricType, byte[] firstImage, byte[] secondImage, boolean duplicateCheck, String token) {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
		// Either image may be null, leaving its part null. When both are present, they go out
		// under the same form name "imagefile". The duplicateCheck flag and token are forwarded
		// unchanged.
		return handleExceptions("enrollBiometric", () -> {
			MultipartBody.Part body = null;
			if (firstImage != null) {
				body = MultipartBody.Part.createFormData("imagefile", "test.jpg", RequestBody.create(MediaType.parse("image/*"), firstImage));
			}
			MultipartBody.Part body1 = null;
			if (secondImage != null) {
				body1 = MultipartBody.Part.createFormData("imagefile", "test.jpg", RequestBody.create(MediaType.parse("image/*"), secondImage));
			}
			return deviceControllerInterface.enrollbiometric(TokenStore.getToken(), personId, biometricType,
					body, body1, duplicateCheck, token).execute().body();
		});
	}

	@Override
	public NCheckResponse<AuthenticationError> enrollBiometric(IdDataSubType idDataSubType,
															   byte[] firstImage,
															   byte[] secondImage, String imageName) {
		if (deviceControllerInterface == null) {
			return new NCheckResponse<>(null, NCheckResponseStatus.DEVICE_NOT_REGISTERED, "");
		}
		// Builds the two optional parts exactly as the personId overload does, then sends them
		// with the subtype only.
		return handleExceptions("enrollBiometric", () -> {
			MultipartBody.Part body = null;
			if (firstImage != null) {
				body = MultipartBody.Part.createFormData("imagefile", "test.jpg", RequestBody.create(MediaType.parse("image/*"), firstImage));
			}
			MultipartBody.Part body1 = null;
			if (secondImage != null) {
				body1 = MultipartBody.Part.createFormData("imagefile", "test.jpg", RequestBody.create(MediaType.parse("image/*"), secondImage));
			}
			return deviceControllerInterface.enrollbiometric(TokenStore.getToken(), idDataSubType,
					body, body1).execute().body();
		});
	}

}
