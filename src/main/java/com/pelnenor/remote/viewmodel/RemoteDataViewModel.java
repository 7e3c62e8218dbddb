/*
 * Runs server requests for a remote device screen on a background thread and publishes each
 * outcome to a LiveData that the UI observes. Every public request method follows one pattern. It
 * first sets an ObserverLoading value on the main thread. It then runs a blocking
 * DataServiceRemote call inside Observable.create on Schedulers.io(). Back on the main thread it
 * posts ObserverSuccess and then ObserverComplete, or ObserverError carrying the exception
 * message. Each subscription's Disposable is kept in a field, so onCleared can cancel pending work
 * before a late result reaches LiveData. The private updateCache and loadThumbnail helpers serve
 * both getPersonThumbnail and guardRecordEvent, while startHealthCheck runs a repeating poll that
 * feeds a boolean state until stopHealthCheckTask or onCleared disposes it.
 */
package com.pelnenor.remote.viewmodel;

import android.util.Base64;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.DeviceReportSummary;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.WorkHourGroupType;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.PersonIdentifyView;
import com.pelnenor.commonutils.util.CacheStorage;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.RegisterEventResult;
import com.pelnenor.commonutils.util.SensorData;
import com.pelnenor.commonutils.util.location.NCheckLocation;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.remote.DataServiceRemote;
import com.pelnenor.remote.util.IdentifyUserResult;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Request methods may be called repeatedly; each call overwrites the stored Disposable with the
 * newest subscription, so onCleared cancels only the latest one held in each field.
 */
public class RemoteDataViewModel extends ViewModel {

    private static final String LOG_TAG = "RemoteDataViewModel";

    /**
     * Starts at false, so observers treat the server as unhealthy until the first poll result
     * arrives; being protected, subclasses can read or set it directly.
     */
    protected MutableLiveData mServerHealthStateLiveData = new MutableLiveData(false);
    /**
     * Each LiveData below holds ObserverLoading, ObserverSuccess, ObserverError or
     * ObserverComplete wrappers set by its request method; since LiveData keeps only the latest
     * value, an observer attaching after a successful request sees ObserverComplete rather than
     * the success payload.
     */
    private MutableLiveData mPersonThumbnailUpdateLiveData = new MutableLiveData();
    private MutableLiveData mDeviceGroupUsersLiveData = new MutableLiveData();
    private MutableLiveData mGuardRecordEventResultLiveData = new MutableLiveData();
    private MutableLiveData mIdentifyUserResultLiveData = new MutableLiveData();
    private MutableLiveData mWorkHourSummaryLiveData = new MutableLiveData();
    private MutableLiveData mWorkHourReportLiveData = new MutableLiveData();
    /**
     * Handles of the in-flight subscriptions, null until the matching method first runs, and
     * disposed in onCleared.
     */
    private Disposable mPersonThumbnailDisposable = null;
    private Disposable mDeviceGroupUsersDisposable = null;
    private Disposable mGuardRecordEventDisposable = null;
    private Disposable identifyUserDisposable = null;
    private Disposable mWorkHourReportDisposable = null;
    private Disposable healthCheckDisposable = null;
    private Disposable syncDeviceTaskDisposable = null;

    /**
     * Fetches persons matching searchTerm; bitmap is not sent to the server but returned
     * unchanged, paired with the response, so the observer gets both together inside
     * ObserverSuccess.
     */
    public void getDeviceGroupUsers(final String searchTerm, byte[] bitmap) {
        ObservableOnSubscribe source = new ObservableOnSubscribe() {
            @Override
            public void subscribe(@NonNull ObservableEmitter emitter) {
                try {
                    NCheckResponse<PageData<Person>> result = DataServiceRemote.getDeviceGroupUsers(searchTerm);
                    emitter.onNext(result);
                } catch (Exception ex) {
                    emitter.onError(ex);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        // Set synchronously before subscribing so the UI can show progress at once; setValue
        // requires the caller to be on the main thread.
        mDeviceGroupUsersLiveData.setValue(new ObserverLoading<>());

        Observable observable = Observable.create(source);
        mDeviceGroupUsersDisposable = (Disposable) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<PageData<Person>>>() {
                    @Override
                    public void onNext(@NonNull NCheckResponse<PageData<Person>> response) {
                        mDeviceGroupUsersLiveData.setValue(new ObserverSuccess<>(new Pair<>(response, bitmap)));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoggerUtil.log(LOG_TAG, "getPersonThumbnail onError: ", e);
                        // String.valueOf turns a null exception message into the text "null"
                        // instead of passing null into ObserverError.
                        mDeviceGroupUsersLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onComplete() {
                        mDeviceGroupUsersLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public MutableLiveData getDeviceGroupUsersLiveData() {
        return mDeviceGroupUsersLiveData;
    }

    public MutableLiveData getGuardRecordEventResultLiveData() {
        return mGuardRecordEventResultLiveData;
    }

    public MutableLiveData getIdentifyUserResultLiveData() {
        return mIdentifyUserResultLiveData;
    }

    /**
     * Makes sure the person's image is in CacheStorage, then calls loadThumbnail; the emitted
     * value is always true, so success only means the work finished without throwing, not that an
     * image was found.
     */
    public void getPersonThumbnail(Person person) {
        ObservableOnSubscribe source = new ObservableOnSubscribe() {
            @Override
            public void subscribe(@NonNull ObservableEmitter emitter) {
                try {
                    // On a cache miss, updateCache fills the cache first, possibly with a network
                    // request; on a hit, the thumbnail is loaded straight from the cache.
                    if (CacheStorage.getImage(person.getSystemId()) == null) {
                        updateCache(person);
                        loadThumbnail(person);
                    } else {
                        loadThumbnail(person);
                    }
                    emitter.onNext(true);
                } catch (Exception ex) {
                    emitter.onError(ex);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mPersonThumbnailUpdateLiveData.setValue(new ObserverLoading<>());

        Observable observable = Observable.create(source);
        mPersonThumbnailDisposable = (Disposable) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean thumbnailLoaded) {
                        mPersonThumbnailUpdateLiveData.setValue(new ObserverSuccess<>(true));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoggerUtil.log(LOG_TAG, "getPersonThumbnail onError: ", e);
                        mPersonThumbnailUpdateLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onComplete() {
                        mPersonThumbnailUpdateLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public MutableLiveData getPersonThumbnailLiveData() {
        return mPersonThumbnailUpdateLiveData;
    }


    public MutableLiveData getServerHealthStateLveData() {
        return mServerHealthStateLiveData;
    }

    /**
     * Requests the worked-hour report for the from–to range grouped by workHourGroupType; the
     * three trailing arguments are always passed as -1 here.
     */
    public void getWorkHourReport(final String from, final String to, final WorkHourGroupType workHourGroupType) {
        ObservableOnSubscribe source = new ObservableOnSubscribe() {
            @Override
            public void subscribe(@NonNull ObservableEmitter emitter) {
                try {
                    NCheckResponse<PageData<ReportView>> result = DataServiceRemote.getWorkedHourReport(from,
                            to,
                            workHourGroupType,
                            -1,
                            -1,
                            -1);
                    emitter.onNext(result);
                } catch (Exception ex) {
                    emitter.onError(ex);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mWorkHourReportLiveData.setValue(new ObserverLoading<>());

        Observable observable = Observable.create(source);
        mWorkHourReportDisposable = (Disposable) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<PageData<ReportView>>>() {
                    @Override
                    public void onNext(@NonNull NCheckResponse<PageData<ReportView>> response) {
                        mWorkHourReportLiveData.setValue(new ObserverSuccess<>(response));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoggerUtil.log(LOG_TAG, "getPersonThumbnail onError: ", e);
                        mWorkHourReportLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onComplete() {
                        mWorkHourReportLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public MutableLiveData getWorkHourReportLiveData() {
        return mWorkHourReportLiveData;
    }

    /**
     * Fetches the DeviceReportSummary for the given timezone value and publishes it through
     * mWorkHourSummaryLiveData, separate from the report LiveData.
     */
    public void getWorkHourSummary(final int timezone) {
        ObservableOnSubscribe source = new ObservableOnSubscribe() {
            @Override
            public void subscribe(@NonNull ObservableEmitter emitter) {
                try {
                    NCheckResponse<DeviceReportSummary> result = DataServiceRemote.getWorkedHourSummary(timezone);
                    emitter.onNext(result);
                } catch (Exception ex) {
                    emitter.onError(ex);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mWorkHourSummaryLiveData.setValue(new ObserverLoading<>());

        Observable observable = Observable.create(source);
        mWorkHourReportDisposable = (Disposable) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<DeviceReportSummary>>() {
                    @Override
                    public void onNext(@NonNull NCheckResponse<DeviceReportSummary> response) {
                        mWorkHourSummaryLiveData.setValue(new ObserverSuccess<>(response));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoggerUtil.log(LOG_TAG, "getPersonThumbnail onError: ", e);
                        mWorkHourSummaryLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onComplete() {
                        mWorkHourSummaryLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public MutableLiveData getWorkHourSummaryLiveData() {
        return mWorkHourSummaryLiveData;
    }

    /**
     * Sends only eventLogId, unidentifiedEventlogId, personId and eventType to the server;
     * sensorData, location, biometricType, image and template stay local and are packed with the
     * response into a RegisterEventResult for the observer.
     */
    public void guardRecordEvent(Long eventLogId,
                                 Long unidentifiedEventlogId,
                                 long personId,
                                 EventType eventType,
                                 SensorData sensorData,
                                 NCheckLocation location,
                                 IdDataSubType biometricType,
                                 byte[] image,
                                 byte[] template) {
        ObservableOnSubscribe source = new ObservableOnSubscribe() {
            @Override
            public void subscribe(@NonNull ObservableEmitter emitter) {
                try {
                    NCheckResponse<EventReport> result = DataServiceRemote.guardRecordEventlog(eventLogId,
                            unidentifiedEventlogId,
                            personId,
                            eventType);
                    // A null result makes result.getStatusCode() throw a NullPointerException,
                    // which the catch turns into ObserverError.
                    LoggerUtil.log(LOG_TAG, "ProcessEvent cancelLastEvent status: " + (result.getStatusCode() != null ? result.getStatusCode().toString() : "null"));
                    // Each link of the chain is null-checked. Only when the returned person exists
                    // but has no thumbnail are the cache filled and the thumbnail loaded, still on
                    // the io thread, so this finishes before onNext reaches the UI.
                    if (result.getReturnValue() != null && result.getReturnValue().getEventLog() != null && result.getReturnValue().getEventLog().getPerson() != null
                            && result.getReturnValue().getEventLog().getPerson().getThumbnail() == null) {
                        RemoteDataViewModel.this.updateCache(result.getReturnValue().getEventLog().getPerson());
                        RemoteDataViewModel.this.loadThumbnail(result.getReturnValue().getEventLog().getPerson());
                    }
                    emitter.onNext(result);
                } catch (Exception ex) {
                    emitter.onError(ex);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mGuardRecordEventResultLiveData.setValue(new ObserverLoading<>());

        Observable observable = Observable.create(source);
        mGuardRecordEventDisposable = (Disposable) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<EventReport>>() {
                    @Override
                    public void onNext(@NonNull NCheckResponse<EventReport> response) {
                        // Built on the main thread from the captured arguments, so the observer
                        // receives the server answer and the local capture data in one object.
                        RegisterEventResult registerEventResult = new RegisterEventResult(response,
                                sensorData,
                                location,
                                biometricType,
                                image,
                                template);
                        mGuardRecordEventResultLiveData.setValue(new ObserverSuccess<>(registerEventResult));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoggerUtil.log(LOG_TAG, "doHealthCheck onError: ", e);
                        mGuardRecordEventResultLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onComplete() {
                        mGuardRecordEventResultLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Delegates to CacheStorage; in this class it always runs on the io thread, after updateCache
     * whenever the cache entry was missing.
     */
    private void loadThumbnail(Person person) {
        CacheStorage.loadThumbnail(person);
    }

    /**
     * Only image goes to DataServiceRemote.identifyUser; template, location and biometricType are
     * kept locally and combined with the response in IdentifyUserResult.
     */
    public void identifyUsers(final byte[] image, final byte[] template, final NCheckLocation location, final IdDataSubType biometricType) {
        ObservableOnSubscribe source = new ObservableOnSubscribe() {
            @Override
            public void subscribe(@NonNull ObservableEmitter emitter) {
                try {
                    NCheckResponse<PersonIdentifyView> result = DataServiceRemote.identifyUser(image);
                    emitter.onNext(result);
                } catch (Exception ex) {
                    // Prints the stack trace in addition to the LoggerUtil call that the
                    // observer's onError makes.
                    ex.printStackTrace();
                    emitter.onError(ex);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        mIdentifyUserResultLiveData.setValue(new ObserverLoading<>());

        Observable observable = Observable.create(source);
        identifyUserDisposable = (Disposable) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<PersonIdentifyView>>() {
                    @Override
                    public void onNext(@NonNull NCheckResponse<PersonIdentifyView> response) {
                        IdentifyUserResult result = new IdentifyUserResult(response,
                                location,
                                biometricType,
                                image,
                                template);
                        mIdentifyUserResultLiveData.setValue(new ObserverSuccess<>(result));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoggerUtil.log(LOG_TAG, "registerEvent onError: ", e);
                        mIdentifyUserResultLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onComplete() {
                        mIdentifyUserResultLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        stopHealthCheckTask();
        stopSyncDeviceTask();
        disposeDisposable(mPersonThumbnailDisposable);
        disposeDisposable(mDeviceGroupUsersDisposable);
        disposeDisposable(mGuardRecordEventDisposable);
        disposeDisposable(identifyUserDisposable);
        disposeDisposable(mWorkHourReportDisposable);
    }

    /**
     * Re-checks the cache so it can be called without a prior lookup. A thumbnail already on the
     * Person is stored as is; otherwise it is fetched and stored only when the status is SUCCESS,
     * so a failed or null response leaves the entry empty and a later call tries again.
     */
    private void updateCache(Person person) {
        if (CacheStorage.getImage(person.getSystemId()) == null) {
            if (person.getThumbnail() != null) {
                CacheStorage.setImageHash(person.getSystemId(), person.getThumbnail());
            } else {
                NCheckResponse<String> res = DataServiceRemote.getPersonThumbnail(person);
                if (res != null && res.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                    // The server returns the image as a Base64 string and flag 0 is
                    // Base64.DEFAULT; a SUCCESS response with a null value stores null under the
                    // person's id.
                    CacheStorage.setImageHash(person.getSystemId(), res.getReturnValue() != null ? Base64.decode(res.getReturnValue(), 0) : null);
                }
            }
        }
    }

    /**
     * Skips null or already disposed handles; it does not reset the field, which keeps pointing at
     * the disposed handle.
     */
    private void disposeDisposable(Disposable mDisposable) {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Each interval tick runs one health request and posts its boolean to
     * mServerHealthStateLiveData. Calling this again assigns a new subscription to
     * healthCheckDisposable without disposing the old one, so the previous poll keeps running
     * unless stopHealthCheckTask is called first.
     */
    public void startHealthCheck(boolean fastHeartBeat) {
        ObservableOnSubscribe source = new ObservableOnSubscribe() {

            @Override
            public void subscribe(@NonNull ObservableEmitter emitter) {
                try {
                    // A null result throws into the catch, and a null return value is rejected by
                    // the RxJava emitter as an error; both paths become false downstream through
                    // onErrorReturnItem.
                    NCheckResponse<Boolean> result = DataServiceRemote.healthCheck();
                    emitter.onNext(result.getReturnValue());
                } catch (Exception ex) {
                    emitter.onError(ex);
                } finally {
                    emitter.onComplete();
                }
            }
        };

        // Polls the server health after 1 s, then every 10 s (fast) or 30 s
        healthCheckDisposable = Observable.interval(1, fastHeartBeat ? 10 : 30, TimeUnit.SECONDS)
                .<Boolean>flatMap(o -> Observable.create((ObservableOnSubscribe<Boolean>) source)
                        .doOnError(t -> LoggerUtil.log(LOG_TAG, "doHealthCheck onError: ", t))
                        .onErrorReturnItem(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean healthCheckState) {
                        mServerHealthStateLiveData.setValue(healthCheckState);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Reached only by errors outside the inner streams, since those are
                        // already turned into false; once it runs, polling has stopped.
                        LoggerUtil.log(LOG_TAG, "doHealthCheck onError: ", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Resets the field to null after disposing, so repeated calls and a later onCleared find
     * nothing left to dispose.
     */
    public void stopHealthCheckTask() {
        if (healthCheckDisposable != null && !healthCheckDisposable.isDisposed()) {
            healthCheckDisposable.dispose();
        }
        healthCheckDisposable = null;
    }

    /**
     * Uses the same dispose-then-null pattern as stopHealthCheckTask for syncDeviceTaskDisposable,
     * which is only ever reset here.
     */
    public void stopSyncDeviceTask() {
        if (syncDeviceTaskDisposable != null && !syncDeviceTaskDisposable.isDisposed()) {
            syncDeviceTaskDisposable.dispose();
        }
        syncDeviceTaskDisposable = null;
    }
}
