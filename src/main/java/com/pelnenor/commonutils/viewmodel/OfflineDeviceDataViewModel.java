/*
 * Runs offline data-service work for the event and device screens on RxJava's io scheduler and
 * hands the results back on the Android main thread through MutableLiveData fields. Most actions
 * first post an ObserverLoading marker, then ObserverSuccess or ObserverError, then
 * ObserverComplete. The cancel, sync and pending-count actions skip the loading marker and only
 * log failures. Registering an event builds a RegisterEventData from id data, location, match
 * results and compliance checks, stores it through DataServiceOffline.registerEvent, and then
 * starts separate background saves of biometric and unidentified id data. Device sync shares one
 * subscribe routine between a single run and a periodic run, and the Boolean in the posted pair
 * tells them apart.
 */
package com.pelnenor.commonutils.viewmodel;

import android.util.Base64;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonArray;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.CancelEventResponse;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.ErrorEventType;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventOrigin;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.Eventlog.ComplianceValue;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdDataType;
import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.MatchingDetail;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.RegisterEventData;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncStats;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.commonutils.bo.view.CloseMatchView;
import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.CacheStorage;
import com.pelnenor.commonutils.util.CancelEventResult;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.RegisterEventResult;
import com.pelnenor.commonutils.util.SelectedMatchResults;
import com.pelnenor.commonutils.util.SensorData;
import com.pelnenor.commonutils.util.VerificationDataUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.util.location.NCheckLocation;

import io.reactivex.rxjava3.observers.DisposableObserver;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Extending ViewModel lets the framework call onCleared when the owning screen is finished; that
 * is where the periodic sync is stopped and the stored subscriptions are disposed.
 */
public class OfflineDeviceDataViewModel extends ViewModel {
    /**
     * Tag passed to LoggerUtil.log; some blocks use it directly and others go through getLogTag.
     */
    private static final String LOG_TAG = OfflineDeviceDataViewModel.class.getSimpleName();
    /*Cancel event log*/
    private MutableLiveData mCancelEventResultLiveData = new MutableLiveData();
    /**
     * When its last active observer goes away, the value is reset to null. An observer that
     * becomes active later is therefore handed null rather than the last CancelEventResult again,
     * so observers must accept null.
     */
    private MutableLiveData<CancelEventResult> mCancelEventNotificationResultLiveData = new MutableLiveData<CancelEventResult>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    /*Register event*/
    private MutableLiveData mRegisterEventResultLiveData = new MutableLiveData();
    /**
     * Receives ObserverLoading, ObserverSuccess holding the caller's silent flag (not the image),
     * ObserverError with the message, and ObserverComplete from getPersonThumbnail; the image
     * itself lands in CacheStorage.
     */
    private MutableLiveData mPersonThumbnailUpdateLiveData = new MutableLiveData();
    /**
     * States of enrollBiometrics; the success wrapper holds the
     * NCheckResponse<AuthenticationError> returned by DataServiceOffline.enrollBiometric.
     */
    private MutableLiveData mEnrollPersonBiometricLiveData = new MutableLiveData();
    /**
     * States of processEvent; the success wrapper holds the identify response whatever its status
     * code, so observers must check that status themselves.
     */
    private MutableLiveData mProcessEventLiveData = new MutableLiveData();
    /*Sync device*/
    private MutableLiveData<Pair<NCheckResponse<DeviceView>, Boolean>> mSyncDeviceLiveData = new MutableLiveData<>();
    /**
     * States of updatePersonSyncStats, with the SyncStats object in the success wrapper.
     */
    private MutableLiveData mSyncStatsLiveData = new MutableLiveData();

    /**
     * Holds the pending event count first and the last pending event time second, unwrapped; only
     * updatePendingEventsStats writes it, and nothing is posted on failure.
     */
    private MutableLiveData<Pair<Long, Long>> mPendingEventSCountLiveData = new MutableLiveData<>();

    /**
     * Event type set by callers and read only by the eight-argument registerEvent, when the event
     * has no match results or its selected person is not blocked; the five-argument overload takes
     * its type as a parameter instead.
     */
    public EventType mEventType = null;
    /**
     * Periodic device sync from startSyncDeviceTask; stopSyncDeviceTask and onCleared dispose it.
     */
    private Disposable syncDeviceTaskDisposable = null;
    /**
     * Each of these fields holds the Disposable from the latest call of its method, and onCleared
     * disposes whatever is stored there.
     */
    private Disposable updateEventlogImageDisposable = null;
    private Disposable updateEventlogIdDataDisposable = null;
    private Disposable updateUnidentifiedDataDisposable = null;
    /**
     * Shared by cancelLastEvent, cancelLastEventlog and the two-argument cancelLastEvent.
     */
    private Disposable cancelLastEventDisposable = null;
    private Disposable registerEventDisposable = null;
    private Disposable deviceSyncDisposable = null;
    private Disposable personThumbnailDisposable = null;
    private Disposable mEnrollBiometricPersonalDisposable = null;
    private Disposable mProcessEventDisposable = null;
    private Disposable mPersonSyncStatsDisposable = null;
    private Disposable mPendingEventCountDisposable;

    /**
     * A field that was never assigned is still null and is skipped, and the isDisposed check
     * avoids disposing the same subscription twice.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Builds the subscribe routine that sends this device's description, made by
     * DeviceSettings.getDevice from deviceVersion, through DataServiceOffline.updateDevice.
     * Outside standalone mode the response is emitted whatever its status. In standalone mode it
     * is emitted only after a SUCCESS carrying a DeviceView has been written back into
     * DeviceSettings; otherwise the run completes with no item. syncDevice uses this routine once,
     * and startSyncDeviceTask uses it on every tick.
     */
    private ObservableOnSubscribe<NCheckResponse<DeviceView>> getSyncDeviceObservable(boolean isStandaloneMode, String deviceVersion) {
        return new ObservableOnSubscribe<NCheckResponse<DeviceView>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<DeviceView>> emitter) {
                try {
                    NCheckResponse<DeviceView> statusCallBackValue = DataServiceOffline.updateDevice(DeviceSettings.getDevice(deviceVersion));
                    if (!isStandaloneMode) {
                        // RxJava 3 does not carry null items, so a null response here is turned
                        // into an error signal rather than an item.
                        emitter.onNext(statusCallBackValue);
                    } else if (statusCallBackValue != null && statusCallBackValue.getStatusCode() == NCheckResponseStatus.SUCCESS
                            && statusCallBackValue.getReturnValue() != null) {
                        try {
                            // Local settings are updated before emitting, so observers already see
                            // DeviceSettings matching the returned view; if this update throws,
                            // the failure is logged and no item is emitted.
                            DeviceSettings.updateDevice(statusCallBackValue.getReturnValue());
                            emitter.onNext(statusCallBackValue);
                        } catch (Exception e) {
                            LoggerUtil.log(getLogTag(), "startSyncDeviceTask Failed to update Device settings with device view!", e);
                        }
                    }
                } catch (Exception e) {
                    // An emitter that has already ended drops later signals, so the onComplete in
                    // the finally block has no effect after this onError; the same holds for the
                    // other subscribe routines below.
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };
    }

    static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Asks CacheStorage to load the person's thumbnail; in registerEvent it follows updateCache,
     * so the image is cached first.
     */
    private void loadThumbnail(Person identifiedPerson) {
        CacheStorage.loadThumbnail(identifiedPerson);
    }

    /**
     * Fills the image cache for a person only when CacheStorage has nothing under their system id.
     * It uses the thumbnail already on the Person if there is one; otherwise it fetches a Base64
     * string through DataServiceOffline and decodes it. This is blocking work, and it is called
     * from the io-thread subscribe routines.
     */
    private void updateCache(Person person) {
        if (CacheStorage.getImage(person.getSystemId()) == null) {
            if (person.getThumbnail() != null) {
                CacheStorage.setImageHash(person.getSystemId(), person.getThumbnail());
            } else {
                NCheckResponse<String> imageResponse = DataServiceOffline.getPersonThumbnail(person);
                // A failed fetch leaves the cache untouched. A SUCCESS with no value passes null
                // to setImageHash.
                if (imageResponse != null && imageResponse.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                    CacheStorage.setImageHash(person.getSystemId(),
                            imageResponse.getReturnValue() != null ? Base64.decode(imageResponse.getReturnValue(), Base64.DEFAULT) : null);
                }
            }
        }
    }

    /**
     * Starts up to two independent background saves against a stored event: the biometric capture,
     * rebuilt with the device's peripheral for its type, and the non-biometric id data as given.
     * The two run on io threads with no ordering between them, and their only visible outcome is a
     * log line on error.
     */
    private void updateEventlogImageAndSync(final long eventId, final EventIdData biometricIdData,
                                            final EventIdData idData, final boolean isStandaloneMode) {
        final IdDataSubType biometricType = biometricIdData != null ? biometricIdData.getIdDataSubType() : null;

        // Because && binds tighter than ||, a FACE capture needs raw data while FINGER or IRIS
        // pass on type alone. For example, a FINGER capture holding just a template is still
        // saved.
        if (biometricIdData != null &&
                (biometricIdData.getRawData() != null && biometricType != null && biometricType == IdDataSubType.FACE
                        || biometricType == IdDataSubType.FINGER || biometricType == IdDataSubType.IRIS)) {
            Observable<Void> observable = Observable.create(new ObservableOnSubscribe<Void>() {
                @Override
                public void subscribe(ObservableEmitter<Void> emitter) {
                    try {
                        long time = System.currentTimeMillis();
                        // Size is logged as the byte count divided by 1000 with integer division,
                        // so 45,300 bytes prints as 45.
                        LoggerUtil.log(getLogTag(), "Thumbnail size: " + (biometricIdData.getRawData() != null ? biometricIdData.getRawData().length / 1000 : 0) + "Kb");
                        EventIdData eventIdData = new EventIdData();
                        // A new EventIdData is saved rather than the caller's. The peripheral
                        // comes from DeviceSettings for this subtype, and only the subtype, raw
                        // data, template and compliance values are copied over.
                        eventIdData.setPeripheral(DeviceSettings.getPeripheral(biometricType));
                        eventIdData.setIdDataSubType(biometricType);
                        eventIdData.setRawData(biometricIdData.getRawData());
                        eventIdData.setTemplateData(biometricIdData.getTemplateData());
                        eventIdData.setComplianceValues(biometricIdData.getComplianceValues());
                        DataServiceOffline.setEventlogIdData(eventId, eventIdData);
                        LoggerUtil.log(getLogTag(), "Time to update biometric event id data : " + (System.currentTimeMillis() - time));
                        // Old event id data is pruned only in standalone mode, and only after the
                        // biometric save call has returned without throwing.
                        if (isStandaloneMode) {
                            // 30 days back, then shifted by the local time zone offset
                            Date minusMonth = DateUtil.addTime(new Date(), -2592000);
                            minusMonth = DateUtil.addTime(minusMonth, DateUtil.getTimeZoneSeconds() * -1);
                            DataServiceOffline.deleteOldEventIdData(minusMonth);
                        }
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                }
            });

            // This Void stream carries no items; only errors are observed, and they are just
            // logged.
            updateEventlogImageDisposable = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Void>() {
                        @Override
                        public void onNext(Void value) {
                        }

                        @Override
                        public void onError(final Throwable e) {
                            LoggerUtil.log(getLogTag(), "updateEventlogImageAndSync onError: ", e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

        // Runs even when the biometric branch above was skipped, and stores idData unchanged.
        if (idData != null) {
            Observable<Void> observable = Observable.create(new ObservableOnSubscribe<Void>() {
                @Override
                public void subscribe(ObservableEmitter<Void> emitter) {
                    try {
                        long time = System.currentTimeMillis();
                        DataServiceOffline.setEventlogIdData(eventId, idData);
                        LoggerUtil.log(getLogTag(), "Time to update non biometric event id data : " + (System.currentTimeMillis() - time));
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                }
            });

            updateEventlogIdDataDisposable = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Void>() {
                        @Override
                        public void onNext(Void result) {
                        }

                        @Override
                        public void onError(final Throwable e) {
                            LoggerUtil.log(getLogTag(), "doHealthCheck onError: ", e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Saves the id data of an error event, whose id comes from registerEvent, as
     * UnIdentifiedIdData records, one per entry of the list that was sent. Biometric entries take
     * their raw data from biometricIdData rather than from the entry itself. Every record gets
     * biometricIdData's compliance values when that argument is non-null. A null event id skips
     * the work entirely.
     */
    private void updateUnidentifiedIdData(final Long unidentifiedEventLogId, final List<EventIdData> idData, final EventIdData biometricIdData) {
        if (unidentifiedEventLogId != null) {
            Observable<Void> observable = Observable.create(new ObservableOnSubscribe<Void>() {
                @Override
                public void subscribe(ObservableEmitter<Void> emitter) {
                    try {
                        long time = System.currentTimeMillis();

                        // A null list saves nothing, but the upload lines are still logged.
                        if (idData != null) {
                            for (EventIdData eventIdData : idData) {
                                UnIdentifiedIdData unIdentifiedIdData = new UnIdentifiedIdData();
                                // Each entry needs a non-null subtype, and a biometric entry also
                                // needs a non-null biometricIdData. An exception stops the loop,
                                // leaves the records saved so far in place, and is only logged.
                                if (eventIdData.getIdDataSubType().getIdType() == IdDataType.BIOMETRIC) {
                                    unIdentifiedIdData.setRawData(biometricIdData.getRawData());
                                }
                                unIdentifiedIdData.setTemplateData(eventIdData.getTemplateData());
                                unIdentifiedIdData.setPeripheral(eventIdData.getPeripheral());
                                unIdentifiedIdData.setIdDataSubType(eventIdData.getIdDataSubType());
                                if (biometricIdData != null) {
                                    unIdentifiedIdData.setComplianceValues(biometricIdData.getComplianceValues());
                                }
                                // Records are saved one by one in list order; with both kinds of
                                // id data, the eight-argument registerEvent puts the non-biometric
                                // entry first.
                                DataServiceOffline.setUnIdentifiedIdData(unidentifiedEventLogId, unIdentifiedIdData);
                            }
                        }

                        LoggerUtil.log(getLogTag(), "Unidentified files uploaded");
                        LoggerUtil.log(getLogTag(), "Time to update unidentified image: " + (System.currentTimeMillis() - time));
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                }
            });

            updateUnidentifiedDataDisposable = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Void>() {
                        @Override
                        public void onNext(Void result) {

                        }

                        @Override
                        public void onError(final Throwable e) {
                            LoggerUtil.log(getLogTag(), "doHealthCheck onError: ", e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Stops the periodic sync first, then disposes the latest stored subscription of each other
     * action, so their callbacks no longer post to LiveData.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        stopSyncDeviceTask();
        disposeDisposable(updateEventlogImageDisposable);
        disposeDisposable(updateEventlogIdDataDisposable);
        disposeDisposable(updateUnidentifiedDataDisposable);
        disposeDisposable(cancelLastEventDisposable);
        disposeDisposable(registerEventDisposable);
        disposeDisposable(deviceSyncDisposable);
        disposeDisposable(personThumbnailDisposable);
        disposeDisposable(mProcessEventDisposable);
        disposeDisposable(mEnrollBiometricPersonalDisposable);
        disposeDisposable(mPersonSyncStatsDisposable);
        disposeDisposable(mPendingEventCountDisposable);
    }

    /**
     * Cancels the last event through DataServiceOffline and posts ObserverSuccess with the
     * response, then ObserverComplete, to mCancelEventResultLiveData. No loading marker is posted.
     * On error the failure is only logged and observers receive nothing.
     */
    public void cancelLastEvent() {
        Observable<NCheckResponse<CancelEventResponse>> observable = Observable.create(new ObservableOnSubscribe<NCheckResponse<CancelEventResponse>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<CancelEventResponse>> emitter) {
                try {
                    NCheckResponse<CancelEventResponse> response = DataServiceOffline.cancelLastEvent();
                    // A null response throws here before onNext, and the exception reaches
                    // onError.
                    LoggerUtil.log(getLogTag(), "ProcessEvent cancelLastEvent status: " + (response.getStatusCode() != null ? response.getStatusCode().toString() : "null"));
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });

        cancelLastEventDisposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<CancelEventResponse>>() {
                    @Override
                    public void onNext(NCheckResponse<CancelEventResponse> result) {
                        mCancelEventResultLiveData.setValue(new ObserverSuccess<>(result));
                    }

                    @Override
                    public void onError(final Throwable e) {
                        LoggerUtil.log(getLogTag(), "doHealthCheck onError: ", e);
                    }

                    @Override
                    public void onComplete() {
                        mCancelEventResultLiveData.setValue(new ObserverComplete<>());
                    }

                });
    }

    /**
     * Uses the same cancel call, result path and LiveData as cancelLastEvent(), and shares its
     * Disposable field.
     */
    public void cancelLastEventlog() {
        Observable<NCheckResponse<CancelEventResponse>> observable = Observable.create(new ObservableOnSubscribe<NCheckResponse<CancelEventResponse>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<CancelEventResponse>> emitter) {
                try {
                    NCheckResponse<CancelEventResponse> response = DataServiceOffline.cancelLastEvent();
                    LoggerUtil.log(getLogTag(), "ProcessEvent cancelLastEvent status: " + (response.getStatusCode() != null ? response.getStatusCode().toString() : "null"));
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });

        cancelLastEventDisposable = (Disposable)
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<NCheckResponse<CancelEventResponse>>() {
                            @Override
                            public void onNext(NCheckResponse<CancelEventResponse> result) {
                                mCancelEventResultLiveData.setValue(new ObserverSuccess<>(result));
                            }

                            @Override
                            public void onError(final Throwable e) {
                                LoggerUtil.log(getLogTag(), "doHealthCheck onError: ", e);
                            }

                            @Override
                            public void onComplete() {
                                mCancelEventResultLiveData.setValue(new ObserverComplete<>());
                            }

                        });
    }

    /**
     * Raw-typed; it carries ObserverSuccess and ObserverComplete wrappers from the two no-argument
     * cancel methods.
     */
    public MutableLiveData getCancelEventResultLiveData() {
        return mCancelEventResultLiveData;
    }

    public MutableLiveData getEnrollPersonBiometricLiveData() {
        return mEnrollPersonBiometricLiveData;
    }

    /**
     * Makes sure the matched person's thumbnail is in CacheStorage and loaded, then reports
     * progress on mPersonThumbnailUpdateLiveData. The success item is the silent flag passed in,
     * not the image, which stays in CacheStorage.
     */
    public void getPersonThumbnail(final CloseMatchView selectedMatchView, final boolean silent) {
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    // On a cache miss, updateCache fills the cache first and may read from
                    // DataServiceOffline; both branches then load the thumbnail.
                    if (CacheStorage.getImage(selectedMatchView.getIdentifiedPerson().getSystemId()) == null) {
                        updateCache(selectedMatchView.getIdentifiedPerson());
                        CacheStorage.loadThumbnail(selectedMatchView.getIdentifiedPerson());
                    } else {
                        CacheStorage.loadThumbnail(selectedMatchView.getIdentifiedPerson());
                    }

                    emitter.onNext(true);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });

        // Posted with setValue before subscribing, and LiveData.setValue must run on the main
        // thread, so this method must be called there.
        mPersonThumbnailUpdateLiveData.setValue(new ObserverLoading<>());
        personThumbnailDisposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean thumbnailLoaded) {
                        mPersonThumbnailUpdateLiveData.setValue(new ObserverSuccess<>(silent));
                    }

                    @Override
                    public void onError(final Throwable e) {
                        LoggerUtil.log(getLogTag(), "getPersonThumbnail onError: ", e);
                        mPersonThumbnailUpdateLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onComplete() {
                        mPersonThumbnailUpdateLiveData.setValue(new ObserverComplete<>());
                    }

                });
    }

    public MutableLiveData getPersonThumbnailUpdateLiveData() {
        return mPersonThumbnailUpdateLiveData;
    }

    public MutableLiveData getProcessEventLiveData() {
        return mProcessEventLiveData;
    }

    public MutableLiveData getRegisterEventResultLiveData() {
        return mRegisterEventResultLiveData;
    }

    public MutableLiveData<Pair<NCheckResponse<DeviceView>, Boolean>> getSyncDeviceLiveData() {
        return mSyncDeviceLiveData;
    }

    /**
     * Sends one captured image to DataServiceOffline.identifyUsersFromGroup on an io thread. It
     * posts Loading, then the identify response as Success, then Complete; a failure posts Error
     * with the exception message.
     */
    public void processEvent(final byte[] image) {
        Observable<NCheckResponse<List<IdentifiedPersonView>>> observable = Observable.create(new ObservableOnSubscribe<NCheckResponse<List<IdentifiedPersonView>>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<List<IdentifiedPersonView>>> emitter) {
                try {
                    long networkTime = System.currentTimeMillis();
                    NCheckResponse<List<IdentifiedPersonView>> result = DataServiceOffline.identifyUsersFromGroup(image);
                    LoggerUtil.log(getLogTag(), "\nNetwork Time: " + (System.currentTimeMillis() - networkTime));
                    emitter.onNext(result);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });

        // Like the other setValue calls made before subscribing, this needs the main thread.
        mProcessEventLiveData.setValue(new ObserverLoading<>());
        mProcessEventDisposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<List<IdentifiedPersonView>>>() {
                    @Override
                    public void onNext(NCheckResponse<List<IdentifiedPersonView>> result) {
                        mProcessEventLiveData.setValue(new ObserverSuccess<>(result));
                    }

                    @Override
                    public void onError(final Throwable e) {
                        LoggerUtil.log(getLogTag(), "getPersonThumbnail onError: ", e);
                        mProcessEventLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onComplete() {
                        mProcessEventLiveData.setValue(new ObserverComplete<>());
                    }

                });
    }

    /**
     * Passes subtype, image, template and employee code straight to
     * DataServiceOffline.enrollBiometric. The response is posted as it comes back, so a
     * non-success status still arrives inside ObserverSuccess.
     */
    public void enrollBiometrics(final IdDataSubType biometricSDKValues, final byte[] image, final byte[] template, final String empCode) {
        ObservableOnSubscribe<NCheckResponse<AuthenticationError>> observable = new ObservableOnSubscribe<NCheckResponse<AuthenticationError>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<AuthenticationError>> emitter) {
                try {
                    NCheckResponse<AuthenticationError> response = DataServiceOffline.enrollBiometric(biometricSDKValues, image, template, empCode);
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mEnrollPersonBiometricLiveData.setValue(new ObserverLoading<>());
        mEnrollBiometricPersonalDisposable = Observable.create(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<AuthenticationError>>() {
                    @Override
                    public void onNext(NCheckResponse<AuthenticationError> result) {
                        mEnrollPersonBiometricLiveData.setValue(new ObserverSuccess<>(result));
                    }

                    @Override
                    public void onError(final Throwable e) {
                        LoggerUtil.log(getLogTag(), "getPersonThumbnail onError: ", e);
                        mEnrollPersonBiometricLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onComplete() {
                        mEnrollPersonBiometricLiveData.setValue(new ObserverComplete<>());
                    }

                });
    }

    /**
     * Registers an event from the current capture and match outcome. On an io thread it fills
     * RegisterEventData, works out the event type or error type, and marks spoofing from
     * compliance values. It then stores the event through DataServiceOffline, refreshes the
     * person's cached thumbnail and starts the follow-up id data saves. biometricIdData is changed
     * in place: its raw data or template is cleared before sending, the raw data is put back once
     * a response arrives, and a cleared template stays null.
     */
    public void registerEvent(final EventIdData idData, final EventIdData biometricIdData, final NCheckLocation lastLocation,
                              final String bypassComment, final SensorData sensorData, final boolean isStandaloneMode,
                              final SelectedMatchResults selectedMatchResults, final EventOrigin eventOrigin) {
        ObservableOnSubscribe<NCheckResponse<EventReport>> observable = new ObservableOnSubscribe<NCheckResponse<EventReport>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<EventReport>> emitter) {
                try {
                    RegisterEventData registerEventData = new RegisterEventData();
                    // Without a location, latitude and longitude take NEGATIVE_INFINITY and no
                    // address is set.
                    if (lastLocation != null) {
                        registerEventData.setLat(lastLocation.getLatitude());
                        registerEventData.setLon(lastLocation.getLongitude());
                        registerEventData.setAddress(lastLocation.getAddress());
                    } else {
                        registerEventData.setLat(Double.NEGATIVE_INFINITY);
                        registerEventData.setLon(Double.NEGATIVE_INFINITY);
                    }
                    registerEventData.setBypass(bypassComment);
                    registerEventData.setTime(DateUtil.getYMDHMSSFormat().format(new Date()));
                    // This is the default zone's offset at this instant, daylight saving included,
                    // in seconds: for UTC-05:00, -18,000,000 milliseconds becomes -18,000.
                    registerEventData.setTimezone(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
                    registerEventData.setRegisterEventIdData(new ArrayList<EventIdData>());
                    if (eventOrigin != null) {
                        if (VersionUtil.isCompatible(DeviceSettings.getServerVersion(), "6.0.0.0")) {
                            registerEventData.setEventOrigin(eventOrigin);
                        } else {
                            registerEventData.setEventOrigin(null);
                        }
                    }
                    // Sensor readings are sent as a one-element JSON array, turned into bytes with
                    // the platform default charset (UTF-8 on Android) and Base64-encoded without
                    // line breaks.
                    if (sensorData != null) {
                        final JsonArray jsonArray = new JsonArray();
                        jsonArray.add(sensorData.getSensorJson());
                        registerEventData.setSensorData(Base64.encodeToString(jsonArray.toString().getBytes(), Base64.NO_WRAP));
                    }

                    // Kept because the raw data may be cleared below before sending, and is
                    // restored from this copy once a response comes back.
                    byte[] faceBytes = (biometricIdData != null) ? biometricIdData.getRawData() : null;
                    // Starts as ERROR and is replaced either by DEVICE_NOT_AVAILABLE for a
                    // disabled device or by the registration response.
                    NCheckResponse<EventReport> response = new NCheckResponse<>(NCheckResponseStatus.ERROR);
                    LoggerUtil.log(getLogTag(), "Processing event!");
                    try {
                        // A disabled device stores nothing and starts no follow-up saves. The
                        // DEVICE_NOT_AVAILABLE response is still emitted and reaches observers
                        // inside ObserverSuccess.
                        if (!DeviceSettings.isEnabled()) {
                            LoggerUtil.log(getLogTag(), "Device is marked as blocked!");
                            response = new NCheckResponse<>(NCheckResponseStatus.DEVICE_NOT_AVAILABLE);
                        } else {
                            long networkTime = System.currentTimeMillis();
                            // Non-biometric id data goes into the list first and the biometric
                            // capture after it.
                            if (idData != null) {
                                registerEventData.getRegisterEventIdData().add(idData);
                            }

                            if (biometricIdData != null) {
                                // Only one of raw data or template is sent. With a template
                                // present, the template is sent and raw data cleared, unless
                                // ENABLE_SELF_ENROLLMENT parses as true and
                                // VerificationDataUtil.isSelfEnrol is set. In that case, or with
                                // no template, raw data is sent. For example, with a template,
                                // setting "true" and isSelfEnrol true, raw data stays and the
                                // template becomes null.
                                if (biometricIdData.getTemplateData() != null && (!Boolean.parseBoolean(DeviceSettings.getDeviceSetting(
                                        SettingsKey.ENABLE_SELF_ENROLLMENT)) || !VerificationDataUtil.isSelfEnrol)) {
                                    biometricIdData.setRawData(null);
                                } else {
                                    if (biometricIdData.getRawData() != null) {
                                        LoggerUtil.log(getLogTag(), "Identification image size: " + (biometricIdData.getRawData().length / 1000) + "Kb");
                                    }
                                    // This template is never restored, so the follow-up saves and
                                    // the onNext callback see it as null.
                                    biometricIdData.setTemplateData(null);
                                }
                                registerEventData.getRegisterEventIdData().add(biometricIdData);
                            }

                            // With no match results the event is a plain event of type mEventType,
                            // and no employee code is set here.
                            if (selectedMatchResults != null) {
                                if (selectedMatchResults.getLstCloseMatches() != null && selectedMatchResults.getLstCloseMatches().size() > 0) {
                                    // Each close match is copied, in list order, into a
                                    // MatchingDetail array of the same size.
                                    MatchingDetail[] matchingDetails = new MatchingDetail[selectedMatchResults.getLstCloseMatches().size()];
                                    int i = 0;
                                    for (CloseMatchView matchView : selectedMatchResults.getLstCloseMatches()) {
                                        matchingDetails[i] = new MatchingDetail(matchView);
                                        i++;
                                    }
                                    registerEventData.setMatchingDetails(matchingDetails);
                                }
                                // Without a selected person the event becomes an error event with
                                // no event type. It is MULTIPLE_MATCHING when close matches exist
                                // and UNIDENTIFIED when there are none.
                                if (selectedMatchResults.getSelectedMatchView() == null) {
                                    if (selectedMatchResults.getLstCloseMatches() != null && selectedMatchResults.getLstCloseMatches().size() > 0) {
                                        registerEventData.setErrorEventType(ErrorEventType.MULTIPLE_MATCHING);
                                    } else {
                                        registerEventData.setErrorEventType(ErrorEventType.UNIDENTIFIED);
                                    }
                                } else {
                                    registerEventData.setEmployeeCode(selectedMatchResults.getSelectedMatchView().getIdentifiedPerson().getEmployeeCode());
                                    // A blocked selected person gets BLACKLIST with the event type
                                    // cleared; the employee code is still sent.
                                    if (selectedMatchResults.getSelectedMatchView().getIdentifiedPerson().isBlocked()) {
                                        registerEventData.setErrorEventType(ErrorEventType.BLACKLIST);
                                        registerEventData.setEventType(null);
                                    } else {
                                        registerEventData.setEventType(mEventType);
                                    }
                                }
                            } else {
                                registerEventData.setEventType(mEventType);
                            }

                            long processEventTime = System.currentTimeMillis();
                            LoggerUtil.log(getLogTag(), "Time to process event data: " + (processEventTime - networkTime));
                            // Compliance values come from the biometric capture when present, else
                            // from idData, else an empty set; the onNext callback picks them the
                            // same way.
                            Set<ComplianceValue> complianceValues;
                            if (biometricIdData != null) {
                                complianceValues = biometricIdData.getComplianceValues();
                            } else if (idData != null) {
                                complianceValues = idData.getComplianceValues();
                            } else {
                                complianceValues = new HashSet<>();
                            }
                            for (ComplianceValue complianceValue : complianceValues) {
                                LoggerUtil.log(LOG_TAG, "Compliance: " + complianceValue.getType().name() + " value: " + complianceValue.getValue() +
                                        " threshold: " + complianceValue.getThreshold());
                                PropertyDetectionModes livenessPropertyMode = null;
                                // Each listed compliance type maps to a detection mode from its
                                // own setting. Unlisted types keep null, and since null is not
                                // REQUIRED they never fail the check.
                                switch (complianceValue.getType()) {
                                    case LIVENESS: {
                                        livenessPropertyMode = VersionUtil.getClientLivenessProperties().first;
                                    }
                                    break;
                                    case HAT: {
                                        livenessPropertyMode = VersionUtil.getHatDetectionMode();
                                    }
                                    break;
                                    case MASK: {
                                        livenessPropertyMode = VersionUtil.getFaceMaskMode();
                                    }
                                    break;
                                    case TIME_SOURCE: {
                                        // Enum.valueOf throws when the stored setting is null or
                                        // not a constant name, and that sends the whole
                                        // registration to onError.
                                        livenessPropertyMode = PropertyDetectionModes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.TIME_VALIDATION_REQUIREMENT));
                                    }
                                    break;
                                    default: {
                                    }
                                }

                                // A check fails only when its mode is REQUIRED and the measured
                                // value is below the threshold. With value 40 and threshold 50
                                // under REQUIRED the event is marked SPOOF_DETECTED; with value 50
                                // it passes.
                                boolean isComplianceFail = (livenessPropertyMode == PropertyDetectionModes.REQUIRED)
                                        && (complianceValue.getValue() < complianceValue.getThreshold());
                                if (isComplianceFail) {
                                    // This overwrites any error type chosen above, such as
                                    // UNIDENTIFIED or BLACKLIST.
                                    registerEventData.setErrorEventType(ErrorEventType.SPOOF_DETECTED);
                                }
                            }
                            // This is a blocking call into the offline store. A null result skips
                            // the follow-up work below, and passing null to onNext afterwards
                            // becomes an error signal in RxJava.
                            response = DataServiceOffline.registerEvent(registerEventData);
                            LoggerUtil.log("TEST_TEST", "Status code:" + (response != null ? response.getStatusCode() : null));
                            LoggerUtil.log(getLogTag(), "Time to record event: " + (System.currentTimeMillis() - processEventTime));

                            long recordEventTime = System.currentTimeMillis();
                            if (response != null) {
                                if (biometricIdData != null) {
                                    // Puts the captured raw data back on the caller's object
                                    // whatever was sent, so the follow-up saves and the result
                                    // callback see the image.
                                    biometricIdData.setRawData(faceBytes);
                                }

                                // A SUCCESS is expected to carry a return value, and its event log
                                // is expected to carry a person.
                                if (response.getStatusCode() == NCheckResponseStatus.SUCCESS && response.getReturnValue().getEventLog() != null) {
                                    // The image cache is filled and the thumbnail loaded only when
                                    // the stored event's person has no thumbnail.
                                    if (response.getReturnValue().getEventLog().getPerson().getThumbnail() == null) {
                                        updateCache(response.getReturnValue().getEventLog().getPerson());
                                        loadThumbnail(response.getReturnValue().getEventLog().getPerson());
                                    }

                                    // Id data is saved in the background against the new event id;
                                    // the emitted response does not wait for these saves.
                                    updateEventlogImageAndSync(response.getReturnValue().getEventLog().getEventId(), biometricIdData, idData, isStandaloneMode);
                                }

                                // A positive error event id means an error event was stored, and
                                // the id data list that was sent is then saved against it as
                                // unidentified data.
                                if (response.getReturnValue() != null && response.getReturnValue().getErrorEventId() > 0) {
                                    updateUnidentifiedIdData(response.getReturnValue().getErrorEventId(), registerEventData.getRegisterEventIdData(), biometricIdData);
                                } else {
                                    LoggerUtil.log(getLogTag(), (response.getReturnValue() != null ? " Error event ID: " +
                                            response.getReturnValue().getErrorEventId() : "Empty return value"));
                                }
                            }

                            LoggerUtil.log(getLogTag(), "Time to process recorded event(thread sleep): " +
                                    (System.currentTimeMillis() - recordEventTime));
                        }
                        emitter.onNext(response);
                    } catch (Exception e) {
                        // Exceptions from processing and registration land here, while those from
                        // building the request land in the outer catch; both end in onError.
                        emitter.onError(e);
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        // Loading is posted on the calling main thread before the work starts.
        mRegisterEventResultLiveData.setValue(new ObserverLoading<>());
        registerEventDisposable = Observable.create(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<EventReport>>() {
                    @Override
                    public void onNext(NCheckResponse<EventReport> response) {
                        // biometricIdData is read after registration, so its raw data is the
                        // restored capture if a response came back, and its template may have been
                        // cleared.
                        IdDataSubType biometricType = biometricIdData != null ? biometricIdData.getIdDataSubType() : null;
                        byte[] biometricRawData = biometricIdData != null ? biometricIdData.getRawData() : null;
                        byte[] biometricTemplateData = biometricIdData != null ? biometricIdData.getTemplateData() : null;
                        Set<ComplianceValue> complianceValues;
                        if (biometricIdData != null) {
                            complianceValues = biometricIdData.getComplianceValues();
                        } else if (idData != null) {
                            complianceValues = idData.getComplianceValues();
                        } else {
                            complianceValues = new HashSet<>();
                        }
                        // Bundles the response with the sensor data, location and capture details
                        // that were used for the event.
                        RegisterEventResult registerEventResult = new RegisterEventResult(response, sensorData, lastLocation, biometricType,
                                biometricRawData, biometricTemplateData, complianceValues);
                        mRegisterEventResultLiveData.setValue(new ObserverSuccess<>(registerEventResult));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(getLogTag(), "registerEvent onError: ", e);
                        mRegisterEventResultLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onComplete() {
                        mRegisterEventResultLiveData.setValue(new ObserverComplete<>());
                    }

                });
    }

    /**
     * Runs the device sync on a timer: the first run comes after initialDelay seconds, then one
     * every delay seconds. Each tick subscribes again to the same routine. Each item is posted
     * with false, while the one-shot syncDevice posts true. Call stopSyncDeviceTask before
     * starting again, since the field keeps only the latest subscription.
     */
    public void startSyncDeviceTask(final boolean isStandaloneMode, final String deviceVersion, int initialDelay, int delay) {
        ObservableOnSubscribe<NCheckResponse<DeviceView>> observable = getSyncDeviceObservable(isStandaloneMode, deviceVersion);
        // interval emits on RxJava's computation scheduler, and flatMap subscribes the inner
        // create straight away, so updateDevice runs on that thread; subscribeOn(io) affects only
        // the timer's subscription. An error from any run ends the whole timer: it is logged and
        // no further ticks follow.
        syncDeviceTaskDisposable = Observable.interval(initialDelay, delay, TimeUnit.SECONDS)
                .flatMap(tick -> Observable.create(observable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<DeviceView>>() {
                    @Override
                    public void onNext(NCheckResponse<DeviceView> statusCallBackValue) {
                        mSyncDeviceLiveData.setValue(new Pair<>(statusCallBackValue, false));
                    }

                    @Override
                    public void onError(final Throwable e) {
                        LoggerUtil.log(getLogTag(), "doHealthCheck onError: ", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Stops further ticks of the timer from startSyncDeviceTask; calling it when the timer was
     * never started does nothing, because disposeDisposable skips null.
     */
    public void stopSyncDeviceTask() {
        disposeDisposable(syncDeviceTaskDisposable);
    }

    /**
     * One sync run under the same rules as the periodic task, posted with true; errors are only
     * logged.
     */
    public void syncDevice(final boolean isStandaloneMode, final String deviceVersion) {
        deviceSyncDisposable = Observable.create(getSyncDeviceObservable(isStandaloneMode, deviceVersion))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<DeviceView>>() {
                    @Override
                    public void onNext(NCheckResponse<DeviceView> statusCallBackValue) {
                        mSyncDeviceLiveData.setValue(new Pair<>(statusCallBackValue, true));
                    }

                    @Override
                    public void onError(final Throwable e) {
                        LoggerUtil.log(getLogTag(), "doHealthCheck onError: ", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reads the number of pending event logs and the last pending event time from the store and
     * posts them as one Pair, with no Loading or Error wrapper. Failures are only logged and leave
     * the previous value in place.
     */
    public void updatePendingEventsStats() {
        Observable<Pair<Long, Long>> observable = Observable.create(new ObservableOnSubscribe<Pair<Long, Long>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Long, Long>> emitter) {
                try {
                    Long count = DataServiceOffline.getPendingEventlogsCount();
                    Long oldPendingEventTime = DataServiceOffline.getLastPendingEventTime();
                    emitter.onNext(new Pair<>(count, oldPendingEventTime));
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });

        mPendingEventCountDisposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Pair<Long, Long>>() {
                    @Override
                    public void onNext(Pair<Long, Long> result) {
                        mPendingEventSCountLiveData.setValue(result);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        LoggerUtil.log(getLogTag(), "exception on getSyncStats", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Read-only view of mPendingEventSCountLiveData for observers.
     */
    public LiveData getPendingEventCountLiveData() {
        return mPendingEventSCountLiveData;
    }

    /**
     * Fetches SyncStats from the store and posts Loading, then Success with the stats, then
     * Complete; a failure posts Error with the message.
     */
    public void updatePersonSyncStats() {
        Observable<SyncStats> observable = Observable.create(new ObservableOnSubscribe<SyncStats>() {
            @Override
            public void subscribe(ObservableEmitter<SyncStats> emitter) {
                try {
                    SyncStats syncStats = DataServiceOffline.getSyncStats();
                    emitter.onNext(syncStats);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });

        mSyncStatsLiveData.setValue(new ObserverLoading<>());
        mPersonSyncStatsDisposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SyncStats>() {

                    @Override
                    public void onNext(SyncStats result) {
                        mSyncStatsLiveData.setValue(new ObserverSuccess<>(result));
                    }

                    @Override
                    public void onError(final Throwable e) {
                        LoggerUtil.log(getLogTag(), "exception on getSyncStats", e);
                        mSyncStatsLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onComplete() {
                        mSyncStatsLiveData.setValue(new ObserverComplete<>());
                    }

                });
    }

    public LiveData getPersonSyncStatsLiveData() {
        return mSyncStatsLiveData;
    }

    /**
     * Cancels the last event and posts a CancelEventResult to the notification LiveData. The
     * result bundles the response with the previous event log and, for a close-match cancel, an
     * EventlogView of that log. The view is built on the calling thread before the io work starts.
     */
    public void cancelLastEvent(final boolean cancelCloseMatch, final Eventlog previousEventLog) {
        EventlogView finalLastEventLogView = null;
        if (cancelCloseMatch && previousEventLog != null) {
            Task task = previousEventLog.getTask();
            // A log without a task gets a default task built from the device's shift start and end
            // settings. Long.parseLong throws on a missing or non-numeric setting, and that
            // exception reaches the caller directly because it happens before subscribing.
            if (task == null) {
                long startTime = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_START_TIME));
                long endTime = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_END_TIME));
                task = new Task().getDefaultTask(startTime, endTime);
            }
            finalLastEventLogView = new EventlogView(previousEventLog, task);
        }

        // Copied into a final local so the anonymous observer can capture it.
        final EventlogView finalLastEventLogView1 = finalLastEventLogView;
        Observable<NCheckResponse<CancelEventResponse>> observable = Observable.create(new ObservableOnSubscribe<NCheckResponse<CancelEventResponse>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<CancelEventResponse>> emitter) {
                try {
                    NCheckResponse<CancelEventResponse> response = DataServiceOffline.cancelLastEvent();
                    LoggerUtil.log(getLogTag(), "ProcessEvent cancelLastEvent status: " + (response.getStatusCode() != null ? response.getStatusCode().toString() : "null"));
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });

        cancelLastEventDisposable = (Disposable)
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<NCheckResponse<CancelEventResponse>>() {
                            @Override
                            public void onNext(NCheckResponse<CancelEventResponse> result) {
                                // Posted without a wrapper; the LiveData resets itself to null
                                // once it has no active observer.
                                CancelEventResult cancelEventResult = new CancelEventResult(result, finalLastEventLogView1, previousEventLog, cancelCloseMatch);
                                mCancelEventNotificationResultLiveData.setValue(cancelEventResult);
                            }

                            @Override
                            public void onError(final Throwable e) {
                                LoggerUtil.log(getLogTag(), "doHealthCheck onError: ", e);
                            }

                            @Override
                            public void onComplete() {
                            }

                        });
    }

    /**
     * Holds CancelEventResult items from the two-argument cancelLastEvent, reset to null when
     * unobserved.
     */
    public MutableLiveData<CancelEventResult> getCancelEventNotificationResultLiveData() {
        return mCancelEventNotificationResultLiveData;
    }

    /**
     * Registers an event from one id data capture, with an event type and employee code given by
     * the caller. idData must be non-null, since it is read without a check. It is changed in
     * place: with a template present, its raw data is cleared before sending and restored only on
     * the success and error-event paths below. Only TIME_SOURCE compliance can mark the event
     * SPOOF_DETECTED here. The follow-up saves pass false for standalone mode, so no old data is
     * pruned.
     */
    public void registerEvent(final EventIdData idData, final NCheckLocation lastLocation, final EventType eventType,
                              final String bypassComment, final String empCode) {
        ObservableOnSubscribe<NCheckResponse<EventReport>> observable = new ObservableOnSubscribe<NCheckResponse<EventReport>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<EventReport>> emitter) {
                try {
                    long processEventTime = System.currentTimeMillis();

                    NCheckResponse<EventReport> response = null;
                    byte[] rawData = null;
                    // Without a location, coordinates stay NEGATIVE_INFINITY and the address is an
                    // empty string, whereas the other overload leaves the address unset.
                    double lat = Double.NEGATIVE_INFINITY;
                    double lon = Double.NEGATIVE_INFINITY;
                    String address = "";
                    if (lastLocation != null) {
                        lon = lastLocation.getLongitude();
                        lat = lastLocation.getLatitude();
                        address = lastLocation.getAddress();
                    }

                    // Raw data is copied before it may be cleared, so it can be put back after
                    // registration.
                    rawData = idData.getRawData();
                    RegisterEventData registerEventData = new RegisterEventData();
                    // A capture with neither raw data nor a template sends an empty id data list.
                    if (idData.getRawData() != null || idData.getTemplateData() != null) {
                        // For BIO_ATTENDANCE with personal registration, the finger slap flag is
                        // set to true for FINGER captures and to false for other subtypes.
                        if (DeviceSettings.getApplicationType() == Application.BIO_ATTENDANCE && DeviceSettings.isPersonalRegistration()) {
                            idData.setFingerSlap(idData.getIdDataSubType() == IdDataSubType.FINGER);
                        }

                        // With a template present only the template is sent; with raw data alone,
                        // the raw data is sent.
                        if (idData.getTemplateData() != null) {
                            idData.setRawData(null);
                        }
                        // The list's single element is idData itself, so later changes to idData
                        // show in this list too.
                        registerEventData.setRegisterEventIdData(Collections.singletonList(idData));
                    } else {
                        registerEventData.setRegisterEventIdData(new ArrayList<EventIdData>());
                    }
                    registerEventData.setBypass(bypassComment);
                    registerEventData.setLat(lat);
                    registerEventData.setLon(lon);
                    registerEventData.setEmployeeCode(empCode);
                    registerEventData.setAddress(address);
                    registerEventData.setTimezone(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
                    registerEventData.setTime(DateUtil.getYMDHMSSFormat().format(new Date()));
                    registerEventData.setEventType(eventType);
                    // getComplianceValues must not return null here, since this overload has no
                    // fallback empty set.
                    for (ComplianceValue complianceValue : idData.getComplianceValues()) {
                        LoggerUtil.log(LOG_TAG, "Compliance: " + complianceValue.getType().name() + " value: " + complianceValue.getValue() +
                                " threshold: " + complianceValue.getThreshold());
                        PropertyDetectionModes isTimeInCompliance = null;
                        switch (complianceValue.getType()) {
                            case TIME_SOURCE: {
                                isTimeInCompliance = PropertyDetectionModes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.TIME_VALIDATION_REQUIREMENT));
                            }
                            break;
                            default:
                        }
                        // Same failing rule as the other overload: under REQUIRED, a value below
                        // the threshold marks the event SPOOF_DETECTED.
                        if (isTimeInCompliance == PropertyDetectionModes.REQUIRED && (complianceValue.getValue() < complianceValue.getThreshold())) {
                            registerEventData.setErrorEventType(ErrorEventType.SPOOF_DETECTED);
                        }
                    }

                    long recordEventTime = System.currentTimeMillis();
                    LoggerUtil.log(getLogTag(), "Time takes to process event: " + (recordEventTime - processEventTime));
                    // Blocking call into the offline store; a null result skips the follow-up work
                    // below.
                    response = DataServiceOffline.registerEvent(registerEventData);
                    LoggerUtil.log(getLogTag(), "Time takes to record event: " + (System.currentTimeMillis() - recordEventTime));

                    if (response != null) {
                        // On success with an event log, the thumbnail cache is filled when the
                        // person has none, and the capture is saved against the event only if it
                        // carried a template.
                        if (response.getStatusCode() == NCheckResponseStatus.SUCCESS &&
                                response.getReturnValue().getEventLog() != null) {

                            if (response.getReturnValue().getEventLog().getPerson().getThumbnail() == null) {
                                updateCache(response.getReturnValue().getEventLog().getPerson());
                                loadThumbnail(response.getReturnValue().getEventLog().getPerson());
                            }

                            if (idData.getTemplateData() != null) {
                                idData.setRawData(rawData);
                                // idData is passed as the biometric argument, with null as the
                                // non-biometric one and false for standalone mode. A FACE capture
                                // therefore needs its restored raw data to be saved, and no old
                                // data is pruned.
                                updateEventlogImageAndSync(response.getReturnValue().getEventLog().getEventId(), idData, null, false);
                            }
                        }

                        if (response.getReturnValue() != null && response.getReturnValue().getErrorEventId() > 0) {
                            // Unidentified data is saved only for a capture that had a template.
                            // get(0) cannot fail here, because a template means the singleton list
                            // was built above. Both following lines restore raw data on the same
                            // object.
                            if (idData.getTemplateData() != null) {
                                registerEventData.getRegisterEventIdData().get(0).setRawData(rawData);
                                idData.setRawData(rawData);
                                updateUnidentifiedIdData(response.getReturnValue().getErrorEventId(), registerEventData.getRegisterEventIdData(), idData);
                            }
                        } else {
                            LoggerUtil.log(getLogTag(), (response.getReturnValue() != null ? " Error event ID: " +
                                    response.getReturnValue().getErrorEventId() : "Empty return value"));
                        }
                    }
                    LoggerUtil.log(getLogTag(), "ProcessEvent register event + " + (response != null && response.getStatusCode() != null ? response.getStatusCode().name() : "NULL"));
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                // Called after the try rather than in a finally; it is ignored when onError has
                // already run.
                emitter.onComplete();
            }
        };

        // Loading is posted on the calling main thread before the work starts.
        mRegisterEventResultLiveData.setValue(new ObserverLoading<>());
        registerEventDisposable = Observable.create(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<EventReport>>() {
                    @Override
                    public void onNext(NCheckResponse<EventReport> response) {
                        // The subtype is reported as FACE whatever idData holds. The raw data is
                        // whatever idData has now, which is null when a template was sent and
                        // neither restore path ran.
                        RegisterEventResult registerEventResult = new RegisterEventResult(response, lastLocation, IdDataSubType.FACE, idData.getRawData());
                        mRegisterEventResultLiveData.setValue(new ObserverSuccess<>(registerEventResult));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(getLogTag(), "registerEvent onError: ", e);
                        mRegisterEventResultLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onComplete() {
                        mRegisterEventResultLiveData.setValue(new ObserverComplete<>());
                    }

                });
    }
}
