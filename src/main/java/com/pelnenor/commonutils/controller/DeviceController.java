/*
 * Declares the device-side operations: device and settings access, action token checks, biometric
 * enrollment, identification against stored templates, and event recording and lookup. It also
 * covers work-hour reports, cleanup of old data, sync counters and shutting the controller down.
 * Most calls return NCheckResponse, so status travels with the payload. The exceptions are the
 * counters, getSyncStats and the void calls, which return raw values or nothing.
 */
package com.pelnenor.commonutils.controller;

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
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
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
import com.pelnenor.commonutils.view.ReportView;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface DeviceController {

    NCheckResponse<DeviceView> updateDevice(Device device);

    void deDuplicate();

    NCheckResponse<NCheckUserDetailView> verifyToken(String actionToken);

    NCheckResponse<Device> getDevice();

    /**
     * Three enrollBiometric overloads exist. This one takes a person id and biometric type and
     * returns an enrollment status view, while the other two take an id data subtype and return an
     * AuthenticationError response.
     */
    NCheckResponse<EnrollmentStatusView> enrollBiometric(long personId, BiometricType biometricType, byte[] imageData, byte[] templateData, boolean secretFlag, String fileName);

    NCheckResponse<AuthenticationError> enrollBiometric(IdDataSubType idDataType, byte[] data);

    /**
     * Extends the two-argument overload with a mugshot image and a registration credential string.
     */
    NCheckResponse<AuthenticationError> enrollBiometric(IdDataSubType idDataType, byte[] data, byte[] mugshotImage, String registrationCredential);

    /**
     * Enrolls from a stored unidentified record, referenced only by its id.
     */
    NCheckResponse<AuthenticationError> enrollBiometricFromUnidentified(long unidentifiedId);

    /**
     * Returns a list of matches for one template, whereas identifyUser returns a single identify
     * view.
     */
    NCheckResponse<List<IdentifiedPersonView>> identifyUsersFromGroup(byte[] template);

    NCheckResponse<PersonIdentifyView> identifyUser(byte[] template);
    /**
     * Records an event from group, person and organization ids alone, with no biometric, GPS or
     * file data.
     */
    NCheckResponse<EventReport> guardRecordEventlog(Long userGroupId, Long personId, long orgId, EventType eventType);
    /**
     * Takes GPS coordinates as primitive doubles and the GPS time as a Date, together with the
     * address name and file name of the capture.
     */
    NCheckResponse<EventReport> recordEventlog(EventIdData eventIdData, String addressName, Date gpsTime, double userGPSLatitude, double userGPSLongitude, String fileName, long orgId, EventType eventType, String note);
    /**
     * Returns no payload. Unlike recordEventlog it takes raw image bytes, a face file path,
     * compliance values and an error type instead of EventIdData.
     */
    NCheckResponse<Void> recordUnidentifiedEventlog(String addressName, Date gpsTime, double userGPSLatitude, double userGPSLongitude, String faceFilePath, byte[] employeeImageByte, EventType eventType, String note, Set<Eventlog.ComplianceValue> complianceValues, ErrorEventType errorType);
    /**
     * Attaches id data to an existing event log row identified by its id.
     */
    NCheckResponse<Void> setEventlogIdData(long eventlogId, EventIdData eventIdData);
    /**
     * The result is paged by startIndex and limit over the given date range for one person.
     */
    NCheckResponse<PageData<EventlogView>> findDevicePersonEvents(Person user, Date startDate, Date endDate, int startIndex, int limit);
    /**
     * Measure the server responsiveness
     *
     * @return whether the server responded
     */
    NCheckResponse<Boolean> healthCheck();

    /**
     * Both pending-event queries return boxed Long values directly rather than wrapped in
     * NCheckResponse.
     */
    Long getPendingEventLogsCount();

    Long getLastPendingEventTimeMillis();

    void logAdminLogin();

    NCheckResponse<String> getUserThumbnail(Person user);

    /**
     * Takes a cut-off date and answers with a Long count in the response.
     */
    NCheckResponse<Long> deleteOldEventIdData(Date onBefore);

    /**
     * Takes a file name and an archived flag alongside the start and end dates.
     */
    NCheckResponse<List<ReportView>> getDailyWorkHourReport(String file, boolean archived, Date startDate, Date date);

    /**
     * The summary is chosen by an int work-hour index, the same parameter that getWorkedHourReport
     * takes.
     */
    NCheckResponse<DeviceReportSummary> getWorkedHourSummery(int workHourIndex);

    NCheckResponse<Void> setUnIdentifiedIdData(long eventLogId, UnIdentifiedIdData identifiedIdDataResultAsync);

    /**
     * The dates here are Strings, unlike the Date parameters used elsewhere. The result is paged
     * by startIndex and limit and grouped by a WorkHourGroupType.
     */
    NCheckResponse<PageData<ReportView>> getWorkedHourReport(String startDate, String endDate, WorkHourGroupType workHourGroupType, int startIndex, int limit, int workHourIndex);

    /**
     * Takes no arguments; the response carries a CancelEventResponse describing the outcome.
     */
    NCheckResponse<CancelEventResponse> cancelLastEventLog();

    SyncStats getSyncStats();

    NCheckResponse<PageData<Person>> getDeviceGroupUsers(String searchText);

    NCheckResponse<Map<SettingsKey, String>> getAllSettings();

    NCheckResponse<EventReport> registerEvent(RegisterEventData registerEventData);
    /**
     * Looks up a person by a String id, whereas most other methods take ids as long.
     */
    NCheckResponse<Eventlog> getLastEvent(String personId);

    /**
     * A void method with no arguments, named for stopping this controller.
     */
    void stopController();
}
