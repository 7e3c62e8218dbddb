/*
 * ViewModel that holds UI state shared between screens as LiveData: main menu item states, a pair
 * of connectivity flags, the startup state, progress of the diagnostic data export and the
 * work-hours timer figures. The diagnostic export runs on an RxJava io thread and reports Loading,
 * then Success or Error, then Complete on the main thread. The work-hours figures are computed on
 * a single-thread executor, combining the server's report with device-side events, and are
 * delivered with postValue. Because onCleared shuts the executor down, updateWorkHourTimer does
 * nothing once the ViewModel is cleared.
 */
package com.pelnenor.commonutils.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.Authority;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.bo.view.FileImportExportError;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.NCheckUserDetailView;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.report.TaskView;
import com.pelnenor.commonutils.store.EventStore;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.DownloadUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.commonutils.util.StorageUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.util.WorkHoursView;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.commonutils.view.TaskInstance;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DeviceViewModel extends ViewModel {

    private final static String LOG_TAG = DeviceViewModel.class.getSimpleName();
    public final MutableLiveData progressBarVisibleStateLiveData = new MutableLiveData<>();
    public Long openingAppointmentId = null;
    public MutableLiveData mDatabaseSizeWarningListenerLiveData = new MutableLiveData<>();
    /**
     * When its last active observer goes away, this LiveData sets itself to null, so an observer
     * that attaches later receives null rather than replaying the previous click. The click and
     * close LiveData below follow the same pattern.
     */
    public MutableLiveData cameraControlMenuClickListenerLiveData = new MutableLiveData<>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    public MutableLiveData deviceControlMenuClickListenerLiveData = new MutableLiveData<>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    public MutableLiveData captureControlMenuClickListenerLiveData = new MutableLiveData<>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    public MutableLiveData mHideWorkHoursUIListenerLiveData = new MutableLiveData<>();
    /**
     * Resetting to null on inactivity keeps a returning observer from drawing stale timer figures
     * before the next update is posted.
     */
    public MutableLiveData mWorkHoursDataListenerLiveData = new MutableLiveData<>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    public MutableLiveData closeChildFragmentLiveData = new MutableLiveData<>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    public MutableLiveData showLicenseManagerListenerLiveData = new MutableLiveData<>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    /**
     * Resets to false rather than null, so an observer that attaches later reads "not selected".
     */
    public MutableLiveData adminModeSelectedListenerLiveDate = new MutableLiveData<>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(false);
        }
    };
    public MutableLiveData mainMenuVisibilityChangeListenerLiveData = new MutableLiveData<>();
    /**
     * Only calls super, so unlike the LiveData above it keeps its last value when observers leave.
     */
    public MutableLiveData syncProgressChangeListenerLiveData = new MutableLiveData<>() {
        @Override
        protected void onInactive() {
            super.onInactive();
        }
    };
    /**
     * Holds a Pair whose first half is the network ping result and whose second half is the server
     * ping result; either half may be null until its setter has run.
     */
    public MutableLiveData mConnectivityStatusesLiveData = new MutableLiveData<>();
    public MutableLiveData navigationButtonChangeListenerLiveData = new MutableLiveData<>();
    public MutableLiveData diagnosticDataExportLiveData = new MutableLiveData<>();
    /**
     * This flag, the user detail view and the server version checked below together drive
     * isAttendant.
     */
    public boolean mIsStandaloneAdmin;
    public boolean misDeviceAdmin;
    public NCheckUserDetailView mNCheckUserDetailView;
    public List<String> mLicenseProductComponents;
    public String mMinServerVersion;
    public String mVersionName;
    /**
     * Single-thread executor for work-hours calculations; together with result, it lets at most
     * one calculation run at a time.
     */
    protected ExecutorService executor;
    /**
     * Worked time from the server report, in seconds; it is multiplied by 1000 before being added
     * to millisecond values.
     */
    public long mServerWorkedTimeSeconds = 0;
    /**
     * Device-side worked time in milliseconds. Within this class it is only ever added to, so it
     * accumulates across calls to updateWorkHourTimer.
     */
    public long mDeviceWorkedTimeMillis = 0;
    private MutableLiveData mStartUpStateLiveData;
    /**
     * Future of the latest work-hours task; updateWorkHourTimer checks it to drop calls made while
     * a task is still running.
     */
    private Future result;

    {
        mStartUpStateLiveData = new MutableLiveData<>();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Matches the two logs by event time alone, not by identity. With no server log the answer is
     * false. The client log must be non-null whenever the server log is.
     */
    private boolean isLastEventLogFromServer(EventlogView clientEventlogLast, EventlogView serverEventlogLast) {
        if (serverEventlogLast == null)
            return false;
        return clientEventlogLast.getEventTime().compareTo(serverEventlogLast.getEventTime()) == 0;
    }

    private boolean isServerCompatibleWithCustomTabControlPanel() {
        return VersionUtil.isCompatible(DeviceSettings.getServerVersion(), "5.2.12.516");
    }

    /**
     * Passes the target state to every entry and lets MenuItemState.update decide how each is
     * affected; the array is changed in place.
     */
    private void updateMenuIteState(MenuItemState[] menuItemStates, MenuItemState targetMenuItemState) {
        for (MenuItemState menuItemState : menuItemStates) {
            menuItemState.update(targetMenuItemState);
        }
    }

    /**
     * Available space is in bytes and is divided by 1024 to compare with the required size in KB;
     * for example, 50 MB free is 51200 KB. The export only starts if that is strictly larger.
     */
    public void exportDiagnosticDataToFile(Context context, boolean addDB, File destinationFolder) {
        if (StorageUtil.getAvailableSpace(destinationFolder) / 1024 > AppStorageUtil.diagnosticDataFilesSizeKB()) {
            // Runs on the io thread and emits the single result of saveDiagnosticData, or forwards
            // the exception.
            ObservableOnSubscribe exportCallable = new ObservableOnSubscribe<Pair<FileImportExportError, String>>() {
                @Override
                public void subscribe(ObservableEmitter<Pair<FileImportExportError, String>> emitter) {
                    try {
                        emitter.onNext(DownloadUtil.saveDiagnosticData(context, addDB, destinationFolder));
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                }

            };
            // setValue must run on the main thread, so this method must be called from it; Loading
            // is published before the work is subscribed.
            diagnosticDataExportLiveData.setValue(new ObserverLoading<>());
            // subscribeOn moves the save off the main thread, and observeOn brings the callbacks
            // back to it, so their setValue calls are legal.
            Observable.create(exportCallable).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<Pair<FileImportExportError, String>>() {
                        @Override
                        public void onComplete() {
                            diagnosticDataExportLiveData.setValue(new ObserverComplete<>());
                        }

                        @Override
                        public void onError(Throwable e) {
                            LoggerUtil.log("loginToOfflineControlPanel", "exception on ping", e);
                            // Some exceptions have a null message, so toString is used in that
                            // case to keep the error text non-null.
                            diagnosticDataExportLiveData.setValue(new ObserverError<>(e.getMessage() != null ? e.getMessage() : e.toString()));
                        }

                        @Override
                        public void onNext(Pair<FileImportExportError, String> pair) {
                            diagnosticDataExportLiveData.setValue(new ObserverSuccess<>(pair));
                        }
                    });
        } else {
            // Not enough space is reported as a Success carrying OUT_OF_MEMORY, with no Loading or
            // Complete, so observers must check the pair's first value even on success.
            diagnosticDataExportLiveData.setValue(new ObserverSuccess<>(new Pair<>(FileImportExportError.OUT_OF_MEMORY, null)));
        }
    }

    /**
     * Same Loading, Success or Error, and Complete flow as the File variant, but with no
     * free-space check before writing to the Uri.
     */
    public void exportDiagnosticDataToUri(Context context, boolean addDB, Uri destinationUri) {
        ObservableOnSubscribe exportCallable = new ObservableOnSubscribe<Pair<FileImportExportError, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<FileImportExportError, String>> emitter) {
                try {
                    emitter.onNext(DownloadUtil.saveDiagnosticData(context, addDB, destinationUri));
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }

        };
        diagnosticDataExportLiveData.setValue(new ObserverLoading<>());
        Observable.create(exportCallable).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Pair<FileImportExportError, String>>() {
                    @Override
                    public void onComplete() {
                        diagnosticDataExportLiveData.setValue(new ObserverComplete<>());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log("loginToOfflineControlPanel", "exception on ping", e);
                        diagnosticDataExportLiveData.setValue(new ObserverError<>(e.getMessage() != null ? e.getMessage() : e.toString()));
                    }

                    @Override
                    public void onNext(Pair<FileImportExportError, String> pair) {
                        diagnosticDataExportLiveData.setValue(new ObserverSuccess<>(pair));
                    }
                });
    }

    public LiveData getDiagnosticDataExportLiveData() {
        return diagnosticDataExportLiveData;
    }

    /**
     * Returns the same array the LiveData holds, not a copy, and null until a value has been set.
     */
    public MenuItemState[] getMainMenuItemStates() {
        return (MenuItemState[]) mainMenuVisibilityChangeListenerLiveData.getValue();
    }

    public MutableLiveData getStartupStateLiveData() {
        return mStartUpStateLiveData;
    }

    /**
     * Cases are checked in order. Personal registration gives false. A kiosk setting parsed as
     * true together with app kiosk mode gives false; Boolean.parseBoolean yields false for null or
     * any text other than "true", ignoring case. On a compatible server, a device admin, or a
     * current role of EMP_ADMIN, VISITOR_ADMIN or USER, gives true. Otherwise the stored
     * AppSettings value decides.
     */
    public boolean isAttendant(Context context) {
        if (DeviceSettings.isPersonalRegistration()) {
            return false;
        } else if (Boolean
                .parseBoolean(
                        DeviceSettings
                                .getDeviceSetting(SettingsKey.KIOSK_MODE_ENABLED)
                )
                && AppSettings.isDeviceKioskEnabled(context)
        ) {
            return false;
        } else if (isServerCompatibleWithCustomTabControlPanel()) {
            if (misDeviceAdmin) {
                return true;
            }
            // A missing user detail view or role is treated as not being an attendant.
            if (mNCheckUserDetailView == null) return false;
            if (mNCheckUserDetailView.getCurrentRole() == null) return false;
            if (mNCheckUserDetailView.getCurrentRole() == Authority.EMP_ADMIN
                    || mNCheckUserDetailView.getCurrentRole() == Authority.VISITOR_ADMIN
                    || mNCheckUserDetailView.getCurrentRole() == Authority.USER
            ) return true;
            else return false;
        } else {
            return AppSettings.isAttendant(context);
        }
    }

    /**
     * shutdown lets a running work-hours task finish but rejects new submissions;
     * updateWorkHourTimer checks isShutdown, so it never submits to a closed executor.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Replaces only the network half and keeps the server half; the first call starts from (null,
     * null).
     */
    public void setNetworkConnectivityStatus(Boolean ping) {
        Pair<Boolean, Boolean> connectivityStatus;
        if (mConnectivityStatusesLiveData.getValue() == null) {
            connectivityStatus = new Pair<>(null, null);
        } else {
            connectivityStatus = (Pair<Boolean, Boolean>) mConnectivityStatusesLiveData.getValue();
        }

        connectivityStatus = new Pair(ping, connectivityStatus.second);
        // setValue, as the server variant: both run on the main thread, so neither puts back an
        // old half of the other.
        mConnectivityStatusesLiveData.setValue(connectivityStatus);
    }

    /**
     * Replaces only the server half and keeps the network half.
     */
    public void setServerConnectivityStatus(Boolean ping) {
        Pair<Boolean, Boolean> connectivityStatus;

        if (mConnectivityStatusesLiveData.getValue() == null) {
            connectivityStatus = new Pair<>(null, null);
        } else {
            connectivityStatus = (Pair<Boolean, Boolean>) mConnectivityStatusesLiveData.getValue();
        }

        connectivityStatus = new Pair(connectivityStatus.first, ping);
        mConnectivityStatusesLiveData.setValue(connectivityStatus);
    }

    public void setStartUpState(StartUpState startUpState) {
        mStartUpStateLiveData.setValue(startUpState);
    }

    /**
     * The main menu array must already be set, or the loop fails on null. Each state passed in is
     * applied to every current entry, then the same array is set again so observers are notified.
     */
    public void updateMainMenuItemStates(MenuItemState... menuItemStates) {
        MenuItemState[] currentMenuItemStates = (MenuItemState[]) mainMenuVisibilityChangeListenerLiveData.getValue();
        for (MenuItemState menuItemState : menuItemStates) {
            updateMenuIteState(currentMenuItemStates, menuItemState);
        }
        mainMenuVisibilityChangeListenerLiveData.setValue(currentMenuItemStates);
    }

    /**
     * A call made while the previous calculation is still running is dropped, not queued, so the
     * figures may lag by one update.
     */
    public void updateWorkHourTimer(EventlogView lastClientEventLogView, String workHoursRetrievalTimeStr, PersonWorkHoursSummery personWorkHoursSummery) {
        if (result != null && !result.isDone()) return;
        if (executor.isShutdown()) return;
        // Runs on the executor thread, so results go out through postValue, not setValue.
        result = executor.submit(new Runnable() {
            @Override
            public void run() {
                // totWorkedTime is the running span since an in-window check-in, totWorkedTime1 is
                // the worked time already completed, and their sum is posted; all three are in
                // milliseconds.
                long totWorkedTime = 0;
                long totWorkedTime1 = 0;
                Long lastEventTime = null;

                EventlogView clientEventLogView = lastClientEventLogView;
                EventlogView lastServerEventLog = personWorkHoursSummery.lastEventLog();
                ReportView report = personWorkHoursSummery.WorkHoursReport();
                EventlogView clientEventlogLast = null;
                try {
                    // Without a device event, the server's last event log is used as the client
                    // event.
                    if (clientEventLogView == null) {
                        clientEventLogView = personWorkHoursSummery.lastEventLog();
                    }

                    String shiftStartTime = DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_START_TIME);
                    String shiftEndTime = DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_END_TIME);
                    // A missing or non-numeric shift setting throws NumberFormatException, which
                    // the outer catch handles by posting false to the hide listener.
                    long startTime = Long.parseLong(shiftStartTime);
                    long endTime = Long.parseLong(shiftEndTime);
                    PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();
                    TaskView taskView = clientEventLogView != null ? clientEventLogView.getTaskView() : null;
                    Task task = taskView != null ? taskView.getTask() : null;

                    // Totals are only computed when both check-in and check-out are allowed
                    // events; otherwise they stay 0 and the last event time stays null.
                    if (clientEventLogView != null && (peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKOUT) && peripheralConfiguration.getAllowedEventsList().contains(EventType.CHECKIN))) {

                        //if no task set default start / end time
                        if (task == null) {
                            //default from server data
                            task = new Task().getDefaultTask(startTime, endTime);
                        }

                        long eventLogTime = clientEventLogView.getEventTime().getTime();

                        // The event time shifted by the event's own time zone is used only for the
                        // window checks, while eventLogTime keeps the raw time for durations.
                        Date clientEventTime = DateUtil.addTime(clientEventLogView.getEventTime(), clientEventLogView.getEventTimeZone());
                        LoggerUtil.log(LOG_TAG, "last event time: " + clientEventLogView.getEventTime());
                        Date localTime = Calendar.getInstance().getTime();
                        // Local time is shifted by the negated DateUtil.getTimeZone() value,
                        // putting the current time on the same basis as the stored event times.
                        Date currentTimeInUTC = DateUtil.addTime(localTime, (DateUtil.getTimeZone() * -1));
                        long currentTimeInUTCMilis = currentTimeInUTC.getTime();

                        // The task instance for the current time supplies the check-in and
                        // check-out windows used below.
                        TaskInstance taskInstance = TaskInstance.getInstance(null, task, currentTimeInUTC);

                        if (report != null) {
                            Date reportCheckIn = report.getLastCheckin() != null ? report.getLastCheckin() : null;
                            Date reportCheckOut = report.getLastCheckout() != null ? report.getLastCheckout() : null;
                            // Server hours count only if the report's last check-in or last
                            // check-out falls inside this instance's windows; otherwise they are
                            // reset to 0, so hours from an earlier shift are not carried over.
                            // With no report, the previous server value is kept.
                            if ((reportCheckIn == null || (taskInstance.getCheckInStart().getTime() > reportCheckIn.getTime() || reportCheckIn.getTime() > taskInstance.getCheckInEnd().getTime())) &&
                                    (reportCheckOut == null || (taskInstance.getCheckOutStart().getTime() > reportCheckOut.getTime() || reportCheckOut.getTime() > taskInstance.getCheckOutEnd().getTime())))
                                mServerWorkedTimeSeconds = 0L;
                            else
                                mServerWorkedTimeSeconds = report.getWorkHours() != null ? report.getWorkHours() : 0L;
                        }

                        if (taskInstance != null) {
                            // Example: with 3600 server seconds, no device time and a check-in 30
                            // minutes ago, totWorkedTime1 is 3,600,000 ms and totWorkedTime is
                            // 1,800,000 ms, so 5,400,000 ms is posted.
                            if (clientEventLogView.getEventType() == EventType.CHECKIN) {
                                if (taskInstance.getCheckInStart().getTime() <= clientEventTime.getTime() && clientEventTime.getTime() <= taskInstance.getCheckInEnd().getTime()) {
                                    totWorkedTime1 = mServerWorkedTimeSeconds * 1000 + mDeviceWorkedTimeMillis;
                                    lastEventTime = eventLogTime;
                                    totWorkedTime = currentTimeInUTCMilis - eventLogTime;
                                    clientEventlogLast = clientEventLogView;
                                }
                            } else {
                                try {
                                    if (taskInstance.getCheckOutStart().getTime() <= clientEventTime.getTime() && clientEventTime.getTime() <= taskInstance.getCheckOutEnd().getTime()) {
                                        clientEventlogLast = clientEventLogView;
                                        lastEventTime = eventLogTime;
                                        Date lastCheckInTime = null;
                                        // An empty retrieval time leaves the cutoff at 0, so every
                                        // checkout counts as newer than the server data.
                                        if (!workHoursRetrievalTimeStr.isEmpty()) {
                                            lastCheckInTime = DateUtil.getYMDHMSSFormat().parse(workHoursRetrievalTimeStr);
                                        }
                                        long lastCheckInTimeInUTCMilis = lastCheckInTime != null ? DateUtil.addTime(lastCheckInTime, (DateUtil.getTimeZone() * -1)).getTime() : 0;

                                        // Device time is only added for a checkout that is later
                                        // than the server retrieval time and is not the server's
                                        // own last event.
                                        if (eventLogTime > lastCheckInTimeInUTCMilis) {

                                            if (isLastEventLogFromServer(clientEventlogLast, lastServerEventLog) == false) {

                                                // Each check-in time falls back to 0 when its log is
                                                // missing or is not a check-in.
                                                long lastServerEventLogCheckinTimeMilis = (lastServerEventLog != null && lastServerEventLog.getEventType() == EventType.CHECKIN) ? lastServerEventLog.getEventTime().getTime() : 0;
                                                long latestEventTimeMilis = (EventStore.eventReport != null && EventStore.eventReport.getEventLog().getEventType() == EventType.CHECKIN) ? EventStore.eventReport.getEventLog().getEventTime().getTime() : 0;
                                                int breakTimeTemp = 0;

                                                // total break time of the task is not counted as worked time
                                                if (taskView != null)
                                                for (Task.TimePeriod breakTime_ : taskView.getBreakTimeList()
                                                ) {
                                                    // The sum of end minus start over each break period
                                                    // is subtracted from the span between check-in and
                                                    // checkout.
                                                    breakTimeTemp += (breakTime_.getEnd() - breakTime_.getStart());
                                                }

                                                // The span is measured from the later of the two
                                                // check-ins. Example: check-in at 1,000,000,
                                                // checkout at 4,600,000 and breaks totalling 600,000
                                                // add 3,000,000. If both check-ins are 0, nothing is
                                                // added.
                                                if (lastServerEventLogCheckinTimeMilis > latestEventTimeMilis) {
                                                    mDeviceWorkedTimeMillis += (eventLogTime - lastServerEventLogCheckinTimeMilis) - breakTimeTemp;
                                                } else if (latestEventTimeMilis > lastServerEventLogCheckinTimeMilis) {
                                                    mDeviceWorkedTimeMillis += (eventLogTime - latestEventTimeMilis) - (breakTimeTemp);
                                                } else if (latestEventTimeMilis > 0) {
                                                    mDeviceWorkedTimeMillis += (eventLogTime - latestEventTimeMilis) - (breakTimeTemp);
                                                }
                                            }
                                            totWorkedTime1 = mServerWorkedTimeSeconds * 1000 + mDeviceWorkedTimeMillis;
                                        } else {
                                            // A checkout no later than the retrieval time is
                                            // already in the server figure, so only server hours
                                            // count.
                                            totWorkedTime1 = mServerWorkedTimeSeconds * 1000;
                                        }
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    // A retrieval time that cannot be parsed leaves zero completed
                                    // time for this checkout.
                                    totWorkedTime1 = 0;
                                }
                            }
                        }

                    }
                    LoggerUtil.log("WORK_HOURS_TEST", "tot worked seconds: " + (long) totWorkedTime1 / 1000);
                    LoggerUtil.log("WORK_HOURS_TEST", "tot working seconds: " + (long) totWorkedTime / 1000);
                    // The scheduled time comes from the event's work hours times 1000 when there
                    // is an event, else from the shift end minus the shift start.
                    long scheduledTime = clientEventLogView != null ? clientEventLogView.getWorkHours()*1000 : (long) (endTime - startTime);
                    // The last event type is null unless the event fell inside its check-in or
                    // check-out window.
                    mWorkHoursDataListenerLiveData.postValue(new WorkHoursView(lastEventTime, totWorkedTime1 + totWorkedTime, scheduledTime, clientEventlogLast != null ? clientEventlogLast.getEventType() : null)
                    );
                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "updateWorkHourTimer exception :", e);
                    // Any failure in the calculation posts false to the hide listener instead of
                    // posting work-hours data.
                    mHideWorkHoursUIListenerLiveData.postValue(false);
                } finally {
                    // Runs even after a failure: the client event is stored as the device's last
                    // event log unless it matches the server's last log by time, or offline mode
                    // is enabled.
                    if (isLastEventLogFromServer(clientEventLogView, lastServerEventLog) == false && DeviceSettings.isOfflineEnabled() == false) {
                        DeviceSettings.setLastEventlog(clientEventLogView);
                    }
                }
            }
        });
    }

    /**
     * Supplies the server-side last event log and work-hours report; both are read on the executor
     * thread during each update.
     */
    public interface PersonWorkHoursSummery {
        EventlogView lastEventLog();

        ReportView WorkHoursReport();
    }
}
