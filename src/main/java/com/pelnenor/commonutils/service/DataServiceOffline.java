/*
 * Static facade that routes data operations to two controllers supplied through initialize. Login,
 * role, location, user, group, statistics, task, person, token, event-update and person-update
 * calls go to the ControlPanelController. Thumbnail, device sync, identification, event logging,
 * enrollment and report calls go to the DeviceController. initialize must run before any
 * forwarding method, because the controller fields are set nowhere else except setControlPanel.
 * The stored version name is read only by syncDevice.
 */
package com.pelnenor.commonutils.service;

import android.util.Pair;

import com.pelnenor.commonutils.bo.ActionToken;
import com.pelnenor.commonutils.bo.ActionTokenRequest;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.CancelEventResponse;
import com.pelnenor.commonutils.bo.DashBoardStatistics;
import com.pelnenor.commonutils.bo.Device;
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
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.RegisterEventData;
import com.pelnenor.commonutils.bo.SyncStats;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonWrapper;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.controller.ControlPanelController;
import com.pelnenor.commonutils.controller.DeviceController;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.view.ReportView;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The DataServiceOffline class provides static methods that delegate data service
 * operations to the ControlPanelController and DeviceController.
 */
public class DataServiceOffline {
    /**
     * Target of the control-panel calls; it is set by initialize and can later be swapped through
     * setControlPanel.
     */
    private static ControlPanelController mControlPanelController;
    /**
     * Target of the device-side calls; only initialize sets it.
     */
    private static DeviceController mDeviceController;
    /**
     * Only isOfflineControlPanel reads this flag, so its value never changes which controller a
     * call is sent to.
     */
    private static boolean isOfflineWebControlPanel;
    /**
     * Version name that syncDevice passes to DeviceSettings.getDevice.
     */
    private static String mVersionName;

    /**
     * Calling this again overwrites all four fields, so the last call wins for both controllers
     * and the flag.
     */
    public static void initialize(String versionName, DeviceController deviceController, ControlPanelController controlPanelController, boolean isWebControlPanel) {
        mControlPanelController = controlPanelController;
        mDeviceController = deviceController;
        mVersionName = versionName;
        isOfflineWebControlPanel = isWebControlPanel;
    }

    /**
     * Returns whether an offline web control panel is used, as set in initialize.
     *
     * @return true if the control panel is offline, false otherwise.
     */
    public static boolean isOfflineControlPanel() {
        return isOfflineWebControlPanel;
    }

    // <editor-fold defaultstate="collapsed" desc="Methods to call Online Server methods">
    public static NCheckResponse<Pair<Integer, NCheckResponse<NCheckUserDetailView>>> loginUser(String authKey, String authValue) {
        return mControlPanelController.loginUser(authKey, authValue);
    }

    public static NCheckResponse<Boolean> switchRole(Long orgId, Long roleId, Long adminLevel, Long operatorLevel, Long selfServiceLevel) {
        return mControlPanelController.switchRole(orgId, roleId, adminLevel, operatorLevel, selfServiceLevel);
    }

    public static NCheckResponse<Collection<PhysicalLocation>> getPhysicalLocation(String Id) {
        return mControlPanelController.getPhysicalLocation(Id);
    }

    public static NCheckResponse<Collection<PhysicalLocation>> getPhysicalLocations(String Id) {
        // Calls the same controller method with the same id as getPhysicalLocation above, so both
        // return the same result.
        return mControlPanelController.getPhysicalLocation(Id);
    }

    public static NCheckResponse<NCheckUserDetailView> getUser() {
        return mControlPanelController.getUser();
    }

    public static NCheckResponse<PageData<UserGroup>> getUserGroups(String searchTerm) {
        return mControlPanelController.getUserGroups(searchTerm);
    }

    public static NCheckResponse<DashBoardStatistics> getDashBoardStatistics(long orgId) {
        // The dashboard call maps to the controller's getStatistics, with orgId passed as given.
        return mControlPanelController.getStatistics(orgId);
    }

    public static NCheckResponse<PageData<Task>> getTasks() {
        return mControlPanelController.getTasks();
    }

    public static NCheckResponse<PageData<Person>> getPersons(String searchTerm) {
        return mControlPanelController.getPersons(searchTerm);
    }

    public static NCheckResponse<ActionToken> generateDeviceToken(ActionTokenRequest request) {
        return mControlPanelController.generateDeviceToken(request);
    }

    public static NCheckResponse<ActionToken> sendTokenByEmail(long teamId, String email) {
        return mControlPanelController.sendTokenByEmail(teamId, email);
    }

    // </editor-fold>
    public static NCheckResponse<Eventlog> updateEvent(String eventId, Eventlog eventlog) {
        return mControlPanelController.updateEvent(eventId, eventlog);
    }

    public static NCheckResponse<Person> updateUser(PersonWrapper personWrapper) {
        // Maps to updatePerson on the control panel controller, passing the PersonWrapper
        // directly.
        return mControlPanelController.updatePerson(personWrapper);
    }

    public static NCheckResponse<EnrollmentStatusView> enrollBiometric(BiometricType biometricType, long person_id, String subType, byte[] right, byte[] left, boolean overwriteExisting) {
        // This overload takes a BiometricType and a numeric person id and goes to the control
        // panel controller. The overload further down takes an IdDataSubType and a userId string
        // and goes to the device controller.
        return mControlPanelController.enrollBiometric(biometricType, person_id, subType, right, left, overwriteExisting);
    }

    // <editor-fold defaultstate="collapsed" desc="Methods to call Device Services">
    public static void setControlPanel(ControlPanelController controlPanelController) {
        // Replaces only the control panel controller and leaves the device controller, version
        // name and offline flag as initialize set them.
        mControlPanelController = controlPanelController;
    }

    public static NCheckResponse<String> getPersonThumbnail(Person person) {
        return mDeviceController.getUserThumbnail(person);
    }

    public static NCheckResponse<DeviceView> updateDevice(Device device) {
        return mDeviceController.updateDevice(device);
    }

    public static Device syncDevice() {
        // Builds the local Device from the version name stored by initialize instead of taking one
        // from the caller, which is how this differs from updateDevice.
        Device device = DeviceSettings.getDevice(mVersionName);
        NCheckResponse<DeviceView> deviceResponse = mDeviceController.updateDevice(device);

        // The device comes back only when a response exists, its status is SUCCESS and it carries
        // a DeviceView. Any other status, even one that comes with a body, falls through to null.
        if (deviceResponse != null && deviceResponse.getStatusCode() == NCheckResponseStatus.SUCCESS && deviceResponse.getReturnValue() != null) {
            return deviceResponse.getReturnValue().getDevice();
        }

        // Null covers both a failed call and a success without a DeviceView, so callers cannot
        // tell the two apart from this result.
        return null;
    }

    public static SyncStats getSyncStats() {
        return mDeviceController.getSyncStats();
    }

    public static NCheckResponse<List<IdentifiedPersonView>> identifyUsersFromGroup(byte[] template) {
        return mDeviceController.identifyUsersFromGroup(template);
    }

    public static void deleteOldEventIdData(Date timestamp) {
        mDeviceController.deleteOldEventIdData(timestamp);
    }

    public static Long getLastPendingEventTime() {
        return mDeviceController.getLastPendingEventTimeMillis();
    }

    public static NCheckResponse<EventReport> registerEvent(RegisterEventData registerEvent) {
        return mDeviceController.registerEvent(registerEvent);
    }

    public static NCheckResponse<EventReport> recordEventlog(EventIdData idData, String eventRefId, Date timeStamp,
                                                             double latitude, double longitude, String qrCode,
                                                             long physicalLocationId, EventType eventType,
                                                             String comment) {
        // All nine arguments are passed on in the same order, and the EventReport comes entirely
        // from the device controller.
        return mDeviceController.recordEventlog(idData, eventRefId, timeStamp, latitude, longitude,
                qrCode, physicalLocationId, eventType, comment);
    }

    public static NCheckResponse<Void> recordUnidentifiedEventlog(String eventRefId, Date timeStamp,
                                                                  double latitude, double longitude, String qrCode,
                                                                  byte[] template,
                                                                  EventType eventType, String comment,
                                                                  Set<Eventlog.ComplianceValue> complianceValue,
                                                                  ErrorEventType errorType) {
        // The template and the compliance set go to the controller as given, and this method adds
        // no checks of its own.
        return mDeviceController.recordUnidentifiedEventlog(eventRefId, timeStamp, latitude, longitude,
                qrCode, template, eventType, comment, complianceValue, errorType);
    }

    public static NCheckResponse<PageData<EventlogView>> findDevicePersonEvents(Person person,
                                                                                Date startDate,
                                                                                Date endDate,
                                                                                int page,
                                                                                int pageSize) {
        // Paging values are handed on untouched, so the controller decides how page and pageSize
        // are counted.
        return mDeviceController.findDevicePersonEvents(person, startDate, endDate, page, pageSize);
    }

    public static Long getPendingEventlogsCount() {
        return mDeviceController.getPendingEventLogsCount();
    }

    public static void setUnIdentifiedIdData(long eventId, UnIdentifiedIdData unIdentifiedIdData) {
        mDeviceController.setUnIdentifiedIdData(eventId, unIdentifiedIdData);
    }

    public static void setEventlogIdData(long eventId, EventIdData eventIdData) {
        mDeviceController.setEventlogIdData(eventId, eventIdData);
    }

    public static NCheckResponse<Eventlog> getLastEventLog(String eventReferenceId) {
        return mDeviceController.getLastEvent(eventReferenceId);
    }

    public static NCheckResponse<AuthenticationError> enrollBiometric(IdDataSubType subType, byte[] right, byte[] left, String userId) {
        // Device-side enrollment returns an AuthenticationError response rather than the
        // EnrollmentStatusView of the control-panel overload.
        return mDeviceController.enrollBiometric(subType, right, left, userId);
    }

    public static NCheckResponse<AuthenticationError> enrollBiometricFromUnidentified(long eventId) {
        // Only the event id is passed, so the device controller has to find the biometric data for
        // that event itself.
        return mDeviceController.enrollBiometricFromUnidentified(eventId);
    }

    public static NCheckResponse<Device> getDevice() {
        return mDeviceController.getDevice();
    }

    public static NCheckResponse<CancelEventResponse> cancelLastEvent() {
        // Maps to cancelLastEventLog on the device controller and returns its CancelEventResponse
        // as it arrives.
        return mDeviceController.cancelLastEventLog();
    }

    public static NCheckResponse<List<ReportView>> getDailyWorkHourReport(String searchTerm,
                                                                          boolean refresh,
                                                                          Date startDate, Date endDate) {
        // The refresh flag and date range are passed straight through, and this class does no
        // caching or filtering of the report list.
        return mDeviceController.getDailyWorkHourReport(searchTerm, refresh, startDate, endDate);
    }
    // </editor-fold>
}
