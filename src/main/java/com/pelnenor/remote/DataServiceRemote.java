/*
 * Exposes every server operation as a static method that forwards to one of four network
 * controllers built in initialize, returning the controller's NCheckResponse unchanged. initialize
 * must run first, with remote connection parameters, because each forwarding method dereferences
 * its controller field directly and those fields are null until then. Sync, ping and eventlog
 * calls go to the offline synchronize controller and declare DeviceNotRegisteredException, while
 * enrollment, identification, reports and health checks go to the device controller and license
 * calls go to the license controller. The device and web controllers are also handed to
 * DataServiceOffline, both in initialize and again through setOnlineMode.
 */
package com.pelnenor.remote;

import android.content.Context;
import android.util.Pair;

import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceReportSummary;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.EventlogPairView;
import com.pelnenor.commonutils.bo.LicenseView;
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
import com.pelnenor.commonutils.bo.WorkHourGroupType;
import com.pelnenor.commonutils.bo.view.EnrollmentStatusView;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.PersonIdentifyView;
import com.pelnenor.commonutils.bo.view.PingRequestView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogResponseView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;
import com.pelnenor.commonutils.bo.view.sync.SyncPassView;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.store.TokenStore;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.SSLUtil;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.commonutils.view.SyncMembershipView;
import com.pelnenor.remote.entity.SyncEventIdData;
import com.pelnenor.remote.network.LicenseControllerImpl;
import com.pelnenor.remote.network.OfflineSynchronizeControllerImpl;
import com.pelnenor.remote.network.RemoteDeviceControllerImpl;
import com.pelnenor.remote.network.WebControlPanelControllerImpl;
import com.pelnenor.remote.store.WebTokenStore;

import java.util.List;

/**
 * Remote implementation of the methods of Access control SDK.
 *
 */
public class DataServiceRemote {
	
	private static final String LOG_TAG = "DataServiceRemote";
	
	/**
	 * Version name kept from initialize so setOnlineMode can register the controllers with
	 * DataServiceOffline again without being given it.
	 */
	private static String mVersionName;
	
	/**
	 * Lock held by initialize so that concurrent calls close and rebuild the controllers one at a
	 * time.
	 */
	private static final Object syncObject = new Object();
	private static boolean initialized;
	/**
	 * Controller behind enrollment, identification, person thumbnails, worked-hour reports, guard
	 * events, health checks and token checks; it is the only controller closeConnections stops.
	 */
	private static RemoteDeviceControllerImpl remoteDeviceController;
	private static LicenseControllerImpl licenseControllerImpl;
	private static WebControlPanelControllerImpl remoteWebController;
	/**
	 * Controller behind all synchronization, ping and eventlog upload calls, each of which
	 * declares DeviceNotRegisteredException.
	 */
	private static OfflineSynchronizeControllerImpl offlineSynchronizeController;

	/**
	 * Stops the device controller and clears its field so no later call reaches a stopped
	 * controller; the license, web and sync controllers keep their current instances.
	 */
	public static void closeConnections(boolean immediate) {
		LoggerUtil.log(LOG_TAG, "Closing data service");
		// The null check makes repeated closes harmless, including the first call from initialize
		// before any controller exists.
		if (remoteDeviceController != null) {
			remoteDeviceController.stopController();
			remoteDeviceController = null;
		}
	}
	
	/**
	 * Enrolls a biometric template with its thumbnail for the given device; the duplicate-check
	 * flag and sync request id pass through untouched for the device controller to act on.
	 */
	public static NCheckResponse<EnrollmentStatusView> enrollBiometric(long deviceId, BiometricType type, byte[] templateData, byte[] thumbnail, boolean duplicateCheckFlag, String syncEnrollRequestId) {
	    return remoteDeviceController.enrollBiometric(deviceId, type, templateData, thumbnail, duplicateCheckFlag, syncEnrollRequestId);
    }

    public static NCheckResponse<String> getAuthenticationTemplate(String versionToken) throws DeviceNotRegisteredException {
        return offlineSynchronizeController.getAuthenticationTemplate(versionToken);
    }

    public static NCheckResponse<String> getAuthenticationThumbnail(String versionToken) throws DeviceNotRegisteredException {
        return offlineSynchronizeController.getAuthenticationThumbnail(versionToken);
    }

    public static NCheckResponse<Device> getDevice() throws DeviceNotRegisteredException {
        return offlineSynchronizeController.getDevice();
    }

	/**
	 * Device-group users come back paged in PageData, unlike the plain List results of most sync
	 * calls.
	 */
	public static NCheckResponse<PageData<Person>> getDeviceGroupUsers(String versionToken) {
	    return remoteDeviceController.getDeviceGroupUsers(versionToken);
    }

	public static NCheckResponse<List<SyncPassView>> getPasses(String versionToken) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.getPasses(versionToken);
	}

    /**
     * Paged by pageIndex and pageSize from startDate; the arguments go unchanged to the sync
     * controller, so their units and base are set there.
     */
    public static NCheckResponse<List<SyncEventlogView>> getPersonEventlogViewUpdates(String serverToken, long startDate, int pageIndex, int pageSize) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.getPersonEventlogViewUpdates(serverToken, startDate, pageIndex, pageSize);
	}

    public static NCheckResponse<PersonUpdateData> getPersonUpdateData(String serverToken, boolean infoIsNeeded, boolean templateIsNeeded) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.getPersonUpdateData(serverToken, infoIsNeeded, templateIsNeeded);
	}

    /**
     * Takes a Person and asks the device controller, whereas getUserThumbnail below takes a
     * version token and asks the sync controller.
     */
    public static NCheckResponse<String> getPersonThumbnail(Person person) {
	    return remoteDeviceController.getUserThumbnail(person);
    }

	public static NCheckResponse<LicenseView> getServerLicenses() {
		return licenseControllerImpl.getServerLicenses();
	}

    public static NCheckResponse<List<UserGroup>> getUpdatedGroups(String serverToken) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.getUpdatedGroups(serverToken);
	}

	public static NCheckResponse<List<SyncMembershipView>> getUpdatedMemberships(String versionToken) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.getUpdatedMemberships(versionToken);
	}

    public static NCheckResponse<PageData<Person>> getUpdatedPersons(String versionToken, long startDate, int pageIndex, int pageSize) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.getUpdatedPersons(versionToken, startDate, pageIndex, pageSize);
	}

    public static NCheckResponse<List<RestrictedLocation>> getUpdatedRestrictedLocations() throws DeviceNotRegisteredException {
		return offlineSynchronizeController.getUpdatedRestrictedLocations();
	}

    public static NCheckResponse<List<RosterItem>> getUpdatedRosterItems(String versionToken) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.getUpdatedRosterItems(versionToken);
	}

    public static NCheckResponse<List<Roster>> getUpdatedRosters(String versionToken) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.getUpdatedRosters(versionToken);
	}

    public static NCheckResponse<List<DeviceSetting>> getUpdatedSettings() throws DeviceNotRegisteredException {
		return offlineSynchronizeController.getUpdatedSettings();
	}

    public static NCheckResponse<List<Task>> getUpdatedTasks(String versionToken) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.getUpdatedTasks(versionToken);
	}

    public static NCheckResponse<String> getUserThumbnail(String versionToken) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.getUserThumbnail(versionToken);
	}

    public static NCheckResponse<PageData<ReportView>> getWorkedHourReport(String serverToken, String startDate, WorkHourGroupType groupType, int pageIndex, int pageSize, int period) {
	    return remoteDeviceController.getWorkedHourReport(serverToken, startDate, groupType, pageIndex, pageSize, period);
    }

    /**
     * Forwards to the device controller's getWorkedHourSummery method, spelled that way on the
     * controller.
     */
    public static NCheckResponse<DeviceReportSummary> getWorkedHourSummary(int reportType) {
		return remoteDeviceController.getWorkedHourSummery(reportType);
	}

    /**
     * referenceId and personId are boxed Longs and so may be null, whereas the server token is a
     * primitive long.
     */
    public static NCheckResponse<EventReport> guardRecordEventlog(Long referenceId, Long personId, long remoteServerToken, EventType eventType) {
        return remoteDeviceController.guardRecordEventlog(referenceId, personId, remoteServerToken, eventType);
    }

	public static NCheckResponse<Boolean> healthCheck() {
		return remoteDeviceController.healthCheck();
	}

	public static NCheckResponse<PersonIdentifyView> identifyUser(byte[] templateData) {
	    return remoteDeviceController.identifyUser(templateData);
    }

	/**
	 * Rebuilds the whole remote stack for new connection parameters; calling it again replaces the
	 * earlier controllers.
	 */
	public static void initialize(Context context, ConnectionParameters connectionParams, String versionName) {
		// Everything from closing the old controller to registering the new ones with
		// DataServiceOffline runs under one lock so two initializations cannot interleave their
		// controllers.
		synchronized(syncObject) {
			// Stops any device controller from a previous initialize before its field is
			// overwritten below.
			closeConnections(true);
			initialized = true;
			mVersionName = versionName;
			// For non-remote parameters nothing below runs, so the other controller fields keep
			// their prior values while the device controller, just cleared by closeConnections,
			// stays null for every call that uses it.
			if (connectionParams.isRemote()) {
				// One SSL configuration, built from the public key and certificate signatures in
				// AppSettings, is shared by both token stores and all four controllers.
				Pair sslConfig = SSLUtil.getSslForTrustedSites(false, AppSettings.getPublicKey(context),
														  AppSettings.getCertificateSignatures(context));
				TokenStore.initialize("https://" + connectionParams.getURL(), connectionParams.getDeviceUsername(), connectionParams.getDevicePassword(), sslConfig);
				WebTokenStore.initialize("https://" + connectionParams.getURL(), sslConfig);
				remoteDeviceController = new RemoteDeviceControllerImpl(connectionParams, sslConfig);
				remoteWebController = new WebControlPanelControllerImpl(connectionParams, sslConfig);
				licenseControllerImpl = new LicenseControllerImpl(connectionParams, sslConfig);
				offlineSynchronizeController = new OfflineSynchronizeControllerImpl(connectionParams, sslConfig);
				// Registers the new device and web controllers with DataServiceOffline;
				// setOnlineMode repeats this exact call later.
				DataServiceOffline.initialize(mVersionName, remoteDeviceController, remoteWebController, false);
			}
		}
	}

    /**
     * Sends only the remote server token to the sync controller; pingStats below sends a full
     * PingRequestView instead.
     */
    public static NCheckResponse<PingView> ping(long remoteServerToken) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.ping(remoteServerToken);
	}

	public static NCheckResponse<PingView> pingStats(PingRequestView pingRequestView) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.pingStats(pingRequestView);
	}

	/**
	 * License calls go through the license controller, which stays null unless initialize ran with
	 * remote parameters.
	 */
	public static NCheckResponse<Void> releaseLicense() {
		return licenseControllerImpl.releaseLicense();
	}

	/**
	 * Uploads one SyncEventIdData against the given server token; its compliance values are null
	 * unless the caller set them after construction.
	 */
	public static NCheckResponse<Void> setEventlogIdData(long remoteServerToken, SyncEventIdData eventIdData) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.setEventlogIdData(remoteServerToken, eventIdData);
	}

	/**
	 * Points DataServiceOffline at the web controller from the last remote initialize; before any
	 * such call the value passed is null.
	 */
	public static void setOnlineControlPanel() {
		DataServiceOffline.setControlPanel(remoteWebController);
	}

	/**
	 * Repeats the registration made in initialize, using the stored version name and the current
	 * controller fields, so after closeConnections it passes a null device controller.
	 */
	public static void setOnlineMode() {
		DataServiceOffline.initialize(mVersionName, remoteDeviceController, remoteWebController, false);
	}

	public static NCheckResponse<AuthenticationData> syncAddedAuthData(AuthenticationData authData, String versionToken) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.syncAddedAuthData(authData, versionToken);
	}

	public static NCheckResponse<EventlogPairView> syncAddedEventlogs(EventlogPairView eventlogPairView) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.syncAddedEventlogs(eventlogPairView);
	}

	public static NCheckResponse<Void> syncDeletedAuthData(AuthenticationData authenticationData) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.syncDeletedAuthData(authenticationData);
	}

	public static NCheckResponse<Device> syncDevice(Device device) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.syncDevice(device);
	}

	public static NCheckResponse<Person> syncPerson(Person sourcePerson) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.syncPerson(sourcePerson);
	}
	
	/**
     * Synchronizes unidentified eventlog data with the server.
     * Unidentified eventlogs can only be uploaded to the server, the server doesn't give a response in return for this.
     * @param unidentifiedEventlogsView SyncUnIdentifiedEventlogView that needs to be synchronized with the server
	 * @throws DeviceNotRegisteredException 
	 */
	public static NCheckResponse<Void> syncUnidentifiedEventlogs(SyncUnIdentifiedEventlogView unidentifiedEventlogsView) throws DeviceNotRegisteredException {
		return offlineSynchronizeController.syncUnidentifiedEventlogs(unidentifiedEventlogsView);
	}

	/**
	 * Updates the list of eventlog entries on the server.
	 * @param syncEventlogViews the entries to update
	 * @throws DeviceNotRegisteredException
	 */
	public static NCheckResponse<List<SyncEventlogResponseView>> updateEventlogs(List<SyncEventlogView> syncEventlogViews) throws DeviceNotRegisteredException {
	    return offlineSynchronizeController.updateEventlogs(syncEventlogViews);
	}

	/**
	 * Sends the given license view to the license controller and returns the LicenseView carried
	 * in its response.
	 */
	public static NCheckResponse<LicenseView> updateLicense(LicenseView fileLicenseView) {
		return licenseControllerImpl.updateLicense(fileLicenseView);
	}

    /**
     * Checks a user token through the device controller, with the user's details returned in an
     * NCheckUserDetailView.
     */
    public static NCheckResponse<NCheckUserDetailView> verifyToken(String userToken) {
        return remoteDeviceController.verifyToken(userToken);
    }
}
